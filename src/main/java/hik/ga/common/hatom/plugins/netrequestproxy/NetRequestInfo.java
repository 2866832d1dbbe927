/*
 * Parameters of one network request from an H5 page, filled through setters and read by HttpUtil.
 * netMethod chooses between a file download and a string reply. paramMap feeds the GET query, the
 * form body and the multipart text fields. paramJsonObject is the JSON body. downloadPath and
 * downloadName are used only for downloads, and contentType overrides the default type. String
 * fields may hold the text "null" rather than null, so readers check for both.
 */
package hik.ga.common.hatom.plugins.netrequestproxy;

import java.util.Map;

import org.json.JSONArray;

/**
 * 描述：H5 页面发起的一次网络请求；字符串参数为 JSON null 时为 "null"
 */
public class NetRequestInfo {
    private String url;
    /**
     * True makes HttpUtil call RetrofitCreateHelper.trustAll on the client builder.
     */
    private boolean isHttps;
    /** 超时时间，毫秒；不大于 0 时使用默认值 */
    private int timeOut;
    /**
     * Sent in the Token header when set.
     */
    private String token;
    /** get、download、post、upload */
    private String netMethod;
    /** default、json、formdata */
    private String postMode;
    /**
     * May be null; every builder in HttpUtil checks for null and then adds no parameters.
     */
    private Map<String, String> paramMap;
    private String paramJsonObject;
    private JSONArray uploadJsonArray;
    private String downloadPath;
    private String downloadName;
    private String contentType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isHttps() {
        return isHttps;
    }

    public void setHttps(boolean https) {
        isHttps = https;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNetMethod() {
        return netMethod;
    }

    public void setNetMethod(String netMethod) {
        this.netMethod = netMethod;
    }

    public String getPostMode() {
        return postMode;
    }

    public void setPostMode(String postMode) {
        this.postMode = postMode;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public String getParamJsonObject() {
        return paramJsonObject;
    }

    public void setParamJsonObject(String paramJsonObject) {
        this.paramJsonObject = paramJsonObject;
    }

    public JSONArray getUploadJsonArray() {
        return uploadJsonArray;
    }

    public void setUploadJsonArray(JSONArray uploadJsonArray) {
        this.uploadJsonArray = uploadJsonArray;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getDownloadName() {
        return downloadName;
    }

    public void setDownloadName(String downloadName) {
        this.downloadName = downloadName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
