/*
 * Turns each entry call into an explicit Intent aimed at one screen of the video module, copies
 * the call's arguments into extras under fixed string keys, and starts that screen from the
 * caller's context. The methods share no state, so they can be called in any order; the two live
 * overloads differ only in the three share extras.
 */
package hik.business.ga.video.implement;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import hik.business.ga.video.entry.IVideoEntry;
import hik.business.ga.video.main.view.VideoActivity;
import hik.business.ga.video.msg.detail.DeviceMsgActivity;
import hik.business.ga.video.msg.detail.SmartMsgActivity;
import hik.business.ga.video.playback.PlaybackDialog;
import hik.business.ga.video.resource.organizestructure.view.CameraDeviceSearchActivity;
import hik.business.ga.video.singlelive.views.PopLiveDialogWrapper;

/**
 *
 *功能描述:实况回放组件入口接口实现类
 *
 */

public class VideoEntry implements IVideoEntry {
    @Override
    public void gotoVideoActivity(@NonNull Context context) {
        Intent intent = new Intent(context, VideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void gotoVideoLive(@NonNull Context context, @NonNull String cameraId, @NonNull String cameraName) {
        Intent intent = new Intent(context, PopLiveDialogWrapper.class);
        intent.putExtra("CAMERA_ID", cameraId);
        intent.putExtra("CAMERA_NAME", cameraName);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as the short overload, plus the share flag and the two times, stored
     * as one boolean and two long extras.
     */
    @Override
    public void gotoVideoLive(@NonNull Context context, @NonNull String cameraId, @NonNull String cameraName, boolean isShare, long serverTime, long endTime) {
        Intent intent = new Intent(context, PopLiveDialogWrapper.class);
        intent.putExtra("CAMERA_ID", cameraId);
        intent.putExtra("CAMERA_NAME", cameraName);
        intent.putExtra("video_share_flag", isShare);
        intent.putExtra("video_share_servertime", serverTime);
        intent.putExtra("video_share_endtime", endTime);
        context.startActivity(intent);
    }

    @Override
    public void gotoVideoPlayback(@NonNull Context context, @NonNull String cameraId,
                                  @NonNull Long time) {
        Intent intent = new Intent(context, PlaybackDialog.class);
        intent.putExtra("CAMERA_ID", cameraId);
        // PLAYBACK_MODEL is always 1 when playback is opened through this entry.
        intent.putExtra("PLAYBACK_MODEL", 1);
        // time is a boxed Long, so Java picks the Serializable overload of putExtra for it rather
        // than the long one.
        intent.putExtra("PLAYBACK_CALENDAR", time);

        context.startActivity(intent);
    }

    @Override
    public void gotoDeviceSearch(@NonNull Context context, String searchKey) {
        Intent intent = new Intent(context, CameraDeviceSearchActivity.class);
        // searchKey is not marked non-null and is passed through unchanged, so this extra may hold
        // null.
        intent.putExtra("search_key", searchKey);
        context.startActivity(intent);
    }

    @Override
    public void gotoDeviceMsgDetail(@NonNull Context context, @NonNull String msgId) {
        Intent intent=new Intent();
        intent.setClass(context, DeviceMsgActivity.class);
        intent.putExtra("message_id", msgId);
        context.startActivity(intent);
    }

    @Override
    public void gotoSmartMsgDetail(@NonNull Context context, @NonNull String msgId) {
        Intent intent=new Intent();
        intent.setClass(context, SmartMsgActivity.class);
        // Unlike the other keys, this one is read from SmartMsgActivity's companion object, so the
        // target class defines the key name itself.
        intent.putExtra(SmartMsgActivity.Companion.getMESSAGE_ID(), msgId);
        context.startActivity(intent);
    }
}
