/*
 * Hosts the face alarm and video share lists in a tabbed ViewPager and runs the face alarm search
 * from three text fields. The search button parses both times, switches to the face tab and calls
 * searchLoad on the same fragment instance the pager shows. While the activity is registered with
 * RxBus, between onCreated and onDestroy, face alarm pushes mark that fragment as having new
 * alarms.
 */
package hik.business.ga.message.list.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.rxbus.RxBus;
import hik.business.ga.common.rxbus.Subscribe;
import hik.business.ga.common.rxbus.ThreadMode;
import hik.business.ga.common.utils.DateUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.list.view.fragment.FaceMsgListFragment;
import hik.business.ga.message.list.view.fragment.MsgListFragment;
import hik.business.ga.message.list.view.fragment.VideoMsgFragment;
import hik.business.ga.message.push.bean.MessagePush;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 描述：消息中心：人脸报警、视频分享两个标签页。人脸报警可按关键字与时间段（yyyy-MM-dd HH:mm）搜索；
 * 前台收到人脸报警推送时，人脸报警页提示有新消息
 */
public class MessageActivity extends BaseBarActivity implements View.OnClickListener {

    /**
     * Kept so search and push handling reach the face page directly; it is also the pager's first
     * page.
     */
    private MsgListFragment mFaceFragment;
    private ViewPager mViewPager;
    private EditText mKeyWordsEt;
    private EditText mStartTimeEt;
    private EditText mEndTimeEt;

    @Override
    protected int getLayoutId() {
        return R.layout.ga_message_activity_message;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setTitleText(getString(R.string.ga_message_title));
        mFaceFragment = FaceMsgListFragment.newInstance();
        // The adapter returns these same instances, and titles must hold at least as many entries
        // as pages.
        final Fragment[] pages = {mFaceFragment, VideoMsgFragment.newInstance()};
        final String[] titles = getResources().getStringArray(R.array.ga_message_tabs);
        mViewPager = (ViewPager) findViewById(R.id.ga_message_viewpager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.ga_message_tabs)).setupWithViewPager(mViewPager);
        mKeyWordsEt = (EditText) findViewById(R.id.ga_message_search_words);
        mStartTimeEt = (EditText) findViewById(R.id.ga_message_search_start);
        mEndTimeEt = (EditText) findViewById(R.id.ga_message_search_end);
        findViewById(R.id.ga_message_search_btn).setOnClickListener(this);
        // Paired with unRegister in onDestroy, so no pushes reach a destroyed activity.
        RxBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unRegister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNewMsg(MessagePush msg) {
        // Pushes without ext, or for other components, are ignored.
        if (msg.ext != null && "iface".equals(msg.ext.componentId)) {
            mFaceFragment.showAlarmTv();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search button uses this listener, so the view is not checked.
        String startTime;
        String endTime;
        try {
            startTime = toIsoTime(mStartTimeEt.getText().toString().trim());
            endTime = toIsoTime(mEndTimeEt.getText().toString().trim());
        } catch (ParseException e) {
            ToastUtil.showToast(this, getString(R.string.ga_message_search_time_error));
            return;
        }
        // The search applies to face alarms only, so that tab is brought to the front.
        mViewPager.setCurrentItem(0);
        mFaceFragment.searchLoad(mKeyWordsEt.getText().toString().trim(), startTime, endTime);
    }

    private static String toIsoTime(String text) throws ParseException {
        if (TextUtils.isEmpty(text)) {
            // An empty field is not an error and yields an empty string.
            return "";
        }
        // A new formatter is built per call. Locale.US gives stable digits, and lenient parsing is
        // off so values such as a month of 13 or a minute of 61 throw instead of rolling over.
        // Parsing uses the device time zone, and DateUtil.getTimeString re-formats the resulting
        // millis.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setLenient(false);
        return DateUtil.getTimeString(format.parse(text).getTime());
    }
}
