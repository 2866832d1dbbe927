/*
 * Loads video shares in pages and keeps a running server clock. Each successful result pushes the
 * server time to the view and starts, once, a one-second interval that calls
 * updateServerTime(1000) on the main thread. mPageNo records the last page that held data.
 * detachView must be called when the view goes away: it nulls the view, which every callback
 * checks, and disposes the clock.
 */
package hik.business.ga.message.list.presenter;

import android.content.Context;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.net.retrofit.BaseNetObserver;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.message.list.model.MessageService;
import hik.business.ga.message.list.model.bean.VideoMsgInfo;
import hik.business.ga.message.list.view.intrf.IVideoMsgListView;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：视频分享列表：分页查询；每次结果带来平台时间，之后每秒把它推进一秒，用来判断分享是否已结束。
 * 平台不可达时提示无网络，空的下一页按 201（没有更多）回调
 */
public class VideoMsgPresenter {
    private static final int PAGE_SIZE = 10;
    private static final long TICK = 1000L;

    private IVideoMsgListView mView;
    /**
     * Advanced only by a non-empty later page, so after an empty page LoadMoreData asks for the
     * same page again.
     */
    private int mPageNo = 1;
    private Disposable mClock;

    public VideoMsgPresenter(Context context, IVideoMsgListView view) {
        mView = view;
    }

    public void firstLoadData() {
        request(1);
    }

    public void LoadMoreData() {
        // With page 3 loaded, this requests page 4.
        request(mPageNo + 1);
    }

    public void detachView() {
        mView = null;
        if (mClock != null) {
            mClock.dispose();
        }
    }

    private void request(final int pageNo) {
        RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, MessageService.class).getVideoShares(pageNo, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver<>(new BaseNetCallback<VideoMsgInfo>() {
                    @Override
                    public void onStart(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(VideoMsgInfo data) {
                        if (mView == null) {
                            return;
                        }
                        // Every page, not only the first, resets the server time.
                        mView.setServerTime(data.serverTime);
                        // Does nothing after the first success, because mClock is then set.
                        startClock();
                        // Page 1 is a refresh: it resets mPageNo and is passed on even when the
                        // list is empty or null.
                        if (pageNo == 1) {
                            mPageNo = 1;
                            mView.refreshMsgListSuccess(data.list);
                        } else if (data.list == null || data.list.isEmpty()) {
                            mView.msgRequestFail(0, 201);
                        } else {
                            mPageNo = pageNo;
                            mView.loadMoreMsgListSuccess(data.list);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (mView == null) {
                            return;
                        }
                        if ("-1".equals(code)) {
                            mView.showNoNetWork();
                        } else {
                            mView.msgRequestFail(0, FaceMsgListPresent.errorCode(code));
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }));
    }

    private void startClock() {
        if (mClock != null) {
            return;
        }
        // interval waits one TICK before the first emission and then emits every TICK; observeOn
        // moves each emission to the main thread. After three ticks the view has been advanced by
        // 3000 ms.
        mClock = Observable.interval(TICK, TICK, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        if (mView != null) {
                            mView.updateServerTime(TICK);
                        }
                    }
                });
    }
}
