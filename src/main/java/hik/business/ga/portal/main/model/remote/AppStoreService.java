/*
 * Retrofit declaration of the app store's version export endpoint. appID and platform become query
 * parameters, and the parsed XML update record comes back as an Observable.
 */
package hik.business.ga.portal.main.model.remote;

import hik.business.ga.portal.main.model.remote.bean.UpdateVersionXml;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppStoreService {

    @GET("/api/1.0/exportApp")
    Observable<UpdateVersionXml> exportApp(@Query("appID") String appID, @Query("platform") int platform);
}
