/*
 * Request body for the 1:1 comparison, set once through the constructor and sent as the @Body of
 * CompareService.oneVOne.
 */
package com.dalsabex.mobile.face.compare.bean.requestBean;

/**
 * 描述：1:1 比对请求：比对方式、算法、两张图片（Base64）、令牌
 */
public class CompareRequestBean {
    public String mode;
    public String alg;
    public String pictureA;
    public String pictureB;
    public String token;

    public CompareRequestBean(String mode, String alg, String pictureA, String pictureB, String token) {
        this.mode = mode;
        this.alg = alg;
        this.pictureA = pictureA;
        this.pictureB = pictureB;
        this.token = token;
    }
}
