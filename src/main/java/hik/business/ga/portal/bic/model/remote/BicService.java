package hik.business.ga.portal.bic.model.remote;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.portal.bean.MpsAddressInfo;
import hik.business.ga.portal.bean.ProductInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 描述：平台基础信息中心（BIC）接口：服务地址、产品信息、数据字典
 */
public interface BicService {

    /**
     * 查询服务地址
     */
    @GET("/bic/service/rs/v1/serviceAddress")
    Observable<BaseResponseBean<List<MpsAddressInfo>>> getSvrAddress(@Query("systemCode") String systemCode,
                                                                     @Query("appCode") String appCode,
                                                                     @Query("pid") String pid);

    /**
     * 查询平台已部署的产品
     */
    @GET("/bic/service/rs/v1/productInfos")
    Observable<BaseResponseBean<List<ProductInfo>>> getProductInfos();

    /**
     * 查询数据字典：字典类型 -> (编码 -> 名称)
     */
    @GET("/bic/service/rs/v1/dictionaries")
    Observable<BaseResponseBean<Map<String, Map<String, String>>>> getDictionaries();
}
