/*
 * Launches CameraActivity for a host activity and processes its result. A Builder collects the
 * activity, request code, handling type, output directory and callback, and the host calls
 * openCamera. The host must pass the result Intent to onActivityResult, because this class never
 * receives activity results itself. Type 1 passes the photo path straight to the callback. Type 2
 * runs FaceDetectUtil.findFaces on a new thread and delivers either the cropped face path or a
 * status code on the main thread.
 */
package com.dalsabex.mobile.face.common.camera;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.dalsabex.mobile.face.common.util.FaceDetectUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 描述：打开应用内拍照页面（CameraActivity），照片保存在 fileDir 下，结果以 "targetFilePath" 返回。
 * handleType 1 把照片路径交给回调；2 先检测人脸，把裁剪出的人脸路径或 FaceDetectUtil.findFaces 的状态码交给回调
 */
public class CameraHelper {
    private static final int NORMAL_TAKE_PHOTO = 1;
    private static final int FACE_DETECT_TAKE_PHOTO = 2;

    private Activity activity;
    private int requestCode;
    private int handleType;
    private String fileDir;
    private TakePhotoCallBack callBack;

    public CameraHelper(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.handleType = builder.handleType;
        this.callBack = builder.callBack;
        this.fileDir = builder.fileDir;
    }

    public void openCamera() {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(CameraActivity.EXTRA_FILE_DIR, fileDir);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Expects the result Intent to carry the photo path. Any handleType other than 2 is treated as
     * a plain photo.
     */
    public void onActivityResult(Intent data) {
        final String path = data.getStringExtra(CameraActivity.EXTRA_TARGET_FILE_PATH);
        if (handleType != FACE_DETECT_TAKE_PHOTO) {
            callBack.handleResult(path);
            return;
        }
        // The cropped face is written to a second timestamped file in the same directory, so the
        // original photo stays intact.
        final String destPath = new File(fileDir, "image_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        // Decoding and detection happen off the main thread. The callback always receives a
        // non-null String, either a path or a status code.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return FaceDetectUtil.findFaces(path, destPath);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) {
                        callBack.handleResult(result);
                    }
                });
    }

    public static class Builder {
        @NonNull
        private Activity activity;
        /**
         * -9999 marks a request code that was never set. build returns null for it, so callers
         * must check build's result.
         */
        private int requestCode = -9999;
        private int handleType = NORMAL_TAKE_PHOTO;
        private TakePhotoCallBack callBack;
        private String fileDir;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setHandleType(int handleType) {
            this.handleType = handleType;
            return this;
        }

        public Builder setCallBack(TakePhotoCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setFileDir(String fileDir) {
            this.fileDir = fileDir;
            return this;
        }

        /**
         * 未设置请求码时返回 null
         */
        public CameraHelper build() {
            if (requestCode == -9999) {
                return null;
            }
            return new CameraHelper(this);
        }
    }

    public interface TakePhotoCallBack {
        void handleResult(String targetFilePath);
    }
}
