// Stand-in for the vendor framework's online-config client, which the app finds by reflection off the
// vendor's ROM: no config service here, so no config is held.
package com.ixlalor.config;

import android.content.Context;

import org.json.JSONArray;

public class ConfigGrabber {
    public ConfigGrabber(Context context, String name) {
    }

    /** The items pushed for this config name: none without the service. */
    public JSONArray grabConfig() {
        return new JSONArray();
    }
}
