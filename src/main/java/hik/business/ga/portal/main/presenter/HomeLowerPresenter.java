/*
 * Builds the home page plugin list from the logged-in user's menu and adds server-side download
 * URLs, ids and update flags. getWepAppPluginesInfo calls menuToPlugin twice: once with display
 * fields kept for the view, and once with only names and ids as the request body. On success, the
 * server entries are merged into the display list by webAppName, and those flagged for update go
 * to DownloadPlugin. On success or failure, the view always gets the display list.
 */
package hik.business.ga.portal.main.presenter;

import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.login.entry.bean.MenuResponseBean;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.main.DownloadPlugin;
import hik.business.ga.portal.main.HomeLowerContact;
import hik.business.ga.portal.main.model.HomeLowerModel;
import hik.business.ga.portal.main.model.bean.PluginRequestBean;
import hik.business.ga.portal.temp.MenuTempMap;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeLowerPresenter implements HomeLowerContact.Presenter {
    HomeLowerContact.View mView;
    HomeLowerModel mModel;
    ILoginEntry entry;

    public HomeLowerPresenter(HomeLowerContact.View view) {
        this.mView = view;
        mModel = new HomeLowerModel();
        entry = RouteManager.getInstance().getEntry(ILoginEntry.class);
    }

    @Override
    public void getWepAppPluginesInfo() {
        PluginRequestBean pluginRequestBean = menuToPlugin(true);
        // With no menu, menuToPlugin returns null, and that becomes an empty list so the view
        // still has something to show.
        final List<HomeGridIconInfo> requestList = pluginRequestBean == null ? new ArrayList<HomeGridIconInfo>() : pluginRequestBean.webAppList;
        // 查询插件下载地址与版本，失败时按菜单显示
        mModel.getWepAppPluginesInfo(menuToPlugin(false), new BaseNetCallback<PluginRequestBean>() {
            @Override
            public void onStart(Disposable d) {
            }

            @Override
            public void onSuccess(PluginRequestBean data) {
                if (data != null && data.webAppList != null) {
                    addDownloadInfo(requestList, data.webAppList);
                    List<HomeGridIconInfo> needUpdate = new ArrayList<>();
                    for (HomeGridIconInfo info : data.webAppList) {
                        // updateCode 1 marks a plugin as needing an update. All such entries go in
                        // one call, and an empty list is passed when none qualify.
                        if (info.updateCode == 1) {
                            needUpdate.add(info);
                        }
                    }
                    DownloadPlugin.getInstance().putAllNeedUpdatePlugins(needUpdate);
                }
                // This runs after merging, so the view sees the server's URLs and ids. With a null
                // body or list, it shows the menu-only entries.
                mView.showFragmentPages(requestList);
            }

            @Override
            public void onFail(String code, String msg) {
                mView.showFragmentPages(requestList);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 获取插件信息(设置跳转、版本id)
     *
     * @param isShowMenu 是否同时设置名称、菜单码等跳转信息
     */
    private PluginRequestBean menuToPlugin(boolean isShowMenu) {
        // The list from getMenu is filtered in place by the iterator below. Every non-null item
        // whose menu code is not in the grid map is removed.
        List<MenuResponseBean> menuList = entry.getMenu();
        if (menuList == null) {
            return null;
        }

        for (Iterator<MenuResponseBean> iterator = menuList.iterator(); iterator.hasNext(); ) {
            MenuResponseBean menuItemResBean = iterator.next();
            if (menuItemResBean != null && !MenuTempMap.isInGrid(menuItemResBean.menuCode)) {
                iterator.remove();
            }
        }

        PluginRequestBean pluginRequestBean = new PluginRequestBean();
        DownloadPlugin downloadPlugin = DownloadPlugin.getInstance();
        // When no menu item survives the filter, the bean is returned with webAppList left unset.
        if (menuList.size() > 0) {
            pluginRequestBean.webAppList = new ArrayList<>();
            int menuSize = menuList.size();

            for (int i = 0; i < menuSize; i++) {
                HomeGridIconInfo requestInfo = new HomeGridIconInfo();

                String menuCode = menuList.get(i).menuCode;
                requestInfo.webAppName = MenuTempMap.getWebAppName(menuCode);
                // The id comes from DownloadPlugin's record for this web app name.
                requestInfo.id = downloadPlugin.getPluginId(requestInfo.webAppName);

                // 仅在需要时才设置跳转等信息
                if (isShowMenu) {
                    requestInfo.webName = MenuTempMap.getAppName(menuCode);
                    requestInfo.menuCode = menuCode;
                    requestInfo.isFromLocal = MenuTempMap.isFromNative(menuCode);
                }
                pluginRequestBean.webAppList.add(requestInfo);
            }
        }

        return pluginRequestBean;
    }

    /**
     * 为列表中同名的插件补充下载地址、更新码和版本id
     *
     * @param webAppList  pluginRequestBean中的列表
     * @param downloadApp 与pluginRequestBean中的列表对应的
     */
    private void addDownloadInfo(List<HomeGridIconInfo> webAppList, List<HomeGridIconInfo> downloadApp) {
        if (webAppList == null || downloadApp == null)
            return;

        int webAppSize = webAppList.size();
        int downSize = downloadApp.size();

        // Every server entry is compared with every menu entry by webAppName, so duplicate names
        // in the menu all get the same values. For example, 3 server entries and 5 menu entries
        // make 15 comparisons. Menu entries with no match keep the id set in menuToPlugin and get
        // no download URL.
        for (int i = 0; i < downSize; i++) {
            HomeGridIconInfo downInfo = downloadApp.get(i);
            for (int j = 0; j < webAppSize; j++) {
                HomeGridIconInfo webInfo = webAppList.get(j);
                if (downInfo.webAppName.equals(webInfo.webAppName)) {
                    webInfo.downloadUrl = downInfo.downloadUrl;
                    webInfo.updateCode = downInfo.updateCode;
                    // The server's id replaces the one read from DownloadPlugin in menuToPlugin.
                    webInfo.id = downInfo.id;
                }
            }
        }
    }
}
