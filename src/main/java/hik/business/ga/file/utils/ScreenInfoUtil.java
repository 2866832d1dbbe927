/*
 * Returns the display width in pixels from the context's resources, following the current
 * orientation.
 */
package hik.business.ga.file.utils;

import android.content.Context;

/**
 * 描述：屏幕信息
 */
public class ScreenInfoUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
