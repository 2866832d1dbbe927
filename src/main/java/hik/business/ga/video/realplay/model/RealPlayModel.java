/*
 * Gets a live-stream URL for a camera with a blocking Retrofit call, then opens a session on the
 * shared GA_HPSClient, whose data callbacks feed a MediaPlayer2 drawing on the given
 * SurfaceHolder. mHandle and mPlayer are the shared state: start replaces both, stop resets both,
 * and callbacks drop anything whose session handle no longer matches. Talk, record, capture and
 * OSD time act on whatever player or handle is current. startRealPlay always stops the previous
 * session first, so callers may call it repeatedly.
 */
package hik.business.ga.video.realplay.model;

import android.view.SurfaceHolder;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.TracerHelper;
import hik.business.ga.hpsclient.jni.GA_HPSClient;
import hik.business.ga.hpsclient.jni.GA_HPSClientDelegate;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.playback.mediaplayer.mediaplayer.MediaPlayer2;
import hik.business.ga.video.utils.LocalFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 描述：实况模型：向平台请求监控点的取流地址，用取流客户端取实时码流交给播放器显示；对讲、录像、抓图
 * （存为本地文件，见 LocalFileUtil）。start/stop/对讲为阻塞调用，在后台线程执行
 */
public class RealPlayModel implements GA_HPSClientDelegate {
    private final GA_HPSClient mClient = GA_HPSClient.getInstance();
    private final ILoginEntry mLoginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
    private final OnRealPlayListener mListener;
    private volatile MediaPlayer2 mPlayer;
    /**
     * -1 means no session. Stream callbacks compare this handle with their own to discard data
     * from old sessions.
     */
    private volatile int mHandle = -1;
    /**
     * True only between a successful startTalk and the next stopTalk.
     */
    private boolean mTalking;

    public RealPlayModel(OnRealPlayListener listener) {
        mListener = listener;
    }

    /**
     * @return null 为开始取流，否则为失败说明
     */
    public String startRealPlay(CameraInfo camera, SurfaceHolder holder) {
        stopRealPlay();
        String traceKey = "realplay" + camera.getId();
        // A camera whose decode tag equals the fixed value asks for transcoding to H.264; every
        // other camera asks for the PS stream form.
        String expand = "dahua".equals(camera.getDecodeTag()) ? "transcode=1&videotype=h264" : "streamform=ps";
        BaseResponseBean<String> bean;
        try {
            Response<BaseResponseBean<String>> response = RetrofitCreateHelper
                    .createJsonApiWithSync(BaseServer.SERVER_IP, RealPlayService.class)
                    .getPreviewUrl(TracerHelper.getInstance().getTraceId(traceKey), TracerHelper.getInstance().getSpanId(),
                            camera.getId(), mLoginEntry.getDomainId(), expand, camera.getTransType())
                    .execute();
            bean = response.body();
            // An HTTP failure or an empty body yields the play-fail text with the HTTP status, for
            // example 404.
            if (!response.isSuccessful() || bean == null) {
                return string(R.string.ga_video_play_fail, String.valueOf(response.code()));
            }
        } catch (IOException e) {
            // Network errors return the generic request-fail text; no player or session is
            // created.
            return string(R.string.ga_video_request_fail);
        }
        // A platform code other than "0", or missing data, yields the play-fail text with the
        // server's message.
        if (!"0".equals(bean.code) || bean.data == null) {
            return string(R.string.ga_video_play_fail, bean.msg);
        }
        MediaPlayer2 player = new MediaPlayer2();
        player.setSurfaceHolder(holder);
        // The player is published before the session opens, so the first data callbacks already
        // find it.
        mPlayer = player;
        // Trace and span ids from TracerHelper are appended to the stream URL as query parameters.
        mClient.setStreamUrl(bean.data + "?traceId=" + TracerHelper.getInstance().getTraceId(traceKey)
                + "&spanId=" + TracerHelper.getInstance().getSpanId());
        int handle = mClient.getSessionhandle(this);
        // Set before the stream starts so callbacks for this handle pass the check in
        // hpsClientDelegate.
        mHandle = handle;
        Map<String, String> params = new HashMap<>(1);
        params.put("token", mLoginEntry.getToken());
        // The checks short-circuit: a handle of -1 skips the parameter and start calls, and a
        // non-zero setSessionParams skips the start. The error is read before stopRealPlay resets
        // state.
        if (handle == -1 || mClient.setSessionParams(handle, params) != 0 || mClient.startGetRealStream(handle) != 0) {
            int error = mClient.getLastError2(handle);
            stopRealPlay();
            return string(R.string.ga_video_play_fail, String.valueOf(error));
        }
        return null;
    }

    public void stopRealPlay() {
        // Talk must stop first because stopTalk uses mHandle, which is reset just below.
        stopTalk();
        int handle = mHandle;
        // Clearing the handle before stopping makes late callbacks for the old session fail the
        // handle check.
        mHandle = -1;
        if (handle != -1) {
            mClient.stopGetStream(handle);
        }
        MediaPlayer2 player = mPlayer;
        mPlayer = null;
        if (player != null) {
            player.release();
        }
    }

    public boolean startTalk() {
        // Needs a live session; any non-zero result from startVoiceTalk counts as failure.
        mTalking = mHandle != -1 && mClient.startVoiceTalk(mHandle) == 0;
        return mTalking;
    }

    public void stopTalk() {
        if (mTalking) {
            mTalking = false;
            mClient.stopVoiceTalk(mHandle);
        }
    }

    /**
     * 录像存入 video/ 目录，开始时抓一张同名 .jpg 缩略图
     */
    public boolean startRecord() {
        MediaPlayer2 player = mPlayer;
        File file = LocalFileUtil.newFile(LocalFileUtil.VIDEO_DIR, ".mp4");
        if (player == null || !player.startRecord(file)) {
            return false;
        }
        // The thumbnail takes the video's name with ".mp4" replaced by ".jpg", in the same folder
        // ("a.mp4" gives "a.jpg"). Its result is ignored, so recording still counts as started.
        player.capture(new File(file.getParent(), file.getName().replace(".mp4", ".jpg")));
        return true;
    }

    /**
     * @return 录像文件路径，未在录像时为 null
     */
    public String stopRecord() {
        MediaPlayer2 player = mPlayer;
        return player == null ? null : player.stopRecord();
    }

    public boolean isRecording() {
        MediaPlayer2 player = mPlayer;
        return player != null && player.isRecording();
    }

    /**
     * @return 抓图文件路径（picture/ 目录），失败为 null
     */
    public String capture() {
        MediaPlayer2 player = mPlayer;
        File file = LocalFileUtil.newFile(LocalFileUtil.PICTURE_DIR, ".jpg");
        // The path is returned only when the player reports the capture as successful.
        return player != null && player.capture(file) ? file.getAbsolutePath() : null;
    }

    /**
     * @return 当前画面的时间（毫秒），无画面为 0
     */
    public long getOSDTime() {
        MediaPlayer2 player = mPlayer;
        return player == null ? 0 : player.getOSDTime();
    }

    @Override
    public void hpsClientDelegate(int sessionHandle, int dataType, byte[] data, int dataLen) {
        MediaPlayer2 player = mPlayer;
        // Drops data from a replaced session or after the player was released.
        if (sessionHandle != mHandle || player == null) {
            return;
        }
        player.inputData(dataType, data, dataLen);
        // Every packet of type 1 also calls onStreamStart, after it has been handed to the player.
        if (dataType == 1) {
            mListener.onStreamStart();
        }
    }

    @Override
    public void hpsClientDelegateError(int sessionHandle, Integer error) {
        // Errors from sessions other than the current one are ignored.
        if (sessionHandle == mHandle) {
            mListener.onStreamError(error);
        }
    }

    /**
     * Strings come from AppUtil's context because the model holds no Context of its own.
     */
    private static String string(int resId, Object... args) {
        return AppUtil.getContext().getString(resId, args);
    }

    public interface OnRealPlayListener {
        void onStreamStart();

        void onStreamError(int errorCode);
    }
}
