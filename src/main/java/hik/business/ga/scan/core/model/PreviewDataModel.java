/*
 * Turns camera preview frames into cropped bitmaps and writes bitmaps to disk as JPEG files.
 * clipScanRectBitmap converts an NV21 frame to JPEG bytes, decodes them and cuts out the scan box
 * region. The two ID card clip methods cut fixed fractions of a bitmap, and rotateClippedBitmap
 * returns a rotated copy. saveTempFile and saveToSDCard compress a bitmap into a file. Both ID
 * card clip methods recycle the bitmap they are given, so callers must not use it afterwards.
 */
package hik.business.ga.scan.core.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;
import android.support.annotation.NonNull;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.AppUtil;
import hik.common.hi.framework.manager.HiModuleManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 生成图片并且存储的model
 */
public class PreviewDataModel {

    public Bitmap clipScanRectBitmap(byte[] data, Camera.Size previewSize, Rect plateRect,
                                     int finalHeight, int finalWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        // The raw bytes are read as NV21 at the preview size, so data must hold one whole frame of
        // exactly that size.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, previewSize.width,
                previewSize.height, null);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // The whole frame is compressed at quality 100, keeping the JPEG as close as possible to
        // the frame before it is decoded and cropped.
        image.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, stream);

        byte[] buff = stream.toByteArray();

        try {
            stream.close();
        } catch (IOException e) {
            try {
                stream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        BitmapFactory.Options op = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory taken by the
        // decoded full frame.
        op.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length, op);
        // A failed decode returns null, so callers must handle a missing bitmap.
        if (bitmap == null) {
            EFLog.d("zka", "bitmap is nlll");
            return null;
        }

        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        // These ratios map coordinates in the final area to bitmap pixels. For example,
        // finalHeight 1080 over a bitmap height of 540 gives 2.0, so each area unit is half a
        // bitmap pixel.
        float bitmapHeightRatio = finalHeight * 1.0f / bitmapHeight;
        float bitmapWidthRatio = finalWidth * 1.0f / bitmapWidth;


        //按照bitmap的真实大小去计算截取的位置。
        int cropX = (int) (plateRect.top / bitmapWidthRatio);
        // The axes are swapped. The rect's top and bottom give the x range, and its right and
        // left, mirrored against finalHeight, give the y range. With ratios of 1, finalHeight 1080
        // and rect left 100, top 200, right 400, bottom 600, the crop is x 200, y 680, width 400,
        // height 300.
        int cropY = (int) ((finalHeight - plateRect.right) / bitmapHeightRatio);

        int cropWidth = (int) (plateRect.bottom / bitmapWidthRatio) - cropX;
        int cropHeight = (int) ((finalHeight - plateRect.left) / bitmapHeightRatio) - cropY;

        // createBitmap throws if the crop runs past the decoded bitmap's edges, so plateRect must
        // lie within the final area.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight);

        // Only the crop is returned, so the full frame is recycled at once to free its pixels.
        bitmap.recycle();

        return newBitmap;
    }

    /**
     * 裁剪这张图片中的身份证号码部分
     */
    public Bitmap clipIDCardNumberBitmap(@NonNull Bitmap bitmap) {
        Bitmap newBitmap;
        // The crop uses fixed fractions of the bitmap. A 1000x600 bitmap gives a crop starting at
        // (340, 480) that is 600x72: a band 12% high, starting 80% down and 34% across.
        int x = (int) (bitmap.getWidth() * 0.34);
        int y = (int) (bitmap.getHeight() * 0.8);
        int width = (int) (bitmap.getWidth() * 0.6 + 0.5);
        int height = (int) (bitmap.getHeight() * 0.12 + 0.5);
        newBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        // The input bitmap is recycled here, so the caller must not draw or reuse it after this
        // call.
        bitmap.recycle();
        return newBitmap;
    }

    /**
     * This works like clipIDCardNumberBitmap but with a narrower, taller band: a 1000x600 bitmap
     * gives (400, 480) and 540x90. Any exception from createBitmap yields null, and in that case
     * the input is not recycled.
     */
    public Bitmap clipIDCardNumberBitmap1(@NonNull Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            int x = (int) (bitmap.getWidth() * 0.4 + 0.5);
            int y = (int) (bitmap.getHeight() * 0.8 + 0.5);
            int width = (int) (bitmap.getWidth() * 0.54 + 0.5);
            int height = (int) (bitmap.getHeight() * 0.15 + 0.5);
            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
            if (bitmap != null){
                bitmap.recycle();
            }
            return cropBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将Bitmap压缩并保存到当前模块目录下的临时文件中
     *
     * @return 临时文件的绝对路径
     */
    public String saveTempFile(Bitmap bitmap) {
        // The file goes in the current module directory, which is created first if it does not
        // exist.
        String tmpSDPath = HiModuleManager.getInstance().getCurrentModuleDirectory(AppUtil.getContext());
        File dir = new File(tmpSDPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is fixed, so each call overwrites the image saved by the previous call.
        File tmpFile = new File(tmpSDPath, "ocrtemp.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmpFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fos != null) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned even when the stream could not be opened, in which case the file
        // holds no new image.
        return tmpFile.getAbsolutePath();
    }

    public void saveToSDCard(Bitmap bitmap) {
        String state = Environment.getExternalStorageState();
        // Nothing is written unless external storage is mounted.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String tmpSDPath = Environment.getExternalStorageDirectory() + "/CoolImage/";
            File dir = new File(tmpSDPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Files are named by the current time in milliseconds, so a save overwrites an older
            // file only if two saves happen in the same millisecond.
            File f = new File(tmpSDPath, System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                System.out.println("_________保存到____sd______指定目录文件夹下____________________");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Bitmap rotateClippedBitmap(int degrees, Bitmap bitmap) {
        Matrix m = new Matrix();
        // A scale of 1.0 leaves the size unchanged, so only the rotation takes effect. For 90 or
        // 270 degrees the width and height of the result swap. The input is not recycled.
        m.postScale((float) 1.0, (float) 1.0);
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
