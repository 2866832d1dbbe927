/*
 * Callbacks the playback logic uses to update the screen: a hint or null once frames show, the
 * playable record range, and the pause state.
 */
package hik.business.ga.video.playback;

/**
 * 描述：回放 MVP 约定
 */
public interface PlaybackContract {

    interface View {
        /**
         * @param hint 画面上的提示，null 为正在出图
         */
        void showHint(String hint);

        /**
         * 找到录像，从 startTime 开始播放，可定位到 endTime 之前（毫秒）
         */
        void showRecords(long startTime, long endTime);

        void showPaused(boolean paused);
    }
}
