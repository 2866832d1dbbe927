/*
 * Wraps one shared Gson instance, which Gson allows to be used across threads. Null or empty JSON
 * returns null without calling Gson.
 */
package hik.business.ga.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 描述：JSON 序列化工具，空字符串反序列化为 null
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T deserialize(String json, Class<T> clazz) {
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, clazz);
    }

    /**
     * The Type form handles generics, such as a TypeToken's type for a List of a bean.
     */
    public static <T> T deserialize(String json, Type type) {
        return TextUtils.isEmpty(json) ? null : GSON.<T>fromJson(json, type);
    }
}
