package com.dalsabex.mobile.face.alarm.net;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.mobile.face.alarm.entry.bean.FaceMsgInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 描述：人脸告警接口
 */
public interface FaceAlarmService {
    /**
     * 按告警 ID 获取告警详情
     */
    @GET("/iface/service/rs/alarm/v1/detail")
    Observable<BaseResponseBean<FaceMsgInfo>> getAlarmDetail(@Query("alarmId") String alarmId);
}
