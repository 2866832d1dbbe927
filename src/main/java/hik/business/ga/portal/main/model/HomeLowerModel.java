/*
 * Sends a plugin request body to the current server and asks for version and download details. A
 * BaseNetObserver wraps the caller's callback to deliver the result. The request runs on a new
 * thread and the callback runs on the Android main thread, so callers can update views directly.
 */
package hik.business.ga.portal.main.model;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.net.retrofit.BaseNetObserver;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.portal.main.model.bean.PluginRequestBean;
import hik.business.ga.portal.main.model.remote.XmobileService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomeLowerModel {
    private static final String PLUGIN_FILE = "plugin";

    public void getWepAppPluginesInfo(PluginRequestBean pluginRequestBean, BaseNetCallback<PluginRequestBean> callback) {
        XmobileService xmobileService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, XmobileService.class);
        xmobileService.getWepAppPluginesInfo(pluginRequestBean)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver(callback));
    }

}
