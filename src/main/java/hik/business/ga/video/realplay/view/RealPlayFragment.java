/*
 * Hosts the live view. Buttons route to RealPlayPresenter, which reports back through showHint and
 * showTalkPanel. A one-second main-thread task polls the presenter for the OSD time; it and any
 * share-end timer share mHandler, and onDestroyView cancels both and stops the stream. With
 * arguments the fragment loads a single camera's details and hides select, favourite and full
 * screen; without them the user picks a camera from CameraSelectWindow. mCameraInfo holds the
 * current camera and gates favourite, capture, record and talk.
 */
package hik.business.ga.video.realplay.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hik.business.ga.common.widgets.dialog.LoadingDialog;
import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.main.view.intf.OnChangeScreenListener;
import hik.business.ga.video.main.view.intf.OnTabShowListener;
import hik.business.ga.video.realplay.RealPlayContract;
import hik.business.ga.video.realplay.presenter.RealPlayPresenter;
import hik.business.ga.video.resource.collectpackage.view.CollectPackageDialog;
import hik.business.ga.video.resource.organizestructure.data.source.remote.ResourceOrgsRemoteDataSource;
import hik.business.ga.video.resource.view.CameraSelectWindow;
import hik.business.ga.video.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：实况页签：选择监控点播放其实况，收藏、抓图、录像、对讲、停止、全屏。带参数（CAMERA_ID、CAMERA_NAME，
 * 分享时 video_share_flag、video_share_servertime、video_share_endtime）时只播放该监控点，分享的实况到分享结束时停止
 */
public class RealPlayFragment extends Fragment implements View.OnClickListener, RealPlayContract.View {
    /**
     * Replaced with a new window on each press of the select button.
     */
    public CameraSelectWindow mCameraSelectWindow;
    public CollectPackageDialog mCollectPackageDialog;

    /**
     * Bound to the looper of the thread that builds the fragment; it runs the OSD refresh and the
     * share-end stop.
     */
    private final Handler mHandler = new Handler();
    private RealPlayPresenter mPresenter;
    private View mRootView;
    private SurfaceView mSurfaceView;
    private TextView mHintTv;
    private TextView mOsdTv;
    private TextView mRecordBtn;
    private View mTalkPanel;
    private CameraInfo mCameraInfo;
    private LoadingDialog mWaitDialog;
    /**
     * Toggled only when the activity implements OnChangeScreenListener.
     */
    private boolean mFullScreen;

    /** 每秒显示当前画面的监控点与时间 */
    private final Runnable mOsdTask = new Runnable() {
        @Override
        public void run() {
            // A time of 0 or no camera clears the text; otherwise it shows the camera name, two
            // spaces and the time as yyyy-MM-dd HH:mm:ss in the device time zone, with Locale.US
            // digits.
            long time = mPresenter.getOSDTime();
            mOsdTv.setText(time == 0 || mCameraInfo == null ? ""
                    : mCameraInfo.getName() + "  " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)));
            // Re-posts itself, so it only stops when mHandler's callbacks are removed.
            mHandler.postDelayed(this, 1000);
        }
    };

    public static RealPlayFragment getInstance() {
        return new RealPlayFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ga_video_fragment_realplay, container, false);
        mPresenter = new RealPlayPresenter(getActivity(), this);
        mSurfaceView = mRootView.findViewById(R.id.ga_video_realplay_sv);
        mHintTv = mRootView.findViewById(R.id.ga_video_realplay_hint_tv);
        mOsdTv = mRootView.findViewById(R.id.ga_video_realplay_osd_tv);
        mRecordBtn = mRootView.findViewById(R.id.ga_video_realplay_record_btn);
        mTalkPanel = mRootView.findViewById(R.id.ga_video_realplay_talk_panel);
        // All buttons share one listener, and onClick tells them apart by id.
        for (int id : new int[]{R.id.ga_video_realplay_select_btn, R.id.ga_video_realplay_collect_btn,
                R.id.ga_video_realplay_capture_btn, R.id.ga_video_realplay_record_btn, R.id.ga_video_realplay_talk_btn,
                R.id.ga_video_realplay_stop_btn, R.id.ga_video_realplay_fullscreen_btn, R.id.ga_video_realplay_talk_close_btn}) {
            mRootView.findViewById(id).setOnClickListener(this);
        }
        // Any arguments at all switch the fragment to single-camera mode.
        if (getArguments() != null) {
            mRootView.findViewById(R.id.ga_video_realplay_select_btn).setVisibility(View.GONE);
            mRootView.findViewById(R.id.ga_video_realplay_collect_btn).setVisibility(View.GONE);
            mRootView.findViewById(R.id.ga_video_realplay_fullscreen_btn).setVisibility(View.GONE);
            startSingleCamera(getArguments());
        }
        // The OSD polling starts with the view, before any camera is chosen.
        mHandler.post(mOsdTask);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Removes both the OSD task and any pending share-end stop before the stream stop is
        // queued.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.stopRealPlay(null);
        super.onDestroyView();
    }

    /**
     * 单个监控点：查询监控点信息后播放；分享的实况只播放到分享结束时间
     */
    private void startSingleCamera(Bundle args) {
        if (args.getBoolean("video_share_flag", false)) {
            // Remaining share time in milliseconds: an end of 1,000,000 and a server time of
            // 940,000 leave 60,000, so playback stops after 60 s. Zero or less ends at once,
            // without loading the camera.
            long left = args.getLong("video_share_endtime") - args.getLong("video_share_servertime");
            if (left <= 0) {
                showHint(getString(R.string.ga_video_share_end));
                return;
            }
            mHandler.postDelayed(() -> stopRealPlay(getString(R.string.ga_video_share_end), null), left);
        }
        showHint(getString(R.string.ga_video_loading));
        // Camera details load on the io scheduler and are handled on the main thread; on failure
        // the request-fail hint shows and nothing plays.
        new ResourceOrgsRemoteDataSource().requestCameraDetailInfo(args.getString("CAMERA_ID"), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startRealPlay, e -> showHint(getString(R.string.ga_video_request_fail)));
    }

    private void startRealPlay(CameraInfo cameraInfo) {
        mCameraInfo = cameraInfo;
        // The button text is reset because a new stream replaces the player, and any recording
        // with it.
        mRecordBtn.setText(R.string.ga_video_record);
        mPresenter.startRealPlay(cameraInfo, mSurfaceView.getHolder());
    }

    /**
     * done runs after the hint, both on the main thread once the stop has finished.
     */
    private void stopRealPlay(final String hint, final Runnable done) {
        mRecordBtn.setText(R.string.ga_video_record);
        mPresenter.stopRealPlay(() -> {
            showHint(hint);
            if (done != null) {
                done.run();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Select, stop, full screen and talk-close work without a camera; every branch after the
        // mCameraInfo check needs one.
        if (id == R.id.ga_video_realplay_select_btn) {
            mCameraSelectWindow = new CameraSelectWindow(getActivity(), false, this::startRealPlay);
            mCameraSelectWindow.show(mRootView);
        } else if (id == R.id.ga_video_realplay_stop_btn) {
            stopRealPlay(getString(R.string.ga_video_select_camera_hint), null);
        } else if (id == R.id.ga_video_realplay_fullscreen_btn) {
            changeScreen();
        } else if (id == R.id.ga_video_realplay_talk_close_btn) {
            mPresenter.stopTalk();
        } else if (mCameraInfo == null) {
            ToastUtil.showToast(getString(R.string.ga_video_select_camera_hint));
        } else if (id == R.id.ga_video_realplay_collect_btn) {
            mCollectPackageDialog = new CollectPackageDialog(getActivity(), mCameraInfo, false);
            mCollectPackageDialog.show();
        } else if (id == R.id.ga_video_realplay_capture_btn) {
            String path = mPresenter.capture();
            ToastUtil.showToast(path == null ? getString(R.string.ga_video_capture_fail) : getString(R.string.ga_video_capture_saved, path));
        } else if (id == R.id.ga_video_realplay_record_btn) {
            // Recording state is read from the presenter, not from the button text.
            if (getIsRecording()) {
                mRecordBtn.setText(R.string.ga_video_record);
                ToastUtil.showToast(getString(R.string.ga_video_record_saved, mPresenter.stopRecord()));
            } else if (mPresenter.startRecord()) {
                mRecordBtn.setText(R.string.ga_video_record_stop);
            } else {
                ToastUtil.showToast(getString(R.string.ga_video_record_fail));
            }
        } else if (id == R.id.ga_video_realplay_talk_btn) {
            mPresenter.startTalk();
        }
    }

    /**
     * 全屏：视频页横屏并隐藏标题栏与按钮，再点回到竖屏（只在视频页中）
     */
    private void changeScreen() {
        // Outside an activity implementing OnChangeScreenListener nothing toggles; otherwise the
        // activity is also used as OnTabShowListener.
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
        // The button bar is hidden in full screen and shown again on return.
        mRootView.findViewById(R.id.ga_video_realplay_bar).setVisibility(mFullScreen ? View.GONE : View.VISIBLE);
    }

    public boolean getIsRecording() {
        return mPresenter != null && mPresenter.isRecording();
    }

    /**
     * @return 打开着的对讲面板，未对讲时为 null
     */
    public View getIsTalkPanel() {
        // The panel's visibility serves as the talk state.
        return mTalkPanel != null && mTalkPanel.getVisibility() == View.VISIBLE ? mTalkPanel : null;
    }

    /**
     * @return 正在录像、对讲时先说明将停止它们，再接上 resId 的提示
     */
    public String getSetRecordAndTalkOffTip(int resId) {
        // Text order: the recording notice, then the talk notice, then the resId text.
        StringBuilder tip = new StringBuilder();
        if (getIsRecording()) {
            tip.append(getString(R.string.ga_video_playback_record_stop_confirm_txt));
        }
        if (getIsTalkPanel() != null) {
            tip.append(getString(R.string.ga_video_realplay_talk_stop_confirm_txt));
        }
        return tip.append(getString(resId)).toString();
    }

    public void showWaitDialog(String msg) {
        // Any earlier dialog is dismissed first, so at most one is shown.
        hideWaitDialog();
        mWaitDialog = LoadingDialog.newInstance(msg);
        mWaitDialog.show(getActivity().getFragmentManager(), "realplay_wait");
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * 离开实况页签：停止录像、对讲和实况，完成后执行 done（可为 null）
     */
    public void tabPlaybackOnClick(Runnable done) {
        // Uses the same stop path as the stop button.
        stopRealPlay(getString(R.string.ga_video_select_camera_hint), done);
    }

    @Override
    public void showHint(String hint) {
        mHintTv.setText(hint);
        // A null hint also hides the text view.
        mHintTv.setVisibility(hint == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showTalkPanel(boolean shown) {
        mTalkPanel.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
