/*
 * Base for main-page fragments. onCreateView inflates getLayoutId() and hands the view to
 * onCreated before returning it, so subclasses do their setup there and do not override
 * onCreateView. If the host activity implements OnFragmentOpenDrawerListener, it is captured on
 * attach, and a toolbar's navigation click is forwarded to it.
 */
package hik.business.ga.portal.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hik.business.ga.common.base.AppFragment;

/**
 * 描述：首页主 Fragment 基类：加载 getLayoutId() 的布局后回调 onCreated；标题栏导航图标打开侧滑菜单
 */
public abstract class BaseMainFragment extends AppFragment {

    /**
     * Stays null when the host does not implement the interface, and the click handler checks for
     * that.
     */
    private OnFragmentOpenDrawerListener mOpenDrawerListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check means a host without the interface just gets no drawer action, and
        // no ClassCastException is thrown.
        if (context instanceof OnFragmentOpenDrawerListener) {
            mOpenDrawerListener = (OnFragmentOpenDrawerListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        onCreated(view, savedInstanceState);
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void onCreated(View view, Bundle savedInstanceState);

    /**
     * 是否显示标题栏（ActionBar）标题
     */
    protected void setShowTitle(boolean show) {
        // The host must be an AppCompatActivity or this cast throws; when there is no support
        // action bar, nothing changes.
        ActionBar actionBar = ((AppCompatActivity) _mActivity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(show);
        }
    }

    /**
     * 标题栏导航图标：openDrawer 为 true 时点击打开侧滑菜单
     */
    protected void initToolbarNav(Toolbar toolbar, boolean openDrawer) {
        // When false, no listener is set and the toolbar keeps whatever navigation click it
        // already had.
        if (!openDrawer) {
            return;
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time because the listener comes from onAttach and may be null.
                if (mOpenDrawerListener != null) {
                    mOpenDrawerListener.onOpenDrawer();
                }
            }
        });
    }

    /**
     * 打开侧滑菜单
     */
    public interface OnFragmentOpenDrawerListener {
        void onOpenDrawer();
    }
}
