/*
 * Opens the system image picker and turns the chosen image into a file path for a callback, either
 * unchanged or after running face detection on it. A Builder supplies the activity, request code,
 * handling type, callback and output directory. openAlbum starts the picker, and the activity's
 * result intent must then be passed to onActivityResult. There the uri is resolved to a path on
 * the calling thread, the handling work runs on a new thread, and the outcome is delivered on the
 * main thread, where status codes become toasts and any other string reaches the callback.
 */
package com.dalsabex.mobile.face.common.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.dalsabex.mobile.face.common.R;
import com.dalsabex.mobile.face.common.util.FaceDetectUtil;
import com.dalsabex.mobile.face.common.util.ToastUtils;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.widgets.dialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class AlbumHelper {
    private static final String TAG = "AlbumHelper";
    /**
     * Handling types: 1 passes the picked path through unchanged, and 2 runs face detection while
     * a loading dialog is shown.
     */
    private static final int NORMAL_CHOSE_PIC = 1;
    private static final int FACE_DETECT_CHOSE_PIC = 2;

    private Activity activity;
    private int requestCode;
    private int handleType;
    private String fileDir;

    private AlbumChoseCallBack callBack;

    /**
     * Static, so one dialog field is shared by all instances; it is assigned only in
     * face-detection mode and dismissed whenever a value or error arrives.
     */
    private static LoadingDialog dialog;

    public AlbumHelper(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.handleType = builder.handleType;
        this.callBack = builder.callBack;
        this.fileDir = builder.fileDir;
    }

    public void openAlbum() {
        Intent intent;
        // Below API 19 a generic content request filtered to images is used; from 19 on, the
        // picker is aimed directly at external image media.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.ga_face_common_anim_slide_right_in, R.anim.ga_face_common_anim_slide_left_out);

    }

    /**
     * Expects the picker's result intent, whose uri is resolved to a file path through the
     * MediaStore DATA column. A uri that yields no row or no path is reported as a missing image.
     */
    public void onActivityResult(Intent data) {
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
        final String imagePath = cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0
                ? cursor.getString(cursor.getColumnIndex(filePathColumn[0])) : null;
        // Closed as soon as the path is read, since the asynchronous work below uses only the
        // string.
        if (cursor != null) {
            cursor.close();
        }
        if (imagePath == null) {
            ToastUtils.show("图片不存在，请重新选择照片");
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String path = null;
                if (handleType == NORMAL_CHOSE_PIC) {
                    path = imagePath;
                } else if (handleType == FACE_DETECT_CHOSE_PIC) {
                    // The loading dialog is shown on the main thread, before the result it closes on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog = LoadingDialog.newInstance(null);
                            dialog.show(activity.getFragmentManager(), "loadingDialog");
                        }
                    });
                    // Makes the file name land inside the directory; for example "/sdcard/face"
                    // becomes "/sdcard/face/image_<millis>.jpg". The field keeps the added
                    // separator for later calls.
                    if (!fileDir.endsWith(File.separator)) {
                        fileDir += File.separator;
                    }
                    String destPath = fileDir + "image_" + System.currentTimeMillis() + ".jpg";
                    // Its result is read in onNext either as one of the status strings or as the
                    // path handed to the callback.
                    path = FaceDetectUtil.findFaces(imagePath, destPath);
                }
                e.onNext(path);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String imgPath) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        EFLog.e(TAG, "onNext: " + imgPath);
                        // The strings "1", "3", "4", "5" and "6" are status codes, each shown as
                        // its own message and never passed on. Every other value, including the
                        // unchanged path in handling type 1, goes to the callback.
                        if ("1".equals(imgPath)) {
                            ToastUtils.show("图片大小超过8M，请选择不大于8M的图片");
                        } else if ("3".equals(imgPath)) {
                            ToastUtils.show("图片不存在，请重新选择照片");
                        } else if ("4".equals(imgPath)) {
                            ToastUtils.show("图片处理异常,请重新选择照片");
                        } else if ("5".equals(imgPath)) {
                            ToastUtils.show("没有检测到人脸，请重新选择照片");
                        } else if ("6".equals(imgPath)) {
                            ToastUtils.show("检测到多张人脸，请重新选择照片");
                        } else {
                            callBack.handleResult(imgPath);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }


    /**
     * handleType defaults to 1, and requestCode starts at the sentinel -9999, which build treats
     * as unset.
     */
    public static class Builder {
        @NonNull
        private Activity activity;

        @NonNull
        private int requestCode = -9999;

        private int handleType = NORMAL_CHOSE_PIC;
        @NonNull
        private AlbumChoseCallBack callBack;

        private String fileDir;


        public AlbumHelper.Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public AlbumHelper.Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AlbumHelper.Builder setHandleType(int handleType) {
            this.handleType = handleType;
            return this;
        }

        public AlbumHelper.Builder setCallBack(AlbumChoseCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public AlbumHelper.Builder setFileDir(String fileDir) {
            this.fileDir = fileDir;
            return this;
        }

        public AlbumHelper build() {
            // A helper is built only once setRequestCode has given a value other than -9999;
            // otherwise the caller gets null.
            if (requestCode == -9999) {
                return null;
            }
            return new AlbumHelper(this);
        }
    }


    public interface AlbumChoseCallBack {
        void handleResult(String path);
    }
}
