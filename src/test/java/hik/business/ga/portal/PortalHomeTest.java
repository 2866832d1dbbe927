/*
 * Runs the portal home after login. It covers the header's user fields, the dictionary and version
 * dialogs, back handling with the drawer and pages, the GPS and location permission dialogs, a
 * failing dictionary fetch and the background service's token refresh. The dialog helper finds
 * dialogs by message among all those Robolectric has shown, and settle advances the drawer's
 * animation by hand. Several tests build further home activities after login, so their start-up
 * checks run again with a changed location, permission or server setting.
 */
package hik.business.ga.portal;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hik.business.ga.TestEnv;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.widgets.dialog.VersionDialog;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.portal.main.service.MainService;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;
import hik.business.ga.portal.main.views.fragment.PortalHomeFragment;
import hik.business.ga.portal.setting.views.fragment.SettingAboutFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login reaches the home; header, dictionary, version check, location dialogs, back. */
@RunWith(RobolectricTestRunner.class)
public class PortalHomeTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /** The last shown dialog whose message is this text. */
    static Dialog dialog(String message) {
        // Later matches overwrite earlier ones, so the most recent dialog with this message is
        // returned; if none is found, the test fails with the message as its text.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View m = d.findViewById(android.R.id.message);
            if (m instanceof TextView && message.equals(((TextView) m).getText().toString())) {
                found = d;
            }
        }
        assertNotNull(message, found);
        return found;
    }

    @Test
    public void loginReachesTheHomeWithTheUserTheDictionaryAndTheVersionCheck() throws Exception {
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        assertEquals("管理员", ((TextView) home.findViewById(R.id.ga_portal_usercenter_userName)).getText().toString());
        assertEquals("admin", ((TextView) home.findViewById(R.id.ga_portal_usercenter_userAccount)).getText().toString());
        assertEquals("指挥中心", ((TextView) home.findViewById(R.id.ga_portal_usercenter_organization)).getText().toString());

        // The dictionary dialog must have been shown and must close; after that the dictionary's
        // entries are readable through the portal entry.
        Dialog dictionary = dialog(home.getString(R.string.ga_portal_dict_alert));
        until(() -> !dictionary.isShowing());
        IPortalEntry portal = RouteManager.getInstance().getEntry(IPortalEntry.class);
        assertEquals("黑名单布控", portal.getDictionary("balarm.deploy_type").get("1"));
        // Waits until the version check has shown its dialog.
        until(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
    }

    /** Runs the drawer's slide to its end (Robolectric draws no frames). */
    private static void settle(DrawerLayout drawer) {
        // Forty steps of 20 ms give 800 ms of looper time, and each computeScroll moves the
        // drawer's scroller on by the time passed.
        for (int i = 0; i < 40; i++) {
            shadowOf(drawer.getContext().getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void backClosesTheDrawerPopsAPageThenAsksAgainAndLeaves() throws Exception {
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        DrawerLayout drawer = home.findViewById(R.id.ga_protal_home_drawer_layout);
        Toolbar toolbar = home.findViewById(R.id.ga_portal_toolbar);
        // The toolbar's navigation button is its ImageButton child, and clicking it opens the
        // drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first back press closes the open drawer rather than leaving or popping a page.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        ListView menu = home.findViewById(R.id.ga_protal_home_left_menu);
        // Row 4 opens About, which the next back press pops to return to the home fragment.
        menu.getAdapter().getView(4, null, menu).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.getTopFragment() instanceof SettingAboutFragment);
        home.onBackPressed();
        assertTrue(home.getTopFragment() instanceof PortalHomeFragment);
        // Back at the home, the first press only warns with a toast, and the second finishes the
        // activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.press_again_exit), toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void gpsOffOrNoLocationPermissionAsksForThem() throws Exception {
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the home shows the GPS dialog on start, and its positive button opens the
        // system location settings.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        dialog(home.getString(R.string.gpsNotifyMsg)).findViewById(android.R.id.button1).performClick();
        // Idling lets the click's posted work start the settings activity before the test reads
        // it.
        shadowOf(home.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // With location permissions denied, a new home's start-up asks again and shows the
        // permission dialog. The strings are read from the first home because both share
        // resources.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        PortalHomeActivity again = Robolectric.buildActivity(PortalHomeActivity.class).setup().get();
        Dialog ask = dialog(home.getString(R.string.permissionNotifyMsg));
        // The dialog is dismissed first, so the check below proves that the denial result shows it
        // again.
        ask.dismiss();
        int code = shadowOf(again).getLastRequestedPermission().requestCode;
        // -1 is the denied code for both permissions, and the request code is the one the activity
        // used.
        again.onRequestPermissionsResult(code, permissions, new int[]{-1, -1});
        assertTrue(ask.isShowing());
        ask.findViewById(android.R.id.button1).performClick();
        // The positive button then sends the user to the app's details page in system settings.
        shadowOf(home.getMainLooper()).idle();
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // granted in the system's request: the warning shown while it was pending closes
        PortalHomeActivity third = Robolectric.buildActivity(PortalHomeActivity.class).setup().get();
        Dialog warning = dialog(home.getString(R.string.permissionNotifyMsg));
        // Permissions are granted before 0 is delivered for both, as the system would do after
        // granting, and the warning must then close.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        third.onRequestPermissionsResult(shadowOf(third).getLastRequestedPermission().requestCode, permissions, new int[]{0, 0});
        assertFalse(warning.isShowing());
    }

    @Test
    public void aDictionaryThatCannotBeFetchedSaysSo() throws Exception {
        TestEnv.login("admin", "Police@2024");
        // The server address moves to a local port before a new home is built, so its dictionary
        // fetch fails with a toast and the dictionary dialog is not left showing.
        BaseServer.SERVER_IP = "http://127.0.0.1:1";
        PortalHomeActivity home = Robolectric.buildActivity(PortalHomeActivity.class).setup().get();
        until(() -> home.getString(R.string.ga_portal_load_dictionary_fail).equals(toast()));
        assertFalse(dialog(home.getString(R.string.ga_portal_dict_alert)).isShowing());
    }

    @Test
    public void theHomeServiceRefreshesTheTokenEachInterval() throws Exception {
        TestEnv.login("admin", "Police@2024");
        // The token saved at login, kept to compare with what the service writes later.
        String token = SharePrefenceUtil.getValue(app(), "SP_TOKEN", "");
        // An interval of 1000 ms plus one second of looper time lets the service's refresh run,
        // after which the stored token must differ.
        Robolectric.buildService(MainService.class, new Intent().putExtra("extra_interval", 1000L)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> !token.equals(SharePrefenceUtil.getValue(app(), "SP_TOKEN", "")));
    }
}
