/*
 * Builds an XML-decoding Retrofit client for the app store once per model instance. It exposes one
 * Observable that asks for the version record of the running application's package.
 */
package hik.business.ga.portal.main.model;

import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.portal.main.model.remote.AppStoreService;
import hik.business.ga.portal.main.model.remote.bean.UpdateVersionXml;

import io.reactivex.Observable;

public class AppVersionModel {
    private final AppStoreService appStoreService;

    public AppVersionModel() {
        appStoreService = RetrofitCreateHelper.createXmlApi("https://appstore.example/", AppStoreService.class);
    }

    /**
     * 获取AppStore 检查版本信息
     */
    public Observable<UpdateVersionXml> requestAppStore() {
        // The application's package name is sent as the appID query. Nothing is sent until the
        // caller subscribes.
        return appStoreService.exportApp(AppUtil.getContext().getApplicationInfo().packageName, 1);
    }
}
