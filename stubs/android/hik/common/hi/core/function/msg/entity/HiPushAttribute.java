/*
 * Stand-in for the maker's platform push SDK (hik.common.hi...msg), which no registry serves: the
 * push settings HiMessagePushManager opens with (push socket address, vendor keys, the activity a
 * notification click opens, device token, channel).
 */
package hik.common.hi.core.function.msg.entity;

public class HiPushAttribute {
    private String appId;
    private String pushUrl;
    private String appKey;
    private String secretKey;
    private int timeOut;
    private boolean mipush;
    private String miActivity;
    private String deviceToken;
    private HiPushType pushType;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getPushUrl() { return pushUrl; }
    public void setPushUrl(String pushUrl) { this.pushUrl = pushUrl; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
    public int getTimeOut() { return timeOut; }
    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
    public void setMipush(boolean mipush) { this.mipush = mipush; }
    public void setMiActivity(String miActivity) { this.miActivity = miActivity; }
    public String getDeviceToken() { return deviceToken; }
    public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }
    public HiPushType getPushType() { return pushType; }
    public void setPushType(HiPushType pushType) { this.pushType = pushType; }
    /** The activity a notification click opens (read by the stand-in manager). */
    public String getMiActivity() { return miActivity; }
}
