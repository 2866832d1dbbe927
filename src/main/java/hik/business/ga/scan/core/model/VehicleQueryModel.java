/*
 * Sends the plate query on the io scheduler and delivers the outcome on the main thread through
 * one callback: onResult for response code "0", onError with the server's code and message
 * otherwise, or code "-1" with a local message when the request itself fails. onFinish follows in
 * either case.
 */
package hik.business.ga.scan.core.model;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.scan.R;
import hik.business.ga.scan.core.bean.VehicleQueryResponseBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：按车牌颜色和车牌号向平台查询车辆布控信息，结果在主线程回调，之后总会回调 onFinish
 */
public class VehicleQueryModel {
    private final VehicleQueryCallback mCallback;

    public VehicleQueryModel(VehicleQueryCallback callback) {
        mCallback = callback;
    }

    public void queryIvehicleByParam(String plateColor, String plateNo) {
        // A new API instance is created for each call, against BaseServer.SERVER_IP.
        RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, VehicleQueryService.class)
                .queryIvehicleByParam(plateColor, plateNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponseBean<VehicleQueryResponseBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponseBean<VehicleQueryResponseBean> bean) {
                        // Only the string code "0" counts as success; data is passed on as it is.
                        if ("0".equals(bean.code)) {
                            mCallback.onResult(bean.data);
                        } else {
                            mCallback.onError(bean.code, bean.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse failures share the fixed code "-1"; onFinish is called
                        // here because onComplete does not follow an error in RxJava.
                        mCallback.onError("-1", AppUtil.getContext().getString(R.string.ga_scan_inquiry_failed));
                        mCallback.onFinish();
                    }

                    @Override
                    public void onComplete() {
                        // Comes after onNext on a normal stream, so onFinish follows onResult or
                        // the server's onError.
                        mCallback.onFinish();
                    }
                });
    }

    /**
     * Every method runs on the main thread, and each query ends with exactly one onFinish.
     */
    public interface VehicleQueryCallback {
        void onResult(VehicleQueryResponseBean responseBean);

        void onError(String code, String msg);

        void onFinish();
    }
}
