/*
 * Hosts a PercentDial: the view sizes it to its full bounds, draws it in onDraw, and registers
 * itself as its callback so the dial's own invalidations redraw this view.
 */
package com.dalsabex.mobile.face.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

/**
 * 描述：相似度表盘控件，承载 PercentDial（属性见 styleable PercentView）
 */
public class PercentView extends View {

    private final PercentDial dial;

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dial = new PercentDial(context, 0, attrs);
        // Without this callback and the verifyDrawable override, the dial's invalidations would
        // not reach the view.
        dial.setCallback(this);
    }

    /**
     * 表盘从当前值动画到 percent（0~1）
     */
    public void updatePercent(float percent) {
        dial.updateSimilarity(percent);
        dial.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dial.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dial.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // invalidateDrawable only redraws for drawables this returns true for, so the dial must be
        // recognised here.
        return who == dial || super.verifyDrawable(who);
    }
}
