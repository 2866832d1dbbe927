/*
 * Links the live view to RealPlayModel. Blocking start, stop and talk calls are queued on RxJava's
 * single shared thread, so they run one after another in call order, and every view update is
 * posted back to the main looper. The model reports stream start and stream errors through
 * OnRealPlayListener, and these only change the hint. Recording, capture and OSD time go straight
 * to the model on the caller's thread.
 */
package hik.business.ga.video.realplay.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.realplay.RealPlayContract;
import hik.business.ga.video.realplay.model.RealPlayModel;
import hik.business.ga.video.utils.ToastUtil;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：实况：播放选中的监控点，停止，对讲；取流操作依次在一个后台线程执行，结果回到主线程
 */
public class RealPlayPresenter implements RealPlayModel.OnRealPlayListener {
    private final Context mContext;
    private final RealPlayContract.View mView;
    /**
     * Built with this presenter as its listener, so stream events arrive through onStreamStart and
     * onStreamError.
     */
    private final RealPlayModel mModel = new RealPlayModel(this);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RealPlayPresenter(Context context, RealPlayContract.View view) {
        mContext = context;
        mView = view;
    }

    public void startRealPlay(final CameraInfo camera, final SurfaceHolder holder) {
        mView.showHint(mContext.getString(R.string.ga_video_loading));
        run(() -> {
            // The talk panel is hidden because starting a new stream stops the old session and its
            // talk.
            ui(() -> mView.showTalkPanel(false));
            String error = mModel.startRealPlay(camera, holder);
            // A null result means the stream was requested; the hint is cleared later by
            // onStreamStart.
            if (error != null) {
                ui(() -> mView.showHint(error));
            }
        });
    }

    /**
     * 停止录像、对讲和取流
     *
     * @param done 停止后在主线程执行，可为 null
     */
    public void stopRealPlay(final Runnable done) {
        // Hiding the panel and running done both happen on the main thread, after the model has
        // finished stopping.
        run(() -> {
            mModel.stopRealPlay();
            ui(() -> {
                mView.showTalkPanel(false);
                if (done != null) {
                    done.run();
                }
            });
        });
    }

    public void startTalk() {
        run(() -> {
            // The panel is shown only on success; on failure a toast is shown as well.
            boolean talking = mModel.startTalk();
            ui(() -> {
                mView.showTalkPanel(talking);
                if (!talking) {
                    ToastUtil.showToast(mContext.getString(R.string.ga_video_talk_fail));
                }
            });
        });
    }

    public void stopTalk() {
        run(() -> {
            mModel.stopTalk();
            ui(() -> mView.showTalkPanel(false));
        });
    }

    /**
     * Not queued: runs on the caller's thread against whatever player the model currently holds.
     */
    public boolean startRecord() {
        return mModel.startRecord();
    }

    public String stopRecord() {
        return mModel.stopRecord();
    }

    public boolean isRecording() {
        return mModel.isRecording();
    }

    public String capture() {
        return mModel.capture();
    }

    public long getOSDTime() {
        return mModel.getOSDTime();
    }

    @Override
    public void onStreamStart() {
        ui(() -> mView.showHint(null));
    }

    @Override
    public void onStreamError(int errorCode) {
        ui(() -> mView.showHint(mContext.getString(R.string.ga_video_play_fail, String.valueOf(errorCode))));
    }

    private void run(Runnable work) {
        Completable.fromRunnable(work).subscribeOn(Schedulers.single()).subscribe();
    }

    private void ui(Runnable work) {
        mMainHandler.post(work);
    }
}
