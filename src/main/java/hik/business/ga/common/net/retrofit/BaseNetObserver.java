/*
 * Adapts an RxJava Observer of BaseResponseBean to BaseNetCallback, so business failures and
 * stream errors both reach the caller through onFail(code, msg). Calls arrive as onStart, then
 * onSuccess or onFail, then onFinish only on normal completion; after onError, onFinish is not
 * called.
 */
package hik.business.ga.common.net.retrofit;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.exception.GAException;
import hik.business.ga.common.net.BaseNetCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 描述：把 BaseResponseBean 结果分发给 BaseNetCallback：code 为 "0" 回调成功，否则回调失败
 */
public class BaseNetObserver<T> implements Observer<BaseResponseBean> {

    private final BaseNetCallback<T> mCallback;

    public BaseNetObserver(BaseNetCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mCallback.onStart(d);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(BaseResponseBean bean) {
        // A null bean gives code "-1" and an empty message. The data is cast to T unchecked, so a
        // wrong type only fails where the callback uses it.
        if (bean != null && "0".equals(bean.code)) {
            mCallback.onSuccess((T) bean.data);
        } else {
            mCallback.onFail(bean == null ? "-1" : bean.code, bean == null ? "" : bean.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        // A GAException keeps its own code, an HTTP error gives its status such as "404", and
        // anything else gives "-1".
        String code = "-1";
        if (e instanceof GAException) {
            code = ((GAException) e).getCode();
        } else if (e instanceof HttpException) {
            code = String.valueOf(((HttpException) e).code());
        }
        mCallback.onFail(code, e.getMessage());
    }

    @Override
    public void onComplete() {
        mCallback.onFinish();
    }
}
