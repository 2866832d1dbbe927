/*
 * Callback contract for a view that shows a new-version dialog and opens URLs.
 */
package hik.business.ga.portal.main.views.intrf;

import hik.business.ga.portal.main.model.remote.bean.AppInfo;

public interface AppVersionView {
    void showNewVersionDialog(AppInfo appInfo);

    void openUrl(String url);
}
