/*
 * Scans the app's assets for web app folders, parses each folder's webApp.json into a WebAppEntry
 * and keeps the results in one process-wide map keyed by web app name. init walks the top-level
 * asset names and calls listAsset for each. listAsset opens that folder's webApp.json and passes
 * it to addWebApp, which parses it and stores the result. parse is also used for files on storage,
 * and it returns null instead of throwing when reading or JSON parsing fails. The map is never
 * cleared, so repeated init calls only add or replace entries.
 */
package hik.ga.common.hatom.framework.webapp;

import android.content.Context;
import android.util.Log;

import hik.ga.common.hatom.framework.entity.HatomInfo;
import hik.ga.common.hatom.framework.entity.PluginInfo;
import hik.ga.common.hatom.framework.entity.WebAppEntry;
import hik.ga.common.hatom.framework.entity.WebAppInfo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 读取webApp.json文件，收集assets中的webApp
 */
public class WebAppJsonParser {

    /**
     * File name looked for inside each web app folder, both in assets and on storage.
     */
    public static final String WEBAPP_JSON = "webApp.json";
    private static final String TAG = "WebAppJsonParser";
    /**
     * Keeps insertion order from the asset listing; a later entry with the same web app name
     * replaces the value but keeps the first one's position.
     */
    private LinkedHashMap<String, WebAppEntry> entryMap = new LinkedHashMap<>();

    /**
     * The JVM creates INSTANCE once, when this holder class is first loaded by getInstance.
     */
    private static class WebAppJsonParserHolder {
        private static final WebAppJsonParser INSTANCE = new WebAppJsonParser();
    }

    private WebAppJsonParser() {

    }

    /**
     * Returns a new list on each call, so changing it does not touch the map.
     */
    public List<WebAppEntry> getWebAppEntries() {
        return new ArrayList<>(entryMap.values());
    }

    /**
     * Returns null for an unknown name; the key is the webAppName inside the JSON, not the asset
     * folder name.
     */
    public WebAppEntry getWebAppEntrie(String entryName) {
        return entryMap.get(entryName);
    }

    public static WebAppJsonParser getInstance() {
        return WebAppJsonParserHolder.INSTANCE;
    }

    public void init(Context context) {
        try {
            // Only top-level entries are tried. Names ending in .xml are skipped, and any other
            // entry without a webApp.json, including plain files, only logs a warning in
            // listAsset.
            for (String asset : context.getAssets().list("")) {
                if (!asset.endsWith(".xml")) {
                    listAsset(context, asset);
                }
            }
            Log.i(TAG, getWebAppEntries().toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void listAsset(Context context, String webAppPath) {
        InputStream inputStream = null;
        try {
            // Asset paths always use "/", independent of the file system separator.
            inputStream = context.getAssets().open(webAppPath + "/" + WEBAPP_JSON);
            Log.i(TAG, "webAPP 目录: " + webAppPath);
            addWebApp(inputStream);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "listAsset failed: " + e.toString());
        } catch (IOException e) {
            Log.w(TAG, "listAsset failed: " + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @Description:添加一个WebApp
     */
    private void addWebApp(InputStream inputStream) {
        try {
            WebAppEntry webEntry = parse(inputStream);
            if (webEntry != null) {
                // A file without webAppName is still stored, under optString's default value.
                entryMap.put(webEntry.getWebApp().getWebAppName(), webEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "添加webApp.json配置文件出错");
        }
    }

    /**
     * @Description:解析webApp.json
     */
    public WebAppEntry parse(InputStream inputStream) {
        String str = "";
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            // Line breaks are dropped as lines are joined; JSON treats them only as whitespace
            // between tokens.
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str);
            }
            bufferedReader.close();
            inputStreamReader.close();
            str = stringBuilder.toString();
            // A missing "hatom" or "webApp" key makes getJSONObject throw JSONException, which is
            // caught below, so parse returns null.
            return parseWebAppEntryJson(str);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "解析webApp.json出错");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "解析webApp.json出错");
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e(TAG, "解析webApp.json出错");
        }
        // Reached after any caught failure, so callers must check for null.
        return null;
    }

    /**
     * @Description:解析webApp.json
     */
    private WebAppEntry parseWebAppEntryJson(String str) throws JSONException, ParseException {
        // Every field is read with optString, so absent keys become empty strings rather than
        // errors; only the two sections and each pluginList element must be JSON objects, or the
        // whole file is rejected.
        JSONObject jsonObject = new JSONObject(str);

        JSONObject hatomObj = jsonObject.getJSONObject("hatom");
        HatomInfo hatomInfo;
        if (hatomObj != null) {
            hatomInfo = new HatomInfo();
            hatomInfo.setHatomName(hatomObj.optString("hatomName"));
            hatomInfo.setHatomVersion(hatomObj.optString("hatomVersion"));
            hatomInfo.setHatomDescription(hatomObj.optString("hatomDescription"));
        } else {
            return null;
        }

        JSONObject webAppObj = jsonObject.getJSONObject("webApp");
        WebAppInfo webAppInfo;
        if (webAppObj != null) {
            webAppInfo = new WebAppInfo();
            webAppInfo.setAuthor(webAppObj.optString("author"));
            webAppInfo.setDescription(webAppObj.optString("description"));
            webAppInfo.setDisplayIcon(webAppObj.optString("displayIcon"));
            webAppInfo.setDisplayName(webAppObj.optString("displayName"));
            webAppInfo.setUpdateTime(webAppObj.optString("updateTime"));
            webAppInfo.setVersionCode(webAppObj.optString("versionCode"));
            webAppInfo.setWebAppName(webAppObj.optString("webAppName"));

            // pluginList is optional; when it is absent, setPluginList is never called and
            // WebAppInfo keeps its default.
            JSONArray pluginListJsonArray = webAppObj.optJSONArray("pluginList");
            if (pluginListJsonArray != null) {
                List<PluginInfo> pluginList = new ArrayList<>();
                for (int i = 0; i < pluginListJsonArray.length(); i++) {
                    PluginInfo pluginInfo = new PluginInfo();
                    pluginInfo.setPluginName(pluginListJsonArray.getJSONObject(i).optString("pluginName"));
                    pluginInfo.setPluginVersion(pluginListJsonArray.getJSONObject(i).optString("pluginVersion"));
                    pluginList.add(pluginInfo);
                }
                webAppInfo.setPluginList(pluginList);
            }

        } else {
            return null;
        }

        WebAppEntry webAppEntry = new WebAppEntry();
        webAppEntry.setHatom(hatomInfo);
        webAppEntry.setWebApp(webAppInfo);
        return webAppEntry;
    }
}
