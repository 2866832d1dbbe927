/*
 * Walks the home drawer's items in one logged-in session: two settings pages stacked on each
 * other, the About page, the version check and logout. The public tap helper is also used by other
 * tests. It clicks a row through a freshly made adapter view, then drains the main looper so the
 * resulting fragment change is done before the next assertion.
 */
package hik.business.ga.portal;

import android.widget.ListView;

import hik.business.ga.TestEnv;
import hik.business.ga.login.core.view.LoginActivity;
import hik.business.ga.login.core.view.fragment.SettingLoginFragment;
import hik.business.ga.message.settings.SettingsFragment;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;
import hik.business.ga.portal.setting.views.fragment.SettingAboutFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's items. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /**
     * The position counts the drawer list's rows from 0; the view made here is never attached, and
     * only its click listener runs.
     */
    public static void tap(PortalHomeActivity home, int position) {
        ListView menu = home.findViewById(R.id.ga_protal_home_left_menu);
        menu.getAdapter().getView(position, null, menu).performClick();
        // Idling runs the work the click posted to the main thread, such as fragment transactions,
        // before the caller checks the result.
        shadowOf(home.getMainLooper()).idle();
    }

    @Test
    public void itemsOpenTheSettingsPagesCheckTheVersionAndLogOut() throws Exception {
        // A server version code of 1 makes the version check report that the app is already
        // current, which is the toast awaited below.
        TestEnv.server.seed.getAsJsonObject("upm").getAsJsonObject("app").addProperty("VersionCode", "1");
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");

        tap(home, 1);
        assertTrue(home.getTopFragment() instanceof SettingsFragment);
        tap(home, 2);
        assertTrue(home.getTopFragment() instanceof SettingLoginFragment);
        // Both settings pages are on the back stack, so they stack rather than replace each other.
        assertEquals(2, home.getSupportFragmentManager().getBackStackEntryCount());
        tap(home, 4);
        assertTrue(home.getTopFragment() instanceof SettingAboutFragment);
        tap(home, 3);
        until(() -> "当前是最新版本".equals(toast()));

        // The last row logs out after the confirm dialog's OK, returning to the login screen with
        // a success toast.
        tap(home, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_ok_btn).performClick();
        assertTrue(follow(home) instanceof LoginActivity);
        until(() -> home.getString(hik.business.ga.login.R.string.ga_login_logout_success).equals(toast()));
    }
}
