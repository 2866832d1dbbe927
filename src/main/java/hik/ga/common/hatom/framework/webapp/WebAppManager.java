/*
 * Contract for loading and looking up web app entries from assets or storage, and for storing one
 * Bundle through a setter and getter.
 */
package hik.ga.common.hatom.framework.webapp;

import android.content.Context;
import android.os.Bundle;

import hik.ga.common.hatom.framework.entity.WebAppEntry;

import java.util.List;

public interface WebAppManager {
    void loadJson(Context context);

    List<WebAppEntry> getWebAppEntries();

    WebAppEntry getWebAppEntryFromAssets(String entryName);

    WebAppEntry getWebAppEntryFromSD(String path);

    void setStartBundle(Bundle bundle);

    Bundle getStartBundle();
}
