/*
 * Checks the update prompt shown on the login screen against a version record seeded on the test
 * server. An available update offers a closable dialog whose confirm button opens the server's APK
 * download and whose exit button finishes the screen. Once minVersionCode is set, the update is
 * forced and the close icon is hidden. When the versions match, a manual check only shows a toast.
 * Each step edits the shared seed record before the next launch or check reads it.
 */
package hik.business.ga.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.widgets.dialog.VersionDialog;
import hik.business.ga.login.core.presenter.AppVersionPresenter;
import hik.business.ga.login.core.view.AppVersionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.launch;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private JsonObject app;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // Marks the policy as accepted, so each launch goes straight to the login screen without
        // showing the policy.
        SharePrefenceUtil.putValue(TestEnv.app(), "SP_PRIVACY_POLICY_ACCEPT", true);
        // Keeps the server's seeded app record, so later edits to it change what the following
        // checks receive.
        app = TestEnv.server.seed.getAsJsonObject("upm").getAsJsonObject("app");
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    private Dialog versionDialog(Activity login) throws Exception {
        // Polls until the newest dialog is the version dialog, because the check answers
        // asynchronously after the login screen opens.
        until(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionOffersUpdateForcedOneHidesCloseSameVersionIsCurrent() throws Exception {
        Activity login = follow(launch());
        Dialog dialog = versionDialog(login);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());
        dialog.findViewById(R.id.confirm_btn).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(TestEnv.server.baseUrl() + "/appstore/ga-mobile.apk", open.getDataString());
        dialog.findViewById(R.id.confirm_exit).performClick();
        assertTrue(login.isFinishing());

        // Setting minVersionCode turns the next check into a forced update, and the dialog shows
        // this by hiding its close icon.
        app.addProperty("minVersionCode", "5");
        // Clears the dialog history so that versionDialog waits for the new dialog instead of
        // returning the one from the first launch.
        ShadowDialog.reset();
        dialog = versionDialog(follow(launch()));
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());

        // With VersionCode set to "1", a manual check (argument true) finds no update and reports
        // the current version through a toast.
        app.addProperty("VersionCode", "1");
        new AppVersionPresenter((AppVersionView) login).checkNewVersionFromXmobile(true);
        until(() -> "当前是最新版本".equals(toast()));
    }
}
