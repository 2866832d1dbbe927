/*
 * Turns an address string into an InputStream in one of three ways: through the content resolver,
 * from the app's assets, or as a plain file path after filtering. Prefixes are checked in that
 * order, and the first match wins.
 */
package hik.ga.common.hatom.plugins.camera;

import android.net.Uri;

import hik.ga.common.hatom.utils.HatomConstantUtil;
import hik.ga.common.hatom.utils.HatomStringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaInterface;

/**
 * 描述：按地址打开文件流，支持 content://、file:///android_asset/、file:// 和普通路径
 */
public class FileHelper {

    /**
     * uriString must be non-null because startsWith is called on it directly; an IOException from
     * whichever source is opened reaches the caller.
     */
    public static InputStream getInputStreamFromUriString(String uriString, CordovaInterface cordova) throws IOException {
        // Only the text prefix is checked, so any string that begins with "content" goes to the
        // ContentResolver.
        if (uriString.startsWith("content")) {
            return cordova.getActivity().getContentResolver().openInputStream(Uri.parse(uriString));
        }
        if (uriString.startsWith(HatomConstantUtil.ASSETS_File_PATH)) {
            // The path of the parsed URI loses its leading /android_asset/, so a URI whose path is
            // /android_asset/www/a.png opens the asset www/a.png.
            return cordova.getActivity().getAssets().open(Uri.parse(uriString).getPath().substring("/android_asset/".length()));
        }
        // file:// 去掉前缀和查询参数，其余按文件路径打开
        return new FileInputStream(HatomStringUtil.getFilterFileStr(uriString));
    }
}
