/*
 * A popup anchored to the bottom of the screen that lets the user pick a camera from three tabs,
 * acting as the view half of a presenter pair. The constructor creates the presenter and wires the
 * tab headers, list rows, back label and more label to presenter calls. The presenter answers
 * through showResources, showPath, onCameraChosen and showToast. Nothing loads until show is
 * called, which opens the first tab. Every dismissal destroys the presenter first, and choosing a
 * camera dismisses the window before the listener is told.
 */
package hik.business.ga.video.resource.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.resource.CameraSelectContract;
import hik.business.ga.video.resource.presenter.CameraSelectPresenter;
import hik.business.ga.video.utils.ToastUtil;

import java.util.List;

/**
 * 描述：选择监控点的弹出窗口（实况、回放页签持有）：组织资源、收藏、最近三个页签，
 * 选中监控点后关闭窗口并回调
 */
public class CameraSelectWindow extends PopupWindow implements CameraSelectContract.View {
    /**
     * Tab header views in tab-index order; position i is the tab number passed to the presenter,
     * so this order must match the presenter's tab constants, such as TAB_ORG used by show.
     */
    private static final int[] TAB_IDS = {R.id.ga_video_select_tab_org, R.id.ga_video_select_tab_collect,
            R.id.ga_video_select_tab_recent};

    private final Context mContext;
    private final OnCameraSelectListener mListener;
    private final CameraSelectPresenter mPresenter;
    private final ResourceListAdapter mAdapter;
    private final TextView mBackTv;
    private final TextView mMoreTv;

    /**
     * @param isPlayback 为回放选择（否则为实况），决定所需权限和最近播放的类型
     */
    public CameraSelectWindow(Context context, boolean isPlayback, OnCameraSelectListener listener) {
        // Height is two thirds of the screen, so 1920 px gives 1280 px, and the final true makes
        // the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.ga_video_window_camera_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().heightPixels * 2 / 3, true);
        mContext = context;
        mListener = listener;
        mPresenter = new CameraSelectPresenter(context, this, isPlayback);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background set, a tap outside the popup dismisses it through the overridden
        // dismiss.
        setOutsideTouchable(true);
        View root = getContentView();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Copied into a final local so each lambda captures its own index and not the loop
            // variable.
            final int tab = i;
            root.findViewById(TAB_IDS[i]).setOnClickListener(v -> selectTab(tab));
        }
        mAdapter = new ResourceListAdapter(context);
        ListView listView = root.findViewById(R.id.ga_video_select_lv);
        listView.setAdapter(mAdapter);
        // Row taps pass the item straight to the presenter, and the window does not interpret the
        // item itself.
        listView.setOnItemClickListener((parent, view, position, id) -> mPresenter.open(mAdapter.getItem(position)));
        mBackTv = root.findViewById(R.id.ga_video_select_back);
        mBackTv.setOnClickListener(v -> mPresenter.back());
        mMoreTv = root.findViewById(R.id.ga_video_select_more);
        mMoreTv.setOnClickListener(v -> mPresenter.loadMore());
    }

    /**
     * 在 parent 所在窗口底部弹出，显示组织资源
     */
    public void show(View parent) {
        // The popup is shown at the bottom of parent's window first, then the organization tab is
        // highlighted and loaded.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        selectTab(CameraSelectPresenter.TAB_ORG);
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal path, including outside taps and onCameraChosen, so the
        // presenter is always torn down with the window.
        mPresenter.destroy();
        super.dismiss();
    }

    /**
     * Colors the chosen header blue and the others dark, then hands the index to the presenter to
     * load.
     */
    private void selectTab(int tab) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) getContentView().findViewById(TAB_IDS[i])).setTextColor(
                    ContextCompat.getColor(mContext, i == tab ? R.color.blue : R.color.black222222));
        }
        mPresenter.selectTab(tab);
    }

    @Override
    public void showResources(List<? extends CameraInfo> list, boolean append, boolean hasMore) {
        // If append is false the rows are replaced, and if true they are extended for paging; the
        // more label is visible only while hasMore is true.
        mAdapter.setList(list, append);
        mMoreTv.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPath(String name) {
        // A null name hides the back label, which marks the top level of the tree.
        mBackTv.setVisibility(name == null ? View.GONE : View.VISIBLE);
        mBackTv.setText("‹ " + name);
    }

    @Override
    public void onCameraChosen(CameraInfo cameraInfo) {
        // The window is dismissed, and its presenter destroyed, before the listener runs.
        dismiss();
        mListener.onCameraSelected(cameraInfo);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * Receives the chosen camera after the window has already closed.
     */
    public interface OnCameraSelectListener {
        void onCameraSelected(CameraInfo cameraInfo);
    }
}
