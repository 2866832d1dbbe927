/*
 * Renders a similarity fraction as an animated dial Drawable: a white 225-degree track, a green
 * gradient arc and end ball covering the value, tick marks that turn green up to the value, and
 * the percentage with a label above it. updateSimilarity prepares a ValueAnimator from the
 * previous target to the new one, and start() runs it. On each frame, the update listener stores
 * the animated fraction in currentSimilarity, formats mSimilarityString and calls invalidateSelf.
 * draw turns currentSimilarity into an angle and paints the layers around a center taken from the
 * bounds recorded in onBoundsChange. Sizes and the base map flag come from XML attributes read
 * once in the constructor.
 */
package com.dalsabex.mobile.face.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.dalsabex.mobile.face.common.R;
import com.dalsabex.mobile.face.common.util.DensityUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PercentDial extends Drawable implements Animatable {
    private static final String TAG = "PercentDial";
    /**
     * Every arc drawer rotates the canvas by -202.5 first, so the arc runs from -202.5 to 22.5
     * degrees. It is centered on the top of the dial and leaves a 135-degree gap at the bottom.
     */
    private static final float TOTAL_ANGLE = 225;
    /**
     * drawScaleArc draws SCALE_COUNT - 1 = 14 ticks, spaced 225 / 14 ≈ 16.07 degrees apart.
     */
    private final static int SCALE_COUNT = 15;
    /**
     * Shared by the track, base map, gradient arc, ball, ticks and label. Each drawer sets the
     * style, width and color it needs, and the shader is cleared after the gradient, so no drawer
     * relies on paint state left by the one before.
     */
    private Paint mPaint;
    private Paint progressPaint;
    private int mBallOverstepWidth;
    /**
     * 总体宽高
     */
    private int width, height;
    /**
     * 刻度条圆弧半径
     */
    private int mScaleArcRadius;
    /**
     * 刻度条圆弧宽度
     */
    private int mScaleArcWidth;
    /**
     * 内层外框环绕半径
     */
    private int mProgressArcRadius;
    /**
     * 内层外框环绕宽度
     */
    private int mProgressArcWidth;
    /**
     * 上次相似度
     */
    private float lastSimilarity = 0;
    /**
     * 当前的相似度
     */
    private float currentSimilarity = 0;
    /**
     * 目标相似度
     */
    private float targetSimilarity = 0;
    /**
     * 目标相似度对应的角度
     */
    private float targetAngle;
    /**
     * 百分比文字大小
     */
    private int leftTextSize;
    private int rightTextSize;
    private int similarityTextSize;
    /**
     * 百分比文字画笔
     */
    private Paint leftTextPaint;
    private Paint rightTextPaint;
    /**
     * 当前相似度文字
     */
    private String mSimilarityString = "0.00%";
    /**
     * 文字间距
     */
    private int mTextSpacing;
    /**
     * 箭头左右的间距
     */
    private int mArrowSpacing;
    /**
     * 渐变颜色
     */
    private int[] gradientColors;

    private boolean hasBaseMap = false;
    /**
     * Both in milliseconds, applied to every animator built here.
     */
    private int startDelay = 500;
    private int duration = 500;
    private Context context;
    /**
     * 动画
     */
    private ValueAnimator progressAnimator;
    /**
     * 动画更新监听器
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new
            ValueAnimator.AnimatorUpdateListener() {
                                                                    // The animated value is a fraction. For example
                                                                    // 0.87656 becomes roundTwo(87.656) = 87.66, shown as
                                                                    // "87.66%". The pattern and the US symbols always
                                                                    // yield a '.', and drawText depends on that.
                                                                    @Override
                                                                    public void
                                                                    onAnimationUpdate(ValueAnimator animation) {
                                                                        float temp = (float) animation.getAnimatedValue();
                                                                        DecimalFormat formatter = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));
                                                                        formatter.applyPattern("##0.00");//格式化，保留两位小数。
                                                                        mSimilarityString = formatter.format(roundTwo
                                                                                (temp * 100)) + "%";
                                                                        currentSimilarity = temp;
                                                                        Log.e(TAG, "onAnimationUpdate: " + mSimilarityString);
                                                                        invalidateSelf();
                                                                    }
                                                                };


    /**
     * parseAttr must run before initTextPaint, since the text sizes are read there. The animator
     * built here runs from 0 to currentSimilarity but has no update listener; updateSimilarity
     * replaces it with one that has.
     */
    public PercentDial(Context context, float currentSimilarity, AttributeSet attrs) {
        parseAttr(context, attrs);
        initTextPaint();
        this.context = context;
        this.progressAnimator = ValueAnimator.ofFloat(0, currentSimilarity);
        progressAnimator.setDuration(duration);
        progressAnimator.setStartDelay(startDelay);
        progressAnimator.setInterpolator(new LinearInterpolator());
    }


    private void parseAttr(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        progressPaint = new Paint();
        // The TypedArray is recycled right after reading, as Android requires, so every value is
        // copied into a field first.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentView);
        // Each fallback size is passed through DensityUtils.dp2px, for example 100 for the tick
        // radius and 105 for the track radius.
        mScaleArcRadius = typedArray.getDimensionPixelSize(R.styleable.PercentView_scaleArcRadius,
                DensityUtils.dp2px(context, 100));
        mScaleArcWidth = typedArray.getDimensionPixelSize(R.styleable.PercentView_scaleArcWidth,
                DensityUtils.dp2px(context, 1));
        mProgressArcRadius = typedArray.getDimensionPixelSize(R.styleable.PercentView_progressArcRadius,
                DensityUtils.dp2px(context, 105));
        mProgressArcWidth = typedArray.getDimensionPixelSize(R.styleable.PercentView_progressArcWidth,
                DensityUtils.dp2px(context, 1));
        mArrowSpacing = typedArray.getDimensionPixelSize(R.styleable.PercentView_arrowSpacing,
                DensityUtils.dp2px(context, 5));
        leftTextSize = typedArray.getDimensionPixelOffset(R.styleable.PercentView_leftTextSize,
                DensityUtils.dp2px(context, 15));
        rightTextSize = typedArray.getDimensionPixelOffset(R.styleable.PercentView_rightTextSize,
                DensityUtils.dp2px(context, 15));
        mTextSpacing = typedArray.getDimensionPixelSize(R.styleable.PercentView_textSpacing,
                DensityUtils.dp2px(context, 8));
        similarityTextSize = typedArray.getDimensionPixelSize(R.styleable.PercentView_similarityTextSize,
                DensityUtils.dp2px(context, 12));
        hasBaseMap = typedArray.getBoolean(R.styleable.PercentView_hasBaseMap, false);
        typedArray.recycle();
    }

    @Override
    public void start() {
        // A call while the animator is running is ignored rather than restarting it.
        if (progressAnimator != null && !progressAnimator.isRunning()) {
            progressAnimator.start();
        }
    }

    @Override
    public void stop() {
        // Listeners are removed before end(), so jumping to the final value neither updates the
        // text nor redraws. This animator then no longer drives the dial until updateSimilarity
        // builds a new one.
        if (progressAnimator != null && progressAnimator.isStarted()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return progressAnimator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                .FILTER_BITMAP_FLAG));
        // Recomputed on every draw from the animated value, so the arc, ball and ticks all follow
        // the animation.
        this.targetAngle = getTargetAngle(currentSimilarity);
        // Uses integer division. The center sits 40 pixels below the middle of the bounds, and
        // until onBoundsChange runs both sizes are 0.
        canvas.translate(width / 2, height / 2 + 40);//将画布的中点定为水平与垂直平分线的交点
        drawProgressArc(canvas);
        if (hasBaseMap) {
            drawBaseMapCircle(canvas);
        }
        // Drawn after the white track so the green part covers it.
        drawGradientProgressArc(canvas);
        drawProgressArcBall(canvas);
        drawScaleArc(canvas, SCALE_COUNT);
        drawText(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        width = bounds.width();
        height = bounds.height();

    }

    private void initTextPaint() {
        leftTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftTextPaint.setTextAlign(Paint.Align.LEFT);
        leftTextPaint.setTextSize(leftTextSize);
        leftTextPaint.setStyle(Paint.Style.FILL);
        leftTextPaint.setAntiAlias(true);
        rightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightTextPaint.setTextAlign(Paint.Align.LEFT);
        rightTextPaint.setStyle(Paint.Style.FILL);
        rightTextPaint.setTextSize(rightTextSize);
        rightTextPaint.setAntiAlias(true);
    }

    /**
     * 绘制匹配度进度条
     */
    private void drawProgressArc(Canvas canvas) {
        canvas.save();
        canvas.rotate(-202.5f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressArcWidth);
        mPaint.setColor(Color.WHITE);
        // Inset by half the stroke width so the outer edge of the stroke lies on the radius:
        // radius 105 and width 1 give a square from -104.5 to 104.5.
        RectF r1 = new RectF(-(mProgressArcRadius - mProgressArcWidth / 2f),
                -(mProgressArcRadius - mProgressArcWidth / 2f),
                mProgressArcRadius - mProgressArcWidth / 2f,
                mProgressArcRadius - mProgressArcWidth / 2f);
        canvas.drawArc(r1, 0, TOTAL_ANGLE, false, mPaint);
        canvas.restore();
    }

    /**
     * 绘制内层底图
     */
    private void drawBaseMapCircle(Canvas canvas) {
        canvas.save();
        mPaint.setStyle(Paint.Style.STROKE);
        Bitmap circleBaseMap;
        // Decoded on every draw and centered on the dial's origin.
        circleBaseMap = BitmapFactory.decodeResource(context.getResources(), R.drawable
                .ga_face_common_circle_base_map);
        canvas.drawBitmap(circleBaseMap, -circleBaseMap.getWidth() / 2, -circleBaseMap.getHeight
                () / 2, mPaint);
        canvas.restore();
    }


    /**
     * 绘制渐变进度弧
     */
    private void drawGradientProgressArc(Canvas canvas) {
        canvas.save();
        canvas.rotate(-202.5f);

        // After the rotation, sweep angle 0 of the gradient lines up with the start of the arc,
        // and the second color is reached where the arc ends. Example: similarity 0.5 gives 112.5
        // degrees and a stop at 0.3125.
        final float pos[] = {0, targetAngle / 360};
        SweepGradient shader = null;
        mPaint.setStrokeWidth(mProgressArcWidth);
        // With a zero target the arc stays white, even while an animation toward zero still shows
        // a nonzero angle.
        if (targetSimilarity == 0) {
            mPaint.setColor(Color.WHITE);
            shader = null;
        } else {
            gradientColors = new int[]{0xff00C683, 0xff00DB63};
            shader = new SweepGradient(0, 0, gradientColors, pos);
        }
        mPaint.setShader(shader);
        RectF r1 = new RectF(-(mProgressArcRadius - mProgressArcWidth / 2f),
                -(mProgressArcRadius - mProgressArcWidth / 2f),
                mProgressArcRadius - mProgressArcWidth / 2f,
                mProgressArcRadius - mProgressArcWidth / 2f);
        canvas.drawArc(r1, 0, targetAngle, false, mPaint);
        Log.e(TAG, "drawGradientProgressArc: " + targetAngle);

        // Cleared so that later users of mPaint do not draw with the gradient.
        mPaint.setShader(null);
        canvas.restore();
    }

    /**
     * 绘制进度条末端的小球
     */
    private void drawProgressArcBall(Canvas canvas) {

        canvas.save();
        // Rotates to the end of the green arc. The bitmap's left edge is placed one bitmap height
        // inside the track radius, and it is centered across the radius line by half its width.
        canvas.rotate(targetAngle - 202.5f);
        Bitmap scanBall = BitmapFactory.decodeResource(context.getResources(), R.drawable
                .ga_face_common_green_ball);
        mBallOverstepWidth = (int) (Math.ceil(scanBall.getHeight() / 2.0 - mProgressArcWidth / 2.0));
        mPaint.setStyle(Paint.Style.STROKE);
        // At angle zero no ball is drawn.
        if (targetAngle > 0) {
            canvas.drawBitmap(scanBall, mProgressArcRadius - scanBall.getHeight(), -scanBall
                    .getWidth() / 2f, mPaint);
        }
        canvas.restore();
    }

    /**
     * 绘制刻度弧
     */
    private void drawScaleArc(Canvas canvas, int scaleCount) {
        canvas.save();
        canvas.rotate(-202.5f);
        mPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        if (targetSimilarity == 0) {
            progressPaint.setColor(Color.WHITE);
        } else {
            progressPaint.setColor(context.getResources().getColor(R.color.ga_face_common_green_progress));
        }
        mPaint.setStrokeWidth(mScaleArcWidth);
        progressPaint.setStrokeWidth(mScaleArcWidth);
        RectF r1 = new RectF(-(mScaleArcRadius - mScaleArcWidth / 2f),
                -(mScaleArcRadius - mScaleArcWidth / 2f),
                mScaleArcRadius - mScaleArcWidth / 2f, mScaleArcRadius - mScaleArcWidth / 2f);
        float offset = TOTAL_ANGLE / (scaleCount - 1);
        // Holds the center angle of the current tick (7.75 + 1.5 / 2), and a tick switches to
        // progressPaint once that center is at or below targetAngle. Example: targetAngle 112.5
        // colors the ticks centered at 8.5 up to 8.5 + 6 × 16.07 ≈ 104.9, seven in all. The next
        // tick, at about 121, stays white.
        float offsetLength = 8.5f;
        // Runs scaleCount - 1 times; each pass draws a 1.5-degree tick starting 7.75 degrees into
        // its segment, then rotates by offset.
        for (int i = 0; i < scaleCount - 1; i++) {
            if (offsetLength > targetAngle) {
                canvas.drawArc(r1, 7.75f, 1.5f, false, mPaint);
            } else {
                canvas.drawArc(r1, 7.75f, 1.5f, false, progressPaint);
            }
            canvas.rotate(offset);
            offsetLength += offset;
        }
        canvas.restore();
    }

    /**
     * 绘制百分比文字
     */
    private void drawText(Canvas canvas) {


        canvas.save();
        // Only the digits before '.' and the final '%' are drawn; the decimals are not.
        final int indexOfPoint = mSimilarityString.indexOf('.');
        Rect textBounds = new Rect();
        leftTextPaint.getTextBounds(mSimilarityString, 0, mSimilarityString.length(), textBounds);
        // Half the height of the full string; using it as the baseline roughly centers the number
        // vertically on the origin.
        float leftTop = textBounds.height() / 2f;
        leftTextPaint.setColor(Color.WHITE);
        rightTextPaint.setColor(Color.WHITE);
        Rect leftBounds = new Rect();
        leftTextPaint.getTextBounds(mSimilarityString, 0, mSimilarityString.substring(0, indexOfPoint).length(),
                leftBounds);

        Rect rightBounds = new Rect();
        rightTextPaint.getTextBounds(mSimilarityString, mSimilarityString.length() - 1, mSimilarityString.length(),
                rightBounds);

        // The digits and the '%' are centered as one run of width leftBounds.right +
        // rightBounds.right. Example: 40 and 20 give -40 - (-20) / 2 = -30 for the digits and 0 -
        // (-10) = 10 for '%', so together they span -30 to 30.
        canvas.drawText(mSimilarityString.substring(0, indexOfPoint), -leftBounds.right - (-leftBounds.right +
                rightBounds.right) / 2, leftTop, leftTextPaint);
        canvas.drawText(mSimilarityString.substring(mSimilarityString.length() - 1, mSimilarityString.length()),
                0 - (-leftBounds.right + rightBounds.right) / 2, leftTop, rightTextPaint);


        //绘制'相似度'
        String similaritySign = context.getResources().getString(R.string.ga_face_common_similarity);
        Rect similarityBounds = new Rect();
        // Switches mPaint to fill for text; on the next draw, drawProgressArc resets the style
        // before stroking.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(similarityTextSize);
        mPaint.setColor(context.getResources().getColor(R.color.ga_face_common_color_similarity_text_grey));
        mPaint.getTextBounds(similaritySign, 0, similaritySign.length(), similarityBounds);
        // Centered horizontally and raised above the number by twice leftTop, the number's height,
        // plus mTextSpacing.
        canvas.drawText(similaritySign, -similarityBounds.width() / 2, (-leftTop * 2) - mTextSpacing,
                mPaint);
        canvas.restore();
    }

    /**
     * 计算目标匹配度对应的角度
     */
    private float getTargetAngle(float similarity) {
        // Linear mapping: 0.8 gives 180 degrees and 1 gives the full 225.
        similarity = TOTAL_ANGLE * similarity;
        Log.e(TAG, "getTargetAngle: " + similarity);
        return similarity;
    }

    /**
     * Builds the animator but does not start it; start() must follow. Since lastSimilarity is
     * updated at once, calls with 0.3 and then 0.7 animate 0 → 0.3 and then 0.3 → 0.7, even if the
     * first animation never ran.
     */
    public void updateSimilarity(float targetSimilarity) {
        this.targetSimilarity = targetSimilarity;
        // 获得ValueAnimator对象
        progressAnimator = ValueAnimator.ofFloat(lastSimilarity, this.targetSimilarity);
        progressAnimator.setDuration(duration);
        progressAnimator.setStartDelay(startDelay);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(updateListener);
        lastSimilarity = this.targetSimilarity;
    }

    /**
     * 四舍五入保留两位小数
     *
     * @param data 浮点数
     * @return 返回float值
     */
    public static float roundTwo(float data) {
        // Math.round on a float returns an int, so 0.876 becomes 87.6, then 88, then 0.88. Inputs
        // beyond about 2.1e7 hit the int limit.
        return (float) ((double) Math.round(data * 100) / 100);
    }
}
