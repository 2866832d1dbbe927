/*
 * The playback screen: it picks a camera and a day, asks PlaybackPresenter to play that day's
 * records on the SurfaceView, and sends the buttons and the seek bar to the presenter. The
 * presenter reports back through the PlaybackContract.View methods: showRecords sets mStartTime
 * and the seek range, and showPaused keeps mPaused. A handler task polls the OSD time every second
 * to move the seek bar, and a broadcast from PlaybackModel keeps the speed label in step. With
 * arguments it runs in single-camera mode and loads that camera's details itself before starting
 * playback.
 */
package hik.business.ga.video.playback;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.main.view.intf.OnChangeScreenListener;
import hik.business.ga.video.main.view.intf.OnTabShowListener;
import hik.business.ga.video.playback.presenter.PlaybackPresenter;
import hik.business.ga.video.resource.collectpackage.view.CollectPackageDialog;
import hik.business.ga.video.resource.organizestructure.data.source.remote.ResourceOrgsRemoteDataSource;
import hik.business.ga.video.resource.view.CameraSelectWindow;
import hik.business.ga.video.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：回放页签：选择监控点和日期，查询当天录像并播放；暂停/继续、拖动定位、倍速、录像、抓图、停止、全屏。
 * 带参数（CAMERA_ID、PLAYBACK_MODEL 0 常规/2 消息、PLAYBACK_CALENDAR 毫秒）时只回放该监控点
 */
public class PlaybackFragment extends Fragment implements View.OnClickListener, PlaybackContract.View {
    /**
     * Must match the action that PlaybackModel.changeTripleSpeed broadcasts after a successful
     * speed change.
     */
    private static final String SPEED_ACTION = "hik.business.ga.video.updatetriplespeeduireciever";
    public CameraSelectWindow mCameraSelectWindow;
    public CollectPackageDialog mCollectPackageDialog;

    private final Handler mHandler = new Handler();
    private PlaybackPresenter mPresenter;
    private View mRootView;
    private SurfaceView mSurfaceView;
    private TextView mHintTv;
    private TextView mOsdTv;
    private TextView mDateBtn;
    private TextView mPauseBtn;
    private TextView mSpeedBtn;
    private TextView mRecordBtn;
    private SeekBar mSeekBar;
    private CameraInfo mCameraInfo;
    /**
     * Defaults to now; in single-camera mode it is null unless the arguments carry
     * PLAYBACK_CALENDAR, and null is passed on to the presenter as is.
     */
    private Calendar mPlaybackTime = Calendar.getInstance();
    private int mPlaybackType;
    /**
     * Epoch milliseconds of the range start; seek bar progress is whole seconds after this
     * instant.
     */
    private long mStartTime;
    /**
     * Current speed, taken from SP_PLAYBAC_SPEED by the receiver and used to work out the next
     * speed step.
     */
    private int mSpeed = 1;
    /**
     * Changed only in showPaused, so the pause toggle always flips whatever state the presenter
     * last reported.
     */
    private boolean mPaused;
    private boolean mFullScreen;

    /** 回放开始或倍速改变后按 SP_PLAYBAC_SPEED 显示倍速 */
    private final BroadcastReceiver mSpeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the saved value rather than any extra, so the label shows whatever speed
            // PlaybackModel last stored, falling back to 1.
            mSpeed = SharePrefenceUtil.getValue(context, "SP_PLAYBAC_SPEED", 1);
            mSpeedBtn.setText(getString(R.string.ga_video_playback_speed, mSpeed));
        }
    };

    /** 每秒显示当前画面的时间，并移动进度条 */
    private final Runnable mOsdTask = new Runnable() {
        @Override
        public void run() {
            Calendar time = mPresenter.getOSDTime();
            mOsdTv.setText(time == null || mCameraInfo == null ? ""
                    : mCameraInfo.getName() + "  " + format("yyyy-MM-dd HH:mm:ss", time));
            // Skipped while the bar is pressed so a drag is not overwritten. Example: OSD 10:00:30
            // with mStartTime 10:00:00 gives progress 30.
            if (time != null && !mSeekBar.isPressed()) {
                mSeekBar.setProgress((int) ((time.getTimeInMillis() - mStartTime) / 1000));
            }
            // Reschedules itself, so polling runs until onDestroyView clears the handler.
            mHandler.postDelayed(this, 1000);
        }
    };

    public static PlaybackFragment getInstance() {
        return new PlaybackFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ga_video_fragment_playback, container, false);
        // A new presenter comes with every view, and onDestroyView stops its playback.
        mPresenter = new PlaybackPresenter(getActivity(), this);
        mSurfaceView = mRootView.findViewById(R.id.ga_video_playback_sv);
        mHintTv = mRootView.findViewById(R.id.ga_video_playback_hint_tv);
        mOsdTv = mRootView.findViewById(R.id.ga_video_playback_osd_tv);
        mDateBtn = mRootView.findViewById(R.id.ga_video_playback_date_btn);
        mPauseBtn = mRootView.findViewById(R.id.ga_video_playback_pause_btn);
        mSpeedBtn = mRootView.findViewById(R.id.ga_video_playback_speed_btn);
        mRecordBtn = mRootView.findViewById(R.id.ga_video_playback_record_btn);
        mSeekBar = mRootView.findViewById(R.id.ga_video_playback_seekbar);
        mSpeedBtn.setText(getString(R.string.ga_video_playback_speed, mSpeed));
        for (int id : new int[]{R.id.ga_video_playback_select_btn, R.id.ga_video_playback_collect_btn,
                R.id.ga_video_playback_date_btn, R.id.ga_video_playback_fullscreen_btn, R.id.ga_video_playback_pause_btn,
                R.id.ga_video_playback_speed_btn, R.id.ga_video_playback_capture_btn, R.id.ga_video_playback_record_btn,
                R.id.ga_video_playback_stop_btn}) {
            mRootView.findViewById(id).setOnClickListener(this);
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release is acted on; progress 90 seeks to an offset of 90000 ms after
                // mStartTime.
                mPresenter.seek(seekBar.getProgress() * 1000L);
            }
        });
        // Paired with the unregister in onDestroyView; both belong to the view's lifetime.
        getActivity().registerReceiver(mSpeedReceiver, new IntentFilter(SPEED_ACTION));
        Bundle args = getArguments();
        // Arguments mean single-camera mode, so camera switching, collecting and fullscreen are
        // hidden.
        if (args != null) {
            mRootView.findViewById(R.id.ga_video_playback_select_btn).setVisibility(View.GONE);
            mRootView.findViewById(R.id.ga_video_playback_collect_btn).setVisibility(View.GONE);
            mRootView.findViewById(R.id.ga_video_playback_fullscreen_btn).setVisibility(View.GONE);
            mPlaybackType = args.getInt("PLAYBACK_MODEL");
            mPlaybackTime = null;
            if (args.containsKey("PLAYBACK_CALENDAR")) {
                mPlaybackTime = Calendar.getInstance();
                mPlaybackTime.setTimeInMillis(args.getLong("PLAYBACK_CALENDAR"));
            }
            showHint(getString(R.string.ga_video_loading));
            // Fetches camera details on an IO thread and handles the result on the main thread,
            // where startPlayback may touch views; a failure only shows a hint.
            new ResourceOrgsRemoteDataSource().requestCameraDetailInfo(args.getString("CAMERA_ID"), true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::startPlayback, e -> showHint(getString(R.string.ga_video_request_fail)));
        }
        showDate();
        // Starts the one-second OSD loop right away; until frames arrive getOSDTime gives null and
        // the label stays blank.
        mHandler.post(mOsdTask);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Removes mOsdTask first so it stops polling the presenter before playback is stopped.
        mHandler.removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(mSpeedReceiver);
        // Passes null because no hint should be shown once the view is going away.
        mPresenter.stopPlayback(null);
        super.onDestroyView();
    }

    private void startPlayback(CameraInfo cameraInfo) {
        mCameraInfo = cameraInfo;
        // A new playback starts with no recording, so the record label is reset.
        mRecordBtn.setText(R.string.ga_video_record);
        mPresenter.startPlayback(cameraInfo, mPlaybackTime, mPlaybackType, mSurfaceView);
    }

    private void showDate() {
        // A null time shows today's date.
        mDateBtn.setText(format("yyyy-MM-dd", mPlaybackTime == null ? Calendar.getInstance() : mPlaybackTime));
    }

    private void chooseDate() {
        // The picker opens on the current playback day, or today when none is set.
        final Calendar day = mPlaybackTime == null ? Calendar.getInstance() : mPlaybackTime;
        new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> {
            mPlaybackTime = Calendar.getInstance();
            // Sets 00:00:00 of the picked day, replacing any time taken from the arguments.
            mPlaybackTime.set(year, month, dayOfMonth, 0, 0, 0);
            showDate();
            // Without a camera only the label changes, and the date is used the next time
            // startPlayback runs.
            if (mCameraInfo != null) {
                startPlayback(mCameraInfo);
            }
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ga_video_playback_select_btn) {
            mCameraSelectWindow = new CameraSelectWindow(getActivity(), true, this::startPlayback);
            mCameraSelectWindow.show(mRootView);
        } else if (id == R.id.ga_video_playback_date_btn) {
            chooseDate();
        } else if (id == R.id.ga_video_playback_fullscreen_btn) {
            changeScreen();
        } else if (mCameraInfo == null) {
            ToastUtil.showToast(getString(R.string.ga_video_select_camera_hint));
        } else if (id == R.id.ga_video_playback_collect_btn) {
            mCollectPackageDialog = new CollectPackageDialog(getActivity(), mCameraInfo, true);
            mCollectPackageDialog.show();
        } else if (id == R.id.ga_video_playback_stop_btn) {
            stopPlayback();
        } else if (id == R.id.ga_video_playback_pause_btn) {
            // Requests the opposite of mPaused; the label changes only when the presenter calls
            // showPaused.
            mPresenter.pause(!mPaused);
        } else if (id == R.id.ga_video_playback_speed_btn) {
            // Cycles 1 → 2 → 4 → 8 → 1; the label updates only after the broadcast confirms the
            // change.
            mPresenter.changeSpeed(mSpeed >= 8 ? 1 : mSpeed * 2);
        } else if (id == R.id.ga_video_playback_capture_btn) {
            String path = mPresenter.capture();
            ToastUtil.showToast(path == null ? getString(R.string.ga_video_capture_fail) : getString(R.string.ga_video_capture_saved, path));
        } else if (id == R.id.ga_video_playback_record_btn) {
            // When recording, stopping shows the saved path; otherwise a failed start leaves the
            // label unchanged and shows a toast.
            if (isRecording()) {
                mRecordBtn.setText(R.string.ga_video_record);
                ToastUtil.showToast(getString(R.string.ga_video_record_saved, mPresenter.stopRecord()));
            } else if (mPresenter.startRecord()) {
                mRecordBtn.setText(R.string.ga_video_record_stop);
            } else {
                ToastUtil.showToast(getString(R.string.ga_video_record_fail));
            }
        }
    }

    private void stopPlayback() {
        mRecordBtn.setText(R.string.ga_video_record);
        // The callback shows the select-camera hint once the stop completes.
        mPresenter.stopPlayback(() -> showHint(getString(R.string.ga_video_select_camera_hint)));
    }

    /**
     * 全屏：视频页横屏并隐藏标题栏与按钮，再点回到竖屏（只在视频页中）
     */
    private void changeScreen() {
        // Fullscreen works only when the host activity implements OnChangeScreenListener; the same
        // activity is also cast to OnTabShowListener.
        if (!(getActivity() instanceof OnChangeScreenListener)) {
            return;
        }
        mFullScreen = !mFullScreen;
        if (mFullScreen) {
            ((OnChangeScreenListener) getActivity()).changeToLandScape();
            ((OnTabShowListener) getActivity()).disMissTabTitle();
        } else {
            ((OnChangeScreenListener) getActivity()).changeToPortrait();
            ((OnTabShowListener) getActivity()).showTabTitle();
        }
        // Hides the control bar while in fullscreen so only the picture remains.
        mRootView.findViewById(R.id.ga_video_playback_bar).setVisibility(mFullScreen ? View.GONE : View.VISIBLE);
    }

    public boolean isRecording() {
        // Checks the presenter because this public method can be called before onCreateView
        // creates it.
        return mPresenter != null && mPresenter.isRecording();
    }

    /**
     * 退出视频页前：停止回放，清空监控点
     */
    public void resetPlaybackView() {
        stopPlayback();
        // Clears the camera after stopping, so tabPlaybackOnClick will not resume it later.
        mCameraInfo = null;
    }

    /**
     * 切到实况页签：停止回放（及录像）
     */
    public void tabRealplayOnClick() {
        // mCameraInfo is kept, so tabPlaybackOnClick can restart the same camera.
        if (mCameraInfo != null) {
            stopPlayback();
        }
    }

    /**
     * 切回回放页签：重新回放之前选择的监控点
     */
    public void tabPlaybackOnClick() {
        // Replays with the current mPlaybackTime and mPlaybackType.
        if (mCameraInfo != null) {
            startPlayback(mCameraInfo);
        }
    }

    @Override
    public void showHint(String hint) {
        mHintTv.setText(hint);
        // A null hint hides the label so the video shows through.
        mHintTv.setVisibility(hint == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showRecords(long startTime, long endTime) {
        mStartTime = startTime;
        // The range is measured in seconds; 08:00:00 to 09:30:00 gives a maximum of 5400.
        mSeekBar.setMax((int) ((endTime - startTime) / 1000));
        mSeekBar.setProgress(0);
        ((TextView) mRootView.findViewById(R.id.ga_video_playback_range_tv)).setText(
                format("HH:mm:ss", startTime) + " - " + format("HH:mm:ss", endTime));
        // New records always start out playing, so the pause label is reset.
        showPaused(false);
    }

    @Override
    public void showPaused(boolean paused) {
        mPaused = paused;
        mPauseBtn.setText(paused ? R.string.ga_video_resume : R.string.ga_video_pause);
    }

    private static String format(String pattern, Object time) {
        // Takes a Calendar, unwrapped to a Date, or epoch milliseconds as a Long. Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(time instanceof Calendar ? ((Calendar) time).getTime() : time);
    }
}
