package com.dalsabex.mobile.face.detect.net;

import com.dalsabex.mobile.face.detect.bean.DetectDataBean;

import hik.business.ga.common.bean.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：人脸检测接口
 */
public interface DetectService {
    /**
     * 以人脸图片（Base64，字段 picture）在人脸库中检索人员
     */
    @POST("/iface/service/rs/detect/v1/humans")
    Observable<BaseResponseBean<DetectDataBean>> detect(@Body Map<String, String> request);
}
