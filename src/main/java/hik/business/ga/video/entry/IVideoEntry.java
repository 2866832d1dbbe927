package hik.business.ga.video.entry;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 *
 *功能描述:实况主页入口，其他应用需要跳到实况主页或特定视频窗口只能通过此接口。
 *
 */

public interface IVideoEntry {
    /**
     * 视频主页入口方法
     * @param context 上下文
     */
    void gotoVideoActivity(@NonNull Context context);

    /**
     * 启动视频实况界面
     * @param context 上下文
     * @param cameraId 监控点编号
     * @param cameraName 监控点名称
     */
    void gotoVideoLive(@NonNull Context context,
                        @NonNull String cameraId,
                        @NonNull String cameraName);
    /**
     * 启动视频实况界面
     * @param context               上下文
     * @param cameraId             监控点编号
     * @param cameraName           监控点名称
     * @param isShare              是否是共享监控点
     * @param serverTime           服务器时间
     * @param endTime              监控点失效时间
     */
    void gotoVideoLive(@NonNull Context context, @NonNull String cameraId, @NonNull String cameraName,
                       boolean isShare, long serverTime, long endTime);

    /**
     * 启动视频回放
     * @param context 上下文
     * @param cameraId 监控点编号
     * @param time 需要回放的时间
     */
    void gotoVideoPlayback(@NonNull Context context,
                           @NonNull String cameraId,
                           @NonNull Long time);

    /**
     * 跳转到监控点搜索
     * @param context 上下文
     * @param searchKey 搜索关键字
     */
    void gotoDeviceSearch(@NonNull Context context, String searchKey);

    /**
     * 启动设备消息的消息详情界面
     * @param context 上下文
     * @param msgId 消息ID
     */
    void gotoDeviceMsgDetail(@NonNull Context context, @NonNull String msgId);

    /**
     * 启动智能消息的消息详情界面
     * @param context 上下文
     * @param msgId 消息ID
     */
    void gotoSmartMsgDetail(@NonNull Context context, @NonNull String msgId);
}
