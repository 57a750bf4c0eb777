/*
 * Singleton that forwards an event tag and its key/value data to MdmReflectionBridge.preserve and
 * then logs each pair. getInstance builds the instance from the application context on first use,
 * under the class lock.
 */
package app.mdm.report;

import app.core.AppContextHolder;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports MDM data through the device manager bridge and logs it.
 */
public class MdmReporter {
    public static MdmReporter instance;
    public MdmReflectionBridge bridge = null;

    public static synchronized MdmReporter getInstance() {
        if (instance == null) {
            instance = new MdmReporter(AppContextHolder.getAppContext());
        }
        return instance;
    }
    
    public MdmReporter(Context context) {
        bridge = new MdmReflectionBridge(context);
    }

    /**
     * Null or empty maps are dropped without reaching the bridge; the bridge result is ignored, so
     * data is logged even when preserve returns -1.
     */
    public final void report(String tag, Map<String, String> data) {
        if (data != null && data.size() > 0) {
            bridge.preserve(tag, data);
            logData(tag, data);
        }
    }

    /**
     * Wraps a single pair; unlike report, it has no empty check.
     */
    public final void reportValue(String tag, String key, String value) {
        Map<String, String> data = new HashMap<>();
        data.put(key, value);
        bridge.preserve(tag, data);
        logData(tag, data);
    }

    public final void logData(String tag, Map<String, String> dataMap) {
        Log.i("MDM", "Tag:" + tag);
        for (String key : dataMap.keySet()){
            Log.i("MDM", "label:" + key + ", value:" + dataMap.get(key));
        }
    }
}
