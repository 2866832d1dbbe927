/*
 * Base adapter for AppGrid: subclasses bind one cell per position, the grid inflates cells from
 * the given layout, and notifyDataSetChanged rebinds the existing cells without recreating them.
 */
package hik.business.ga.portal.main.views.widgets.grid;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 描述：AppGrid 的适配器：每个格子由 itemLayout 生成，onBindView 绑定第 position 格
 * （超出数据的格子也会回调，用于显示空格）
 */
public abstract class AppGridAdapter {

    private final Context mContext;
    private final int mItemLayout;
    private AppGrid mGrid;

    public AppGridAdapter(Context context, @LayoutRes int itemLayout) {
        mContext = context;
        mItemLayout = itemLayout;
    }

    public abstract void onBindView(int position, View view);

    /**
     * 重新绑定全部格子
     */
    public void notifyDataSetChanged() {
        // Does nothing until the adapter is set on a grid, which calls attach.
        if (mGrid != null) {
            mGrid.bindAll();
        }
    }

    View createView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
    }

    void attach(AppGrid grid) {
        mGrid = grid;
    }
}
