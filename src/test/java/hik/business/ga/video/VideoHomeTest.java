/*
 * Walks the video home screen end to end. Tab clicks move the ViewPager between live (page 0) and
 * playback (page 1), and the live full-screen button toggles the orientation and the title bar.
 * Leaving a tab or the screen while recording or talking raises a confirmation. answer() reads the
 * newest alert and presses one of its buttons, so every click that should ask is followed by
 * exactly one answer call. Declining keeps the tab and the activity; confirming stops recording
 * and talk.
 */
package hik.business.ga.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import hik.business.ga.TestEnv;
import hik.business.ga.video.playback.PlaybackFragment;
import hik.business.ga.video.realplay.view.RealPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video home: live and playback tabs, full screen, and the questions before leaving a tab or
 * the screen while recording or talking.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoHomeTest extends VideoScreens {

    @Test
    public void tabsSwitchAndLeavingWhileRecordingOrTalkingAsksAndStopsThem() throws Exception {
        entry().gotoVideoActivity(host);
        Activity video = TestEnv.follow(host);
        ViewPager pager = video.findViewById(R.id.viewPager);
        click(video, R.id.main_title_playbackTxt);
        assertEquals(1, pager.getCurrentItem());
        click(video, R.id.main_title_realplayTxt);
        assertEquals(0, pager.getCurrentItem());

        RealPlayFragment live = fragment(video, RealPlayFragment.class);
        View liveRoot = live.getView();
        liveRoot.findViewById(R.id.ga_video_realplay_fullscreen_btn).performClick();
        // Full screen requests landscape and hides the title bar; the second click restores
        // portrait and shows the bar again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        assertEquals(View.GONE, video.findViewById(R.id.include_main_title_layout).getVisibility());
        liveRoot.findViewById(R.id.ga_video_realplay_fullscreen_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        assertEquals(View.VISIBLE, video.findViewById(R.id.include_main_title_layout).getVisibility());

        choose(liveRoot.findViewById(R.id.ga_video_realplay_select_btn), () -> live.mCameraSelectWindow, "行政区划", "市公安局", "市局大门");
        // Once the hint is gone, playback has started, so record and talk can be switched on.
        until(() -> liveRoot.findViewById(R.id.ga_video_realplay_hint_tv).getVisibility() == View.GONE);
        liveRoot.findViewById(R.id.ga_video_realplay_record_btn).performClick();
        liveRoot.findViewById(R.id.ga_video_realplay_talk_btn).performClick();
        // Talk starts asynchronously; the panel is non-null once it is open.
        until(() -> live.getIsTalkPanel() != null);
        click(video, R.id.main_title_playbackTxt);
        // The message names both running features. Declining keeps page 0 and leaves the recording
        // running.
        assertEquals("正在录像，继续将停止录像。正在对讲，继续将结束对讲。确定切换到回放？", answer(false));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(live.getIsRecording());
        // The second click asks again. Confirming switches the page once the looper has run, and
        // ends both the recording and the talk panel.
        click(video, R.id.main_title_playbackTxt);
        answer(true);
        until(() -> pager.getCurrentItem() == 1);
        assertFalse(live.getIsRecording());
        assertNull(live.getIsTalkPanel());

        PlaybackFragment playback = fragment(video, PlaybackFragment.class);
        View root = playback.getView();
        // Yesterday is chosen, as in PlaybackTest, where this camera has records from 08:00 to
        // 18:00.
        yesterday(root.findViewById(R.id.ga_video_playback_date_btn));
        choose(root.findViewById(R.id.ga_video_playback_select_btn), () -> playback.mCameraSelectWindow, "行政区划", "市公安局", "市局大门");
        until(() -> root.findViewById(R.id.ga_video_playback_hint_tv).getVisibility() == View.GONE);
        root.findViewById(R.id.ga_video_playback_record_btn).performClick();
        assertTrue(playback.isRecording());
        click(video, R.id.main_title_realplayTxt);
        // With only a recording running, the message names just that, and declining keeps page 1.
        assertEquals("正在录像，继续将停止录像。确定切换到实况？", answer(false));
        assertEquals(1, pager.getCurrentItem());
        click(video, R.id.main_title_backBtn);
        // The back button asks the same way, and confirming finishes the activity.
        assertEquals("正在录像，继续将停止录像。确定退出视频？", answer(true));
        assertTrue(video.isFinishing());
    }

    /** Answers the question shown and returns its text. */
    private static String answer(boolean confirm) {
        // Always takes the newest alert, so this must be called right after the click that raised
        // it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getMessage().toString();
        dialog.getButton(confirm ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets work posted by the button handler run before the caller
        // checks state.
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }
}
