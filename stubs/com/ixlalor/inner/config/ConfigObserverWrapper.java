// Stand-in for the vendor ROM's online-config observer: no config service here, so no update ever arrives.
package com.ixlalor.inner.config;

import android.content.Context;
import android.os.Handler;

public class ConfigObserverWrapper {
    /** Receives pushed config updates. */
    public interface ConfigUpdaterWrapper {
    }

    public ConfigObserverWrapper(Context context, Handler handler, ConfigUpdaterWrapper updater, String name) {
    }

    public void register() {
    }
}
