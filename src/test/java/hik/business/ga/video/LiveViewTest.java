/*
 * Checks live playback in the video home's live tab and in the entry's single-camera window.
 * Choosing a camera plays it with the camera name and today's date in the OSD. Captures and
 * recordings land in the picture and video folders under the app's files directory, and saved()
 * takes each path from its confirmation toast. Talk opens and closes, stop brings back the
 * choose-a-camera hint, a shared session ends at its end time, and an offline camera shows an
 * error hint.
 */
package hik.business.ga.video;

import android.os.Looper;
import android.view.View;

import hik.business.ga.TestEnv;
import hik.business.ga.video.realplay.view.RealPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live view: the live tab of the video home, and the single-camera live window of the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest extends VideoScreens {

    @Test
    public void aChosenCameraPlaysAndRecordsCapturesTalksAndStopsIntoTheFileManagersFolders() throws Exception {
        entry().gotoVideoActivity(host);
        RealPlayFragment live = fragment(TestEnv.follow(host), RealPlayFragment.class);
        View root = live.getView();
        choose(root.findViewById(R.id.ga_video_realplay_select_btn), () -> live.mCameraSelectWindow, "行政区划", "市公安局", "市局大门");
        // Formatted the same way as the date that follows the camera name in the OSD text.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        play(() -> text(root, R.id.ga_video_realplay_osd_tv).startsWith("市局大门  " + today));
        assertEquals(View.GONE, root.findViewById(R.id.ga_video_realplay_hint_tv).getVisibility());

        root.findViewById(R.id.ga_video_realplay_capture_btn).performClick();
        File picture = saved("抓图已保存：");
        assertEquals(new File(app().getFilesDir(), "picture"), picture.getParentFile());

        root.findViewById(R.id.ga_video_realplay_record_btn).performClick();
        assertEquals("停止录像", text(root, R.id.ga_video_realplay_record_btn));
        String shown = text(root, R.id.ga_video_realplay_osd_tv);
        // The recording continues until the OSD text changes, so frames are written before it
        // stops.
        play(() -> !text(root, R.id.ga_video_realplay_osd_tv).equals(shown));
        root.findViewById(R.id.ga_video_realplay_record_btn).performClick();
        File video = saved("录像已保存：");
        assertEquals(new File(app().getFilesDir(), "video"), video.getParentFile());
        // The size check compares against the UTF-8 length of that text, so a file holding no more
        // than that fails.
        assertTrue(video.getName().endsWith(".mp4") && video.length() > "GA-PS\n市局大门".getBytes("UTF-8").length);
        // A JPEG with the same base name sits beside the video.
        assertTrue(new File(video.getPath().replace(".mp4", ".jpg")).length() > 0);

        root.findViewById(R.id.ga_video_realplay_talk_btn).performClick();
        // getIsTalkPanel is non-null only while the talk panel is open.
        until(() -> live.getIsTalkPanel() != null);
        root.findViewById(R.id.ga_video_realplay_talk_close_btn).performClick();
        until(() -> live.getIsTalkPanel() == null);

        root.findViewById(R.id.ga_video_realplay_stop_btn).performClick();
        play(() -> text(root, R.id.ga_video_realplay_hint_tv).equals("请选择监控点")
                && text(root, R.id.ga_video_realplay_osd_tv).isEmpty());
    }

    @Test
    public void theEntrysLiveWindowPlaysItsCameraAndASharedOneStopsAtTheShareEnd() throws Exception {
        long now = System.currentTimeMillis();
        // A shared session ending 30 seconds from now; advancing the main looper by 31 seconds
        // passes that end, after which the hint reports the share as ended.
        entry().gotoVideoLive(host, "c1", "市局大门", true, now, now + 30000);
        View root = fragment(TestEnv.follow(host), RealPlayFragment.class).getView();
        assertEquals(View.GONE, root.findViewById(R.id.ga_video_realplay_select_btn).getVisibility());
        until(() -> root.findViewById(R.id.ga_video_realplay_hint_tv).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        until(() -> text(root, R.id.ga_video_realplay_hint_tv).equals("分享的实况已结束"));

        entry().gotoVideoLive(host, "c2", "市局停车场");
        View offline = fragment(TestEnv.follow(host), RealPlayFragment.class).getView();
        // This camera is offline, so playback fails and the hint stays visible with the reason.
        until(() -> text(offline, R.id.ga_video_realplay_hint_tv).equals("播放失败（监控点不在线）"));
        assertNotEquals(View.GONE, offline.findViewById(R.id.ga_video_realplay_hint_tv).getVisibility());
    }

    /** The file a "saved: path" toast names; it exists and is not empty. */
    static File saved(String prefix) throws Exception {
        until(() -> toast() != null && toast().startsWith(prefix));
        // The path is everything after the prefix in the toast.
        File file = new File(toast().substring(prefix.length()));
        assertTrue(file.length() > 0);
        return file;
    }
}
