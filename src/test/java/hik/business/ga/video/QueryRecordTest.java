/*
 * Exercises QueryV4RecordModel without any screen, on camera c1 fetched in setUp from the test
 * platform. The window tests compare the start and end calendars with local midnights. The
 * daylight saving test swaps the default zone for one that hops today, and restores it in finally.
 * The last test checks that a failing query clears the earlier playback URL and leaves an error
 * code, including for a network failure.
 */
package hik.business.ga.video;

import hik.business.ga.TestEnv;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.playback.model.queryRecordModel.QueryV4RecordModel;
import hik.business.ga.video.resource.organizestructure.data.source.remote.ResourceOrgsRemoteDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The record query's window (normal and message playback, today's daylight saving hop) and the
 * playback address and the error a failed query leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryRecordTest extends VideoScreens {

    private CameraInfo camera;

    @Before
    public void setUp() {
        // blockingFirst waits for the remote lookup, so every test starts with a filled
        // CameraInfo.
        camera = new ResourceOrgsRemoteDataSource().requestCameraDetailInfo("c1", true).blockingFirst();
    }

    @Test
    public void theWindowIsTheWholeDayForNormalAndMessagePlayback() {
        Calendar message = Calendar.getInstance();
        message.set(2024, Calendar.MAY, 1, 10, 30, 0);
        QueryV4RecordModel query = new QueryV4RecordModel(camera, message, null, 0);
        // The same model is reused for both types, so the window must still hold after
        // setPlaybackType switches it.
        for (int type : new int[]{0, 2}) {
            query.setPlaybackType(type);
            // Dividing by 1000 and multiplying back drops milliseconds. at() clears them, but the
            // model's calendars may carry some.
            assertEquals(at(2024, Calendar.MAY, 1), query.getStartTimeCalendar().getTimeInMillis() / 1000 * 1000);
            // The end is the following midnight, not the last second of the day.
            assertEquals(at(2024, Calendar.MAY, 2), query.getEndTimeCalendar().getTimeInMillis() / 1000 * 1000);
        }
    }

    @Test
    public void todaysWindowEndsAtTheNextMidnightOnDaysTheClockGoesForwardOrBack() {
        TimeZone saved = TimeZone.getDefault();
        try {
            for (boolean forward : new boolean[]{true, false}) {
                TimeZone.setDefault(hoppingToday(forward));
                QueryV4RecordModel today = new QueryV4RecordModel(camera, null, null, 0);
                long start = today.getStartTimeCalendar().getTimeInMillis();
                long end = today.getEndTimeCalendar().getTimeInMillis();
                // The span is counted in whole hours: 23 on the day the clock goes forward and 25
                // on the day it goes back. A window built by adding a fixed 24 hours would fail
                // both.
                assertEquals(forward ? 23 : 25, (end - start) / 3600000);
                Calendar next = Calendar.getInstance();
                next.setTimeInMillis(end);
                assertEquals(0, next.get(Calendar.HOUR_OF_DAY));
            }
        } finally {
            // Restoring the default zone keeps later tests in the same JVM out of the hopping
            // zone.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aFailedQueryDropsTheEarlierAddress() {
        QueryV4RecordModel today = new QueryV4RecordModel(camera, null, null, 0);
        // A successful query makes generatePlaybackUrl point at the test server.
        assertNotNull(today.queryRecord("q"));
        assertTrue(today.generatePlaybackUrl(0).startsWith(TestEnv.server.baseUrl()));
        today.setPlaybackType(2);
        // A type 2 query returns null, sets error code 1001, and the URL from the earlier success
        // is gone.
        assertNull(today.queryRecord("q"));
        assertEquals("1001", today.getErrorCode());
        assertNull(today.generatePlaybackUrl(0));

        // a query the network fails is a failure, not "no record"
        BaseServer.SERVER_IP = "http://127.0.0.1:1/";
        // Port 1 on localhost refuses the connection, so the error code is the exception's simple
        // class name.
        QueryV4RecordModel offline = new QueryV4RecordModel(camera, null, null, 0);
        assertNull(offline.queryRecord("q"));
        assertEquals("ConnectException", offline.getErrorCode());
    }

    private static long at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so set() yields local midnight of
        // that day.
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    /** A zone where it is now about noon and the clock went forward (or back) an hour at 02:00 today. */
    private static TimeZone hoppingToday(boolean forward) {
        long day = 24 * 3600000L;
        // Picks the raw offset so that local time is near noon now: 12 h minus the current UTC
        // time of day, wrapped into one day and floored to 15 minutes. For example, at 03:00 UTC,
        // (12 h − 3 h + 24 h) % 24 h gives an offset of 9 h, so local time is 12:00.
        int raw = (int) ((12 * 3600000L - System.currentTimeMillis() % day + day) % day / 900000 * 900000);
        // Offsets above +12 h move to the negative side, so 20 h becomes −4 h.
        raw = raw > 12 * 3600000 ? raw - (int) day : raw;
        Calendar today = Calendar.getInstance(new SimpleTimeZone(raw, "noon"));
        int month = today.get(Calendar.MONTH);
        int date = today.get(Calendar.DAY_OF_MONTH);
        // The second transition falls six months later on the 1st, so the only transition near
        // today is today's.
        int other = (month + 6) % 12;
        // A day-of-week of 0 makes SimpleTimeZone use the exact day of the month. Going forward,
        // daylight time starts today at 02:00 wall time; going back, it ends today at 02:00. Both
        // use the default one-hour saving.
        return forward ? new SimpleTimeZone(raw, "hop", month, date, 0, 7200000, other, 1, 0, 7200000)
                : new SimpleTimeZone(raw, "hop", other, 1, 0, 7200000, month, date, 0, 7200000);
    }
}
