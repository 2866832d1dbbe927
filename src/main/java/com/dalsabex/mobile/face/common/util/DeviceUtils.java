/*
 * Reports the display size in pixels from the context's resources, so the values follow the
 * context's current orientation.
 */
package com.dalsabex.mobile.face.common.util;

import android.content.Context;

/**
 * 描述：设备屏幕尺寸
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
