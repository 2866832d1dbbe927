/*
 * Cordova plug-in that handles the import, export and zip actions by calling ExcelManager on
 * Cordova's thread pool. Each outcome goes back to the caller as a JSON result from StringUtil,
 * holding a numeric code and a Chinese message. execute records the callback and arguments in
 * fields and checks the storage permission the action needs. It then either starts the work at
 * once or requests the permission, and onRequestPermissionResult later reads those same fields to
 * finish the deferred action. Workers copy the callback when they are queued, whereas the
 * permission path uses whatever the last execute call stored.
 */
package hik.business.ga.webapp.plugin.excel;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.webapp.plugin.excel.utils.ConstantUtil;
import hik.business.ga.webapp.plugin.excel.utils.StringUtil;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.json.JSONArray;
import org.json.JSONException;

public class ExcelLauncher extends CordovaPlugin {

    private static final String LOG_TAG = "ExeclLauncher";
    /**
     * Request codes passed to PermissionHelper and matched in onRequestPermissionResult to decide
     * which action to resume.
     */
    private static final int IMPORT_REQ_CODE = 0x01;
    private static final int EXPORT_REQ_CODE = 0x02;

    private static final String IMPORT = "import";
    private static final String EXPORT = "export";
    private static final String ZIP = "zip";
    //权限错误
    public static final int INVALID_ARGUMENT_ERROR = 100;
    /**
     * Codes 100 and 101 are sent as bare integers, while the codes below are wrapped in a JSON
     * result.
     */
    public static final int NOT_SUPPORTED_ERROR = 101;
    private static final int PERMISSION_DENIED_ERROR = 403;//权限授权被拒绝
    private static final String PERMISSION_DENIED_ERROR_STRING = "权限授权被拒绝";

    //成功
    private static final int OPERATE_SUCCESS = 200;//操作成功
    private static final String OPERATE_SUCCESS_STRING = "操作成功";

    //导出错误
    private static final int EXPORT_ERROR = 21; //导出Excel操作异常
    private static final String EXPORT_ERROR_STRING = "导出Excel操作异常";
    private static final int EXPORT_NO_DATA = 22; //没导出数据
    private static final String EXPORT_NO_DATA_STRING = "没导出数据";

    //导入错误
    private static final int IMPORT_ERROR = 11; //读取Excel操作异常
    private static final String IMPORT_ERROR_STRING = "读取Excel操作异常";
    private static final int IMPORT_NO_FILE = 12; //没有Excel文件
    private static final String IMPORT_NO_FILE_STRING = "没有Excel文件";
    private static final int IMPORT_NO_ARCHIVE_DATA = 13;//Excel文件中没有档案模板数据
    private static final String IMPORT_NO_ARCHIVE_DATA_STRING = "Excel文件中没有档案模板数据";
    private static final int IMPORT_NO_ORGANIZATION_DATA = 14;//Excel文件中没有组织结构数据
    private static final String IMPORT_NO_ORGANIZATION_DATA_STRING = "Excel文件中没有组织机构数据";

    //未导入，失败，但提示
    private static final int IMPORT_LIMIT_ARCHIVE_DATA = 15; //未导入，手机APP本地数据存储限制500条，已存满
    private static final String IMPORT_LIMIT_ARCHIVE_DATA_STRING = "未导入，手机APP本地数据存储限制500条，已存满";

    /**
     * Not a fixed outcome: used by the default branch when the manager returns a count of imported
     * rows.
     */
    private static final int IMPORT_LIMIT_ARCHIVE_DATA_SHOW = 16;//由于待导入文件数据记录大于手机APP本地数据存储限制500条，只成功导入n条
    private static final String OPERATE_ERROR_STRING = "程序处理异常";
    private static final int OPERATE_ERROR = 500;//程序处理异常

    /**
     * 父类默认的CallbackContext对象
     */
    private CallbackContext mCallbackContext;

    /**
     * 扩展Excel文件的后缀名类型
     */
    private String mExcelSuffixType = ".xlsx";

    /**
     * 执行扩展函数带过来的参数
     */
    private JSONArray mExecuteArgs;

    /**
     * READ is required before import and WRITE before export; each action requests only its own
     * permission.
     */
    private static final String WRITE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext)
            throws JSONException {
        // Overwritten on every call, so a permission result arriving later answers the most recent
        // caller.
        mCallbackContext = callbackContext;
        mExecuteArgs = args;
        // With no arguments the suffix keeps its previous value, starting at ".xlsx"; an empty
        // first argument is rejected with code 100 before any work starts.
        if (mExecuteArgs.length() > 0) {
            mExcelSuffixType = mExecuteArgs.getString(0);
            if (TextUtils.isEmpty(mExcelSuffixType)) {
                mCallbackContext.error(INVALID_ARGUMENT_ERROR);
                return true;
            }
        }

        // Platform release strings beginning with "1." are refused with code 101.
        if (Build.VERSION.RELEASE.startsWith("1.")) {
            mCallbackContext.error(NOT_SUPPORTED_ERROR);
            return true;
        }

        if (action.equals(IMPORT)) {
            // When the permission is missing nothing runs now; the action resumes in
            // onRequestPermissionResult under IMPORT_REQ_CODE.
            if (!PermissionHelper.hasPermission(this, READ_PERMISSION)) {
                PermissionHelper.requestPermission(this, IMPORT_REQ_CODE, READ_PERMISSION);
            } else {
                executeExcel(IMPORT);
            }
        } else if (action.equals(EXPORT)) {
            if (!PermissionHelper.hasPermission(this, WRITE_PERMISSION)) {
                PermissionHelper.requestPermission(this, EXPORT_REQ_CODE, WRITE_PERMISSION);
            } else {
                executeExcel(EXPORT);
            }
        } else if (action.equals(ZIP)) {
            // Zip has no permission check here and is queued straight away.
            zipPackage();
        } else {
            // Returning false tells Cordova the action was not handled, and the callback is left
            // unanswered.
            return false;
        }

        return true;
    }

    /**
     * 执行导入导出Excel操作
     * @param action import／export
     */
    private void executeExcel(final String action) {
        // The work runs off the calling thread, so execute returns true before any result is sent.
        cordova.getThreadPool().execute(new Runnable() {
            // Taken when queued, so a later call does not change this job's suffix or callback.
            private final String mExcelSuffixType = ExcelLauncher.this.mExcelSuffixType;
            private final CallbackContext mCallbackContext = ExcelLauncher.this.mCallbackContext;

            @Override
            public void run() {
                int importResult = ConstantUtil.EXCEL_RESULT_DEFAULT;
                try {
                    if (action.equals(IMPORT)) {
                        importResult = ExcelManager.getInstance().readExcelToDb(mExcelSuffixType);
                    } else if (action.equals(EXPORT)) {
                        importResult = ExcelManager.getInstance().readDbToExcel(mExcelSuffixType);
                    }

                    // The three success codes share one success reply; each listed failure maps to
                    // its own code and message.
                    switch (importResult) {
                        //导入导出成功
                        case ConstantUtil.EXCEL_EXPORT_RESULT_SUCCESS:
                        case ConstantUtil.EXCEL_IMPORT_RESULT_ARCHIVE_SUCCESS:
                        case ConstantUtil.EXCEL_IMPORT_RESULT_ORGANIZATION_SUCCESS:
                            mCallbackContext.success(StringUtil.getJsonResult(OPERATE_SUCCESS,OPERATE_SUCCESS_STRING));
                            break;
                        //导出失败
                        case ConstantUtil.EXCEL_EXPORT_RESULT_ERROE:
                            mCallbackContext.error(StringUtil.getJsonResult(EXPORT_ERROR, EXPORT_ERROR_STRING));
                            break;
                        case ConstantUtil.EXCEL_EXPORT_RESULT_NO_DATA:
                            mCallbackContext.error(StringUtil.getJsonResult(EXPORT_NO_DATA, EXPORT_NO_DATA_STRING));
                            break;

                        //导入失败
                        case ConstantUtil.EXCEL_IMPORT_RESULT_ERROE:
                            mCallbackContext.error(StringUtil.getJsonResult(IMPORT_ERROR, IMPORT_ERROR_STRING));
                            break;
                        case ConstantUtil.EXCEL_IMPORT_RESULT_NO_FILE:
                            mCallbackContext.error(StringUtil.getJsonResult(IMPORT_NO_FILE, IMPORT_NO_FILE_STRING));
                            break;
                        case ConstantUtil.EXCEL_IMPORT_RESULT_NO_ARCHIVE_DATA:
                            mCallbackContext.error(StringUtil.getJsonResult(IMPORT_NO_ARCHIVE_DATA, IMPORT_NO_ARCHIVE_DATA_STRING));
                            break;
                        case ConstantUtil.EXCEL_IMPORT_RESULT_ARCHIVE_LIMIT_DATA:
                            mCallbackContext.error(StringUtil.getJsonResult(IMPORT_LIMIT_ARCHIVE_DATA, IMPORT_LIMIT_ARCHIVE_DATA_STRING));
                            break;
                        case ConstantUtil.EXCEL_IMPORT_RESULT_NO_ORGANIZATION_DATA:
                            mCallbackContext.error(StringUtil.getJsonResult(IMPORT_NO_ORGANIZATION_DATA, IMPORT_NO_ORGANIZATION_DATA_STRING));
                            break;
                        default:
                            // Any value not listed above is treated as a count of imported rows: a
                            // return of 320 sends code 16 with 320 embedded in the message.
                            mCallbackContext.error(StringUtil.getJsonResult(IMPORT_LIMIT_ARCHIVE_DATA_SHOW, "由于待导入文件数据记录大于手机APP本地数据存储限制500条，只成功导入" + importResult + "条"));
                            break;

                    }
                } catch (Exception e) {
                    // An exception from the manager or from sending the result is reported as code
                    // 500.
                    EFLog.e(LOG_TAG, "execute: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 压缩文件
     */
    private void zipPackage() {
        cordova.getThreadPool().execute(new Runnable() {
            private final CallbackContext mCallbackContext = ExcelLauncher.this.mCallbackContext;

            @Override
            public void run() {
                try {
                    // The media scan and the per-file broadcasts below run whether or not zipping
                    // succeeded, and both happen before the result is sent.
                    boolean zipResult = ExcelManager.getInstance().zipPackage(cordova);
                    // Scans the output folder path itself; the recursive walk on the next line
                    // covers each file inside it.
                    MediaScannerConnection.scanFile(cordova.getActivity(), new String[]{ConstantUtil.OMOA_PATH}, null, null);
                    getFilePathAndRefresh(ConstantUtil.OMOA_PATH);
                    if (zipResult) {
                        mCallbackContext.success(StringUtil.getJsonResult(OPERATE_SUCCESS,OPERATE_SUCCESS_STRING));
                    } else {
                        // A false result from the manager is reported as code 31.
                        mCallbackContext.error(StringUtil.getJsonResult(ZIP_ERROR, ZIP_ERROR_STRING));
                    }
                } catch (Exception e) {
                    EFLog.e(LOG_TAG, "zipPackage: 失败" + e.toString());
                    mCallbackContext.error(StringUtil.getJsonResult(OPERATE_ERROR, OPERATE_ERROR_STRING));
                    e.printStackTrace();
                }
            }
        });
    }

    private static final int ZIP_ERROR = 31;
    private static final String ZIP_ERROR_STRING = "ZIP操作异常";
    /**
     * Depth-first walk that sends one scan broadcast per regular file under path; a path that is
     * not a directory produces nothing.
     */
    public void getFilePathAndRefresh(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            for (File subFile : file.listFiles()) {
                // 判断是否是路径，如果是，就循环
                if (subFile.isDirectory()) {
                    getFilePathAndRefresh(subFile.getAbsolutePath());
                }
                // 判断是否是文件，如果是，就获取文件的绝对路径，就是你要的的绝对路径
                if (subFile.isFile()) {
                    // 在这里面处理你查找的文件的逻辑
                    notifySystemToScan(subFile.getAbsolutePath());
                }
            }
        }
    }

    public void notifySystemToScan(String filePath) {
        // Builds a file URI for the path and broadcasts it so the media scanner indexes that
        // single file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        AppUtil.getContext().sendBroadcast(intent);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        // A single denied entry fails the whole request with code 403 and skips the action; an
        // empty result array counts as granted.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                mCallbackContext.error(StringUtil.getJsonResult(PERMISSION_DENIED_ERROR,PERMISSION_DENIED_ERROR_STRING));
                return;
            }
        }

        // Re-reads the suffix from the stored arguments, keeping the current one when the first
        // argument is empty.
        if (mExecuteArgs != null && mExecuteArgs.length() > 0) {
            mExcelSuffixType = TextUtils.isEmpty(mExecuteArgs.getString(0)) ? mExcelSuffixType : mExecuteArgs.getString(0);
        }

        // Request codes other than the two defined here are ignored, and no reply is sent.
        switch (requestCode) {
            case IMPORT_REQ_CODE:
                executeExcel(IMPORT);
                break;
            case EXPORT_REQ_CODE:
                executeExcel(EXPORT);
                break;
            default:
                break;
        }
    }
}
