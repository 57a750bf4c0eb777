// Stand-in for the vendor framework's online-config observer, found by reflection off the vendor's ROM: no update is pushed here.
package com.ixlalor.config;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;

public class ConfigObserver {
    /** Receives pushed config updates. */
    public interface ConfigUpdater {
        void updateConfig(JSONArray config);
    }

    public ConfigObserver(Context context, Handler handler, ConfigUpdater updater, String name) {
    }

    public void register() {
    }
}
