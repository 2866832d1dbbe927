/*
 * Callback a tab uses to ask its host to show or hide the title bar.
 */
package hik.business.ga.video.main.view.intf;

/**
 * 描述：页签请求显示或隐藏视频页的标题栏
 */
public interface OnTabShowListener {
    void showTabTitle();

    void disMissTabTitle();
}
