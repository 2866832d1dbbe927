/*
 * Runs three login-screen scenarios against the test server, each reached through launch with the
 * privacy policy already marked accepted. The first: a wrong password brings up a verification
 * code, then the right password reaches home and stores the session data. The second: an account
 * the platform makes set a new password goes through ModifyPwdActivity, and the login then reruns
 * with that result. The third: logo taps and back presses.
 */
package hik.business.ga.login;

import android.app.Activity;
import android.content.Intent;

import hik.business.ga.TestEnv;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.entry.bean.MenuResponseBean;
import hik.business.ga.login.modify.ModifyPwdActivity;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.launch;
import static hik.business.ga.TestEnv.shown;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.type;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        SharePrefenceUtil.putValue(app(), "SP_PRIVACY_POLICY_ACCEPT", true);
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    @Test
    public void wrongPasswordAsksForCodeThenRightOneReachesTheHome() throws Exception {
        Activity login = follow(launch());
        type(login, R.id.username, "admin");
        // The button stays disabled until both username and password hold text.
        assertFalse(login.findViewById(R.id.log_in_button).isEnabled());
        type(login, R.id.password, "nope");
        assertTrue(login.findViewById(R.id.log_in_button).isEnabled());

        type(login, R.id.ip, "not a host");
        // The malformed address is rejected with a toast before any request, so the toast can be
        // checked without waiting.
        click(login, R.id.log_in_button);
        assertEquals(login.getString(R.string.address_invalid), toast());

        type(login, R.id.ip, TestEnv.server.baseUrl() + "/");
        click(login, R.id.log_in_button);
        // The wrong password reveals the code image and disables the button again until a code is
        // typed.
        until(() -> shown(login, R.id.verify_code_iv));
        assertEquals(login.getString(R.string.ga_login_pwd_wrong), toast());
        assertFalse(login.findViewById(R.id.log_in_button).isEnabled());

        type(login, R.id.verify_code, TestEnv.pendingCode("admin"));
        type(login, R.id.password, "Police@2024");
        click(login, R.id.log_in_button);
        TestEnv.home(login);
        assertTrue(login.isFinishing());
        assertEquals("admin", SharePrefenceUtil.getValue(app(), "CURR_USERNAME", ""));
        assertNotEquals("", SharePrefenceUtil.getValue(app(), "SP_LOGIN_INFO", ""));
        assertTrue(SharePrefenceUtil.getValue(app(), "SP_QUERY_MENU", "").contains("bmobile_realplay"));
        // The stored SP_RF value must split into exactly three dot-separated segments.
        assertEquals(3, SharePrefenceUtil.getValue(app(), "SP_RF", "").split("\\.").length);

        // the one-step login asks for the menu of the user it signed in
        List<?>[] menus = new List<?>[1];
        // This calls the model directly; the callback gets the menu list and runs off the test
        // thread, so until polls menus[0].
        LoginModel.getInstance().login("admin", "Police@2024", "SHA256", new BaseNetCallback<List<MenuResponseBean>>() {
            public void onStart(Disposable d) {
            }

            public void onSuccess(List<MenuResponseBean> data) {
                menus[0] = data;
            }

            public void onFail(String code, String msg) {
            }

            public void onFinish() {
            }
        });
        until(() -> menus[0] != null);
        assertFalse(menus[0].isEmpty());
    }

    @Test
    public void platformAsksForNewPasswordThenLoginRunsAgainWithIt() throws Exception {
        Activity login = follow(launch());
        type(login, R.id.username, "zhangwei");
        type(login, R.id.password, "Init@2024");
        click(login, R.id.log_in_button);
        // This account's sign-in is answered by opening ModifyPwdActivity without the old-password
        // field.
        Activity modify = follow(login);
        assertTrue(modify instanceof ModifyPwdActivity);
        assertFalse(shown(modify, R.id.old_pwd_et));
        type(modify, R.id.new_pwd_et, "Patrol#7391");
        type(modify, R.id.confirm_pwd_et, "Patrol#7391");
        click(modify, R.id.sure_btn);
        until(modify::isFinishing);

        // The modify screen's result intent is delivered by hand to the login's pending request,
        // after which the login reruns and must reach home.
        Intent result = shadowOf(modify).getResultIntent();
        shadowOf(login).receiveResult(shadowOf(login).peekNextStartedActivityForResult().intent,
                shadowOf(modify).getResultCode(), result);
        TestEnv.home(login);
    }

    @Test
    public void logoTapsToggleDebugModeAndTwoBacksLeave() throws Exception {
        Activity login = follow(launch());
        // Five logo taps must produce the debug-mode toast.
        for (int i = 0; i < 5; i++) {
            click(login, R.id.logoIv);
        }
        assertEquals(login.getString(R.string.ga_login_open_debug_mode), toast());
        // The first back press must leave the screen open and the second must finish it.
        login.onBackPressed();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
