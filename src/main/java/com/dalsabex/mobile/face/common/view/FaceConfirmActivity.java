/*
 * Lets the user pick one face from a photo, or crop the photo by hand, and returns the chosen
 * image paths as the activity result. The image from the intent is decoded with downsampling and
 * saved as a JPEG, which is the file the presenter runs detection on once the FaceView has been
 * laid out. Detected faces are drawn on the FaceView and cut into thumbnails for a horizontal
 * list. Tapping either one updates the shared whichFace index and enables the confirm button.
 * Confirm saves that face from two parallel bitmap lists, while the crop tip opens UCrop, whose
 * result is compressed in onActivityResult. A Timer and a Handler bring the delayed crop tip back
 * to the main thread.
 */
package com.dalsabex.mobile.face.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsabex.mobile.face.common.R;
import com.dalsabex.mobile.face.common.adapter.SmallFaceAdapter;
import com.dalsabex.mobile.face.common.base.Base2Activity;
import com.dalsabex.mobile.face.common.bean.FaceResult;
import com.dalsabex.mobile.face.common.constant.FilePathConstants;
import com.dalsabex.mobile.face.common.presenter.FaceConfirmPresenterImpl;
import com.dalsabex.mobile.face.common.util.FaceDetectUtil;
import com.dalsabex.mobile.face.common.util.FileUtils;
import com.dalsabex.mobile.face.common.widget.FaceView;
import com.yalantis.ucrop.UCrop;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.widgets.dialog.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 人脸识别确认页面
 */
public class FaceConfirmActivity extends Base2Activity implements SmallFaceAdapter.OnItemClickCallBack
        , FaceView.OnChoseFaceViewListener, View.OnClickListener, IFaceConfirmContract.IFaceConfirmView {

    public static final String TAG = "FaceConfirmActivity";
    /**
     * Sizes the mFaces array.
     */
    private static final int MAX_FACE = 10;
    private RecyclerView recyclerView;
    private ImageView ivBack;
    private RelativeLayout rlTvCrop;
    private RelativeLayout rlIvCrop;
    private ImageView ivCrop;
    private String originPicPath = "";
    private String compressOrgPicPath = "";
    /**
     * Read from the intent; detectFaceDirPath has "origin" or "compress" appended directly, so it
     * needs a trailing separator.
     */
    private String detectFaceDirPath = "";
    private Uri uriInput;
    private Uri uriOutput;
    private ValueAnimator showCropTipAnimator;
    private ValueAnimator hideCropTipAnimator;
    private ValueAnimator flipIvAnimator;
    //5秒后显示剪切提示
    private Timer timer;
    /**
     * Created in initData, so it is bound to the looper of the thread running that method; the
     * Timer thread posts to it instead of touching views.
     */
    private MyHandler myHandler;
    private FaceDetector.Face[] mFaces = new FaceDetector.Face[MAX_FACE];
    private int mFaceCount;
    private Bitmap mFaceImage;
    private FaceDetector mFaceDetector;
    //记录最后一次选择的人脸照片 -1代表没有选
    private int whichFace = -1;
    /**
     * Keeps presenter.detectFace to one call from the layout listener.
     */
    private boolean first = true;
    private FaceView faceView;
    private Button btnConfirm;
    private SmallFaceAdapter adapter;
    private TextView tvTitle;
    private IFaceConfirmContract.IFaceConfirmPresenter presenter;
    private int viewWidth;
    private int viewHeight;
    private int imageWidth;
    private int imageHeight;
    /**
     * Both lists are indexed by the same whichFace, so their order must follow faceList.
     * bitmapList gets crops cut from mFaceImage on a worker thread and added on the main thread;
     * compressBitmapList is replaced by the detector's list.
     */
    List<Bitmap> bitmapList = new ArrayList<>();
    List<Bitmap> compressBitmapList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private Dialog waitingDialog;
    private ImageView ivLoading;
    /**
     * The downsampled copy that is sent to detection is written under this directory.
     */
    private String targetFileDir = FilePathConstants.APP_BASE_DIR_NAME + File.separator
            + "ImageCacheDir" + File.separator;

    @Override
    protected int getLayoutId() {
        return R.layout.ga_face_common_activity_face_confirm;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // initData runs first because it sets the paths and the presenter, and setUpView binds the
        // views before initView wires and uses them.
        initData();
        setUpView();
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        // Running tip animators are cancelled and nulled; showCropTip and hideCropTip create new
        // ones when they find null.
        super.onStop();
        //如果正在运行,那么将其取消,并且将其置空
        if (hideCropTipAnimator != null && hideCropTipAnimator.isRunning()) {
            hideCropTipAnimator.cancel();
            hideCropTipAnimator = null;
        }
        //如果正在运行,那么将其取消,并且将其置空
        if (showCropTipAnimator != null && showCropTipAnimator.isRunning()) {
            showCropTipAnimator.cancel();
            showCropTipAnimator = null;
        }
    }

    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            originPicPath = intent.getStringExtra("origin_image_path");
            detectFaceDirPath = intent.getStringExtra("detect_face_dir_path");
            // A fresh timestamped file is created up front, and initView later writes the
            // downsampled JPEG into it. If there is no intent, the path stays empty.
            File image = FileUtils.createFile(targetFileDir
                    + "image_" + System.currentTimeMillis() + ".jpg");
            compressOrgPicPath = image.getAbsolutePath();
        }
        timer = new Timer();
        myHandler = new MyHandler(this);
        presenter = new FaceConfirmPresenterImpl(this, this);
    }

    protected void setUpView() {
        faceView = (FaceView) findViewById(R.id.faceView);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        rlTvCrop = (RelativeLayout) findViewById(R.id.rlTvCrop);
        rlIvCrop = (RelativeLayout) findViewById(R.id.rlIvCrop);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivCrop = (ImageView) findViewById(R.id.ivCrop);
        setTitleText(getString(R.string.ga_face_common_title_face_confirm));
    }

    protected void initView() {

        LinearLayoutManager manager = new LinearLayoutManager(this
                , LinearLayoutManager.HORIZONTAL, false);
        //适配器
        adapter = new SmallFaceAdapter(this, bitmapList);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickCallBack(this);
        btnConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlTvCrop.setOnClickListener(this);
        rlIvCrop.setOnClickListener(this);
        // The button stays disabled until a face is selected, so confirm is never reached with
        // whichFace at -1 through the UI.
        presenter.setBtnEnable(false);

        BitmapFactory.Options options = new BitmapFactory.Options();
        //首先进行一次获取,然后再进行调整
        mFaceImage = BitmapFactory.decodeFile(originPicPath, options);
        // The first decode is at full size and is used only to measure memory. Example: a 100x100
        // ARGB_8888 bitmap takes 40000 bytes, which is above 8192, so the sample size becomes 4.
        int byteCount = mFaceImage.getAllocationByteCount();

        //根据图片占用的内存大小决定采样率
        if (byteCount > 1024 * 8) {
            options.inSampleSize = 4;
        } else if (byteCount > 1024 * 4) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }

        // The second decode uses the chosen inSampleSize; 4 gives a quarter of the width and
        // height.
        mFaceImage = BitmapFactory.decodeFile(originPicPath, options);
        // The downsampled bitmap is saved as a quality-100 JPEG at compressOrgPicPath, which is
        // what detectFace reads. A failure is only printed.
        try {
            File file = new File(compressOrgPicPath);
            FileOutputStream fos = new FileOutputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mFaceImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.writeTo(fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These are the downsampled sizes, and they are what calculateScale fits into the view.
        imageWidth = mFaceImage.getWidth();
        imageHeight = mFaceImage.getHeight();
        //图片宽高
        EFLog.e(TAG, "原始图片宽高: " + imageWidth + "," + imageHeight);

        // The display loads the original file, while detection and clipping use the downsampled
        // bitmap.
        Glide.with(this).load(originPicPath).asBitmap().into(faceView);
        faceView.setChoseFaceListener(this);
        // The view's width and height are 0 before layout, so scale and detection wait for the
        // first layout pass. The listener removes itself, and calculateScale runs before
        // detectFace because the detection callback reads the stored scale.
        faceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                faceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = faceView.getWidth();
                viewHeight = faceView.getHeight();
                //view 宽高
                EFLog.e(TAG, "view宽高: " + viewWidth + "," + viewHeight);
                presenter.calculateScale(imageWidth, imageHeight, viewWidth, viewHeight);

                if (first) {
                    presenter.detectFace(compressOrgPicPath);
                    first = false;
                }
            }
        });

        // Both tip animations change only scaleX of rlTvCrop, from 0 to 1 to show and from 1 to 0
        // to hide.
        showCropTipAnimator = ObjectAnimator.ofFloat(rlTvCrop, "scaleX", 0.0f, 1.0f);
        hideCropTipAnimator = ObjectAnimator.ofFloat(rlTvCrop, "scaleX", 1.0f, 0.0f);
    }


    @Override
    public void faceItemClickCallBack(int position) {
        faceView.setSelectFace(position);
        adapter.setSelectPosition(position);
        presenter.setBtnEnable(true);
        whichFace = position;
    }

    @Override
    public void choseFaceViewListener(int whichFace) {
        adapter.setSelectPosition(whichFace);
        presenter.setBtnEnable(true);
        this.whichFace = whichFace;
        recyclerView.scrollToPosition(whichFace);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btnConfirm) {
            EFLog.e(TAG, "选择的照片: " + whichFace);
            // Both copies share one file name, in the origin and compress subfolders. Example:
            // detectFaceDirPath "/d/" gives "/d/origin/image_123.jpg" and
            // "/d/compress/image_123.jpg".
            String fileName = "image_" + System.currentTimeMillis() + ".jpg";
            String spicPath = detectFaceDirPath + "origin" + File.separator + fileName;
            String dpicPath = detectFaceDirPath + "compress" + File.separator + fileName;
            // The same whichFace indexes both lists, so their order must match faceList.
            File sPicFile = presenter.saveFace(spicPath, whichFace, bitmapList);
            File dPicFile = presenter.saveFace(dpicPath, whichFace, compressBitmapList);


            if (sPicFile != null && dPicFile != null) {
                Intent intent = new Intent();
                intent.putExtra("detect_face_origin_path", sPicFile.getAbsolutePath());
                intent.putExtra("detect_face_compress_path", dPicFile.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v.getId() == R.id.rlTvCrop) {
            // UCrop gets the original file as input and a new timestamped file in the origin
            // folder as output; onActivityResult handles what it returns.
            uriInput = Uri.fromFile(new File(originPicPath));
            String fileName = "image_" + System.currentTimeMillis() + ".jpg";
            uriOutput = Uri.fromFile(FileUtils.createFile(detectFaceDirPath + "origin" + File.separator + fileName));
            FaceDetectUtil.openUCrop(this, uriInput, uriOutput);
        } else if (v.getId() == R.id.rlIvCrop) {
            // The visibility tells which way to toggle; hideCropTip sets INVISIBLE only when its
            // animation ends.
            if (rlTvCrop.getVisibility() == View.INVISIBLE) {
                showCropTip();
            } else {
                hideCropTip();
            }
        }
    }


    @Override
    public void setBtnEnable(boolean enable) {
        btnConfirm.setEnabled(enable);
        if (enable) {
            btnConfirm.setBackground(getResources().getDrawable(R.drawable.ga_face_common_btn_able));
        } else {
            btnConfirm.setBackground(getResources().getDrawable(R.drawable.ga_face_common_btn_unable));
        }
    }

    @Override
    public void updateView(final FaceResult faceResult, double scale, double marginTop, double marginLeft) {

        //图片缩放比例
        EFLog.e(TAG, "图片缩放比例: " + faceResult.inSampleSize * scale);
        //创建一个数组,等于识别到了多少人
        FaceDetector.Face[] faces = faceResult.faceList.toArray(new FaceDetector.Face[faceResult.faceList.size()]);
        faceView.setFaces(faces, faceResult.inSampleSize * scale, marginTop, marginLeft);
        // This list is replaced, while bitmapList is added to, because the adapter keeps a
        // reference to bitmapList.
        compressBitmapList = faceResult.compressBitmap;
        //在子线程中裁剪人脸
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> crops = new ArrayList<>();
                for (FaceDetector.Face mFace : faceResult.faceList) {
                    crops.add(FaceDetectUtil.clipFace(mFaceImage, mFace, faceResult.inSampleSize));
                }
                //子线程不可以刷新UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter's list takes the crops here, on the main thread. The first
                        // face is selected automatically when any were found. The loading opened
                        // by detectFace ends here, after the crops are ready.
                        bitmapList.addAll(crops);
                        if (faceResult.faceList.size() > 0) {
                            faceItemClickCallBack(0);
                        }
                        adapter.notifyDataSetChanged();
                        hideLoading();
                    }
                });
            }
        }).start();
    }

    /**
     * 显示loading框
     */
    @Override
    public void showLoading() {
        // A new dialog is made for each call, and hideLoading dismisses only the latest one, so
        // showLoading must run before hideLoading.
        loadingDialog = LoadingDialog.newInstance(null);
        loadingDialog.show(getFragmentManager(), "loadingDialog");
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showCropTip(long delay) {
        // The task runs on the Timer's own thread, so it only posts message 1 to myHandler. A
        // delay of 0 shows the tip right away, and 5000 shows it after five seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                myHandler.sendEmptyMessage(1);
            }
        }, delay);
    }

    /**
     * An inner class, so it reaches rlTvCrop and showCropTip directly. It ignores the message code
     * and skips if the tip is already visible or the referent is gone.
     */
    class MyHandler extends Handler {

        WeakReference<AppCompatActivity> weakReference;

        public MyHandler(AppCompatActivity reference) {
            weakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() != null) {
                //显示剪切提示
                if (rlTvCrop.getVisibility() != View.VISIBLE) {
                    showCropTip();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                final Uri output = UCrop.getOutput(data);
                String path = "";
                String compressPath = "";
                if (output.getScheme().compareTo("content") == 0) {
                    Cursor cursor = getContentResolver().query(output, null, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String dataPath = cursor.getString(cursor.getColumnIndex("_data"));
                        cursor.close();

                        if (dataPath != null) {
                            try {
                                path = URLDecoder.decode(dataPath, "utf-8");
                                String fileName = "image_" + System.currentTimeMillis() + ".jpg";
                                compressPath = FaceDetectUtil.compressImage(path, detectFaceDirPath + "compress" + File.separator + fileName);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (output.getScheme().compareTo("file") == 0) {
                    String temp = output.toString().replace("file://", "");
                    if (temp != null) {
                        try {
                            path = URLDecoder.decode(temp, "utf-8");
                            String fileName = "image_" + System.currentTimeMillis() + ".jpg";
                            compressPath = FaceDetectUtil.compressImage(path, detectFaceDirPath + "compress" + File.separator + fileName);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The activity finishes only when both paths are non-empty; a failed lookup or a
                // decode error leaves them empty and shows the crop error.
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(compressPath)) {
                    if (compressPath.equals("1")) {//返回 1 代表压缩之后的图片过大
                        presenter.showToast(getResources().getString(R.string.ga_face_common_pic_to_big));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("detect_face_origin_path", path);
                        intent.putExtra("detect_face_compress_path", compressPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    presenter.showToast(getResources().getString(R.string.ga_face_common_crop_error));
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(data);
                presenter.showToast(getResources().getString(R.string.ga_face_common_crop_error));
            }
        }
    }


    /**
     * 显示剪切提示
     */
    private void showCropTip() {
        // The animator is rebuilt if onStop nulled it, and a running hide is cancelled first. The
        // pivot at the right edge makes the tip grow out from the right.
        if (showCropTipAnimator == null) {
            showCropTipAnimator = ObjectAnimator.ofFloat(rlTvCrop, "scaleX", 0.0f, 1.0f);
        }
        if (hideCropTipAnimator != null && hideCropTipAnimator.isRunning()) {
            hideCropTipAnimator.cancel();
        }
        rlTvCrop.setVisibility(View.VISIBLE);
        rlIvCrop.setBackgroundColor(Color.parseColor("#00ffffff"));
        rlTvCrop.setPivotX(rlTvCrop.getWidth());
        showCropTipAnimator.setInterpolator(new LinearInterpolator());
        showCropTipAnimator.setDuration(300);
        showCropTipAnimator.start();
        // When the show ends, the crop icon is turned 180 degrees about Y; hideCropTip turns it
        // back.
        showCropTipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //让图片旋转一百八十度
                flipIvAnimator = ObjectAnimator.ofFloat(ivCrop, "rotationY", 0.0f, 180.0f);
                flipIvAnimator.setDuration(100);
                flipIvAnimator.setInterpolator(new LinearInterpolator());
                flipIvAnimator.start();
            }
        });
    }


    /**
     * 隐藏剪切提示
     */
    private void hideCropTip() {

        // This mirrors showCropTip. The tip becomes INVISIBLE and the icon background is restored
        // only when the animation ends, and those are the states that onClick and MyHandler check.
        if (hideCropTipAnimator == null) {
            hideCropTipAnimator = ObjectAnimator.ofFloat(rlTvCrop, "scaleX", 1.0f, 0.0f);
        }
        if (showCropTipAnimator != null && showCropTipAnimator.isRunning()) {
            showCropTipAnimator.cancel();
        }
        rlTvCrop.setPivotX(rlTvCrop.getWidth());
        hideCropTipAnimator.setInterpolator(new LinearInterpolator());
        hideCropTipAnimator.setDuration(300);
        hideCropTipAnimator.start();
        hideCropTipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlTvCrop.setVisibility(View.INVISIBLE);
                rlIvCrop.setBackground(getResources().getDrawable(R.drawable.ga_face_common_crop_pic_bg));
                //让图片旋转一百八十度
                flipIvAnimator = ObjectAnimator.ofFloat(ivCrop, "rotationY", 180.0f, 0.0f);
                flipIvAnimator.setDuration(100);
                flipIvAnimator.setInterpolator(new LinearInterpolator());
                flipIvAnimator.start();
            }
        });
    }

}
