/*
 * Reads and writes one private preferences file, ga_config. The typed getter or putter is chosen
 * from the runtime class of the default or of the value.
 */
package hik.business.ga.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：SharedPreferences 读写，值的类型由默认值决定（String、Integer、Boolean、Long、Float）
 */
public class SharePrefenceUtil {

    private static final String SP_NAME = "ga_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context context, String key, T defValue) {
        SharedPreferences sp = sp(context);
        Object value;
        if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            // Any other default, including null, is read as a String. A key stored under a
            // different type makes SharedPreferences throw ClassCastException.
            value = sp.getString(key, (String) defValue);
        }
        return (T) value;
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their String.valueOf text, so a Double 1.5 becomes "1.5",
            // and a null value removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so a following
        // getValue already sees the value.
        editor.apply();
    }
}
