/*
 * Callbacks that a downloader reports through: a start signal, integer progress, the saved file's
 * path, or a failure.
 */
package hik.business.ga.common.net.download;

/**
 * 描述：下载过程回调（主线程）
 */
public interface DownloaderListener {
    void onStart();

    /**
     * @param progress 0-100
     */
    void onProgress(int progress);

    /**
     * @param path 下载后的文件路径
     */
    void onFinished(String path);

    void onException(Exception e);
}
