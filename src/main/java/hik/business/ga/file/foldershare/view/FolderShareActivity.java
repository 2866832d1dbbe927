/*
 * Shows the absolute paths of the photo and video folders, built from FileUtil.getAppFileDir and
 * the folder names the two fragments expose, formatted into one string resource so the user can
 * find them from a computer.
 */
package hik.business.ga.file.foldershare.view;

import android.os.Bundle;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.utils.FileUtil;
import hik.business.ga.file.R;
import hik.business.ga.file.photo.view.PhotoFragment;
import hik.business.ga.file.video.view.VideoFragment;

import java.io.File;

/**
 * 描述：文件夹共享：给出图片、视频所在的文件夹，供连接电脑后取用
 */
public class FolderShareActivity extends BaseBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.file_activity_folder_share;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setTitleText(getString(R.string.file_folder_share));
        File appDir = FileUtil.getAppFileDir(this);
        ((TextView) findViewById(R.id.folder_share_path_tv)).setText(getString(R.string.file_folder_share_tip,
                new File(appDir, PhotoFragment.PHOTO_DIR).getAbsolutePath(),
                new File(appDir, VideoFragment.VIDEO_DIR).getAbsolutePath()));
    }
}
