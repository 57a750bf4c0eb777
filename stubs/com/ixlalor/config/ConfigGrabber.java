// Stand-in for the vendor framework's online-config client, found by reflection off the vendor's ROM: no config is pushed here.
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
