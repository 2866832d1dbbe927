/*
 * Retrofit definition of the alarm detail request: a GET whose eventId query carries the message
 * id.
 */
package hik.business.ga.video.msg.detail.model;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.video.msg.detail.model.bean.DeviceMsgDetailInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 描述：告警详情服务
 */
public interface MsgDetailService {

    @GET("video/v1/alarm/detail")
    Observable<BaseResponseBean<DeviceMsgDetailInfo>> getMsgDetail(@Query("eventId") String eventId);
}
