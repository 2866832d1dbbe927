/*
 * Shows a photo fitted inside a view and runs face detection on it through a model, with results
 * coming back as RxJava Observer callbacks. calculateScale stores a fit scale and centring margins
 * in fields; detectFace later hands those same fields to the view with each FaceResult, so
 * calculateScale has to run before a detection result arrives. The presenter also decides when the
 * crop tip appears and writes a chosen face bitmap to a JPEG file.
 */
package com.dalsabex.mobile.face.common.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalsabex.mobile.face.common.bean.FaceResult;
import com.dalsabex.mobile.face.common.model.FaceConfirmModelImpl;
import com.dalsabex.mobile.face.common.util.FileUtils;
import com.dalsabex.mobile.face.common.util.ToastUtils;
import com.dalsabex.mobile.face.common.view.IFaceConfirmContract;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FaceConfirmPresenterImpl implements IFaceConfirmContract.IFaceConfirmPresenter {

    private static final String TAG = "FaceConfirmPresenter";
    private IFaceConfirmContract.IFaceConfirmView view;
    private Context context;
    private IFaceConfirmContract.IFaceConfirmModel model;
    //图片缩放比例
    private double scale;

    /**
     * marginTop and marginLeft are offsets, in view pixels, that centre the scaled image;
     * calculateScale writes them and detectFace's onNext reads them.
     */
    private double marginTop;

    private double marginLeft;


    /**
     * 构造方法
     *
     * @param view
     */
    public FaceConfirmPresenterImpl(IFaceConfirmContract.IFaceConfirmView view, Context context) {
        this.view = view;
        this.context = context;
        this.model = new FaceConfirmModelImpl();
        // ToastUtils is initialised with this context so later calls to ToastUtils.show here and
        // in showToast have one.
        ToastUtils.init(context);
    }

    @Override
    public void setBtnEnable(boolean enable) {
        view.setBtnEnable(enable);
    }

    @Override
    public void calculateScale(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        //根据图片和view的宽高,决定放大还是缩小
        if (imageWidth >= viewWidth && imageHeight >= viewHeight) {
            double scaleWidth = viewWidth * 1.0 / imageWidth;
            double scaleHeight = viewHeight * 1.0 / imageHeight;
            //这一步确定是按照宽进行缩放还是高进行缩放
            if (scaleWidth >= scaleHeight) {
                scale = scaleHeight;
                marginTop = 0;
                marginLeft = (viewWidth - imageWidth * scale) / 2;
            } else {
                scale = scaleWidth;
                marginLeft = 0;
                marginTop = (viewHeight - imageHeight * scale) / 2;
            }
        } else if (imageWidth >= viewWidth && imageHeight < viewHeight) {
            scale = viewWidth * 1.0 / imageWidth;
            marginTop = (viewHeight - imageHeight * scale) / 2;
            marginLeft = 0;
        } else if (imageWidth < viewWidth && imageHeight >= viewHeight) {
            scale = viewHeight * 1.0 / imageHeight;
            marginTop = 0;
            marginLeft = (viewWidth - imageWidth * scale) / 2;
        } else {
            double scaleWidth = viewWidth * 1.0 / imageWidth;
            double scaleHeight = viewHeight * 1.0 / imageHeight;
            //这一步确定是按照宽进行缩放还是高进行缩放
            if (scaleWidth >= scaleHeight) {
                scale = scaleHeight;
                marginTop = 0;
                marginLeft = (viewWidth - imageWidth * scale) / 2;
            } else {
                scale = scaleWidth;
                marginLeft = 0;
                marginTop = (viewHeight - imageHeight * scale) / 2;
            }
        }
    }

    @Override
    public void detectFace(String compressImagePath) {
        // The loading shown here is hidden by onError, or on success by the view once updateView
        // has finished its crops.
        view.showLoading();
        model.detectFace(compressImagePath, new Observer<FaceResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FaceResult faceResult) {
                // The scale and margins passed here are the ones stored by the last calculateScale
                // call.
                view.updateView(faceResult, scale, marginTop, marginLeft);
                if (faceResult.faceList.size() == 0) {
                    //如果没有检测到人脸,那么立刻显示框选提示
                    view.showCropTip(0);
                } else {
                    //如果有人脸,那么五秒之后显示框选提示
                    view.showCropTip(5000);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                ToastUtils.show("检测失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Writes the bitmap at whichFace as a quality-100 JPEG. whichFace must be a valid index into
     * bitmapList. An IOException is only printed, and the file from createFile is still
     * returned.
     */
    @Override
    public File saveFace(String filePath, int whichFace, List<Bitmap> bitmapList) {
        File file = null;
        try {
            file = FileUtils.createFile(filePath);
            FileOutputStream os = new FileOutputStream(file);
            bitmapList.get(whichFace).compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.show(toast);
    }

}
