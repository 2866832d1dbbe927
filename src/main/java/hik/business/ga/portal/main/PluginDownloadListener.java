/*
 * Callbacks for one plugin download, made on the download thread: start, progress per icon, the
 * finished archive file, or the exception that stopped it.
 */
package hik.business.ga.portal.main;

import hik.business.ga.portal.bean.HomeGridIconInfo;

import java.io.File;

/**
 * 描述：插件下载过程回调（在下载线程中回调）
 */
public interface PluginDownloadListener {
    void onStart();

    void onProgress(HomeGridIconInfo info, int progress);

    /**
     * @param file 下载完成的插件压缩包
     */
    void onFinished(HomeGridIconInfo info, File file);

    void onException(HomeGridIconInfo info, Exception e);
}
