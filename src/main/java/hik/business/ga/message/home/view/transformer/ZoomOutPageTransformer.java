/*
 * Scales each page by its distance from the center: position 0 gives 1, 0.5 gives 0.925, and 1 or
 * farther is held at MIN_SCALE 0.85.
 */
package hik.business.ga.message.home.view.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 描述：首页卡片切换效果：居中的卡片原大，两侧的卡片缩小
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
