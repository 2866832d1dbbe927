/*
 * Drives the password-change screen against the test server. It checks the strength label as the
 * new password is typed and that a wrong old password only shows a toast. A correct change must
 * end the session and open the login screen. The next sign-in then tries the old password, which
 * fails and makes the server ask for a verification code; TestEnv.pendingCode reads that code back
 * before the retry with the new password succeeds.
 */
package hik.business.ga.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.core.view.LoginActivity;
import hik.business.ga.login.modify.ModifyPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.type;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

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
    public void changedPasswordLogsOutAndTheNextLoginNeedsIt() throws Exception {
        // The screen is opened directly on top of the session that setUp created with admin's
        // current password.
        Activity modify = TestEnv.show(new Intent(app(), ModifyPwdActivity.class));
        TextView level = modify.findViewById(R.id.tvPasswordLevel);
        type(modify, R.id.new_pwd_et, "abc");
        // The label must read the risk level for "abc" and the high level for "Patrol#7391";
        // retyping replaces the field's text, so each check sees only one value.
        assertEquals(modify.getString(R.string.ga_login_modify_pwd_risk), level.getText().toString());
        type(modify, R.id.new_pwd_et, "Patrol#7391");
        assertEquals(modify.getString(R.string.ga_login_modify_pwd_high), level.getText().toString());
        type(modify, R.id.confirm_pwd_et, "Patrol#7391");

        // The wrong old password keeps the screen open, and until polls until the wrong-password
        // toast appears.
        type(modify, R.id.old_pwd_et, "Guess@2024");
        click(modify, R.id.sure_btn);
        until(() -> modify.getString(R.string.ga_login_pwd_wrong).equals(toast()));

        type(modify, R.id.old_pwd_et, "Police@2024");
        click(modify, R.id.sure_btn);
        Activity login = follow(modify);
        assertTrue(login instanceof LoginActivity);
        // A default of "x" tells an absent key apart from one cleared to the empty string, so this
        // proves the token was blanked.
        assertEquals("", SharePrefenceUtil.getValue(app(), "SP_TOKEN", "x"));
        until(() -> modify.getString(R.string.ga_login_logout_success).equals(toast()));

        type(login, R.id.username, "admin");
        type(login, R.id.password, "Police@2024");
        // The captcha image is captured by reference before the click; the failed attempt with the
        // old password must replace it, which the identity check in until detects.
        Object image = TestEnv.codeImage(login);
        click(login, R.id.log_in_button);
        until(() -> TestEnv.codeImage(login) != image);
        type(login, R.id.verify_code, TestEnv.pendingCode("admin"));
        // The password field is retyped with the new password after the code is entered, so the
        // second click sends both together.
        type(login, R.id.password, "Patrol#7391");
        click(login, R.id.log_in_button);
        TestEnv.home(login);
    }
}
