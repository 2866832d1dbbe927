/*
 * A dynamic proxy implements the presenter's view and logs every call as its method name plus its
 * arguments. change clears that log, submits with the current password Police@2024, and returns
 * the first call, so each case asserts which rule fired first. Local rules answer synchronously.
 * Platform refusals arrive later, so those cases poll the log's size.
 */
package hik.business.ga.login;

import hik.business.ga.TestEnv;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.modify.ModifyPwdContact;
import hik.business.ga.login.modify.ModifyPwdPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;

/** ModifyPwdPresenter's local rules, in their order, and the platform's refusals it maps. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdPresenterTest {

    private final List<String> calls = new ArrayList<>();
    private ModifyPwdPresenter presenter;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        TestEnv.login("admin", "Police@2024");
        // The handler returns null for every method, which suits only void view methods; a call
        // with no arguments is logged as its bare name.
        ModifyPwdContact.View view = (ModifyPwdContact.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ModifyPwdContact.View.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        presenter = new ModifyPwdPresenter(view);
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    private String change(String newPwd, String confirm) {
        calls.clear();
        presenter.changePwd(2, "Police@2024", newPwd, confirm);
        // An empty result means the presenter made no view call synchronously, as when all local
        // checks pass and the request goes to the server.
        return calls.isEmpty() ? "" : calls.get(0);
    }

    @Test
    public void localRules() {
        assertEquals("showPwdFormatErrorTip", change("Ab1#xyz", "Ab1#xyz"));
        // Raising globalPwdStrength to 3 makes a letters-and-digits password fall below the
        // platform level; setting it back to 1 lets the later cases reach the other rules.
        LoginModel.getInstance().getLoginInfo().globalPwdStrength = 3;
        assertEquals("showPwdUnderPlatformLevelTip", change("Patrol7391x", "Patrol7391x"));
        LoginModel.getInstance().getLoginInfo().globalPwdStrength = 1;
        assertEquals("showPwdFormatErrorTip", change("patrol7391", "patrol7391"));
        assertEquals("showPwd3FormatsTip[密码不能包含3个及以上连续的字母或数字，如abc、321]",
                change("Patrol#123x", "Patrol#123x"));
        // The password contains the user id u1001, not the name admin, and that alone must trigger
        // the contains-username tip.
        assertEquals("showPwdContainsUserName", change("Xu1001#Pq9", "Xu1001#Pq9"));
        // The mismatch between the two entries is reported only after every content rule has
        // passed.
        assertEquals("showPwdNotSameTip", change("Patrol#7391", "Patrol#7392"));
    }

    @Test
    public void platformRefusals() throws Exception {
        // The new password equals the current one, so the local checks pass and the server's
        // refusal produces three view calls in this order.
        change("Police@2024", "Police@2024");
        until(() -> calls.size() == 3);
        assertEquals(Arrays.asList("showToast[" + R.string.ga_login_two_password_is_same + "]",
                "clearNewPassword", "showKeyboard"), calls);

        // The stored user id is changed to one the server doesn't know, so it answers
        // user-not-found.
        LoginModel.getInstance().getLoginInfo().userId = "u9999";
        change("Patrol#7391", "Patrol#7391");
        until(() -> calls.size() == 1);
        assertEquals("showToast[" + R.string.ga_login_user_not_found + "]", calls.get(0));
    }
}
