/*
 * Contract for 1:1 face comparison: the view opens the camera or album and shows the chosen
 * pictures, the presenter takes mode, algorithm, both pictures and a token for requestSimilarity,
 * and the model sends them as one CompareRequestBean. The view exposes setPercentDial and
 * showHighSimilarity to present the result, and setBtnEnable to gate the action.
 */
package com.dalsabex.mobile.face.compare;

import android.content.Intent;

import com.dalsabex.mobile.face.common.album.AlbumHelper;
import com.dalsabex.mobile.face.common.camera.CameraHelper;
import com.dalsabex.mobile.face.common.net.BaseObserver;
import com.dalsabex.mobile.face.compare.bean.requestBean.CompareRequestBean;
import com.dalsabex.mobile.face.compare.bean.responseBean.OneVOneCompareResponseBean;

/**
 * 描述：人脸 1:1 比对的 MVP 约定
 */
public interface ICompareContract {

    interface ICompareView {
        void setPresenter(IComparePresenter presenter);

        void openAlbum();

        void openCamera();

        /**
         * Album and camera results reach the view together with the helper that started them, plus
         * the returned Intent.
         */
        void onActivityResultForAlbum(AlbumHelper albumHelper, Intent data);

        void onActivityResultForCamera(CameraHelper cameraHelper, Intent data);

        void showImage(String faceFilePath);

        void showImage(String faceFilePath, String originPath);

        void setPercentDial(float percent);

        void showHighSimilarity(boolean show, boolean high);

        void showReselectPicTip(int location, boolean show);

        void setBtnEnable(boolean enable);

        void handlePicResult(String faceFilePath, String originPath);
    }

    interface IComparePresenter {
        void subscribe();

        void unsubscribe();

        void requestSimilarity(String mode, String alg, String pictureA, String pictureB, String token);

        void openAlbum(AlbumHelper helper);

        void onActivityResultForAlbum(AlbumHelper helper, Intent data);

        void openCamera(CameraHelper helper);

        void onActivityResultForCamera(CameraHelper helper, Intent data);

        void showImage(String picPath);

        void showImage(String pic1Path, String pic2Path);

        void showReselectPicTip(int picIndex, boolean isShow);

        void setBtnEnable(boolean enable);

        void setSavedInstanceState(boolean hasSavedInstance);

        void recoverUI();

        void handlePic(String imgPath1, String imgPath2);
    }

    interface ICompareModel {
        /**
         * The model takes a fully built request bean and reports only through the BaseObserver.
         */
        void requestSimilarity(CompareRequestBean requestBean, BaseObserver<OneVOneCompareResponseBean> observer);
    }
}
