/*
 * Detects faces in an image file and reports the result to the given Observer on the main thread.
 * The image is decoded at a power-of-two sample size that keeps its long side within MAX_SIDE, and
 * faces are detected and cropped on that smaller bitmap. Because the crops come from the sampled
 * bitmap, clipFace gets scale 1. FaceResult.inSampleSize lets a caller map face positions back
 * onto the original image.
 */
package com.dalsabex.mobile.face.common.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;

import com.dalsabex.mobile.face.common.bean.FaceResult;
import com.dalsabex.mobile.face.common.util.FaceDetectUtil;
import com.dalsabex.mobile.face.common.view.IFaceConfirmContract;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * 描述：人脸确认的数据层：采样解码图片（长边不超过 MAX_SIDE），检测人脸并裁剪出每张人脸
 */
public class FaceConfirmModelImpl implements IFaceConfirmContract.IFaceConfirmModel {

    private static final int MAX_SIDE = 1024;

    @Override
    public void detectFace(final String imagePath, Observer<FaceResult> observer) {
        Observable.fromCallable(new Callable<FaceResult>() {
            @Override
            public FaceResult call() throws Exception {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode only fills outWidth and outHeight, so the sample factor can be
                // chosen before any pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                options.inSampleSize = 1;
                // Doubles until the long side fits. For a 4000 x 3000 photo, 4000/1 and 4000/2 are
                // too big but 4000/4 = 1000 fits, so inSampleSize is 4 and the bitmap decodes at
                // about 1000 x 750.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                // A file that cannot be decoded reaches the observer as onError instead of as an
                // empty result.
                if (bitmap == null) {
                    throw new IOException("cannot decode " + imagePath);
                }
                FaceResult result = new FaceResult();
                result.inSampleSize = options.inSampleSize;
                result.faceList = FaceDetectUtil.detect(bitmap);
                result.compressBitmap = new ArrayList<>();
                for (FaceDetector.Face face : result.faceList) {
                    result.compressBitmap.add(FaceDetectUtil.clipFace(bitmap, face, 1));
                }
                return result;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
