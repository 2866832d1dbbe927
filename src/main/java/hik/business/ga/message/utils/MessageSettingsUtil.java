/*
 * Stores per-user notification settings in shared preferences, under keys built from the user id
 * and a setting name. Switches are booleans read with a default of true, so a setting that was
 * never written counts as on. The face threshold is a string with a default of "60". The typed
 * getters are thin wrappers that each pass one name constant to isOn.
 */
package hik.business.ga.message.utils;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;

/**
 * 描述：每个用户的消息设置：是否接收（全部、人脸、车辆、设备、智能分析），声音与振动（全部及每类），
 * 人脸报警的相似度阈值（百分数，低于它的人脸报警不提醒）。开关默认打开
 */
public class MessageSettingsUtil {
    /**
     * These names form part of the stored keys, so renaming one loses the values saved under the
     * old name.
     */
    public static final String RECEIVE = "receive";
    public static final String SOUND = "sound";
    public static final String VIBRATE = "vibrate";
    public static final String FACE = "face";
    public static final String FACE_SOUND = "face_sound";
    public static final String FACE_VIBRATE = "face_vibrate";
    public static final String CAR = "car";
    public static final String CAR_SOUND = "car_sound";
    public static final String CAR_VIBRATE = "car_vibrate";
    public static final String DEVICE = "device";
    public static final String DEVICE_SOUND = "device_sound";
    public static final String DEVICE_VIBRATE = "device_vibrate";
    public static final String AI = "ai";
    public static final String AI_SOUND = "ai_sound";
    public static final String AI_VIBRATE = "ai_vibrate";
    /**
     * This setting holds a string, not a boolean, so it is read through
     * isReceiveFaceMsgNotificationValve and not through isOn.
     */
    public static final String FACE_VALVE = "face_valve";
    public static final String DEFAULT_FACE_VALVE = "60";

    /**
     * For user "u1" and FACE this gives "SP_MSG_SETTING_u1_face".
     */
    private static String key(String userId, String name) {
        return "SP_MSG_SETTING_" + userId + "_" + name;
    }

    public static boolean isOn(String userId, String name) {
        // The default of true means a new user starts with every switch on.
        return SharePrefenceUtil.getValue(AppUtil.getContext(), key(userId, name), true);
    }

    /**
     * Takes Object so it can store both the switch booleans and the threshold string; the type
     * written must match the type later read for that name.
     */
    public static void setValue(String userId, String name, Object value) {
        SharePrefenceUtil.putValue(AppUtil.getContext(), key(userId, name), value);
    }

    public static boolean isReceiveMsgNotification(String userId) {
        return isOn(userId, RECEIVE);
    }

    public static boolean isReceiveFaceMsgNotification(String userId) {
        return isOn(userId, FACE);
    }

    public static boolean isReceiveCarMsgNotification(String userId) {
        return isOn(userId, CAR);
    }

    public static boolean isReceiveDeviceMsgNotification(String userId) {
        return isOn(userId, DEVICE);
    }

    public static boolean isReceiveAIMsgNotification(String userId) {
        return isOn(userId, AI);
    }

    public static boolean isMsgNotificationSound(String userId) {
        return isOn(userId, SOUND);
    }

    public static boolean isMsgNotificationVibrate(String userId) {
        return isOn(userId, VIBRATE);
    }

    public static boolean isFaceMsgNotificationSound(String userId) {
        return isOn(userId, FACE_SOUND);
    }

    public static boolean isFaceMsgNotificationVibrate(String userId) {
        return isOn(userId, FACE_VIBRATE);
    }

    public static boolean isCarMsgNotificationSound(String userId) {
        return isOn(userId, CAR_SOUND);
    }

    public static boolean isCarMsgNotificationVibrate(String userId) {
        return isOn(userId, CAR_VIBRATE);
    }

    public static boolean isDeviceMsgNotificationSound(String userId) {
        return isOn(userId, DEVICE_SOUND);
    }

    public static boolean isDeviceMsgNotificationVibrate(String userId) {
        return isOn(userId, DEVICE_VIBRATE);
    }

    public static boolean isAIMsgNotificationSound(String userId) {
        return isOn(userId, AI_SOUND);
    }

    public static boolean isAIMsgNotificationVibrate(String userId) {
        return isOn(userId, AI_VIBRATE);
    }

    /**
     * Despite the name, it returns the threshold string; SettingsFragment turns it into a number
     * with Integer.parseInt.
     */
    public static String isReceiveFaceMsgNotificationValve(String userId) {
        return SharePrefenceUtil.getValue(AppUtil.getContext(), key(userId, FACE_VALVE), DEFAULT_FACE_VALVE);
    }
}
