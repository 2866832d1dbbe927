/*
 * Drives the playback tab and the entry's single-camera playback window through Robolectric. Each
 * test opens a screen from the shared host, picks a day and a camera, then uses play() to advance
 * the main looper until the OSD text shows the expected time. The first test runs pause, seek,
 * speed, record and capture in that order on one playing stream. The second checks the window the
 * entry opens for a message time, and the hint shown for a camera without records.
 */
package hik.business.ga.video;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import hik.business.ga.TestEnv;
import hik.business.ga.video.playback.PlaybackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.until;
import static hik.business.ga.video.LiveViewTest.saved;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback: the playback tab of the video home, and the single-camera playback window of the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends VideoScreens {

    @Test
    public void aDaysRecordsPlayAndPauseSeekSpeedUpRecordAndCapture() throws Exception {
        entry().gotoVideoActivity(host);
        Activity video = TestEnv.follow(host);
        click(video, R.id.main_title_playbackTxt);
        PlaybackFragment playback = fragment(video, PlaybackFragment.class);
        View root = playback.getView();
        String day = yesterday(root.findViewById(R.id.ga_video_playback_date_btn));
        assertEquals(day, text(root, R.id.ga_video_playback_date_btn));
        choose(root.findViewById(R.id.ga_video_playback_select_btn), () -> playback.mCameraSelectWindow, "行政区划", "市公安局", "市局大门");
        // The OSD begins with the camera name, two spaces, the chosen day and the time. The prefix
        // stops at the tens of seconds, so any time from 08:00:00 to 08:00:09 passes.
        play(() -> osd(root).startsWith("市局大门  " + day + " 08:00:0"));
        assertEquals("08:00:00 - 18:00:00", text(root, R.id.ga_video_playback_range_tv));

        root.findViewById(R.id.ga_video_playback_pause_btn).performClick();
        until(() -> text(root, R.id.ga_video_playback_pause_btn).equals("继续"));
        // After the pause, play(() -> true) idles the looper one 100 ms step, so timers that were
        // still pending have run before the OSD is read.
        Thread.sleep(300);
        play(() -> true);
        String paused = osd(root);
        // While paused, 1.5 s of wall clock plus another looper step must leave the OSD text
        // unchanged.
        Thread.sleep(1500);
        play(() -> true);
        assertEquals(paused, osd(root));
        root.findViewById(R.id.ga_video_playback_pause_btn).performClick();
        until(() -> text(root, R.id.ga_video_playback_pause_btn).equals("暂停"));

        SeekBar seekBar = root.findViewById(R.id.ga_video_playback_seekbar);
        // Progress counts seconds from the range start at 08:00, so 2 * 3600 aims at 10:00. The
        // OSD is then awaited at that time.
        seekBar.setProgress(2 * 3600);
        // The test calls the listener's stop-tracking callback itself, as a finished drag would,
        // and then expects the seek.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        play(() -> osd(root).startsWith("市局大门  " + day + " 10:00:0"));

        root.findViewById(R.id.ga_video_playback_speed_btn).performClick();
        until(() -> text(root, R.id.ga_video_playback_speed_btn).equals("×2"));

        root.findViewById(R.id.ga_video_playback_record_btn).performClick();
        String shown = osd(root);
        // The looper runs until the OSD differs from the value read when recording began, so at
        // least one frame passes before recording stops.
        play(() -> !osd(root).equals(shown));
        root.findViewById(R.id.ga_video_playback_record_btn).performClick();
        // The files that saved() returns for each message prefix must sit in the app's files/video
        // and files/picture directories.
        assertEquals(new File(app().getFilesDir(), "video"), saved("录像已保存：").getParentFile());
        root.findViewById(R.id.ga_video_playback_capture_btn).performClick();
        assertEquals(new File(app().getFilesDir(), "picture"), saved("抓图已保存：").getParentFile());
    }

    @Test
    public void theEntrysPlaybackWindowStartsBeforeAMessageTimeOrSaysThereAreNoRecords() throws Exception {
        // The message time is yesterday at 10:30:00, local time.
        Calendar alarm = Calendar.getInstance();
        alarm.add(Calendar.DAY_OF_MONTH, -1);
        alarm.set(Calendar.HOUR_OF_DAY, 10);
        alarm.set(Calendar.MINUTE, 30);
        alarm.set(Calendar.SECOND, 0);
        entry().gotoVideoPlayback(host, "c1", alarm.getTimeInMillis());
        View root = fragment(TestEnv.follow(host), PlaybackFragment.class).getView();
        // Playback starts three minutes before the message: the OSD shows 10:27 and the range
        // starts there instead of 08:00.
        play(() -> osd(root).contains(" 10:27:0"));
        assertEquals("10:27:00 - 18:00:00", text(root, R.id.ga_video_playback_range_tv));

        // Camera c4 with a null time gets the hint for a point that has no recording that day.
        entry().gotoVideoPlayback(host, "c4", null);
        View none = fragment(TestEnv.follow(host), PlaybackFragment.class).getView();
        until(() -> text(none, R.id.ga_video_playback_hint_tv).equals("该监控点当天没有录像"));
    }

    /**
     * The OSD line is the running text checked by every wait in this class.
     */
    private static String osd(View root) {
        return text(root, R.id.ga_video_playback_osd_tv);
    }
}
