/*
 * Drives the plate-scan flow under Robolectric. Each test grants the camera permission, signs in
 * and opens the scan screen from the home toolbar. It then either pushes synthetic NV21 preview
 * frames through the activity's own camera or types a plate by hand, and checks the result screen,
 * the toast text and which screens start. The shared scanner controller lets tearDown drive
 * whichever scan activity a test built down through its lifecycle before the environment stops.
 */
package hik.business.ga.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.Spinner;
import android.widget.TextView;

import hik.business.ga.TestEnv;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;
import hik.business.ga.scan.core.view.ScanActivity;
import hik.ga.common.hatom.framework.core.Hatom;
import hik.ga.common.hatom.framework.core.HatomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.shown;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.type;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plate scan from camera frames, manual entry, and the vehicle inquiry result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Nv21YuvImage.class)
public class ScanTest {

    /**
     * Set only by openScan, so it stays null in any test that never opens the scanner; tearDown
     * checks for that.
     */
    private ActivityController<ScanActivity> scanner;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        // The activity is paused, stopped and destroyed in lifecycle order, and this happens
        // before TestEnv.stop runs.
        if (scanner != null) {
            scanner.pause().stop().destroy();
        }
        TestEnv.stop();
    }

    /** Signs in and opens the scan screen from the home's scan icon. */
    private ScanActivity openScan() throws Exception {
        // The grant has to be in place before setup() below runs the activity's create and resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        click(home, hik.business.ga.portal.R.id.ga_portal_toolbar_scan);
        // TestEnv.next(home) supplies the intent the toolbar click started, and setup() takes the
        // activity through create, start and resume with it.
        scanner = Robolectric.buildActivity(ScanActivity.class, TestEnv.next(home)).setup();
        return scanner.get();
    }

    /** Feeds 640x480 NV21 preview frames carrying this plate (see the ScanLib stand-in) until a screen opens. */
    private static Activity scanPlate(ScanActivity scan, String plate) throws Exception {
        // 640*480*3/2 = 460800 bytes: a full 640x480 luma plane (307200 bytes) plus an interleaved
        // chroma plane a quarter that size twice over (153600 bytes), the NV21 layout.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Every byte starts at 128, so the only non-uniform content is the marker written over the
        // start of the luma plane.
        Arrays.fill(frame, (byte) 128);
        // The marker text carries the colour and the number, separated by a comma, exactly as the
        // tests pass it in.
        byte[] mark = ("PLATE[" + plate + "]").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(mark, 0, frame, 0, mark.length);
        // The private mCamera field is read by reflection because the frames must reach the same
        // Camera instance the activity set its preview callback on.
        Field field = ScanActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan);
        // The same frame is fed repeatedly, because recognition need not act on the first one; the
        // loop ends as soon as the scan activity has started another screen.
        until(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return shadowOf(scan).peekNextStartedActivity() != null;
        });
        // Returns the activity of the screen the scan started, which is the result page the tests
        // inspect.
        return follow(scan);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aFrameCarryingAPlateOpensItsResultWithTheDeployment() throws Exception {
        ScanActivity scan = openScan();
        // Only the number part after the comma is expected later in the result's plate field.
        Activity result = scanPlate(scan, "蓝色,浙A12345");
        assertTrue(shown(scan, R.id.ga_scan_plate_image));
        // The inquiry result arrives asynchronously, so the test waits for the alarm detail to
        // show before reading its texts.
        until(() -> shown(result, R.id.vehicle_result_alarm_detail));
        assertEquals(result.getString(R.string.ga_scan_deploy_vehicle), text(result, R.id.vehicle_result_tip));
        assertEquals("浙A12345", text(result, R.id.vehicle_result_edit));
        assertEquals("盗抢车辆布控", text(result, R.id.vehicle_result_alarm_name));
        assertEquals("黑名单布控", text(result, R.id.vehicle_result_alarm_type));
        assertEquals("被盗抢车辆", text(result, R.id.vehicle_result_alarm_reason));
    }

    @Test
    public void manualEntryRefusesAMalformedPlateQueriesAGoodOneAndTheResultOpensTheVehiclePlugin() throws Exception {
        ScanActivity scan = openScan();
        click(scan, R.id.ga_scan_manual_input);
        Activity manual = follow(scan);
        // This entry is one character shorter than the accepted one below; the query refuses it
        // with the vehicle error toast and starts nothing.
        type(manual, R.id.ga_scan_manual_plate, "浙B6789");
        click(manual, R.id.ga_scan_manual_query);
        assertEquals(manual.getString(R.string.ga_scan_pls_vehicle_error), toast());
        assertNull(shadowOf(manual).peekNextStartedActivity());

        ((Spinner) manual.findViewById(R.id.ga_scan_manual_color)).setSelection(1);
        // Typed with a lower-case letter; the plateNo asserted later is upper-case, so the query
        // upper-cases it before it is routed.
        type(manual, R.id.ga_scan_manual_plate, "浙b67890");
        click(manual, R.id.ga_scan_manual_query);
        Activity result = follow(manual);
        // This plate has no deployment, so the tip shows the not-deployed string and the alarm
        // detail stays hidden.
        until(() -> result.getString(R.string.ga_scan_not_deploy_vehicle).equals(text(result, R.id.vehicle_result_tip)));
        assertFalse(shown(result, R.id.vehicle_result_alarm_detail));

        click(result, R.id.vehicle_result_confirm);
        Intent web = shadowOf(result).getNextStartedActivity();
        assertEquals("vehicle", web.getStringExtra(HatomActivity.EXTRA_WEB_APP_NAME));
        // The route data is a Map kept in the start bundle of the web app Hatom opened, and its
        // plateNo is the normalised plate.
        assertEquals("浙B67890", ((Map<?, ?>) Hatom.webApp().getStartBundle().getSerializable("routeData")).get("plateNo"));
        click(result, R.id.vehicle_result_continue);
        // Continue finishes both the manual entry screen and the result screen.
        assertTrue(manual.isFinishing() && result.isFinishing());
    }

    @Test
    public void aServerErrorShowsItsMessageAndAMalformedPlateOpensNothing() throws Exception {
        // The server rejects this colour; its own message is toasted and the tip shows the
        // inquiry-failed string.
        Activity result = scanPlate(openScan(), "渐变绿色,浙A1234");
        until(() -> "车牌颜色不正确".equals(toast()));
        assertEquals(result.getString(R.string.ga_scan_inquiry_failed), text(result, R.id.vehicle_result_tip));
        // Confirm re-checks the plate on the result screen, so this six-character one only toasts
        // the error.
        click(result, R.id.vehicle_result_confirm);
        assertEquals(result.getString(R.string.ga_scan_pls_vehicle_error), toast());
        assertNull(shadowOf(result).peekNextStartedActivity());
    }
}
