/*
 * Shared base of the video tests. Before each test, signIn starts the environment, logs in and
 * builds a bare host Activity; after each test, stopApp stops the environment. The static helpers
 * turn ListView adapters into row text, wait for rows and tap them, find fragments, drive the date
 * dialog and the camera window, and run the main looper in 100 ms steps until a condition holds.
 * All waiting goes through TestEnv.until.
 */
package hik.business.ga.video;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.video.entry.IVideoEntry;
import hik.business.ga.video.playback.PlaybackDialog;
import hik.business.ga.video.singlelive.views.PopLiveDialogWrapper;
import hik.business.ga.video.resource.view.CameraSelectWindow;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import static hik.business.ga.TestEnv.until;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the video tests: before each test the user signs in and a host screen opens the video
 * entries; after it the app stops. Helpers give list rows as the user reads them.
 */
abstract class VideoScreens {

    static final String POP_LIVE = PopLiveDialogWrapper.class.getName();
    static final String PLAYBACK_DIALOG = PlaybackDialog.class.getName();

    Activity host;

    @Before
    public void signIn() throws Exception {
        TestEnv.start();
        TestEnv.login("admin", "Police@2024");
        // setup() creates and resumes a plain Activity; tests start the video entries from it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopApp() throws Exception {
        TestEnv.stop();
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter with no recycled view, and must be a
            // TextView.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    /** Waits for a row that starts with the text and taps it. */
    static void pick(ListView list, String text) throws Exception {
        // Rows may arrive later from an asynchronous load, so the wait retries until some row
        // starts with the text.
        until(() -> index(list, text) >= 0);
        // index is computed again because the list may have changed since the wait. The click
        // passes a null view and id 0.
        list.performItemClick(null, index(list, text), 0);
    }

    /**
     * Returns the first row that starts with the prefix, or −1. Matching a prefix lets rows with
     * extra text after the name match.
     */
    static int index(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(text)) {
                return i;
            }
        }
        return -1;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen the activity started, not shown. */
    static Intent next(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity takes
        // the intent off the queue, so it is kept on the same call that tests it.
        until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static IVideoEntry entry() {
        return RouteManager.getInstance().getEntry(IVideoEntry.class);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the camera window with the button and walks the tree to the camera. */
    static void choose(View button, Supplier<CameraSelectWindow> window, String... path) throws Exception {
        button.performClick();
        // The supplier is called after the click, so it returns the window the click opened. Each
        // name in path is tapped in the same list, one level deeper each time.
        ListView list = window.get().getContentView().findViewById(R.id.ga_video_select_lv);
        for (String name : path) {
            pick(list, name);
        }
    }

    /** Picks yesterday in the date dialog the button opens; returns it as yyyy-MM-dd. */
    static String yesterday(View dateButton) {
        dateButton.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // One calendar feeds both the dialog and the returned string, so the two always agree.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's callback apply the date before this returns.
        shadowOf(Looper.getMainLooper()).idle();
        // Locale.US keeps the digits ASCII whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets time pass on the main looper (timers run) until the condition holds. */
    static void play(Callable<Boolean> condition) throws Exception {
        until(() -> {
            // Each try advances the main looper's clock by 100 ms so posted timers run, then
            // checks the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }
}
