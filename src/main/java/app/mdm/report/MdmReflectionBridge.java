/*
 * Looks up a device-manager injector class by reflection and calls its preserveAppData method to
 * store an event with its data map. The constructor tries the lookup once. preserve repeats the
 * lookup before sending whenever either reference is still null, so a failed lookup is retried on
 * each call. preserve returns 0 when the reflective call completes, and -1 when the context is
 * null, reporting is disabled or any step throws.
 */
package app.mdm.report;

import app.dialer.common.log.Logger;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MdmReflectionBridge {

    public Context context;
    /**
     * Both references stay null when the class or method cannot be found; preserve checks them
     * before invoking.
     */
    public Object injectorInstance = null;
    public Method preserveAppDataMethod = null;

    public MdmReflectionBridge(Context context) {
        this.context = context;
        try {
            Class<?> c = Class.forName("net.oneplus.odm.OpDeviceManagerInjector");
            // getInstance is static, so it is invoked with a null receiver.
            injectorInstance = c.getDeclaredMethod("getInstance").invoke(null);
            preserveAppDataMethod = c.getDeclaredMethod("preserveAppData",
                    Context.class, String.class, Map.class, Map.class);
            Logger.log("MDMTracker", "mOnEventFunc method = " + preserveAppDataMethod);
        } catch (Exception e) {
            injectorInstance = null;
            preserveAppDataMethod = null;
            Logger.log("MDMTracker", "Exception " + e);
            e.printStackTrace();
        }
    }

    public int preserve(String eventId, Map<String, String> data) {
        int result = -1;
        try {
            // Checked before the lookup, so when reporting is disabled the injector class is never
            // loaded here.
            if (this.context == null || !MdmUtils.isEnabled(this.context)) {
                return -1;
            }
            if (injectorInstance == null || preserveAppDataMethod == null) {
                Logger.log("MDMTracker", "Again try to instantiate mOnEventFunc");
                Class<?> injector = Class.forName("net.oneplus.odm.OpDeviceManagerInjector");
                injectorInstance = injector.getDeclaredMethod("getInstance").invoke(null);
                preserveAppDataMethod = injector.getDeclaredMethod("preserveAppData",
                        Context.class, String.class, Map.class, Map.class);
                Logger.log("MDMTracker", "mOnEventFunc method = " + preserveAppDataMethod);
            }
            // The option map carries only appid, chosen by event prefix: "phone.dial" gets the
            // phone id, "contact.group" the contact id, and anything else the default id.
            Map<String, String> option = new HashMap<>();
            String appId;
            if (eventId.startsWith("phone")) {
                appId = "PHONE_APP_ID_PLACEHOLDER";
            } else if (eventId.startsWith("contact")) {
                appId = "CONTACT_APP_ID_PLACEHOLDER";
            } else {
                appId = "DEFAULT_APP_ID_PLACEHOLDER";
            }
            option.put("appid", appId);
            preserveAppDataMethod.invoke(injectorInstance, this.context, eventId, data, option);
            result = 0;
        } catch (Exception e) {
            Logger.log("MDMTracker", "Exception " + e, e);
        }
        return result;
    }
}
