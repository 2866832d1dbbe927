/*
 * Shows short toasts with the application context by posting to a main-thread handler, so callers
 * on any thread can use it.
 */
package hik.business.ga.video.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import hik.business.ga.common.utils.AppUtil;

/**
 * 描述：视频模块的提示，可在任意线程调用，在主线程显示
 */
public class ToastUtil {
    /**
     * Bound to the main looper once, when the class loads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        // Null and empty messages are dropped without posting.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
