/*
 * Runs one face search for the given criteria and turns the platform response into view calls. On
 * failure it shows a toast, when no person matches it shows the empty state, and otherwise it
 * shows the list with image paths expanded to full addresses. The model performs the request and
 * delivers callbacks on the main thread. The subscription is kept so that unsubscribe can cancel
 * the request when the screen closes.
 */
package com.dalsabex.mobile.face.search.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalsabex.mobile.face.common.net.BaseObserver;
import com.dalsabex.mobile.face.common.util.NginxUtils;
import com.dalsabex.mobile.face.common.util.ToastUtils;
import com.dalsabex.mobile.face.search.ISearchContract;
import com.dalsabex.mobile.face.search.R;
import com.dalsabex.mobile.face.search.bean.SearchResultBean;
import com.dalsabex.mobile.face.search.entry.bean.SearchInfoBean;
import com.dalsabex.mobile.face.search.model.SearchModelImpl;

import hik.business.ga.common.bean.BaseResponseBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 描述：人脸检索结果：向平台检索，人脸图片路径转为完整地址后交给列表；没有结果时界面提示
 */
public class SearchResultPresenterImpl implements ISearchContract.ISearchResultPresenter {

    private final ISearchContract.ISearchResultView view;
    private final Context context;
    private final SearchInfoBean searchInfo;
    private final ISearchContract.ISearchModel model = new SearchModelImpl();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public SearchResultPresenterImpl(ISearchContract.ISearchResultView view, Context context, SearchInfoBean searchInfo) {
        this.view = view;
        this.context = context;
        this.searchInfo = searchInfo;
        // Initialised here because the observer callbacks below show toasts.
        ToastUtils.init(context);
    }

    @Override
    public void subscribe() {
        view.startLoading();
        model.search(searchInfo, new BaseObserver<BaseResponseBean<ArrayList<SearchResultBean>>>() {
            @Override
            public void finishLoading() {
                view.stopLoading();
            }

            @Override
            public void onServerHandle(BaseResponseBean<ArrayList<SearchResultBean>> response) {
                // Any code other than "0", including a null code, counts as failure. The platform
                // message is shown, or the module's generic failure text when msg is null or
                // empty.
                if (!"0".equals(response.code)) {
                    ToastUtils.show(TextUtils.isEmpty(response.msg) ? context.getString(R.string.ga_face_search_failed) : response.msg);
                } else if (null == response.data || response.data.isEmpty()) {
                    view.showEmpty();
                } else {
                    // Paths are rewritten in place on the response beans before the list is handed
                    // over. The adapter and the detail screen therefore receive full image
                    // addresses.
                    for (SearchResultBean bean : response.data) {
                        bean.nginxUrl = NginxUtils.convertNginxUrl(bean.nginxUrl);
                    }
                    view.showResult(response.data);
                }
            }

            @Override
            public void showError(String error) {
                ToastUtils.show(error);
            }

            @Override
            public void getCancelObj(Disposable d) {
                // Stored so that unsubscribe can cancel a request that is still in flight.
                compositeDisposable.add(d);
            }
        });
    }

    @Override
    public void unsubscribe() {
        compositeDisposable.clear();
    }
}
