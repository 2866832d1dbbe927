/*
 * Thin wrapper over ToastUtil that keeps one stored context, so toasts can be shown from anywhere
 * after init.
 */
package com.dalsabex.mobile.face.common.util;

import android.content.Context;

import hik.business.ga.common.utils.ToastUtil;

/**
 * 描述：人脸模块的 Toast 提示，init 后可直接显示文字或字符串资源
 */
public class ToastUtils {

    /**
     * Holds the application context rather than the caller's, so this static field does not keep
     * an Activity alive; init must run before either show.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void show(String msg) {
        ToastUtil.showToast(context, msg);
    }

    public static void show(int resId) {
        show(context.getString(resId));
    }
}
