/*
 * Finds and crops faces with Android's FaceDetector and prepares images for upload. findFaces is
 * the one-step path used after a photo is taken: it checks the file, decodes it at full size,
 * requires exactly one face and writes that face's crop as a JPEG. It returns either the output
 * path or a status code. detect and clipFace are shared with the face confirm model, and
 * compressImage separately shrinks a file by sampling and lowering JPEG quality.
 */
package com.dalsabex.mobile.face.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：人脸检测工具：检测图片中的人脸、按人脸框裁剪、打开手动裁剪页面、压缩图片。
 * 人脸框与 FaceView 画的框相同：以两眼中点为中心，左右各一个瞳距，上一个瞳距，下 1.5 个瞳距。
 */
public class FaceDetectUtil {

    /** 检测的最大人脸数 */
    public static final int MAX_FACES = 10;
    /** 选取的图片上限 8M */
    private static final long MAX_PIC_SIZE = 8 * 1024 * 1024;
    /** 压缩后的图片上限 200K */
    private static final int MAX_COMPRESS_SIZE = 200 * 1024;
    /** 压缩时图片长边的上限 */
    private static final int MAX_COMPRESS_SIDE = 1024;

    /**
     * 检测图片中的唯一人脸，把人脸裁剪保存到 destPath。
     *
     * @return destPath；或状态码 "1" 图片超过 8M，"3" 图片不存在，"4" 处理异常，"5" 没有人脸，"6" 多张人脸
     */
    public static String findFaces(String srcPath, String destPath) {
        // Checks run cheapest first, existence and then size, so a missing or oversized file is
        // never decoded.
        File src = new File(srcPath);
        if (!src.exists()) {
            return "3";
        }
        if (src.length() > MAX_PIC_SIZE) {
            return "1";
        }
        // Decodes at full resolution, so face coordinates match the bitmap and clipFace gets scale
        // 1.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return "4";
        }
        List<FaceDetector.Face> faces = detect(bitmap);
        if (faces.isEmpty()) {
            return "5";
        }
        if (faces.size() > 1) {
            return "6";
        }
        try (FileOutputStream os = new FileOutputStream(FileUtils.createFile(destPath))) {
            clipFace(bitmap, faces.get(0), 1).compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException e) {
            return "4";
        }
        return destPath;
    }

    /**
     * 用系统人脸检测（要求 RGB_565、宽为偶数）找出图片中的人脸，坐标为 bitmap 的像素
     */
    public static List<FaceDetector.Face> detect(Bitmap bitmap) {
        // Clearing the lowest bit rounds the width down to even, as FaceDetector requires. A
        // 1001-pixel-wide image is analysed as 1000 wide, dropping the last column.
        int width = bitmap.getWidth() & ~1;
        Bitmap even = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight());
        // The detector accepts only RGB_565, so it works on a converted copy and the input bitmap
        // is left unchanged.
        Bitmap rgb565 = even.copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
        // findFaces fills the array from the front and returns the number found, so only the first
        // count entries are copied out. At most MAX_FACES faces are reported.
        int count = new FaceDetector(width, rgb565.getHeight(), MAX_FACES).findFaces(rgb565, found);
        List<FaceDetector.Face> faces = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            faces.add(found[i]);
        }
        return faces;
    }

    /**
     * 裁剪人脸；face 的坐标乘以 inSampleSize 即为 src 的像素
     */
    public static Bitmap clipFace(Bitmap src, FaceDetector.Face face, int inSampleSize) {
        PointF mid = new PointF();
        face.getMidPoint(mid);
        float eyes = face.eyesDistance();
        // Worked example with midpoint (200, 300), eye distance 40 and scale 1: left 160, top 260,
        // right 240 and bottom 360, which gives an 80 x 100 crop. Each edge is clamped to the
        // bitmap.
        int left = Math.max(0, (int) ((mid.x - eyes) * inSampleSize));
        int top = Math.max(0, (int) ((mid.y - eyes) * inSampleSize));
        int right = Math.min(src.getWidth(), (int) ((mid.x + eyes) * inSampleSize));
        int bottom = Math.min(src.getHeight(), (int) ((mid.y + eyes * 1.5f) * inSampleSize));
        // Width and height are kept at least 1 so createBitmap never gets a zero size when a face
        // sits at the image edge.
        return Bitmap.createBitmap(src, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    /**
     * 打开裁剪页面，结果在 onActivityResult 中以 UCrop.REQUEST_CROP 返回
     */
    public static void openUCrop(Activity activity, Uri input, Uri output) {
        // UCrop starts its own activity, and the cropped image is written to output.
        UCrop.of(input, output).start(activity);
    }

    /**
     * 把图片压缩为不超过 200K 的 JPEG 保存到 destPath。
     *
     * @return destPath；压缩后仍过大返回 "1"；图片无法读取或保存返回 null
     */
    public static String compressImage(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = 1;
        // Uses the same power-of-two sampling as the other decoders, with MAX_COMPRESS_SIDE as the
        // long-side limit.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_COMPRESS_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops in steps of 10 from 100 down to 10, re-encoding each time, and stops at
        // the first result of 200K or less. If quality 70 is the first to fit, three re-encodes
        // were made.
        while (baos.size() > MAX_COMPRESS_SIZE && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // If the image is still over the limit at quality 10, nothing is written and "1" is
        // returned, which is distinct from the null returned for read or write failures.
        if (baos.size() > MAX_COMPRESS_SIZE) {
            return "1";
        }
        try (FileOutputStream os = new FileOutputStream(FileUtils.createFile(destPath))) {
            baos.writeTo(os);
        } catch (IOException e) {
            return null;
        }
        return destPath;
    }
}
