/*
 * Sends the 1:1 comparison request through a Retrofit service built against BaseServer.SERVER_IP.
 * The call runs on the IO scheduler, and the result is delivered to the given BaseObserver on the
 * Android main thread.
 */
package com.dalsabex.mobile.face.compare.model;

import com.dalsabex.mobile.face.common.net.BaseObserver;
import com.dalsabex.mobile.face.compare.ICompareContract;
import com.dalsabex.mobile.face.compare.bean.requestBean.CompareRequestBean;
import com.dalsabex.mobile.face.compare.bean.responseBean.OneVOneCompareResponseBean;
import com.dalsabex.mobile.face.compare.net.CompareService;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：人脸比对的数据层，向平台发送 1:1 比对请求
 */
public class CompareModelImpl implements ICompareContract.ICompareModel {

    @Override
    public void requestSimilarity(CompareRequestBean requestBean, BaseObserver<OneVOneCompareResponseBean> observer) {
        // A new service proxy is created on every call, so each request reads SERVER_IP as it is
        // at that moment.
        RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, CompareService.class)
                .oneVOne(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
