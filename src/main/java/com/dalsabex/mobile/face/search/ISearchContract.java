/*
 * Declares the MVP contract for face search: a result-list view and presenter, a person-detail
 * view and presenter, and a model that runs the search. Presenters start work in subscribe and
 * drop it in unsubscribe. The detail presenter pulls its bean from the view through getDetail and
 * pushes it back through updateView.
 */
package com.dalsabex.mobile.face.search;

import com.dalsabex.mobile.face.common.net.BaseObserver;
import com.dalsabex.mobile.face.search.bean.SearchResultBean;
import com.dalsabex.mobile.face.search.entry.bean.SearchInfoBean;

import hik.business.ga.common.bean.BaseResponseBean;

import java.util.ArrayList;

/**
 * 描述：人脸检索（结果列表与人员详情）的 MVP 约定
 */
public interface ISearchContract {

    interface ISearchDetailView {
        void setPresenter(ISearchDetailPresenter presenter);

        /**
         * provinceName and cityName are names resolved from the bean's province and city codes,
         * not the codes themselves.
         */
        void updateView(SearchResultBean searchResultBean, String provinceName, String cityName);

        void magnifyPic();

        void minifyPic();

        void showLoading();

        void stopLoading();

        SearchResultBean getDetail();
    }

    interface ISearchDetailPresenter {
        void subscribe();

        void unsubscribe();
    }

    interface ISearchResultView {
        void showResult(ArrayList<SearchResultBean> results);

        /**
         * 没有检索到人员
         */
        void showEmpty();

        void startLoading();

        void stopLoading();
    }

    interface ISearchResultPresenter {
        void subscribe();

        void unsubscribe();
    }

    interface ISearchModel {
        /**
         * The observer receives the platform envelope whose data is the list of matching persons.
         */
        void search(SearchInfoBean searchInfo, BaseObserver<BaseResponseBean<ArrayList<SearchResultBean>>> observer);
    }
}
