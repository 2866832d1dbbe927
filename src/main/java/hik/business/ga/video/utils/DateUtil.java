/*
 * Formats dates for the video module, creating a new SimpleDateFormat on each call so both methods
 * can run on any thread.
 */
package hik.business.ga.video.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：视频模块的时间格式
 */
public class DateUtil {

    /**
     * @return 平台接口使用的 ISO 8601 时间，如 2024-05-01T08:00:00.000+08:00
     */
    public static String getTimeString(Date date) {
        // XXX writes the zone offset in the +08:00 form, and Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(date);
    }

    /**
     * @return 年月日时分秒，日志用；null 时为 "null"
     */
    public static String getTime_nnnnyydd(Calendar calendar) {
        // A null calendar yields the text null and does not throw.
        if (calendar == null) {
            return "null";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }
}
