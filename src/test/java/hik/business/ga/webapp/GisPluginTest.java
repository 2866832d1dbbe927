package hik.business.ga.webapp;

import android.content.Context;
import android.content.Intent;

import hik.business.ga.TestEnv;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.core.view.LoginActivity;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.video.entry.IVideoEntry;
import hik.common.hi.core.function.config.HiConfig;
import hik.ga.common.hatom.framework.core.StandardActivity;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static hik.business.ga.webapp.WebAppBridge.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GisPluginTest {

    /** Records what the live-view plug-in asks of the video module (its entry comes with issue 8). */
    static class RecordingVideo implements IVideoEntry {
        final List<String> calls = new ArrayList<>();

        public void gotoVideoActivity(Context c) { }
        public void gotoVideoLive(Context c, String id, String name) { calls.add("live " + id + " " + name); }
        public void gotoVideoLive(Context c, String id, String name, boolean share, long server, long end) { }
        public void gotoVideoPlayback(Context c, String id, Long time) { calls.add("playback " + id + " " + time); }
        public void gotoDeviceSearch(Context c, String key) { }
        public void gotoDeviceMsgDetail(Context c, String id) { }
        public void gotoSmartMsgDetail(Context c, String id) { }
    }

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
        HiConfig.getInstance().setTimeDiffSwitchOn(true);
        HashMap<String, String> alarm = new HashMap<>();
        alarm.put("alarmId", "a1");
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
        Intent[] next = new Intent[1];
        TestEnv.until(() -> (next[0] = shadowOf(map).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra("ext_relogin", 0));
    }

    @Test
    public void realPlayAndPlayBackOpenTheCameraAndRefuseAnEmptyId() throws Exception {
        RecordingVideo video = new RecordingVideo();
        RouteManager.getInstance().register(IVideoEntry.class, video);
        CordovaPlugin play = WebAppBridge.plugin("SingleRealPlay");

        assertTrue(exec(play, "realPlay", "cam1", "东门", false).results.isEmpty());
        assertTrue(exec(play, "playBack", "cam2").results.isEmpty());
        assertEquals("[live cam1 东门, playback cam2 null]", video.calls.toString());

        assertEquals("参数不合法，预览启动失败", exec(play, "realPlay", "", "东门", false).text());
        assertEquals("参数不合法,回放启动失败", exec(play, "playBack", "").text());
        assertEquals("100", exec(play, "realPlay").text());
        assertEquals("程序处理异常", exec(play, "realPlay", "cam1").text());
        assertEquals(2, video.calls.size());
    }
}
