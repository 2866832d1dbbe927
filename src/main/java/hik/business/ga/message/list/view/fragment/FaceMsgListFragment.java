/*
 * Shows face-alarm messages in a paged, pull-to-refresh list and opens a tapped alarm through the
 * face-alarm route entry. FaceMsgListPresent does the fetching, and its results come back through
 * the IMsgListView callbacks, which update the adapter, the empty view and the refresh mode. Each
 * fresh load stamps lastEndTime with the current time and resets pageNo to 1. Load-more only
 * increments pageNo and passes the same lastEndTime again. A sliding new-message banner is tracked
 * by hasNewMsg, and the next successful refresh consumes it by hiding the banner and posting the
 * page's alarm ids on RxBus.
 */
package hik.business.ga.message.list.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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

import hik.business.ga.common.rxbus.RxBus;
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
import hik.business.ga.message.list.model.bean.MessageInfo;
import hik.business.ga.message.list.model.bean.MsgTypeInfo;
import hik.business.ga.message.list.presenter.FaceMsgListPresent;
import hik.business.ga.message.list.view.adapter.FaceMsgListAdapter;
import hik.business.ga.message.list.view.intrf.IMsgListView;
import hik.business.ga.message.push.bean.UpdateHomeMsgUiEvent;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.video.entry.IVideoEntry;
import hik.business.ga.webapp.entry.IWebAppEntry;
import hik.mobile.face.alarm.entry.IFaceAlarmEntry;

import java.util.ArrayList;
import java.util.List;

public class FaceMsgListFragment extends MsgListFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View
        .OnClickListener, AdapterView.OnItemClickListener, IMsgListView {
    private static final String TAG = "MsgListFragment";
    /**
     * Argument key under which newInstance stores the MsgTypeInfo for this list.
     */
    private static final String MESSAGE_TYPE = "message_type";
    private LoadingDialog mWaitingDialog;
    private TextView mEmptyViewResultTV;
    private ImageView mEmptyViewResultIV;
    private LinearLayout mEmptyViewLayout;
    private Button mRetryBtn;
    private ListView mListView;
    private FaceMsgListPresent mFaceMsgListPresent;
    private TextView mMsgAlarmTv;
    private View mLayout;
    /**
     * Set only when showAlarmTv actually reveals the banner; refreshMsgListSuccess reads and
     * clears it so the home update is sent once per banner.
     */
    private boolean hasNewMsg = false;
    private FaceMsgListAdapter mMsgListAdapter;
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Banner target height in pixels, derived from 30dp in initView; on a density of 2.0 that is
     * about 60 px.
     */
    private int mMsgHeight;
    /**
     * One-based page index: reset to 1 by every fresh load, incremented by pull-up, decremented by
     * msgRequestFail.
     */
    private int pageNo = 1;
    /**
     * Cutoff time sent with every page request; pull-up reuses it, so later pages are requested
     * against the same cutoff as page 1.
     */
    private String lastEndTime = "";
    /**
     * Resolved from RouteManager on the first item click and reused afterwards.
     */
    private IFaceAlarmEntry faceAlarmEntry;

    private IWebAppEntry webAppEntry;

    private IVideoEntry videoEntry;

    private IPortalEntry portalEntry;

    public FaceMsgListFragment() {
    }

    public static FaceMsgListFragment newInstance() {
        // Fixed message type describing this list, passed to the fragment as a Parcelable
        // argument.
        MsgTypeInfo typeInfo = new MsgTypeInfo(2, "人脸报警", "TARGET_ALARM", "iface");
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(MESSAGE_TYPE, typeInfo);
        FaceMsgListFragment faceMsgListFragment = new FaceMsgListFragment();
        faceMsgListFragment.setArguments(mBundle);
        return faceMsgListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before onCreateView, so it exists before any view event
        // can reach the null checks that guard it.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        mLayout = inflater.inflate(R.layout.ga_message_fragment_list_pager_show, container, false);
        // initView reads its widgets from mLayout, so mLayout must be assigned first.
        initView();
        return mLayout;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The first request is deferred until lazy init, and hasLazyInit is set only afterwards;
        // until then showAlarmTv ignores new-message signals.
        loadData();
        hasLazyInit = true;
    }


    private void initData() {
        mFaceMsgListPresent = new FaceMsgListPresent(_mActivity, this);
    }


    private void initView() {
        mMsgAlarmTv = (TextView) mLayout.findViewById(R.id.new_msg_alarm_tv);
        initPullToRefreshListView();
        initEmptyView();
        mMsgHeight = DisplayUtil.dip2px(getContext(), 30);
        mMsgAlarmTv.setOnClickListener(this);
    }


    private void initPullToRefreshListView() {
        mPullToRefreshListView = (PullToRefreshListView) mLayout.findViewById(R.id.msgList_listview);
        // BOTH allows pull-down refresh and pull-up load-more; msgRequestFail may narrow this to
        // PULL_FROM_START.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
        mListView = mPullToRefreshListView.getRefreshableView();
        // The click listener is set on both the wrapper and its inner ListView, and both deliver
        // to onItemClick.
        mListView.setOnItemClickListener(this);
        initAdapter();
        mListView.setAdapter(mMsgListAdapter);
    }


    private void initAdapter() {
        mMsgListAdapter = new FaceMsgListAdapter(_mActivity);
    }


    private void initEmptyView() {
        // Inflated without a parent, so it only appears once a changeTo method passes it to
        // setEmptyView.
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.list_empty_layout, null, false);
        mEmptyViewLayout = (LinearLayout) view.findViewById(R.id.list_empty_layout);
        mEmptyViewLayout.setOnClickListener(this);
        mEmptyViewResultIV = (ImageView) view.findViewById(R.id.list_fail_iv);
        mEmptyViewResultTV = (TextView) view.findViewById(R.id.list_fail_tv);
        mRetryBtn = (Button) view.findViewById(R.id.list_retry_btn);
        mRetryBtn.setVisibility(View.GONE);
        mRetryBtn.setOnClickListener(this);
    }

    private void loadData() {
        showWaitDialog();
        if (mFaceMsgListPresent != null) {
            // A new cutoff and page 1 start a fresh list; onPullDownToRefresh, the banner tap and
            // retry repeat the same reset.
            lastEndTime = DateUtil.getTimeString(System.currentTimeMillis());
            pageNo = 1;
            mFaceMsgListPresent.firstLoad(lastEndTime, pageNo);
        }
    }

    /**
     * 显示新消息提示的文字控件
     */
    @Override
    public void showAlarmTv() {
        if (!hasLazyInit)
            return;
        // Returns early when the banner is already visible, so repeated push signals do not
        // restart the grow animation.
        if (mMsgAlarmTv.getVisibility() == View.VISIBLE)
            return;
        mMsgAlarmTv.setVisibility(View.VISIBLE);
        // Grows the banner from 0 to mMsgHeight pixels.
        createDropAnimator(mMsgAlarmTv, 0, mMsgHeight).start();
        hasNewMsg = true;
    }


    /**
     * 隐藏新消息提示的文字控件
     */
    @Override
    public void hideAlarmTv() {
        // Shrinks from the current height, and the view becomes GONE only when the animation ends
        // so the shrink stays visible; if the banner is already collapsed this animates 0 to 0.
        int origHeight = mMsgAlarmTv.getHeight();
        ValueAnimator animator = createDropAnimator(mMsgAlarmTv, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMsgAlarmTv.setVisibility(View.GONE);
            }
        });
        animator.start();
    }


    /**
     * Returns an unstarted animator that writes each animated int into the view's layout height,
     * for example 0, 15, 30 and so on up to 60 for a grow to 60 px. The caller starts it and may
     * add listeners first.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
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
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (mFaceMsgListPresent != null) {
            pageNo = 1;
            lastEndTime = DateUtil.getTimeString(System.currentTimeMillis());
            mFaceMsgListPresent.pullToRefreshMsgList(lastEndTime, pageNo);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (mFaceMsgListPresent != null && mMsgListAdapter != null) {
            // Only the page number advances; lastEndTime is kept from the last fresh load.
            pageNo++;
            mFaceMsgListPresent.pullToLoadMoreMsgList(lastEndTime, pageNo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only reachable while the empty layout is enabled: changeToNoNet enables it, while
        // changeToEmpty disables it so an empty result cannot be tapped into a reload.
        if (id == R.id.list_empty_layout) {
            mEmptyViewLayout.setVisibility(View.GONE);
            mPullToRefreshListView.setEmptyView(null);
            mPullToRefreshListView.setRefreshing();
        } else if (id == R.id.new_msg_alarm_tv) {
            if (mFaceMsgListPresent != null) {
                showWaitDialog();
                lastEndTime = DateUtil.getTimeString(System.currentTimeMillis());
                pageNo = 1;
                mFaceMsgListPresent.pullToRefreshMsgList(lastEndTime, pageNo);
            }
        } else if (id == R.id.list_retry_btn) {
            if (mFaceMsgListPresent != null) {
                showWaitDialog();
                lastEndTime = DateUtil.getTimeString(System.currentTimeMillis());
                pageNo = 1;
                mFaceMsgListPresent.pullToRefreshMsgList(lastEndTime, pageNo);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMsgListAdapter == null) {
            return;
        }
        // Row 0 is not an adapter item here, so positions shift down by one; position 3 reads
        // adapter item 2.
        if (position >= 1) {
            MessageInfo messageInfo = (MessageInfo) mMsgListAdapter.getItem(position - 1);
            if (messageInfo != null) {
                if (faceAlarmEntry == null) {
                    faceAlarmEntry = RouteManager.getInstance().getEntry(IFaceAlarmEntry.class);
                }
                // Passes the row's face message info and this class's simple name as the caller
                // tag.
                faceAlarmEntry.gotoFaceAlarmActivity(_mActivity, messageInfo.getFaceMsgInfo(),
                        FaceMsgListFragment.class.getSimpleName());
            }
        }
    }

    @Override
    public void refreshMsgListSuccess(List<MessageInfo> infoList) {
        dismissWaitDialog();
        // The banner is hidden after every successful refresh, whether or not it was showing.
        hideAlarmTv();
        if (hasNewMsg) {
            handleNewMsgHomeUiUpdate(infoList);
            hasNewMsg = false;
        }
        // Restores both pull directions in case an earlier failure narrowed the mode to
        // PULL_FROM_START.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.onRefreshComplete();

        if (mMsgListAdapter != null) {
            mMsgListAdapter.refreshMsgListSuccess(infoList);
        }

        // An empty page goes through the failure path with length 0 and code 201, which shows the
        // empty view; pageNo then drops from 1 to 0 until the next fresh load resets it.
        if (infoList.size() == 0) {
            msgRequestFail(0, 201);
        }
    }

    @Override
    public void loadMoreMsgListSuccess(List<MessageInfo> infoList) {
        // Ends the pull-up spinner before appending the next page through the adapter.
        mPullToRefreshListView.onRefreshComplete();
        if (mMsgListAdapter != null) {
            mMsgListAdapter.loadMoreMsgListSuccess(infoList);
        }
    }

    @Override
    public void showMsgDetailSuccess(MessageInfo info) {
        if (info != null) {
            ToastUtil.showToast(_mActivity, info.getDeployName());
        }
    }

    @Override
    public void showNoNetWork() {
        changeToNoNet();
        dismissWaitDialog();
    }

    @Override
    public void msgRequestFail(int length, int errorCode) {
        // Undoes the pull-up increment, so a failed page 3 leaves pageNo at 2 and the next pull-up
        // requests page 3 again.
        pageNo--;
        dismissWaitDialog();
        mPullToRefreshListView.onRefreshComplete();
        // Pull-up is disabled by default on failure and re-enabled below only when the list still
        // has content.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Code 201 is handled as "no data": with length 0 the empty view shows, otherwise both
        // pull directions are restored without a toast.
        if (errorCode == 201) {
            if (length == 0) {
                changeToEmpty();
            } else {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            // Other codes are shown as a toast with text from TransFormUtil; the list keeps its
            // rows if the adapter still has any, and shows the empty view otherwise.
            String msg = TransFormUtil.getErrorDecByCode(_mActivity, errorCode);
            ToastUtil.showToast(_mActivity, msg);
            if (mMsgListAdapter != null && mMsgListAdapter.getCount() > 0) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                changeToEmpty();
            }
        }
    }

    @Override
    public void showWaitDialog() {
        // A new dialog is created on each call and only the latest one is kept in mWaitingDialog
        // for dismissWaitDialog.
        mWaitingDialog = DialogUtil.createWaitingDialog();
        mWaitingDialog.show(_mActivity.getFragmentManager(), "loadingDialog");
    }

    @Override
    public void dismissWaitDialog() {
        // The null check and reset make repeated dismiss calls harmless, which matters because
        // several callbacks dismiss on the same path.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }

    private void changeToFail() {
        mEmptyViewLayout.setVisibility(View.VISIBLE);
        mEmptyViewLayout.setEnabled(true);
        mEmptyViewResultIV.setBackgroundResource(R.drawable.ga_message_home_notice_empty);
        mEmptyViewResultTV.setText(getResources().getString(R.string.list_fail_describe));
        mEmptyViewResultTV.setGravity(Gravity.CENTER);
        mPullToRefreshListView.setEmptyView(mEmptyViewLayout);
        mRetryBtn.setVisibility(View.GONE);
    }

    private void changeToEmpty() {
        mEmptyViewLayout.setVisibility(View.VISIBLE);
        // Disabled so that tapping the empty-result view triggers no reload through onClick.
        mEmptyViewLayout.setEnabled(false);
        mEmptyViewResultIV.setBackgroundResource(R.drawable.ga_message_list_empty);
        mEmptyViewResultTV.setText(getResources().getString(R.string.list_empty_describe));
        mPullToRefreshListView.setEmptyView(mEmptyViewLayout);
        mRetryBtn.setVisibility(View.GONE);
    }

    private void changeToNoNet() {
        // After 500 ms, if a pull is still spinning, it is stopped and the adapter's rows are
        // cleared so the no-network view can show.
        mPullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPullToRefreshListView.isRefreshing()) {
                    mPullToRefreshListView.onRefreshComplete();
                    mMsgListAdapter.clearList();
                }
            }
        }, 500);

        mEmptyViewLayout.setVisibility(View.VISIBLE);
        mEmptyViewLayout.setEnabled(true);
        mEmptyViewResultIV.setBackgroundResource(R.drawable.ga_message_list_no_net);
        mEmptyViewResultTV.setText(getResources().getString(R.string.list_no_net_describe));
        mEmptyViewResultTV.setGravity(Gravity.CENTER);
        mPullToRefreshListView.setEmptyView(mEmptyViewLayout);
        // The retry button is shown only in the no-network state; the other states hide it.
        mRetryBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void searchLoad(String keyWords, String startTime, String endTime) {
        // Shows the wait dialog, then hands the keywords and time range to the presenter without
        // touching pageNo or lastEndTime.
        showWaitDialog();
        if (mFaceMsgListPresent != null) {
            mFaceMsgListPresent.searchMsg(keyWords, startTime, endTime);
        }
    }

    /**
     * The face alarm ids of the rows from this refresh (the ids the home cards hold) are sent with
     * noticeType 2. A null id is sent unchanged.
     */
    private void handleNewMsgHomeUiUpdate(List<MessageInfo> messageInfoList) {
        List<String> ids = new ArrayList<>();
        for (MessageInfo messageInfo : messageInfoList) {
            // Every row must carry face message info, otherwise this loop throws before the event
            // is sent.
            ids.add(messageInfo.getFaceMsgInfo().getAlarmId());
        }
        UpdateHomeMsgUiEvent homeMsgUiEvent = new UpdateHomeMsgUiEvent();
        homeMsgUiEvent.noticeType = 2;
        homeMsgUiEvent.eventIds = ids;
        // The event is posted through the shared RxBus instance for any subscriber to
        // UpdateHomeMsgUiEvent.
        RxBus.get().send(homeMsgUiEvent);
    }
}
