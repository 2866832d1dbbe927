/*
 * Retrofit declarations for the server's mobile service. There is an app-list query and a plugin
 * version lookup, both posting JSON bodies and returning Observables of the wrapped response, plus
 * a raw file download.
 */
package hik.business.ga.portal.main.model.remote;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.portal.main.model.bean.PluginRequestBean;
import hik.business.ga.portal.main.model.remote.bean.VersionInfoBean;
import hik.business.ga.portal.main.model.remote.bean.request.QueryAppRequest;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface XmobileService {

    /**
     * 查询应用列表
     */
    @POST("/xmobile/service/rs/app/queryApp")
    Observable<BaseResponseBean<VersionInfoBean>> queryApp(@Body QueryAppRequest param);

    /**
     * 插件列表版本信息查询接口
     */
    @Headers("Content-Type: application/json")
    @POST("/xmobile/v1/frontResourcePackageService/getWepAppPluginesInfo")
    Observable<BaseResponseBean<PluginRequestBean>> getWepAppPluginesInfo(@Body PluginRequestBean pluginRequestBean);

    /**
     * 插件文件下载
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
