/*
 * Loads face alarms page by page, querying TARGET_ALARM alarms of component iface before an end
 * time. The three search fields are shared state: a refresh clears them, searchMsg sets them, and
 * every request reads them. Paging after a search therefore stays inside the searched keyword and
 * time window. Outcomes reach IMsgListView on the main thread.
 */
package hik.business.ga.message.list.presenter;

import android.content.Context;
import android.text.TextUtils;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.net.retrofit.BaseNetObserver;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.DateUtil;
import hik.business.ga.message.list.model.MessageService;
import hik.business.ga.message.list.model.bean.MessageInfo;
import hik.business.ga.message.list.view.intrf.IMsgListView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：人脸报警列表：按结束时间与页码分页查询；刷新清除搜索条件，搜索的条件在之后的上拉加载中保留。
 * 平台不可达时提示无网络，空的下一页按 201（没有更多）回调
 */
public class FaceMsgListPresent {
    private static final int PAGE_SIZE = 10;
    /**
     * Passed as the error code when a load-more page comes back empty.
     */
    private static final int NO_DATA = 201;

    private final IMsgListView mView;
    private String mKeyWords;
    private String mStartTime;
    /**
     * Null means no search is active; load-more then uses the end time its caller gives.
     */
    private String mSearchEndTime;

    public FaceMsgListPresent(Context context, IMsgListView view) {
        mView = view;
    }

    /**
     * Same as a refresh, so any earlier search is dropped.
     */
    public void firstLoad(String endTime, int pageNo) {
        pullToRefreshMsgList(endTime, pageNo);
    }

    public void pullToRefreshMsgList(String endTime, int pageNo) {
        mKeyWords = null;
        mStartTime = null;
        mSearchEndTime = null;
        request(endTime, pageNo, true);
    }

    public void pullToLoadMoreMsgList(String endTime, int pageNo) {
        // After a search, the caller's end time is ignored in favour of the searched one.
        request(mSearchEndTime == null ? endTime : mSearchEndTime, pageNo, false);
    }

    public void searchMsg(String keyWords, String startTime, String endTime) {
        mKeyWords = keyWords;
        mStartTime = startTime;
        // An empty end time becomes the current time, fixed now so later pages keep the same upper
        // bound.
        mSearchEndTime = TextUtils.isEmpty(endTime) ? DateUtil.getTimeString(System.currentTimeMillis()) : endTime;
        // A search always starts from page 1 and replaces the list.
        request(mSearchEndTime, 1, true);
    }

    private void request(String endTime, int pageNo, final boolean refresh) {
        RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, MessageService.class)
                .getMessages("TARGET_ALARM", "iface", mKeyWords, mStartTime, endTime, pageNo, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver<>(new BaseNetCallback<List<MessageInfo>>() {
                    @Override
                    public void onStart(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(List<MessageInfo> data) {
                        // Null data becomes an empty list, so a refresh with no result still
                        // replaces the list with nothing.
                        List<MessageInfo> list = data == null ? new ArrayList<MessageInfo>() : data;
                        if (refresh) {
                            mView.refreshMsgListSuccess(list);
                        } else if (list.isEmpty()) {
                            mView.msgRequestFail(0, NO_DATA);
                        } else {
                            mView.loadMoreMsgListSuccess(list);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // "-1" is shown as no network instead of an error code.
                        if ("-1".equals(code)) {
                            mView.showNoNetWork();
                        } else {
                            mView.msgRequestFail(0, errorCode(code));
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }));
    }

    /**
     * 平台错误码（十进制或 0x 开头的十六进制）转为数字
     */
    static int errorCode(String code) {
        try {
            return Integer.decode(code);
        } catch (Exception e) {
            return -1;
        }
    }
}
