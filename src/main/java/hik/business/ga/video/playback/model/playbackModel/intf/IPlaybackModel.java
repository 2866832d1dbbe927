/*
 * Declares the contract for a playback model that renders recorded video into a SurfaceView and
 * returns the MediaPlayer2 it starts, plus pause and resume, speed, audio, recording, snapshots,
 * seeking by time, trace-key handling and error and stream statistics.
 */
package hik.business.ga.video.playback.model.playbackModel.intf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.playback.mediaplayer.mediaplayer.MediaPlayer2;
import hik.business.ga.video.playback.presenter.intf.PlaybackMessageCallback;

import java.util.Calendar;

public interface IPlaybackModel {
    /**
     * Playback info is passed as a string, and stream events reach the caller through the given
     * OnStreamListener.
     */
    MediaPlayer2 startPlayback(SurfaceView gl_surface, String strPlaybackInfo, OnStreamListener onStreamListener, CameraInfo cameraInfo);

    void destoryPlayback();

    void createSurfaceView(SurfaceHolder holder);

    void destorySurfaceView();

    void stopPlayback();

    boolean resumePlayback();

    boolean pausePlayback();

    boolean startAudio();

    boolean stopAudio();

    Calendar getOSDTime();

    int getDecodeType();

    void changePlaySpeed(int speed);

    void changeTripleSpeed(int speed);

    boolean startRecord();

    void setPlaybackMessageCallback(PlaybackMessageCallback _callback);


    String stopRecord();

    String capturePicture();

    String capturePictureOfRecent();

    /**
     * Restarts playback from the given playback info at an offset, rather than through
     * startPlayback.
     */
    void startPlaybackByTime(String strPlaybackInfo, long offset);

    void setTraceKey(String traceKey);

    void setPlaybackStatus(int status);

    void getLastErrorCode();

    void getLastErrorDesc();

    void cancelCheckDisplayTimer();

    String getTraceKey();

    long getStreamRate();

    long getStreamLength();
}
