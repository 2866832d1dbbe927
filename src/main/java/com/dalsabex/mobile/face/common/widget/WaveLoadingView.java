/*
 * Draws a circular wave gauge: setProgressValue sets the water level, setAmplitudeRatio and
 * setBorderWidth shape it, and an endlessly repeating linear animator supplies a phase shift that
 * slides the wave sideways. The animator runs only while the view is attached, and every update
 * invalidates the view. onDraw then rebuilds the wave path, clips it to the inner circle, strokes
 * the border and centres the title.
 */
package com.dalsabex.mobile.face.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dalsabex.mobile.face.common.R;

/**
 * 描述：圆形水波进度：水位为进度（0~100），波浪按动画时长循环移动，中间显示标题（如相似度）
 */
public class WaveLoadingView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    /**
     * Runs from 0 to 1 once per duration, and each value becomes shift, a fraction of one wave
     * period.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    private float borderWidth;
    /** 振幅占控件边长的比例 */
    private float amplitudeRatio = 0.05f;
    private float progressValue;
    private String centerTitle;
    /**
     * Current phase offset in wave periods, written by the animator and read by onDraw.
     */
    private float shift;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int green = ContextCompat.getColor(context, R.color.ga_face_common_green_progress);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(green);
        wavePaint.setColor(green);
        wavePaint.setAlpha(160);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shift = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setAnimDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * @param ratio 振幅，千分之 ratio 个边长
     */
    public void setAmplitudeRatio(int ratio) {
        // Example: ratio 50 gives 0.05, so a 200 px view has a 10 px amplitude.
        amplitudeRatio = ratio / 1000f;
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    public void setProgressValue(float progress) {
        // Clamped to 0..100, so 120 draws a full circle and -5 an empty one.
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the infinite animator from invalidating a view that is no
        // longer shown.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves room for the border so the stroke stays inside the view; a border
        // wider than half the size leaves nothing to draw.
        float r = size / 2f - borderWidth;
        if (r <= 0) {
            return;
        }
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        // Progress maps linearly from the bottom of the circle to the top: with cy 150, r 100 and
        // progress 25, level is 150 + 100 - 50 = 200.
        float level = cy + r - 2 * r * progressValue / 100f;
        float amplitude = size * amplitudeRatio;
        wave.reset();
        wave.moveTo(cx - r, cy + r);
        // Samples every 4 px across the diameter; one full sine period spans the diameter, and
        // adding shift moves the wave a whole period per animation cycle.
        for (float x = cx - r; x <= cx + r; x += 4) {
            double phase = 2 * Math.PI * ((x - cx + r) / (2 * r) + shift);
            wave.lineTo(x, level + amplitude * (float) Math.sin(phase));
        }
        // Closing along the bottom makes the path a filled region below the wave, which the
        // circular clip then trims.
        wave.lineTo(cx + r, cy + r);
        wave.close();
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawPath(wave, wavePaint);
        canvas.restore();
        // Radius r + borderWidth/2 centres the stroke on the band between r and the edge of the
        // square.
        canvas.drawCircle(cx, cy, r + borderWidth / 2f, borderPaint);
        if (null != centerTitle) {
            // Subtracting half of descent + ascent (ascent is negative) puts the vertical middle
            // of the text at cy.
            canvas.drawText(centerTitle, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
