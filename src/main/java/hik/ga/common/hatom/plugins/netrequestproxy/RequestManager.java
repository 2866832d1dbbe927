/*
 * Turns the positional argument array from NetRequestProxy into a NetRequestInfo and routes it to
 * the matching HttpUtil call. netRequest reads twelve values in a fixed order, and parses the
 * parameter object and the upload list only when their slot is not the text "null". httpProxy then
 * dispatches on the lowercased method and, for posts, on the post mode. Upload entries become
 * UploadFileInfo objects and are checked for empty fields before the form-data request is sent.
 * Parse failures end in an error callback rather than an exception to the caller.
 */
package hik.ga.common.hatom.plugins.netrequestproxy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stateless singleton: the holder class creates the instance on the first getInstance call, and
 * JVM class initialization makes that single creation thread-safe.
 */
public class RequestManager {
    private RequestManager() {
    }

    private static class RequestManagerHolder {
        private static final RequestManager S_INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {

        return RequestManagerHolder.S_INSTANCE;
    }


    /**
     * 请求处理
     *
     * @param arr                      请求参数
     * @param callbackContext          回调
     * @param cordova                  CordovaInterface
     */
    public void netRequest(JSONArray arr, CallbackContext callbackContext, CordovaInterface cordova) {
        try {

            NetRequestInfo mNetRequestInfo = new NetRequestInfo();

            // Slot order is url, https flag, timeout, token, method, post mode, params, param JSON
            // text, uploads, download path, download name, content type (indices 0 to 11). A
            // missing slot or a wrong type throws a JSONException, which the catch below reports.
            int argsIndex = 0;
            mNetRequestInfo.setUrl(arr.getString(argsIndex++));

            mNetRequestInfo.setHttps(arr.getBoolean(argsIndex++));
            mNetRequestInfo.setTimeOut(arr.getInt(argsIndex++));
            mNetRequestInfo.setToken(arr.getString(argsIndex++));
            mNetRequestInfo.setNetMethod(arr.getString(argsIndex++));
            mNetRequestInfo.setPostMode(arr.getString(argsIndex++));

            String paramJson = arr.getString(argsIndex++);
            // getString on a JSON null gives the text "null", so that text marks an absent object.
            // Otherwise the same slot is read again as an object, for example {"a":1} becomes the
            // map a -> "1".
            if (!"null".equals(paramJson)) {
                Map<String, String> params = getParamsMap(arr.getJSONObject(argsIndex - 1));
                mNetRequestInfo.setParamMap(params);
            }

            // Index 7 is stored as a plain string, without the "null" check used on slots 6 and 8.
            mNetRequestInfo.setParamJsonObject(arr.getString(argsIndex++));
            String uploadJson = arr.getString(argsIndex++);
            if (!"null".equals(uploadJson)) {
                JSONArray uploadJsonArray = arr.getJSONArray(argsIndex - 1);
                mNetRequestInfo.setUploadJsonArray(uploadJsonArray);
            }

            mNetRequestInfo.setDownloadPath(arr.getString(argsIndex++));
            mNetRequestInfo.setDownloadName(arr.getString(argsIndex++));

            mNetRequestInfo.setContentType(arr.getString(argsIndex++));

            httpProxy(mNetRequestInfo, callbackContext, cordova);

        } catch (Exception e) {
            // The message is "Exception" joined directly to the exception text, with no separator.
            callbackContext.error("Exception" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 根据请求方式分发网络请求
     *
     * @param info            请求对象
     * @param callbackContext callbackContext
     * @param cordova         cordova
     */
    private void httpProxy(NetRequestInfo info, CallbackContext callbackContext, CordovaInterface cordova) {
        /* Get 请求 */
        if ("get".equals(info.getNetMethod().toLowerCase())) {
            // The method checks are separate ifs, but the names are distinct, so at most one
            // branch runs. A method that matches none returns without any callback.
            HttpUtil.requestGet(info, callbackContext, cordova);
        }
        /* Get 下载 */
        if ("download".equals(info.getNetMethod().toLowerCase())) {
            // Download reuses the GET call; both the path and the file name must be non-empty
            // before any request is made.
            if (TextUtils.isEmpty(info.getDownloadPath())) {
                callbackContext.error("下载请求失败，下载路径为空");
                return;
            }

            if (TextUtils.isEmpty(info.getDownloadName())) {
                callbackContext.error("下载请求失败，下载文件名称为空");
                return;
            }

            HttpUtil.requestGet(info, callbackContext, cordova);
        }
        /* Post 请求 */
        if ("post".equals(info.getNetMethod().toLowerCase())) {
            // The post mode is matched case-insensitively against "default", "json" and
            // "formdata"; the plain form-data post passes no file list.
            if ("default".equals(info.getPostMode().toLowerCase())) {
                HttpUtil.requestPostByDefault(info, callbackContext, cordova);
            }

            if ("json".equals(info.getPostMode().toLowerCase())) {
                HttpUtil.requestPostByJson(info, callbackContext, cordova);
            }

            if ("formdata".equals(info.getPostMode().toLowerCase())) {
                HttpUtil.requestPostByFormData(info, callbackContext, cordova, null);
            }
        }
        /* 上传 */
        if ("upload".equals(info.getNetMethod().toLowerCase())) {
            // getUploadFileList returns null both for a missing array and for any parse failure.
            // Either case gets the same empty-parameters error as an empty list.
            List<UploadFileInfo> mFileInfoList = getUploadFileList(info.getUploadJsonArray());
            if (mFileInfoList == null || mFileInfoList.size() == 0) {
                callbackContext.error("上传请求失败，上传参数为空");
                return;
            }

            // One entry lacking a url, key or media type rejects the whole upload before any
            // request starts.
            for (UploadFileInfo fileInfo : mFileInfoList) {
                if (TextUtils.isEmpty(fileInfo.getUploadFileUrl())
                        || TextUtils.isEmpty(fileInfo.getUploadFileKey())
                        || TextUtils.isEmpty(fileInfo.getUploadMediaType())) {
                    callbackContext.error("上传请求失败，上传参数为空");
                    return;
                }
            }

            HttpUtil.requestPostByFormData(info, callbackContext, cordova, mFileInfoList);
        }
    }

    /**
     * 解析请求参数
     *
     * @param jsonObject 请求参数
     * @return 解析后的参数Map
     */
    private Map<String, String> getParamsMap(JSONObject jsonObject) {
        // A null or empty object returns null, so the caller stores null rather than an empty map.
        if (jsonObject == null || jsonObject.length() == 0) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        String key;
        while (iterator.hasNext()) {
            try {
                key = iterator.next();
                // Every value is stored in its string form. A key whose read fails is logged and
                // skipped, and the remaining keys still load.
                params.put(key, jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * 获取上传文件参数列表
     *
     * @param jsArray 上传文件参数
     * @return 参数列表
     */
    private List<UploadFileInfo> getUploadFileList(JSONArray jsArray) {
        // Each element is itself a JSON string that is parsed separately, and empty strings are
        // skipped. optString fills an absent field with an empty string, which httpProxy then
        // rejects.
        if (jsArray == null) {
            return null;
        }

        List<UploadFileInfo> fileInfoList = new ArrayList<>();

        try {
            int len = jsArray.length();
            for (int i = 0; i < len; i++) {
                String jsonStr = jsArray.getString(i);
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    UploadFileInfo fileInfo = new UploadFileInfo();
                    fileInfo.setUploadFileUrl(jsonObject.optString("uploadFileUrl"));
                    fileInfo.setUploadFileKey(jsonObject.optString("uploadFileKey"));
                    fileInfo.setUploadMediaType(jsonObject.optString("uploadMediaType"));
                    fileInfo.setUploadBase64(jsonObject.optBoolean("isUploadBase64"));
                    fileInfo.setUploadBase64ParamName(jsonObject.optString("uploadBase64ParamName"));

                    fileInfoList.add(fileInfo);
                }
            }
        } catch (Exception e) {
            // One malformed element discards the whole list.
            return null;
        }

        return fileInfoList;
    }
}
