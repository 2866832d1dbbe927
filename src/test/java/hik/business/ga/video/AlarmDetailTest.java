/*
 * Checks the smart and device alarm detail screens that the video entry opens on the host activity
 * it inherits. Each test waits for the input source text to load, then reads the fields, pages the
 * pictures and taps real-play or playback, checking the camera id, the name and the alarm time
 * handed to the screen that opens. The default time zone is pinned to GMT+08:00 for every test and
 * restored afterwards, and the time-difference switch is reset, so the formatted times stay fixed.
 */
package hik.business.ga.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import hik.business.ga.TestEnv;
import hik.business.ga.portal.bean.ProductInfo;
import hik.business.ga.portal.dst.DSTModel;
import hik.common.hi.core.function.config.HiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;

/**
 * Smart and device alarm details and the list of an alarm's linked cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetailTest extends VideoScreens {

    /**
     * Epoch milliseconds expected in PLAYBACK_CALENDAR; the detail screens show this instant as
     * 10:00:00 in GMT+08:00.
     */
    private static final long ALARM_TIME = 1714528800000L;
    /**
     * Captured when the test object is built, before setUp changes the default, so tearDown can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        // HiConfig is a singleton that outlives the test, so the switch that one test turns on is
        // turned off here.
        HiConfig.getInstance().setTimeDiffSwitchOn(false);
        TimeZone.setDefault(zone);
    }

    private Activity smart(String msgId) throws Exception {
        entry().gotoSmartMsgDetail(host, msgId);
        Activity detail = TestEnv.follow(host);
        // The detail loads asynchronously; an empty input source means the data is not there yet.
        until(() -> !text(detail, R.id.tvInputSource).isEmpty());
        return detail;
    }

    private static void assertOpens(Intent intent, String screen, String cameraId) {
        assertEquals(screen, intent.getComponent().getClassName());
        assertEquals(cameraId, intent.getStringExtra("CAMERA_ID"));
    }

    @Test
    public void smartAlarmShowsPicturesSourceTimeAndTypeAndOpensItsCamera() throws Exception {
        Activity detail = smart("s1");
        assertEquals("市局大门", text(detail, R.id.tvInputSource));
        assertEquals("2024-05-01 10:00:00", text(detail, R.id.tvTime));
        assertEquals("区域入侵", text(detail, R.id.tvAlarmType));
        assertEquals("1/2", text(detail, R.id.vp_index));
        ViewPager pager = detail.findViewById(R.id.vp);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals("2/2", text(detail, R.id.vp_index));
        // Paging past the second of two pictures wraps the index back to 1/2.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals("1/2", text(detail, R.id.vp_index));

        TestEnv.click(detail, R.id.btnRealPlay);
        Intent live = next(detail);
        assertOpens(live, VideoScreens.POP_LIVE, "c1");
        assertEquals("市局大门", live.getStringExtra("CAMERA_NAME"));
        TestEnv.click(detail, R.id.btnPlayback);
        Intent playback = next(detail);
        assertOpens(playback, VideoScreens.PLAYBACK_DIALOG, "c1");
        assertEquals(ALARM_TIME, playback.getSerializableExtra("PLAYBACK_CALENDAR"));
        assertEquals(1, playback.getIntExtra("PLAYBACK_MODEL", 0));
    }

    @Test
    public void alarmTimeFollowsTheDaylightSavingSettings() throws Exception {
        // Saving a product info with code dst moves the shown time one hour later, from 10:00 to
        // 11:00, and turning the time-difference switch on adds another hour, giving 12:00.
        ProductInfo dst = new ProductInfo();
        dst.productCode = "dst";
        DSTModel.getInstance().saveProductInfos(Collections.singletonList(dst));
        assertEquals("2024-05-01 11:00:00", text(smart("s1"), R.id.tvTime));
        HiConfig.getInstance().setTimeDiffSwitchOn(true);
        assertEquals("2024-05-01 12:00:00", text(smart("s1"), R.id.tvTime));
    }

    @Test
    public void deviceAlarmShowsItsDetailAndOpensItsCamera() throws Exception {
        entry().gotoDeviceMsgDetail(host, "d1");
        Activity detail = TestEnv.follow(host);
        until(() -> !text(detail, R.id.tvInputSource).isEmpty());
        assertEquals("东城分局监控点1", text(detail, R.id.tvInputSource));
        assertEquals("2024-05-01 10:00:00", text(detail, R.id.tvTime));
        assertEquals("videoloss", text(detail, R.id.tvAlarmType));
        assertEquals("1/1", text(detail, R.id.vp_index));
        TestEnv.click(detail, R.id.btnRealPlay);
        assertOpens(next(detail), VideoScreens.POP_LIVE, "u11-1");
        TestEnv.click(detail, R.id.btnPlayback);
        Intent playback = next(detail);
        assertOpens(playback, VideoScreens.PLAYBACK_DIALOG, "u11-1");
        assertEquals(ALARM_TIME, playback.getSerializableExtra("PLAYBACK_CALENDAR"));

        // An unknown id still opens the detail screen, which toasts the server's message.
        entry().gotoDeviceMsgDetail(host, "missing");
        TestEnv.follow(host);
        until(() -> "告警不存在".equals(TestEnv.toast()));
    }

    @Test
    public void relatedCamerasListOpensLiveOrPlaybackOfTheChosenOne() throws Exception {
        Activity detail = smart("s2");
        assertEquals("徘徊", text(detail, R.id.tvAlarmType));
        TestEnv.click(detail, R.id.btnPlayback);
        // For alarm s2 the playback button opens a list of related cameras instead of the player,
        // and TestEnv.show turns its intent into that activity.
        Activity playbackList = TestEnv.show(next(detail));
        ListView cameras = playbackList.findViewById(R.id.ga_video_relation_lv);
        // The camera list fills asynchronously, so the test waits for all three rows.
        until(() -> cameras.getCount() == 3);
        assertEquals(Arrays.asList("市局大门", "市局大厅", "东城分局监控点1"), rows(cameras));
        pick(cameras, "东城分局监控点1");
        Intent playback = next(playbackList);
        assertOpens(playback, VideoScreens.PLAYBACK_DIALOG, "u11-1");
        assertEquals(ALARM_TIME, playback.getSerializableExtra("PLAYBACK_CALENDAR"));

        TestEnv.click(detail, R.id.btnRealPlay);
        Activity liveList = TestEnv.show(next(detail));
        ListView liveCameras = liveList.findViewById(R.id.ga_video_relation_lv);
        pick(liveCameras, "市局大厅");
        assertOpens(next(liveList), VideoScreens.POP_LIVE, "c4");
    }
}
