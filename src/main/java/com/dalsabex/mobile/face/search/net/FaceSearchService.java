package com.dalsabex.mobile.face.search.net;

import com.dalsabex.mobile.face.search.bean.SearchResultBean;
import com.dalsabex.mobile.face.search.entry.bean.SearchInfoBean;

import hik.business.ga.common.bean.BaseResponseBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：人脸检索接口
 */
public interface FaceSearchService {
    /**
     * 按姓名（searchType 1）或身份证号（searchType 2）检索人员
     */
    @POST("/iface/service/rs/search/v1/humans")
    Observable<BaseResponseBean<ArrayList<SearchResultBean>>> search(@Body SearchInfoBean searchInfo);
}
