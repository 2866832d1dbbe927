/*
 * Face detection screen: tapping the picture offers camera or album, each gated by its own runtime
 * permissions, and the chosen face comes back through CameraHelper or AlbumHelper callbacks into
 * handleFace. handleFace shows the picture and asks DetectPresenterImpl to detect, and the
 * presenter answers through showResult or showEmpty, which switch between the result list and the
 * empty text. Tapping a hit opens one DetailCardDialog at a time, and onDestroy unsubscribes the
 * presenter so pending requests stop.
 */
package com.dalsabex.mobile.face.detect.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dalsabex.mobile.face.common.album.AlbumHelper;
import com.dalsabex.mobile.face.common.base.Base2Activity;
import com.dalsabex.mobile.face.common.camera.CameraHelper;
import com.dalsabex.mobile.face.common.constant.FilePathConstants;
import com.dalsabex.mobile.face.common.util.BitmapUtils;
import com.dalsabex.mobile.face.common.util.ToastUtils;
import com.dalsabex.mobile.face.detect.IDetectContract;
import com.dalsabex.mobile.face.detect.R;
import com.dalsabex.mobile.face.detect.adapter.DetectResultAdapter;
import com.dalsabex.mobile.face.detect.bean.DetectResultBean;
import com.dalsabex.mobile.face.detect.presenter.DetectPresenterImpl;
import com.dalsabex.mobile.face.detect.widget.DetailCardDialog;

import hik.business.ga.common.utils.DialogUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述：人脸检测：拍照或从相册选取一张人脸，发给平台检索，列出比中的人员及其人脸库；点击人员显示详情卡片
 */
public class DetectMainActivity extends Base2Activity implements IDetectContract.IDetectView {
    /**
     * These codes serve both as permission request codes and as activity request codes for the
     * helpers, so open and onActivityResult can route on the same value.
     */
    private static final int OPEN_CAMERA = 1;
    private static final int OPEN_ALBUM = 2;
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static final String[] ALBUM_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Both helpers write their processed files into this one directory under APP_BASE_DIR_NAME.
     */
    private final String targetFileDir = FilePathConstants.APP_BASE_DIR_NAME + "/DetectCacheDir/";
    private ImageView ivPic;
    private View tvEmpty;
    private RecyclerView recyclerView;
    private DetectResultAdapter adapter;
    private CameraHelper cameraHelper;
    private AlbumHelper albumHelper;
    /**
     * Non-null while a detail card is showing; the dialog's closeDialog callback resets it to
     * null.
     */
    private DetailCardDialog detailCardDialog;
    private IDetectContract.IDetectPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ga_face_detect_activity_detect_main;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setTitleText(getString(R.string.ga_face_detect_title));
        mPresenter = new DetectPresenterImpl(this, this);
        // Each helper is given its request code here; its handleResult fires after
        // onActivityResult passes it the returned Intent.
        cameraHelper = new CameraHelper.Builder().setActivity(this).setRequestCode(OPEN_CAMERA).setHandleType(2)
                .setFileDir(targetFileDir).setCallBack(new CameraHelper.TakePhotoCallBack() {
                    @Override
                    public void handleResult(String targetFilePath) {
                        handleFace(targetFilePath);
                    }
                }).build();
        albumHelper = new AlbumHelper.Builder().setActivity(this).setRequestCode(OPEN_ALBUM).setHandleType(2)
                .setFileDir(targetFileDir).setCallBack(new AlbumHelper.AlbumChoseCallBack() {
                    @Override
                    public void handleResult(String path) {
                        handleFace(path);
                    }
                }).build();

        ivPic = findViewById(R.id.ivPic);
        tvEmpty = findViewById(R.id.tvEmpty);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DetectResultAdapter(this);
        adapter.setOnItemClickListener(new DetectResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DetectResultBean bean) {
                showDetailCard(bean);
            }
        });
        recyclerView.setAdapter(adapter);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getCameraDialog(DetectMainActivity.this, new DialogUtil.CameraDialogClick() {
                    @Override
                    public void toCamera(Dialog dialog) {
                        dialog.dismiss();
                        // The camera needs CAMERA plus write storage, while the album needs read
                        // and write storage.
                        open(OPEN_CAMERA, CAMERA_PERMISSIONS);
                    }

                    @Override
                    public void toAlbum(Dialog dialog) {
                        dialog.dismiss();
                        open(OPEN_ALBUM, ALBUM_PERMISSIONS);
                    }

                    @Override
                    public void cancelBtnOnClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 权限齐全时打开相机或相册，否则先申请
     */
    private void open(int requestCode, String[] permissions) {
        // One missing permission is enough to request the whole set; the answer arrives in
        // onRequestPermissionsResult with the same request code.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        if (requestCode == OPEN_CAMERA) {
            cameraHelper.openCamera();
        } else {
            albumHelper.openAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial ends with a toast; when all are granted, open runs again with the same code
        // and this time reaches the camera or album.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(R.string.ga_face_detect_open_permission);
                return;
            }
        }
        open(requestCode, permissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty Intent is dropped before either helper sees it.
        if (resultCode != RESULT_OK || null == data) {
            return;
        }
        if (requestCode == OPEN_CAMERA) {
            cameraHelper.onActivityResult(data);
        } else if (requestCode == OPEN_ALBUM) {
            albumHelper.onActivityResult(data);
        }
    }

    /**
     * 相机返回的可能是 FaceDetectUtil.findFaces 的状态码（相册已自行提示）
     */
    private void handleFace(String facePath) {
        // Anything that is not an existing file, such as a status code from the camera path, gets
        // the no-single-face message and no request.
        if (!new File(facePath).isFile()) {
            ToastUtils.show(R.string.ga_face_detect_no_single_face);
            return;
        }
        // The picture is shown before detection starts, so the user sees it even if the request
        // fails.
        ivPic.setImageBitmap(BitmapUtils.adjustBitmap(facePath));
        mPresenter.detect(facePath);
    }

    private void showDetailCard(DetectResultBean bean) {
        // Prevents stacking cards on repeated taps until the open card reports closeDialog.
        if (null != detailCardDialog) {
            return;
        }
        // The title bar and list heights are read at tap time, so the dialog receives the current
        // layout sizes.
        detailCardDialog = DetailCardDialog.newInstance(getTitleBarView().getHeight(), recyclerView.getHeight(), bean);
        detailCardDialog.setCallbacks(new DetailCardDialog.DetailDialogCallbacks() {
            @Override
            public void closeDialog() {
                detailCardDialog = null;
            }
        });
        detailCardDialog.show(getFragmentManager(), "DetailCardDialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's disposables keeps pending responses from reaching this
        // destroyed view.
        mPresenter.unsubscribe();
    }

    @Override
    public void showResult(ArrayList<DetectResultBean> results) {
        tvEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.updateData(results);
    }

    @Override
    public void showEmpty() {
        // The adapter keeps its old rows here; they are only hidden until the next showResult.
        recyclerView.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
    }
}
