/*
 * Stand-in for the maker's time conversion SDK (TimeConvert): ISO 8601 time strings to and from
 * milliseconds since the epoch, with the phone's time zone for output.
 */
package hik.common.hi.core.function.timeconvert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeConvert {

    /**
     * @param iso e.g. 2024-05-01T10:00:00.000+08:00, 2024-05-01T02:00:00Z (milliseconds optional)
     * @return milliseconds since the epoch, or 0 when the text is no ISO time
     */
    public static long ISOTimeToUTCTime(String iso) {
        if (iso == null) {
            return 0;
        }
        String pattern = iso.length() > 19 && iso.charAt(19) == '.' ? "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" : "yyyy-MM-dd'T'HH:mm:ssXXX";
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(iso).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * @param timeZone unused: the phone's zone is used
     */
    public static String UTCTimeToISOTime(long ms, String timeZone) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date(ms));
    }

    /**
     * A local time ("yyyy-MM-dd HH:mm:ss", the phone's zone) or an ISO time as an ISO time in the
     * phone's zone; text that is neither comes back unchanged.
     *
     * @param timeZone unused: the phone's zone is used
     */
    public static String LocalTimeToISOTime(String time, String timeZone, boolean dst) {
        long ms = ISOTimeToUTCTime(time);
        if (ms == 0) {
            try {
                ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
            } catch (Exception e) {
                return time;
            }
        }
        return UTCTimeToISOTime(ms, timeZone);
    }
}
