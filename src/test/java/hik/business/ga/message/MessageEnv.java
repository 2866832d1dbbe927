/*
 * Shared setup for the message tests. SERVER wraps each test in a started environment with GMT+8
 * as the default zone and restores both afterwards. The other helpers open the message centre
 * through its module entry, send synthetic swipes to pull-to-refresh lists, fake the app's
 * foreground state, wait for the push socket, and build push bodies that the test server's message
 * routes deliver.
 */
package hik.business.ga.message;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonObject;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshListView;
import hik.business.ga.message.entry.IMessageEntry;
import hik.business.ga.message.list.view.activity.MessageActivity;
import hik.business.ga.message.push.PushPresenter;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.TimeZone;

import standin.server.MessageRoutes;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.until;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the message tests: the message centre, pulls on its lists, pushes from the stand-in. */
final class MessageEnv {

    /** Runs each test against a fresh stand-in server, in GMT+8 as the seeded times are. */
    static final TestRule SERVER = (test, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            // The previous zone is saved first, so the finally block can restore it even when the
            // test fails and later tests keep their own zone.
            TimeZone zone = TimeZone.getDefault();
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            TestEnv.start();
            try {
                test.evaluate();
            } finally {
                TimeZone.setDefault(zone);
                TestEnv.stop();
            }
        }
    };

    static MessageRoutes mps() {
        // Returns the test server's message routes, which send pushes and record sign-ins and
        // receipts.
        return TestEnv.server.routes(MessageRoutes.class);
    }

    /** Opens the message centre through the module's entry. */
    static MessageActivity messages() throws Exception {
        // The entry starts the message centre from an existing activity, so a bare started
        // activity serves as the host, and follow returns the activity the host started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteManager.getInstance().getEntry(IMessageEntry.class).gotoMessageActivity(host);
        return (MessageActivity) TestEnv.follow(host);
    }

    /** Pulls the list down, or up, past the refresh threshold (the screen must show the whole list). */
    static void pull(PullToRefreshListView ptr, boolean down) {
        // The swipe runs down the horizontal centre from mid-height, moving 400 pixels with one
        // stop halfway. For a 1000-pixel list, a pull down goes 500, 700, 900 and a pull up goes
        // 500, 300, 100.
        float x = ptr.getWidth() / 2f;
        float from = ptr.getHeight() / 2f;
        float to = from + (down ? 400 : -400);
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2},
                {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            // All four events share one timestamp and are dispatched in order DOWN, MOVE, MOVE,
            // UP. Each is recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], x, e[1], 0);
            ptr.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Whether the app counts as in front (the push then goes on RxBus, not to a notification). */
    static void foreground(boolean front) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app().getApplicationInfo().processName;
        // Registers this app's process as the only running process, with foreground or background
        // importance.
        info.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        // Gives every media source a 250 ms length and no preparation delay, so a notification
        // sound can be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(250, 0));
    }

    /** Waits until the push socket is signed in. */
    static void connected() throws Exception {
        // Polls until the push presenter reports that its connection is up. Pushes sent earlier
        // may not be delivered.
        until(() -> PushPresenter.getInstance().isConnected());
    }

    /** A push as the platform sends it; ext holds key, value pairs. */
    static JsonObject push(String componentId, String eventId, String eventName, String... ext) {
        // The happen time is fixed at the same value for every push.
        JsonObject message = new JsonObject();
        message.addProperty("eventId", eventId);
        message.addProperty("eventName", eventName);
        message.addProperty("happenTime", "2024-05-02 08:00:00");
        JsonObject e = new JsonObject();
        e.addProperty("componentId", componentId);
        // ext is read in key, value pairs, so it must have an even length. An odd length makes the
        // last key throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ext.length; i += 2) {
            e.addProperty(ext[i], ext[i + 1]);
        }
        message.add("ext", e);
        return message;
    }
}
