/*
 * Gives the shared file list fragment its settings for recordings: .mp4 files in VIDEO_DIR, each
 * shown through a same-named .jpg thumbnail, with VideoDetailActivity as the detail page. It
 * deletes video and thumbnail together and forwards delete-mode changes to a
 * VideoDeleteModeListener.
 */
package hik.business.ga.file.video.view;

import java.io.File;

import hik.business.ga.file.main.view.FileListFragment;
import hik.business.ga.file.video.view.intf.VideoDeleteModeListener;

/**
 * 描述：视频页：应用目录 video 下的录像（*.mp4），缩略图为同名 .jpg
 */
public class VideoFragment extends FileListFragment {
    /**
     * 录像目录（FileUtil.getAppFileDir 下）
     */
    public static final String VIDEO_DIR = "video";
    private VideoDeleteModeListener mVideoDeleteModeListener;

    public void setDeleteVideoDoneListener(VideoDeleteModeListener listener) {
        mVideoDeleteModeListener = listener;
    }

    @Override
    protected String getDirName() {
        return VIDEO_DIR;
    }

    @Override
    protected String getSuffix() {
        return ".mp4";
    }

    @Override
    protected String getThumbPath(File file) {
        // Cuts the four-character ".mp4" off the end and appends ".jpg": for example,
        // /x/video/a.mp4 gives /x/video/a.jpg. The file is expected to match getSuffix.
        String path = file.getAbsolutePath();
        return path.substring(0, path.length() - ".mp4".length()) + ".jpg";
    }

    @Override
    protected String getIndexKey() {
        return "video_index";
    }

    @Override
    protected Class<?> getDetailClass() {
        return VideoDetailActivity.class;
    }

    @Override
    protected void deleteFile(File file) {
        // The two deletions are independent, so a missing thumbnail does not stop the video from
        // being removed.
        file.delete();
        new File(getThumbPath(file)).delete();
    }

    /**
     * The listener must be set through setDeleteVideoDoneListener before delete mode changes.
     */
    @Override
    protected void onDeleteModeShow() {
        mVideoDeleteModeListener.onVideoDeleteModeShowListener();
    }

    @Override
    protected void onDeleteModeHide() {
        mVideoDeleteModeListener.onVideoDeleteModeHideListener();
    }
}
