/*
 * Small 3x3 preview of a pattern. updateState copies in the hit indices and the error flag, and
 * onDraw fills hit dots in blue, or red on error, and outlines the rest in gray.
 */
package hik.business.ga.common.widgets.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：手势缩略指示，3x3 小圆点，已连接的点填充（错误时为红色）
 */
public class PatternIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> mHitList = new ArrayList<>();
    private boolean mIsError;

    public PatternIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateState(List<Integer> hitList, boolean isError) {
        // Copied so that later changes to the caller's list do not change what is drawn.
        mHitList = new ArrayList<>(hitList);
        mIsError = isError;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells are square and sized by the shorter side; dot i sits at column i % 3 and row i /
        // 3, so index 5 is centered at (2.5, 1.5) cells.
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        for (int i = 0; i < 9; i++) {
            boolean hit = mHitList.contains(i);
            mPaint.setStyle(hit ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(hit ? (mIsError ? Color.RED : Color.parseColor("#2080F0")) : Color.GRAY);
            // The radius is a quarter cell, so a 90 px view gives 30 px cells and 7.5 px dots.
            canvas.drawCircle((i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, cell / 4, mPaint);
        }
    }
}
