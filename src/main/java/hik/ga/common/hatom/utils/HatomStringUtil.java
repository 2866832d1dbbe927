/*
 * String helpers: null-safe conversion, capitalising the first character, taking the text after a
 * separator, stripping a file URL down to a path, and picking an image MIME type from extension
 * text found in a path.
 */
package hik.ga.common.hatom.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 字符串工具类<br>.
 */
public class HatomStringUtil {

    public static final String JPG = ".jpg";

    public static final String PNG = ".png";

    public static final String BMP = ".bmp";

    public static final String JPEG = ".jpeg";

    private HatomStringUtil() {
    }

    /**
     * 转换为字符串
     * 
     * @param obj 转换的实体
     * @return String
     */
    public static String toString(Object obj) {
        // A null argument gives an empty string; anything else gives its toString.
        StringBuffer buf = new StringBuffer();
        if (obj != null) {
            buf.append(obj);
        }
        return buf.toString();
    }

    /**
     * 首字母大写
     * 
     * @param string 需要转换的文字
     * @return 大写后的文字
     */
    public static String firstCharUpperCase(String string) {
        // Throws if string is null; an empty string comes back unchanged.
        StringBuffer buf = new StringBuffer(string);
        if (buf.length() > 0) {
            buf.setCharAt(0, Character.toUpperCase(buf.charAt(0)));
        }
        return buf.toString();
    }

    /**
     * 判断字符串最后一段出现的后缀
     *
     * @param str 要判断的字符串
     * @param separator 分隔符
     * @return 判断的字符串后缀
     */
    public static String getSuffix(String str, String separator) {
        // Returns the text after the last separator, for example ("a.b.png", ".") gives "png". If
        // the separator is absent or appears only at index 0, the input is returned as it is, so
        // ".png" stays ".png".
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty((separator))) {
            int index = str.lastIndexOf(separator);
            if (index > 0) {
                str = str.substring(index + 1);
            }
        }
        return str;
    }

    /**
     * 发送资源文件时，去除方位参数，获取文件路径或文件名
     *
     * @param filePathUri filePathUri
     * @return filterStr
     */
    public static String getFilterFileStr(String filePathUri) {
        if (filePathUri.startsWith(HatomConstantUtil.FILE_PRE)) {
            int wenIndex = filePathUri.indexOf("?");
            if (wenIndex > -1) {
                filePathUri = filePathUri.substring(0, wenIndex);
            }
            filePathUri = filePathUri.substring(HatomConstantUtil.FILE_PRE.length());
        } else if (filePathUri.startsWith(HatomConstantUtil.ASSETS_File_PATH)) {
            Uri uri = Uri.parse(filePathUri);
            // Uri 路径以 "/android_asset/" 开头
            filePathUri = uri.getPath().substring("/android_asset/".length());
        }

        return filePathUri;
    }

    public static String getImageType(String path) {
        String mime = "image/jpeg";
        // 后缀不区分大小写
        path = path.toLowerCase();

        // The checks run in order and later matches win: "a.png.jpg" gives image/png and
        // "a.jpg.bmp" gives image/bmp. A path with no match keeps the image/jpeg default.
        int index = path.indexOf(JPG);
        if (index > 0) {
            mime = "image/jpeg";
        } else {
            index = path.indexOf(JPEG);
            if (index > 0) {
                mime = "image/jpeg";
            }
        }

        index = path.indexOf(PNG);
        if (index > 0) {
            mime = "image/png";
        }

        index = path.indexOf(BMP);
        if (index > 0) {
            mime = "image/bmp";
        }

        return mime;
    }
}
