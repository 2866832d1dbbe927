/*
 * Drives the alarm detail screen. The constructor registers the presenter with the view, subscribe
 * shows the detail, and updateView fills in the selected person's place and nation names. Every
 * request it starts goes into one CompositeDisposable, so unsubscribe cancels both a pending
 * detail fetch and any pending name lookups. Because clear leaves the container usable, the same
 * presenter can subscribe again afterwards.
 */
package com.dalsabex.mobile.face.alarm.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalsabex.mobile.face.alarm.IFaceAlarmContract;
import com.dalsabex.mobile.face.alarm.R;
import com.dalsabex.mobile.face.alarm.model.FaceAlarmModelImpl;
import com.dalsabex.mobile.face.common.net.BaseObserver;
import com.dalsabex.mobile.face.common.util.DataDictUtils;
import com.dalsabex.mobile.face.common.util.ToastUtils;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.mobile.face.alarm.entry.bean.FaceMsgInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * 描述：人脸告警详情：已有告警信息时直接显示，只有告警 ID 时先向平台获取；切换人员时把省、市、县、民族编码
 * 转换为名称
 */
public class FaceAlarmPresenterImpl implements IFaceAlarmContract.IFaceAlarmPresenter {

    private final IFaceAlarmContract.IFaceAlarmView view;
    private final Context context;
    private final String faceAlarmId;
    private final FaceMsgInfo faceMsgInfo;
    private final IFaceAlarmContract.IFaceAlarmModel model = new FaceAlarmModelImpl();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public FaceAlarmPresenterImpl(IFaceAlarmContract.IFaceAlarmView view, Context context, String faceAlarmId,
                                  FaceMsgInfo faceMsgInfo, String from) {
        this.view = view;
        this.context = context;
        this.faceAlarmId = faceAlarmId;
        this.faceMsgInfo = faceMsgInfo;
        // Initialises the toast helper here because both failure paths in subscribe and the
        // request observer show toasts.
        ToastUtils.init(context);
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {
        // A FaceMsgInfo given at construction wins over the alarm ID, so no request is made when
        // both are present.
        if (null != faceMsgInfo) {
            view.parseFaceAlarmInfo(faceMsgInfo);
            return;
        }
        // With neither a detail nor an ID there is nothing to load. Only a failure toast is shown,
        // and the loading indicator is never started.
        if (TextUtils.isEmpty(faceAlarmId)) {
            ToastUtils.show(R.string.ga_face_alarm_load_failed);
            return;
        }
        // Started before the request. BaseObserver's finishLoading stops it exactly once, on
        // success, error or completion.
        view.startLoading();
        model.getAlarmDetail(faceAlarmId, new BaseObserver<BaseResponseBean<FaceMsgInfo>>() {
            @Override
            public void finishLoading() {
                view.stopLoading();
            }

            @Override
            public void onServerHandle(BaseResponseBean<FaceMsgInfo> response) {
                // Only code "0" with non-null data counts as success. Otherwise the server's
                // message is shown, falling back to the generic load-failed text when that message
                // is empty.
                if ("0".equals(response.code) && null != response.data) {
                    view.parseFaceAlarmInfo(response.data);
                } else {
                    ToastUtils.show(TextUtils.isEmpty(response.msg) ? context.getString(R.string.ga_face_alarm_load_failed) : response.msg);
                }
            }

            @Override
            public void showError(String error) {
                // Network or parse failures arrive here as BaseObserver's fixed request-failed
                // text, not as the exception message.
                ToastUtils.show(error);
            }

            @Override
            public void getCancelObj(Disposable d) {
                // Registering the Disposable lets unsubscribe cancel a request that is still in
                // flight.
                compositeDisposable.add(d);
            }
        });
    }

    @Override
    public void unsubscribe() {
        compositeDisposable.clear();
    }

    @Override
    public void updateView(final int position, final String address, final String province, final String city,
                           final String residenceCounty, final String nation) {
        // The four lookups are blocking network calls, so they run together on the io scheduler
        // and reach the view on the main thread. DataDictUtils never returns null, so names always
        // holds four entries, and a failed lookup shows the unknown text. Each call is independent
        // and carries its own position through to the view.
        compositeDisposable.add(Observable.fromCallable(new Callable<String[]>() {
            @Override
            public String[] call() {
                return new String[]{DataDictUtils.getProvinceOrCitySync(context, province),
                        DataDictUtils.getProvinceOrCitySync(context, city),
                        DataDictUtils.getProvinceOrCitySync(context, residenceCounty),
                        DataDictUtils.getNationSync(context, nation)};
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] names) {
                        view.updateView(position, address, names[0], names[1], names[2], names[3]);
                    }
                }));
    }
}
