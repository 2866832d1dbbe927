/*
 * Exposes local record storage and file transfer to the page's JavaScript as Cordova actions.
 * execute stores the call's arguments and callback in two fields, rejects Android releases
 * starting with "1.", and dispatches on the action string to one private method per action. Each
 * such method checks its arguments where needed, then queues a worker on Cordova's thread pool.
 * The worker copies those two fields, calls DbManager (or ImageDialog for image preview), and
 * answers through the callback with JSON built by StringUtil. Replies pair a numeric code with
 * either a message or the data.
 */
package hik.business.ga.webapp.plugin.db;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.webapp.plugin.excel.entity.ArchiveBean;
import hik.business.ga.webapp.plugin.excel.entity.JsonBean;
import hik.business.ga.webapp.plugin.excel.entity.OrgResponseBean;
import hik.business.ga.webapp.plugin.excel.entity.OrganizationBean;
import hik.business.ga.webapp.plugin.excel.entity.UploadResultBean;
import hik.business.ga.webapp.plugin.excel.utils.StringUtil;
import hik.business.ga.webapp.plugin.excel.widgets.ImageDialog;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * H5各业务执行相应SQLite操作时，调用相应的方法
 */
public class DbOperate extends CordovaPlugin {
    /**
     * 日志信息
     **/
    private static final String LOG_TAG = "DbOperate";

    /**
     * 不支持的平台错误码
     **/
    public static final int NOT_SUPPORTED_ERROR = 101;

    /**
     * 获取上下文传递的参数
     **/
    private CallbackContext mCallbackContext;    // 接受上下文的实例

    /**
     * 必需的参数丢失错误码
     **/
    private static final int INVALID_ARGUMENT_ERROR = 100;


    /**
     * 插入或更新一条数据错误码
     **/
    private static final int INSERT_ERROR = 1;
    /**
     * save() compares errorCode with INSERT_ERROR; any other code gets the update message. remove()
     * likewise compares it with DELETE_ID_ERROR.
     */
    private static final int UPDATE_ERROR = 2;

    /**
     * 删除一条数据根据ID错误码
     **/
    private static final int DELETE_ID_ERROR = 3;

    /**
     * 删除全部数据错误码
     **/
    private static final int DELETE_ALL_ERROR = 4;

    /**
     * 通过ID查询错误码
     **/
    private static final int QUERY_ID_ERROR = 5;

    /**
     * 查询全部数据错误码
     **/
    private static final int QUERY_ALL_ERROR = 6;

    /**
     * 获取JsonString错误码
     **/
    private static final int GET_JSON_STRING_ERROR = 7;

    /**
     * 查询点验收/验收列表信息错误码
     **/
    private static final int QUERY_ENTRY_LIST_ERROR = 8;

    /**
     * 查询搜索条件下的列表错误码
     **/
    private static final int QUERY_SEARCH_ERROR = 9;

    /**
     * 获取上一级别企业信息错误码
     **/
    private static final int GET_ORG_PARENT_ERROR = 10;

    /**
     * 获取index级别企业信息错误码
     **/
    private static final int GET_ORG_INDEX_ERROR = 11;

    /**
     * 批量删除数据失败错误码
     **/
    private static final int BATCH_DELETE_ERROR = 12;

    /**
     * 图片预览不存在错误码
     **/
    private static final int IMAGE_ALERT_ERROR = 13;

    /**
     * 下载文件失败错误码
     **/
    private static final int DOWNLOAD_FILE_ERROR = 14;

    /**
     * 上传文件失败错误码
     **/
    private static final int UPLOAD_FILE_ERROR = 15;

    /**
     * 插入或更新一条数据错误描述内容
     */
    private static final String INSERT_ERROR_STRING = "新增一条数据失败";
    /**
     * Paired with UPDATE_ERROR in save's failure reply; getJsonResult receives the caller's code
     * together with this text.
     */
    private static final String UPDATE_ERROR_STRING = "更新一条数据失败";

    /**
     * 删除一条数据根据ID错误描述内容
     */
    private static final String DELETE_ID_ERROR_STRING = "删除一条数据失败";

    /**
     * 删除全部数据错误描述内容
     */
    private static final String DELETE_ALL_ERROR_STRING = "删除全部数据失败";

    /**
     * 查询错误描述内容
     */
    private static final String OPERATE_NO_DATA_STRING = "找不到数据";

    /**
     * 批量删除错误描述内容
     */
    private static final String BATCH_DELETE_ERROR_STRING = "批量删除数据失败";

    /**
     * 图片预览不存在内容
     */
    private static final String IMAGE_ALERT_ERROR_STRING = "预览图片不存在";

    /**
     * 下载文件失败内容
     */
    private static final String DOWNLOAD_FILE_ERROR_STRING = "下载文件失败";

    /**
     * 上传文件失败内容
     */
    private static final String UPLOAD_FILE_ERROR_STRING = "上传文件失败";

    /**
     * 操作成功错误码
     **/
    private static final int OPERATE_SUCCESS = 200;
    /**
     * Together with OPERATE_SUCCESS (200), this text is the success reply of save, remove,
     * batchDelete and downloadFile. The query workers send 200 with the found data instead, and
     * uploadFile sends 200 with the server's trimmed message.
     */
    private static final String OPERATE_SUCCESS_STRING = "操作成功";

    /**
     * 操作失败错误码
     **/
    private static final int OPERATE_ERROR = 500;
    /**
     * Sent with OPERATE_ERROR (500) by each worker's catch block, so the page sees one generic
     * reply for any exception thrown during the operation.
     */
    private static final String OPERATE_ERROR_STRING = "程序处理异常";

    /**
     * H5传过来的参数对象，在每一个方法调用时赋值
     **/
    private JSONArray mExecuteArgs;    //参数对象

    /**
     * 插入一条数据
     */
    private static final String INSERT = "insert";

    /**
     * 更新一条数据
     */
    private static final String UPDATE = "update";

    /**
     * 删除一条数据根据ID
     */
    private static final String DELETE_BY_ID = "deleteById";

    /**
     * 删除全部数据
     */
    private static final String DELETE_ALL = "deleteAll";

    /**
     * 通过ID查询
     */
    private static final String QUERY_BY_ID = "queryById";

    /**
     * 查询全部信息
     */
    private static final String QUERY_ALL = "queryAll";

    /**
     * 获取JsonString
     */
    private static final String GET_JSON_STRING = "getJsonString";

    /**
     * 查询点验收/验收列表信息
     */
    private static final String QUERY_ENTRY = "queryEntry";

    /**
     * 查询搜索条件下的列表
     */
    private static final String QUERY_SEARCH = "querySearch";

    /**
     * 获取下一级别组织信息
     */
    private static final String GET_ORG_PARENT = "getOrgParent";

    /**
     * 获取指定级别组织信息
     */
    private static final String GET_ORG_INDEX = "getOrgIndex";

    /**
     * 批量删除
     */
    private static final String BATCH_DELETE = "batchDel";

    /**
     * 图片预览
     */
    private static final String IMAGE_ALERT = "imageAlert";

    /**
     * 下载文件
     */
    private static final String DOWNLOAD_FILE = "downloadFile";

    /**
     * 上传文件
     */
    private static final String UPLOAD_FILE = "uploadFile";

    /**
     * Cordova calls this on the WebView's bridge thread. Returning true tells the bridge the
     * action was handled and its result will arrive later through the callback. Returning false
     * makes Cordova report the action as invalid.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Both fields are overwritten on every call. Each worker runnable copies them into its own
        // fields when it is queued, so it answers its own call even if another call comes first.
        mCallbackContext = callbackContext;
        mExecuteArgs = args;
        // The length check keeps getString(0) from throwing on an empty array. Without it, the
        // JSONException would escape execute before any dispatch.
        if (mExecuteArgs.length() > 0) {
            EFLog.i(LOG_TAG, "args参数值:" + mExecuteArgs.getString(0));
        }
        // Matches release strings such as "1.6" but not "10" or "11", because the dot is part of
        // the prefix. The reply is the bare int 101, not a JSON object. true is still returned, so
        // the bridge treats the call as answered.
        if (Build.VERSION.RELEASE.startsWith("1.")) {
            mCallbackContext.error(NOT_SUPPORTED_ERROR);
            return true;
        }

        /**
         * 根据方法名执行插入一条数据
         */
        if (action.equals(INSERT)) {
            // insert and update share save and DbManager.saveArchive. The code passed in only
            // selects the code and message of the failure reply.
            save(INSERT_ERROR);
            return true;
        }
        /**
         * 更新一条数据
         */
        else if (action.equals(UPDATE)) {
            save(UPDATE_ERROR);
            return true;
        }
        /**
         * 删除一条数据根据ID
         */
        else if (action.equals(DELETE_BY_ID)) {
            // deleteById and deleteAll share remove and DbManager.remove with the same arguments.
            // The code only picks which failure message is sent.
            remove(DELETE_ID_ERROR);
            return true;
        }
        /**
         * 删除全部数据
         */
        else if (action.equals(DELETE_ALL)) {
            remove(DELETE_ALL_ERROR);
            return true;
        }
        /**
         * 通过Id查询
         */
        else if (action.equals(QUERY_BY_ID)) {
            // The query branches below all answer through the success callback, even when nothing
            // is found. In that case the reply carries that action's own code (5 to 11) in place
            // of 200.
            queryById();
            return true;
        }
        /**
         * 查询全部信息
         */
        else if (action.equals(QUERY_ALL)) {
            queryAll();
            return true;
        }
        /**
         * 获取JsonString
         */
        else if (action.equals(GET_JSON_STRING)) {
            getJsonString();
            return true;
        }
        /**
         * 查询点验收/验收列表信息
         */
        else if (action.equals(QUERY_ENTRY)) {
            queryEntryList();
            return true;
        }
        /**
         * 查询搜索条件下的列表
         */
        else if (action.equals(QUERY_SEARCH)) {
            querySearchList();
            return true;
        }
        /**
         * 获取下一级别组织信息
         */
        else if (action.equals(GET_ORG_PARENT)) {
            getParentOrgList();
            return true;
        }
        /**
         * 获取指定级别组织信息
         */
        else if (action.equals(GET_ORG_INDEX)) {
            getIndexOrgList();
            return true;
        }
        /**
         * 批量删除
         */
        else if (action.equals(BATCH_DELETE)) {
            batchDelete();
            return true;
        }
        /**
         * 图片预览
         */
        else if (action.equals(IMAGE_ALERT)) {
            // Image preview does not touch DbManager. It loads a local bitmap and shows it in a
            // dialog.
            imageAlert();
            return true;
        }
        /**
         * 下载文件
         */
        else if (action.equals(DOWNLOAD_FILE)) {
            downloadFile();
            return true;
        }
        /**
         * 上传文件
         */
        else if (action.equals(UPLOAD_FILE)) {
            uploadFile();
            return true;
        }
        // Reached for any action string not listed above; no callback is invoked on this path.
        return false;
    }

    /**
     * @Title: save
     * @Description: 执行插入或更新一条数据Runnable，保存、信息变化时调用
     *
     * @param
     *
     * @return void
     */
    private void save(final int errorCode) {
        // This guard answers through error with the bare int 100 rather than a getJsonResult
        // string. The page therefore receives a different reply shape here than from the worker's
        // failures.
        if (mExecuteArgs == null || mExecuteArgs.length() == 0) {
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        // The database call runs on Cordova's shared thread pool, so execute returns before the
        // result exists. The reply arrives later from the worker thread.
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // saveArchive's count decides the reply: any value above 0 is success.
                    // Example: an insert that returns 0 sends the error callback with code 1 and
                    // INSERT_ERROR_STRING.
                    if (DbManager.getInstance().saveArchive(mExecuteArgs) > 0) {
                        mCallbackContext.success(StringUtil.getJsonResult(OPERATE_SUCCESS, OPERATE_SUCCESS_STRING));
                    } else {
                        // Any errorCode other than INSERT_ERROR gets the update message, including
                        // codes from callers other than insert and update.
                        if (errorCode == INSERT_ERROR) {
                            mCallbackContext.error(StringUtil.getJsonResult(errorCode, INSERT_ERROR_STRING));
                        } else {
                            mCallbackContext.error(StringUtil.getJsonResult(errorCode, UPDATE_ERROR_STRING));
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a JSON or database failure inside DbManager, is
                    // logged and turned into the 500 reply.
                    EFLog.e(LOG_TAG, "save: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: remove
     * @Description: 执行删除一条数据Runnable
     *
     * @param
     *
     * @return void
     */
    private void remove(final int errorCode) {
        // There is no argument check here, unlike save. Both delete actions reach DbManager.remove
        // even with an empty argument array.
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // remove reports a boolean. false goes through the error callback with the
                    // caller's code: 3 for deleteById, 4 for deleteAll.
                    if (DbManager.getInstance().remove(mExecuteArgs)) {
                        mCallbackContext.success(StringUtil.getJsonResult(OPERATE_SUCCESS, OPERATE_SUCCESS_STRING));
                    } else {
                        // Any code other than DELETE_ID_ERROR, in practice DELETE_ALL_ERROR (4),
                        // gets the delete-all message.
                        if (errorCode == DELETE_ID_ERROR) {
                            mCallbackContext.error(StringUtil.getJsonResult(errorCode, DELETE_ID_ERROR_STRING));
                        } else {
                            mCallbackContext.error(StringUtil.getJsonResult(errorCode, DELETE_ALL_ERROR_STRING));
                        }
                    }
                } catch (Exception e) {
                    EFLog.e(LOG_TAG, "remove: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: queryById
     * @Description: 通过Id查询
     *
     * @param
     *
     * @return void
     */
    private void queryById() {
        // A single lookup needs at least one argument. An empty call is rejected before any worker
        // is queued.
        if (mExecuteArgs == null || mExecuteArgs.length() == 0) {
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // A null bean means no record matched. That case still goes to success with
                    // code 5, so the page must read the code field to tell a found record from a
                    // miss.
                    ArchiveBean archiveBean = DbManager.getInstance().queryArchiveById(mExecuteArgs);
                    if (archiveBean != null) {
                        mCallbackContext.success(StringUtil.getJsonItemResult(OPERATE_SUCCESS, archiveBean));
                    } else {
                        mCallbackContext.success(StringUtil.getJsonResult(QUERY_ID_ERROR, OPERATE_NO_DATA_STRING));
                    }
                } catch (Exception e) {
                    EFLog.e(LOG_TAG, "queryById: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: queryAll
     * @Description: 查询全部信息
     *
     * @param
     *
     * @return void
     */
    private void queryAll() {
        // No argument check, because queryArchive takes no arguments. The copied args are unused
        // by this worker.
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // Only null selects code 6. An empty list passes the null check and is sent as
                    // a 200 list reply with no items.
                    List<ArchiveBean> retList = DbManager.getInstance().queryArchive();
                    if (retList != null) {
                        mCallbackContext.success(StringUtil.getJsonListResult(OPERATE_SUCCESS, retList));
                    } else {
                        mCallbackContext.success(StringUtil.getJsonResult(QUERY_ALL_ERROR, OPERATE_NO_DATA_STRING));
                    }
                } catch (Exception e) {
                    EFLog.e(LOG_TAG, "queryAll: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: getJsonString
     * @Description: 获取JsonString
     *
     * @param
     *
     * @return void
     */
    private void getJsonString() {
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // getJsonBean receives the application context taken from the Cordova
                    // activity, not the call's arguments. A null result is answered through
                    // success with code 7.
                    JsonBean jsonBean = DbManager.getInstance().getJsonBean(cordova.getActivity().getApplicationContext());
                    if (jsonBean != null) {
                        mCallbackContext.success(StringUtil.getJsonItemResult(OPERATE_SUCCESS, jsonBean));
                    } else {
                        mCallbackContext.success(StringUtil.getJsonResult(GET_JSON_STRING_ERROR, OPERATE_NO_DATA_STRING));
                    }
                } catch (Exception e) {
                    EFLog.e(LOG_TAG, "getJsonString: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: queryEntryList
     * @Description: 查询点验收/验收列表信息
     *
     * @param
     *
     * @return void
     */
    private void queryEntryList() {
        if (mExecuteArgs == null || mExecuteArgs.length() == 0) {
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // The whole argument array is handed to DbManager.queryEntryList. As in the
                    // other list queries, null gives code 8 through success, while an empty list
                    // gives 200.
                    List<ArchiveBean> retList = DbManager.getInstance().queryEntryList(mExecuteArgs);
                    if (retList != null) {
                        mCallbackContext.success(StringUtil.getJsonListResult(OPERATE_SUCCESS, retList));
                    } else {
                        mCallbackContext.success(StringUtil.getJsonResult(QUERY_ENTRY_LIST_ERROR, OPERATE_NO_DATA_STRING));
                    }
                } catch (Exception e) {
                    EFLog.e(LOG_TAG, "queryEntryList: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: querySearchList
     * @Description: 查询搜索条件下的列表
     *
     * @param
     *
     * @return void
     */
    private void querySearchList() {
        if (mExecuteArgs == null || mExecuteArgs.length() == 0) {
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // Same reply pattern as queryEntryList, using DbManager.querySearch. The
                    // no-result code here is 9.
                    List<ArchiveBean> retList = DbManager.getInstance().querySearch(mExecuteArgs);
                    if (retList != null) {
                        mCallbackContext.success(StringUtil.getJsonListResult(OPERATE_SUCCESS, retList));
                    } else {
                        mCallbackContext.success(StringUtil.getJsonResult(QUERY_SEARCH_ERROR, OPERATE_NO_DATA_STRING));
                    }
                } catch (Exception e) {
                    EFLog.e(LOG_TAG, "querySearchList: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: getParentOrgList
     * @Description: 获取下一级别组织信息
     *
     * @param
     *
     * @return void
     */
    private void getParentOrgList() {
        if (mExecuteArgs == null || mExecuteArgs.length() == 0) {
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // The organization list is sent through getJsonListResult. A null result
                    // answers through success with code 10.
                    List<OrganizationBean> organizationBeans = DbManager.getInstance().getOrgListByParent(mExecuteArgs);
                    if (organizationBeans != null) {
                        mCallbackContext.success(StringUtil.getJsonListResult(OPERATE_SUCCESS, organizationBeans));
                    } else {
                        mCallbackContext.success(StringUtil.getJsonResult(GET_ORG_PARENT_ERROR, OPERATE_NO_DATA_STRING));
                    }
                } catch (Exception e) {
                    EFLog.e(LOG_TAG, "getParentOrgList: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * @Title: getIndexOrgList
     * @Description: 获取指定级别组织信息
     *
     * @param
     *
     * @return void
     */
    private void getIndexOrgList() {
        if (mExecuteArgs == null || mExecuteArgs.length() == 0) {
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // This lookup returns one OrgResponseBean rather than a list, so it goes
                    // through getJsonItemResult. A null result gives code 11.
                    OrgResponseBean organizationBean = DbManager.getInstance().getOrgListByIndex(mExecuteArgs);
                    if (organizationBean != null) {
                        mCallbackContext.success(StringUtil.getJsonItemResult(OPERATE_SUCCESS, organizationBean));
                    } else {
                        mCallbackContext.success(StringUtil.getJsonResult(GET_ORG_INDEX_ERROR, OPERATE_NO_DATA_STRING));
                    }
                } catch (Exception e) {
                    EFLog.e(LOG_TAG, "getIndexOrgList: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: batchDelete
     * @Description: 批量删除
     *
     * @param
     *
     * @return void
     */
    private void batchDelete() {
        if (mExecuteArgs == null || mExecuteArgs.length() == 0) {
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // Unlike the queries, a false result here is sent through the error callback,
                    // with code 12.
                    if (DbManager.getInstance().batchDelete(mExecuteArgs)) {
                        mCallbackContext.success(StringUtil.getJsonResult(OPERATE_SUCCESS, OPERATE_SUCCESS_STRING));
                    } else {
                        mCallbackContext.error(StringUtil.getJsonResult(BATCH_DELETE_ERROR, BATCH_DELETE_ERROR_STRING));
                    }
                } catch (Exception e) {
                    EFLog.e(LOG_TAG, "batchDelete: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: imageAlert
     * @Description: 图片预览
     *
     * @param
     *
     * @return void
     */
    private void imageAlert() {
        if (mExecuteArgs == null || mExecuteArgs.length() == 0) {
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        // This local final copy of the plugin's cordova field is what both anonymous runnables
        // below capture and use.
        final CordovaInterface cordova = this.cordova;

        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // Argument 0 is read as the image path. The length guard above ensures index 0
                    // exists.
                    String imagePath = mExecuteArgs.getString(0);
                    // The bitmap is decoded on the worker thread. A null bitmap is answered
                    // through error with code 13.
                    final Bitmap bitmap = ImageDialog.getLoacalBitmap(imagePath, cordova);
                    if (bitmap == null) {
                        mCallbackContext.error(StringUtil.getJsonResult(IMAGE_ALERT_ERROR, IMAGE_ALERT_ERROR_STRING));
                    } else {
                        // Android views must be created and shown on the UI thread, so the dialog
                        // is posted to the activity. On this path no result is sent through the
                        // callback.
                        cordova.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageDialog.createImageDialog(cordova, bitmap).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Only JSONException, from reading the path, is caught here. It gets the 500
                    // reply but, unlike the other workers, is not logged through EFLog.
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: downloadFile
     * @Description: 下载文件
     *
     * @param
     *
     * @return void
     */
    private void downloadFile() {
        if (mExecuteArgs == null || mExecuteArgs.length() == 0) {
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // downloadFile reports a boolean. false goes through the error callback with
                    // code 14.
                    if (DbManager.getInstance().downloadFile(mExecuteArgs)) {
                        mCallbackContext.success(StringUtil.getJsonResult(OPERATE_SUCCESS, OPERATE_SUCCESS_STRING));
                    } else {
                        mCallbackContext.error(StringUtil.getJsonResult(DOWNLOAD_FILE_ERROR, DOWNLOAD_FILE_ERROR_STRING));
                    }
                } catch (Exception e) {
                    EFLog.e(LOG_TAG, "downloadFile: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: uploadFile
     * @Description: 上传文件
     *
     * @param
     *
     * @return void
     */
    private void uploadFile() {
        if (mExecuteArgs == null || mExecuteArgs.length() == 0) {
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        cordova.getThreadPool().execute(new Runnable() {
            private final JSONArray mExecuteArgs = DbOperate.this.mExecuteArgs;
            private final CallbackContext mCallbackContext = DbOperate.this.mCallbackContext;

            public void run() {
                try {
                    // uploadFile returns the server's response text. A null or empty string
                    // selects the error reply with code 15.
                    String strResult = DbManager.getInstance().uploadFile(mExecuteArgs);
                    if (!TextUtils.isEmpty(strResult)) {
                        // The response is parsed into UploadResultBean. Text that is not valid
                        // JSON makes Gson throw, and the catch below turns that into the 500
                        // reply.
                        Gson gson = new GsonBuilder().create();
                        UploadResultBean uploadResultBean = gson.fromJson(strResult, UploadResultBean.class);
                        if (uploadResultBean != null) {
                            String msg = uploadResultBean.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                // The message is cut before its first "!" only when that "!" is
                                // not the first character. Example: "ab!cd" gives index 2 and
                                // becomes "ab"; "!cd" gives index 0 and stays whole.
                                int index = msg.indexOf("!");
                                if (index > 0) {
                                    msg = msg.substring(0, index);
                                }
                            }
                            // String.replace swaps every occurrence, not just the first, so "入入"
                            // becomes "出出". The empty check above guards only the trimming, not
                            // this call.
                            String showMsg = msg.replace("入", "出");
                            // The upload reply uses code 200 with the rewritten server message in
                            // place of OPERATE_SUCCESS_STRING.
                            mCallbackContext.success(StringUtil.getJsonResult(OPERATE_SUCCESS, showMsg));
                        }
                    } else {
                        // Reached only when the response text is null or empty; a response that
                        // parses to a null bean sends no reply.
                        mCallbackContext.error(StringUtil.getJsonResult(UPLOAD_FILE_ERROR, UPLOAD_FILE_ERROR_STRING));
                    }
                } catch (Exception e) {
                    // Covers exceptions from the upload call, Gson parsing and message handling.
                    // All of them are logged and answered with the 500 reply.
                    EFLog.e(LOG_TAG, "uploadFile: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

}
