/*
 * Shows one device alarm fetched by message id: a looping pager of snapshot images with a page
 * index, the alarm source, the time and the type. onCreated starts the request through
 * SmartMsgPresenter, which calls back showLoadingDialog, then hideLoadingDialog, then showDetail
 * or showToast. The live and playback buttons do nothing until showDetail stores the detail. After
 * that they open either the linked camera list or the alarm source directly.
 */
package hik.business.ga.video.msg.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.utils.DateUtil;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.widgets.dialog.LoadingDialog;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.video.R;
import hik.business.ga.video.entry.IVideoEntry;
import hik.business.ga.video.msg.detail.adapter.ImgAdapter;
import hik.business.ga.video.msg.detail.adapter.LoopVPAdapter;
import hik.business.ga.video.msg.detail.model.bean.DeviceMsgDetailInfo;
import hik.business.ga.video.msg.detail.presenter.SmartMsgPresenter;
import hik.business.ga.video.utils.ToastUtil;
import hik.common.hi.core.function.config.HiConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 描述：设备告警详情：抓拍图、告警源、告警时间、告警类型，可打开告警源（或联动监控点）的实况、回放
 */
public class DeviceMsgActivity extends BaseBarActivity implements View.OnClickListener, SmartMsgContract.View,
        LoopVPAdapter.OnViewPagerChanged {
    /**
     * Intent extra key for the message id, which the presenter sends as the request's eventId.
     */
    public static final String MESSAGE_ID = "message_id";

    private TextView mTvInputSource;
    private TextView mTvTime;
    private TextView mTvAlarmType;
    private ViewPager mViewPager;
    private TextView mVpIndex;
    private LoadingDialog mLoadingDialog;
    private IVideoEntry mVideoEntry;
    private IPortalEntry mPortalEntry;
    private DeviceMsgDetailInfo mMsgInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.ga_video_activity_smart_msg;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        mVideoEntry = RouteManager.getInstance().getEntry(IVideoEntry.class);
        mPortalEntry = RouteManager.getInstance().getEntry(IPortalEntry.class);
        setWhiteTitleTheme();
        setTitleText(getString(R.string.ga_video_device_alarm_detail));
        mTvInputSource = findViewById(R.id.tvInputSource);
        mTvTime = findViewById(R.id.tvTime);
        mTvAlarmType = findViewById(R.id.tvAlarmType);
        mViewPager = findViewById(R.id.vp);
        mVpIndex = findViewById(R.id.vp_index);
        // Both buttons are made visible here and routed to onClick.
        for (int id : new int[]{R.id.btnRealPlay, R.id.btnPlayback}) {
            View button = findViewById(id);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }
        // The presenter is not kept; its request reports back only through this view.
        new SmartMsgPresenter(this, this).requestMsgDetail(getIntent().getStringExtra(MESSAGE_ID));
    }

    @Override
    public void onClick(View v) {
        // 详情到达前点击无效；有联动监控点时先选监控点（2 实况，1 回放）
        if (mMsgInfo == null) {
            return;
        }
        boolean realPlay = v.getId() == R.id.btnRealPlay;
        // Linked cameras exist, so the choice goes to a list. The click type and the whole detail
        // travel in a bundle under the keys that RelationDeviceListActivity reads.
        if (mMsgInfo.indexCodes != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("play_click_type", realPlay ? 2 : 1);
            bundle.putSerializable("play_relation_list_string", mMsgInfo);
            bundle.putString("play_title", getString(R.string.ga_video_device_alarm_detail));
            Intent intent = new Intent(this, RelationDeviceListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("play_bundle", bundle);
            startActivity(intent);
        } else if (realPlay) {
            mVideoEntry.gotoVideoLive(this, mMsgInfo.inputSourceIndexCode, mMsgInfo.inputSourceName);
        } else {
            // Playback of the alarm source starts at the alarm time in milliseconds.
            mVideoEntry.gotoVideoPlayback(this, mMsgInfo.inputSourceIndexCode, mMsgInfo.alarmTime);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Builds a new dialog on every call. hideLoadingDialog dismisses whichever dialog was made
        // last, so this call must come first.
        mLoadingDialog = DialogUtil.createWaitingDialog();
        mLoadingDialog.show(getFragmentManager(), "loadingDialog");
    }

    @Override
    public void hideLoadingDialog() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void showDetail(DeviceMsgDetailInfo info) {
        mMsgInfo = info;
        ArrayList<String> urls = new ArrayList<>();
        // With no snapshot URL, a single empty entry still yields one page, so the index shows
        // 1/1.
        if (TextUtils.isEmpty(info.snappedPicUrl)) {
            urls.add("");
        } else {
            // Comma-separated URLs become pages in order. For example, "a,b" gives two pages and
            // starts the index at 1/2.
            urls.addAll(Arrays.asList(info.snappedPicUrl.split(",")));
        }
        // The adapter attaches itself to the pager and sets the first index in its constructor, so
        // no reference to it is kept here.
        new ImgAdapter(this, urls, mViewPager, this);
        mTvInputSource.setText(info.inputSourceName);
        // 与智能告警相同：夏令时且开启时差时显示设备时区的钟点，仅夏令时显示平台时间，否则本地告警时间
        if (mPortalEntry.needOpenDst() && HiConfig.getInstance().isTimeDiffSwitchOn()) {
            mTvTime.setText(DateUtil.isoTimeToShowString(info.alarmTime4Global));
        } else {
            long time = mPortalEntry.needOpenDst() ? info.alarm4GlobalTime : info.alarmTime;
            mTvTime.setText(DateUtil.formatTimestamp(time, "yyyy-MM-dd HH:mm:ss"));
        }
        mTvAlarmType.setText(info.alarmEventType);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onPageChanged(String indexStr) {
        // Receives the "n/total" text on every page change, including the first one set by the
        // adapter's constructor.
        mVpIndex.setText(indexStr);
    }
}
