/*
 * Runs one detection round: the face file is Base64-encoded, the view shows loading, and the
 * model's response is checked before anything reaches the view. On success the response's face
 * libraries are stored in FaceLibsHelper first, every hit's nginxUrl is made absolute, and only
 * then is the list passed to showResult; failures become toasts. Each request's Disposable is kept
 * so unsubscribe can drop callbacks after the screen goes away.
 */
package com.dalsabex.mobile.face.detect.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalsabex.mobile.face.common.net.BaseObserver;
import com.dalsabex.mobile.face.common.util.Base64Utils;
import com.dalsabex.mobile.face.common.util.NginxUtils;
import com.dalsabex.mobile.face.common.util.ToastUtils;
import com.dalsabex.mobile.face.detect.IDetectContract;
import com.dalsabex.mobile.face.detect.R;
import com.dalsabex.mobile.face.detect.bean.DetectDataBean;
import com.dalsabex.mobile.face.detect.bean.DetectResultBean;
import com.dalsabex.mobile.face.detect.model.DetectModelImpl;
import com.dalsabex.mobile.face.detect.utils.FaceLibsHelper;

import hik.business.ga.common.bean.BaseResponseBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 描述：人脸检测：人脸图片发给平台，平台返回的人脸库名称存入 FaceLibsHelper，比中的人员交给列表
 */
public class DetectPresenterImpl implements IDetectContract.IDetectPresenter {

    private final IDetectContract.IDetectView view;
    private final Context context;
    private final IDetectContract.IDetectModel model = new DetectModelImpl();
    /**
     * Collects one Disposable per request; clear disposes them but leaves the container usable for
     * later detect calls.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public DetectPresenterImpl(IDetectContract.IDetectView view, Context context) {
        this.view = view;
        this.context = context;
        // ToastUtils needs a context before any show call, and this presenter shows toasts from
        // detect.
        ToastUtils.init(context);
    }

    @Override
    public void unsubscribe() {
        compositeDisposable.clear();
    }

    @Override
    public void detect(String facePath) {
        String picture = Base64Utils.encode(new File(facePath));
        // A null encoding counts as a failed read: the user sees only a toast, and no loading
        // state or request follows.
        if (null == picture) {
            ToastUtils.show(R.string.ga_face_detect_failed);
            return;
        }
        view.startLoading();
        model.detect(picture, new BaseObserver<BaseResponseBean<DetectDataBean>>() {
            @Override
            public void finishLoading() {
                view.stopLoading();
            }

            @Override
            public void onServerHandle(BaseResponseBean<DetectDataBean> response) {
                // code is compared with the string "0"; any other code, or a missing data block,
                // shows the server message, or the default failure text when msg is empty.
                if (!"0".equals(response.code) || null == response.data) {
                    ToastUtils.show(TextUtils.isEmpty(response.msg) ? context.getString(R.string.ga_face_detect_failed) : response.msg);
                    return;
                }
                if (null != response.data.faceLibs) {
                    // Stored before showResult so the adapter can turn library codes into names
                    // while it binds rows.
                    FaceLibsHelper.getInstance().updataFaceLibs(response.data.faceLibs);
                }
                // A null hit list and an empty one both lead to the empty state.
                if (null == response.data.list || response.data.list.isEmpty()) {
                    view.showEmpty();
                    return;
                }
                for (DetectResultBean bean : response.data.list) {
                    // Rewritten in place, so the beans handed to the view already carry absolute
                    // addresses.
                    bean.nginxUrl = NginxUtils.convertNginxUrl(bean.nginxUrl);
                }
                view.showResult(response.data.list);
            }

            @Override
            public void showError(String error) {
                ToastUtils.show(error);
            }

            @Override
            public void getCancelObj(Disposable d) {
                compositeDisposable.add(d);
            }
        });
    }
}
