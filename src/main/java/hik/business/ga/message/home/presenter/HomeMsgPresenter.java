/*
 * Fetches the latest alarms once per requestMessages call and reports the outcome to the
 * Contract.View. The request runs on the io scheduler, and the callbacks run on the main thread,
 * so view methods are only called from the UI thread. Every outcome hides the loading view first.
 * Data goes to loadList, while a null or empty list or a failure shows the empty layout.
 */
package hik.business.ga.message.home.presenter;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.net.retrofit.BaseNetObserver;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.message.home.Contract;
import hik.business.ga.message.list.model.MessageService;
import hik.business.ga.message.list.model.bean.MessageInfo;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：首页最新告警：向平台请求每类告警的最新一条，有则显示卡片，没有或失败显示空视图
 */
public class HomeMsgPresenter implements Contract.Presenter {
    private final Contract.View mView;

    public HomeMsgPresenter(Contract.View view) {
        mView = view;
    }

    @Override
    public void requestMessages() {
        RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, MessageService.class).getLatestMessages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver<>(new BaseNetCallback<List<MessageInfo>>() {
                    @Override
                    public void onStart(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(List<MessageInfo> data) {
                        mView.hideLoadingView();
                        // Null and empty are both treated as no alarms.
                        if (data == null || data.isEmpty()) {
                            mView.showEmptyLayout();
                        } else {
                            mView.hideEmptyLayout();
                            mView.loadList(data);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        mView.hideLoadingView();
                        mView.showEmptyLayout();
                    }

                    @Override
                    public void onFinish() {
                    }
                }));
    }
}
