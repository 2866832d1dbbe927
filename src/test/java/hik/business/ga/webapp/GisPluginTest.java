/*
 * Checks the GetServiceAddress and SingleRealPlay plug-ins of web apps opened through
 * WebAppBridge.open. It covers the root information a page reads, the relogin redirect, and the
 * preview and playback screens that plug-in actions start. tearDown turns HiConfig's
 * time-difference switch back off because one test turns it on, and the singleton would otherwise
 * carry the setting into later tests.
 */
package hik.business.ga.webapp;

import android.content.Intent;

import hik.business.ga.TestEnv;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.core.view.LoginActivity;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.video.playback.PlaybackDialog;
import hik.business.ga.video.singlelive.views.PopLiveDialogWrapper;
import hik.common.hi.core.function.config.HiConfig;
import hik.ga.common.hatom.framework.core.StandardActivity;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static hik.business.ga.webapp.WebAppBridge.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GisPluginTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        HiConfig.getInstance().setTimeDiffSwitchOn(false);
        TestEnv.stop();
    }

    @Test
    public void rootInfoCarriesTheSessionAndStartBundleAndRedirectLoginGoesBack() throws Exception {
        TestEnv.login("admin", "Police@2024");
        // The switch is what getRootInfo reports to the page as openDST.
        HiConfig.getInstance().setTimeDiffSwitchOn(true);
        HashMap<String, String> alarm = new HashMap<>();
        alarm.put("alarmId", "a1");
        // Route type 2 with the alarm map; getRootInfo returns the map under routeData, keyed by
        // the type as the string "2".
        StandardActivity map = WebAppBridge.open("default", null, 2, alarm);
        CordovaPlugin gis = WebAppBridge.webView(map).getPluginManager().getPlugin("GetServiceAddress");

        JSONObject info = new JSONObject(exec(gis, "getRootInfo").text());
        assertEquals(BaseServer.SERVER_IP, info.getString("address"));
        assertEquals(RouteManager.getInstance().getEntry(ILoginEntry.class).getToken(), info.getString("token"));
        assertEquals("admin", info.getString("username"));
        assertEquals("指挥中心", info.getString("deptName"));
        assertEquals(2, info.getInt("routeType"));
        assertEquals("a1", info.getJSONObject("routeData").getJSONObject("2").getString("alarmId"));
        assertEquals("en", info.getString("language"));
        assertTrue(info.getBoolean("openDST"));

        assertEquals("success", exec(gis, "redirectLogin").text());
        // A one-element array lets the polling lambda store the intent it found.
        Intent[] next = new Intent[1];
        // Polled rather than read once, because the login screen may be started after
        // redirectLogin has already answered.
        TestEnv.until(() -> (next[0] = shadowOf(map).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra("ext_relogin", 0));
    }

    @Test
    public void realPlayAndPlayBackOpenTheCameraAndRefuseAnEmptyId() throws Exception {
        StandardActivity web = WebAppBridge.open("default", null, 0, null);
        CordovaPlugin play = WebAppBridge.webView(web).getPluginManager().getPlugin("SingleRealPlay");

        // A successful realPlay sends no result; the only effect is the started dialog activity,
        // carrying the camera id and name as extras.
        assertTrue(exec(play, "realPlay", "cam1", "东门", false).results.isEmpty());
        Intent live = TestEnv.next(web);
        assertEquals(PopLiveDialogWrapper.class.getName(), live.getComponent().getClassName());
        assertEquals("cam1", live.getStringExtra("CAMERA_ID"));
        assertEquals("东门", live.getStringExtra("CAMERA_NAME"));
        assertTrue(exec(play, "playBack", "cam2").results.isEmpty());
        Intent playback = TestEnv.next(web);
        assertEquals(PlaybackDialog.class.getName(), playback.getComponent().getClassName());
        assertEquals("cam2", playback.getStringExtra("CAMERA_ID"));
        assertTrue(playback.hasExtra("PLAYBACK_CALENDAR"));
        // The extra is present but its value is null.
        assertNull(playback.getSerializableExtra("PLAYBACK_CALENDAR"));

        // An empty camera id is refused with a message, and no screen is started.
        assertEquals("参数不合法，预览启动失败", exec(play, "realPlay", "", "东门", false).text());
        assertEquals("参数不合法,回放启动失败", exec(play, "playBack", "").text());
        // With no arguments realPlay answers 100; with the id alone it answers the generic error
        // text instead.
        assertEquals("100", exec(play, "realPlay").text());
        assertEquals("程序处理异常", exec(play, "realPlay", "cam1").text());
        // None of the refused calls started an activity.
        assertNull(shadowOf(web).getNextStartedActivity());
    }
}
