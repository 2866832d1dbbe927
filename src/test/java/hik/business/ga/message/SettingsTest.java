/*
 * Opens message settings from the home drawer as admin (user u1001) and checks that each toggle
 * and the face threshold are stored under that user, while another user, u1003, keeps the
 * defaults: face alarms on, threshold 60. Turning off all notifications disables the per-kind
 * switches. Reopening the page builds a fresh view that reads the stored values back.
 */
package hik.business.ga.message;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import hik.business.ga.TestEnv;
import hik.business.ga.message.settings.SettingsFragment;
import hik.business.ga.message.utils.MessageSettingsUtil;
import hik.business.ga.portal.DrawerTest;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static hik.business.ga.TestEnv.byText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Message settings from the home drawer, kept per user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final TestRule server = MessageEnv.SERVER;

    @Test
    public void settingsAreKeptPerUserAndReadBack() throws Exception {
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        // Drawer item 1 opens the settings, which become the home's top fragment.
        DrawerTest.tap(home, 1);
        View page = ((SettingsFragment) home.getTopFragment()).getView();

        byText(page, "接收人脸报警").performClick();
        byText(page, "设备报警振动").performClick();
        ((SeekBar) page.findViewById(R.id.ga_message_settings_valve_bar)).setProgress(85);
        assertFalse(MessageSettingsUtil.isReceiveFaceMsgNotification("u1001"));
        assertFalse(MessageSettingsUtil.isDeviceMsgNotificationVibrate("u1001"));
        assertTrue(MessageSettingsUtil.isDeviceMsgNotificationSound("u1001"));
        assertEquals("85", MessageSettingsUtil.isReceiveFaceMsgNotificationValve("u1001"));
        assertTrue(MessageSettingsUtil.isReceiveFaceMsgNotification("u1003"));
        assertEquals("60", MessageSettingsUtil.isReceiveFaceMsgNotificationValve("u1003"));

        Switch all = (Switch) byText(page, "接收消息通知");
        // Turning off all notifications is stored and disables the per-kind switches such as
        // vehicle alarms, without changing their checked state.
        all.performClick();
        assertFalse(MessageSettingsUtil.isReceiveMsgNotification("u1001"));
        assertFalse(byText(page, "接收车辆报警").isEnabled());
        home.onBackPressed();
        DrawerTest.tap(home, 1);
        View again = ((SettingsFragment) home.getTopFragment()).getView();
        // Going back and reopening builds a new view, so the checked states below come from
        // storage and not from the old widgets.
        assertTrue(again != page);
        assertFalse(((Switch) byText(again, "接收人脸报警")).isChecked());
        assertTrue(((Switch) byText(again, "接收车辆报警")).isChecked());
    }
}
