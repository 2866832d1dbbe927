/*
 * Stand-in for the maker's map screen (com.hikvision.map), which is not part of this program: a
 * plain screen with a light map-coloured area, the word "地图" and, when opened from a map
 * plug-in, the plug-in's path.
 */
package com.hikvision.map.implement;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MapActivity extends Activity {

    public static final String EXTRA_PLUGIN_PATH = "plugin_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView map = new TextView(this);
        map.setBackgroundColor(Color.rgb(0xDD, 0xEE, 0xD6));
        map.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        map.setGravity(Gravity.CENTER);
        String path = getIntent().getStringExtra(EXTRA_PLUGIN_PATH);
        map.setText(path == null ? "地图" : "地图\n" + path);
        setContentView(map);
    }
}
