/*
 * Converts bytes to Base64 or hex text, and capitalises the first letter of strings.
 */
package hik.business.ga.common.utils;

import android.text.TextUtils;
import android.util.Base64;

/**
 * 描述：字符串与编码转换
 */
public class StringUtils {

    /**
     * @param mode 1：Base64；其他：十六进制
     */
    public static String convertEncodedBytes2Str(byte[] bytes, int mode) {
        if (mode == 1) {
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Writes each byte as two lowercase hex digits, so bytes 0x0A and 0xFF give "0aff";
            // this form has no decoder here.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * convertEncodedBytes2Str(bytes, 1) 的逆运算
     */
    public static byte[] convertEncodedStr2Bytes(String str) {
        // Decodes Base64 only; malformed input makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(str, Base64.NO_WRAP);
    }

    public static String firstCharUpperCase(String str) {
        if (TextUtils.isEmpty(str)) {
            // Null or empty input is returned as it is; otherwise "abc" becomes "Abc".
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }
}
