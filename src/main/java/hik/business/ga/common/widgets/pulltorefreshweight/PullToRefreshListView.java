/*
 * ListView version of the pull container. The header and footer each hold a hidden text tip, and
 * showRefreshing reveals the header for pull-down or the footer for pull-up, and hides both on
 * reset. The edge checks compare the first and last visible children with the list padding.
 * setEmptyView puts the empty view into the same wrapper as the list, and ListView switches
 * between them.
 */
package hik.business.ga.common.widgets.pulltorefreshweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import hik.business.ga.common.R;

/**
 * 描述：可下拉刷新、上拉加载的 ListView。刷新提示是列表的头部（不可选中，占第 0 位，
 * 所以条目点击的位置比数据下标大 1），加载提示是列表的尾部；空视图与列表放在同一容器中
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeaderTv;
    private TextView mFooterTv;
    private View mEmptyView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Assigned during the base constructor; these fields have no initializers, so the values
        // are kept.
        mHeaderTv = tip(context, R.string.ga_common_ptr_refreshing);
        mFooterTv = tip(context, R.string.ga_common_ptr_loading);
        // Added as non-selectable header and footer: the header shifts item positions by one, and
        // both count in getCount.
        listView.addHeaderView(frame(context, mHeaderTv), null, false);
        listView.addFooterView(frame(context, mFooterTv), null, false);
        return listView;
    }

    private static TextView tip(Context context, int text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        tv.setPadding(0, 24, 0, 24);
        // Hidden tips take no space, so the list looks plain until a refresh.
        tv.setVisibility(GONE);
        return tv;
    }

    private static View frame(Context context, View child) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return frame;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // A hidden list counts as at the top, so pulling still works over the empty view.
        // Otherwise position 0, the header, must be visible with its top not scrolled above the
        // top padding.
        return list.getVisibility() != VISIBLE || list.getChildCount() == 0
                || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getChildCount();
        // getCount includes the header and the footer, so 10 items give 12 and need last visible
        // position 11, the footer, with its bottom inside the bottom padding.
        return list.getVisibility() != VISIBLE || count == 0
                || list.getLastVisiblePosition() >= list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void showRefreshing(boolean refreshing, boolean fromStart) {
        mHeaderTv.setVisibility(refreshing && fromStart ? VISIBLE : GONE);
        mFooterTv.setVisibility(refreshing && !fromStart ? VISIBLE : GONE);
    }

    /**
     * Reported positions include the header, so the data index is position - 1.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * 列表没有数据时显示的视图（先从原父视图移出）；null 取消
     */
    public void setEmptyView(View emptyView) {
        // Only a previously set empty view is taken out of the wrapper.
        if (mEmptyView != null) {
            getRefreshableViewWrapper().removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            // A view that still has a parent has to be detached first, because addView throws for
            // a child that already has one.
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            getRefreshableViewWrapper().addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // ListView shows either itself or the empty view depending on whether its adapter is
        // empty; null turns that off.
        getRefreshableView().setEmptyView(emptyView);
    }
}
