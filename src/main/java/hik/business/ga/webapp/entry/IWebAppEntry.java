package hik.business.ga.webapp.entry;

import android.content.Context;

import java.util.HashMap;

/**
 * 描述：轻应用模块对外入口
 */
public interface IWebAppEntry {

    /**
     * 打开轻应用
     *
     * @param webAppName 轻应用名称
     * @param pluginPath 已下载插件的路径，为空时打开内置轻应用
     * @param openType   打开方式：0 直接打开，1 按车牌号查询，2 告警详情
     * @param params     传给轻应用的参数，可为空
     */
    void gotoDownloadPlugin(Context context, String webAppName, String pluginPath, int openType,
                            HashMap<String, String> params);
}
