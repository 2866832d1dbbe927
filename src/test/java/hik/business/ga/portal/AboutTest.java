/*
 * Checks the About area of the portal settings. After login, the drawer's About item and its
 * version row open the version info screen, where the build text, hot line, privacy link and three
 * text rows each start the expected screen. The second test seeds a product with code dst before
 * login, so the portal entry reports it and the explain row appears. Each test starts and stops
 * the shared test environment around it.
 */
package hik.business.ga.portal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;
import hik.business.ga.portal.setting.views.activity.LicenseAgreementActivity;
import hik.business.ga.portal.setting.views.activity.OpenSourceLicensesActivity;
import hik.business.ga.portal.setting.views.activity.PrivacyPolicyActivity;
import hik.business.ga.portal.setting.views.activity.VersionInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.byText;
import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About leads to the version info, whose rows and links open. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /**
     * Returns only the class name of the next started activity and removes it from the shadow's
     * queue, so each call checks exactly one navigation.
     */
    private static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aboutShowsTheVersionTheHotLineAndTheLinks() throws Exception {
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        // Drawer position 4 opens the About page.
        DrawerTest.tap(home, 4);
        click(home, R.id.ga_portal_setting_about_version);
        Activity info = follow(home);
        assertEquals("1.1.5", ((android.widget.TextView) info.findViewById(R.id.about_app_build_txt)).getText().toString());
        // The explain row stays hidden when the seeded platform lists no dst product.
        assertFalse(shown(info, R.id.explainRl));

        // Clicking the hot line asks for the call permission. The test grants it and then delivers
        // the result itself, with 0 as the granted code, because Robolectric does not answer the
        // request.
        click(info, R.id.hotLine);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        info.onRequestPermissionsResult(999, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        click(info, R.id.privacyTv);
        Intent privacy = shadowOf(info).getNextStartedActivity();
        // The privacy text opens the login module's privacy screen, not the portal's own one that
        // is opened below.
        assertEquals(hik.business.ga.login.core.view.PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // Because the default is true, this passes only if the extra is explicitly set to false.
        assertFalse(privacy.getBooleanExtra("showBottom", true));

        byText(info, info.getString(R.string.ga_portal_setting_open_source)).performClick();
        assertEquals(OpenSourceLicensesActivity.class.getName(), next(info));
        byText(info, info.getString(R.string.ga_portal_setting_license_agreement)).performClick();
        assertEquals(LicenseAgreementActivity.class.getName(), next(info));
        byText(info, info.getString(R.string.ga_portal_setting_privacy_policy)).performClick();
        // This row goes through follow, so the started activity is really created and its type can
        // be checked.
        assertTrue(follow(info) instanceof PrivacyPolicyActivity);
    }

    @Test
    public void theExplainRowShowsWhenThePlatformRunsTheDstProduct() throws Exception {
        JsonObject dst = new JsonObject();
        dst.addProperty("productCode", "dst");
        // The product must be in the seed before login, since the entry's dst answer is read right
        // after logging in.
        TestEnv.server.seed.getAsJsonObject("portal").getAsJsonArray("products").add(dst);
        TestEnv.login("admin", "Police@2024");
        assertTrue(RouteManager.getInstance().getEntry(IPortalEntry.class).needOpenDst());
        // The version screen is opened directly because only its explain row is under test here.
        Activity info = TestEnv.show(new Intent(app(), VersionInfoActivity.class));
        assertTrue(shown(info, R.id.explainRl));
    }
}
