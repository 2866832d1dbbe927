/*
 * Formats dates as yyyy-MM-dd HH:mm:ss in the default locale for Excel export, and turns a null
 * date into an empty string.
 */
package hik.business.ga.webapp.plugin.excel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：Excel 导出时的日期格式化
 */
public class DateUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    public static String format(Date date) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat is built on every call because that class is not safe to share
        // between threads.
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date);
    }
}
