/*
 * Keeps one shared SQLite database with two tables: a per-user history of recently played points,
 * kept to about ten rows per type, and a tree of control units and cameras. Units and cameras
 * share one table; a null cameraID marks a unit, and rows link to their parent through parentID.
 * init must run before anything else, because until then every data method returns null or false.
 * Each data method takes the instance lock, reopens the database if an earlier call closed it,
 * waits in dbIsLocked, does its work, and usually closes the database before returning. The paged
 * reads advance page counters on the ResourceConfig they are given and set its status to 201 on a
 * short page, so callers page by calling again with the same config.
 */
package hik.business.ga.video.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.video.resource.organizestructure.bean.ControlUnitInfo;
import hik.business.ga.video.resource.organizestructure.bean.ResourceConfig;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper {
    private static final String TAG = "DataBaseHelper";
    /**
     * Created eagerly when the class loads, so getInstance never returns null; the database inside
     * it is only usable after init.
     */
    private static DataBaseHelper dbInstance = new DataBaseHelper();
    /**
     * Built in init and kept so that later calls can reopen the writable database after a previous
     * call closed it.
     */
    private DatabaseCreater dbCreate;
    /**
     * Stays null until init runs, and each data method checks it to decide whether the helper is
     * ready.
     */
    private SQLiteDatabase sqLiteDb;
    /**
     * Holds both control units (cameraID is null) and cameras (cameraID is set), linked through
     * the parentID column.
     */
    private static String RESOURCE_INFO_TABLE_NAME = "resource_info_table";
    /**
     * 最近点位表名称
     */
    private static String RECENT_PLAY_TABLE_NAME = "recent_play_table";

    /**
     * 最近一次查询到的记录id
     */
    private int mLastId;
    /**
     * Fetched from RouteManager on the first getUserName call and then reused.
     */
    ILoginEntry mEntry;

    private DataBaseHelper() {

    }

    /**
     * @return DataBaseHelper实例
     */
    public static DataBaseHelper getInstance(Context context) {
        // The context argument is ignored, so the database context comes only from init.
        return dbInstance;
    }

    /**
     * @return 当前登录的用户名
     */
    private String getUserName() {
        if (mEntry == null) {
            mEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        }
        // The user name scopes every recent-play query and write, so each login sees only its own
        // history.
        return mEntry.getUserInfo().getUserName();
    }

    /**
     * @param type 点位类型
     * @return 全部最近的数据
     */
    public List<RecentPlayDao> findAllRecentPlayData(final int type) {
        synchronized (this) {
            if (sqLiteDb == null) {
                return null;
            }
            // Nearly every method closes the database before returning, so the next call must
            // reopen it here.
            if (!sqLiteDb.isOpen()) {
                sqLiteDb = dbCreate.getWritableDatabase();
            }
            dbIsLocked(sqLiteDb);
            String name = getUserName();
            List<RecentPlayDao> recentList = new ArrayList<>();
            // type is an int and is concatenated into the SQL, while username is bound as a
            // parameter; newest first by id, at most ten rows.
            String sql = "select * from " + RECENT_PLAY_TABLE_NAME + " where type = " + type + " and username = ?" +
                    " order by id desc limit 0,10 ";
            Cursor cursor = sqLiteDb.rawQuery(sql, new String[]{name});
            EFLog.d(TAG, "findAllRecentPlayData() finish");
            // 取记录
            while (cursor.moveToNext()) {
                RecentPlayDao recentPlayData = new RecentPlayDao();
                recentPlayData.setCameraID(cursor.getString(cursor.getColumnIndex("cameraID")));
                recentPlayData.setId(cursor.getInt(cursor.getColumnIndex("id")));
                // Overwritten for each row, so after the loop it holds the smallest id returned,
                // the oldest of the ten. For ids 15 down to 6, mLastId ends at 6, and
                // saveRecentPlayDataToDB deletes that row when the history is full.
                mLastId = cursor.getInt(cursor.getColumnIndex("id"));
                EFLog.d(TAG, "findAllRecentPlayData()::mLastId:" + mLastId);
                recentPlayData.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
                recentPlayData.setName(cursor.getString(cursor.getColumnIndex("name")));
                recentPlayData.setType(cursor.getInt(cursor.getColumnIndex("type")));
                recentPlayData.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                recentList.add(recentPlayData);
            }
            // The cursor is closed before the database, because closing the database first would
            // leave the cursor reading from a closed handle.
            closeCursor(cursor);
            sqLiteDb.close();
            return recentList;
        }
    }

    /**
     * 保存最近播放的记录
     *
     * @param resourcePlayData 需要把这一条记录添加到数据库
     * @return 操作成功-true;操作失败-false;
     */
    public synchronized boolean saveRecentPlayDataToDB(RecentPlayDao resourcePlayData) {
        if ((sqLiteDb == null) || (resourcePlayData == null)) {
            return false;
        }
        if (!sqLiteDb.isOpen()) {
            sqLiteDb = dbCreate.getWritableDatabase();
        }
        dbIsLocked(sqLiteDb);
        // Counts every row for this type and user, not only the ten that findAllRecentPlayData
        // returns.
        String sqlQuery = "Select * from " + RECENT_PLAY_TABLE_NAME + " where type = " + resourcePlayData.getType() + " and username = ?";
        Cursor cursor = sqLiteDb.rawQuery(sqlQuery, new String[]{getUserName()});
        // At ten or more rows, the row with id mLastId is deleted, which relies on an earlier
        // findAllRecentPlayData call for the same type. Because type and username must also match,
        // an mLastId taken from another type or user deletes nothing.
        if (cursor.getCount() >= 10) {
            String deleteSql = " delete from " + RECENT_PLAY_TABLE_NAME + " where type = " + resourcePlayData.getType() + " and  id =  " + mLastId + " and username = ?";
            sqLiteDb.execSQL(deleteSql, new Object[]{getUserName()});
        }
        closeCursor(cursor);
        ContentValues values = new ContentValues();
        values.put("cameraID", resourcePlayData.getCameraID());
        values.put("name", resourcePlayData.getName());
        values.put("type", resourcePlayData.getType());
        values.put("createTime", resourcePlayData.getCreateTime());
        values.put("imagePath", resourcePlayData.getImagePath());

        // The owner is stored with the row so that the username filters in the read and delete
        // calls can find it.
        values.put("username", getUserName());
        long rowId = sqLiteDb.insert(RECENT_PLAY_TABLE_NAME, null, values);
        EFLog.d("dev", "rowId: " + rowId);
        sqLiteDb.close();
        // SQLiteDatabase.insert returns -1 on failure, so any positive row id means the row was
        // written.
        return rowId > 0;

    }

    /**
     * 删除已选资源
     *
     * @param cameraID 资源ID
     * @param type     可选可单选设备的类型
     * @return 是否删除成功
     */
    public synchronized boolean deleteRecentPlayDatafromDB(int type, String cameraID) {
        if ((sqLiteDb == null) || TextUtils.isEmpty(cameraID)) {
            return false;
        }
        if (!sqLiteDb.isOpen()) {
            sqLiteDb = dbCreate.getWritableDatabase();
        }
        dbIsLocked(sqLiteDb);
        String[] args = {String.valueOf(type), cameraID, getUserName()};
        // Removes every row matching type, camera and user. delete returns the number of rows
        // removed, so the result is true when at least one was removed.
        int id = sqLiteDb.delete(RECENT_PLAY_TABLE_NAME, "type = ? and cameraID = ? and username = ?", args);
        sqLiteDb.close();
        return id > 0;

    }

    /**
     * 获取控制单元信息列表
     *
     * @param resourceConfig 查询配置信息
     * @return 查询到控制单元信息列表
     */
    public synchronized List<ControlUnitInfo> getControlUnitInfoList(ResourceConfig resourceConfig) {
        if (sqLiteDb == null) {
            return null;
        }
        if (!sqLiteDb.isOpen()) {
            sqLiteDb = dbCreate.getWritableDatabase();
        }
        dbIsLocked(sqLiteDb);
        // Integer.valueOf throws NumberFormatException if the current unit ID is not numeric.
        final int parentId = Integer.valueOf(resourceConfig.getCurControlUnitID());
        final int page = resourceConfig.getCurControlUnitPage();
        final int numberPerPager = resourceConfig.getNumberPerPager();
        List<ControlUnitInfo> unitIfoList = new ArrayList<ControlUnitInfo>();
        // Pages start at 1. For example, page 3 with 20 per page gives the SQLite limit "40,20":
        // skip 40 rows, return 20.
        String limit = ((page - 1) * numberPerPager) + "," + numberPerPager;
        queryControlUnitInfoList(unitIfoList, parentId, limit, "id");
        if (unitIfoList.size() > 0) {
            // If the first row's totalNum is -404, the page counter is left unchanged; otherwise
            // the next call reads the following page.
            if (unitIfoList.get(0).getTotalNum() != -404) {
                resourceConfig.curControlUnitPageAdd();
            }
            // The short-page test uses a fixed 20, not numberPerPager, so status 201 is set
            // whenever a page returns fewer than 20 units.
            if (unitIfoList.size() < 20) {
                resourceConfig.setControlUnitInfoStatus(201);
            }
        }
        EFLog.d(TAG, "getControlUnitInfoList()::size:" + unitIfoList.size());
        EFLog.d(TAG, "getControlUnitInfoList()::limit:" + limit);
        sqLiteDb.close();
        return unitIfoList;
    }

    /**
     * 根据父控制单元id查询子控制单元
     *
     * @param unitInfoList 控制单元列表
     * @param parentId     父控制单元id
     * @param limit        分页查询条件
     * @param orderBy      排序字段
     */
    private void queryControlUnitInfoList(List<ControlUnitInfo> unitInfoList, int parentId,
                                          String limit, String orderBy) {
        //控制单元CameraID字段为null,父id等于传入id
        String selection = "cameraID" + " is null" + " and " + "parentID" + " = " + parentId;
        // When limit and orderBy are null, as in the recursive delete, SQLite returns all children
        // with no paging or ordering.
        Cursor cursor = sqLiteDb.query(RESOURCE_INFO_TABLE_NAME, null, selection, null,
                null, null, orderBy, limit);
        // 取记录
        while (cursor.moveToNext()) {
            ControlUnitInfo unitInfo = new ControlUnitInfo();
            // orgID and parentID are read as ints and stored as Strings, which is why the delete
            // path parses them back with Integer.valueOf.
            unitInfo.setOrganizeID(String.valueOf(cursor.getInt(cursor.getColumnIndex("orgID"))));
            unitInfo.setOrganizeName(cursor.getString(cursor.getColumnIndex("name")));
            unitInfo.setParentID(String.valueOf(cursor.getInt(cursor.getColumnIndex("parentID"))));
            unitInfo.setCascadeFlag(cursor.getInt(cursor.getColumnIndex("cascadeFlag")));
            unitInfo.setCurrentOnlineNum(cursor.getInt(cursor
                    .getColumnIndex("onlineNum")));
            unitInfo.setTotalNum(cursor.getInt(cursor.getColumnIndex("totalNum")));
            // Marks the row as a unit; camera rows get data type 3 in getCameraInfoList.
            unitInfo.setDataType(ControlUnitInfo.DATA_TYPE_UNIT);
            unitInfoList.add(unitInfo);
        }
        closeCursor(cursor);
    }

    /**
     * 获取监控点信息列表
     *
     * @param resourceConfig 查询配置信息
     * @return 查询到监控点信息列表
     */
    public List<ControlUnitInfo> getCameraInfoList(ResourceConfig resourceConfig) {
        synchronized (this) {
            if (sqLiteDb == null) {
                return null;
            }
            if (!sqLiteDb.isOpen()) {
                sqLiteDb = dbCreate.getWritableDatabase();
            }
            dbIsLocked(sqLiteDb);
            final int parentID = Integer.valueOf(resourceConfig.getCurControlUnitID());
            final int page = resourceConfig.getCurCameraPage();
            final int numberPerPager = resourceConfig.getNumberPerPager();
            EFLog.d(TAG, "getCameraInfoList()::curControlUnitID:" + parentID);
            EFLog.d(TAG, "getCameraInfoList()::curCameraPage:" + page);
            List<ControlUnitInfo> unitInfoList = new ArrayList<ControlUnitInfo>();
            // 摄像机信息 CameraID 字段不为null 父id等于传入id
            String selection = "cameraID" + " is not null" + " and " +
                    "parentID" + " = " + parentID;
            //计算limit
            String limit = ((page - 1) * numberPerPager) + "," + numberPerPager;
            // Uses the same paging arithmetic as getControlUnitInfoList, ordered by id.
            Cursor cursor = sqLiteDb.query(RESOURCE_INFO_TABLE_NAME, null, selection, null,
                    null, null, "id", limit);

            // 取记录
            while (cursor.moveToNext()) {
                ControlUnitInfo unitInfo = new ControlUnitInfo();

                // A camera's cameraID column becomes the item's id, which is also the field the
                // -404 check below reads.
                unitInfo.setId(cursor.getString(cursor.getColumnIndex("cameraID")));
                unitInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                unitInfo.setType(cursor.getInt(cursor.getColumnIndex("cameraType")));
                unitInfo.setIsOnline(cursor
                        .getInt(cursor.getColumnIndex("isOnline")));
                // The capability list is stored as a comma-separated string and turned back into
                // integers here.
                unitInfo.setUserCapability(parseToIntegerList(cursor.getString(cursor
                        .getColumnIndex("userCapability"))));
                unitInfo.setCollectedFlag(cursor.getInt(cursor
                        .getColumnIndex("collectedFlag")));
                unitInfo.setCascadeFlag(cursor.getInt(cursor
                        .getColumnIndex("cascadeFlag")));
                unitInfo.setDataType(3);
                unitInfoList.add(unitInfo);
            }
            closeCursor(cursor);

            if (unitInfoList.size() > 0) {
                // If the first camera's id is "-404", the camera page counter is not advanced.
                if (!"-404".equals(unitInfoList.get(0).getId())) {
                    resourceConfig.curCameraPageAdd();
                }
                if (unitInfoList.size() < 20) {
                    resourceConfig.setCameraInfoStatus(201);
                }
            }
            // Unlike the other data methods, this one returns with the database still open; the
            // next call's isOpen check copes with either state.
            return unitInfoList;
        }
    }

    /**
     * 关闭游标
     *
     * @param cursor 要关闭游标
     */
    private void closeCursor(Cursor cursor) {
        // Exceptions from close are logged and swallowed so that cleanup never breaks the calling
        // method.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            EFLog.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 解析数据库查询出来的字符串
     *
     * @param useCapString 待处理不支持的字符串
     * @return 处理后的字符串
     */
    private List<Integer> parseToIntegerList(String useCapString) {
        // Null or empty input gives null rather than an empty list, so a camera saved with no
        // capabilities reads back as null.
        if (TextUtils.isEmpty(useCapString)) {
            EFLog.e(TAG, "parseStrToIntByComma::param is null or empty.");
            return null;
        }
        useCapString = useCapString.trim();
        EFLog.d(TAG, "parseStrToIntByComma::normalInput:" + useCapString);
        List<Integer> retList = new ArrayList<Integer>();
        // Only the whole string is trimmed. "1,2,5" gives [1,2,5], but a piece with inner spaces
        // or letters makes Integer.parseInt throw NumberFormatException to the caller.
        if (!useCapString.contains(",")) {
            retList.add(Integer.parseInt(useCapString));
        } else {
            String allStr[] = useCapString.split(",");
            for (String tempStr : allStr) {
                EFLog.d(TAG, "parseStrToIntByComma::tempStr:" + tempStr);
                retList.add(Integer.parseInt(tempStr));
            }
        }
        return retList;
    }

    /**
     * 保存控制单元信息列表
     *
     * @param controlUnitList 需要保存的控制单元信息列表
     * @return 保存是否成功
     */
    public boolean saveControlUnitInfoList(List<ControlUnitInfo> controlUnitList) {
        synchronized (this) {
            if ((sqLiteDb == null) || (controlUnitList == null)) {
                return false;
            }
            if (!sqLiteDb.isOpen()) {
                sqLiteDb = dbCreate.getWritableDatabase();
            }
            dbIsLocked(sqLiteDb);
            // rowId is only logged, so a failed insert does not change the result.
            long rowId = 0;
            for (ControlUnitInfo saveUnitInfo : controlUnitList) {
                if (saveUnitInfo == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                // No cameraID is written, so it stays null, and that null is what makes
                // queryControlUnitInfoList treat the row as a unit.
                values.put("orgID", saveUnitInfo.getOrganizeID());
                values.put("name", saveUnitInfo.getOrganizeName());
                values.put("parentID", saveUnitInfo.getParentID());
                values.put("cascadeFlag", saveUnitInfo.getControlUnitCascadeFlag());
                values.put("onlineNum", saveUnitInfo.getCurrentOnlineNum());
                values.put("totalNum", saveUnitInfo.getTotalNum());
                rowId = sqLiteDb.insert(RESOURCE_INFO_TABLE_NAME, null, values);
                EFLog.d(TAG, "saveControlUnitInfoList()::rowId:" + rowId);
            }
            sqLiteDb.close();
            // Returns true whenever the list is non-null, even if some inserts returned -1.
            return true;
        }

    }

    /**
     * 保存监控点信息列表
     *
     * @param cameraList      需保存的监控点列表
     * @param curControlUnitID 所在父控制单元ID
     * @return 保存是否成功
     */
    public boolean saveCameraInfoList(List<ControlUnitInfo> cameraList,
                                      int curControlUnitID) {
        synchronized (this) {
            if ((sqLiteDb == null) || (cameraList == null)) {
                return false;
            }
            if (!sqLiteDb.isOpen()) {
                sqLiteDb = dbCreate.getWritableDatabase();
            }
            dbIsLocked(sqLiteDb);
            EFLog.d(TAG, "saveCameraInfoList()::curControlUnitID:" + curControlUnitID);
            long rowId = 0;
            for (ControlUnitInfo saveUnitInfo : cameraList) {
                if (saveUnitInfo == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("cameraID", saveUnitInfo.getId());
                values.put("name", saveUnitInfo.getName());
                values.put("cameraType", saveUnitInfo.getType());
                // The parent comes from the argument, not from the item, so the whole list is
                // filed under one unit.
                values.put("parentID", curControlUnitID);

                // The boolean is stored as 1 or 0, matching the getInt read in getCameraInfoList.
                if (saveUnitInfo.getIsOnline()) {
                    values.put("isOnline", 1);
                } else {
                    values.put("isOnline", 0);
                }

                // Null or empty capability lists are stored as SQL NULL.
                values.put("userCapability",
                        parseIntegerListToStr(saveUnitInfo.getUserCapability()));
                values.put("collectedFlag", saveUnitInfo.getCollectedFlag());
                values.put("cascadeFlag", saveUnitInfo.getCascadeFlag());
                rowId = sqLiteDb.insert(RESOURCE_INFO_TABLE_NAME, null, values);
                EFLog.d(TAG, "saveCameraInfoList()::rowId:" + rowId);
            }
            sqLiteDb.close();
            return true;
        }
    }

    /**
     * 转换成数据库字符串
     *
     * @param userCapList 待转换的列表
     * @return 转换后数据库字符串
     */
    private String parseIntegerListToStr(List<Integer> userCapList) {
        // Reverses parseToIntegerList: [1,2,5] becomes "1,2,5", and a single element [7] becomes
        // "7".
        if ((userCapList == null) || (userCapList.size() == 0)) {
            return null;
        }
        StringBuilder allCap = new StringBuilder();
        int size = userCapList.size();
        // A comma follows every element except the last, which is appended after the loop, so the
        // string has no trailing comma.
        for (int i = 0; i < (size - 1); i++) {
            allCap.append(userCapList.get(i));
            allCap.append(",");
        }
        allCap.append(userCapList.get(size - 1));
        return allCap.toString();
    }

    /**
     * 删除指定id的控制单元以及其子控制单元和监控点
     *
     * @param resourceConfig 需要删除的id
     * @return true-删除成功, false-删除失败
     */
    public synchronized boolean deleteResourceData(ResourceConfig resourceConfig) {
        if ((sqLiteDb == null) || (resourceConfig == null)) {
            return false;
        }
        if (!sqLiteDb.isOpen()) {
            sqLiteDb = dbCreate.getWritableDatabase();
        }
        dbIsLocked(sqLiteDb);
        int controlUnitID = Integer.valueOf(resourceConfig.getCurControlUnitID());
        EFLog.d(TAG, "deleteResourceData()::controlUnitID:" + controlUnitID);
        // Recurses with the same open handle and closes it only once the whole subtree has been
        // removed.
        deleteResourceData(controlUnitID, sqLiteDb);
        sqLiteDb.close();
        return true;
    }

    /**
     * 删除指定id的控制单元以及其子控制单元和监控点
     *
     * @param controlUnitID 指定id
     * @param sqLiteDb      数据库实例
     */
    private void deleteResourceData(int controlUnitID, SQLiteDatabase sqLiteDb) {
        List<ControlUnitInfo> childrenList = new ArrayList<ControlUnitInfo>();
        // Child units must be read before the delete below, because that delete removes their rows
        // and, with them, the orgIDs needed to go deeper.
        queryControlUnitInfoList(childrenList, controlUnitID, null, null);
        String[] args = {controlUnitID + ""};
        // Removes every direct child row of this unit, whether unit or camera.
        sqLiteDb.delete(RESOURCE_INFO_TABLE_NAME, "parentID" + "=?", args);
        if (childrenList.size() > 0) {
            for (ControlUnitInfo info : childrenList) {
                if (info != null) {
                    int controlID = Integer.valueOf(info.getOrganizeID());
                    // Only units are recursed into, because queryControlUnitInfoList selects rows
                    // whose cameraID is null; cameras are removed by their parent's delete.
                    // Recursion depth equals the tree depth.
                    deleteResourceData(controlID, sqLiteDb);
                }
            }
        }
    }

    /**
     * 等待数据库解锁
     */
    private void dbIsLocked(SQLiteDatabase db) {
        // Loops only while the current thread holds the database lock, checking every 10 ms.
        while (db.isDbLockedByCurrentThread()) {
            EFLog.w(TAG, "db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is printed and swallowed, so the wait goes on.
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化数据库
     *
     * @param context  上下文信息
     * @param dbName   数据库名字
     */
    public synchronized void init(Context context, String dbName) {
        // Calling init again replaces both the helper and the open handle with ones for the new
        // database name.
        dbCreate = new DatabaseCreater(context, dbName);
        sqLiteDb = dbCreate.getWritableDatabase();
    }
}
