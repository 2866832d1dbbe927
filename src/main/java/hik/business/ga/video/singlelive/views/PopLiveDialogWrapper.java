/*
 * Hosts one RealPlayFragment in the activity container and passes the launching intent's extras to
 * it as arguments. On recreation the fragment manager restores the existing fragment, so a new
 * fragment is added only on first creation.
 */
package hik.business.ga.video.singlelive.views;

import android.os.Bundle;

import hik.business.ga.common.base.BaseActivity;
import hik.business.ga.video.R;
import hik.business.ga.video.realplay.view.RealPlayFragment;

/**
 * 描述：单个监控点的实况窗口（IVideoEntry.gotoVideoLive）：CAMERA_ID、CAMERA_NAME，分享时 video_share_flag、
 * video_share_servertime、video_share_endtime（分享的实况到结束时间停止）
 */
public class PopLiveDialogWrapper extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ga_video_activity_single);
        // Returning here stops a second fragment being stacked over the restored one.
        if (savedInstanceState != null) {
            return;
        }
        RealPlayFragment fragment = RealPlayFragment.getInstance();
        // When there are no extras an empty Bundle is used, so the fragment's arguments are never
        // null.
        fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.ga_video_single_container, fragment).commit();
    }
}
