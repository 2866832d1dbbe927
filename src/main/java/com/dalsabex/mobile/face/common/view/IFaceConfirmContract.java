/*
 * Contract for the face confirm screen: the presenter works out how the picture is scaled into the
 * view, asks the model to detect faces off the main thread, and then passes the detection result,
 * loading state and button state to the view. Because updateView takes the scale and margins,
 * calculateScale needs to run before a detection result can be placed on screen.
 */
package com.dalsabex.mobile.face.common.view;

import android.graphics.Bitmap;

import com.dalsabex.mobile.face.common.bean.FaceResult;

import io.reactivex.Observer;

import java.io.File;
import java.util.List;

/**
 * 描述：人脸确认页面的 MVP 约定
 */
public interface IFaceConfirmContract {

    interface IFaceConfirmView {
        void setBtnEnable(boolean enable);

        /**
         * 显示检测结果；scale、marginTop、marginLeft 把输入图片的像素换算为控件坐标
         */
        void updateView(FaceResult faceResult, double scale, double marginTop, double marginLeft);

        void showLoading();

        void hideLoading();

        /**
         * delay 毫秒后显示手动框选提示
         */
        void showCropTip(long delay);
    }

    interface IFaceConfirmPresenter {
        void setBtnEnable(boolean enable);

        /**
         * 计算图片在控件中等比显示的缩放比例和边距
         */
        void calculateScale(int imageWidth, int imageHeight, int viewWidth, int viewHeight);

        void detectFace(String compressImagePath);

        File saveFace(String filePath, int whichFace, List<Bitmap> bitmapList);

        void showToast(String toast);
    }

    interface IFaceConfirmModel {
        /**
         * 在后台检测图片中的人脸，结果在主线程交给 observer
         */
        void detectFace(String imagePath, Observer<FaceResult> observer);
    }
}
