package com.dalsabex.mobile.face.search.entry;

import android.content.Context;

import com.dalsabex.mobile.face.search.entry.bean.SearchInfoBean;

/**
 * 描述：人脸搜索模块对外入口
 */
public interface IFaceSearchEntry {

    /**
     * 按姓名或身份证号搜索人员
     */
    void goToFaceSearchView(Context context, SearchInfoBean searchInfo);
}
