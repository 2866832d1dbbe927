/*
 * Keeps one app-wide connection to the message push service over a websocket, signs in as the
 * current user, filters incoming alarm messages and alerts the user with sound, vibration and a
 * system notification. connectMps fetches the list of service addresses and builds url from its
 * first entry, and startMessagePush connects with wsStatusListener attached. onOpen sends the
 * sign-in message, a Code 200 reply marks the session connected, and Code -1 push frames pass the
 * user's filters into handleMessage before a receipt is sent back. After three failures on one
 * address, onFailure moves on to the next address in the list. setPushUrl and setPushUrl2 are a
 * separate path: each looks up a websocket address in the service registry off the main thread and
 * passes it to the platform push manager.
 */
package hik.business.ga.message.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import hik.business.ga.common.R;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.bean.MenuTempConstants;
import hik.business.ga.common.rxbus.RxBus;
import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.JsonUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.login.entry.bean.MenuResponseBean;
import hik.business.ga.message.list.view.activity.MessageActivity;
import hik.business.ga.message.push.bean.MessagePush;
import hik.business.ga.message.push.bean.ReceiveMessage;
import hik.business.ga.message.utils.MessageSettingsUtil;
import hik.business.ga.portal.bean.MpsAddressInfo;
import hik.business.ga.portal.callback.SvrAddressCallback;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.common.ga.message.push.callback.WsStatusListener;
import hik.common.ga.message.push.protocol.MessagePushManager;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.core.function.msg.callback.OnHiMessagePushManagerCallback;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.hi.framework.manager.HiMenuManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Response;

import okio.ByteString;

/**
 * Lazily created singleton. The fields below are shared between the websocket callbacks,
 * connectMps and handleMessage, and release() clears the instance so the next getInstance builds a
 * new one.
 */
public class PushPresenter {
    private static volatile PushPresenter instance;
    /**
     * Minimum gap in milliseconds between two alerts. A message that arrives within 300 ms of the
     * last broadcast is still stored but raises no sound, vibration or notification. The same
     * value is passed to RxBus.send.
     */
    private static final long BROAD_INTERVAL = 300L;
    public static final int VIBRATOR_TIME = 400; // millis震动时间
    /**
     * Every notification is posted with this one id, so a new alarm replaces the one already in
     * the tray instead of adding another.
     */
    public static int MSG_NOTIFICATION_ID = 0x10;

    private static final String TAG = "PushPresenter";
    private String url;
    private MessagePushManager messagePushManager;
    /**
     * Incremented just before each sign-in message, so the first sign-in carries 101 and each
     * reconnect uses the next number.
     */
    private int seq = 100;
    /**
     * Set to true only by a Code 200 reply. onClosed and onFailure set it back to false.
     */
    private boolean connected;
    /**
     * Starts at 0, so the first message to reach the interval check always passes it.
     */
    private long lastBroadTime;
    /**
     * Counts failures on the current address only. onFailure resets it to 0 when it reaches
     * MAX_RECONTECT_COUNT.
     */
    private int reconnectCount = 0;
    private static final int MAX_RECONTECT_COUNT = 3;

    private final ILoginEntry loginEntry;
    private final IPortalEntry portalEntry;
    private PushModel pushModel;
    private final NotificationManager notificationManager;
    private Vibrator vibrator;
    private PowerManager.WakeLock wakeLock;

    /**
     * Filled by connectMps. onFailure reads it, so it has to be set before the first failure is
     * reported.
     */
    private List<MpsAddressInfo> mMpsAddressInfoList;
    private int position = 0; // 重连时地址的下表

    /**
     * Component ids this user may receive, built once from the menu list in the constructor.
     * handleMessage drops any push whose componentId is not in this set.
     */
    private Set<String> receiveMsgTypes;

    // 接收消息回调方法
    private WsStatusListener wsStatusListener = new WsStatusListener() {

        // Runs on every successful open, including reopens after a reconnect. It sends a fresh
        // sign-in with the user id, the token and the component set "bmobile", and the server's
        // reply arrives in onMessage.
        @Override
        public void onOpen(Response response) {
            EFLog.e(TAG, "连接成功" + url + "连接次数：" + reconnectCount);

            seq++;
            String message = JsonUtil.serialize(pushModel.getSendMessage(1, seq, loginEntry.getUserInfo().getUserId(), new String[]{"bmobile"}, loginEntry.getToken()));
            EFLog.e(TAG, "发送认证消息：" + message);
            // The manager may already have been set to null by onFailure, so the send is skipped
            // in that case.
            if (messagePushManager != null) {
                messagePushManager.sendMessage(message);
            }
        }

        @Override
        public void onMessage(String text) {
            try {
                ReceiveMessage receiveMessage = JsonUtil.deserialize(text, ReceiveMessage.class);
                if (receiveMessage.Code == -1) { // push 消息
                    EFLog.e(TAG, "收到消息：" + text);
                    // 判断是否需要接收PUSH
                    if (!MessageSettingsUtil.isReceiveMsgNotification(loginEntry.getUserInfo().getUserId())) {
                        return;
                    }

                    // 特殊处理几种消息类型
                    if (!MessageSettingsUtil.isReceiveFaceMsgNotification(loginEntry.getUserInfo().getUserId())) {
                        if ("iface".equals(receiveMessage.Message.ext.componentId)) {
                            EFLog.d(TAG, "收到消息,人脸报警，此处拦截：" + text);
                            return;
                        }
                    }
                    if (!MessageSettingsUtil.isReceiveCarMsgNotification(loginEntry.getUserInfo().getUserId())) {
                        if ("ivehicle".equals(receiveMessage.Message.ext.componentId)) {
                            return;
                        }
                    }
                    if (!MessageSettingsUtil.isReceiveDeviceMsgNotification(loginEntry.getUserInfo().getUserId())) {
                        if ("device".equals(receiveMessage.Message.ext.componentId)) {
                            return;
                        }
                    }
                    if (!MessageSettingsUtil.isReceiveAIMsgNotification(loginEntry.getUserInfo().getUserId())) {
                        if ("ianalysis_dac".equals(receiveMessage.Message.ext.componentId) || "ibehavior".equals(receiveMessage.Message.ext.componentId)) {
                            EFLog.d(TAG, "收到消息,智能分析，此处拦截：" + text);
                            return;
                        }
                    }

                    // The receipt below is still sent when handleMessage drops the message for its
                    // type or for the interval. It is skipped only by the filters above or by an
                    // exception.
                    handleMessage(receiveMessage.Message);

                    // 回执消息
                    String sendData = JsonUtil.serialize(pushModel.getConfirmMessage(receiveMessage.Seq));
                    EFLog.d(TAG, "答复消息：" + sendData);
                    if (messagePushManager != null) {
                        messagePushManager.sendMessage(sendData);
                    }
                } else if (receiveMessage.Code == 200) {
                    EFLog.d(TAG, "认证成功");
                    // Only after this reply does isConnected() report true. An open socket alone
                    // does not set it.
                    connected = true;
                } else {
                    EFLog.d(TAG, "认证失败：" + receiveMessage.Code + " " + receiveMessage.Describe);
                    // A refused sign-in stops the connection, and nothing in this class starts it
                    // again until connectMps or onFailure calls startMessagePush.
                    if (messagePushManager != null) {
                        messagePushManager.stopConnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Binary frames are ignored.
        @Override
        public void onMessage(ByteString bytes) {

        }

        @Override
        public void onReconnect() {
            EFLog.d(TAG, "正在重连");
        }

        @Override
        public void onClosing(int code, String reason) {
            EFLog.d(TAG, "连接正在关闭...");
        }

        @Override
        public void onClosed(int code, String reason) {
            EFLog.d(TAG, "连接关闭");
            connected = false;
        }

        // Failures one and two on an address only count up. On the third, the count resets,
        // position moves on, and the old manager is stopped and dropped so startMessagePush builds
        // a new one for the new url. For example, with three addresses, three failures on entry 0
        // switch to entry 1. Once position passes the end of the list, nothing is restarted.
        @Override
        public void onFailure(Throwable t, Response response) {
            reconnectCount++;
            EFLog.e(TAG, "连接失败: ex = " + (t == null ? "null" : t.getLocalizedMessage()) + " response = " + (response == null ? "null" : response.message()) + "连接url: " + url + "连接次数：" + reconnectCount);
            connected = false;
            if (reconnectCount == MAX_RECONTECT_COUNT) {
                reconnectCount = 0;
                position++;
                if (messagePushManager != null) {
                    messagePushManager.stopConnect();
                    messagePushManager = null;
                }
                if (mMpsAddressInfoList.size() > position) {
                    url = mMpsAddressInfoList.get(position).netprotocol + "://" + mMpsAddressInfoList.get(position).ip
                            + ":" + mMpsAddressInfoList.get(position).port + "/mps/";
                    startMessagePush();
                }

            }
        }
    };

    /**
     * Gets the login and portal entries and the system services. It creates a partial wake lock
     * for handleMessage and builds receiveMsgTypes from the menus. The menus are read only here,
     * so later menu changes need release() and a new getInstance.
     */
    private PushPresenter() {
        loginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        portalEntry = RouteManager.getInstance().getEntry(IPortalEntry.class);
        pushModel = PushModel.getInstance();
        notificationManager = (NotificationManager) AppUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        vibrator = (Vibrator) AppUtil.getContext().getSystemService(Service.VIBRATOR_SERVICE);
        PowerManager powerManager = (PowerManager) AppUtil.getContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "b-ga-message");

        initUsefulPlugin();
    }

    /**
     * Double-checked locking. The volatile instance field makes a fully built object visible to
     * other threads.
     */
    public static PushPresenter getInstance() {
        if (instance == null) {
            synchronized (PushPresenter.class) {
                if (instance == null) {
                    instance = new PushPresenter();
                }
            }
        }

        return instance;
    }

    /**
     * Looks up the registry on an io thread and emits a websocket url, which the main thread hands
     * to setPushType. When the service or its address list is missing, nothing is emitted, so
     * neither consumer runs.
     */
    public void setPushUrl() {
        Single<String> single = Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                HiService service = HiCoreServerClient.getInstance().queryService("mps", "mps");
                if (service == null || service.getServiceAddresses() == null || service.getServiceAddresses().isEmpty()) {
                    if (HiErrorManager.getLastError() != null) {
                        HiErrorManager.getLastError();
                    } else {
                        EFLog.e(TAG, "current not keepLive");
                    }
                } else {
                    String keys = "websocketPort";
                    String pushUrl = "";
                    List<HiServiceAddress> addresses = service.getServiceAddresses();
                    String netProtocol = BaseServer.SERVER_IP.startsWith(BaseServer.HTTPS) ? "https" : "http";
                    for (HiServiceAddress address : addresses) {


                        if (TextUtils.equals(keys, address.getKey()) && TextUtils.equals("enable", address.getState())
                                && TextUtils.equals(netProtocol, address.getNetProtocol())) {
                            pushUrl = String.format(Locale.getDefault(), "%s://%s:%d%s",
                                    address.getNetProtocol(),
                                    address.getIP(), Integer.valueOf(address.getPort()), "/mps/websocket");
                            EFLog.e("ip_protocol", pushUrl);
                            break;
                        }
                    }

                    // Fallback: if no address matches the protocol, the first enabled
                    // "websocketPort" address of any protocol is taken.
                    if (TextUtils.isEmpty(pushUrl)) {
                        for (HiServiceAddress address : addresses) {
                            if (TextUtils.equals(keys, address.getKey()) && TextUtils.equals("enable", address.getState())) {
                                pushUrl = String.format(Locale.getDefault(), "%s://%s:%d%s",
                                        address.getNetProtocol(),
                                        address.getIP(), Integer.valueOf(address.getPort()), "/mps/websocket");
                                EFLog.e("ip_null", pushUrl);
                                break;
                            }
                        }
                    }
                    // May emit an empty string when no address is enabled, and that empty url is
                    // still passed on to setPushType.
                    emitter.onSuccess(pushUrl);
                }
            }
        });
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        // subscribeOn keeps the blocking registry query off the main thread, and observeOn brings
        // the result back to it. The error consumer only logs.
        Disposable disposable = single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String pushUrl) throws Exception {
                        EFLog.e("PushPresenter", "getPushUrl");
                        handleMessagePush(pushUrl);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EFLog.e("PushPresenter", throwable.getMessage());
                    }
                });
        compositeDisposable.add(disposable);
    }


    private void handleMessagePush(String url) {
        setPushType(url);
    }


    /**
     * 设置推送类型
     *
     * @param url
     */

    public void setPushType(String url){
        // Fills the push attributes with the given url, a timeout of 240 and the device token
        // stored in shared preferences (empty when none is stored). The attributes are set before
        // open() so the manager starts with them. The component set "bmobile" is also registered
        // before open().
        HiPushAttribute attribute = new HiPushAttribute();
        attribute.setAppId("YOUR_PUSH_APP_ID");
        attribute.setPushUrl(url);
        //umeng
        attribute.setAppKey("YOUR_UMENG_APP_KEY");
        attribute.setSecretKey("YOUR_UMENG_SECRET_KEY");
        attribute.setTimeOut(240);
        //mipush
        attribute.setMipush(true);
        attribute.setMiActivity("hik.business.ga.message.home.view.ReceivePushActivity");
        // The default "" means a device with no stored token sends an empty token.
        attribute.setDeviceToken(SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_UMENG_DEVICE_TOKEN", ""));
        attribute.setPushType(HiPushType.UMENG);
        Log.e(TAG, "hiPushAttribute: appId:"+attribute.getAppId()+" AppKey:"+attribute.getAppKey()+
                "  TimeOut:"+attribute.getTimeOut()+" DeviceToken:"+attribute.getDeviceToken()+" PushType:"+attribute.getPushType()+" pushUrl:"+attribute.getPushUrl());
        HiMessagePushManager.getInstance().setAllowAlternateConnect(true);
        HiMessagePushManager.getInstance().setPushAttribute(attribute);
        HiMenuManager.getInstance().loadMenus();

        List<String> list = new ArrayList<>();
        list.add("bmobile");
        HiCoreServerClient.getInstance().registerComponentSets("bmobile", list);
        HiMessagePushManager.getInstance().open();
        // The callback only logs the open and close events.
        HiMessagePushManager.getInstance().setHiMessagePushManagerCallback(new OnHiMessagePushManagerCallback() {
            @Override
            public void messagePushOpen(HiPushType hiPushType) {
                Log.e(TAG,"打开成功：hiPushType：-------->  "+hiPushType);
                EFLog.e("PushTypeDialog", "message Push Open success ! Push Type is " + hiPushType.toString());
                Log.d(TAG, "messagePushOpen: ");
            }

            @Override
            public void messagePushClose() {
                EFLog.e("PushTypeDialog", "messagePush close");
                Log.e(TAG,"关闭：hiPushType：-------->  ");
            }
        });
    }

    /**
     * Same registry lookup and address choice as setPushUrl, except the url goes to
     * handleMessagePush2.
     */
    public void setPushUrl2() {
        Single<String> single = Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                HiService service = HiCoreServerClient.getInstance().queryService("mps", "mps");
                if (service == null || service.getServiceAddresses() == null || service.getServiceAddresses().isEmpty()) {
                    if (HiErrorManager.getLastError() != null) {
                        HiErrorManager.getLastError();
                    } else {
                        EFLog.e(TAG, "current not keepLive");
                    }
                } else {
                    String keys = "websocketPort";
                    String pushUrl = "";
                    List<HiServiceAddress> addresses = service.getServiceAddresses();
                    String netProtocol = BaseServer.SERVER_IP.startsWith(BaseServer.HTTPS) ? "https" : "http";
                    for (HiServiceAddress address : addresses) {
                        if (TextUtils.equals(keys, address.getKey()) && TextUtils.equals("enable", address.getState())
                                && TextUtils.equals(netProtocol, address.getNetProtocol())) {
                            pushUrl = String.format(Locale.getDefault(), "%s://%s:%d%s",
                                    address.getNetProtocol(),
                                    address.getIP(), Integer.valueOf(address.getPort()), "/mps/websocket");
                            EFLog.e("ip_protocol", pushUrl);
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(pushUrl)) {
                        for (HiServiceAddress address : addresses) {
                            if (TextUtils.equals(keys, address.getKey()) && TextUtils.equals("enable", address.getState())) {
                                pushUrl = String.format(Locale.getDefault(), "%s://%s:%d%s",
                                        address.getNetProtocol(),
                                        address.getIP(), Integer.valueOf(address.getPort()), "/mps/websocket");
                                EFLog.e("ip_null", pushUrl);
                                break;
                            }
                        }
                    }
                    emitter.onSuccess(pushUrl);
                }
            }
        });
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        Disposable disposable = single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String pushUrl) throws Exception {
                        EFLog.e("PushPresenter", "getPushUrl");
                        handleMessagePush2(pushUrl);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EFLog.e("PushPresenter", throwable.getMessage());
                    }
                });
        compositeDisposable.add(disposable);
    }

    private void handleMessagePush2(String url) {
        // Differs from setPushType in three ways: the app id is the package name, the timeout is
        // 300, and the manager is opened a second time from a new thread after the callback is
        // set.
        HiPushAttribute attribute = new HiPushAttribute();
        String packageName = AppUtil.getPackageName(AppUtil.getContext());
        attribute.setAppId(packageName);
        EFLog.e("appId", packageName);

        attribute.setAppKey("YOUR_UMENG_APP_KEY");
        EFLog.e("appKey", "YOUR_UMENG_APP_KEY");
        attribute.setSecretKey("YOUR_UMENG_SECRET_KEY");

        attribute.setPushUrl(url);
        EFLog.e("pushUrl",url);

        attribute.setDeviceToken(SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_UMENG_DEVICE_TOKEN", ""));
        EFLog.e("deviceToken", SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_UMENG_DEVICE_TOKEN", ""));

        attribute.setMipush(true);
        attribute.setMiActivity("hik.business.ga.message.home.view.ReceivePushActivity");
        attribute.setPushType(HiPushType.UMENG);
        attribute.setTimeOut(300);
        HiMessagePushManager.getInstance().setAllowAlternateConnect(true);
        HiMessagePushManager.getInstance().setPushAttribute(attribute);
        HiMenuManager.getInstance().loadMenus();
        Log.d(TAG, "handleMessagePush: ");
        List<String> list = new ArrayList<>();
        list.add("bmobile");
        HiCoreServerClient.getInstance().registerComponentSets("bmobile", list);
        HiMessagePushManager.getInstance().open();
        HiMessagePushManager.getInstance().setHiMessagePushManagerCallback(new OnHiMessagePushManagerCallback() {
            @Override
            public void messagePushOpen(HiPushType hiPushType) {
                EFLog.e("PushPresenter", "message Push Open success ! Push Type is " + hiPushType.toString());
            }

            @Override
            public void messagePushClose() {
                EFLog.e(TAG, "messagePush close");
            }
        });
        HiMessagePushManager.getInstance();
        // This second open() runs on its own thread, so the log line after it can run before or
        // after that call returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HiMessagePushManager.getInstance().open();
                EFLog.e("service-open");
            }
        }).start();
        EFLog.e("open","success");


    }

    /**
     * Maps menu codes to component ids. For example, a user with the realplay and vehicle menus
     * gets {device, ianalysis_dac, ibehavior, ivehicle}. The HashSet merges repeats, and with no
     * matching menus the set stays empty and every push is dropped.
     */
    private void initUsefulPlugin() {
        List<MenuResponseBean> menus = loginEntry.getMenu();
        receiveMsgTypes = new HashSet<>();
        for (MenuResponseBean menu : menus) {
            if (MenuTempConstants.MENU_REALPLAY_CODE.equals(menu.menuCode) || MenuTempConstants.MENU_PLAYBACK_CODE.equals(menu.menuCode)) {
                receiveMsgTypes.add("device");
                receiveMsgTypes.add("ianalysis_dac");
                receiveMsgTypes.add("ibehavior");
            } else if (MenuTempConstants.MENU_FACEDET_CODE.equals(menu.menuCode)
                    || MenuTempConstants.MENU_FACECOM_CODE.equals(menu.menuCode)
                    || MenuTempConstants.MENU_FACESEA_CODE.equals(menu.menuCode)) {
                receiveMsgTypes.add("iface");
            } else if (MenuTempConstants.MENU_VEHICLE_CODE.equals(menu.menuCode)) {
                receiveMsgTypes.add("ivehicle");
            }
        }
    }

    // 启动消息推送
    public void connectMps() {
        // Asks the portal for the "websocketPort" addresses of the mps service and connects to
        // entry 0. onError only logs, so no connection is tried in that case.
        portalEntry.getSvrAddressFromBic("mps", "mps", "websocketPort", new SvrAddressCallback() {
            @Override
            public void onSuccess(List<MpsAddressInfo> mpsAddressInfos) {
                mMpsAddressInfoList = mpsAddressInfos;

                // With an empty list, url keeps its previous value and startMessagePush is still
                // called.
                if (mMpsAddressInfoList.size() > 0) {
                    url = mMpsAddressInfoList.get(0).netprotocol + "://" + mMpsAddressInfoList.get(0).ip +
                            ":" + mMpsAddressInfoList.get(0).port + "/mps/";
                }

                EFLog.d(TAG, "mps地址：" + url);

                startMessagePush();
            }

            @Override
            public void onError(String errorCode, String msg) {
                EFLog.d(TAG, errorCode + " : " + msg);
            }
        });
    }

    /**
     * An existing manager is reused with the url it was built with. A new url only takes effect
     * after onFailure has set the manager to null. The listener is attached again before each
     * connect.
     */
    private void startMessagePush() {
        if (messagePushManager == null) {
            messagePushManager = new MessagePushManager.Builder(AppUtil.getContext())
                    .url(url)
                    .needReconnect(true)
                    .build();
        }
        messagePushManager.setWsStatusListener(wsStatusListener);
        messagePushManager.startConnect();
    }

    public void closeConnectMps() {
        // Stops the connection but keeps the manager, so a later startMessagePush reconnects it
        // with its original url.
        if (messagePushManager != null) {
            messagePushManager.stopConnect();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * synchronized so that the read and update of lastBroadTime cannot interleave between calls.
     * Messages with no ext, no componentId or a componentId outside receiveMsgTypes are dropped.
     * Accepted ones are stored through putMessage even when the interval check below then skips
     * the alert.
     */
    private synchronized void handleMessage(MessagePush messagePush) {
        if (messagePush == null) {
            return;
        }

        if (messagePush.ext == null || TextUtils.isEmpty(messagePush.ext.componentId)) {
            return;
        }

        if (receiveMsgTypes.contains(messagePush.ext.componentId)) {
            pushModel.putMessage(messagePush.ext.componentId, messagePush);
        } else {
            return;
        }

        long current = System.currentTimeMillis();
        EFLog.d(TAG, "time - lastBroadTime = " + (current - lastBroadTime));
        // Example: with lastBroadTime 1000 and current 1200 the gap is 200, which is not above
        // 300, so the message is only stored. At current 1400 it is alerted.
        if (current - lastBroadTime > BROAD_INTERVAL) {
            // Starts from the global sound and vibrate settings. Each category switch below can
            // only turn them off, never on.
            boolean enableSound = MessageSettingsUtil.isMsgNotificationSound(loginEntry.getUserInfo().getUserId());
            boolean enableVibrator = MessageSettingsUtil.isMsgNotificationVibrate(loginEntry.getUserInfo().getUserId());

            if ("iface".equals(messagePush.ext.componentId)) {
                // 先判断相似度是不是在阈值之上
                if (Double.parseDouble(messagePush.ext.similarity) * 100 < Double.parseDouble(MessageSettingsUtil.isReceiveFaceMsgNotificationValve(loginEntry.getUserInfo().getUserId()))) {
                    EFLog.d(TAG, "收到消息,人脸报警，小于设置的阈值，此处拦截：" + messagePush.ext.similarity);
                    return;
                }

                if (!MessageSettingsUtil.isFaceMsgNotificationSound(loginEntry.getUserInfo().getUserId())) {
                    enableSound = false;
                }
                if (!MessageSettingsUtil.isFaceMsgNotificationVibrate(loginEntry.getUserInfo().getUserId())) {
                    enableVibrator = false;
                }
            }
            if ("ivehicle".equals(messagePush.ext.componentId)) {
                if (!MessageSettingsUtil.isCarMsgNotificationSound(loginEntry.getUserInfo().getUserId())) {
                    enableSound = false;
                }
                if (!MessageSettingsUtil.isCarMsgNotificationVibrate(loginEntry.getUserInfo().getUserId())) {
                    enableVibrator = false;
                }
            }
            if ("device".equals(messagePush.ext.componentId)) {
                if (!MessageSettingsUtil.isDeviceMsgNotificationSound(loginEntry.getUserInfo().getUserId())) {
                    enableSound = false;
                }
                if (!MessageSettingsUtil.isDeviceMsgNotificationVibrate(loginEntry.getUserInfo().getUserId())) {
                    enableVibrator = false;
                }
            }



            if ("ianalysis_dac".equals(messagePush.ext.componentId) || "ibehavior".equals(messagePush.ext.componentId)) {
                if (!MessageSettingsUtil.isAIMsgNotificationSound(loginEntry.getUserInfo().getUserId())) {
                    enableSound = false;
                    EFLog.e(TAG, "收到消息,关闭智能分析消息声音：" + messagePush.toString());
                }
                if (!MessageSettingsUtil.isAIMsgNotificationVibrate(loginEntry.getUserInfo().getUserId())) {
                    enableVibrator = false;
                    EFLog.e(TAG, "收到消息,关闭智能分析消息震动：" + messagePush.toString());
                }
            }

            // Passes the application's own process name, so isTop means that process is in the
            // foreground.
            boolean isTop = isTopActivity(AppUtil.getContext().getApplicationInfo().processName);

            // The 3000 ms timeout keeps the CPU awake while the sound, vibration and notification
            // run. The lock is released on both branches below.
            wakeLock.acquire(3000);

            showSoundAndVibrator(enableSound, enableVibrator);

            EFLog.d(TAG, "isForeGround " + isTop);
            // When the app is in the foreground, no notification is built. The short-circuit means
            // showNotification runs only in the background. lastBroadTime moves only when the
            // message is broadcast.
            if (isTop || showNotification(messagePush)) {
                RxBus.get().send(messagePush, BROAD_INTERVAL);
                lastBroadTime = current;
                wakeLock.release();
            } else {
                wakeLock.release();
                EFLog.d(TAG, "return ");
                return;
            }
        }
    }

    /**
     * Picks the large icon and title by componentId and formats the title from a string resource
     * with eventName. ianalysis_dac and ibehavior share the device icon. Any other component
     * returns false without posting a notification.
     */
    @SuppressLint("StringFormatInvalid")
    private boolean showNotification(MessagePush messagePush) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppUtil.getContext());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        if ("iface".equals(messagePush.ext.componentId)) {
            builder.setLargeIcon(BitmapFactory.decodeResource(AppUtil.getContext().getResources(), hik.business.ga.message.R.drawable.ga_message_ic_default_face));
            builder.setContentTitle(String.format(AppUtil.getContext().getString(hik.business.ga.message.R.string.ga_message_notification_type_face), messagePush.eventName));
        } else if ("ivehicle".equals(messagePush.ext.componentId)) {
            builder.setLargeIcon(BitmapFactory.decodeResource(AppUtil.getContext().getResources(), hik.business.ga.message.R.drawable.ga_message_ic_default_vehicle));
            builder.setContentTitle(String.format(AppUtil.getContext().getString(hik.business.ga.message.R.string.ga_message_notification_type_vehicle), messagePush.eventName));
        } else if ("device".equals(messagePush.ext.componentId)) {
            builder.setLargeIcon(BitmapFactory.decodeResource(AppUtil.getContext().getResources(), hik.business.ga.message.R.drawable.ga_message_ic_default_device));
            builder.setContentTitle(String.format(AppUtil.getContext().getString(hik.business.ga.message.R.string.ga_message_notification_type_device), messagePush.eventName));
        } else if ("ianalysis_dac".equals(messagePush.ext.componentId) || "ibehavior".equals(messagePush.ext.componentId)) {
            builder.setLargeIcon(BitmapFactory.decodeResource(AppUtil.getContext().getResources(), hik.business.ga.message.R.drawable.ga_message_ic_default_device));
            builder.setContentTitle(String.format(AppUtil.getContext().getString(hik.business.ga.message.R.string.ga_message_notification_type_smart), messagePush.eventName));
        } else {
            return false;
        }

        Intent intent = new Intent(AppUtil.getContext(), MessageActivity.class);
        intent.putExtra("extra_com_id", messagePush.ext.componentId);
        intent.putExtra("load_warring_message", "load_warring_message");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping opens MessageActivity for the latest message's component.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppUtil.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Green LED, 1 s on and 1 s off. Assigning flags replaces the builder's flags with
        // auto-cancel and show-lights.
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.flags = Notification.FLAG_AUTO_CANCEL |
                Notification.FLAG_SHOW_LIGHTS;

        notificationManager.notify(MSG_NOTIFICATION_ID, notification);

        return true;
    }

    /**
     * Creates a new MediaPlayer for each sound, and vibration lasts VIBRATOR_TIME, which is 400
     * ms.
     */
    protected void showSoundAndVibrator(boolean isVoice, boolean isVibrate) {
        if (isVoice) {
            MediaPlayer mp = MediaPlayer.create(AppUtil.getContext(), hik.business.ga.message.R.raw.ga_message_push_sound);
            mp.start();
        }
        if (isVibrate) {
            vibrator.vibrate(VIBRATOR_TIME);
        }
    }

    /**
     * Returns true only if a running process with IMPORTANCE_FOREGROUND has exactly the given
     * name. A missing ActivityManager or an empty process list counts as background.
     */
    private boolean isTopActivity(String pkgName) {
        ActivityManager mActivityManager = (ActivityManager) AppUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = mActivityManager.getRunningAppProcesses();
        if (runningAppProcessInfos == null || runningAppProcessInfos.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfos) {
            EFLog.d(TAG, "importance: " + Integer.toString(appProcess.importance) + " processName: " + appProcess.processName);
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only drops references: the connection is not stopped here, and the next getInstance builds a
     * new presenter that reads the menus again.
     */
    public void release() {
        messagePushManager = null;
        instance = null;
    }

}
