/*
 * Static dp-to-px shortcut that builds a fresh DensityUtil, and so reads the display metrics
 * again, on each call.
 */
package hik.business.ga.common.utils;

import android.content.Context;

/**
 * 描述：屏幕尺寸换算
 */
public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        return new DensityUtil(context).dip2px(dp);
    }
}
