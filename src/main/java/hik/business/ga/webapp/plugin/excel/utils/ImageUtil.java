/*
 * Decodes images from input streams, either to test their decoded memory size against
 * ConstantUtil.BITMAT_ZIP_SIZE or to scale them to a given size. Each method closes the stream it
 * receives, so a caller needs a fresh stream for each call.
 */
package hik.business.ga.webapp.plugin.excel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.graphics.BitmapCompat;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    /**
     * Decodes the whole image and compares the bitmap's allocated bytes, not the file size, with
     * the limit; any failure yields false.
     */
    public static boolean isNeedCompress(InputStream is){
        boolean fg=false;
        try{
            Bitmap bitmap=BitmapFactory.decodeStream(is);
            //获取当前的bitmap大小
            int byteCount = BitmapCompat.getAllocationByteCount(bitmap);
            if(byteCount>ConstantUtil.BITMAT_ZIP_SIZE){
                //超过8m就压缩
                fg=true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fg;
    }

    /**
     * Returns null if decoding or scaling throws.
     */
    public static Bitmap getResizedBitmap(InputStream is, int newWidth, int newHeight) {
        Bitmap resizedBitmap=null;
        try{
            Bitmap bitmap=BitmapFactory.decodeStream(is);
            int w = bitmap .getWidth();
            int h = bitmap .getHeight();
            Matrix matrix = new Matrix();

            // The axes scale independently; 4000x3000 scaled to 1000x750 gives 0.25 on both, while
            // a 1000x1000 target would distort the image.
            float sx = ((float) newWidth) / w;
            float sy = ((float) newHeight) / h;
            matrix.postScale(sx, sy);
            resizedBitmap= Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resizedBitmap;
    }
}
