/*
 * Decides what happens when a home grid icon is tapped. Native menu entries open directly. A web
 * plugin opens from disk when it is downloaded and needs no update; otherwise it is queued with
 * DownloadPlugin and fetched through HomeGridModel. The download reports to DownloadPlugin's
 * listener for that plugin.
 */
package hik.business.ga.portal.main.presenter;

import android.text.TextUtils;
import android.util.Log;

import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.portal.R;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.main.DownloadPlugin;
import hik.business.ga.portal.main.HomeGridContact;
import hik.business.ga.portal.main.model.HomeGridModel;
import hik.business.ga.portal.temp.MenuTempBean;
import hik.business.ga.portal.temp.MenuTempMap;

public class HomeGridPresenter implements HomeGridContact.Presenter {

    HomeGridContact.View mView;
    HomeGridModel mModel;
    ILoginEntry entry;

    public HomeGridPresenter(HomeGridContact.View view) {
        this.mView = view;
        mModel = new HomeGridModel();
        entry = RouteManager.getInstance().getEntry(ILoginEntry.class);
    }

    @Override
    public void openApp(HomeGridIconInfo info, String url) {
        // The native check comes first, so a native entry never looks at download state.
        if (MenuTempMap.isFromNative(info.menuCode)) {
            Log.e("lh", "原生插件");
            mView.openNativePlugin(info.webAppName);
        } else {
            // A non-negative value from getPluginDownloading means a download is under way. A
            // repeat tap then only shows a wait message instead of starting a second download.
            if (DownloadPlugin.getInstance().getPluginDownloading(info.webAppName) >= 0) {
                Log.e("lh", "正在下载中");
                mView.showToast(R.string.ga_portal_downloading_pls_wait);
                return;
            }

            // 插件已经下载完成，并且不需要更新
            if (DownloadPlugin.getInstance().isDownloaded(info.webAppName) && !DownloadPlugin.getInstance().needUpdate(info.webAppName)) {
                Log.e("lh", "下载完成且不需要更新");
                goToWebPluginDownloaded(info);
            } else if (TextUtils.isEmpty(url)) {
                Log.e("lh", "url为空");
                mView.showToast(R.string.ga_portal_downloadurl_empty);
            } else {
                Log.e("lh", "下载");
                // The plugin is added to DownloadPlugin before its listener is fetched and the
                // download starts.
                DownloadPlugin.getInstance().addPluginToDownload(info);
                mModel.downloadPlugin(url, info, DownloadPlugin.getInstance().getPluginDownloadListener(info.webAppName));
            }
        }

    }

    private void goToWebPluginDownloaded(HomeGridIconInfo info) {
        if (info == null || TextUtils.isEmpty(info.webAppName))
            return;

        MenuTempBean menuTempBean = MenuTempMap.getMenuTempBean(info.webAppName);
        // A menu entry marked as local opens natively even though the plugin passed the downloaded
        // check.
        if (menuTempBean != null && menuTempBean.isFromLocal) {
            mView.openNativePlugin(info.webAppName);
            return;
        }

        String path = DownloadPlugin.getInstance().getDownloadPluginPath(info.webAppName);
        // When DownloadPlugin has no stored path, no view call is made and the tap does nothing.
        if (!TextUtils.isEmpty(path)) {
            mView.openDownloadPlugin(info.webAppName, path);
        }
    }
}
