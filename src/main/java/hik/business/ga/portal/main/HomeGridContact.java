/*
 * Contract for the home menu grid: the presenter's openApp handles a clicked icon and a download
 * url, and answers through the view by opening a native module or a downloaded plugin, or by
 * showing a toast.
 */
package hik.business.ga.portal.main;

import hik.business.ga.portal.bean.HomeGridIconInfo;

/**
 * 描述：首页菜单 grid 的 View 与 Presenter 约定
 */
public interface HomeGridContact {

    interface View {
        /**
         * 打开原生模块
         */
        void openNativePlugin(String webAppName);

        /**
         * 打开已下载的插件
         */
        void openDownloadPlugin(String pluginName, String pluginPath);

        void showToast(int resId);
    }

    interface Presenter {
        /**
         * 点击菜单：打开模块或插件，插件未下载时从 url 下载
         */
        void openApp(HomeGridIconInfo info, String url);
    }
}
