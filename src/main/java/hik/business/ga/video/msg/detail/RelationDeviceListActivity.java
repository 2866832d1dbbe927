/*
 * Lists the cameras linked to an alarm and opens one on tap. The bundle from DeviceMsgActivity
 * supplies the click type, the alarm detail and the title. Camera details for the linked codes are
 * requested on an io thread and handed to the list adapter on the main thread; a failure shows a
 * toast.
 */
package hik.business.ga.video.msg.detail;

import android.os.Bundle;
import android.widget.ListView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.entry.IVideoEntry;
import hik.business.ga.video.msg.detail.model.bean.DeviceMsgDetailInfo;
import hik.business.ga.video.resource.organizestructure.data.source.remote.ResourceOrgsRemoteDataSource;
import hik.business.ga.video.resource.view.ResourceListAdapter;
import hik.business.ga.video.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：告警联动的监控点列表，选中一个打开其实况（点击类型 2）或告警时间的回放（点击类型 1）
 */
public class RelationDeviceListActivity extends BaseBarActivity {
    private static final int CLICK_TYPE_PLAYBACK = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.ga_video_activity_relation_list;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("play_bundle");
        // Only 1 means playback; 2 or any other value opens live view.
        final int clickType = bundle.getInt("play_click_type");
        final DeviceMsgDetailInfo msgInfo = (DeviceMsgDetailInfo) bundle.getSerializable("play_relation_list_string");
        setWhiteTitleTheme();
        setTitleText(bundle.getString("play_title"));
        final IVideoEntry videoEntry = RouteManager.getInstance().getEntry(IVideoEntry.class);
        final ResourceListAdapter adapter = new ResourceListAdapter(this);
        ListView listView = findViewById(R.id.ga_video_relation_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            CameraInfo camera = adapter.getItem(position);
            if (clickType == CLICK_TYPE_PLAYBACK) {
                // Playback starts at the alarm time from the detail, for whichever camera was
                // tapped.
                videoEntry.gotoVideoPlayback(this, camera.getId(), msgInfo.alarmTime);
            } else {
                videoEntry.gotoVideoLive(this, camera.getId(), camera.getName());
            }
        });
        // indexCodes must be non-null, and DeviceMsgActivity opens this screen only when it is.
        // The boolean tells the request whether playback was chosen.
        new ResourceOrgsRemoteDataSource()
                .requestCameraDetailInfos(msgInfo.indexCodes.toArray(new String[0]), clickType == CLICK_TYPE_PLAYBACK)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> adapter.setList(list, false),
                        e -> ToastUtil.showToast(getString(R.string.ga_video_request_fail)));
    }
}
