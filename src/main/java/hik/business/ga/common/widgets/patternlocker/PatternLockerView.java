/*
 * Touch-driven 3x3 pattern pad. Every touch event stores its coordinates, and addHit maps them to
 * a dot and appends that dot once. The listener gets onStart on down, onChange for each new dot
 * and onComplete on up. After a non-empty pattern completes, mClearRunnable wipes the hits and the
 * error state one second later and reports onClear, and a new down cancels a clear that is still
 * pending. updateStatus lets the caller color the current pattern red.
 */
package hik.business.ga.common.widgets.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：手势解锁盘，3x3 格，点的编号 0..8 按行排列。抬手时回调 onComplete，
 * 随后（约 1 秒后）自动清空并回调 onClear
 */
public class PatternLockerView extends View {

    /**
     * Milliseconds between onComplete and the automatic clear.
     */
    private static final long CLEAR_DELAY = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mHitList = new ArrayList<>();
    private OnPatternChangeListener mListener;
    private boolean mIsError;
    private float mTouchX;
    private float mTouchY;
    /**
     * Posted with postDelayed, so it runs on the UI thread, the same thread as touch handling, and
     * shares mHitList with it.
     */
    private final Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            mHitList.clear();
            mIsError = false;
            invalidate();
            if (mListener != null) {
                mListener.onClear(PatternLockerView.this);
            }
        }
    };

    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(6);
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        mListener = listener;
    }

    public void updateStatus(boolean isError) {
        mIsError = isError;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * Returns the first dot whose center is within cell/3 of the point, else -1. Example with a
     * 300 px view, so 100 px cells: (160, 150) is 10 px from dot 4 at (150, 150), giving 4; (200,
     * 150) is 50 px from dots 4 and 5, giving -1. Centers are one cell apart, so at most one dot
     * can match.
     */
    private int hitIndex(float x, float y) {
        float cell = cellSize();
        for (int i = 0; i < 9; i++) {
            float dx = x - (i % 3 + 0.5f) * cell;
            float dy = y - (i / 3 + 0.5f) * cell;
            if (dx * dx + dy * dy <= (cell / 3) * (cell / 3)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture cancels a clear still pending from the previous pattern; otherwise
                // that clear would wipe the new pattern while it is being drawn.
                removeCallbacks(mClearRunnable);
                mHitList.clear();
                mIsError = false;
                if (mListener != null) {
                    mListener.onStart(this);
                }
                // The down point itself can already hit a dot.
                addHit();
                break;
            case MotionEvent.ACTION_MOVE:
                addHit();
                break;
            case MotionEvent.ACTION_UP:
                addHit();
                // A release that touched no dot reports nothing and schedules no clear.
                if (!mHitList.isEmpty()) {
                    if (mListener != null) {
                        // A copy is passed, so the automatic clear does not empty the listener's
                        // list.
                        mListener.onComplete(this, new ArrayList<>(mHitList));
                    }
                    postDelayed(mClearRunnable, CLEAR_DELAY);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addHit() {
        int index = hitIndex(mTouchX, mTouchY);
        // Each dot joins the pattern only once, so sliding back over it is ignored; dots crossed
        // between two hits are not filled in.
        if (index >= 0 && !mHitList.contains(index)) {
            mHitList.add(index);
            if (mListener != null) {
                mListener.onChange(this, new ArrayList<>(mHitList));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        // The error state colors both the hit dots and the connecting lines red.
        int color = mIsError ? Color.RED : Color.parseColor("#2080F0");
        for (int i = 0; i < 9; i++) {
            boolean hit = mHitList.contains(i);
            mPaint.setStyle(hit ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(hit ? color : Color.GRAY);
            // Dots are a sixth of a cell in radius, smaller than the cell/3 hit radius, so a touch
            // counts slightly outside the drawn circle.
            canvas.drawCircle((i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, cell / 6, mPaint);
        }
        mPaint.setColor(color);
        // Lines join consecutive hits center to center in touch order, using the 6 px stroke set
        // in the constructor.
        for (int i = 1; i < mHitList.size(); i++) {
            int a = mHitList.get(i - 1);
            int b = mHitList.get(i);
            canvas.drawLine((a % 3 + 0.5f) * cell, (a / 3 + 0.5f) * cell,
                    (b % 3 + 0.5f) * cell, (b / 3 + 0.5f) * cell, mPaint);
        }
    }
}
