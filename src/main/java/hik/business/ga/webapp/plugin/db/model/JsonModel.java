/*
 * Converts between JSON and objects with Gson through one lazily created shared instance. It can
 * read the bundled asset mobile.json into a JsonBean, parse a given string, or serialise an object
 * or list back to JSON.
 */
package hik.business.ga.webapp.plugin.db.model;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hik.business.ga.webapp.plugin.excel.entity.JsonBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.cordova.LOG;

/**
 * Json数据解析工具
 */
public class JsonModel {

    private static JsonModel single;
    private static String TAG = "JsonModel";

    private JsonModel() {
    }

    public static JsonModel getInstance() {
        if (single == null) {
            single = new JsonModel();
        }
        return single;
    }

    /**
     * 从assets 文件夹中读取json数据
     */
    public JsonBean parse(Context context) {
        // Lines are joined without their line breaks before Gson parses the whole text. An
        // IOException, such as a missing asset, logs an error and returns null.
        String jsonData;
        try {
            AssetManager mAsset = context.getResources().getAssets();
            InputStream is = mAsset.open("mobile.json");
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            // Closing the reader also closes the underlying stream. The streams stay open if
            // reading throws before this line.
            br.close();
            isr.close();
            jsonData = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            LOG.e(TAG, "res/mobile.json is missing!");
            return null;
        }
        return parse(jsonData);
    }

    /**
     * Json字符串转化对象
     */
    public JsonBean parse(String json) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, JsonBean.class);
    }

    /**
     * 对象转化为Json字符串
     */
    public <T> String toJson(T obj) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(obj);
    }

    /**
     * 对象转化为Json字符串
     */
    public <T> String listToJson(List<T> list) {
        // A null or empty list gives null, not "[]", so callers must handle a null result.
        if (list != null && list.size() > 0) {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(list);
        }
        return null;
    }
}
