/*
 * Retrofit interface for the message endpoints; every response is wrapped in BaseResponseBean, and
 * the paths are relative to the base URL given when it is created.
 */
package hik.business.ga.message.list.model;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.message.list.model.bean.MessageInfo;
import hik.business.ga.message.list.model.bean.VideoMsgInfo;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 描述：消息服务：每类告警的最新一条、告警分页查询（结束时间之前，按时间倒序；可按关键字与开始时间筛选）、
 * 视频分享分页查询。时间为 ISO 8601
 */
public interface MessageService {

    @GET("message/v1/latest")
    Observable<BaseResponseBean<List<MessageInfo>>> getLatestMessages();

    @GET("message/v1/list")
    Observable<BaseResponseBean<List<MessageInfo>>> getMessages(@Query("componentType") String componentType,
                                                                @Query("componentId") String componentId,
                                                                @Query("keyWords") String keyWords,
                                                                @Query("startTime") String startTime,
                                                                @Query("endTime") String endTime,
                                                                @Query("pageNo") int pageNo,
                                                                @Query("pageSize") int pageSize);

    /**
     * Returns one page object rather than a list, so the server time arrives with the shares.
     */
    @GET("message/v1/shares")
    Observable<BaseResponseBean<VideoMsgInfo>> getVideoShares(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);
}
