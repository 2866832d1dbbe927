/*
 * Shows one local jpg titled with its file name and offers a delete button. The overridden finish
 * always reports result code 2 with the list of deleted paths, which is empty when nothing was
 * deleted.
 */
package hik.business.ga.file.photo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.file.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述：图片详情：显示一张抓图，可删除；结果码 2 带回已删除图片的路径
 */
public class PhotoDetailActivity extends BaseBarActivity {
    private final ArrayList<String> mDeletePathList = new ArrayList<>();
    private String mPath;

    @Override
    protected int getLayoutId() {
        return R.layout.file_activity_photo_detail;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // The launching intent must carry this extra; a missing path makes new File throw.
        mPath = getIntent().getStringExtra("detail_file_path");
        setTitleText(new File(mPath).getName());
        ImageLoader.getInstance().displayImage("file://" + mPath, (ImageView) findViewById(R.id.file_detail_img));
        findViewById(R.id.file_detail_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is deleted and its path recorded before finish runs, so the path is in
                // the result the caller receives.
                new File(mPath).delete();
                mDeletePathList.add(mPath);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        setResult(2, new Intent().putExtra("detail_delete_photo_thumb_path", mDeletePathList));
        super.finish();
    }
}
