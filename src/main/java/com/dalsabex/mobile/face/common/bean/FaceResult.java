/*
 * Carries one detection result: faces in the coordinates of the sampled image, the sample factor
 * that scales them back up, and one cropped Bitmap per face.
 */
package com.dalsabex.mobile.face.common.bean;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import java.util.List;

/**
 * 描述：人脸检测结果：检测到的人脸、检测图相对于输入图片的采样率、从检测图上裁剪的人脸（与 faceList 同序）
 */
public class FaceResult {
    public List<FaceDetector.Face> faceList;
    public int inSampleSize;
    public List<Bitmap> compressBitmap;
}
