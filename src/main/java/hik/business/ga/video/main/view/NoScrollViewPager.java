/*
 * ViewPager that ignores all touch input, so pages change only through setCurrentItem calls.
 */
package hik.business.ga.video.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 描述：不能滑动切换的 ViewPager，只由页签按钮切换
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false never steals touches, so page contents still receive their own events.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false consumes nothing, so swipes never drag the pager.
        return false;
    }
}
