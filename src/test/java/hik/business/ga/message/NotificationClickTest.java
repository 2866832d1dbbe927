/*
 * Covers the push SDK path and the screen that handles notification clicks. One test signs in over
 * the SDK socket, sends a smart alarm, and follows its notification to the SmartMsgActivity
 * detail. The other starts ReceivePushActivity with a push body directly and checks which detail
 * page each componentId opens, or the toast for a vehicle plugin that is not downloaded. The rule
 * and tearDown together reset the environment and the SDK's singleton socket between tests.
 */
package hik.business.ga.message;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import hik.business.ga.TestEnv;
import hik.business.ga.message.home.view.ReceivePushActivity;
import hik.business.ga.message.push.PushPresenter;
import hik.business.ga.video.msg.detail.DeviceMsgActivity;
import hik.business.ga.video.msg.detail.SmartMsgActivity;
import hik.common.ga.message.push.protocol.MessagePushManager;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;

import com.dalsabex.mobile.face.alarm.view.activity.AlarmDetailActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.server.MessageRoutes;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.next;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static hik.business.ga.message.MessageEnv.push;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A push through the maker's push SDK, and notification clicks opening the details. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickTest {

    @Rule
    public final TestRule server = MessageEnv.SERVER;

    @After
    public void tearDown() throws Exception {
        // Reads the SDK singleton's private socket field. If a socket is open, it stops it and
        // clears the field, so the next test does not inherit a live connection.
        Field socket = TestEnv.field(HiMessagePushManager.class, "socket");
        MessagePushManager open = (MessagePushManager) socket.get(HiMessagePushManager.getInstance());
        if (open != null) {
            open.stopConnect();
            socket.set(HiMessagePushManager.getInstance(), null);
        }
        TestEnv.stop();
    }

    /** Starts the click activity with a push body and follows it to the page it opens. */
    static Intent click(String body) throws Exception {
        // Shows the click-handling activity with the body, follows it to the activity it starts,
        // and returns the intent that activity starts in turn, which is the detail page.
        Activity receive = TestEnv.show(new Intent(app(), ReceivePushActivity.class).putExtra("body", body));
        return next(TestEnv.follow(receive));
    }

    @Test
    public void aPushThroughTheSdkIsANotificationThatOpensItsDetail() throws Exception {
        TestEnv.login("admin", "Police@2024");
        MessageRoutes mps = MessageEnv.mps();
        // The first sign-in, at /mps/websocket, must complete before setPushUrl2 is called, so the
        // push below goes over the SDK's connection.
        PushPresenter.getInstance().setPushUrl();
        until(() -> mps.signedIn("/mps/websocket"));
        PushPresenter.getInstance().setPushUrl2();
        int seq = mps.push(push("ianalysis_dac", "s1", "区域入侵", "inputSourceName", "市局大门"));
        until(() -> mps.receipts.contains(seq));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the push's sequence number as its id, so the test polls
        // on that id after the receipt arrives.
        until(() -> shadowOf(manager).getNotification(seq) != null);
        Notification notification = shadowOf(manager).getNotification(seq);
        assertEquals("区域入侵", shadowOf(notification).getContentTitle());

        // The notification's content intent is the ReceivePushActivity launch. Showing and
        // following it reaches SmartMsgActivity with the event id s1, so componentId ianalysis_dac
        // counts as a smart alarm.
        Intent receive = shadowOf(notification.contentIntent).getSavedIntent();
        Intent detail = next(TestEnv.follow(TestEnv.show(receive)));
        assertEquals(SmartMsgActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s1", detail.getStringExtra(SmartMsgActivity.Companion.getMESSAGE_ID()));
    }

    @Test
    public void clicksOpenTheDetailOfEachKind() throws Exception {
        // The template fills in eventId and componentId and always sets sourceUuid to fa1. The
        // face detail takes its id from sourceUuid, while the device and smart details take
        // eventId.
        String body = "{\"body\":{\"custom\":{\"eventId\":\"%s\",\"ext\":{\"componentId\":\"%s\",\"sourceUuid\":\"fa1\"}}}}";
        Intent face = click(String.format(body, "e1", "iface"));
        assertEquals(AlarmDetailActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("fa1", face.getStringExtra("faceAlarmMessageId"));
        Intent device = click(String.format(body, "d1", "device"));
        assertEquals(DeviceMsgActivity.class.getName(), device.getComponent().getClassName());
        assertEquals("d1", device.getStringExtra("message_id"));
        Intent smart = click(String.format(body, "s2", "ibehavior"));
        assertEquals("s2", smart.getStringExtra(SmartMsgActivity.Companion.getMESSAGE_ID()));

        // No login and no download happen in this test, so a vehicle push only shows the
        // not-downloaded toast instead of opening a page.
        Activity receive = TestEnv.show(new Intent(app(), ReceivePushActivity.class)
                .putExtra("body", String.format(body, "vm1", "ivehicle")));
        TestEnv.follow(receive);
        assertEquals(app().getString(R.string.ga_message_have_not_download), toast());
    }
}
