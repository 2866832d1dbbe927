/*
 * Turns a tapped push notification into navigation: the JSON payload handed over in the intent is
 * parsed into a UMReceiveMessage, and the componentId in its extension picks which module's detail
 * page opens. Face alarms, device messages and smart-analysis messages go straight to the routed
 * face-alarm or video entry, while vehicle alarms first check that the vehicle web plugin is
 * available. Each routed entry is looked up once and then cached in its field. The activity
 * finishes after handling, whether or not a page was opened.
 */
package hik.business.ga.message.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import hik.business.ga.common.base.BaseActivity;
import hik.business.ga.common.bean.MenuTempConstants;
import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.push.bean.UMReceiveMessage;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.video.entry.IVideoEntry;
import hik.business.ga.webapp.entry.IWebAppEntry;
import hik.mobile.face.alarm.entry.IFaceAlarmEntry;

import java.util.HashMap;
import java.util.List;

public class NoticationClickActivity extends BaseActivity {
    private String TAG = "NoticationClickActivity";
    UMReceiveMessage message;

    IFaceAlarmEntry faceAlarmEntry;
    IVideoEntry videoEntry;
    IPortalEntry portalEntry;
    IWebAppEntry webAppEntry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("NoticationClickActivity", "onCreate");
        // Only the intent that created the activity is handled here; onNewIntent below does not
        // route a second time.
        dealIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 处理 intent 数据
     */
    private void dealIntent(Intent intent) {
        String body = intent.getStringExtra("INTENT_PUSH_MESSAGE");
        EFLog.e(TAG, "body:" + body);
        Gson gson = new Gson();
        try {
            // A null or empty body gives a null message, and malformed JSON throws and is caught
            // below; both cases leave message null and end in the else branch.
            message = gson.fromJson(body, UMReceiveMessage.class);
        } catch (Exception e) {
            EFLog.e(TAG,e.getLocalizedMessage());
        }
        EFLog.e(TAG, "message:" + message);
        if (message != null) {
            // Every link of body.custom.ext must be present before componentId is read, so a
            // payload missing any of them opens nothing.
            if (message.body != null && message.body.custom != null && message.body.custom.ext != null) {
                //人脸报警组件id
                if ("iface".equals(message.body.custom.ext.componentId)) {
                    if (faceAlarmEntry == null) {
                        faceAlarmEntry = RouteManager.getInstance().getEntry(IFaceAlarmEntry.class);
                    }
                    // The source tag is the same text that HomeMsgPagerAdapter passes as its
                    // simple class name, so the face-alarm page sees both entry points alike.
                    faceAlarmEntry.gotoFaceAlarmActivity(this, message.body.custom.ext.sourceUuid, "HomeMsgPagerAdapter");
                    finish();
                } else if ("ivehicle".equals(message.body.custom.ext.componentId)) {
                    // The event id becomes the alarm id and inputSourceType becomes the alarm
                    // type; for example, eventId "a1" with inputSourceType "t" yields parameters
                    // {alarmId=a1, alarmType=t}.
                    goToWebBMSAlarmDetail(message.body.custom.eventId, message.body.custom.ext.inputSourceType);
                    finish();
                } else if ("device".equals(message.body.custom.ext.componentId)) {
                    if (videoEntry == null) {
                        videoEntry = RouteManager.getInstance().getEntry(IVideoEntry.class);
                    }
                    videoEntry.gotoDeviceMsgDetail(this, message.body.custom.eventId);
                    finish();
                } else if ("ianalysis_dac".equals(message.body.custom.ext.componentId) || "ibehavior".equals(message.body.custom.ext.componentId)) {
                    if (videoEntry == null) {
                        videoEntry = RouteManager.getInstance().getEntry(IVideoEntry.class);
                    }
                    videoEntry.gotoSmartMsgDetail(this, message.body.custom.eventId);
                    finish();
                }
            }
        }else{
            EFLog.e(TAG, "messagepush is null");
        }
        // Also when no page opened, so no blank activity stays behind.
        finish();
    }

    /**
     * 跳转到WebBMS报警详情
     */
    private void goToWebBMSAlarmDetail(String alarmId, String alarmType) {
        if (portalEntry == null) {
            portalEntry = RouteManager.getInstance().getEntry(IPortalEntry.class);
        }
        // The vehicle plugin counts as available only if one of the portal's useful plugins has a
        // webAppName equal to the vehicle menu name; otherwise a toast is shown and nothing opens.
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
            ToastUtil.showToast(this,getResources().getString(R.string.ga_message_have_not_download));
            return;
        }
        String pluginPath = portalEntry.getDownloadedPluginPath(MenuTempConstants.MENU_VEHICLE_NAME);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("alarmId", alarmId);
        parameters.put("alarmType", alarmType);
        if (webAppEntry == null) {
            webAppEntry = RouteManager.getInstance().getEntry(IWebAppEntry.class);
        }
        webAppEntry.gotoDownloadPlugin(this, MenuTempConstants.MENU_VEHICLE_NAME, pluginPath, 2, parameters);

    }
}
