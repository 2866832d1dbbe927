/*
 * Plate scanning screen. onResume opens the back camera in portrait and starts the preview once
 * the surface is valid, and every preview frame goes to VehiclePlateHelper. A result from the
 * recognition thread is moved to the UI thread, where the first one stops recognition, shows the
 * plate crop from the last frame and opens the inquiry result screen. onPause stops scanning and
 * releases the camera, so each resume begins a fresh recognition pass.
 */
package hik.business.ga.scan.core.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.scan.R;
import hik.business.ga.scan.core.model.PreviewDataModel;
import hik.business.ga.scan.core.utils.VehiclePlateHelper;

import java.io.IOException;

/**
 * 描述：车牌扫描界面：后置摄像头竖屏预览，扫描框标出车牌位置，每帧交给 VehiclePlateHelper 识别；
 * 识别出车牌（"颜色,号码"）后显示扫描框内的截图并打开车辆查询结果界面；可转到手动输入
 */
public class ScanActivity extends BaseBarActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        VehiclePlateHelper.ScanCallBack {
    private SurfaceView mPreview;
    private View mScanBox;
    private ImageView mPlateImage;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private VehiclePlateHelper mPlateHelper;
    private final PreviewDataModel mPreviewDataModel = new PreviewDataModel();
    /** 扫描框在预览上的位置，首帧时交给识别库 */
    private Rect mBoxRect;
    /**
     * The latest preview frame; the crop is cut from it when a result arrives, which may be a
     * later frame than the one recognized.
     */
    private byte[] mLastFrame;
    /**
     * Set by the first accepted result so later results from the same pass are ignored; reset in
     * onResume.
     */
    private boolean mFound;

    @Override
    protected int getLayoutId() {
        return R.layout.ga_scan_activity_scan;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setWhiteTitleTheme();
        setTitleText(getString(R.string.ga_scan_scan_title));
        mPreview = (SurfaceView) findViewById(R.id.ga_scan_preview);
        mScanBox = findViewById(R.id.ga_scan_box);
        mPlateImage = (ImageView) findViewById(R.id.ga_scan_plate_image);
        mPreview.getHolder().addCallback(this);
        findViewById(R.id.ga_scan_manual_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScanActivity.this, ManualInputVehicleActivity.class));
            }
        });
        mPlateHelper = new VehiclePlateHelper(this);
        mPlateHelper.setCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open throws RuntimeException when the camera can't be opened, for example while
        // another app holds it; the screen then shows a toast and closes.
        try {
            mCamera = Camera.open();
            // Rotates only the on-screen preview for portrait; frame data stays in sensor
            // orientation, which is why the crop is rotated by 90 later.
            mCamera.setDisplayOrientation(90);
            mPreviewSize = mCamera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            ToastUtil.showToast(this, getString(R.string.ga_scan_camera_error));
            finish();
            return;
        }
        mCamera.setPreviewCallback(this);
        Surface surface = mPreview.getHolder().getSurface();
        // If the surface already exists, start now; otherwise surfaceCreated starts the preview
        // when it appears.
        if (surface != null && surface.isValid()) {
            startPreview();
        }
        mFound = false;
        // Cleared so the scan box and the recognition library are set up again from the first
        // frame of this pass.
        mBoxRect = null;
        mPlateImage.setVisibility(View.GONE);
        mPlateHelper.createRecognizeThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recognition stops first; clearing the preview callback before stopPreview and release
        // keeps frames from arriving at a released camera.
        mPlateHelper.closeScan();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            ToastUtil.showToast(this, getString(R.string.ga_scan_camera_error));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // mCamera is null when opening failed or the activity is paused, so only a live camera is
        // started.
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Done lazily, once per pass, so the box's view coordinates are read when frames are
        // already arriving.
        if (mBoxRect == null) {
            // 扫描框与预览同在一个 FrameLayout 中，坐标即预览上的坐标
            mBoxRect = new Rect(mScanBox.getLeft(), mScanBox.getTop(), mScanBox.getRight(), mScanBox.getBottom());
            mPlateHelper.initCarlib(mBoxRect, mPreview.getWidth(), mPreview.getHeight(),
                    mPreviewSize.width, mPreviewSize.height);
        }
        mLastFrame = data;
        mPlateHelper.recognize(data);
    }

    /**
     * 识别线程上回调，结果为 "颜色,号码"
     */
    @Override
    public void onScanSuccess(String plateNumber) {
        final String[] plate = plateNumber.split(",");
        // Results that don't split into exactly two parts, color and number, are dropped.
        if (plate.length != 2) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPlate(plate[0], plate[1]);
            }
        });
    }

    private void showPlate(String plateColor, String plateNo) {
        // Guards against several results queued before recognition stops, and against a result
        // posted after onPause released the camera.
        if (mFound || mCamera == null) {
            return;
        }
        mFound = true;
        mPlateHelper.stopRecognizeThread();
        // 预览画面横向、屏幕竖向：预览的宽对应画面的高，截图转 90 度后与屏幕同向
        Bitmap plate = mPreviewDataModel.clipScanRectBitmap(mLastFrame, mPreviewSize, mBoxRect,
                mPreview.getWidth(), mPreview.getHeight());
        // A failed crop still opens the result screen, just without the plate image.
        if (plate != null) {
            mPlateImage.setImageBitmap(mPreviewDataModel.rotateClippedBitmap(90, plate));
            mPlateImage.setVisibility(View.VISIBLE);
        }
        VehicleInquiryResultActivity.StartInpuiryResultActivity(this, plateColor, plateNo);
    }
}
