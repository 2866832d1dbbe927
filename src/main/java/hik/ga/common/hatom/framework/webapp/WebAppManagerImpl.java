/*
 * Implements the web app manager by passing asset lookups to the shared WebAppJsonParser and
 * parsing storage folders on demand. registerInstance creates the single instance and hands it to
 * Hatom.Ext, so it has to run before other code expects that manager to be set. The start Bundle
 * is simply held until it is read.
 */
package hik.ga.common.hatom.framework.webapp;

import android.content.Context;
import android.os.Bundle;

import hik.ga.common.hatom.framework.core.Hatom;
import hik.ga.common.hatom.framework.entity.WebAppEntry;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class WebAppManagerImpl implements WebAppManager {

    private static final Object lock = new Object();
    private static volatile WebAppManagerImpl instance;
    private Bundle startBundle;

    private WebAppManagerImpl() {
    }

    /**
     * Double-checked locking on the volatile field creates the instance at most once; every call
     * registers that same instance with Hatom.Ext again.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WebAppManagerImpl();
                }
            }
        }
        Hatom.Ext.setWebAppManager(instance);
    }

    @Override
    public void loadJson(Context context) {
        WebAppJsonParser.getInstance().init(context);
    }

    @Override
    public List<WebAppEntry> getWebAppEntries() {
        return WebAppJsonParser.getInstance().getWebAppEntries();
    }

    @Override
    public WebAppEntry getWebAppEntryFromAssets(String entryName) {
        return WebAppJsonParser.getInstance().getWebAppEntrie(entryName);
    }

    @Override
    public WebAppEntry getWebAppEntryFromSD(String path) {
        // Reads webApp.json inside the given folder again on every call, with nothing cached; a
        // missing file or any other exception gives null.
        try {
            return WebAppJsonParser.getInstance().parse(new FileInputStream(new File(path, WebAppJsonParser.WEBAPP_JSON)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setStartBundle(Bundle bundle) {
        startBundle = bundle;
    }

    @Override
    public Bundle getStartBundle() {
        return startBundle;
    }
}
