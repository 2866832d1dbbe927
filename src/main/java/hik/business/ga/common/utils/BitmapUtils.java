/*
 * Decodes encoded image bytes; null, empty or undecodable input gives null.
 */
package hik.business.ga.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 描述：图片工具
 */
public class BitmapUtils {
    public static Bitmap bytes2Bitmap(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
