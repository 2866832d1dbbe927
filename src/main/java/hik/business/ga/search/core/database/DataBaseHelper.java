/*
 * Keeps a per-user, per-search-type history of search strings in one SQLite table behind a single
 * shared instance. init must run before any other call, since every public method returns null or
 * false while no database has been opened. Each operation reopens the database if an earlier call
 * closed it, waits in dbIsLocked, runs its query or change, and closes the database again, so
 * every call starts from a fresh open. The public methods hold the instance lock, so reads, the
 * cap-and-insert in saveRecentSearchDataToDB and the deletes don't interleave. Lists come back
 * newest first, ordered by descending id.
 */
package hik.business.ga.search.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import hik.business.ga.common.tools.log.EFLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:DataBaseHelper.java</p>
 * <p>Description: 数据库帮助类</p>
 */

public class DataBaseHelper {
    private static final String TAG = "DataBaseHelper";

    /**
     * The table holds the id, searchType, userID and searchHistoryStr columns, as read back in
     * findAllRecentSearchData.
     */
    private static String RECENT_SEARCH_TABLE_NAME = "recent_search_table";

    private SQLiteDatabase sqLiteDb;
    private DatabaseCreater dbCreate;
    /**
     * Created eagerly when the class loads; getInstance hands out this object, and init fills in
     * its database fields.
     */
    private static DataBaseHelper dbInstance = new DataBaseHelper();

    /**
     * 初始化
     *
     * @param context Context
     */
    public synchronized void init(Context context) {
        // Calling init again replaces the creator and the database handle; the earlier handle is
        // not closed here.
        dbCreate = new DatabaseCreater(context);
        sqLiteDb = dbCreate.getWritableDatabase();
    }

    private DataBaseHelper() {
    }

    /**
     * 功能：获取数据库操作实例
     *
     * @return DataBaseHelper
     */
    public static DataBaseHelper getInstance(Context context) {
        // Returns the shared instance whether or not init has run; callers get null or false
        // results until it has.
        return dbInstance;
    }

    /**
     * 查询数据库近期搜索信息
     *
     * @return list 近期搜索数据
     */
    public List<RecentSearchDao> findAllRecentSearchData(String userID, int searchType) {
        synchronized (this) {

            // Null means init has never run, and callers then get null rather than an empty list.
            if (sqLiteDb == null) {
                return null;
            }

            // Each operation closes the database when it finishes, so it is reopened here from the
            // creator kept by init.
            if (!sqLiteDb.isOpen()) {
                sqLiteDb = dbCreate.getWritableDatabase();
            }

            //判断数据库是否被锁
            dbIsLocked(sqLiteDb);

            List<RecentSearchDao> list = new ArrayList<RecentSearchDao>();

            // searchType is an int, so it is concatenated into the text, while userID goes through
            // a bound argument. limit 0,20 returns at most the 20 highest ids, newest first, which
            // matches the cap kept on save.
            String sql = "select * from " + RECENT_SEARCH_TABLE_NAME
                    + " where searchType = " + searchType
                    + " and userID = ?"
                    + " order by id desc limit 0,20 ";


            // String.valueOf turns a null userID into the text null, which is then matched
            // literally.
            Cursor cursor = sqLiteDb.rawQuery(sql, new String[]{String.valueOf(userID)});

            EFLog.d(TAG, "findAllRecentSearchData() finish");

            while (cursor.moveToNext()) {
                RecentSearchDao dao = new RecentSearchDao();
                dao.setId(cursor.getInt(cursor.getColumnIndex("id")));
                dao.setSearchType(cursor.getInt(cursor.getColumnIndex("searchType")));
                dao.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
                dao.setSearchHistoryStr(cursor.getString(cursor.getColumnIndex("searchHistoryStr")));
                list.add(dao);
            }
            // The cursor is closed before the database, and the database is closed before
            // returning, so the next call reopens it.
            closeCursor(cursor);
            sqLiteDb.close();
            return list;
        }
    }

    /**
     * 保存近期搜索数据到数据库
     *
     * @param dao 需要保存的对象
     */
    public synchronized boolean saveRecentSearchDataToDB(RecentSearchDao dao) {

        if (sqLiteDb == null || dao == null) {
            return false;
        }

        if (!sqLiteDb.isOpen()) {
            sqLiteDb = dbCreate.getWritableDatabase();
        }

        //判断数据库是否被锁
        dbIsLocked(sqLiteDb);

        String sql = "Select * from " + RECENT_SEARCH_TABLE_NAME
                + " where searchType = " + dao.getSearchType()
                + " and userID = ?"
                + " order by id desc";

        // Reads every row of this user and type, newest first, only to count them and to find the
        // oldest one.
        Cursor cursor = sqLiteDb.rawQuery(sql, new String[]{String.valueOf(dao.getUserID())});

        // 最多保存20条历史，达到20条时删除最后一条
        if (cursor.getCount() >= 20) {
            // The last row of the id-descending select, the oldest, is removed. The delete filters
            // on searchType and id, not userID.
            cursor.moveToLast();
            // Example: with 20 rows held, the row with the smallest id is deleted, and the insert
            // below brings the count back to 20.
            int id = cursor.getInt(cursor.getColumnIndex("id"));

            String sqlDelete = " delete from " + RECENT_SEARCH_TABLE_NAME
                    + " where searchType = " + dao.getSearchType()
                    + " and  id = " + id;

            sqLiteDb.execSQL(sqlDelete);
        }

        closeCursor(cursor);

        ContentValues content = new ContentValues();
        content.put("searchType", dao.getSearchType());
        content.put("searchHistoryStr", dao.getSearchHistoryStr());
        content.put("userID", dao.getUserID());

        // The id column is left out, so the table assigns it; insert returns the new row id, or -1
        // on failure, which gives false below.
        long resultId = sqLiteDb.insert(RECENT_SEARCH_TABLE_NAME, null, content);

        sqLiteDb.close();

        if (resultId <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 删除数据库已有所有近期搜索数据
     *
     * @return true 删除成功
     */
    public synchronized boolean deleteAllRecentSearchDatafromDB(int searchType, String userID) {
        if (sqLiteDb == null || TextUtils.isEmpty(userID)) {
            return false;
        }

        if (!sqLiteDb.isOpen()) {
            sqLiteDb = dbCreate.getWritableDatabase();
        }

        //判断数据库是否被锁
        dbIsLocked(sqLiteDb);


        // Both values are bound, so this removes every row for the given type and user.
        String whereClause = "searchType = ? and userID = ?";
        String[] whereArgs = new String[]{String.valueOf(searchType), userID};

        // delete returns the number of rows removed; zero, as for a history that is already empty,
        // reports false.
        int nResult = sqLiteDb.delete(RECENT_SEARCH_TABLE_NAME, whereClause, whereArgs);

        sqLiteDb.close();
        if (nResult > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除指定近期搜索信息
     *
     * @param recentSearchDao 需要删除的数据
     * @return true 删除成功
     */
    public synchronized boolean deleteRecentSearchDatafromDB(@NonNull RecentSearchDao recentSearchDao) {

        if (sqLiteDb == null) {
            return false;
        }

        if (!sqLiteDb.isOpen()) {
            sqLiteDb = dbCreate.getWritableDatabase();
        }

        //判断数据库是否被锁
        dbIsLocked(sqLiteDb);

        String whereClause = "id = ?";
        // Only the id picks the row; type and user are not checked.
        String[] whereArgs = new String[]{String.valueOf(recentSearchDao.getId())};

        int nResult = sqLiteDb.delete(RECENT_SEARCH_TABLE_NAME, whereClause, whereArgs);

        sqLiteDb.close();
        if (nResult > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 关闭游标（异常捕获）
     */
    private void closeCursor(Cursor cursor) {
        // A failing close is logged and swallowed, so callers still close the database and return
        // their result.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                EFLog.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 将以,分割的字符串转换成int列表
     *
     * @return 整数列表，参数为空时返回null
     */
    private List<Integer> parseToIntegerList(String listStr) {
        // 为空时，返回
        if (TextUtils.isEmpty(listStr)) {
            EFLog.e(TAG, "parseStrToIntByComma::param is null or empty.");
            return null;
        }
        // Example: " 3,5 " is trimmed to "3,5", split into "3" and "5", and returned as [3, 5];
        // any part that is not a plain number, such as " 5" after a space, makes Integer.parseInt
        // throw NumberFormatException.
        String normalInput = listStr.trim();
        EFLog.d(TAG, "parseStrToIntByComma::normalInput:" + normalInput);
        // ---------------------------------------
        List<Integer> list = new ArrayList<Integer>();
        // Input without a comma is parsed whole, giving a one-element list.
        if (!normalInput.contains(",")) {
            // 整个字符串就一个数字时，Integer.parseInt
            list.add(Integer.parseInt(normalInput));
        } else {
            // 按,拆分成字符串数组
            String[] ptrStr = normalInput.split(",");
            int length = ptrStr.length;
            String tempStr;
            for (int index = 0; index < length; ++index) {
                tempStr = ptrStr[index];

                EFLog.d(TAG, "parseStrToIntByComma::tempStr:" + tempStr);
                list.add(Integer.parseInt(tempStr));
            }
        }

        return list;
    }

    /**
     * 数据库被当前线程锁住时等待解锁
     */
    private void dbIsLocked(SQLiteDatabase db) {

        // Polls every 10 ms until isDbLockedByCurrentThread reports false; an interrupt is printed
        // and the loop carries on.
        while (db.isDbLockedByCurrentThread()) {
            EFLog.w(TAG, "db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
