/*
 * Tests the web-app host. It checks that the WebAppManager registry reads bundled asset apps and
 * downloaded app folders, and that opening StandardActivity loads the right index.html and stores
 * the start bundle. It also checks that page callbacks show and dismiss the loading dialog, and
 * that the debug screen loads a typed address. ShadowTopLevelAssets makes the asset root list only
 * top-level folders, which is what the registry scans. TestEnv starts and stops around each test,
 * and the main looper is idled by hand so posted and delayed UI work runs before the asserts.
 */
package hik.ga.common.hatom;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hik.business.ga.TestEnv;
import hik.business.ga.webapp.WebAppBridge;
import hik.ga.common.hatom.framework.core.Hatom;
import hik.ga.common.hatom.framework.core.HatomDebugActivity;
import hik.ga.common.hatom.framework.core.StandardActivity;
import hik.ga.common.hatom.framework.entity.WebAppEntry;
import hik.ga.common.hatom.framework.webapp.WebAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTopLevelAssets.class)
public class WebAppHostTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    private static File downloadedWebApp(String name) throws Exception {
        File dir = Files.createTempDirectory("plugin").toFile();
        // The name is pasted into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        Files.write(new File(dir, "webApp.json").toPath(), ("{\"hatom\":{\"hatomVersion\":\"1.0.0\"},"
                + "\"webApp\":{\"webAppName\":\"" + name + "\",\"displayIcon\":\"icon.png\","
                + "\"pluginList\":[{\"pluginName\":\"NetRequestProxy\",\"pluginVersion\":\"1.0.0\"}]}}").getBytes("UTF-8"));
        Files.write(new File(dir, "index.html").toPath(), "<html></html>".getBytes("UTF-8"));
        // The folder holds what an unzipped downloaded web app needs here: webApp.json with hatom
        // version, name, icon and one plugin, plus index.html.
        return dir;
    }

    private static WebView page(StandardActivity activity) throws Exception {
        // The cast holds only while the web view engine's view is an android WebView.
        return (WebView) WebAppBridge.webView(activity).getView();
    }

    @Test
    public void registryIsSetUpAtStartAndReadsAssetsAndDownloads() throws Exception {
        WebAppManager registry = Hatom.webApp();
        // The registry was filled at start from the assets, which hold a single web app, the
        // "default" one read below.
        assertEquals(1, registry.getWebAppEntries().size());
        WebAppEntry bundled = registry.getWebAppEntryFromAssets("default");
        assertEquals("icon.png", bundled.getWebApp().getDisplayIcon());
        assertEquals("1.0.0", bundled.getHatom().getHatomVersion());
        WebAppEntry downloaded = registry.getWebAppEntryFromSD(downloadedWebApp("vehicle").getPath());
        assertEquals("vehicle", downloaded.getWebApp().getWebAppName());
        assertEquals("NetRequestProxy", downloaded.getWebApp().getPluginList().get(0).getPluginName());
        // A folder that does not exist gives null rather than an exception.
        assertNull(registry.getWebAppEntryFromSD("/no/such/dir"));
    }

    @Test
    public void opensTheBundledWebAppWithItsStartBundleAndLoadingDialog() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("alarmId", "a1");
        // A null path means a bundled asset app; routeType 2 and the params map come back in the
        // start bundle as routeType and routeData.
        StandardActivity activity = WebAppBridge.open("default", null, 2, params);
        WebView page = page(activity);
        assertEquals("file:///android_asset/default/index.html", shadowOf(page).getLastLoadedUrl());
        Bundle start = Hatom.webApp().getStartBundle();
        assertEquals(2, start.getInt("routeType"));
        assertEquals(params, start.getSerializable("routeData"));

        shadowOf(page).getWebViewClient().onPageStarted(page, "file:///android_asset/default/index.html", null);
        // The dialog is shown through posted work, so the looper must be idled before looking for
        // the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("loadingDialog"));
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/default/index.html");
        // idleFor moves the main looper's clock on by one second, so a dismissal posted with a
        // delay of up to that long also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(activity.getFragmentManager().findFragmentByTag("loadingDialog"));
    }

    @Test
    public void aRepeatedPageStartLeavesNoDialogAndCallbacksAfterCloseAreIgnored() throws Exception {
        StandardActivity activity = WebAppBridge.open("default", null, 0, null);
        WebView page = page(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, "file:///android_asset/default/index.html", null);
        // A second start, for a hash route on the same page, must not leave an extra dialog
        // showing once the page finishes.
        client.onPageStarted(page, "file:///android_asset/default/index.html#/home", null);
        shadowOf(Looper.getMainLooper()).idle();
        client.onPageFinished(page, "file:///android_asset/default/index.html#/home");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }

        // A second activity built from the same intent is destroyed first. The test passes only if
        // its WebViewClient's later callbacks throw nothing.
        ActivityController<StandardActivity> closed = Robolectric.buildActivity(StandardActivity.class, activity.getIntent()).setup();
        WebView closedPage = page(closed.get());
        WebViewClient closedClient = shadowOf(closedPage).getWebViewClient();
        closed.pause().stop().destroy();
        closedClient.onPageFinished(closedPage, "about:blank");
        closedClient.onReceivedError(closedPage, -1, "closed", "about:blank");
        closedClient.onPageStarted(closedPage, "about:blank", null);
    }

    @Test
    public void opensADownloadedWebAppFromItsPath() throws Exception {
        File dir = downloadedWebApp("vehicle");
        StandardActivity activity = WebAppBridge.open("vehicle", dir.getPath(), 1, null);
        assertEquals("file://" + dir.getPath() + "/index.html", shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void debugScreenLoadsTheTypedAddress() throws Exception {
        HatomDebugActivity debug = Robolectric.buildActivity(HatomDebugActivity.class).setup().get();
        String address = TestEnv.server.baseUrl() + "/webapp/files/notice.txt";
        // Typing into urlEt and clicking debugBtn loads exactly the typed address.
        TestEnv.type(debug, R.id.urlEt, address);
        TestEnv.click(debug, R.id.debugBtn);
        assertEquals(address, shadowOf((WebView) WebAppBridge.webView(debug).getView()).getLastLoadedUrl());
        // Called before the test ends so the load timer does not outlive it.
        WebAppBridge.stopLoadTimer(debug);
    }
}
