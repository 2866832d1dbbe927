/*
 * Requests one alarm detail by message id and reports the outcome to a SmartMsgContract view. It
 * shows the loading dialog first and runs the call on an io thread. Back on the main thread it
 * hides the dialog and shows either the detail or a toast.
 */
package hik.business.ga.video.msg.detail.presenter;

import android.content.Context;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.video.R;
import hik.business.ga.video.msg.detail.SmartMsgContract;
import hik.business.ga.video.msg.detail.model.MsgDetailService;
import hik.business.ga.video.msg.detail.model.bean.DeviceMsgDetailInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：告警详情：按消息编号请求详情，成功显示详情，失败提示
 */
public class SmartMsgPresenter {
    private final Context mContext;
    private final SmartMsgContract.View mView;

    public SmartMsgPresenter(Context context, SmartMsgContract.View view) {
        mContext = context;
        mView = view;
    }

    public void requestMsgDetail(String msgId) {
        mView.showLoadingDialog();
        // Uses the shared server address. Observing on the main thread lets the view update its
        // widgets directly.
        RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, MsgDetailService.class).getMsgDetail(msgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponseBean<DeviceMsgDetailInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponseBean<DeviceMsgDetailInfo> bean) {
                        mView.hideLoadingDialog();
                        // Success needs code "0" and a body; any other code, or a null body,
                        // counts as a failure.
                        if ("0".equals(bean.code) && bean.data != null) {
                            mView.showDetail(bean.data);
                        } else {
                            // The server's message is preferred; the local failure text is used
                            // only when msg is null.
                            mView.showToast(bean.msg != null ? bean.msg
                                    : mContext.getString(R.string.ga_video_msg_detail_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideLoadingDialog();
                        // Any error from the call shows the local failure text, never a server
                        // message.
                        mView.showToast(mContext.getString(R.string.ga_video_msg_detail_fail));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
