/*
 * Thin wrappers over android.util.Log. String.valueOf logs a null message as the text "null", and
 * the one-argument forms use the tag GA.
 */
package hik.business.ga.common.tools.log;

import android.util.Log;

/**
 * 描述：日志工具
 */
public class EFLog {
    private static final String TAG = "GA";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
