/*
 * Base screen that puts a title bar above the subclass layout. onCreate builds a vertical root,
 * adds the bar, inflates getLayoutId() under it and stretches that content over the remaining
 * height. Only then does it call onCreated, so subclasses can already use findViewById and the
 * title bar there.
 */
package hik.business.ga.common.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import hik.business.ga.common.widgets.bar.TitleBarView;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 描述：带标题栏的页面基类：标题栏在上，getLayoutId() 的布局在下，之后回调 onCreated
 */
public abstract class BaseBarActivity extends SupportActivity {

    private TitleBarView mTitleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBarView = new TitleBarView(this);
        root.addView(mTitleBarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // attachToRoot true adds the inflated layout to the root directly after the title bar.
        getLayoutInflater().inflate(getLayoutId(), root, true);
        // For a layout with a single root view, index 1 is that view, because the title bar sits
        // at index 0.
        View content = root.getChildAt(1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
        // A height of 0 with weight 1 makes the content fill all the space left below the bar.
        params.height = 0;
        params.weight = 1;
        setContentView(root);
        mTitleBarView.setNormalTitleTheme();
        mTitleBarView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackClick();
            }
        });
        // Called last, after setContentView and the title bar setup.
        onCreated(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void onCreated(Bundle savedInstanceState);

    /**
     * 标题栏返回，默认同返回键
     */
    protected void onTitleBackClick() {
        onBackPressedSupport();
    }

    public TitleBarView getTitleBarView() {
        return mTitleBarView;
    }

    public void setTitleText(String title) {
        mTitleBarView.setTitleText(title);
    }

    public void setWhiteTitleTheme() {
        mTitleBarView.setWhiteTitleTheme();
    }
}
