/*
 * Retrofit interface for the blocking live-stream URL request that RealPlayModel makes; the Call
 * runs only when executed.
 */
package hik.business.ga.video.realplay.model;

import hik.business.ga.common.bean.BaseResponseBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 描述：实况取流地址服务，data 为取流地址
 */
public interface RealPlayService {

    /**
     * Trace and span ids travel as headers. RealPlayModel fills indexCode with the camera id,
     * netZoneCode with the login domain id and transmode with the camera's transport type.
     */
    @GET("video/v1/preview")
    Call<BaseResponseBean<String>> getPreviewUrl(@Header("traceId") String traceId,
                                                 @Header("spanId") String spanId,
                                                 @Query("indexCode") String indexCode,
                                                 @Query("netZoneCode") String netZoneCode,
                                                 @Query("expand") String expand,
                                                 @Query("transmode") String transmode);
}
