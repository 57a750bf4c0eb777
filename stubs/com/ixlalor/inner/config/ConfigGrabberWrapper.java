// Stand-in for the vendor ROM's online-config client: no config service here, so no config is held.
package com.ixlalor.inner.config;

import android.content.Context;

import org.json.JSONArray;

public class ConfigGrabberWrapper {
    public ConfigGrabberWrapper(Context context, String name) {
    }

    /** The items pushed for this config name: none without the service. */
    public JSONArray grabConfig() {
        return new JSONArray();
    }
}
