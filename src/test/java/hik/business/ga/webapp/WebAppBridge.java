/*
 * Drives Cordova plug-ins inside Robolectric. open goes from a plain activity through the
 * registered IWebAppEntry to the StandardActivity; plugin takes a service from a freshly opened
 * web app; exec calls execute with a Reply that records every PluginResult. Reply.await polls
 * through TestEnv.until for plug-ins that answer from worker threads. holdWorkers swaps the
 * activity's Cordova thread pool by reflection so a test controls when those workers run.
 */
package hik.business.ga.webapp;

import android.app.Activity;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.webapp.entry.IWebAppEntry;
import hik.ga.common.hatom.framework.core.StandardActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs plug-in actions as Cordova's bridge does: a web app opened through IWebAppEntry in a
 * StandardActivity, the plug-in taken from that activity's PluginManager (config.xml), and its
 * execute called with a CallbackContext that records the replies.
 */
public final class WebAppBridge {

    /** Opens a web app from a plain screen through the registered IWebAppEntry. */
    public static StandardActivity open(String name, String path, int type, HashMap<String, String> params) throws Exception {
        // setup() drives the launching activity to resumed; TestEnv.follow then returns the
        // activity it started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouteManager.getInstance().getEntry(IWebAppEntry.class).gotoDownloadPlugin(from, name, path, type, params);
        StandardActivity web = (StandardActivity) TestEnv.follow(from);
        stopLoadTimer(web);
        return web;
    }

    /**
     * Robolectric's WebView never finishes a page, so Cordova's 20-second load timer would fire
     * in a later test and show its error dialog there; a finished page stops it the same way.
     */
    public static void stopLoadTimer(CordovaActivity activity) throws Exception {
        webView(activity).stopLoading();
    }

    public static CordovaWebView webView(CordovaActivity activity) throws Exception {
        // appView isn't reachable from outside CordovaActivity, so it is read by reflection and
        // every helper here depends on that field name.
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(activity);
    }

    /** The plug-in that config.xml registers under this service name, in the bundled web app. */
    public static CordovaPlugin plugin(String service) throws Exception {
        // Every call opens another web app, so two plugin calls return instances from different
        // activities.
        return webView(open("default", null, 0, null)).getPluginManager().getPlugin(service);
    }

    /**
     * Gives the plug-in's activity a one-thread pool kept busy until the returned latch is counted
     * down: jobs queued meanwhile wait, as on a busy pool.
     */
    public static CountDownLatch holdWorkers(CordovaPlugin plugin) throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        ExecutorService pool = Executors.newSingleThreadExecutor();
        // This first job occupies the pool's only thread until release is counted down.
        pool.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        // threadPool is declared on CordovaInterfaceImpl, so plugin.cordova must be an instance of
        // it; the plug-in's later getThreadPool calls then return the held pool.
        Field field = CordovaInterfaceImpl.class.getDeclaredField("threadPool");
        field.setAccessible(true);
        field.set(plugin.cordova, pool);
        return release;
    }

    /** Calls the action and returns the recorder; false from execute reads as INVALID_ACTION. */
    public static Reply exec(CordovaPlugin plugin, String action, Object... args) throws Exception {
        Reply reply = new Reply();
        if (!plugin.execute(action, new JSONArray(args), reply)) {
            reply.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
        return reply;
    }

    /** Records every result a plug-in sends. */
    public static class Reply extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        public Reply() {
            // The web view is null, but sendPluginResult is overridden below, so results are only
            // recorded and never sent to a page.
            super("test", null);
        }

        @Override
        public synchronized void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        /** Waits for the first result. */
        public Reply await() throws Exception {
            TestEnv.until(() -> !results.isEmpty());
            return this;
        }

        public boolean ok() {
            // Only the first result counts, and get(0) throws if none has arrived yet.
            return results.get(0).getStatus() == PluginResult.Status.OK.ordinal();
        }

        /** The first result's message: the plain string, or the encoded number. */
        public String text() {
            PluginResult r = results.get(0);
            // For a string, getStrMessage gives the text without the JSON quotes that getMessage
            // would add; other types such as a number come back in getMessage's encoded form.
            return r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
        }
    }
}
