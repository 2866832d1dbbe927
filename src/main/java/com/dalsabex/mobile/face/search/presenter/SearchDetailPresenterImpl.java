/*
 * Prepares the person detail screen. It takes the bean from the view, looks up names for its
 * province and city codes off the main thread, and hands the bean and both names back to the view.
 * The constructor registers itself with the view. subscribe starts the lookup and unsubscribe
 * drops one still pending.
 */
package com.dalsabex.mobile.face.search.presenter;

import com.dalsabex.mobile.face.common.util.DataDictUtils;
import com.dalsabex.mobile.face.search.ISearchContract;
import com.dalsabex.mobile.face.search.bean.SearchResultBean;

import hik.business.ga.common.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * 描述：人员详情：把省、市编码转换为名称后交给界面
 */
public class SearchDetailPresenterImpl implements ISearchContract.ISearchDetailPresenter {

    private final ISearchContract.ISearchDetailView view;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public SearchDetailPresenterImpl(ISearchContract.ISearchDetailView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {
        final SearchResultBean detail = view.getDetail();
        // With no bean there is nothing to show, so the loading indicator is never started.
        if (null == detail) {
            return;
        }
        view.showLoading();
        // The work is tracked in compositeDisposable so that unsubscribe can cancel it before it
        // reaches a closed view.
        compositeDisposable.add(Observable.fromCallable(new Callable<String[]>() {
            @Override
            public String[] call() {
                // Both lookups run synchronously inside one callable on the io scheduler. names[0]
                // is the province and names[1] the city, the order accept relies on.
                return new String[]{DataDictUtils.getProvinceOrCitySync(AppUtil.getContext(), detail.province),
                        DataDictUtils.getProvinceOrCitySync(AppUtil.getContext(), detail.city)};
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] names) {
                        view.stopLoading();
                        view.updateView(detail, names[0], names[1]);
                    }
                }));
    }

    @Override
    public void unsubscribe() {
        // clear disposes pending work but leaves the container usable, so subscribe can run again
        // later.
        compositeDisposable.clear();
    }
}
