/*
 * Declares the blocking dictionary lookup. The dictionary type fills the path segment, the code
 * goes in the query, and the name comes back as the response data.
 */
package com.dalsabex.mobile.face.common.net;

import hik.business.ga.common.bean.BaseResponseBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 描述：数据字典接口，按字典类型（region 行政区划、nation 民族）和编码取名称
 */
public interface DictService {

    @GET("/iface/service/rs/dict/v1/{type}")
    Call<BaseResponseBean<String>> getName(@Path("type") String type, @Query("code") String code);
}
