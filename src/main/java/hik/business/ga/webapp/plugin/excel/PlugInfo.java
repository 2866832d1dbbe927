/*
 * Serializable record for one plugin in the app list: its package, icon and download locations,
 * version and release text, message count, list position, permission, default, installed and
 * new-version flags, resource type and owning server. It only stores values; nothing here checks
 * or derives them.
 */
package hik.business.ga.webapp.plugin.excel;

import java.io.Serializable;

public class PlugInfo implements Serializable{
    /**
     * Fixed serial version, so saved instances can still be read as long as this value is kept
     * when the fields change compatibly.
     */
    private static final long serialVersionUID = 666L;

    //保存插件logo图标数据
    private byte[] LogoBitmapData = null;
    private String PackageName;

    private String IconUrl;//Logo图标
    private String DownLoadUrl;//下载地址
    private String AppName;//插件名称
    private String AppVersionCode;//版本号
    private String AppVersionName;//版本名称
    private String AppDesrc;//应用描述
    private String AppSize;//包大小
    private String PublishTime;//发版时间
    private String UpdateInfo;//升级说明
    private long MsgNum;//消息数量
    private int PositionIndex;//位置索引
    private boolean IsHavePermission;//是否有权限
    private boolean IsDefaultPlug;//是否默认应用
    private boolean IsHaveInstalled;//是否已安装
    private boolean IsHaveNewVersion;//是否有新版本
    /**
     * Holds the int value of the ResourceType enum below (APK 0, WEB 1), not the enum itself; the
     * field and the enum share a name.
     */
    private int ResourceType;//插件类型(区分APK和WEB应用)
    private String ServerIp;//插件所属服务ip
    private String ServerPort;//插件所属服务端口

    @Override
    public String toString() {
        // Builds the text from every field through its getter; the byte array prints as its type
        // and identity hash, not its contents, so the icon bytes never appear in the output.
        return "PlugInfo {" +
                ",PackageName=" + getPackageName() +
                ",IconUrl=" + getIconUrl() +
                ",DownLoadUrl=" + getDownLoadUrl() +
                ",AppName=" + getAppName() +
                ",AppVersionCode=" + getAppVersionCode() +
                ",AppVersionName=" + getAppVersionName() +
                ",AppDesrc=" + getAppDesrc() +
                ",AppSize=" + getAppSize() +
                ",PublishTime=" + getPublishTime() +
                ",UpdateInfo=" + getUpdateInfo() +
                ",MsgNum=" + getMsgNum() +
                ",LogoBitmapData=" + getLogoBitmapData() +
                ",PositionIndex" + getPositionIndex() +
                ",IsHaveInstalled=" + getIsHaveInstalled() +
                ",IsHaveNewVersion=" + getIsHaveNewVersion() +
                ",IsDefaultPlug=" + getIsDefaultPlug() +
                ",IsHavePermission=" + getIsHavePermission() +
                ",ServerIp=" + getServerIp() +
                ",ServerPort=" + getServerPort() +
                ",ResourceType=" + getResourceType() +
                "}";
    }

    /**
     * Maps the two resource kinds to the int kept in the ResourceType field; compare
     * getResourceType() with getVal() to tell APK plugins from WEB plugins.
     */
    public enum ResourceType{
        APK(0),
        WEB(1);

        private int val;

        ResourceType(int val) {
            this.val=val;
        }

        public int getVal() {
            return val;
        }

        public void setVal(int val) {
            this.val = val;
        }
    }

    public int getResourceType() {
        return ResourceType;
    }

    public void setResourceType(int resourceType) {
        ResourceType = resourceType;
    }

    /**
     * The server is kept as separate IP and port strings, and no format is checked.
     */
    public String getServerIp() {
        return ServerIp;
    }

    public void setServerIp(String serverIp) {
        ServerIp = serverIp;
    }

    public String getServerPort() {
        return ServerPort;
    }

    public void setServerPort(String serverPort) {
        ServerPort = serverPort;
    }

    /**
     * Each boolean flag has two accessor pairs, getIsX/setIsX and isX/setX, which read and write
     * the same field, so callers may use either style.
     */
    public boolean getIsHavePermission() {
        return IsHavePermission;
    }

    public void setIsHavePermission(boolean haveper) {
        IsHavePermission = haveper;
    }

    public boolean getIsDefaultPlug() {
        return IsDefaultPlug;
    }

    public void setIsDefaultPlug(boolean isDefaultplug) {
        IsDefaultPlug = isDefaultplug;
    }

    public boolean getIsHaveInstalled() {
        return IsHaveInstalled;
    }

    public boolean isHaveNewVersion() {
        return IsHaveNewVersion;
    }

    public void setHaveNewVersion(boolean haveNewVersion) {
        IsHaveNewVersion = haveNewVersion;
    }

    public boolean isHaveInstalled() {
        return IsHaveInstalled;
    }

    public void setHaveInstalled(boolean haveInstalled) {
        IsHaveInstalled = haveInstalled;
    }

    public boolean isDefaultPlug() {
        return IsDefaultPlug;
    }

    public void setDefaultPlug(boolean defaultPlug) {
        IsDefaultPlug = defaultPlug;
    }

    public boolean isHavePermission() {
        return IsHavePermission;
    }

    public void setHavePermission(boolean havePermission) {
        IsHavePermission = havePermission;
    }

    public void setIsHaveInstalled(boolean isHaveInstalled) {
        IsHaveInstalled = isHaveInstalled;
    }

    public boolean getIsHaveNewVersion() {
        return IsHaveNewVersion;
    }

    public void setIsHaveNewVersion(boolean isHaveNewVersion) {
        IsHaveNewVersion = isHaveNewVersion;
    }

    public int getPositionIndex() {
        return PositionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        PositionIndex = positionIndex;
    }

    /**
     * Stores the array reference as given, so later changes to the caller's array show up here
     * too.
     */
    public void setLogoBitmapData(byte[] data) {
        LogoBitmapData = data;
    }

    public byte[] getLogoBitmapData() {
        return LogoBitmapData;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconurl) {
        IconUrl = iconurl;
    }

    public String getDownLoadUrl() {
        return DownLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        DownLoadUrl = downLoadUrl;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppVersionCode() {
        return AppVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        AppVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return AppVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        AppVersionName = appVersionName;
    }

    public String getAppDesrc() {
        return AppDesrc;
    }

    public void setAppDesrc(String appDesrc) {
        AppDesrc = appDesrc;
    }

    public String getAppSize() {
        return AppSize;
    }

    public void setAppSize(String appSize) {
        AppSize = appSize;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public String getUpdateInfo() {
        return UpdateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        UpdateInfo = updateInfo;
    }

    public long getMsgNum() {
        return MsgNum;
    }

    public void setMsgNum(long msgNum) {
        MsgNum = msgNum;
    }

    /**
     * Static accessor for the serial version constant above.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
