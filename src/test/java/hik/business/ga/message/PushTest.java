/*
 * Tests the live push socket that the home screen opens after login. With the app in the
 * background, a device alarm becomes a notification that vibrates and opens the message centre.
 * The AI-off setting and the user's menus filter the other alarms, and MessagePush survives a
 * Parcel round trip. A second test puts an unreachable websocket service ahead of the real one and
 * checks that the push still signs in at the next address.
 */
package hik.business.ga.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Vibrator;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hik.business.ga.TestEnv;
import hik.business.ga.message.list.view.activity.MessageActivity;
import hik.business.ga.message.push.bean.MessagePush;
import hik.business.ga.message.utils.MessageSettingsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;

import standin.server.MessageRoutes;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.until;
import static hik.business.ga.message.MessageEnv.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live push socket the home starts: sign-in, filters, notification, receipts, address change. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final TestRule server = MessageEnv.SERVER;

    @Test
    public void pushesAreFilteredShownInTheBackgroundAndAcknowledged() throws Exception {
        // Grants admin only these three menus, which together with the settings below decides
        // which pushes may notify.
        TestEnv.menus("admin", "bmobile_realplay", "bmobile_facedet", "bmobile_message");
        // In the background, a push that passes the filters becomes a system notification instead
        // of an RxBus event.
        MessageEnv.foreground(false);
        TestEnv.login("admin", "Police@2024");
        MessageEnv.connected();
        // Turns off AI alarms for u1001, the id of admin in these tests, so the behaviour push is
        // filtered.
        MessageSettingsUtil.setValue("u1001", MessageSettingsUtil.AI, false);
        MessageRoutes mps = MessageEnv.mps();
        int behavior = mps.push(push("ibehavior", "s2", "徘徊", "inputSourceName", "市局大厅"));
        int vehicle = mps.push(push("ivehicle", "vm1", "涉案车辆", "eventOjectiveName", "浙A12345"));
        int lowFace = mps.push(push("iface", "e2", "王芳", "sourceUuid", "fa2", "similarity", "0.5", "eventOjectiveName", "王芳"));
        int device = mps.push(push("device", "d1", "视频丢失", "inputSourceName", "东城分局监控点1"));
        // Once the device receipt arrives, the vehicle push and the low-similarity face push are
        // acknowledged without notifying, while the filtered behaviour push has no receipt.
        until(() -> mps.receipts.contains(device));
        assertTrue(mps.receipts.containsAll(Arrays.asList(vehicle, lowFace)));
        assertFalse(mps.receipts.contains(behavior));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Of the four pushes, only the device alarm produces a notification, posted under id 0x10.
        // Its click opens the message centre with componentId device.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(0x10);
        assertEquals("设备报警：视频丢失", shadowOf(notification).getContentTitle());
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), click.getComponent().getClassName());
        assertEquals("device", click.getStringExtra("extra_com_id"));
        // Device alarms vibrate for 400 ms.
        assertEquals(400, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Parcel parcel = Parcel.obtain();
        // Writes a parsed push to a parcel and rewinds it before reading it back. Without
        // setDataPosition(0), CREATOR would read from the end of the parcel.
        new Gson().fromJson(push("device", "d1", "视频丢失").toString(), MessagePush.class).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("device", MessagePush.CREATOR.createFromParcel(parcel).ext.componentId);
    }

    @Test
    public void afterThreeFailuresThePushMovesToTheNextAddress() throws Exception {
        JsonObject dead = new JsonObject();
        // The entry mimics a seeded portal service record for the message service's websocket
        // port, but points at a port that has just been closed.
        for (String key : new String[]{"systemCode", "appCode"}) {
            dead.addProperty(key, "mps");
        }
        dead.addProperty("pid", "websocketPort");
        dead.addProperty("netprotocol", "ws");
        dead.addProperty("ip", "127.0.0.1");
        try (ServerSocket closed = new ServerSocket(0)) {
            dead.addProperty("port", String.valueOf(closed.getLocalPort()));
        }
        JsonObject portal = TestEnv.server.seed.getAsJsonObject("portal");
        JsonArray services = new JsonArray();
        services.add(dead);
        // The dead entry goes ahead of the seeded services, so the first connection attempts fail.
        // After three failures the push moves on and signs in at a /mps/ path on the real service.
        services.addAll(portal.getAsJsonArray("services"));
        portal.add("services", services);
        TestEnv.login("admin", "Police@2024");
        MessageEnv.connected();
        assertTrue(MessageEnv.mps().signedIn("/mps/"));
    }
}
