/*
 * Reads the screen density once, at construction. dip2px adds 0.5 before truncating, so 10 dp at
 * density 2.75 gives 28 px.
 */
package hik.business.ga.common.utils;

import android.content.Context;

/**
 * 描述：dp 与 px 转换
 */
public class DensityUtil {
    private final float density;

    public DensityUtil(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public int dip2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
