/*
 * Playback end and error notifications, which PlaybackPresenter turns into on-screen hints.
 */
package hik.business.ga.video.playback.presenter.intf;

/**
 * 描述：回放过程中的消息：回放结束、取流或播放出错（错误码）
 */
public interface PlaybackMessageCallback {
    void onPlaybackFinish();

    void onPlaybackError(int errorCode);
}
