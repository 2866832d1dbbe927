/*
 * Callback a tab uses to ask its host to switch to landscape or to portrait.
 */
package hik.business.ga.video.main.view.intf;

/**
 * 描述：页签请求视频页横屏（全屏）或竖屏
 */
public interface OnChangeScreenListener {
    void changeToLandScape();

    void changeToPortrait();
}
