/*
 * Adapts an RxJava Observer to four callbacks for screens with a loading state. A normal
 * single-response request sends both onNext and onComplete, yet finishLoading runs only once per
 * observer. finishLoading always runs before the result or error is passed on.
 */
package com.dalsabex.mobile.face.common.net;

import com.dalsabex.mobile.face.common.R;

import hik.business.ga.common.utils.AppUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 描述：人脸模块的请求观察者：订阅时交出 Disposable，结束时（成功、失败或完成）先 finishLoading，
 * 成功交给 onServerHandle，失败以提示文字交给 showError
 */
public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Set on the first terminal event and never reset, so a reused instance does not call
     * finishLoading again.
     */
    private boolean finished;

    @Override
    public void onSubscribe(Disposable d) {
        getCancelObj(d);
    }

    @Override
    public void onNext(T t) {
        finish();
        onServerHandle(t);
    }

    @Override
    public void onError(Throwable e) {
        finish();
        // The Throwable is dropped and replaced by a fixed request-failed text.
        showError(AppUtil.getContext().getString(R.string.ga_face_common_request_failed));
    }

    @Override
    public void onComplete() {
        finish();
    }

    private void finish() {
        if (!finished) {
            finished = true;
            finishLoading();
        }
    }

    public abstract void finishLoading();

    public abstract void onServerHandle(T t);

    public abstract void showError(String error);

    public abstract void getCancelObj(Disposable d);
}
