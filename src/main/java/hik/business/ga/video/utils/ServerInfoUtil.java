/*
 * Keeps one process-wide ServerInfo built from the saved platform address and the logged-in user.
 * setServerInfo reads the login entry, so it must run after login. getServerInfo returns null
 * before the first set and after clearServerInfo.
 */
package hik.business.ga.video.utils;

import android.content.Context;
import android.text.TextUtils;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.video.bean.ServerInfo;

/**
 * 描述：当前平台信息，由登录信息生成（平台地址、用户名、网域）
 */
public class ServerInfoUtil {
    /**
     * Replaced as a whole on each set and never changed in place.
     */
    private static ServerInfo sServerInfo;

    public static void setServerInfo(Context context) {
        ILoginEntry loginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        ServerInfo serverInfo = new ServerInfo();
        // Falls back to BaseServer.SERVER_IP when no address is saved under SP_ADDRESS.
        serverInfo.setMspAddr(SharePrefenceUtil.getValue(context, "SP_ADDRESS", BaseServer.SERVER_IP));
        serverInfo.setUserName(loginEntry.getUserInfo().getUserName());
        String domainId = loginEntry.getDomainId();
        // The network id is set only for a non-empty, all-digit domain id; otherwise it is left
        // unset, and a digit string beyond the int range would make parseInt throw.
        if (!TextUtils.isEmpty(domainId) && TextUtils.isDigitsOnly(domainId)) {
            serverInfo.setAppNetID(Integer.parseInt(domainId));
        }
        sServerInfo = serverInfo;
    }

    public static ServerInfo getServerInfo() {
        return sServerInfo;
    }

    public static void clearServerInfo() {
        sServerInfo = null;
    }
}
