package hik.business.ga.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.PatternLockUtils;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.core.view.LoginActivity;
import hik.business.ga.login.core.view.NewConfirmPatternActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.draw;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.launch;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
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
        Activity unlock = follow(launch());
        assertTrue(unlock instanceof NewConfirmPatternActivity);
        draw(unlock.findViewById(R.id.patternLockerView), 0, 3, 6, 7);
        assertEquals(unlock.getString(R.string.ga_login_pattern_error, 4),
                ((TextView) unlock.findViewById(R.id.ga_login_msg)).getText().toString());
        draw(unlock.findViewById(R.id.patternLockerView), 0, 1, 2, 5);
        TestEnv.home(unlock);
        assertTrue(unlock.isFinishing());
        until(() -> SharePrefenceUtil.getValue(app(), "common.watermark.page", -1) == 1);

        unlock = follow(launch());
        for (int i = 0; i < 5; i++) {
            draw(unlock.findViewById(R.id.patternLockerView), 8, 7, 6, 3);
        }
        assertTrue(follow(unlock) instanceof LoginActivity);
    }

    @Test
    public void passwordDialogSignsInWithThePassword() throws Exception {
        Intent intent = new Intent(app(), NewConfirmPatternActivity.class).putExtra("from", "SettingLoginFragment");
        Activity unlock = TestEnv.show(intent);
        unlock.findViewById(R.id.to_password_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("wrong");
        dialog.findViewById(R.id.update_dialog_ok_btn).performClick();
        until(() -> dialog.findViewById(R.id.rlVerifyCode).isShown());
        assertEquals(unlock.getString(R.string.ga_login_pwd_wrong), toast());

        ((EditText) dialog.findViewById(R.id.edittext)).setText("Police@2024");
        ((EditText) dialog.findViewById(R.id.verify_code_et)).setText(TestEnv.pendingCode("admin"));
        dialog.findViewById(R.id.update_dialog_ok_btn).performClick();
        until(unlock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }
}
