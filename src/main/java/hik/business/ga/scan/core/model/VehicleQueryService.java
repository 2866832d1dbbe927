/*
 * Retrofit interface: GET ivehicle/v1/deploy/query with the plateColor and plateNo query
 * parameters, relative to the base url it is created with, returning an Observable of the wrapped
 * deploy list.
 */
package hik.business.ga.scan.core.model;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.scan.core.bean.VehicleQueryResponseBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 描述：车辆布控查询服务
 */
public interface VehicleQueryService {

    @GET("ivehicle/v1/deploy/query")
    Observable<BaseResponseBean<VehicleQueryResponseBean>> queryIvehicleByParam(@Query("plateColor") String plateColor,
                                                                               @Query("plateNo") String plateNo);
}
