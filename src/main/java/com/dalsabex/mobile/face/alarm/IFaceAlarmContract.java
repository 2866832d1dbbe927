/*
 * Defines the view, presenter and model roles for the face alarm detail screen. The presenter's
 * subscribe either hands an already-known FaceMsgInfo to the view or asks the model to fetch it by
 * alarm ID, with startLoading and stopLoading around the fetch. The presenter's updateView
 * resolves codes to names before calling the view's updateView.
 */
package com.dalsabex.mobile.face.alarm;

import com.dalsabex.mobile.face.common.net.BaseObserver;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.mobile.face.alarm.entry.bean.FaceMsgInfo;

/**
 * 描述：人脸告警详情的 MVP 约定
 */
public interface IFaceAlarmContract {

    interface IFaceAlarmView {
        void setPresenter(IFaceAlarmPresenter presenter);

        /**
         * 显示第 position 个比中人员，省、市、县、民族为名称
         */
        void updateView(int position, String address, String province, String city, String residenceCounty, String nation);

        void parseFaceAlarmInfo(FaceMsgInfo faceMsgInfo);

        void startLoading();

        void stopLoading();
    }

    interface IFaceAlarmPresenter {
        void subscribe();

        void unsubscribe();

        /**
         * 省、市、县、民族编码转换为名称后交给界面
         */
        void updateView(int position, String address, String province, String city, String residenceCounty, String nation);
    }

    interface IFaceAlarmModel {
        /**
         * Delivers the result through the observer rather than returning it. The observer also
         * receives the Disposable, so the caller can cancel the request.
         */
        void getAlarmDetail(String alarmId, BaseObserver<BaseResponseBean<FaceMsgInfo>> observer);
    }
}
