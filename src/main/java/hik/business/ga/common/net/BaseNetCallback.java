/*
 * Callbacks that a request reports through. BaseNetObserver drives them, and the Disposable passed
 * to onStart lets the caller cancel.
 */
package hik.business.ga.common.net;

import io.reactivex.disposables.Disposable;

/**
 * 描述：网络请求回调
 */
public interface BaseNetCallback<T> {
    void onStart(Disposable disposable);

    void onSuccess(T data);

    void onFail(String code, String msg);

    void onFinish();
}
