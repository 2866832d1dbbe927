/*
 * Opens the global search database file and creates its single recent-search table on first use;
 * the columns match the RecentSearchDao fields.
 */
package hik.business.ga.search.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述：全局搜索数据库：近期搜索表
 */
public class DatabaseCreater extends SQLiteOpenHelper {
    private static final String DB_NAME = "ga_search.db";
    private static final int DB_VERSION = 1;

    public DatabaseCreater(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. The id is auto-assigned, so rows
        // saved later get larger ids.
        db.execSQL("create table recent_search_table (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "searchType INTEGER, userID TEXT, searchHistoryStr TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
