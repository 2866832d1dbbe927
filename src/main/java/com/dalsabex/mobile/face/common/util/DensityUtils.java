/*
 * Converts density-independent pixels to screen pixels through the common DisplayUtil.
 */
package com.dalsabex.mobile.face.common.util;

import android.content.Context;

import hik.business.ga.common.utils.DisplayUtil;

/**
 * 描述：dp 转 px
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
