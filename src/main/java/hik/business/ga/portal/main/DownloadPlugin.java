/*
 * Keeps plugin download state in one process-wide instance. In memory it holds download progress,
 * plugins awaiting update, and per-plugin listeners. It also keeps a per-server map of downloaded
 * plugins, saved as JSON in shared preferences. setDownloaderListener wraps a caller's
 * DownloaderListener in a PluginDownloadListener that the downloader later fetches with
 * getPluginDownloadListener. Its callbacks record progress, unzip the finished archive, persist
 * the plugin and forward each event on the main thread. getPermissionPluginList joins the login
 * menu with this state, and getDownloadPluginPath finds the extracted folder on disk.
 */
package hik.business.ga.portal.main;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.download.DownloaderListener;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.FileUtil;
import hik.business.ga.common.utils.JsonUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.ZipFileUtil;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.login.entry.bean.MenuResponseBean;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.temp.MenuTempMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 下载插件保存缓存信息
 **/
public class DownloadPlugin {
    
    /**
     * Volatile so that a reference written inside the synchronized block is seen by threads
     * checking it outside the lock.
     */
    private static volatile DownloadPlugin mInstance;
    
    /**
     * Maps webAppName to the last reported progress. A missing key means not downloading, and 0
     * means queued by addPluginToDownload.
     */
    private Map<String, Integer> downloadingMap; //正在下载的插件；
    /**
     * Filled by putAllNeedUpdatePlugins and keyed by webAppName. An entry is removed only after a
     * successful unzip or by clearDownloadingMap, and it is never saved, so it starts empty in
     * each process.
     */
    private Map<String, HomeGridIconInfo> needUpdateMap;//需要更新的插件；
    /**
     * Keyed by the webName given to setDownloaderListener. It holds the caller's raw listener.
     */
    private Map<String, DownloaderListener> listenerMap;//下载回调集合；
    /**
     * Keyed by the same webName. It holds the wrapping listener that the downloader retrieves.
     */
    private Map<String, PluginDownloadListener> pluginListenerMap;//下载回调；
    /**
     * Stays null until the first lookup or save loads it from shared preferences. After that it
     * serves as the in-memory copy.
     */
    private Map<String, HomeGridIconInfo> downloadedPluginNameCode;//已下载的应用插件列表，key=插件名称 value=插件信息
    private ILoginEntry mLoginEntry;//登录组件入口
    /**
     * Every listener callback is posted here, so callers receive it on the UI thread whatever
     * thread reports download events.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * BaseServer.SERVER_IP is appended to this key, so each server keeps its own downloaded list.
     */
    private static final String KEY_DOWNLOADED_PLUGIN = "downloaded_plugins";
    public static final String PLUGIN_FILE = "plugin";
    
    
    private DownloadPlugin() {
    
    }
    
    
    /**
     * Uses double-checked locking. The four in-memory maps are created inside the lock on the
     * first call.
     */
    public static DownloadPlugin getInstance() {
        if (null == mInstance) {
            synchronized (DownloadPlugin.class) {
                if (null == mInstance) {
                    mInstance = new DownloadPlugin();
                    mInstance.downloadingMap = new HashMap<>();
                    mInstance.needUpdateMap = new HashMap<String, HomeGridIconInfo>();
                    mInstance.listenerMap = new HashMap<>();
                    mInstance.pluginListenerMap = new HashMap<>();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * A null listener is ignored. Calling again for the same webName replaces both stored
     * listeners.
     */
    public void setDownloaderListener(String webName, DownloaderListener listener) {
        if (listener == null) {
            return;
        }
        listenerMap.put(webName, listener);
        pluginListenerMap.put(webName, new PluginDownloadListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    // callback in main thread
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart();
                        }
                    });
                }
                
            }
            
            @Override
            public void onProgress(HomeGridIconInfo info,final int progress) {
                // Without plugin info the update is neither forwarded nor recorded.
                if(info == null){
                    return;
                }
                if (listener != null) {
                    // callback in main thread
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
                // Saving progress lets getPluginDownloading report it to code that holds no
                // listener.
                downloadingMap.put(info.webAppName, progress);
            }
            
            @Override
            public void onFinished(HomeGridIconInfo info, final File path) {
                
                // 删除解压过老文件
                File parentDir = path.getParentFile();
                File[] childs = parentDir.listFiles();
                if (childs != null) {
                    for (File child : childs) {
                        if (child.isDirectory()) {
                            FileUtil.deleteDirectory(child);
                        }
                    }
                }
                
                // Extracts into the folder that holds the archive, which is where
                // getDownloadPluginPath later looks for a subdirectory.
                boolean unzipSuccess = ZipFileUtil.unZip(path.getAbsolutePath(), path.getParent());
                // On success the caller receives the archive's path, not the extracted folder. The
                // plugin then leaves the progress and update maps and is persisted as downloaded.
                if (listener != null && unzipSuccess) {
                    // callback in main thread
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(path.getAbsolutePath());
                        }
                    });
                    
                    if (info != null) {
                        downloadingMap.remove(info.webAppName);
                        needUpdateMap.remove(info.webAppName);
                        saveDownloadedPlugin(info);
                    }
                } else if (!unzipSuccess) {
                    // 解压失败按下载异常处理
                    onException(info, new IOException("unzip failed: " + path));
                }
                
            }
            
            @Override
            public void onException(HomeGridIconInfo info, final Exception e) {
                // Removing progress makes getPluginDownloading return -1 again, so the plugin can
                // be retried.
                downloadingMap.remove(info.webAppName);
                if (listener != null) {
                    // callback in main thread
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(e);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * 获取已下载插件应用
     *
     * @return
     */
    public Map<String, HomeGridIconInfo> getDownloadedPlugin() {
        // Returns a newly deserialized map on every call rather than the cached field. A missing
        // or empty preference gives an empty map.
        String key = KEY_DOWNLOADED_PLUGIN + BaseServer.SERVER_IP;
        String downloadedPlugins = SharePrefenceUtil.getValue(AppUtil.getContext(), key, "");
        if (TextUtils.isEmpty(downloadedPlugins)) {
            return new HashMap<String, HomeGridIconInfo>();
        } else {
            return JsonUtil.deserialize(downloadedPlugins, new TypeToken<HashMap<String, HomeGridIconInfo>>() {
            }.getType());
        }
    }
    
    /**
     * 保存已下载插件
     *
     * @param homeGridIconInfo
     */
    public void saveDownloadedPlugin(HomeGridIconInfo homeGridIconInfo) {
        if (homeGridIconInfo == null) {
            return;
        }
        // Loads any saved entries first, so adding one plugin does not overwrite the others. The
        // whole map is re-serialized on each save.
        if (null == downloadedPluginNameCode) {
            downloadedPluginNameCode = getDownloadedPlugin();
        }
        downloadedPluginNameCode.put(homeGridIconInfo.webAppName, homeGridIconInfo);
        String key = KEY_DOWNLOADED_PLUGIN + BaseServer.SERVER_IP;
        SharePrefenceUtil.putValue(AppUtil.getContext(), key, JsonUtil.serialize(downloadedPluginNameCode));
    }
    
    /**
     * 是否已下载
     *
     * @param name
     * @return
     */
    public boolean isDownloaded(String name) {
        // Checks only the persisted record by name. It does not check whether the folder still
        // exists on disk.
        if (null == downloadedPluginNameCode) {
            downloadedPluginNameCode = getDownloadedPlugin();
        }
        return downloadedPluginNameCode.containsKey(name);
    }
    
    /**
     * 是否需要更新
     */
    public boolean needUpdate(String name) {
        return needUpdateMap.containsKey(name);
    }
    
    /**
     * 返回正在下载插件进度
     *
     * @return
     */
    public int getPluginDownloading(String webName) {
        // Returns -1 when the plugin is not tracked. For example, after addPluginToDownload it
        // returns 0, and after a progress callback of 40 it returns 40.
        if (downloadingMap.containsKey(webName)) {
            return downloadingMap.get(webName);
        } else {
            return -1;
        }
    }
    
    /**
     * 保存下载模块
     *
     * @param info
     */
    public void addPluginToDownload(HomeGridIconInfo info) {
        if (info == null || TextUtils.isEmpty(info.webAppName)) {
            return;
        }
        // Marks the plugin as queued with progress 0 before any callback arrives. Entries without
        // a webAppName are skipped.
        downloadingMap.put(info.webAppName, 0);
    }
    
    /**
     * 重置下载状态未下载
     *
     * @param webName
     */
    public void setResetUndownload(String webName) {
        // Clears the progress entry and both listeners for the name, so a later download starts
        // with no stale state.
        if (downloadingMap != null) {
            downloadingMap.remove(webName);
        }
        if (pluginListenerMap != null) {
            pluginListenerMap.remove(webName);
        }
        if (listenerMap != null) {
            listenerMap.remove(webName);
        }
    }
    
    /**
     * 获取应用更新版本号
     *
     * @param name
     * @return
     */
    public int getPluginUpdateCode(String name) {
        // Returns 0 when the plugin has no saved record.
        if (null == downloadedPluginNameCode) {
            downloadedPluginNameCode = getDownloadedPlugin();
        }
        if (downloadedPluginNameCode.containsKey(name)) {
            return downloadedPluginNameCode.get(name).updateCode;
        } else {
            return 0;
        }
    }
    
    /**
     * 获取应用插件id
     *
     * @param name
     * @return
     */
    public int getPluginId(String name) {
        // Reloads from preferences on every call, unlike the other lookups, and replaces the
        // cached map with the result.
        downloadedPluginNameCode = getDownloadedPlugin();
        if (downloadedPluginNameCode.containsKey(name)) {
            return downloadedPluginNameCode.get(name).id;
        } else {
            return -1;
        }
    }
    
    /**
     * 保存所有更新项
     *
     * @param infos
     */
    public void putAllNeedUpdatePlugins(List<HomeGridIconInfo> infos) {
        if (infos == null) {
            return;
        }
        int infoSize = infos.size();
        for (int i = 0; i < infoSize; i++) {
            // Keyed by webAppName, so a later entry with the same name replaces an earlier one.
            needUpdateMap.put(infos.get(i).webAppName, infos.get(i));
        }
    }
    
    /**
     * 清除需要更新的插件
     */
    public void clearDownloadingMap() {
        // Empties only needUpdateMap. downloadingMap and the listeners are left untouched.
        if (needUpdateMap != null) {
            needUpdateMap.clear();
        }
    }
    
    /**
     * 移除所有下载后回调
     */
    public void clearDownloadListener() {
        if (listenerMap != null) {
            listenerMap.clear();
        }
        if (pluginListenerMap != null) {
            pluginListenerMap.clear();
        }
    }
    
    
    /**
     * 获取下载插件的回调
     *
     * @param webName
     * @return
     */
    public PluginDownloadListener getPluginDownloadListener(String webName) {
        if (pluginListenerMap != null) {
            return pluginListenerMap.get(webName);
        }
        return null;
    }
    
    /**
     * 获取权限允许的应用插件列表
     *
     * @return HomeGridIconInfo列表
     */
    public List<HomeGridIconInfo> getPermissionPluginList() {
        
        // The login entry is looked up through RouteManager once and then cached.
        if (null == mLoginEntry) {
            mLoginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        }
        List<MenuResponseBean> menuInfos = mLoginEntry.getMenu();
        
        List<HomeGridIconInfo> usefulPluginList = new ArrayList<>();
        if (menuInfos != null && menuInfos.size() > 0) {
            int menuSize = menuInfos.size();
            for (int i = 0; i < menuSize; i++) {
                // Only webAppName is filled in. Callers get no id, version or URL from this list.
                HomeGridIconInfo iconInfo = new HomeGridIconInfo();
                iconInfo.webAppName = MenuTempMap.getWebAppName(menuInfos.get(i).menuCode);
                // Native menu entries are always included. Network plugins are included only when
                // downloaded and not waiting for an update, so a downloaded plugin with a pending
                // update is left out until it is downloaded again.
                if (MenuTempMap.isFromNative(menuInfos.get(i).menuCode)) {
                    usefulPluginList.add(iconInfo);
                } else {
                    if (isDownloaded(iconInfo.webAppName) && !needUpdate(iconInfo.webAppName)) {
                        usefulPluginList.add(iconInfo);
                    }
                }
            }
        }
        
        return usefulPluginList;
    }
    
    /**
     * 获得插件的真实解压路径(根据服务器地址)
     *
     * @param pluginName 插件名
     * @return 插件真实解压路径
     */
    public String getDownloadPluginPath(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return "";
        }
        String svr = BaseServer.SERVER_IP.replace(":", "_").replace("/", "_").replace(".", "_");
        // The path is app files dir, then "plugin", then the server folder, then the plugin name.
        File pluginFile = new File(FileUtil.getAppFileDir(AppUtil.getContext()), PLUGIN_FILE + File.separator + svr + File.separator + pluginName);
        if (pluginFile.exists() && pluginFile.isDirectory()) {
            File[] pluginChildFile = pluginFile.listFiles();
            if (pluginChildFile != null) {
                int childCount = pluginChildFile.length;
                for (int i = 0; i < childCount; i++) {
                    // Returns the first child directory whose path lacks "MACOSX", which skips
                    // archive metadata folders such as "__MACOSX". listFiles does not promise any
                    // order, so there should be only one real folder.
                    if ((!pluginChildFile[i].getAbsolutePath().contains("MACOSX")) && pluginChildFile[i].isDirectory()) {
                        return pluginChildFile[i].getAbsolutePath();
                    }
                }
            }
        }
        // Returns an empty string when the plugin folder is missing or has no suitable
        // subdirectory.
        return "";
    }
}
