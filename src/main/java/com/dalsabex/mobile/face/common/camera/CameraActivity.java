/*
 * Captures one photo with the rear camera and returns its path. The camera is opened in onResume
 * and released in onPause. The preview starts from whichever of onResume and surfaceCreated runs
 * second, because it needs both an open camera and a valid surface. A tap takes a picture,
 * savePhoto writes the JPEG bytes to a timestamped file in the directory from the intent, and the
 * activity finishes with that file's absolute path.
 */
package com.dalsabex.mobile.face.common.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dalsabex.mobile.face.common.R;
import com.dalsabex.mobile.face.common.util.FileUtils;
import com.dalsabex.mobile.face.common.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：应用内拍照页面：后置摄像头预览，点击拍照把 JPEG 保存到 "fileDir" 目录下，
 * 以 RESULT_OK 和 "targetFilePath"（照片的绝对路径）返回
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {
    public static final String EXTRA_FILE_DIR = "fileDir";
    public static final String EXTRA_TARGET_FILE_PATH = "targetFilePath";

    /**
     * Null whenever the activity is paused or opening failed; onClick checks this before taking a
     * picture.
     */
    private Camera camera;
    private SurfaceHolder holder;
    private String fileDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ga_face_common_activity_camera);
        ToastUtils.init(this);
        fileDir = getIntent().getStringExtra(EXTRA_FILE_DIR);
        holder = ((SurfaceView) findViewById(R.id.surfaceView)).getHolder();
        holder.addCallback(this);
        findViewById(R.id.btnTakePhoto).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Opening throws when the camera is unavailable, and the screen then closes with a
            // toast.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            // setRotation affects only the saved JPEG and setDisplayOrientation affects only the
            // preview, so both are set to the same 90 degrees to keep the preview and the file in
            // agreement.
            parameters.setRotation(90);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            ToastUtils.show(R.string.ga_face_common_camera_error);
            finish();
            return;
        }
        // On a first start the surface may not exist yet; in that case surfaceCreated starts the
        // preview instead.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while the activity is in the background; onResume opens
        // a fresh one.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Skips the preview when onResume has not run yet or failed to open the camera.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            ToastUtils.show(R.string.ga_face_common_camera_error);
        }
    }

    @Override
    public void onClick(View v) {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is supplied, so shutter and raw data are ignored.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                savePhoto(data);
            }
        });
    }

    private void savePhoto(byte[] data) {
        // The millisecond timestamp keeps successive photos from overwriting each other.
        File file = FileUtils.createFile(new File(fileDir, "image_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(data);
        } catch (IOException e) {
            ToastUtils.show(R.string.ga_face_common_camera_error);
            return;
        }
        // The result is set only after all the bytes are written. On a write failure the activity
        // stays open, so the user can try again.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TARGET_FILE_PATH, file.getAbsolutePath()));
        finish();
    }
}
