package hik.business.ga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.bean.Constants;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.callback.ProductInfosCallback;
import hik.business.ga.portal.callback.SvrAddressCallback;
import hik.business.ga.portal.entry.IPortalEntry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.UpmRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up: the stand-in server in-process on a free port with the app pointed at it, a
 * test-only IPortalEntry that records the arrival at the home, and helpers that start the app from
 * its launcher and follow the activities it starts.
 */
public final class TestEnv {

    public static StandInServer server;
    /** Times the login side handed over to the portal home. */
    public static int portalVisits;
    /** What the test portal answers to needOpenDst and getDictionary (tests set them). */
    public static boolean openDst;
    public static final Map<String, Map<String, String>> dictionaries = new HashMap<>();

    public static StandInServer start() throws Exception {
        server = StandInServer.create();
        server.start(0);
        System.setProperty(RetrofitCreateHelper.PLACEHOLDER_ADDRESS, server.baseUrl());
        Field instance = LoginModel.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Constants.TOUCH_TIME = 0;
        portalVisits = 0;
        openDst = false;
        dictionaries.clear();
        BaseServer.SERVER_IP = server.baseUrl();
        SharePrefenceUtil.putValue(app(), "SP_ADDRESS", server.baseUrl());
        RouteManager.getInstance().register(IPortalEntry.class, new TestPortal());
        return server;
    }

    public static void stop() throws Exception {
        server.stop();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (requests run on other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(10);
        }
    }

    /** Starts the activity the manifest names as launcher, as a phone's home screen would. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
        main.setClassName(app(), info.activityInfo.name);
        return show(main);
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next activity that {@code from} starts and shows it. */
    public static Activity follow(Activity from) throws Exception {
        return show(next(from));
    }

    /** Waits for the next intent that {@code from} starts an activity with. */
    public static Intent next(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Hands the result that {@code to} finished with back to {@code from}, which started it for one. */
    public static void back(Activity from, Activity to) throws Exception {
        until(to::isFinishing);
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Draws a pattern through the given cells (0..8, row by row), then lets it auto-clear. */
    public static void draw(View locker, int... cells) {
        if (locker.getWidth() == 0) {
            locker.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            locker.layout(0, 0, 600, 600);
        }
        float cell = Math.min(locker.getWidth(), locker.getHeight()) / 3f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(locker, action, (cells[i] % 3 + 0.5f) * cell, (cells[i] / 3 + 0.5f) * cell);
        }
        int last = cells[cells.length - 1];
        touch(locker, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * cell, (last / 3 + 0.5f) * cell);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The verify-code picture the login screen shows (a new one after each fetch). */
    public static Object codeImage(Activity login) {
        return ((ImageView) login.findViewById(hik.business.ga.login.R.id.verify_code_iv)).getDrawable();
    }

    /** The verify code the platform waits for from this user. */
    public static String pendingCode(String user) {
        return server.routes(UpmRoutes.class).verifyCodes.get(user)[1];
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in from the launcher through the login screen until the home is handed over. */
    public static Activity login(String user, String password) throws Exception {
        SharePrefenceUtil.putValue(app(), "SP_PRIVACY_POLICY_ACCEPT", true);
        Activity login = follow(launch());
        type(login, hik.business.ga.login.R.id.username, user);
        type(login, hik.business.ga.login.R.id.password, password);
        click(login, hik.business.ga.login.R.id.log_in_button);
        int visits = portalVisits;
        until(() -> portalVisits > visits);
        return login;
    }

    /** Stands in for the portal module (it comes with the home issue): product infos, then home. */
    public static class TestPortal implements IPortalEntry {
        @Override
        public void getProductInfos(ProductInfosCallback callback) {
            callback.onSuccess(new ArrayList<>());
        }

        @Override
        public void gotoPortalActivity(Context context) {
            portalVisits++;
        }

        @Override
        public boolean needOpenDst() {
            return openDst;
        }

        @Override
        public void getSvrAddressFromBic(String systemCode, String appCode, String pid, SvrAddressCallback callback) {
        }

        @Override
        public List<HomeGridIconInfo> getUsefulPlugin() {
            return new ArrayList<>();
        }

        @Override
        public String getDownloadedPluginPath(String webAppName) {
            return null;
        }

        @Override
        public Map<String, String> getDictionary(String type) {
            return dictionaries.get(type);
        }
    }
}
