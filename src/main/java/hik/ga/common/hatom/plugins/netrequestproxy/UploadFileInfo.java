/*
 * A plain mutable holder for one upload entry, filled field by field from JSON by
 * RequestManager.getUploadFileList. RequestManager rejects any entry whose url, key or media type
 * is empty. isUploadBase64 and uploadBase64ParamName are only carried here and passed on with the
 * list.
 */
package hik.ga.common.hatom.plugins.netrequestproxy;

public class UploadFileInfo {
    private String uploadFileUrl;
    private String uploadFileKey;
    private String uploadMediaType;
    /**
     * Set from the JSON key "isUploadBase64"; optBoolean leaves it false when that key is absent.
     */
    private boolean isUploadBase64;
    private String uploadBase64ParamName;

    public String getUploadFileUrl() {
        return uploadFileUrl;
    }

    public void setUploadFileUrl(String uploadFileUrl) {
        this.uploadFileUrl = uploadFileUrl;
    }

    public String getUploadFileKey() {
        return uploadFileKey;
    }

    public void setUploadFileKey(String uploadFileKey) {
        this.uploadFileKey = uploadFileKey;
    }

    public String getUploadMediaType() {
        return uploadMediaType;
    }

    public void setUploadMediaType(String uploadMediaType) {
        this.uploadMediaType = uploadMediaType;
    }

    public boolean isUploadBase64() {
        return isUploadBase64;
    }

    public void setUploadBase64(boolean uploadBase64) {
        isUploadBase64 = uploadBase64;
    }

    public String getUploadBase64ParamName() {
        return uploadBase64ParamName;
    }

    public void setUploadBase64ParamName(String uploadBase64ParamName) {
        this.uploadBase64ParamName = uploadBase64ParamName;
    }
}
