/*
 * Fetches one alarm's detail from the platform through a Retrofit FaceAlarmService built for
 * BaseServer.SERVER_IP.
 */
package com.dalsabex.mobile.face.alarm.model;

import com.dalsabex.mobile.face.alarm.IFaceAlarmContract;
import com.dalsabex.mobile.face.alarm.net.FaceAlarmService;
import com.dalsabex.mobile.face.common.net.BaseObserver;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.mobile.face.alarm.entry.bean.FaceMsgInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：人脸告警的数据层，向平台获取告警详情
 */
public class FaceAlarmModelImpl implements IFaceAlarmContract.IFaceAlarmModel {

    @Override
    public void getAlarmDetail(String alarmId, BaseObserver<BaseResponseBean<FaceMsgInfo>> observer) {
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // observer's callbacks may touch views directly. A new service proxy is created on every
        // call.
        RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, FaceAlarmService.class)
                .getAlarmDetail(alarmId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
