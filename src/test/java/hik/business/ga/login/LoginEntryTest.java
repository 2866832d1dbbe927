/*
 * Exercises ILoginEntry, obtained from RouteManager, as the session facade other modules use: its
 * getters against the stored token and server data, synchronous and asynchronous refresh, the
 * refresh-broadcast receiver, logout, and the token-error receiver. The steps share the one-slot
 * result holder and must run in this order. The first token is compared with every refreshed one,
 * and the token that was live before logout is put back later to provoke a 401.
 */
package hik.business.ga.login;

import android.app.Activity;
import android.content.Intent;

import hik.business.ga.TestEnv;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.core.bean.UserInfosResponseBean;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.core.view.LoginActivity;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.login.entry.callback.LogoutCallback;
import hik.business.ga.login.entry.callback.RefreshCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.disposables.Disposable;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest {

    /**
     * This one-element array lets lambdas and callbacks write a value that the test thread then
     * polls with until; each step overwrites the previous value.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        TestEnv.login("admin", "Police@2024");
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /**
     * Polls until the host has started an activity, then requires LoginActivity with ext_relogin
     * equal to type; the default of 0 makes a missing extra fail for types 1 and 2. Logout expects
     * 2 and the token error expects 1.
     */
    private Intent relogin(Activity home, int type) throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(type, next[0].getIntExtra("ext_relogin", 0));
        return next[0];
    }

    @Test
    public void entryHandsOutTheSessionRefreshesItAndLogsOut() throws Exception {
        ILoginEntry entry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        String token = entry.getToken();
        assertEquals(SharePrefenceUtil.getValue(app(), "SP_TOKEN", ""), token);
        assertEquals("admin", entry.getUserInfo().getUserName());
        // These expected values, domain "1" and ten menu entries, come from the test server's data
        // for admin.
        assertEquals("1", entry.getDomainId());
        assertEquals(10, entry.getMenu().size());
        assertTrue(entry.getTokenExpireTime() > System.currentTimeMillis());

        // The synchronous refresh runs on its own thread and is joined, so result[0] holds its
        // token before the comparison.
        Thread refresh = new Thread(() -> result[0] = entry.refreshTokenSync());
        refresh.start();
        refresh.join();
        assertNotEquals(token, result[0]);
        entry.refreshTokenAsync(new RefreshCallback() {
            @Override
            public void success(String fresh) {
                result[0] = fresh;
            }

            @Override
            public void failure(String msg) {
            }
        });
        // The synchronous refresh's token is kept, so the wait ends only when the asynchronous
        // callback delivers a different one.
        String first = result[0];
        until(() -> !first.equals(result[0]));

        // A bare activity is enough to give the receivers a context to register on and to record
        // which activities get started.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        entry.registerTokenRefreshReceiver(home);
        home.sendBroadcast(new Intent("hik.business.ga.token.refresh"));
        // The default is the old token, so a missing key counts as "not yet refreshed" and the
        // wait ends only once the broadcast has stored a new one.
        until(() -> !token.equals(SharePrefenceUtil.getValue(app(), "SP_TOKEN", token)));
        entry.unregisterTokenRefreshReceiver(home);
        // The token is captured before logout so it can be reinstalled below to make the server
        // refuse a request.
        String live = entry.getToken();
        entry.logout(home, new LogoutCallback() {
            @Override
            public void success() {
                result[0] = "logged out";
            }

            @Override
            public void failure(String msg) {
            }
        });
        relogin(home, 2);
        until(() -> "logged out".equals(result[0]));
        assertEquals("", SharePrefenceUtil.getValue(app(), "SP_TOKEN", "x"));

        entry.registerTokenErrorReceiver(home);
        // The logged-out token is reinstalled in the model, so the userInfo request is refused
        // with code 401. The registered error receiver must then clear SP_TOKEN and start the
        // login screen with type 1.
        LoginModel.getInstance().updateToken(live);
        LoginModel.getInstance().userInfo("u1001", new BaseNetCallback<UserInfosResponseBean>() {
            public void onStart(Disposable d) {
            }

            public void onSuccess(UserInfosResponseBean data) {
            }

            public void onFail(String code, String msg) {
                result[0] = code;
            }

            public void onFinish() {
            }
        });
        relogin(home, 1);
        until(() -> "401".equals(result[0]));
        assertEquals("", SharePrefenceUtil.getValue(app(), "SP_TOKEN", "x"));
        entry.unregisterTokenErrorReceiver(home);
    }
}
