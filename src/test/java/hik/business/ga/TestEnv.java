/*
 * Shared set-up and UI helpers for the app's Robolectric tests. start() must run before anything
 * that touches server (menus, pendingCode, stop), because the static field is set there; stop()
 * pairs with it. Navigation follows intents: next() waits for the intent an activity started,
 * show() builds the activity it names, and follow() does both. until() is the waiting tool
 * underneath: it alternately runs the main looper and polls a condition for up to 60 s, because
 * server answers arrive on other threads and reach the UI through that looper. login() and home()
 * chain these steps from the launcher to the portal home.
 */
package hik.business.ga;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.bean.Constants;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.rxbus.RxBus;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.message.push.PushPresenter;
import hik.business.ga.portal.main.DownloadPlugin;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;
import hik.business.ga.portal.main.views.fragment.HomeGridPagerFragment;
import hik.business.ga.portal.main.views.fragment.HomeLowerFragment;
import hik.business.ga.portal.main.views.fragment.PortalHomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.UpmRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up: the stand-in server in-process on a free port with the app pointed at it (location
 * granted, singletons reset), and helpers that start the app from its launcher and follow the
 * activities it starts.
 */
public final class TestEnv {

    /**
     * Static and replaced by every start(); it is null until the first start.
     */
    public static StandInServer server;

    public static StandInServer start() throws Exception {
        // Closes a push connection left by an earlier test before the new server exists.
        stopPush();
        server = StandInServer.create();
        server.start(0);
        // The base URL goes to the system property, BaseServer.SERVER_IP and the SP_ADDRESS
        // preference, the same three places StartApp sets.
        System.setProperty(RetrofitCreateHelper.PLACEHOLDER_ADDRESS, server.baseUrl());
        // Clears the cached static instances so LoginModel, DownloadPlugin and RxBus build new
        // ones in this test. RxBus names its field sInstance and the others mInstance. If a field
        // is renamed, getDeclaredField throws NoSuchFieldException and every test fails at set-up.
        for (Class<?> type : new Class<?>[]{LoginModel.class, DownloadPlugin.class, RxBus.class}) {
            Field instance = type.getDeclaredField(type == RxBus.class ? "sInstance" : "mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Constants.TOUCH_TIME = 0;
        BaseServer.SERVER_IP = server.baseUrl();
        SharePrefenceUtil.putValue(app(), "SP_ADDRESS", server.baseUrl());
        // Location is granted up front, so the app's permission checks pass and no request has to
        // be answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return server;
    }

    /** Gives this seeded user these menu codes on the stand-in server. */
    public static void menus(String user, String... codes) {
        // Edits the server's seed JSON in place, matching on userName. Every matching user gets
        // the new list, which replaces any existing menus. An unknown user changes nothing and
        // raises nothing.
        for (JsonElement u : server.seed.getAsJsonObject("upm").getAsJsonArray("users")) {
            if (user.equals(u.getAsJsonObject().get("userName").getAsString())) {
                JsonArray menus = new JsonArray();
                for (String code : codes) {
                    JsonObject menu = new JsonObject();
                    menu.addProperty("menuCode", code);
                    menus.add(menu);
                }
                u.getAsJsonObject().add("menus", menus);
            }
        }
    }

    public static void stop() throws Exception {
        stopPush();
        server.stop();
    }

    /** The push socket is a singleton that outlives a test: stop and drop it. */
    private static void stopPush() throws Exception {
        // Reads the static instance field by reflection; it is null when no push was ever started,
        // and then nothing is closed.
        PushPresenter push = (PushPresenter) field(PushPresenter.class, "instance").get(null);
        if (push != null) {
            push.closeConnectMps();
            push.release();
        }
    }

    /**
     * Finds only fields declared on that class itself, not inherited ones; throws
     * NoSuchFieldException otherwise.
     */
    public static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (requests run on other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // A 60-second wall-clock limit covers the whole wait.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Runs every task queued on the main looper, including callbacks that background
            // threads posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Adds the latest toast to the failure, so an error the app showed as a toast is
                // visible in the test report.
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // A short pause lets other threads progress between checks.
            Thread.sleep(10);
        }
    }

    /** Starts the activity the manifest names as launcher, as a phone's home screen would. */
    public static Activity launch() throws Exception {
        // setPackage limits resolution to this app's own launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Returns null when the manifest declares no launcher, and the next line then throws
        // NullPointerException.
        ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
        main.setClassName(app(), info.activityInfo.name);
        return show(main);
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity show(Intent intent) throws Exception {
        // The intent must name a component; an implicit intent has none and throws
        // NullPointerException here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so views exist when this
        // returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next activity that {@code from} starts and shows it. */
    public static Activity follow(Activity from) throws Exception {
        // The new activity is built here from the intent; the activity that started it stays as it
        // was.
        return show(next(from));
    }

    /** Waits for the next intent that {@code from} starts an activity with. */
    public static Intent next(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started intent is taken
        // once. The one-element array carries it out of the lambda.
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Hands the result that {@code to} finished with back to {@code from}, which started it for one. */
    public static void back(Activity from, Activity to) throws Exception {
        // Waits for the child to call finish; its result code and data are what it set before
        // finishing. receiveResult then hands them to the parent's onActivityResult.
        until(to::isFinishing);
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        // Runs the click listener at once. Any request it starts still has to be awaited with
        // until.
        a.findViewById(id).performClick();
    }

    /** The view under root whose text is exactly this (null if none). */
    public static TextView byText(View root, String text) {
        // Depth-first in child order, testing the root itself first, and returns the first match.
        // The whole text must match exactly, so partial text does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView byText(Activity a, String text) {
        return byText(a.getWindow().getDecorView(), text);
    }

    public static boolean shown(Activity a, int id) {
        // Only VISIBLE counts. INVISIBLE and GONE are false, and a visible view inside a hidden
        // parent still counts, unlike with isShown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Draws a pattern through the given cells (0..8, row by row), then lets it auto-clear. */
    public static void draw(View locker, int... cells) {
        // A view that was never laid out has width 0, which would give 0-sized cells and put every
        // touch at the origin. It is laid out at 600x600 instead.
        if (locker.getWidth() == 0) {
            locker.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            locker.layout(0, 0, 600, 600);
        }
        // The cell side is a third of the shorter side: 600 gives 200 px.
        float cell = Math.min(locker.getWidth(), locker.getHeight()) / 3f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Cell n is column n % 3 and row n / 3, touched at its centre: with 200 px cells, cell
            // 5 is column 2, row 1, at (500, 300).
            touch(locker, action, (cells[i] % 3 + 0.5f) * cell, (cells[i] / 3 + 0.5f) * cell);
        }
        int last = cells[cells.length - 1];
        // Lifting at the last cell's centre ends the gesture; a single cell gives a DOWN and an UP
        // only.
        touch(locker, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * cell, (last / 3 + 0.5f) * cell);
        // Moves the main looper's clock forward 1.1 s, so tasks the view posted with a delay up to
        // that long run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static void touch(View v, int action, float x, float y) {
        // Event times and meta state are 0. obtain takes the event from a pool, so it is recycled
        // after dispatch.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The verify-code picture the login screen shows (a new one after each fetch). */
    public static Object codeImage(Activity login) {
        // Returns the Drawable object itself, so a caller can compare identity to see that a new
        // code was fetched.
        return ((ImageView) login.findViewById(hik.business.ga.login.R.id.verify_code_iv)).getDrawable();
    }

    /** The verify code the platform waits for from this user. */
    public static String pendingCode(String user) {
        // verifyCodes maps a user to an array whose index 1 holds the code; a user with no code
        // issued gives NullPointerException.
        return server.routes(UpmRoutes.class).verifyCodes.get(user)[1];
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in from the launcher through the login screen and shows the home it hands over to. */
    public static PortalHomeActivity login(String user, String password) throws Exception {
        // Marking the policy accepted lets the launcher skip the first-start path. follow then
        // takes the activity the launcher starts as the login screen.
        SharePrefenceUtil.putValue(app(), "SP_PRIVACY_POLICY_ACCEPT", true);
        Activity login = follow(launch());
        type(login, hik.business.ga.login.R.id.username, user);
        type(login, hik.business.ga.login.R.id.password, password);
        click(login, hik.business.ga.login.R.id.log_in_button);
        return home(login);
    }

    /**
     * Waits for the home that {@code from} hands over to (the portal entry starts it), shows it and
     * waits for its app grid (shown once the platform answers the plug-in query).
     */
    public static PortalHomeActivity home(Activity from) throws Exception {
        // The cast throws ClassCastException if the next started activity is not the portal home.
        PortalHomeActivity home = (PortalHomeActivity) follow(from);
        // Each fragment lookup has to find its fragment before the grid pager counts as present.
        until(() -> home.findFragment(PortalHomeFragment.class).findChildFragment(HomeLowerFragment.class)
                .findChildFragment(HomeGridPagerFragment.class) != null);
        return home;
    }
}
