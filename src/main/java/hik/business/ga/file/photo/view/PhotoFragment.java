/*
 * Gives the shared file list fragment its settings for captured photos: .jpg files in PHOTO_DIR,
 * each image serving as its own thumbnail, with PhotoDetailActivity as the detail page and the
 * "photo_index" key. It forwards delete-mode changes to a DeletePhotoDoneListener.
 */
package hik.business.ga.file.photo.view;

import java.io.File;

import hik.business.ga.file.main.view.FileListFragment;
import hik.business.ga.file.photo.view.intf.DeletePhotoDoneListener;

/**
 * 描述：图片页：应用目录 picture 下的抓图（*.jpg）
 */
public class PhotoFragment extends FileListFragment {
    /**
     * 抓图目录（FileUtil.getAppFileDir 下）
     */
    public static final String PHOTO_DIR = "picture";
    private DeletePhotoDoneListener mDeletePhotoDoneListener;

    public void setDeletePhotoDoneListener(DeletePhotoDoneListener listener) {
        mDeletePhotoDoneListener = listener;
    }

    /**
     * 视频详情里抓了图，重新读取
     */
    public void onVideoCaptured() {
        // VideoDetailActivity.capture writes into this same PHOTO_DIR, so a reload picks up the
        // new file.
        loadFiles();
    }

    @Override
    protected String getDirName() {
        return PHOTO_DIR;
    }

    @Override
    protected String getSuffix() {
        return ".jpg";
    }

    @Override
    protected String getThumbPath(File file) {
        return file.getAbsolutePath();
    }

    @Override
    protected String getIndexKey() {
        return "photo_index";
    }

    @Override
    protected Class<?> getDetailClass() {
        return PhotoDetailActivity.class;
    }

    /**
     * The listener must be set through setDeletePhotoDoneListener before delete mode is entered or
     * left.
     */
    @Override
    protected void onDeleteModeShow() {
        mDeletePhotoDoneListener.onDeletePhotoeModeShowListener();
    }

    @Override
    protected void onDeleteModeHide() {
        mDeletePhotoDoneListener.onDeletePhotoDoneListener();
    }
}
