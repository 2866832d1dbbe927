/*
 * Loose check for server address input.
 */
package hik.business.ga.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 描述：文本校验
 */
public class TextUtil {

    /**
     * 可选的 http(s):// 前缀，主机名或 IP，可选端口与路径，如 "host:8443/"
     */
    private static final Pattern HTTP_URL = Pattern.compile(
            "^(https?://)?[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*(:\\d{1,5})?(/\\S*)?$");

    public static boolean isHttpUrl(String url) {
        // Surrounding spaces are trimmed first. Null or empty input fails, as do underscores in
        // the host and schemes other than http and https.
        return !TextUtils.isEmpty(url) && HTTP_URL.matcher(url.trim()).matches();
    }
}
