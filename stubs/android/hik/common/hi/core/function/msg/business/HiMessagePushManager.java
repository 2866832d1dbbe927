/*
 * Stand-in for the maker's platform push SDK (hik.common.hi...HiMessagePushManager), which no
 * registry serves. open() connects to the attribute's pushUrl over the push socket
 * (MessagePushManager), signs in with the token inside the account's client token and the
 * component sets registered with HiCoreServerClient (the frames of the message module's
 * PushModel), acknowledges each push
 * and posts it as a notification whose click opens the attribute's miActivity with the push in the
 * "body" extra ({"body":{"custom":push}}), as the vendor channel would. The callback hears the
 * channel open (after sign-in) and close. Vendor keys and the alternate-connect flag are kept only.
 */
package hik.common.hi.core.function.msg.business;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hik.common.ga.message.push.callback.WsStatusListener;
import hik.common.ga.message.push.protocol.MessagePushManager;
import hik.common.hi.core.function.msg.callback.OnHiMessagePushManagerCallback;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

import okhttp3.Response;

public class HiMessagePushManager {

    private static final HiMessagePushManager INSTANCE = new HiMessagePushManager();

    private HiPushAttribute attribute;
    private boolean allowAlternateConnect;
    private volatile OnHiMessagePushManagerCallback callback;
    private MessagePushManager socket;
    private int seq;

    public static HiMessagePushManager getInstance() {
        return INSTANCE;
    }

    public void setAllowAlternateConnect(boolean allow) {
        allowAlternateConnect = allow;
    }

    public void setPushAttribute(HiPushAttribute attribute) {
        this.attribute = attribute;
    }

    public void setHiMessagePushManagerCallback(OnHiMessagePushManagerCallback callback) {
        this.callback = callback;
    }

    /** Opens the channel once; later calls while it is open do nothing. */
    public synchronized void open() {
        if (socket != null || attribute == null || TextUtils.isEmpty(attribute.getPushUrl())) {
            return;
        }
        final Context context = application();
        socket = new MessagePushManager.Builder(context).url(attribute.getPushUrl()).needReconnect(true).build();
        socket.setWsStatusListener(new WsStatusListener() {
            @Override
            public void onOpen(Response response) {
                HiCoreServerClient client = HiCoreServerClient.getInstance();
                JsonObject login = frame(1);
                login.addProperty("UserId", client.getAccountInfo() == null ? null : client.getAccountInfo().getUserIndexCode());
                JsonArray clients = new JsonArray();
                for (String component : client.getComponentSets()) {
                    clients.add(component);
                }
                login.add("Clients", clients);
                // The client token is a refresh token ("header.payload.sig"): the socket signs in
                // with the Token its payload carries.
                String rf = client.requestClientToken(false, true);
                login.addProperty("Token", rf == null ? null : new JsonParser().parse(new String(
                        Base64.decode(rf.split("\\.")[1], Base64.DEFAULT))).getAsJsonObject().get("Token").getAsString());
                send(login);
            }

            @Override
            public void onMessage(String text) {
                JsonObject frame = new JsonParser().parse(text).getAsJsonObject();
                int code = frame.get("Code").getAsInt();
                OnHiMessagePushManagerCallback cb = callback;
                if (code == 200 && cb != null) {
                    cb.messagePushOpen(attribute.getPushType());
                } else if (code == -1) {
                    JsonObject receipt = new JsonObject();
                    receipt.addProperty("Type", 2);
                    receipt.add("Seq", frame.get("Seq"));
                    send(receipt);
                    showNotification(context, frame.getAsJsonObject("Message"), frame.get("Seq").getAsInt());
                }
            }

            @Override
            public void onClosed(int code, String reason) {
                OnHiMessagePushManagerCallback cb = callback;
                if (cb != null) {
                    cb.messagePushClose();
                }
            }
        });
        socket.startConnect();
    }

    private synchronized JsonObject frame(int type) {
        JsonObject frame = new JsonObject();
        frame.addProperty("Type", type);
        frame.addProperty("Seq", ++seq);
        return frame;
    }

    private synchronized void send(JsonObject frame) {
        if (socket != null) {
            socket.sendMessage(frame.toString());
        }
    }

    private void showNotification(Context context, JsonObject message, int id) {
        JsonObject custom = new JsonObject();
        custom.add("custom", message);
        JsonObject body = new JsonObject();
        body.add("body", custom);
        Intent intent = new Intent().setClassName(context, attribute.getMiActivity())
                .putExtra("body", body.toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.has("eventName") ? message.get("eventName").getAsString() : "")
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    private static Context application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
