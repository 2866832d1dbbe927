/*
 * Walks the login screen through the platform's refusals for one account, with state carried from
 * one attempt to the next. After a first wrong password a code is required; a wrong code is
 * reported on its own; and further wrong passwords lock the account, so even the right password is
 * refused. Privacy acceptance is stored before launch, and follow returns the login screen that
 * the launch opens.
 */
package hik.business.ga.login;

import android.app.Activity;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.SharePrefenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.launch;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.type;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The platform's answers to a failed sign-in, as the login screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorCodesTest {

    private Activity login;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        SharePrefenceUtil.putValue(TestEnv.app(), "SP_PRIVACY_POLICY_ACCEPT", true);
        login = follow(launch());
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /**
     * Types the credentials, types a code only when one is given, clears earlier toasts so a stale
     * one can't match, and waits for the expected message. An expected value of 0 means the
     * unknown-user case, which is matched against literal text instead of a string resource. A
     * wrong password or wrong code must also replace the captcha image.
     */
    private void attempt(String user, String password, String code, int expected) throws Exception {
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        if (code != null) {
            type(login, R.id.verify_code, code);
        }
        ShadowToast.reset();
        Object image = TestEnv.codeImage(login);
        click(login, R.id.log_in_button);
        String text = expected == 0 ? "用户不存在" : login.getString(expected);
        until(() -> text.equals(toast()));
        if (expected == R.string.ga_login_pwd_wrong || expected == R.string.ga_login_verify_code_wrong) {
            until(() -> TestEnv.codeImage(login) != image);
        }
    }

    private String code() {
        return TestEnv.pendingCode("admin");
    }

    @Test
    public void wrongCodeWrongPasswordLockAndUnknownUser() throws Exception {
        attempt("nobody", "x", null, 0);
        attempt("admin", "bad1", null, R.string.ga_login_pwd_wrong);
        // The chosen code always differs from the pending one: "1111" if the pending code is
        // "0000", otherwise "0000".
        attempt("admin", "bad2", "0000".equals(code()) ? "1111" : "0000", R.string.ga_login_verify_code_wrong);
        attempt("admin", "bad2", code(), R.string.ga_login_pwd_wrong);
        attempt("admin", "bad3", code(), R.string.ga_login_user_ip_is_locked);
        // While locked, the right password is refused too, and no screen is ever started from the
        // login activity.
        attempt("admin", "Police@2024", null, R.string.ga_login_user_ip_is_locked);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
