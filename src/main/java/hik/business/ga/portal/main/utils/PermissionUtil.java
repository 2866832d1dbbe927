/*
 * Runtime permission helpers: hasPermission checks each permission in turn; requestPermission adds
 * a headless fragment that issues the request, maps the grant results to one of three callbacks,
 * then removes itself; jumpPermissionPage opens the system app details screen. The callback is
 * held softly, so if it has been cleared no callback is made, but the fragment is still removed.
 */
package hik.business.ga.portal.main.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.lang.ref.SoftReference;

/**
 * 描述：运行时权限：检查、申请（结果经无界面的 Fragment 回调给 PermissionCallBack）、跳转应用权限设置页
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    private static final int REQUEST_CODE = 0x1203;

    /**
     * Returns true only if every permission is granted, stopping at the first one that is not; an
     * empty array gives true.
     */
    public static boolean hasPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The activity must be a FragmentActivity or the cast throws; commitAllowingStateLoss lets the
     * add go through even after state is saved, and the request itself starts in the fragment's
     * onCreate.
     */
    public static void requestPermission(Activity activity, String[] permissions, SoftReference<PermissionCallBack> callBack) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callBack = callBack;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * 跳转到本应用的权限设置页
     */
    public static void jumpPermissionPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public interface PermissionCallBack {
        void permissionGranted();

        /**
         * 被拒绝，但可以再次申请
         */
        void permissionShouldRequestAgain();

        /**
         * 被拒绝且不再询问
         */
        void permissionReject();
    }

    /**
     * 申请权限并接收结果，完成后移除自己
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Set directly before the fragment is added and not kept in arguments, so a fragment
         * recreated by the system has null permissions and removes itself in onCreate.
         */
        String[] permissions;
        SoftReference<PermissionCallBack> callBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            } else {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PermissionCallBack back = callBack == null ? null : callBack.get();
            if (requestCode == REQUEST_CODE && back != null) {
                boolean granted = true;
                boolean askAgain = false;
                // Any denial clears granted; askAgain turns true if at least one denied permission
                // would still show a rationale, so one denied with a rationale plus one denied for
                // good gives permissionShouldRequestAgain.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        askAgain |= shouldShowRequestPermissionRationale(permissions[i]);
                    }
                }
                if (granted) {
                    back.permissionGranted();
                } else if (askAgain) {
                    back.permissionShouldRequestAgain();
                } else {
                    back.permissionReject();
                }
            }
            // Runs for every result, including another request code or a cleared callback, so the
            // fragment does not stay attached.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
