package hik.business.ga.login.core.view;

import hik.business.ga.login.core.bean.AppInfo;

/**
 * View side of the app update flow; LoginActivity implements it and hands itself to
 * AppVersionPresenter.
 */
public interface AppVersionView {
    /**
     * 展示APP更新弹窗
     *
     * @param newAppInfo
     */
    void showNewVersionDialog(AppInfo newAppInfo);

    /**
     * 使用网页更新APP
     *
     * @param url
     */
    void openUrl(String url);
}
