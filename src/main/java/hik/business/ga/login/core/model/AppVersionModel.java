/*
 * Fetches version information about the running application from a remote app store, using its
 * package name as the app identifier. Both calls share one Retrofit service built for XML
 * responses. xmobileQueryApp posts a request body and subscribes on a new thread. requestAppStore
 * passes the package name directly and leaves scheduling to whoever subscribes.
 */
package hik.business.ga.login.core.model;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.login.core.bean.QueryAppRequest;
import hik.business.ga.login.core.bean.UpdateVersionXml;
import hik.business.ga.login.core.bean.VersionInfoBean;
import hik.business.ga.login.core.net.UPMService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class AppVersionModel {

    private final UPMService xmobileService = RetrofitCreateHelper.createXmlApi("https://app-store.example/", UPMService.class);

    public Observable<BaseResponseBean<VersionInfoBean>> xmobileQueryApp() {
        QueryAppRequest requestBean = new QueryAppRequest();
        requestBean.appID = AppUtil.getContext().getApplicationInfo().packageName;
        requestBean.os = "Android";
        // The os field is always the literal "Android", so the store only ever sees this platform.
        return xmobileService.queryApp(requestBean).subscribeOn(Schedulers.newThread());
    }


    public Observable<UpdateVersionXml> requestAppStore() {
        return xmobileService.exportApp(AppUtil.getContext().getApplicationInfo().packageName, 1);
    }
}
