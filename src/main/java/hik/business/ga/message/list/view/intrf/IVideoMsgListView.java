/*
 * Callbacks for the video share list page. Besides list results and failures, as in the alarm list
 * view, it keeps a platform clock that is set once and then advanced by locally elapsed
 * milliseconds.
 */
package hik.business.ga.message.list.view.intrf;

import hik.business.ga.message.list.model.bean.VideoMsgInfo;

import java.util.ArrayList;

/**
 * 描述：视频分享列表页。setServerTime 设置平台时间，updateServerTime 按本机流逝的毫秒数推进它
 */
public interface IVideoMsgListView {
    void updateServerTime(long plusTime);

    void setServerTime(long time);

    void refreshMsgListSuccess(ArrayList<VideoMsgInfo.ItemInfo> list);

    void loadMoreMsgListSuccess(ArrayList<VideoMsgInfo.ItemInfo> list);

    void showNoNetWork();

    void msgRequestFail(int length, int errorCode);

    void showWaitDialog();

    void dismissWaitDialog();
}
