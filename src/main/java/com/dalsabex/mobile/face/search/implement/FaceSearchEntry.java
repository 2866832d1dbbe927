/*
 * Opens the result list for a query by starting SearchResultActivity with the criteria stored
 * under KEY_SEARCH_INFO. The activity reads the criteria back from that key when it is created.
 */
package com.dalsabex.mobile.face.search.implement;

import android.content.Context;
import android.content.Intent;

import com.dalsabex.mobile.face.search.entry.IFaceSearchEntry;
import com.dalsabex.mobile.face.search.entry.bean.SearchInfoBean;
import com.dalsabex.mobile.face.search.view.activity.SearchResultActivity;

/**
 * 描述：人脸检索入口，打开检索结果列表
 */
public class FaceSearchEntry implements IFaceSearchEntry {

    @Override
    public void goToFaceSearchView(Context context, SearchInfoBean searchInfo) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(SearchResultActivity.KEY_SEARCH_INFO, searchInfo);
        context.startActivity(intent);
    }
}
