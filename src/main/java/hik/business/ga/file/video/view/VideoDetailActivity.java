/*
 * Plays one local recording and lets the user save the current frame as a jpg in the photo
 * directory, or delete the recording with its thumbnail. The delete button fills mDeletePathList
 * and capture sets isCaptured. The overridden finish packs both into result code 3 on every call,
 * so the caller learns of deletions and captures even on a plain exit.
 */
package hik.business.ga.file.video.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.FileUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.file.R;
import hik.business.ga.file.photo.view.PhotoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 描述：视频详情：播放一段录像，可抓图（存入图片目录）或删除；结果码 3 带回视频页下标、
 * 已删除录像的缩略图路径和是否抓过图
 */
public class VideoDetailActivity extends BaseBarActivity {
    private static final String TAG = "VideoDetailActivity";
    private final ArrayList<String> mDeletePathList = new ArrayList<>();
    /**
     * Stays true once any capture succeeds, even if later captures fail.
     */
    private boolean isCaptured = false;
    private String mPath;
    private VideoView mVideoView;

    @Override
    protected int getLayoutId() {
        return R.layout.file_activity_video_detail;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        mPath = getIntent().getStringExtra("detail_file_path");
        setTitleText(new File(mPath).getName());
        mVideoView = (VideoView) findViewById(R.id.file_detail_video);
        mVideoView.setVideoPath(mPath);
        mVideoView.start();
        findViewById(R.id.file_detail_capture_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        findViewById(R.id.file_detail_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launcher must pass the thumbnail path. That thumbnail is deleted with the
                // video, and the thumbnail path, not the video path, goes into the result list.
                String thumbPath = getIntent().getStringExtra("detail_thumb_path");
                new File(mPath).delete();
                new File(thumbPath).delete();
                mDeletePathList.add(thumbPath);
                finish();
            }
        });
    }

    /**
     * 当前播放位置的画面存为图片目录下的 jpg
     */
    private void capture() {
        // Captures land in PhotoFragment.PHOTO_DIR so the photo page lists them, and the
        // millisecond timestamp name keeps repeated captures apart.
        File dir = new File(FileUtil.getAppFileDir(this), PhotoFragment.PHOTO_DIR);
        File picture = new File(dir, System.currentTimeMillis() + ".jpg");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mPath);
            // getCurrentPosition is in milliseconds and getFrameAtTime takes microseconds: for
            // example, 2500 ms becomes 2,500,000 µs. The long literal keeps the product out of int
            // range.
            Bitmap frame = retriever.getFrameAtTime(mVideoView.getCurrentPosition() * 1000L);
            retriever.release();
            // The directory is created only once a frame is in hand, just before the file is
            // opened.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(picture);
            // Uses JPEG quality 90 of 100. If the retriever returned no frame, this call throws
            // and the catch shows the failure toast.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            isCaptured = true;
            ToastUtil.showToast(this, getString(R.string.file_capture_success));
        } catch (Exception e) {
            EFLog.e(TAG, "capture: " + e);
            ToastUtil.showToast(this, getString(R.string.file_capture_fail));
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // 1 is the page index the caller should return to, the video page.
        data.putExtra("file_intent_index", 1);
        data.putExtra("detail_delete_video_thumb_path", mDeletePathList);
        data.putExtra("detail_captured", isCaptured);
        setResult(3, data);
        super.finish();
    }
}
