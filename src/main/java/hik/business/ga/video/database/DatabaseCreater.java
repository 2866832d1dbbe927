/*
 * Creates a video-module database under a file name chosen by the caller, at schema version 1. It
 * holds a recent-play table and a cache table for organisations and camera resources.
 */
package hik.business.ga.video.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述：视频模块数据库（每个平台、用户一个）：最近播放表和资源缓存表
 */
public class DatabaseCreater extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;

    /**
     * Each distinct dbName opens a separate file, so callers can keep separate data per name.
     */
    public DatabaseCreater(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table recent_play_table (id INTEGER PRIMARY KEY AUTOINCREMENT, cameraID TEXT, "
                + "name TEXT, type INTEGER, createTime TEXT, imagePath TEXT, username TEXT)");
        // userCapability is stored as text, so a capability list has to be turned into a string
        // when it is cached.
        db.execSQL("create table resource_info_table (id INTEGER PRIMARY KEY AUTOINCREMENT, orgID INTEGER, "
                + "name TEXT, parentID INTEGER, cascadeFlag INTEGER, onlineNum INTEGER, totalNum INTEGER, "
                + "cameraID TEXT, cameraType INTEGER, isOnline INTEGER, userCapability TEXT, collectedFlag INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
