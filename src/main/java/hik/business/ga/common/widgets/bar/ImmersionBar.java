/*
 * Builder that sets or clears the light-status-bar system UI flag on an activity's window: with()
 * creates it, statusBarDarkFont() records the choice, and init() applies it by changing only that
 * bit of the decor view's existing flags.
 */
package hik.business.ga.common.widgets.bar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 描述：沉浸式状态栏设置：with(activity) 后链式设置，init() 生效
 */
public class ImmersionBar {

    private final Activity mActivity;
    private boolean mDarkFont;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * 状态栏字体是否为深色
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mDarkFont = darkFont;
        return this;
    }

    public void init() {
        // The flag exists from API 23 (M), so older devices and a null activity are left
        // untouched.
        if (mActivity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = mActivity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(mDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
