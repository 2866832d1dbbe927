/*
 * Drives the app launch through its first-run privacy policy screen with Robolectric. Rejecting
 * the policy closes the screen, and the next launch shows it again. Accepting it hands over to the
 * login screen, and every later launch skips the policy. Each test runs between TestEnv.start and
 * TestEnv.stop.
 */
package hik.business.ga.login;

import android.app.Activity;
import android.webkit.WebView;

import hik.business.ga.login.core.view.LoginActivity;
import hik.business.ga.login.core.view.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.launch;
import static hik.business.ga.TestEnv.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        hik.business.ga.TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        hik.business.ga.TestEnv.stop();
    }

    @Test
    public void firstStartShowsPolicyThenLoginAndLaterStartsGoStraightToLogin() throws Exception {
        // With the policy not yet accepted, the launch leads to the policy screen, which loads the
        // bundled policy page.
        Activity policy = follow(launch());
        assertTrue(policy instanceof PrivacyPolicyActivity);
        assertEquals("file:///android_asset/ga_login_privacy_policy.html",
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        // Rejecting only finishes the screen and stores no acceptance, so the second launch below
        // shows the policy again.
        click(policy, R.id.rejectBtn);
        assertTrue(policy.isFinishing());

        policy = follow(launch());
        assertTrue(policy instanceof PrivacyPolicyActivity);
        click(policy, R.id.acceptBtn);
        Activity login = follow(policy);
        assertTrue(login instanceof LoginActivity);
        assertTrue(policy.isFinishing());
        // The login screen must display every field of its form and the log-in button.
        for (int id : new int[]{R.id.username, R.id.password, R.id.ip, R.id.log_in_button}) {
            assertTrue(shown(login, id));
        }

        // Acceptance persists across launches, so a third launch goes straight to login.
        assertTrue(follow(launch()) instanceof LoginActivity);
    }
}
