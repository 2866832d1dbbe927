/*
 * Vertical container that wraps a subclass-created scrollable view in a FrameLayout and turns a
 * drag at the content's edge into a refresh. onInterceptTouchEvent watches moves and takes over
 * the gesture once canPull finds a drag beyond the touch slop, in an allowed direction, with the
 * content at that edge. onTouchEvent then starts a refresh on release if the total drag reached
 * the threshold. A refresh lasts until onRefreshComplete, and no new pull is accepted while it
 * runs.
 */
package hik.business.ga.common.widgets.pulltorefreshweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 描述：下拉刷新、上拉加载的容器。包住一个可滚动的视图，在其顶端下拉（或底端上拉）超过阈值后松手即进入刷新，
 * 回调 OnRefreshListener2；调用方在数据返回后 onRefreshComplete 复位。Mode 决定允许的方向
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The pull directions that are accepted; DISABLED allows neither.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final FrameLayout mWrapper;
    private final int mTouchSlop;
    /**
     * Drag distance needed to refresh: 60 dp in pixels, for example 180 px at density 3.
     */
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    /**
     * True once the current gesture is recognized as a pull; reset on down and on release.
     */
    private boolean mPulling;
    /**
     * Y of the last down, the origin of every drag distance in the gesture.
     */
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        // Called from this constructor, so a subclass override runs before the subclass's own
        // field initializers and constructor body; a field it assigns must have no initializer, or
        // it will be overwritten.
        mRefreshableView = createRefreshableView(context, attrs);
        mWrapper = new FrameLayout(context);
        mWrapper.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mWrapper, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 内容已在顶端，可以下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 内容已在底端，可以上拉
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * 显示刷新中（fromStart 为下拉）或复位（refreshing 为 false）
     */
    protected abstract void showRefreshing(boolean refreshing, boolean fromStart);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mWrapper;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * 以下拉方式开始刷新，并回调 onPullDownToRefresh
     */
    public void setRefreshing() {
        // Ignored while a refresh is running, so the listener is not called twice.
        if (!mRefreshing) {
            startRefresh(true);
        }
    }

    public void onRefreshComplete() {
        // Guarded by mRefreshing, so a second call does nothing.
        if (mRefreshing) {
            mRefreshing = false;
            showRefreshing(false, true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On down, interception stays false so the child still receives the gesture; mDownY is
        // recorded here because the later events may only reach this view after interception.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
            // Once true, returning it makes this view take the rest of the gesture from the child,
            // which receives a cancel.
            mPulling = canPull(ev.getY() - mDownY);
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag since the down point; positive means downward.
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down, so the gesture comes straight here.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    mPulling = canPull(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like up. Example with a 180 px threshold: releasing after a
                // 200 px downward pull starts a pull-down refresh, while 150 px only resets.
                if (mPulling && Math.abs(dy) >= mThreshold) {
                    startRefresh(dy > 0);
                }
                mPulling = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Example with a touch slop of 24 in mode BOTH: dy = 30 needs isReadyForPullStart, dy = -30
     * needs isReadyForPullEnd, and |dy| <= 24 never pulls.
     */
    private boolean canPull(float dy) {
        if (mRefreshing) {
            return false;
        }
        return dy > mTouchSlop && mMode.allowStart() && isReadyForPullStart()
                || dy < -mTouchSlop && mMode.allowEnd() && isReadyForPullEnd();
    }

    private void startRefresh(boolean fromStart) {
        // Set before showing and calling back, so a pull or setRefreshing that happens during the
        // callback is refused.
        mRefreshing = true;
        showRefreshing(true, fromStart);
        if (mListener != null) {
            if (fromStart) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }
}
