/*
 * Shows unread home notices as ViewPager pages: each page is inflated from a MsgInfo, given an
 * icon by notice type, and shown with a red dot when the notice is a new push. Tapping a page
 * routes by the same notice type to the face-alarm, vehicle plugin, device, smart-analysis or
 * message-list screen, then posts an UpdateHomeMsgUiEvent on RxBus naming that notice. The list
 * passed to the constructor is kept by reference, so callers change the pages by editing it and
 * notifying the adapter. Routed entries are resolved on first use and cached in fields.
 */
package hik.business.ga.message.home.view.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.ga.common.bean.MenuTempConstants;
import hik.business.ga.common.rxbus.RxBus;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.home.model.bean.MsgInfo;
import hik.business.ga.message.list.view.activity.MessageActivity;
import hik.business.ga.message.push.bean.UpdateHomeMsgUiEvent;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.video.entry.IVideoEntry;
import hik.business.ga.webapp.entry.IWebAppEntry;
import hik.mobile.face.alarm.entry.IFaceAlarmEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 首页未读通知PagerAdapter
 */
public class HomeMsgPagerAdapter extends PagerAdapter {
    private final FragmentActivity mFragmentActivity;
    private final List<MsgInfo> mHomeMsgInfoList;
    private final LayoutInflater mLayoutInflater;

    /**
     * Resolved from RouteManager on the first click that needs them, then reused for later clicks.
     */
    private IFaceAlarmEntry faceAlarmEntry;
    private IVideoEntry videoEntry;
    private IPortalEntry portalEntry;
    private IWebAppEntry webAppEntry;

    public HomeMsgPagerAdapter(FragmentActivity fragmentActivity, List<MsgInfo> homeNoticeInfoList) {
        mFragmentActivity = fragmentActivity;
        mHomeMsgInfoList = homeNoticeInfoList;
        mLayoutInflater = LayoutInflater.from(mFragmentActivity);
    }

    @Override
    public int getCount() {
        // A null list shows zero pages rather than failing.
        return mHomeMsgInfoList == null ? 0 : mHomeMsgInfoList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, as returned by instantiateItem, so it can be
        // removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View noticeItemView = null;
        final MsgInfo homeMsgInfo = getHomeNotice(position);

        // Inflated without a root so the view starts unattached; it is attached to the container
        // only at the end of this method.
        noticeItemView = mLayoutInflater.inflate(R.layout.ga_message_fragment_home_notice_item, null, false);


        ViewGroup parent = (ViewGroup) noticeItemView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        ImageView noticeTypeIcon = (ImageView) noticeItemView.findViewById(R.id.ga_message_home_notice_item_imageview);
        TextView title = (TextView) noticeItemView.findViewById(R.id.ga_message_home_notice_item_title);
        TextView createTime = (TextView) noticeItemView.findViewById(R.id.ga_message_home_notice_item_createTime);
        View ga_message_red_dot = noticeItemView.findViewById(R.id.ga_message_red_dot);

        title.setText(homeMsgInfo.getTitle());
        createTime.setText(homeMsgInfo.getCreateTime());


        // Types 1 to 5 pick the car, face, device, analyze and video icons; any other type keeps
        // the layout's own image. Type 5 falls into default, which only breaks.
        switch (homeMsgInfo.getNoticeType()) {
            case 1:
                noticeTypeIcon.setImageResource(R.drawable.ga_message_home_notice_car);
                break;
            case 2:
                noticeTypeIcon.setImageResource(R.drawable.ga_message_home_notice_face);
                break;
            case 3:
                noticeTypeIcon.setImageResource(R.drawable.ga_message_home_notice_device);
                break;
            case 4:
                noticeTypeIcon.setImageResource(R.drawable.ga_message_home_notice_analyze);
                break;
            case 5:
                noticeTypeIcon.setImageResource(R.drawable.ga_message_home_notice_video);
            default:
                break;
        }
        if (homeMsgInfo.isNewPush()) {
            ga_message_red_dot.setVisibility(View.VISIBLE);
        } else {
            ga_message_red_dot.setVisibility(View.GONE);
        }
        // The listener captures this page's MsgInfo; its type chooses the target screen, and the
        // event below is sent for every type, including unknown ones.
        noticeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeMsgInfo != null) {
                    //根据通知类型分别跳转
                    switch (homeMsgInfo.getNoticeType()) {
                        case 2:
                            //跳转到人脸报警详情
                            if (faceAlarmEntry == null) {
                                faceAlarmEntry = RouteManager.getInstance().getEntry(IFaceAlarmEntry.class);
                            }
                            faceAlarmEntry.gotoFaceAlarmActivity(mFragmentActivity, homeMsgInfo.getId(), HomeMsgPagerAdapter.class.getSimpleName());
                            break;
                        case 1:
                            // Vehicle notices pass their deploy subtype as the alarm type to the
                            // web plugin.
                            goToWebBMSAlarmDetail(homeMsgInfo.getId(), homeMsgInfo.getDeploySubType());
                            break;
                        case 3:
                            //跳转到设备告警详情
                            if (videoEntry == null) {
                                videoEntry = RouteManager.getInstance().getEntry(IVideoEntry.class);
                            }
                            videoEntry.gotoDeviceMsgDetail(mFragmentActivity, homeMsgInfo.getId());
                            break;
                        case 4:
                            //跳转到智能分析告警详情
                            if (videoEntry == null) {
                                videoEntry = RouteManager.getInstance().getEntry(IVideoEntry.class);
                            }
                            videoEntry.gotoSmartMsgDetail(mFragmentActivity, homeMsgInfo.getId());
                            break;
                        case 5:
                            Intent intent = new Intent(mFragmentActivity, MessageActivity.class);
                            mFragmentActivity.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    // For example, a type 3 notice with id "d7" sends noticeType 3 and eventIds
                    // ["d7"], an immutable one-element list.
                    UpdateHomeMsgUiEvent updateHomeMsgUiEvent = new UpdateHomeMsgUiEvent();
                    updateHomeMsgUiEvent.noticeType = homeMsgInfo.getNoticeType();
                    updateHomeMsgUiEvent.eventIds = Collections.singletonList(homeMsgInfo.getId());
                   RxBus.get().send(updateHomeMsgUiEvent);
                }
            }
        });
        // The page must be added to the container before its view is returned as the key.
        container.addView(noticeItemView);
        return noticeItemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with the view returned from instantiateItem.
        return view.equals(object);
    }

    @Override
    public float getPageWidth(int position) {

        // Keeps the default full-width page.
        return super.getPageWidth(position);
    }

    /**
     * 获取指定位置的通知信息
     *
     * @param position viewpager的位置
     */
    private MsgInfo getHomeNotice(int position) {
        // Positions come from the pager within getCount, so a null list never reaches get.
        return mHomeMsgInfoList == null ? null : mHomeMsgInfoList.get(position);
    }

    public List<MsgInfo> getHomeMsgInfoList() {
        // Returns the live list rather than a copy, so edits show up after notifyDataSetChanged.
        return mHomeMsgInfoList;
    }

    public void updateServerTime(long serverTimestamp) {
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone on notifyDataSetChanged,
        // so all pages are rebuilt from the current list.
        return POSITION_NONE;
    }

    /**
     * 跳转到WebBMS报警详情
     */
    private void goToWebBMSAlarmDetail(String alarmId, String alarmType) {
        if (portalEntry == null) {
            portalEntry = RouteManager.getInstance().getEntry(IPortalEntry.class);
        }
        // This is the same availability check as the notification path: the vehicle plugin must
        // appear among the portal's useful plugins by webAppName, or a toast is shown and nothing
        // opens.
        List<HomeGridIconInfo> usefulPlugin = portalEntry.getUsefulPlugin();
        boolean haveIvehicle = false;
        for (HomeGridIconInfo gridIconInfo : usefulPlugin) {
            if (MenuTempConstants.MENU_VEHICLE_NAME.equals(gridIconInfo.webAppName)) {
                haveIvehicle = true;
                break;
            }
        }
        if (!haveIvehicle) {
            //未安装 车辆布控 应用，直接返回
            ToastUtil.showToast(mFragmentActivity.getApplicationContext(), mFragmentActivity.getApplicationContext().getString(R.string.ga_message_have_not_download));
            return;
        }
        String pluginPath = portalEntry.getDownloadedPluginPath(MenuTempConstants.MENU_VEHICLE_NAME);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("alarmId", alarmId);
        parameters.put("alarmType", alarmType);
        if (webAppEntry == null) {
            webAppEntry = RouteManager.getInstance().getEntry(IWebAppEntry.class);
        }
        // The map carries alarmId and alarmType; for example, id "v9" with subtype "s" gives
        // {alarmId=v9, alarmType=s}, passed along with the plugin's downloaded path.
        webAppEntry.gotoDownloadPlugin(mFragmentActivity, MenuTempConstants.MENU_VEHICLE_NAME, pluginPath, 2, parameters);

    }
}
