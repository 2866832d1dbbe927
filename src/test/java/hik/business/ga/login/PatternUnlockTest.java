/*
 * setUp signs in admin and then saves pattern 0,1,2,5 as used for u1001, so launch opens the
 * pattern screen instead of the password form. The first test has five wrong draws fall back to
 * the login screen. A new launch then counts again from the start and unlocks with the saved
 * pattern. UpmRoutes then reports which server-side tokens are still live across a refresh and a
 * logout. The second test drives the password dialog: unreachable server, wrong password, wrong
 * code, then success.
 */
package hik.business.ga.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import hik.business.ga.TestEnv;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.PatternLockUtils;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.core.view.LoginActivity;
import hik.business.ga.login.core.view.NewConfirmPatternActivity;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.portal.DrawerTest;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.server.UpmRoutes;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.draw;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.launch;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternUnlockTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        TestEnv.login("admin", "Police@2024");
        PatternLockUtils.savePattern(app(), "u1001", Arrays.asList(0, 1, 2, 5));
        PatternLockUtils.setPatternUsed(app(), "u1001", true);
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    @Test
    public void savedPatternSignsInAgainAndWrongOnesEndAtTheLoginScreen() throws Exception {
        Activity wrong = follow(launch());
        for (int i = 0; i < 5; i++) {
            // Five draws of 8,7,6,3 must exhaust the attempts and hand over to LoginActivity.
            draw(wrong.findViewById(R.id.patternLockerView), 8, 7, 6, 3);
        }
        assertTrue(follow(wrong) instanceof LoginActivity);

        Activity unlock = follow(launch());
        assertTrue(unlock instanceof NewConfirmPatternActivity);
        draw(unlock.findViewById(R.id.patternLockerView), 0, 3, 6, 7);
        // After the fallback, a single wrong draw on a new launch must show the error message
        // formatted with 4.
        assertEquals(unlock.getString(R.string.ga_login_pattern_error, 4),
                ((TextView) unlock.findViewById(R.id.ga_login_msg)).getText().toString());
        draw(unlock.findViewById(R.id.patternLockerView), 0, 1, 2, 5);
        PortalHomeActivity home = TestEnv.home(unlock);
        assertTrue(unlock.isFinishing());
        // The home screen stores common.watermark.page asynchronously, so the test waits for it to
        // become 1.
        until(() -> SharePrefenceUtil.getValue(app(), "common.watermark.page", -1) == 1);

        // The unlock's session is the one in use: a refresh replaces its token, logout ends it.
        UpmRoutes upm = TestEnv.server.routes(UpmRoutes.class);
        ILoginEntry entry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        String token = entry.getToken();
        // userIdOf maps a token to the user it was issued to and returns null once the server no
        // longer accepts it.
        assertEquals("u1001", upm.userIdOf(token));
        String[] fresh = new String[1];
        Thread refresh = new Thread(() -> fresh[0] = entry.refreshTokenSync());
        refresh.start();
        refresh.join();
        assertEquals("u1001", upm.userIdOf(fresh[0]));
        // The refresh must invalidate the old token while the new one stays bound to u1001.
        assertNull(upm.userIdOf(token));
        DrawerTest.tap(home, 5);
        // The drawer item at position 5 opens a confirm dialog whose OK button logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_ok_btn).performClick();
        assertTrue(follow(home) instanceof LoginActivity);
        // The fresh token is dropped on the server asynchronously, so this check waits rather than
        // asserting once the login screen appears.
        until(() -> upm.userIdOf(fresh[0]) == null);
    }

    @Test
    public void passwordDialogSignsInWithThePassword() throws Exception {
        // The screen is shown directly with from set to SettingLoginFragment, which gives it the
        // to_password_login entry.
        Intent intent = new Intent(app(), NewConfirmPatternActivity.class).putExtra("from", "SettingLoginFragment");
        Activity unlock = TestEnv.show(intent);
        unlock.findViewById(R.id.to_password_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String server = BaseServer.SERVER_IP;
        // SERVER_IP points at port 1 on loopback so the request fails with a toast starting with
        // the failure text; it is restored right after so the later attempts reach the test
        // server.
        BaseServer.SERVER_IP = "http://127.0.0.1:1";
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Police@2024");
        dialog.findViewById(R.id.update_dialog_ok_btn).performClick();
        until(() -> String.valueOf(toast()).startsWith(unlock.getString(R.string.ga_login_fail)));
        BaseServer.SERVER_IP = server;

        ((EditText) dialog.findViewById(R.id.edittext)).setText("wrong");
        dialog.findViewById(R.id.update_dialog_ok_btn).performClick();
        // The wrong password must reveal the code row in the dialog and show the wrong-password
        // toast.
        until(() -> dialog.findViewById(R.id.rlVerifyCode).isShown());
        assertEquals(unlock.getString(R.string.ga_login_pwd_wrong), toast());

        ((EditText) dialog.findViewById(R.id.edittext)).setText("Police@2024");
        ((EditText) dialog.findViewById(R.id.verify_code_et)).setText("x");
        // The right password with code "x" must be refused with the wrong-code toast.
        dialog.findViewById(R.id.update_dialog_ok_btn).performClick();
        until(() -> unlock.getString(R.string.ga_login_verify_code_wrong).equals(toast()));
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Police@2024");
        ((EditText) dialog.findViewById(R.id.verify_code_et)).setText(TestEnv.pendingCode("admin"));
        // The right password with the pending code must finish the screen with RESULT_OK.
        dialog.findViewById(R.id.update_dialog_ok_btn).performClick();
        until(unlock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }
}
