/*
 * Parsed response of CompareService.oneVOne: an int code and msg sit beside a nested data holder.
 */
package com.dalsabex.mobile.face.compare.bean.responseBean;

/**
 * 描述：1:1 比对结果，code 为 0 时 data.similarity 为相似度（0~1）
 */
public class OneVOneCompareResponseBean {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public float similarity;
    }
}
