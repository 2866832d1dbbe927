/*
 * Opens single-camera playback in an activity by turning the intent extras into arguments for a
 * new PlaybackFragment. The fragment then queries and plays records for one camera without the
 * select, collect or fullscreen controls.
 */
package hik.business.ga.video.playback;

import android.os.Bundle;

import hik.business.ga.common.base.BaseActivity;
import hik.business.ga.video.R;

import java.io.Serializable;

/**
 * 描述：单个监控点的回放窗口（IVideoEntry.gotoVideoPlayback）。入口的回放类型 1 在带时间（PLAYBACK_CALENDAR，
 * 毫秒 Long）时按消息回放（2）查询该时间所在一天的录像，不带时间时按常规回放（0）查询今天的录像
 */
public class PlaybackDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ga_video_activity_single);
        // On re-creation the fragment manager restores the fragment it added before, so adding
        // another one here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        Serializable time = getIntent().getSerializableExtra("PLAYBACK_CALENDAR");
        int model = getIntent().getIntExtra("PLAYBACK_MODEL", 0);
        Bundle args = new Bundle();
        args.putString("CAMERA_ID", getIntent().getStringExtra("CAMERA_ID"));
        // Model 1 becomes 2 when a time is given and 0 when none is given; any other model passes
        // through unchanged, so 0 stays 0.
        args.putInt("PLAYBACK_MODEL", model == 1 ? (time != null ? 2 : 0) : model);
        if (time != null) {
            // The extra is read as a Serializable and unboxed as a Long of epoch milliseconds.
            args.putLong("PLAYBACK_CALENDAR", (Long) time);
        }
        PlaybackFragment fragment = PlaybackFragment.getInstance();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.ga_video_single_container, fragment).commit();
    }
}
