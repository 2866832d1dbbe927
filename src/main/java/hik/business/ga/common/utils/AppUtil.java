/*
 * Holds the application context globally, for code that has no context of its own such as
 * RetrofitCreateHelper, and reads package data.
 */
package hik.business.ga.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 描述：应用全局上下文与版本信息
 */

public class AppUtil {

    private static Context sContext;

    /**
     * Stores getApplicationContext rather than the given context, so passing an Activity does not
     * keep it alive. getContext returns null until this has run.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取应用版本号 versionCode，取不到时返回 0
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
