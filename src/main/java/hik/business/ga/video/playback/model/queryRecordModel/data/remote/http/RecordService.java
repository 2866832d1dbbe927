/*
 * Retrofit interface for the record query: it posts a PlaybackRequestBean with traceId and spanId
 * headers and returns a Call that must be executed or enqueued to get the RecordList wrapped in
 * BaseResponseBean.
 */
package hik.business.ga.video.playback.model.queryRecordModel.data.remote.http;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.video.playback.model.queryRecordModel.data.remote.bean.RecordList;
import hik.business.ga.video.playback.model.queryRecordModel.data.remote.http.reqbean.PlaybackRequestBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 描述：录像查询服务
 */
public interface RecordService {

    @POST("video/v1/records")
    Call<BaseResponseBean<RecordList>> getPlaybackParam(@Header("traceId") String traceId,
                                                        @Header("spanId") String spanId,
                                                        @Body PlaybackRequestBean body);
}
