/*
 * Draws a solid divider of a fixed pixel height beneath every visible list row.
 */
package hik.business.ga.search.core.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述：近期搜索列表分割线：每个条目下方一条指定高度和颜色的线
 */
public class RecentSearchListItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerHeight;
    private final Paint mPaint = new Paint();

    public RecentSearchListItemDecoration(int dividerHeight, int color) {
        mDividerHeight = dividerHeight;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves the divider's height below each row; without it the line would be drawn over
        // the next row.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line fills the reserved gap from the child's bottom to bottom plus height,
            // between the parent's horizontal padding. For example, a bottom of 120 and a height
            // of 2 give 120 to 122.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
