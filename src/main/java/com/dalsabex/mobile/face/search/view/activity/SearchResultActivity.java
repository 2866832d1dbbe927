/*
 * Shows the search results for the criteria in its Intent and opens the person detail screen when
 * a row is tapped. onCreated sets up the list, adapter and click handler before it creates the
 * presenter and calls subscribe, so results that arrive later find the adapter ready. The view
 * then switches between the list and the empty text.
 */
package com.dalsabex.mobile.face.search.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsabex.mobile.face.common.base.Base2Activity;
import com.dalsabex.mobile.face.search.ISearchContract;
import com.dalsabex.mobile.face.search.R;
import com.dalsabex.mobile.face.search.adapter.SearchResultAdapter;
import com.dalsabex.mobile.face.search.bean.SearchResultBean;
import com.dalsabex.mobile.face.search.entry.bean.SearchInfoBean;
import com.dalsabex.mobile.face.search.presenter.SearchResultPresenterImpl;

import java.util.ArrayList;

/**
 * 描述：人脸检索结果列表，点击人员打开人员详情（SearchDetailActivity）
 */
public class SearchResultActivity extends Base2Activity implements ISearchContract.ISearchResultView {
    /**
     * Extra key under which FaceSearchEntry puts the SearchInfoBean when starting this screen.
     */
    public static final String KEY_SEARCH_INFO = "key_search_info";

    private RecyclerView recyclerView;
    private View tvEmpty;
    private SearchResultAdapter adapter;
    private ISearchContract.ISearchResultPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ga_face_search_activity_search_result;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setTitleText(getString(R.string.ga_face_search_result_title));
        recyclerView = findViewById(R.id.recyclerView);
        tvEmpty = findViewById(R.id.tvEmpty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchResultAdapter(this);
        adapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchResultBean bean) {
                Intent intent = new Intent(SearchResultActivity.this, SearchDetailActivity.class);
                // The tapped bean goes in as a Parcelable extra under this literal key, and the
                // detail screen must read it back with the same string.
                intent.putExtra("key_search_result_detail", bean);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        // The cast must match the Serializable type FaceSearchEntry stored under KEY_SEARCH_INFO.
        SearchInfoBean searchInfo = (SearchInfoBean) getIntent().getSerializableExtra(KEY_SEARCH_INFO);
        mPresenter = new SearchResultPresenterImpl(this, this, searchInfo);
        mPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending search keeps its callbacks away from the views of this destroyed
        // activity.
        mPresenter.unsubscribe();
    }

    @Override
    public void showResult(ArrayList<SearchResultBean> results) {
        // Each state sets both views, so whichever view was visible before is hidden.
        tvEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.updateData(results);
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
    }
}
