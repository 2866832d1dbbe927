/*
 * Runs the person search against the platform. It builds a JSON Retrofit service for
 * BaseServer.SERVER_IP, posts the criteria, and delivers the response to the caller's observer.
 */
package com.dalsabex.mobile.face.search.model;

import com.dalsabex.mobile.face.common.net.BaseObserver;
import com.dalsabex.mobile.face.search.ISearchContract;
import com.dalsabex.mobile.face.search.bean.SearchResultBean;
import com.dalsabex.mobile.face.search.entry.bean.SearchInfoBean;
import com.dalsabex.mobile.face.search.net.FaceSearchService;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 描述：人脸检索的数据层，向平台检索人员
 */
public class SearchModelImpl implements ISearchContract.ISearchModel {

    @Override
    public void search(SearchInfoBean searchInfo, BaseObserver<BaseResponseBean<ArrayList<SearchResultBean>>> observer) {
        // SERVER_IP is read on every call, so a changed address applies to the next search. The
        // request runs on the io scheduler and callbacks come back on the main thread, which lets
        // the observer update views directly.
        RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, FaceSearchService.class)
                .search(searchInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
