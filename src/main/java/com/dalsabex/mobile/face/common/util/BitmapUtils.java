/*
 * Prepares a photo for preview. It decodes the photo with a power-of-two sample size that brings
 * its long side to MAX_SIDE or less, then turns it upright from the EXIF orientation tag. If the
 * EXIF data cannot be read, the bitmap is returned unrotated.
 */
package com.dalsabex.mobile.face.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 描述：图片预览：按尺寸采样解码，并按 EXIF 方向转正
 */
public class BitmapUtils {

    private static final int MAX_SIDE = 1024;

    /**
     * 解码失败时返回 null
     */
    public static Bitmap adjustBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Only the three pure rotations are handled; mirrored or other values leave degree at
            // 0. For ORIENTATION_ROTATE_90, a 1000 x 750 bitmap comes back as 750 x 1000.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
