/*
 * Runs one playback session for the presenter: each start builds a new NetSDKPlayer2 whose engine
 * pulls the stream from the playback URI, and this class is the player's callback. Pause, resume,
 * locate and speed go through the engine, recording and capture go through the player, and files
 * are placed in LocalFileUtil directories. Engine exceptions and asynchronous errors both reach
 * PlaybackMessageCallback.onPlaybackError through onMessageCallback. stopPlayback must run before
 * a new start and is called by startPlayback itself.
 */
package hik.business.ga.video.playback.model.playbackModel;

import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.playback.mediaplayer.exception.NetSDKException2;
import hik.business.ga.video.playback.mediaplayer.mediaplayer.MediaPlayer2;
import hik.business.ga.video.playback.mediaplayer.netSDK.DataAndMessageCallback2;
import hik.business.ga.video.playback.mediaplayer.netSDK.NetSDKPlayer2;
import hik.business.ga.video.playback.model.playbackModel.intf.IPlaybackModel;
import hik.business.ga.video.playback.model.playbackModel.intf.OnStreamListener;
import hik.business.ga.video.playback.presenter.intf.PlaybackMessageCallback;
import hik.business.ga.video.utils.LocalFileUtil;

import java.io.File;
import java.util.Calendar;

/**
 * 描述：回放模型：按回放地址取流播放，暂停、恢复、定位、倍速；录像与抓图存为本地文件（LocalFileUtil）
 */
public class PlaybackModel implements IPlaybackModel, DataAndMessageCallback2 {
    private static final String TAG = "PlaybackModel";
    /** 与 NetSDKEngine2 一致：2 暂停 */
    private static final int STATUS_PLAY = 1;
    private static final int STATUS_PAUSE = 2;
    /**
     * Volatile because it is read from several threads; methods that use it more than once copy it
     * to a local first.
     */
    private volatile NetSDKPlayer2 mPlayer;
    private OnStreamListener mStreamListener;
    private PlaybackMessageCallback mMessageCallback;
    private SurfaceHolder mSurfaceHolder;
    private String mTraceKey;
    /**
     * Remembered so startPlaybackByTime can reapply it after a locate; it is reset to 1 on every
     * start.
     */
    private int mSpeed = 1;
    private int mLastErrorCode;
    private boolean mAudioOn;
    private File mRecordFile;
    /**
     * Start time of the session, used as the base for the average rate.
     */
    private long mStartMillis;

    @Override
    public MediaPlayer2 startPlayback(SurfaceView gl_surface, String strPlaybackInfo, OnStreamListener onStreamListener, CameraInfo cameraInfo) {
        // Only one session at a time: any previous player is stopped and released first.
        stopPlayback();
        mStreamListener = onStreamListener;
        mSurfaceHolder = gl_surface.getHolder();
        NetSDKPlayer2 player = new NetSDKPlayer2(this);
        player.setSurfaceHolder(mSurfaceHolder);
        player.getEngine().setTraceKey(mTraceKey);
        mSpeed = 1;
        // Assigned before starting so that, on failure, stopPlayback in the catch can find and
        // release it.
        mPlayer = player;
        mStartMillis = System.currentTimeMillis();
        try {
            player.getEngine().playbackStartEx(Uri.parse(strPlaybackInfo));
            player.getEngine().setMediaPlayerStatus(STATUS_PLAY);
            return player;
        } catch (NetSDKException2 e) {
            // The failure goes through the same callback as asynchronous errors; the caller gets
            // null.
            onError(e);
            stopPlayback();
            return null;
        }
    }

    @Override
    public void destoryPlayback() {
        stopPlayback();
        mStreamListener = null;
    }

    @Override
    public void createSurfaceView(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mPlayer != null) {
            mPlayer.setSurfaceHolder(holder);
        }
    }

    @Override
    public void destorySurfaceView() {
        createSurfaceView(null);
    }

    @Override
    public void stopPlayback() {
        // Local copy so a concurrent stop cannot clear it halfway through.
        NetSDKPlayer2 player = mPlayer;
        if (player != null) {
            stopRecord();
            // Cleared before teardown so other calls already see no player while the engine stops.
            mPlayer = null;
            // Stops the engine before the port is freed, so no more data reaches a released port.
            player.getEngine().playbackStop();
            player.release();
        }
    }

    @Override
    public boolean resumePlayback() {
        return setPaused(false);
    }

    @Override
    public boolean pausePlayback() {
        return setPaused(true);
    }

    private boolean setPaused(boolean pause) {
        // No player gives false without reporting an error.
        if (mPlayer == null) {
            return false;
        }
        try {
            if (pause) {
                mPlayer.getEngine().playbackPause();
            } else {
                mPlayer.getEngine().playbackResume();
            }
            // The status is updated only after the engine call succeeds; on an exception it keeps
            // its old value.
            setPlaybackStatus(pause ? STATUS_PAUSE : STATUS_PLAY);
            return true;
        } catch (NetSDKException2 e) {
            onError(e);
            return false;
        }
    }

    /**
     * 回放码流不带音频，只记录声音开关
     */
    @Override
    public boolean startAudio() {
        // Audio can be switched on only while a player exists.
        mAudioOn = mPlayer != null;
        return mAudioOn;
    }

    @Override
    public boolean stopAudio() {
        boolean wasOn = mAudioOn;
        mAudioOn = false;
        return wasOn;
    }

    /**
     * @return 当前画面的时间，尚无画面时为 null
     */
    @Override
    public Calendar getOSDTime() {
        long time = mPlayer == null ? 0 : mPlayer.getOSDTime();
        // 0 means no frame yet (or no player), which the screen shows as a blank label.
        if (time == 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * @return 0 软解码
     */
    @Override
    public int getDecodeType() {
        return 0;
    }

    @Override
    public void changePlaySpeed(int speed) {
        changeTripleSpeed(speed);
    }

    /**
     * 倍速（1、2、4、8）：成功后存入 SP_PLAYBAC_SPEED 并通知回放界面更新，失败时界面保持原倍速
     */
    @Override
    public void changeTripleSpeed(int speed) {
        // -1 stands for no player. Any nonzero result is stored and logged, and no broadcast is
        // sent, so the screen keeps its old speed.
        int result = mPlayer == null ? -1 : mPlayer.getEngine().changeTripleSpeed(speed);
        if (result != 0) {
            mLastErrorCode = result;
            getLastErrorCode();
            return;
        }
        mSpeed = speed;
        // Saved before broadcasting, because the fragment's receiver reads the value back from
        // preferences.
        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_PLAYBAC_SPEED", speed);
        AppUtil.getContext().sendBroadcast(new Intent("hik.business.ga.video.updatetriplespeeduireciever"));
    }

    /**
     * 录像存入 video/ 目录，开始时抓一张同名缩略图
     */
    @Override
    public boolean startRecord() {
        File file = LocalFileUtil.newFile(LocalFileUtil.VIDEO_DIR, ".mp4");
        // Fails when no header has arrived yet or a recording is already running.
        if (mPlayer == null || !mPlayer.startRecord(file)) {
            return false;
        }
        mRecordFile = file;
        // The thumbnail path is not checked; a failed capture still leaves the recording running.
        capturePictureOfRecent();
        return true;
    }

    @Override
    public void setPlaybackMessageCallback(PlaybackMessageCallback _callback) {
        mMessageCallback = _callback;
    }

    /**
     * @return 录像文件路径，未在录像时为 null
     */
    @Override
    public String stopRecord() {
        NetSDKPlayer2 player = mPlayer;
        if (player == null) {
            return null;
        }
        // The engine is told first; the player then closes the file and returns its path.
        player.getEngine().stopRecord();
        mRecordFile = null;
        return player.stopRecord();
    }

    /**
     * @return 抓图文件路径（picture/ 目录），失败为 null
     */
    @Override
    public String capturePicture() {
        return capture(LocalFileUtil.newFile(LocalFileUtil.PICTURE_DIR, ".jpg"));
    }

    /**
     * @return 当前录像的缩略图路径（与录像同名的 .jpg），失败为 null
     */
    @Override
    public String capturePictureOfRecent() {
        File record = mRecordFile;
        // Example: video/x.mp4 gives video/x.jpg; with no recording the result is null.
        return record == null ? null : capture(new File(record.getParent(), record.getName().replace(".mp4", ".jpg")));
    }

    private String capture(File file) {
        return mPlayer != null && mPlayer.capture(file) ? file.getAbsolutePath() : null;
    }

    /**
     * 定位到回放地址起始时间后 offset 毫秒处播放，保持当前倍速
     */
    @Override
    public void startPlaybackByTime(String strPlaybackInfo, long offset) {
        if (mPlayer == null) {
            return;
        }
        try {
            // Offset is in milliseconds from the start of the record range, as the fragment's seek
            // bar computes it.
            mPlayer.getEngine().playbackLocate(offset, Uri.parse(strPlaybackInfo));
            setPlaybackStatus(STATUS_PLAY);
            // Reapplies the stored speed after the jump; the result of this call is not checked.
            if (mSpeed != 1) {
                mPlayer.getEngine().changeTripleSpeed(mSpeed);
            }
        } catch (NetSDKException2 e) {
            onError(e);
        }
    }

    @Override
    public void setTraceKey(String traceKey) {
        mTraceKey = traceKey;
    }

    @Override
    public void setPlaybackStatus(int status) {
        if (mPlayer != null) {
            mPlayer.getEngine().setMediaPlayerStatus(status);
        }
    }

    @Override
    public void getLastErrorCode() {
        EFLog.e(TAG, "getLastErrorCode()::" + mLastErrorCode);
    }

    @Override
    public void getLastErrorDesc() {
        EFLog.e(TAG, "getLastErrorDesc()::error " + mLastErrorCode);
    }

    /**
     * 本模型不设出图检测定时器
     */
    @Override
    public void cancelCheckDisplayTimer() {
    }

    @Override
    public String getTraceKey() {
        return mTraceKey;
    }

    /**
     * @return 平均码率（字节/秒）
     */
    @Override
    public long getStreamRate() {
        // Example: 3,000,000 bytes in 10 s gives 300,000; under one second it gives 0 to avoid
        // dividing by zero.
        long seconds = (System.currentTimeMillis() - mStartMillis) / 1000;
        return seconds <= 0 ? 0 : getStreamLength() / seconds;
    }

    @Override
    public long getStreamLength() {
        return mPlayer == null ? 0 : mPlayer.getStreamLength();
    }

    @Override
    public void onDataCallback(int dataType, byte[] data, int dataLen) {
        // Data is already displayed by NetSDKPlayer2; here only the header (stream start) and type
        // 64 (playback finished) are signalled.
        if (dataType == 1 && mStreamListener != null) {
            mStreamListener.onStreamStart();
        } else if (dataType == 64 && mMessageCallback != null) {
            mMessageCallback.onPlaybackFinish();
        }
    }

    @Override
    public void onMessageCallback(Integer errorCode, int arg, Object extra) {
        // Stored so getLastErrorCode and getLastErrorDesc can log it later.
        mLastErrorCode = errorCode;
        if (mMessageCallback != null) {
            mMessageCallback.onPlaybackError(errorCode);
        }
    }

    private void onError(NetSDKException2 e) {
        EFLog.e(TAG, e.getMessage());
        // arg -1 and null extra mark an error raised by a call rather than by the stream.
        onMessageCallback(e.getErrorCode(), -1, null);
    }
}
