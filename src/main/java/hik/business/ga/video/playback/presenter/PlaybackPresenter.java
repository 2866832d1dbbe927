/*
 * Plays recorded video for one camera. Every player operation is queued on RxJava's single shared
 * background thread, so the operations run one after another in call order, and view updates are
 * posted back to the main looper. startPlayback queries the day's records, picks a start time,
 * builds a URL and stores it in mPlaybackUrl; seek then reuses that URL, and stopPlayback clears
 * it. The model's stream and playback callbacks only change the hint. Recording, capture and OSD
 * time call the model directly on the caller's thread, outside the queue.
 */
package hik.business.ga.video.playback.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.playback.PlaybackContract;
import hik.business.ga.video.playback.model.playbackModel.PlaybackModel;
import hik.business.ga.video.playback.model.playbackModel.intf.IPlaybackModel;
import hik.business.ga.video.playback.model.playbackModel.intf.OnStreamListener;
import hik.business.ga.video.playback.model.queryRecordModel.QueryV4RecordModel;
import hik.business.ga.video.playback.model.queryRecordModel.data.remote.bean.RecordList;
import hik.business.ga.video.playback.model.queryRecordModel.intf.QueryRecordModel;
import hik.business.ga.video.playback.presenter.intf.PlaybackMessageCallback;
import hik.business.ga.video.utils.ServerInfoUtil;
import hik.common.hi.core.function.timeconvert.TimeConvert;

import java.util.Calendar;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：回放：查询监控点一天（常规回放 0）或消息时间所在一天（消息回放 2）的录像，从第一段录像（消息回放为
 * 消息前三分钟）播放到最后一段结束；暂停、恢复、定位、倍速、录像、抓图。取流操作依次在一个后台线程执行
 */
public class PlaybackPresenter implements PlaybackMessageCallback, OnStreamListener {
    private final Context mContext;
    private final PlaybackContract.View mView;
    private final IPlaybackModel mModel = new PlaybackModel();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the background thread after a successful start and cleared on every stop or
     * restart; while it is null, seek does nothing.
     */
    private volatile String mPlaybackUrl;
    /**
     * Kept here rather than read from the model; start and stop of playback reset it to false
     * before their queued work runs.
     */
    private boolean mRecording;

    public PlaybackPresenter(Context context, PlaybackContract.View view) {
        mContext = context;
        mView = view;
        mModel.setPlaybackMessageCallback(this);
    }

    /**
     * @param playbackTime 回放日期（消息回放为消息时间），null 为今天
     */
    public void startPlayback(final CameraInfo camera, final Calendar playbackTime, final int playbackType, final SurfaceView surfaceView) {
        // Runs on the caller's thread, so the loading hint shows before the queued query begins.
        mView.showHint(mContext.getString(R.string.ga_video_loading));
        mRecording = false;
        run(() -> {
            // The previous stream is stopped and its URL dropped before querying, so a failed
            // query leaves nothing to seek in.
            mModel.stopPlayback();
            mPlaybackUrl = null;
            String traceKey = "playback" + camera.getId();
            mModel.setTraceKey(traceKey);
            QueryV4RecordModel query = new QueryV4RecordModel(camera, playbackTime, ServerInfoUtil.getServerInfo(), 0);
            query.setPlaybackType(playbackType);
            RecordList records = query.queryRecord(traceKey);
            // A null or empty list ends the attempt. Error code "-1" shows the no-record text; any
            // other code shows the query-fail text with the code, plus the description when there
            // is one (code "500", description "timeout" gives "500 timeout").
            if (records == null || records.list == null || records.list.isEmpty()) {
                String code = query.getErrorCode();
                ui(() -> mView.showHint("-1".equals(code) ? mContext.getString(R.string.ga_video_playback_no_record)
                        : mContext.getString(R.string.ga_video_playback_query_fail,
                        query.getErrorDescription() == null ? code : code + " " + query.getErrorDescription())));
                return;
            }
            // The start is the later of the first record's begin time and the query's start
            // calendar, so playback never begins before the queried range.
            long start = Math.max(TimeConvert.ISOTimeToUTCTime(records.list.get(0).beginTime),
                    query.getStartTimeCalendar().getTimeInMillis());
            // For message playback the start is also kept no earlier than THREE_MINUTES before the
            // message time: with a message at 10:05 and a first record at 09:00, playback starts
            // at 10:02; with a first record at 10:04, it stays at 10:04.
            if (playbackType == 2) {
                start = Math.max(start, playbackTime.getTimeInMillis() - QueryRecordModel.THREE_MINUTES);
            }
            String url = query.generatePlaybackUrl(start);
            // The end time is read back from the text after the last '=' in the generated URL, so
            // that text must be a decimal millisecond value.
            long end = Long.parseLong(url.substring(url.lastIndexOf('=') + 1));
            // A separate final copy is needed because start was reassigned and the lambda below
            // needs an effectively final value.
            final long startTime = start;
            // The URL is stored and the time range shown only when the model returns non-null;
            // otherwise mPlaybackUrl stays null.
            if (mModel.startPlayback(surfaceView, url, this, camera) != null) {
                mPlaybackUrl = url;
                ui(() -> mView.showRecords(startTime, end));
            }
        });
    }

    public void pause(final boolean pause) {
        run(() -> {
            // The view's paused state changes only when the model reports success.
            if (pause ? mModel.pausePlayback() : mModel.resumePlayback()) {
                ui(() -> mView.showPaused(pause));
            }
        });
    }

    /**
     * @param offset 从回放起始时间起的毫秒数
     */
    public void seek(final long offset) {
        run(() -> {
            // A seek before any successful start is dropped. After a seek the view is always shown
            // as playing, whatever startPlaybackByTime does.
            if (mPlaybackUrl != null) {
                mModel.startPlaybackByTime(mPlaybackUrl, offset);
                ui(() -> mView.showPaused(false));
            }
        });
    }

    public void changeSpeed(final int speed) {
        run(() -> mModel.changeTripleSpeed(speed));
    }

    /**
     * @param done 停止后在主线程执行，可为 null
     */
    public void stopPlayback(final Runnable done) {
        // Cleared at once on the caller's thread, before the queued stop runs.
        mRecording = false;
        run(() -> {
            mModel.stopPlayback();
            mPlaybackUrl = null;
            if (done != null) {
                ui(done);
            }
        });
    }

    public boolean startRecord() {
        // The flag mirrors whatever the model returns, so a failed start leaves it false.
        mRecording = mModel.startRecord();
        return mRecording;
    }

    /**
     * @return 录像文件路径
     */
    public String stopRecord() {
        mRecording = false;
        return mModel.stopRecord();
    }

    public boolean isRecording() {
        return mRecording;
    }

    public String capture() {
        return mModel.capturePicture();
    }

    public Calendar getOSDTime() {
        return mModel.getOSDTime();
    }

    @Override
    public void onStreamStart() {
        ui(() -> mView.showHint(null));
    }

    @Override
    public void onPlaybackFinish() {
        ui(() -> mView.showHint(mContext.getString(R.string.ga_video_playback_finish)));
    }

    @Override
    public void onPlaybackError(int errorCode) {
        ui(() -> mView.showHint(mContext.getString(R.string.ga_video_play_fail, String.valueOf(errorCode))));
    }

    /**
     * Schedulers.single() is one thread shared across the app, so these tasks also queue behind
     * work other users put there.
     */
    private void run(Runnable work) {
        Completable.fromRunnable(work).subscribeOn(Schedulers.single()).subscribe();
    }

    /**
     * Always posts, even from the main thread, so updates run later in the order they were posted.
     */
    private void ui(Runnable work) {
        mMainHandler.post(work);
    }
}
