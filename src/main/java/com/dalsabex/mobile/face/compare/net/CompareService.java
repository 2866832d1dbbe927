package com.dalsabex.mobile.face.compare.net;

import com.dalsabex.mobile.face.compare.bean.requestBean.CompareRequestBean;
import com.dalsabex.mobile.face.compare.bean.responseBean.OneVOneCompareResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：人脸比对接口
 */
public interface CompareService {
    /**
     * 1:1 比对
     */
    @POST("/iface/service/rs/compare/v1/oneVOne")
    Observable<OneVOneCompareResponseBean> oneVOne(@Body CompareRequestBean requestBean);
}
