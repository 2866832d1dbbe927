/*
 * Checks whether the default time zone's UTC offset changes between local midnight today and local
 * midnight tomorrow, and packs the change into a DaylightSavingTimeConfig.
 */
package hik.business.ga.video.utils;

import hik.business.ga.video.playback.view.customviews.DaylightSavingTimeConfig;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 描述：本地时区的夏令时信息
 */
public class TimeZoneInfoUtil {

    /**
     * @return 今天是否有夏令时跳变：时钟回拨（当天多出时长）为 1，时钟拨快（当天少了时长）为 2，偏差以分钟计
     */
    public static DaylightSavingTimeConfig getDaylightSavingTimeConfig() {
        TimeZone timeZone = TimeZone.getDefault();
        // The following sets truncate the current time to today's local midnight.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int startOffset = timeZone.getOffset(day.getTimeInMillis());
        day.add(Calendar.DAY_OF_MONTH, 1);
        // For example, an offset of +60 minutes today and 0 tomorrow gives -60: the clock goes
        // back, timeType is 1 and the deviation is 60.
        int diffMinutes = (timeZone.getOffset(day.getTimeInMillis()) - startOffset) / 60000;
        DaylightSavingTimeConfig config = new DaylightSavingTimeConfig();
        // No difference gives a hop of false, timeType 0 and deviation 0.
        config.daylightSavingTimeHop = diffMinutes != 0;
        config.timeType = diffMinutes < 0 ? 1 : diffMinutes > 0 ? 2 : 0;
        config.daylightSavingTimeDeviation = Math.abs(diffMinutes);
        return config;
    }
}
