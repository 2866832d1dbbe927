/*
 * Posts the Base64 face picture to the detection endpoint as a JSON map with the single key
 * "picture". The network call runs on the IO scheduler, and the parsed BaseResponseBean is
 * delivered to the observer on the main thread.
 */
package com.dalsabex.mobile.face.detect.model;

import com.dalsabex.mobile.face.common.net.BaseObserver;
import com.dalsabex.mobile.face.detect.IDetectContract;
import com.dalsabex.mobile.face.detect.bean.DetectDataBean;
import com.dalsabex.mobile.face.detect.net.DetectService;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

/**
 * 描述：人脸检测的数据层，把人脸图片发给平台检索
 */
public class DetectModelImpl implements IDetectContract.IDetectModel {

    @Override
    public void detect(String picture, BaseObserver<BaseResponseBean<DetectDataBean>> observer) {
        // singletonMap holds only the picture key, which matches the body DetectService declares;
        // the service proxy is rebuilt on every call against the current SERVER_IP.
        RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, DetectService.class)
                .detect(Collections.singletonMap("picture", picture))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
