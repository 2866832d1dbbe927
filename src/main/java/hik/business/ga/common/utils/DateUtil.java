/*
 * Formats and parses times. Each call creates its own SimpleDateFormat, because that class is not
 * thread-safe, so no instance is shared.
 */
package hik.business.ga.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：时间显示，以及平台接口使用的 ISO 8601 时间（如 2024-05-01T08:00:00.000+08:00）与毫秒的转换
 */
public class DateUtil {

    /**
     * XXX writes the offset as +08:00, or as Z at a zero offset; Locale.US keeps the digits ASCII.
     */
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /**
     * ISO 8601 时间（如 2024-05-01T10:00:00.000+09:00）按其自身时区的钟点显示为 yyyy-MM-dd HH:mm:ss
     */
    public static String isoTimeToShowString(String isoTime) {
        // Nothing is parsed here: the first 19 characters are kept and T becomes a space, so
        // milliseconds and offset are dropped.
        if (isoTime == null || isoTime.length() < 19) {
            return "";
        }
        return isoTime.substring(0, 19).replace('T', ' ');
    }

    /**
     * 毫秒时间按本机时区和给定格式显示
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * 毫秒时间转为本机时区的 ISO 8601 时间
     */
    public static String getTimeString(long timestamp) {
        return new SimpleDateFormat(ISO_FORMAT, Locale.US).format(new Date(timestamp));
    }

    /**
     * ISO 8601 时间转为毫秒，无法解析时为 0
     */
    public static long convertTimeToLong(String isoTime) {
        try {
            // Null input, or a string without the millisecond part or the offset, fails to parse
            // and returns 0, the same value as the epoch itself.
            return new SimpleDateFormat(ISO_FORMAT, Locale.US).parse(isoTime).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
