/*
 * Runs once at process start. It first sets up the global context, then registers each module's
 * entry implementation with the shared RouteManager under its interface, so other code can fetch
 * it with getEntry. It also starts the web-app framework and the archive library singleton.
 * AppUtil.init comes first so that code calling AppUtil.getContext, as the settings and portal
 * model classes do, finds the context already set.
 */
package hik.business.ga.portal;

import android.app.Application;

import com.hikvision.map.entry.IMapEntry;
import com.hikvision.map.implement.MapEntry;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.login.implement.LoginEntry;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.portal.implement.PortalEntry;
import hik.business.ga.webapp.entry.IWebAppEntry;
import hik.business.ga.webapp.implement.WebAppEntry;
import hik.business.ga.webapp.plugin.excel.OmoaApp;
import hik.ga.common.hatom.framework.core.Hatom;
import hik.ga.common.hatom.framework.webapp.WebAppManagerImpl;
import hik.business.ga.video.entry.IVideoEntry;
import hik.business.ga.video.implement.VideoEntry;
import hik.mobile.face.compare.entry.IFaceCompareEntry;

import com.dalsabex.mobile.face.compare.implement.FaceCompareEntry;
import com.dalsabex.mobile.face.alarm.implement.FaceAlarmEntry;
import com.dalsabex.mobile.face.detect.entry.IDetectEntry;
import com.dalsabex.mobile.face.detect.implement.DetectEntry;
import com.dalsabex.mobile.face.search.entry.IFaceSearchEntry;
import com.dalsabex.mobile.face.search.implement.FaceSearchEntry;
import hik.mobile.face.alarm.entry.IFaceAlarmEntry;
import hik.business.ga.message.entry.IMessageEntry;
import hik.business.ga.message.implement.MessageEntry;
import hik.business.ga.file.entry.IFileEntry;
import hik.business.ga.file.implement.FileEntry;
import hik.business.ga.search.entry.ISearchEntry;
import hik.business.ga.search.implement.SearchEntry;
import hik.business.ga.scan.entry.IScanEntry;
import hik.business.ga.scan.implement.ScanEntry;

/**
 * 描述：应用入口，初始化全局上下文并注册各模块入口
 */

public class GaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.init(this);
        RouteManager router = RouteManager.getInstance();
        // SettingsFragment fetches this entry with getEntry(ILoginEntry.class) to get the current
        // user id, so it must be registered before such a screen opens.
        router.register(ILoginEntry.class, new LoginEntry());
        router.register(IPortalEntry.class, new PortalEntry());
        router.register(IMapEntry.class, new MapEntry());
        router.register(IWebAppEntry.class, new WebAppEntry());
        // The web-app manager instance is registered before Hatom.webApp() is used to load its
        // JSON.
        WebAppManagerImpl.registerInstance();
        Hatom.webApp().loadJson(this);
        // 档案库：目录、插件列表、数据库与字段字典
        OmoaApp.getInstance();
        // Each register call pairs an interface class with a new instance, and the interface class
        // is the key for a later lookup.
        router.register(IVideoEntry.class, new VideoEntry());
        router.register(IFaceCompareEntry.class, new FaceCompareEntry());
        router.register(IFaceAlarmEntry.class, new FaceAlarmEntry());
        router.register(IFaceSearchEntry.class, new FaceSearchEntry());
        router.register(IDetectEntry.class, new DetectEntry());
        router.register(IMessageEntry.class, new MessageEntry());
        router.register(ISearchEntry.class, new SearchEntry());
        router.register(IFileEntry.class, new FileEntry());
        router.register(IScanEntry.class, new ScanEntry());
    }
}
