/*
 * Callbacks VideoFragment fires when its list enters or leaves delete mode.
 */
package hik.business.ga.file.video.view.intf;

/**
 * 描述：视频页进入、退出删除模式的回调
 */
public interface VideoDeleteModeListener {
    void onVideoDeleteModeShowListener();

    void onVideoDeleteModeHideListener();
}
