/*
 * Reports whether a web app name appears in the permitted plugin list held by the DownloadPlugin
 * singleton, by scanning that list for an exact, case-sensitive match.
 */
package hik.business.ga.portal.util;

import android.support.annotation.NonNull;

import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.main.DownloadPlugin;

import java.util.List;

/**
 * @description:
 * 判断是否拥有某个模块的权限
 */
public class ModulePermissionUtil {
    /**
     * 根据模块的webAppName 判断是否拥有该模块权限
     */
    public static boolean hasPermissionToModule(@NonNull String webAppName) {
        boolean result = false;
        List<HomeGridIconInfo> permissionPluginList= DownloadPlugin.getInstance().getPermissionPluginList();
        for(HomeGridIconInfo plugin: permissionPluginList) {
            // The loop does not stop at the first match, so duplicate entries give the same
            // answer, and an empty list gives false.
            if(webAppName.equals(plugin.webAppName)) {
                result =true;
            }
        }
        return  result;
    }
}
