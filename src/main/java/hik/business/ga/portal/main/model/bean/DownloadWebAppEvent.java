/*
 * Immutable event posted when a plugin download completes; its only value is a final visibility
 * flag read through isVisible.
 */
package hik.business.ga.portal.main.model.bean;

/**
 * 描述：插件下载完成事件（RxBus），visible 表示首页扫描入口是否显示
 */
public class DownloadWebAppEvent {
    private final boolean visible;

    public DownloadWebAppEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
