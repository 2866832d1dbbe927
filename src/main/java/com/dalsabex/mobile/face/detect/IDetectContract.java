/*
 * Contract for face detection: the presenter sends a face picture through the model, sets the
 * view's loading state, and ends with either a result list or the empty state.
 */
package com.dalsabex.mobile.face.detect;

import com.dalsabex.mobile.face.common.net.BaseObserver;
import com.dalsabex.mobile.face.detect.bean.DetectDataBean;
import com.dalsabex.mobile.face.detect.bean.DetectResultBean;

import hik.business.ga.common.bean.BaseResponseBean;

import java.util.ArrayList;

/**
 * 描述：人脸检测的 MVP 约定
 */
public interface IDetectContract {

    interface IDetectView {
        void showResult(ArrayList<DetectResultBean> results);

        /**
         * 平台没有比中人员
         */
        void showEmpty();

        void startLoading();

        void stopLoading();
    }

    interface IDetectPresenter {
        /**
         * Drops pending requests; DetectMainActivity calls it from onDestroy.
         */
        void unsubscribe();

        /**
         * 把人脸图片发给平台检测
         */
        void detect(String facePath);
    }

    interface IDetectModel {
        void detect(String picture, BaseObserver<BaseResponseBean<DetectDataBean>> observer);
    }
}
