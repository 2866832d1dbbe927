/*
 * Shows video messages in a pull-to-refresh list and acts on the callbacks of a VideoMsgPresenter.
 * onCreateView builds the views, wires the listeners, then creates the adapter and presenter and
 * starts the first load behind a waiting dialog. Presenter callbacks end the refresh and set which
 * pull directions are allowed. They also switch between list rows and one shared empty view, set
 * up either as "empty" or as "no network" with a retry button. serverTime is shared state: a row
 * tap compares the message end time with it before opening live video through a routed video
 * entry.
 */
package hik.business.ga.message.list.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hik.business.ga.common.base.AppFragment;
import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.DateUtil;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.utils.DisplayUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.common.utils.TransFormUtil;
import hik.business.ga.common.widgets.dialog.LoadingDialog;
import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshBase;
import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshListView;
import hik.business.ga.message.R;
import hik.business.ga.message.list.model.bean.VideoMsgInfo;
import hik.business.ga.message.list.presenter.VideoMsgPresenter;
import hik.business.ga.message.list.view.activity.MsgVideoDetailActivity;
import hik.business.ga.message.list.view.adapter.VideoMsgListAdapter;
import hik.business.ga.message.list.view.intrf.IVideoMsgListView;
import hik.business.ga.video.entry.IVideoEntry;

import java.util.ArrayList;

public class VideoMsgFragment extends AppFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, IVideoMsgListView, View.OnClickListener, VideoMsgListAdapter.OnDetailIconClick {
    private LinearLayout mEmptyViewLayout;
    private Button mRetryBtn;
    private ImageView mEmptyViewResultIV;
    private TextView mEmptyViewResultTV;
    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    private VideoMsgListAdapter videoMsgListAdapter;
    private VideoMsgPresenter mMsgListPresent;
    private LoadingDialog mWaitingDialog;
    /**
     * Starts at the device clock and is then replaced by setServerTime or advanced by
     * updateServerTime; onItemClick treats it as "now" when deciding whether a message has
     * expired.
     */
    private long serverTime = System.currentTimeMillis();
    private final String TAG = "VideoMsgFragment-->";
    private TextView mMsgAlarmTv;
    /**
     * Expanded banner height in pixels, set from 30 dp in initViews and used as the end value of
     * showAlarmTv's animation.
     */
    private int mMsgHeight;
    /**
     * Looked up lazily on the first playable row tap and reused for every tap after that.
     */
    private IVideoEntry videoEntry;

    /**
     * Each call makes a new fragment with an empty Bundle as its arguments.
     */
    public static VideoMsgFragment newInstance() {
        Bundle args = new Bundle();
        VideoMsgFragment fragment = new VideoMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public VideoMsgFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mContentView = inflater.inflate(R.layout.ga_message_fm_video, container, false);
        // initViews must run first, because initListeners and initData both use mListView and
        // mPullToRefreshListView, which it assigns.
        initViews(mContentView);
        initListeners();
        initData();
        return mContentView;
    }

    private void initData() {
        // The adapter is created and attached before the first load, so presenter callbacks find
        // videoMsgListAdapter non-null.
        videoMsgListAdapter = new VideoMsgListAdapter(getActivity(), this);
        mListView.setAdapter(videoMsgListAdapter);
        mMsgListPresent = new VideoMsgPresenter(_mActivity, this);
        mMsgListPresent.firstLoadData();
        showWaitDialog();
    }

    private void initListeners() {
        // Item clicks are registered on both the inner ListView and the pull-to-refresh wrapper,
        // with this fragment as the listener for each.
        mListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
    }


    private void initViews(View mContentView) {
        mMsgAlarmTv = (TextView) mContentView.findViewById(R.id.new_msg_alarm_tv);
        mMsgAlarmTv.setOnClickListener(VideoMsgFragment.this);
        mPullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.msgList_listview);
        // BOTH enables pull-down, routed to onPullDownToRefresh, and pull-up, routed to
        // onPullUpToRefresh; failure handling later narrows this to pull-down only.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setSelector(R.color.white);
        initEmptyView();
        mMsgHeight = DisplayUtil.dip2px(getContext(), 30);
    }

    private void initEmptyView() {
        // Inflated without a parent; it is attached to the list only later, through setEmptyView
        // in changeToEmpty or changeToNoNet.
        View mEmptyView = LayoutInflater.from(_mActivity).inflate(R.layout.list_empty_layout, null, false);
        mEmptyViewLayout = (LinearLayout) mEmptyView.findViewById(R.id.list_empty_layout);
        mEmptyViewLayout.setOnClickListener(VideoMsgFragment.this);
        mEmptyViewResultIV = (ImageView) mEmptyView.findViewById(R.id.list_fail_iv);
        mEmptyViewResultTV = (TextView) mEmptyView.findViewById(R.id.list_fail_tv);
        mRetryBtn = (Button) mEmptyView.findViewById(R.id.list_retry_btn);
        // The retry button stays hidden until changeToNoNet shows it; clicks on both the layout
        // and the button go to onClick.
        mRetryBtn.setVisibility(View.GONE);
        mRetryBtn.setOnClickListener(VideoMsgFragment.this);
    }

    /**
     * 服务器时间增加的时长
     */
    @Override
    public void updateServerTime(long plusTime) {
        // Advances the clock by an offset, e.g. serverTime 1,000,000 plus plusTime 5,000 gives
        // 1,005,000.
        serverTime = serverTime + plusTime;
        EFLog.d(TAG, "serverTime=" + serverTime);
    }

    @Override
    public void setServerTime(long time) {
        serverTime = time;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击跳转实况
        // 正常有cameraIndexCode能播放 没有就不播放 或者空指针错误
        if (DateUtil.convertTimeToLong(videoMsgListAdapter.getItem(position - 1).getEndTime()) < serverTime) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.ga_message_video_timeout));
            return;
        }

        String cameraIndexCode = videoMsgListAdapter.getItem(position - 1).getCameraIndexCode();
        // A null or empty camera code ends the tap silently, with no toast.
        if (cameraIndexCode != null && !"".equals(cameraIndexCode)) {

            // 组件跳转入口
            if (videoEntry == null) {
                videoEntry = RouteManager.getInstance().getEntry(IVideoEntry.class);
            }
            // Both serverTime and the message end time are passed, so live playback gets the
            // current time and the expiry time.
            videoEntry.gotoVideoLive(getActivity(), cameraIndexCode, videoMsgListAdapter.getItem(position - 1).getCameraName(), true, serverTime, DateUtil.convertTimeToLong(videoMsgListAdapter.getItem(position - 1).getEndTime()));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The guard skips loading after onDestroy has cleared the presenter.
        if (mMsgListPresent != null && videoMsgListAdapter != null) {
            mMsgListPresent.firstLoadData();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mMsgListPresent != null && videoMsgListAdapter != null) {
            // Requests the next page; the result comes back through loadMoreMsgListSuccess or
            // msgRequestFail.
            mMsgListPresent.LoadMoreData();
        }

    }

    @Override
    public void refreshMsgListSuccess(ArrayList<VideoMsgInfo.ItemInfo> list) {
        dismissWaitDialog();
        hideAlarmTv();
        // BOTH is restored here because an earlier failure may have left only PULL_FROM_START
        // enabled.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.onRefreshComplete();
        // A null list is handled as failure code 201 with length 0, which shows the empty view
        // and leaves only pull-down enabled.
        if (list == null) {
            msgRequestFail(0, 201);
            return;
        }
        // The empty view is shown only when both the new list and the adapter are empty. An empty
        // list while rows already exist still goes to the adapter.
        if (list.size() <= 0 && (videoMsgListAdapter == null || videoMsgListAdapter.getCount() <= 0)) {
            changeToEmpty();
        } else if (videoMsgListAdapter != null) {
            videoMsgListAdapter.refreshMsgListSuccess(list);
        }
    }

    private void hideAlarmTv() {
        // Collapses the banner from its current height to 0, then hides it once the animation
        // ends. This runs on every refresh success, even when the banner is already hidden.
        int height = mMsgAlarmTv.getHeight();
        final ValueAnimator valueAnimator = createDropAnimator(mMsgAlarmTv, height, 0);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMsgAlarmTv.setVisibility(View.GONE);
            }
        });
        valueAnimator.start();
    }

    public void showAlarmTv() {
        // The early return keeps repeated calls from restarting the expand animation while the
        // banner is visible.
        if (mMsgAlarmTv.getVisibility() == View.VISIBLE) {
            return;
        }
        mMsgAlarmTv.setVisibility(View.VISIBLE);
        // Expands from 0 to mMsgHeight; the view is made visible first so the height changes can
        // be seen.
        ValueAnimator valueAnimator = createDropAnimator(mMsgAlarmTv, 0, mMsgHeight);
        valueAnimator.start();
    }

    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        // Each frame writes the animated int into the view's layout height, e.g. ofInt(60, 0) sets
        // a height of 30 halfway through. The view must already have layout params.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    public void loadMoreMsgListSuccess(ArrayList<VideoMsgInfo.ItemInfo> list) {
        // Unlike refreshMsgListSuccess, this neither dismisses the wait dialog nor hides the
        // banner; non-empty results are appended through the adapter.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.onRefreshComplete();
        if (list.size() <= 0 && (videoMsgListAdapter == null || videoMsgListAdapter.getCount() <= 0)) {
            changeToEmpty();
        } else if (videoMsgListAdapter != null) {
            videoMsgListAdapter.loadMoreMsgListSuccess(list);
        }
    }

    @Override
    public void showNoNetWork() {
        // The no-network view is set up before the wait dialog is dismissed.
        changeToNoNet();
        dismissWaitDialog();
    }

    private void changeToNoNet() {

        // After 500 ms, if the list is still in its refresh state, the refresh is stopped and the
        // adapter rows are cleared, so the list is left empty and the empty view can appear.
        mPullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPullToRefreshListView.isRefreshing()) {
                    mPullToRefreshListView.onRefreshComplete();
                    videoMsgListAdapter.clearList();
                }
            }
        }, 500);

        mEmptyViewLayout.setVisibility(View.VISIBLE);
        // Enabled here so a tap on the empty layout reaches onClick and starts a refresh;
        // changeToEmpty disables it again.
        mEmptyViewLayout.setEnabled(true);
        mEmptyViewResultIV.setBackgroundResource(R.drawable.ga_message_list_no_net);
        mEmptyViewResultTV.setText(getResources().getString(R.string.list_no_net_describe));
        mEmptyViewResultTV.setGravity(Gravity.CENTER);
        mPullToRefreshListView.setEmptyView(mEmptyViewLayout);
        mRetryBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void msgRequestFail(int length, int errorCode) {
        dismissWaitDialog();
        mPullToRefreshListView.onRefreshComplete();
        // After a failure only pull-down stays enabled. Pull-up comes back only when rows are
        // still shown, or for code 201 with a non-zero length.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (errorCode == 201) {
            if (length == 0) {
                changeToEmpty();
            } else {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            // Any code other than 201 shows a toast with the text TransFormUtil gives for that
            // code.
            String str = TransFormUtil.getErrorDecByCode(_mActivity, errorCode);
            ToastUtil.showToast(_mActivity, str);
            if (videoMsgListAdapter != null && videoMsgListAdapter.getCount() > 0) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                changeToEmpty();
            }
        }
    }

    private void changeToEmpty() {
        mEmptyViewLayout.setVisibility(View.VISIBLE);
        // Disabled so taps on the "empty" state do not start a refresh; pull-down still works.
        mEmptyViewLayout.setEnabled(false);
        mEmptyViewResultIV.setBackgroundResource(R.drawable.ga_message_list_empty);
        mEmptyViewResultTV.setText(getResources().getString(R.string.list_empty_share_describe));
        mPullToRefreshListView.setEmptyView(mEmptyViewLayout);
        mRetryBtn.setVisibility(View.GONE);
    }


    @Override
    public void showWaitDialog() {
        // Each call creates a new dialog and overwrites the reference. It is shown through the
        // activity's FragmentManager under the tag "loadingDialog".
        mWaitingDialog = DialogUtil.createWaitingDialog();
        mWaitingDialog.show(_mActivity.getFragmentManager(), "loadingDialog");
    }

    @Override
    public void dismissWaitDialog() {
        // The null check lets this be called repeatedly, e.g. from both the success and failure
        // paths; clearing the reference marks the dialog as gone.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.list_empty_layout) {
            // A tap on the empty layout hides and detaches the empty view, then puts the list into
            // its refresh state.
            mEmptyViewLayout.setVisibility(View.GONE);
            mPullToRefreshListView.setEmptyView(null);
            mPullToRefreshListView.setRefreshing();
        } else if (id == R.id.list_retry_btn) {
            if (mMsgListPresent != null) {
                // Retry reloads the first page behind a new wait dialog; the empty view stays
                // until a presenter callback replaces it.
                showWaitDialog();
                mMsgListPresent.firstLoadData();
            }
        }

    }

    @Override
    public void onDestroy() {
        if (mMsgListPresent != null) {
            // Detaching and clearing the presenter makes the pull callbacks skip loading, since
            // they check mMsgListPresent for null.
            mMsgListPresent.detachView();
            mMsgListPresent = null;
        }
        super.onDestroy();
    }


    @Override
    public void onDetailIconClick(int postion) {
        // Uses postion as the adapter index directly, with no -1 offset as in onItemClick. Four
        // fields of that item are packed into a Bundle sent under "video_bundle_key".
        int videoStatus = videoMsgListAdapter.getItem(postion).getStatus();
        String videoName = videoMsgListAdapter.getItem(postion).getCameraName();
        String cascadeCode = videoMsgListAdapter.getItem(postion).getCascadeCode();
        int cameraType = videoMsgListAdapter.getItem(postion).getCameraType();
        Bundle bundle = new Bundle();
        bundle.putInt("video_status", videoStatus);
        bundle.putString("video_cascadeCode", cascadeCode);
        bundle.putInt("video_cameraType", cameraType);
        bundle.putString("video_name", videoName);
        Intent mIntent = new Intent(getActivity(), MsgVideoDetailActivity.class);
        mIntent.putExtra("video_bundle_key", bundle);
        startActivity(mIntent);
    }
}
