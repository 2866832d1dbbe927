/*
 * Tests the GetLocationInfo plug-in against Robolectric's shadow LocationManager, with both
 * location permissions granted in setUp. The plug-in answers one position request per call and
 * keeps its update listener registered until turnOffLocation. When GPS is disabled it refuses the
 * request, and getLocationPermission sends the user to the system location settings.
 */
package hik.business.ga.webapp;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import hik.business.ga.TestEnv;
import hik.business.ga.webapp.WebAppBridge.Reply;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.webapp.WebAppBridge.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest {

    private CordovaPlugin location;
    private ShadowLocationManager manager;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        location = WebAppBridge.plugin("GetLocationInfo");
        manager = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    @Test
    public void answersTheBestFixOnceAndStopsOnTurnOff() throws Exception {
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Even before any fix arrives the request is answered, with latitude 0.
        JSONObject none = new JSONObject(exec(location, "getLocationInfo").text());
        assertEquals(0.0, none.getDouble("latitude"), 0);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.66);
        fix.setLongitude(104.06);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        manager.simulateLocation(fix);
        // Idling the main looper lets the simulated fix reach the plug-in's listener before the
        // next request reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Reply reply = exec(location, "getLocationInfo");
        // Exactly one result is sent, so the callback isn't kept for later fixes.
        assertEquals(1, reply.results.size());
        JSONObject got = new JSONObject(reply.text());
        assertEquals(30.66, got.getDouble("latitude"), 1e-9);
        assertEquals(104.06, got.getDouble("longitude"), 1e-9);

        // The listener outlives the answered request and is removed only by turnOffLocation.
        assertFalse(manager.getLocationUpdateListeners().isEmpty());
        assertTrue(exec(location, "turnOffLocation").results.isEmpty());
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void refusesWhenGpsIsOffAndOpensTheLocationSettings() throws Exception {
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Reply off = exec(location, "getLocationInfo");
        assertFalse(off.ok());
        // With GPS off the reply is not OK and its message is 10.
        assertEquals("10", off.text());

        exec(location, "getLocationPermission");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
