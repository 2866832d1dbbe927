/*
 * Hosts the settings fragment from ILoginEntry in a bare fragmentation SupportActivity and drives
 * its pattern-lock switch for u1001, the user id the test server gives admin. Turning the switch
 * on takes the same pattern drawn twice. Turning it off opens NewConfirmPatternActivity for a
 * result, which the test must hand back to the host itself. The modify-password item must open
 * ModifyPwdActivity.
 */
package hik.business.ga.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.PatternLockUtils;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.core.view.NewConfirmPatternActivity;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.login.modify.ModifyPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.yokeyword.fragmentation.SupportActivity;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.draw;
import static hik.business.ga.TestEnv.follow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginSettingsTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        TestEnv.login("admin", "Police@2024");
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    @Test
    public void patternLockIsSetConfirmedSwitchedOffAndPasswordChangeOpens() throws Exception {
        SupportActivity home = Robolectric.buildActivity(SupportActivity.class).setup().get();
        FrameLayout container = new FrameLayout(home);
        // loadRootFragment needs a container with an id, so a fresh one is generated.
        container.setId(View.generateViewId());
        home.setContentView(container);
        ILoginEntry entry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        home.loadRootFragment(container.getId(), entry.getSettingsFragment());
        // Idling the main looper lets the fragment transaction commit, so findFragment returns the
        // fragment and its view exists.
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((android.support.v4.app.Fragment) home.findFragment(entry.getSettingsFragmentClass())).getView();

        Switch lock = page.findViewById(R.id.ga_login_pattern_switch);
        lock.performClick();
        // The first draw records cells 2, 4, 6 and 8, and the identical second draw confirms them;
        // only then is the switch checked and the pattern marked used.
        draw(page.findViewById(R.id.ga_login_pattern_locker), 2, 4, 6, 8);
        draw(page.findViewById(R.id.ga_login_pattern_locker), 2, 4, 6, 8);
        assertTrue(lock.isChecked());
        assertTrue(PatternLockUtils.isPatternUsed(app(), "u1001"));

        lock.performClick();
        // With a pattern set, unchecking does not clear it at once but opens the confirm screen,
        // and drawing the saved pattern there finishes it.
        Activity confirm = follow(home);
        assertTrue(confirm instanceof NewConfirmPatternActivity);
        draw(confirm.findViewById(R.id.patternLockerView), 2, 4, 6, 8);
        assertTrue(confirm.isFinishing());
        // Robolectric records the for-result request but doesn't deliver results, so the confirm
        // screen's result code is passed back by hand; only after that do the switch and the
        // stored flag go off.
        Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(request, shadowOf(confirm).getResultCode(), null);
        assertFalse(lock.isChecked());
        assertFalse(PatternLockUtils.isPatternUsed(app(), "u1001"));

        page.findViewById(R.id.ga_login_modify_pwd).performClick();
        assertTrue(follow(home) instanceof ModifyPwdActivity);
    }
}
