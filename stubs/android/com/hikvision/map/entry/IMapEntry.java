/*
 * Stand-in for the maker's map module entry (com.hikvision.map), which is not part of this
 * program: the two calls the home's app grid makes.
 */
package com.hikvision.map.entry;

import android.content.Context;

import java.util.HashMap;

public interface IMapEntry {

    /** Opens the map screen. */
    void gotoMap(Context context);

    /** Opens the map from a downloaded map plug-in (unzipped at pluginPath). */
    void gotoDownloadPlugin(Context context, String webAppName, String pluginPath, int openType, HashMap<String, String> params);
}
