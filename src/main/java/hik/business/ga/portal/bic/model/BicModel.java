/*
 * Wraps the BicService calls. Each method builds a Retrofit service for BaseServer.SERVER_IP, runs
 * the request on the io scheduler and delivers the result on the Android main thread through
 * BaseNetObserver. The address and product queries adapt BaseNetCallback to the module's own
 * callbacks through SimpleCallback. The product query saves the DST flag before the caller hears
 * of success. The dictionary query passes the caller's callback straight through.
 */
package hik.business.ga.portal.bic.model;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.net.retrofit.BaseNetObserver;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.portal.bean.MpsAddressInfo;
import hik.business.ga.portal.bean.ProductInfo;
import hik.business.ga.portal.bic.model.remote.BicService;
import hik.business.ga.portal.callback.ProductInfosCallback;
import hik.business.ga.portal.callback.SvrAddressCallback;
import hik.business.ga.portal.dst.DSTModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 描述：BIC 查询：服务地址、产品信息（同时更新 DST 开关）、数据字典，结果在主线程回调
 */
public class BicModel {

    /**
     * A new service is built on each request; nothing is cached between calls.
     */
    private BicService service() {
        return RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, BicService.class);
    }

    public void getSvrAddress(String systemCode, String appCode, String pid, final SvrAddressCallback callback) {
        service().getSvrAddress(systemCode, appCode, pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver<>(new SimpleCallback<List<MpsAddressInfo>>() {
                    @Override
                    public void onSuccess(List<MpsAddressInfo> data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        callback.onError(code, msg);
                    }
                }));
    }

    public void getProductInfos(final ProductInfosCallback callback) {
        service().getProductInfos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver<>(new SimpleCallback<List<ProductInfo>>() {
                    @Override
                    public void onSuccess(List<ProductInfo> data) {
                        // Saved before the callback runs, so a caller reading getDstOpen inside
                        // onSuccess sees the new value.
                        DSTModel.getInstance().saveProductInfos(data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        callback.onError(code, msg);
                    }
                }));
    }

    /**
     * The caller receives the full callback, onStart and onFinish included, unlike the other two
     * queries.
     */
    public void getDictionaries(BaseNetCallback<Map<String, Map<String, String>>> callback) {
        service().getDictionaries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver<>(callback));
    }

    /**
     * Gives empty onStart and onFinish so the adapters above only implement success and failure;
     * the Disposable is ignored.
     */
    private abstract static class SimpleCallback<T> implements BaseNetCallback<T> {
        @Override
        public void onStart(Disposable disposable) {
        }

        @Override
        public void onFinish() {
        }
    }
}
