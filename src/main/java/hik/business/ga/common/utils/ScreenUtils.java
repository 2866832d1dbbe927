/*
 * Colors the status bar on Android 5.0 and above; older versions are left unchanged.
 */
package hik.business.ga.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 描述：状态栏等屏幕设置
 */
public class ScreenUtils {
    public static void setStatusColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so this flag is set first.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
