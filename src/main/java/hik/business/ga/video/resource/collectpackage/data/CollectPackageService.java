/*
 * Retrofit endpoints for favourites folders and their cameras. Each returns an RxJava Observable
 * that sends the request only when subscribed. Two calls read folders and paged folder contents;
 * the others create, rename and delete folders and add or remove cameras in batches.
 */
package hik.business.ga.video.resource.collectpackage.data;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.video.resource.collectpackage.bean.CollectCameraList;
import hik.business.ga.video.resource.collectpackage.bean.CollectOrgsInfo;
import hik.business.ga.video.resource.collectpackage.data.reqbean.FindFavCameraRequestBean;
import hik.business.ga.video.resource.collectpackage.data.reqbean.SaveFavGroupRequestBean;
import hik.business.ga.video.resource.organizestructure.data.source.remote.bean.ResourceList;
import hik.business.ga.video.resource.organizestructure.data.source.remote.http.reqbean.FindResourcesRequestBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：收藏夹服务：收藏夹与其中的监控点的查询和编辑
 */
public interface CollectPackageService {

    /**
     * Retrofit sends array parameters such as resTypes as one repeated query parameter per
     * element.
     */
    @GET("video/v1/fav/groups")
    Observable<BaseResponseBean<List<CollectOrgsInfo>>> findAsyncFavGroupByUser(@Query("groupId") String groupId,
                                                                               @Query("userId") String userId,
                                                                               @Query("resType") String resType,
                                                                               @Query("lang") String lang,
                                                                               @Query("resTypes") String[] resTypes);

    /**
     * Paging goes in the query string and the filter in the JSON body; the auth flag is passed
     * through as given.
     */
    @POST("video/v1/fav/resources")
    Observable<BaseResponseBean<CollectCameraList>> findFavResourceByPageAndAuth(@Query("pageNo") int pageNo,
                                                                                @Query("pageSize") int pageSize,
                                                                                @Query("auth") boolean auth,
                                                                                @Body FindFavCameraRequestBean body);

    /**
     * A general resource search, with all conditions sent in the body.
     */
    @POST("video/v1/resources")
    Observable<BaseResponseBean<ResourceList>> findResourcesByAuthSync(@Body FindResourcesRequestBean body);

    /**
     * Creating a folder sends its details as a JSON body; the response data is a string.
     */
    @POST("video/v1/fav/group/save")
    Observable<BaseResponseBean<String>> saveFavGroup(@Body SaveFavGroupRequestBean body);

    /**
     * Adds several resources of one type to one folder in a single call, with resourceIds repeated
     * in the query.
     */
    @POST("video/v1/fav/resource/add")
    Observable<BaseResponseBean<String>> batchSaveResId(@Query("groupId") String groupId,
                                                        @Query("resourceType") String resourceType,
                                                        @Query("resourceIds") String[] resourceIds);

    /**
     * Same shape as the add call, but removes the listed ids from the folder.
     */
    @POST("video/v1/fav/resource/delete")
    Observable<BaseResponseBean<String>> batchDeleteByResId(@Query("groupId") String groupId,
                                                            @Query("resourceType") String resourceType,
                                                            @Query("resourceIds") String[] resourceIds);

    @POST("video/v1/fav/group/delete")
    Observable<BaseResponseBean<String>> deleteFavGroup(@Query("groupId") String groupId);

    /**
     * Renaming sends the new name as a query parameter next to the folder id.
     */
    @POST("video/v1/fav/group/update")
    Observable<BaseResponseBean<String>> updateFavGroup(@Query("groupId") String groupId,
                                                        @Query("groupName") String groupName);
}
