/*
 * Vertical LinearLayout that builds a fixed grid of rows and columns, each cell inflated by an
 * AppGridAdapter and given an equal share of its row. update rebuilds all cells, and bindAll
 * numbers them row by row for the adapter.
 */
package hik.business.ga.portal.main.views.widgets.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 描述：固定行列数的应用格子（默认 2 行 4 列），格子由 AppGridAdapter 生成并绑定
 */
public class AppGrid extends LinearLayout {

    private int mNumRows = 2;
    private int mNumColumns = 4;
    private AppGridAdapter mAdapter;

    public AppGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAppGridAdapter(AppGridAdapter adapter) {
        mAdapter = adapter;
        adapter.attach(this);
        update();
    }

    /**
     * The row and column setters don't rebuild anything; call update afterwards for them to take
     * effect.
     */
    public void setNumRows(int numRows) {
        mNumRows = numRows;
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    /**
     * 按当前行列数重建格子并绑定
     */
    public void update() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int r = 0; r < mNumRows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int c = 0; c < mNumColumns; c++) {
                // Width 0 with weight 1 gives every column an equal share of the row width.
                row.addView(mAdapter.createView(row), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        bindAll();
    }

    /**
     * Positions run row-major over all cells: with 4 columns, the cell at row 1, column 2 gets 6,
     * whether or not the data has that many items.
     */
    void bindAll() {
        int position = 0;
        for (int r = 0; r < getChildCount(); r++) {
            ViewGroup row = (ViewGroup) getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                mAdapter.onBindView(position++, row.getChildAt(c));
            }
        }
    }
}
