/*
 * Shows the newest alarm messages as a carousel of cards on the home screen and lets the user open
 * the full message list. The presenter is asked for messages when the fragment is created and
 * answers through loadList, which turns each message into a card item by alarm category. The RxBus
 * handlers then keep those cards current: a pushed alarm is inserted at the front, and the
 * new-push mark is cleared when messages are read. Events are received only between onCreateView
 * and onDestroyView, while the fragment is registered. mHomeNoticeList is the list handed to the
 * pager adapter when it is built, and loadList refills it in place.
 */
package hik.business.ga.message.home.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.ga.common.base.AppFragment;
import hik.business.ga.common.rxbus.RxBus;
import hik.business.ga.common.rxbus.Subscribe;
import hik.business.ga.common.rxbus.ThreadMode;
import hik.business.ga.common.utils.DateUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.home.Contract;
import hik.business.ga.message.home.model.bean.MsgInfo;
import hik.business.ga.message.home.presenter.HomeMsgPresenter;
import hik.business.ga.message.home.view.adapter.HomeMsgPagerAdapter;
import hik.business.ga.message.home.view.transformer.ZoomOutPageTransformer;
import hik.business.ga.message.list.model.bean.MessageInfo;
import hik.business.ga.message.list.view.activity.MessageActivity;
import hik.business.ga.message.push.bean.MessagePush;
import hik.business.ga.message.push.bean.UpdateHomeMsgUiEvent;

import java.util.ArrayList;
import java.util.List;

public class HomeMsgFragment extends AppFragment implements View.OnClickListener, Contract.View {

    private static final String TAG = "HomeMsgFragment";

    private View mLayout;
    private ViewPager mViewPager;
    private HomeMsgPagerAdapter mPageAdapter;
    /**
     * Card items shown by the pager; loadList clears and refills this same list, while
     * receiveNewMsg replaces it with a new list when no adapter exists yet.
     */
    private List<MsgInfo> mHomeNoticeList = new ArrayList<>();
    private LinearLayout mLinearLayout;
    private RelativeLayout mEmptyLayout;
    private View mLoadingView;
    private View mEmptyTv;
    private TextView mMoreNotice;
    private Contract.Presenter mPresenter;

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static HomeMsgFragment newInstance() {
        Bundle args = new Bundle();
        HomeMsgFragment fragment = new HomeMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initData, which asks it for messages; results come back
        // through the Contract.View callbacks below.
        mPresenter = new HomeMsgPresenter(this);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.ga_message_fragment_home_notice, container, false);
        initView();
        // Registering after initView means subscriber methods run only once the views they touch
        // have been looked up; onDestroyView unregisters to match.
        RxBus.get().register(this);
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unRegister(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * 加载列表数据
     */
    private void initData() {
        showLoadingView();
        mPresenter.requestMessages();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        //统计空视图
        mEmptyLayout = (RelativeLayout) mLayout.findViewById(R.id.ga_message_home_notice_empty_layout);
        //统计加载状态视图
        mLoadingView = mEmptyLayout.findViewById(R.id.ga_message_home_loading_view);
        //统计空提示
        mEmptyTv = mEmptyLayout.findViewById(R.id.ga_message_home_notice_fail_iv);
        //统计信息界面
        mLinearLayout = (LinearLayout) mLayout.findViewById(R.id.ga_message_home_notice_layout);
        //更多界面
        mMoreNotice = (TextView) mLayout.findViewById(R.id.ga_message_home_notice_show);
        mMoreNotice.setOnClickListener(HomeMsgFragment.this);
        //viewPager
        mViewPager = (ViewPager) mLayout.findViewById(R.id.ga_message_home_notice_viewpager);
        //设置 PageTransformer，处理切换当前中间哪个page变大
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        //设置一个屏幕中，管理几个ImageView
        mViewPager.setOffscreenPageLimit(2);
        // Gap between adjacent pages, in pixels.
        mViewPager.setPageMargin(10);
        //将父类的touch事件分发至viewPager，否则只能滑动中间的一个view对象
        mLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Opens the full message list from the more-notice label, the only view given this
        // listener in initView.
        if (v.getId() == R.id.ga_message_home_notice_show) {
            Intent intent = new Intent(_mActivity, MessageActivity.class);
            _mActivity.startActivity(intent);
        }
    }

    @Override
    public void loadList(List<MessageInfo> infoList) {
        // Clearing rather than reassigning keeps the same list object the adapter was constructed
        // with.
        mHomeNoticeList.clear();
        for (MessageInfo messageInfo : infoList) {
            String alarmName = "";
            String alarmId = "";
            // noticeType encodes the card category: 1 vehicle, 2 face, 3 device alarm, 4 smart
            // alarm, 5 video alarm, and 0 means unsupported.
            int noticeType = 0;
            if ("TARGET_ALARM".equals(messageInfo.getComponentType())) {
                if ("iface".equals(messageInfo.getAlarmEventComponentId())) {
                    alarmName = messageInfo.getAlarmEventObjName();
                    // Face alarms take their id from the nested face record, while every other
                    // category uses the message's own id; receiveMsgRead later matches read events
                    // against this id.
                    alarmId = messageInfo.getFaceMsgInfo().getAlarmId();
                    noticeType = 2;
                } else if ("ivehicle".equals(messageInfo.getAlarmEventComponentId())) {
                    alarmName = messageInfo.getAlarmEventObjName();
                    alarmId = messageInfo.getId();
                    noticeType = 1;
                }
            } else if ("DEVICE_ALARM".equals(messageInfo.getComponentType())) {
                alarmName = messageInfo.getInputSourceName();
                alarmId = messageInfo.getId();
                noticeType = 3;
            } else if ("SMART_ALARM".equals(messageInfo.getComponentType())) {
                alarmName = messageInfo.getInputSourceName();
                alarmId = messageInfo.getId();
                noticeType = 4;
            } else if ("video_alarm".equals(messageInfo.getComponentType())) {
                alarmName = messageInfo.getInputSourceName();
                alarmId = messageInfo.getId();
                noticeType = 5;
            }
            // A TARGET_ALARM whose component id is neither iface nor ivehicle stays at 0 and is
            // dropped, and so does any other component type.
            if (noticeType == 0) {
                continue;
            }
            // The alarm time is formatted here into a yyyy-MM-dd HH:mm:ss string, whereas pushed
            // items in receiveNewMsg carry happenTime as received.
            MsgInfo msgInfo = new MsgInfo(alarmName, DateUtil.formatTimestamp(messageInfo.getAlarmTime(), "yyyy-MM-dd HH:mm:ss")
                    , noticeType, alarmId, messageInfo.getDeploySubType());
            mHomeNoticeList.add(msgInfo);
        }
        // The adapter is built on the first result only; later calls reuse it and rely on
        // notifyDataSetChanged to redraw.
        if (mPageAdapter == null) {
            mPageAdapter = new HomeMsgPagerAdapter(_mActivity, mHomeNoticeList);
        }
        // Looks the pager up again if the field is not yet assigned.
        if (mViewPager == null) {
            mViewPager = (ViewPager) mLayout.findViewById(R.id.ga_message_home_notice_viewpager);
        }
        mViewPager.setAdapter(mPageAdapter);
        // An empty result, including one where every message was dropped above, swaps the carousel
        // for the empty container; the loading view inside that container is not changed here.
        if (mHomeNoticeList == null || mHomeNoticeList.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.VISIBLE);
        }
        mPageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyLayout() {
        // The null guard makes these calls no-ops before onCreateView has run initView, as happens
        // with the showLoadingView call made from onCreate.
        if (mEmptyLayout == null || mLinearLayout == null) {
            return;
        }
        // The empty container holds both the loading indicator and the failure mark; this state
        // shows the mark and hides the indicator.
        mEmptyLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mEmptyTv.setVisibility(View.VISIBLE);
        mLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyLayout() {
        if (mEmptyLayout == null || mLinearLayout == null) {
            return;
        }
        // Leaves mLoadingView as it was.
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyTv.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingView() {
        if (mEmptyLayout == null || mLinearLayout == null) {
            return;
        }
        // Loading uses the same container as the empty state, with the indicator on and the
        // failure mark off.
        mEmptyLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyTv.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingView() {
        // Guards on mLoadingView alone, since it is the only view changed.
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsgRead(UpdateHomeMsgUiEvent event) {
        // Without an adapter no cards have been loaded, so there is nothing to mark as read.
        if (mPageAdapter == null) {
            return;
        }
        List<MsgInfo> infoList = mPageAdapter.getHomeMsgInfoList();
        boolean change = false;
        for (MsgInfo msg : infoList) {
            if (msg.isNewPush()) {
                // A card is cleared only when both its category and its id match the event, so the
                // same id under another category is left alone.
                if (msg.getNoticeType() == event.noticeType && event.eventIds.contains(msg.getId())) {
                    msg.setNewPush(false);
                    change = true;
                }
            }
        }
        // Redraws only when at least one flag changed.
        if (change) {
            mPageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 接收推送来的事件并更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNewMsg(MessagePush msg) {
        // Push categories map to the same codes loadList uses, though no push category yields 5
        // (video alarm).
        String componentId = msg.ext.componentId;
        int noticeType = 0;
        String alarmEventObjName = "";
        String id = "";
        if ("iface".equals(componentId)) {  //人脸 AlarmId
            noticeType = 2;
            // For face pushes only the text before the first comma is kept, so "A,B" gives "A";
            // face ids come from sourceUuid and the other categories take eventId.
            alarmEventObjName = msg.ext.eventOjectiveName.split(",")[0];
            id = msg.ext.sourceUuid;
        } else if ("ivehicle".equals(componentId)) { //车辆 Id
            noticeType = 1;
            alarmEventObjName = msg.ext.eventOjectiveName;
            id = msg.eventId;
        } else if ("device".equals(componentId)) { //设备 Id
            noticeType = 3;
            alarmEventObjName = msg.ext.inputSourceName;
            id = msg.eventId;
        } else if ("ianalysis_dac".equals(componentId) || "ibehavior".equals(componentId)) {
            noticeType = 4;
            alarmEventObjName = msg.ext.inputSourceName;
            id = msg.eventId;
        }
        // Unknown component ids are ignored.
        if (noticeType == 0) {
            return;
        }
        if (mPageAdapter != null) {
            List<MsgInfo> infoList = mPageAdapter.getHomeMsgInfoList();
            int positionExist = -1;
            // The loop does not stop at a match, so positionExist ends as the index of the last
            // card of the same category.
            for (int i = 0; i < infoList.size(); i++) {
                int type = infoList.get(i).getNoticeType();
                if (type == noticeType) {
                    positionExist = i;
                }
            }
            MsgInfo msgInfo = new MsgInfo(alarmEventObjName, msg.happenTime, noticeType, id, msg.ext.deploySubType);
            if (positionExist != -1) { //如果已存在唯一条同类型的事件，那么删除
                // Example: with cards [device(3), vehicle(1)] and a vehicle push, index 1 is
                // removed and the new card is inserted at 0, giving [vehicle(1, new), device(3)].
                infoList.remove(positionExist);
            }
            // receiveMsgRead clears this flag when the alarm is read.
            msgInfo.setNewPush(true);
            infoList.add(0, msgInfo);//处于集合第 0 位
            mPageAdapter.notifyDataSetChanged();
            // A push may arrive while the empty or loading state is shown, so the carousel is made
            // visible.
            hideEmptyLayout();
            //模拟一次拖动，刷新ViewPager
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // This runs on a later pass of the looper, after the data change has been
                    // handled, and the zero-distance fake drag makes the pager refresh its pages;
                    // the catch absorbs the exceptions fakeDragBy and endFakeDrag throw when no
                    // fake drag is in progress.
                    try {
                        mViewPager.beginFakeDrag();
                        mViewPager.fakeDragBy(0);
                        mViewPager.endFakeDrag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no adapter yet, the push becomes the only card in a fresh list and adapter and
            // is not flagged as a new push; a later loadList clears and refills this list.
            MsgInfo msgInfo = new MsgInfo(alarmEventObjName, msg.happenTime, noticeType, id, msg.ext.deploySubType);
            mHomeNoticeList = new ArrayList<>();
            mHomeNoticeList.add(msgInfo);
            mPageAdapter = new HomeMsgPagerAdapter(_mActivity, mHomeNoticeList);
            // The pager may not exist yet; loadList sets the adapter on it later.
            if (mViewPager != null) {
                mViewPager.setAdapter(mPageAdapter);
            }
        }
    }

}
