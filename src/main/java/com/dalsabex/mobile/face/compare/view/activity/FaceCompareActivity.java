/*
 * Lets the user fill two image slots, left original and right comparison, from the camera or the
 * album, and asks the presenter for a similarity score between them. Each raw image goes to
 * FaceConfirmActivity first, and its returned face and origin paths go to the presenter through
 * handlePic. The field currentImage decides which slot receives the next result, and the two face
 * paths must both be set before comparing does anything. The presenter is created in onCreated,
 * and onResume, onSaveInstanceState and onDestroy all call it, so it must exist by then.
 */
package com.dalsabex.mobile.face.compare.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsabex.mobile.face.common.album.AlbumHelper;
import com.dalsabex.mobile.face.common.base.Base2Activity;
import com.dalsabex.mobile.face.common.camera.CameraHelper;
import com.dalsabex.mobile.face.common.constant.FilePathConstants;
import com.dalsabex.mobile.face.common.util.Base64Utils;
import com.dalsabex.mobile.face.common.util.BitmapUtils;
import com.dalsabex.mobile.face.common.util.ToastUtils;
import com.dalsabex.mobile.face.common.view.FaceConfirmActivity;
import com.dalsabex.mobile.face.common.widget.PercentView;
import com.dalsabex.mobile.face.compare.ICompareContract;
import com.dalsabex.mobile.face.compare.R;
import com.dalsabex.mobile.face.compare.presenter.ComparePresenterImpl;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.DialogUtil;

import java.io.File;

/**
 * View half of the compare contract: the presenter calls back into setBtnEnable, showImage,
 * showReselectPicTip, setPercentDial and showHighSimilarity, and the activity forwards user
 * actions and activity results to it.
 */
public class FaceCompareActivity extends Base2Activity implements ICompareContract.ICompareView {
    private static final String TAG = "FaceCompareActivity";
    private PercentView percentView;
    private Button btnCompare;
    private LinearLayout llBottom;
    private RelativeLayout rlContainer;
    private ImageView ivOriginal;
    private ImageView ivCompare;
    private TextView tvHighSimilarity;
    private TextView tvLeftReselect;
    private TextView tvRightReselect;

    private PopupWindow popWindowPic;

    /**
     * Files for the origin image and the compressed face image of the latest result, assigned in
     * the two-argument handlePicResult just before their existence is checked.
     */
    private File oriFacePicFile;
    private File compressFacePicFile;

    /**
     * Face image paths for the left and right slots; the compare click needs both non-empty, and
     * clearing one on reselect keeps the button disabled until showImage refills it.
     */
    private String faceFileLeftPath;
    private String faceFileRightPath;

    /**
     * Built in initData with request codes OPEN_ALBUM and OPEN_CAMERA, the handle type and
     * targetFileDir; requestAlbumPermissions and requestCameraPermissions hand them to the
     * presenter.
     */
    private AlbumHelper albumHelper;
    private CameraHelper cameraHelper;

    //当前获取的是左面还是右面图片的flag
    public int currentImage = IMAGE_ORIGINAL;
    /**
     * Slot identifiers stored in currentImage and also passed as the location argument of
     * showReselectPicTip; 3 means the left slot and 4 the right.
     */
    public static final int IMAGE_ORIGINAL = 3;
    public static final int IMAGE_COMPARISON = 4;

    //拍照和相册结果的处理类型，1:仅记录日志，2:显示选取的人脸图片
    private int takePhotoAndAlbumType = 2;

    /**
     * Relative cache directory made of the app base dir name, then ImageCacheDir, then a trailing
     * separator; it goes to both helpers and to FaceConfirmActivity as detect_face_dir_path.
     */
    private String targetFileDir = FilePathConstants.APP_BASE_DIR_NAME + File.separator + "ImageCacheDir" + File.separator;


    /**
     * Assigned in onCreated, and setPresenter can replace it with any non-null presenter.
     */
    private ICompareContract.IComparePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ga_face_compare_activity_face_compare;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // Helpers and views are assigned before the presenter is built and subscribed, so the view
        // methods it may call find their fields ready.
        initData();
        initView();
        ToastUtils.init(this);
        mPresenter = new ComparePresenterImpl(this, this);
        mPresenter.subscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the saved-state flag that onSaveInstanceState sets to true, then lets the
        // presenter restore the UI.
        mPresenter.setSavedInstanceState(false);
        mPresenter.recoverUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.setSavedInstanceState(true);
    }

    @Override
    protected void onPause() {
        EFLog.e("lxy", "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the presenter after the base class has run its own destroy handling.
        mPresenter.unsubscribe();
    }

    private void initData() {
        // Both helpers get the same handle type and file dir, but their request codes differ, so
        // onActivityResult can tell album results from camera results.
        albumHelper = new AlbumHelper.Builder().setActivity(this).setRequestCode(OPEN_ALBUM)
                .setCallBack(albumChoseCallBack).setHandleType(takePhotoAndAlbumType)
                .setFileDir(targetFileDir).build();
        if (albumHelper == null) return;
        cameraHelper = new CameraHelper.Builder().setActivity(this).setCallBack(takePhotoCallBack)
                .setRequestCode(OPEN_CAMERA).setHandleType(takePhotoAndAlbumType).setFileDir(targetFileDir).build();
        if (cameraHelper == null) return;
    }

    private void initView() {
        percentView = findViewById(R.id.percentDial);
        btnCompare = findViewById(R.id.btnCompare);
        llBottom = findViewById(R.id.llBottom);
        rlContainer = findViewById(R.id.rlContainer);
        ivOriginal = findViewById(R.id.ivOriginal);
        ivCompare = findViewById(R.id.ivCompare);
        tvHighSimilarity = findViewById(R.id.tvHighSimilarity);
        tvLeftReselect = findViewById(R.id.tvLeftReselect);
        tvRightReselect = findViewById(R.id.tvRightReselect);
        btnCompare.setOnClickListener(clickListener);
        ivOriginal.setOnClickListener(clickListener);
        ivCompare.setOnClickListener(clickListener);
        setTitleText(getString(R.string.b_face_compare_title));
    }

    /**
     * The compare button sends both slots for comparison, and tapping either image marks that slot
     * as current before offering camera or album.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnCompare) {
                // With either slot empty the tap does nothing and shows no message.
                if (TextUtils.isEmpty(faceFileLeftPath) || TextUtils.isEmpty(faceFileRightPath))
                    return;
                File fileLeft = new File(faceFileLeftPath);
                File fileRight = new File(faceFileRightPath);
                // A path can stay set after its file has gone from disk, so existence is rechecked
                // here and a toast replaces the request.
                if (!fileLeft.exists() || !fileRight.exists()) {
                    ToastUtils.show(R.string.ga_face_compare_image_file_not_exist);
                    return;
                }
                // Each slot's face file is encoded to a Base64 string by Base64Utils, and the
                // presenter receives the left one as original and the right one as comparison.
                String original = Base64Utils.encode(fileLeft);
                String comparison = Base64Utils.encode(fileRight);
                mPresenter.requestSimilarity("人脸比对", "iface", original, comparison, "admin");
            } else if (view.getId() == R.id.ivOriginal) {
                // currentImage is set before the dialog opens, so the later showImage call writes
                // into this slot.
                currentImage = IMAGE_ORIGINAL;
                openPopWinChosePic();
            } else if (view.getId() == R.id.ivCompare) {
                currentImage = IMAGE_COMPARISON;
                openPopWinChosePic();
            }
        }
    };

    /**
     * Both helper callbacks forward the path to the one-argument handlePicResult.
     */
    AlbumHelper.AlbumChoseCallBack albumChoseCallBack = new AlbumHelper.AlbumChoseCallBack() {
        @Override
        public void handleResult(String targetFilePath) {
            handlePicResult(targetFilePath);
        }
    };

    CameraHelper.TakePhotoCallBack takePhotoCallBack = new CameraHelper.TakePhotoCallBack() {
        @Override
        public void handleResult(String targetFilePath) {
            handlePicResult(targetFilePath);
        }
    };

    /**
     * 底部上滑框
     */
    private void openPopWinChosePic() {
        // Either choice first resets the dial to 0, disables the compare button and hides the
        // similarity tip. It then requests permissions, which may open the camera or album at
        // once, and only afterwards clears the current slot's path, image and reselect tip.
        DialogUtil.getCameraDialog(this, new DialogUtil.CameraDialogClick() {
            @Override
            public void cancelBtnOnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void toCamera(Dialog dialog) {
                setPercentDial(0);
                mPresenter.setBtnEnable(false);
                showHighSimilarity(false, false);
                requestCameraPermissions();
                // Clearing the chosen slot's path means a cancelled pick leaves that slot empty
                // and the compare button disabled.
                if (currentImage == IMAGE_ORIGINAL) {
                    faceFileLeftPath = null;
                    ivOriginal.setImageResource(R.drawable.ga_face_compare_add_pic_bg);
                    mPresenter.showReselectPicTip(IMAGE_ORIGINAL, false);
                } else if (currentImage == IMAGE_COMPARISON) {
                    faceFileRightPath = null;
                    ivCompare.setImageResource(R.drawable.ga_face_compare_add_pic_bg);
                    mPresenter.showReselectPicTip(IMAGE_COMPARISON, false);
                }
                dialog.dismiss();
            }

            @Override
            public void toAlbum(Dialog dialog) {
                setPercentDial(0);
                mPresenter.setBtnEnable(false);
                showHighSimilarity(false, false);
                requestAlbumPermissions();
                if (currentImage == IMAGE_ORIGINAL) {
                    faceFileLeftPath = null;
                    ivOriginal.setImageResource(R.drawable.ga_face_compare_add_pic_bg);
                    mPresenter.showReselectPicTip(IMAGE_ORIGINAL, false);
                } else if (currentImage == IMAGE_COMPARISON) {
                    faceFileRightPath = null;
                    ivCompare.setImageResource(R.drawable.ga_face_compare_add_pic_bg);
                    mPresenter.showReselectPicTip(IMAGE_COMPARISON, false);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Activity request codes checked in onActivityResult. They are 1, 2 and 5, and FACE_CONFIRM is
     * kept apart from the helper codes.
     */
    public final static int OPEN_CAMERA = 0x01;
    public final static int OPEN_ALBUM = 0x02;
    //人脸确认页面的请求码
    public static final int FACE_CONFIRM = 0x05;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent ends every branch, including a cancelled pick that returns no data.
        if (data == null) return;
        if (requestCode == OPEN_ALBUM && resultCode == RESULT_OK && data != null) {//访问相册返回数据
            Uri albumUri = data.getData();
            String[] imgs = {MediaStore.Images.Media.DATA};
            // Reads the file path from the MediaStore DATA column of the first row for the picked
            // image. The cursor is closed before this branch ends; no row or no path ends it with
            // the missing-file tip.
            Cursor cursor = getContentResolver().query(albumUri, imgs, null, null, null);
            String imgPath = cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(imgs[0]) >= 0
                    ? cursor.getString(cursor.getColumnIndex(imgs[0])) : null;
            if (cursor != null) {
                cursor.close();
            }
            if (imgPath == null) {
                ToastUtils.show(R.string.ga_face_compare_image_file_not_exist);
                return;
            }
            // Example: an album pick whose DATA column is a jpg path starts FaceConfirmActivity
            // with that path as origin_image_path and targetFileDir as detect_face_dir_path.
            Intent intent = new Intent(this, FaceConfirmActivity.class);
            intent.putExtra("origin_image_path", imgPath);
            intent.putExtra("detect_face_dir_path", targetFileDir);
            startActivityForResult(intent, FACE_CONFIRM);
        } else if (requestCode == OPEN_CAMERA && resultCode == Activity.RESULT_OK && data != null) {//访问相机返回数据
            // The camera result carries its saved file path in the targetFilePath extra, which is
            // forwarded unchanged to the face confirmation screen.
            String targetFilePath = data.getStringExtra("targetFilePath");
            Intent intent = new Intent(this, FaceConfirmActivity.class);
            intent.putExtra("origin_image_path", targetFilePath);
            intent.putExtra("detect_face_dir_path", targetFileDir);
            startActivityForResult(intent, FACE_CONFIRM);

        } else if (requestCode == FACE_CONFIRM) {
            String originPicPath = data.getStringExtra("detect_face_origin_path");
            String faceFilePath = data.getStringExtra("detect_face_compress_path");
            mPresenter.handlePic(faceFilePath, originPicPath);
        }
    }

    @Override
    public void setPresenter(ICompareContract.IComparePresenter presenter) {
        // A null presenter is ignored and the existing one is kept.
        if (presenter != null) {
            mPresenter = presenter;
        }
    }

    @Override
    public void openAlbum() {
        albumHelper.openAlbum();
    }

    @Override
    public void openCamera() {
        cameraHelper.openCamera();
    }

    /**
     * The helper passed as an argument receives the result, not the field of the same name.
     */
    @Override
    public void onActivityResultForAlbum(AlbumHelper albumHelper, Intent data) {
        albumHelper.onActivityResult(data);
    }

    @Override
    public void onActivityResultForCamera(CameraHelper cameraHelper, Intent data) {
        cameraHelper.onActivityResult(data);
    }

    @Override
    public void showImage(String faceFilePath) {
        Bitmap bitmap = BitmapUtils.adjustBitmap(faceFilePath);
        if (currentImage == IMAGE_ORIGINAL) {
            faceFileLeftPath = faceFilePath;
            ivOriginal.setImageBitmap(bitmap);
            mPresenter.showReselectPicTip(IMAGE_ORIGINAL, true);
        } else if (currentImage == IMAGE_COMPARISON) {
            faceFileRightPath = faceFilePath;
            ivCompare.setImageBitmap(bitmap);
            mPresenter.showReselectPicTip(IMAGE_COMPARISON, true);
        }
        if (!TextUtils.isEmpty(faceFileLeftPath) && !TextUtils.isEmpty(faceFileRightPath))
            mPresenter.setBtnEnable(true);
    }

    @Override
    public void showImage(String faceFilePath, String originPath) {
        Bitmap bitmap = BitmapUtils.adjustBitmap(originPath);
        if (currentImage == IMAGE_ORIGINAL) {
            faceFileLeftPath = faceFilePath;
            ivOriginal.setImageBitmap(bitmap);
            mPresenter.showReselectPicTip(IMAGE_ORIGINAL, true);
        } else if (currentImage == IMAGE_COMPARISON) {
            faceFileRightPath = faceFilePath;
            ivCompare.setImageBitmap(bitmap);
            mPresenter.showReselectPicTip(IMAGE_COMPARISON, true);
        }
        if (!TextUtils.isEmpty(faceFileLeftPath) && !TextUtils.isEmpty(faceFileRightPath))
            mPresenter.setBtnEnable(true);
    }

    @Override
    public void setPercentDial(float percent) {
        // The value goes to the dial unchanged; the reselect flows pass 0 to reset it.
        percentView.updatePercent(percent);
    }

    @Override
    public void showHighSimilarity(boolean show, boolean high) {
        // With show false the tip is hidden and high is ignored; otherwise high picks the
        // high-similarity text, background and text color, and low uses white text.
        if (show) {
            if (high) {
                tvHighSimilarity.setText(getResources().getString(R.string.ga_face_compare_high_similarity));
                tvHighSimilarity.setBackground(getResources().getDrawable(R.drawable.ga_face_compare_result_high_tip_bg));
                tvHighSimilarity.setTextColor(getResources().getColor(R.color.ga_face_compare_colorTextTip));
            } else {
                tvHighSimilarity.setText(getResources().getString(R.string.ga_face_compare_low_similarity));
                tvHighSimilarity.setBackground(getResources().getDrawable(R.drawable.ga_face_compare_result_low_tip_bg));
                tvHighSimilarity.setTextColor(Color.WHITE);
            }
            tvHighSimilarity.setVisibility(View.VISIBLE);
        } else {
            tvHighSimilarity.setVisibility(View.GONE);
        }
    }

    @Override
    public void showReselectPicTip(int location, boolean show) {
        if (show) {
            if (location == IMAGE_ORIGINAL) {
                tvLeftReselect.setVisibility(View.VISIBLE);
            } else if (location == IMAGE_COMPARISON) {
                tvRightReselect.setVisibility(View.VISIBLE);
            }
        } else {
            if (location == IMAGE_ORIGINAL) {
                tvLeftReselect.setVisibility(View.GONE);
            } else if (location == IMAGE_COMPARISON) {
                tvRightReselect.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setBtnEnable(boolean enable) {
        btnCompare.setEnabled(enable);
        if (enable) {
            btnCompare.setBackground(getResources().getDrawable(R.drawable.ga_face_compare_btn_able));
        } else {
            btnCompare.setBackground(getResources().getDrawable(R.drawable.ga_face_compare_btn_unable));
        }
    }

    /**
     * Permission request codes, matched only in onRequestPermissionsResult, so their values may
     * overlap with OPEN_CAMERA and OPEN_ALBUM.
     */
    private final static int RESULT_PERMISSION_CAMERA_CODE = 1;
    private final static int RESULT_PERMISSION_ALBUM_CODE = 2;


    @Override
    public void handlePicResult(String faceFilePath, String originPath) {
        // Type 1 only logs the origin path. Type 2 disables the button, requires both files to
        // exist and then asks the presenter to show them. A missing file returns early and leaves
        // the button disabled.
        if (takePhotoAndAlbumType == 1) {
            EFLog.e(TAG, "handlePicResult: " + originPath);
        } else if (takePhotoAndAlbumType == 2) {
            mPresenter.setBtnEnable(false);//置灰比对按钮
            oriFacePicFile = new File(originPath);
            compressFacePicFile = new File(faceFilePath);
            if (oriFacePicFile == null || !oriFacePicFile.exists())
                return;
            if (compressFacePicFile == null || !compressFacePicFile.exists())
                return;
            mPresenter.showImage(faceFilePath, originPath);
        }
    }

    //权限的检测及适配
    private void requestCameraPermissions() {
        // WRITE_EXTERNAL_STORAGE comes first and CAMERA second, the order
        // onRequestPermissionsResult checks with indexes 0 and 1.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String str : permissions) {
                // The first missing permission stops the method. If a rationale is due, only a
                // toast appears and nothing is requested, so the user has to choose camera again;
                // otherwise both permissions are requested together.
                if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    // 判断是否需要向用户解释，为什么要申请该权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, str)) {
                        ToastUtils.show(R.string.ga_face_compare_open_storage_or_camera_permission);
                    } else {
                        requestPermissions(permissions,
                                RESULT_PERMISSION_CAMERA_CODE);
                    }
                    return;
                }
            }
            // Reached only after the loop found every permission granted, and it opens the camera
            // through the presenter.
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                mPresenter.openCamera(cameraHelper);
            }
        } else {
            // Below M, a missing permission leads to the ActivityCompat request and an early
            // return, and the camera opens only from the permission callback.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions,
                        RESULT_PERMISSION_CAMERA_CODE);
                // RESULT_PERMISSION_CAMERA_CODE 这个请求码是用来在
                // onRequestPermissionsResult 方法里判断用的
                return;//未取得权限，直接返回
            }
            mPresenter.openCamera(cameraHelper);
        }
    }

    private void requestAlbumPermissions() {
        // Same flow as requestCameraPermissions with READ_EXTERNAL_STORAGE in place of CAMERA,
        // ending in openAlbum instead of openCamera.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String str : permissions) {
                if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    // 判断是否需要向用户解释，为什么要申请该权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, str)) {
                        ToastUtils.show(R.string.ga_face_compare_open_storage_permission);
                    } else {
                        requestPermissions(permissions, RESULT_PERMISSION_ALBUM_CODE);
                    }
                    return;
                }
            }
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mPresenter.openAlbum(albumHelper);
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, RESULT_PERMISSION_ALBUM_CODE);
                // RESULT_PERMISSION_ALBUM_CODE 这个请求码是用来在
                // onRequestPermissionsResult 方法里判断用的
                return;
            }
            mPresenter.openAlbum(albumHelper);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both requested permissions must come back granted at indexes 0 and 1. A single denial,
        // or a shorter result array, opens nothing and leaves the current slot cleared.
        if (requestCode == RESULT_PERMISSION_CAMERA_CODE) {
            // 如果请求被取消，grantResults数组为空
            if (grantResults.length >= 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                mPresenter.openCamera(cameraHelper);
            }
        } else if (requestCode == RESULT_PERMISSION_ALBUM_CODE) {
            if (grantResults.length >= 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                mPresenter.openAlbum(albumHelper);
            }
        }
    }

    // 相册和相机回调的结果在此不做处理
    private void handlePicResult(String targetFilePath) {
    }

}
