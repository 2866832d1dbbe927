/*
 * Fills four text views of a camera detail screen from one intent bundle after the base bar
 * activity has created the view, turning each raw bundle value into display text.
 */
package hik.business.ga.message.list.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.message.R;

/**
 * 描述：分享视频的监控点详情：名称、在线状态、监控点类型、本级或级联（extra "video_bundle_key"）
 */
public class MsgVideoDetailActivity extends BaseBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.ga_message_activity_video_detail;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setTitleText(getString(R.string.ga_message_video_detail));
        // Status counts as online only when the int is exactly 1; an absent key reads as 0 and
        // shows offline. The cascade field shows local only for the string "0"; an absent code or
        // any other value shows cascaded.
        Bundle bundle = getIntent().getBundleExtra("video_bundle_key");
        String[] types = getResources().getStringArray(R.array.ga_message_camera_types);
        // The default of -1 for a missing key falls outside the array, so a missing, negative or
        // too large type shows the unknown label; with a three-entry array, type 2 shows types[2]
        // and type 3 shows unknown.
        int type = bundle.getInt("video_cameraType", -1);
        ((TextView) findViewById(R.id.ga_message_video_detail_name)).setText(bundle.getString("video_name"));
        ((TextView) findViewById(R.id.ga_message_video_detail_status)).setText(bundle.getInt("video_status") == 1
                ? R.string.ga_message_camera_online : R.string.ga_message_camera_offline);
        ((TextView) findViewById(R.id.ga_message_video_detail_type)).setText(type >= 0 && type < types.length
                ? types[type] : getString(R.string.ga_message_camera_unknown));
        ((TextView) findViewById(R.id.ga_message_video_detail_cascade)).setText("0".equals(bundle.getString("video_cascadeCode"))
                ? R.string.ga_message_camera_local : R.string.ga_message_camera_cascade);
    }
}
