/*
 * Opens a web app in two steps. First it stores the open type and parameters as a start bundle on
 * the Hatom framework, then it launches the host activity with the app name and plugin path. The
 * bundle is shared framework state set before each launch, so every call overwrites the bundle
 * from the previous call.
 */
package hik.business.ga.webapp.implement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import hik.business.ga.webapp.entry.IWebAppEntry;
import hik.ga.common.hatom.framework.core.Hatom;
import hik.ga.common.hatom.framework.core.HatomActivity;
import hik.ga.common.hatom.framework.core.StandardActivity;

import java.util.HashMap;

/**
 * 描述：轻应用模块入口实现：把打开方式和参数放进启动参数，再打开承载轻应用的界面
 */
public class WebAppEntry implements IWebAppEntry {

    @Override
    public void gotoDownloadPlugin(Context context, String webAppName, String pluginPath, int openType,
                                   HashMap<String, String> params) {
        // 地图等轻应用通过 GetServiceAddress 读取 routeType 和 routeData
        Bundle startBundle = new Bundle();
        startBundle.putInt("routeType", openType);
        // A null params is stored as-is, so routeData may be null.
        startBundle.putSerializable("routeData", params);
        Hatom.webApp().setStartBundle(startBundle);

        // StandardActivity hosts the web app; its name and plugin path travel as intent extras.
        Intent intent = new Intent(context, StandardActivity.class);
        intent.putExtra(HatomActivity.EXTRA_WEB_APP_NAME, webAppName);
        intent.putExtra(HatomActivity.EXTRA_SOURCE_PATH, pluginPath);
        context.startActivity(intent);
    }
}
