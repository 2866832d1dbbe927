/*
 * Retrofit declarations for the video resource endpoints, each wrapping its payload in
 * BaseResponseBean. The Observable methods do nothing until subscribed. The Call methods block the
 * thread that executes them, so they belong off the main thread.
 */
package hik.business.ga.video.resource.organizestructure.data.source.remote.http;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.video.resource.organizestructure.data.source.remote.bean.ResourceList;
import hik.business.ga.video.resource.organizestructure.data.source.remote.bean.ResourceOrgTree;
import hik.business.ga.video.resource.organizestructure.data.source.remote.bean.ResourceOrgs;
import hik.business.ga.video.resource.organizestructure.data.source.remote.http.reqbean.FindOrgTreeRequestBean;
import hik.business.ga.video.resource.organizestructure.data.source.remote.http.reqbean.FindResourcesRequestBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：视频资源服务：组织树、控制单元、监控点、监控点权限
 */
public interface ResourceOrgsService {

    /**
     * Lists the child control units of parentIndexCode within one tree; Retrofit sends each
     * authCodes element as a repeated authCodes query parameter.
     */
    @GET("video/v1/orgs")
    Observable<BaseResponseBean<List<ResourceOrgs>>> findAsyncOrgsByAuth(@Query("userId") String userId,
                                                                        @Query("resType") String resType,
                                                                        @Query("treeCode") String treeCode,
                                                                        @Query("parentIndexCode") String parentIndexCode,
                                                                        @Query("authCodes") String[] authCodes);

    /**
     * userId goes in the query while the tree filter travels in the JSON body.
     */
    @POST("video/v1/trees")
    Observable<BaseResponseBean<List<ResourceOrgTree>>> findOrgTreesByAuthAndParam(@Query("userId") String userId,
                                                                                  @Body FindOrgTreeRequestBean body);

    /**
     * All filters and paging travel in the body, so this POST carries no query parameters.
     */
    @POST("video/v1/resources")
    Observable<BaseResponseBean<ResourceList>> findResourcesByAuth(@Body FindResourcesRequestBean body);

    /**
     * Returns the permission codes the user holds on one resource in one tree.
     */
    @GET("video/v1/auths")
    Observable<BaseResponseBean<String[]>> getAuthsByResourceIndexCode(@Query("userId") String userId,
                                                                      @Query("resType") String resType,
                                                                      @Query("treeCode") String treeCode,
                                                                      @Query("indexCode") String indexCode);

    /**
     * Same endpoint as above as a blocking Call, with traceId and spanId sent as request headers.
     */
    @GET("video/v1/auths")
    Call<BaseResponseBean<String[]>> getAuthsByResourceIndexCodeSync(@Header("traceId") String traceId,
                                                                    @Header("spanId") String spanId,
                                                                    @Query("userId") String userId,
                                                                    @Query("resType") String resType,
                                                                    @Query("treeCode") String treeCode,
                                                                    @Query("indexCode") String indexCode);

    /**
     * Blocking lookup of one resource by index code, returning a single Resource rather than a
     * page.
     */
    @GET("video/v1/resource")
    Call<BaseResponseBean<ResourceList.Resource>> findResourcesSync(@Query("userId") String userId,
                                                                  @Query("resType") String resType,
                                                                  @Query("treeCode") String treeCode,
                                                                  @Query("indexCode") String indexCode);
}
