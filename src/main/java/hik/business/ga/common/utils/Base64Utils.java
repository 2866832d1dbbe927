/*
 * Thin wrappers over android.util.Base64 that turn text into bytes or a Bitmap and turn bytes into
 * single-line text; the encode and Bitmap helpers return null on failure.
 */
package hik.business.ga.common.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 描述：base64 编码 解码
 */

public class Base64Utils {

    public static byte[] decode2Bytes(String data) {
        // DEFAULT accepts line breaks in the input. Malformed Base64 throws
        // IllegalArgumentException, and null data throws from getBytes.
        return android.util.Base64.decode(data.getBytes(), android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        try {
            // NO_WRAP keeps the output on one line with no trailing newline.
            return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap decode2Bitmap(String base64Str) {
        try {
            // Catching Exception covers malformed input thrown by decode2Bytes, so bad Base64
            // yields null rather than a crash.
            return BitmapUtils.bytes2Bitmap(Base64Utils.decode2Bytes(base64Str));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
