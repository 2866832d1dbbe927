/*
 * Stand-in for the maker's map module (com.hikvision.map), which is not part of this program:
 * both calls open a plain map screen (MapActivity).
 */
package com.hikvision.map.implement;

import android.content.Context;
import android.content.Intent;

import com.hikvision.map.entry.IMapEntry;

import java.util.HashMap;

public class MapEntry implements IMapEntry {

    @Override
    public void gotoMap(Context context) {
        context.startActivity(new Intent(context, MapActivity.class));
    }

    @Override
    public void gotoDownloadPlugin(Context context, String webAppName, String pluginPath, int openType, HashMap<String, String> params) {
        context.startActivity(new Intent(context, MapActivity.class).putExtra(MapActivity.EXTRA_PLUGIN_PATH, pluginPath));
    }
}
