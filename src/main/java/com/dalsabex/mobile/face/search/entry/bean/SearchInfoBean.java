/*
 * Search criteria, sent as a Serializable Intent extra to the result screen and as the body of the
 * search request.
 */
package com.dalsabex.mobile.face.search.entry.bean;

import java.io.Serializable;

/**
 * 描述：人脸搜索条件
 */
public class SearchInfoBean implements Serializable {

    public String searchContent;
    /**
     * 搜索类型：1 姓名，2 身份证号
     */
    public int searchType;

    public SearchInfoBean(String searchContent, int searchType) {
        this.searchContent = searchContent;
        this.searchType = searchType;
    }
}
