/*
 * Holds the current platform address, user name and network id, with defaults of an empty address
 * and network id 1.
 */
package hik.business.ga.video.bean;

/**
 * 描述：当前平台信息：平台地址、登录用户名、网域编号
 */
public class ServerInfo {
    private String userName;
    private String mspAddr = "";
    private int appNetID = 1;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMspAddr() {
        return mspAddr;
    }

    public void setMspAddr(String mspAddr) {
        // Null becomes an empty string, so getMspAddr never returns null.
        this.mspAddr = mspAddr == null ? "" : mspAddr;
    }

    public int getAppNetID() {
        return appNetID;
    }

    public void setAppNetID(int appNetID) {
        this.appNetID = appNetID;
    }
}
