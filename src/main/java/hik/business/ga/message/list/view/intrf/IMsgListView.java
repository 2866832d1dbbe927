/*
 * Callbacks a presenter drives on an alarm list page: refresh and load-more results, one message's
 * detail, no network, request failures, and a wait dialog around requests.
 */
package hik.business.ga.message.list.view.intrf;

import hik.business.ga.message.list.model.bean.MessageInfo;

import java.util.List;

/**
 * 描述：告警消息列表页。msgRequestFail 的 errorCode 为 201 表示没有（更多）数据，length 为本次得到的条数
 */
public interface IMsgListView {
    void refreshMsgListSuccess(List<MessageInfo> infoList);

    void loadMoreMsgListSuccess(List<MessageInfo> infoList);

    void showMsgDetailSuccess(MessageInfo info);

    void showNoNetWork();

    void msgRequestFail(int length, int errorCode);

    void showWaitDialog();

    void dismissWaitDialog();
}
