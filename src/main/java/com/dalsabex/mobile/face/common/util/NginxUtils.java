/*
 * Turns a platform-relative picture path into an absolute address on BaseServer.SERVER_IP.
 */
package com.dalsabex.mobile.face.common.util;

import android.text.TextUtils;

import hik.business.ga.common.bean.BaseServer;

/**
 * 描述：平台图片服务（nginx）上的图片路径转换为完整地址
 */
public class NginxUtils {

    /**
     * "/pic/a.jpg" 转为平台地址 + 路径；空值与已是完整地址的原样返回
     */
    public static String convertNginxUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith(BaseServer.HTTP) || url.startsWith(BaseServer.HTTPS)) {
            return url;
        }
        // A slash is added only when missing, so "pic/a.jpg" and "/pic/a.jpg" both give SERVER_IP
        // + "/pic/a.jpg".
        return BaseServer.SERVER_IP + (url.startsWith("/") ? "" : "/") + url;
    }
}
