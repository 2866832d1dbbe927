package hik.business.ga.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：时间显示
 */
public class DateUtil {

    /**
     * ISO 8601 时间（如 2024-05-01T10:00:00.000+09:00）按其自身时区的钟点显示为 yyyy-MM-dd HH:mm:ss
     */
    public static String isoTimeToShowString(String isoTime) {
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
}
