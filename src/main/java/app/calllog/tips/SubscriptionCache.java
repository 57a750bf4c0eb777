/*
 * Provides a process-wide map from Integer keys to SubscriptionInfo, created empty in the static
 * initializer as a ConcurrentHashMap so it can be read and written from several threads.
 */
package app.calllog.tips;

import android.telephony.SubscriptionInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubscriptionCache {
    public static Map<Integer, SubscriptionInfo> subscriptions;

    static {
        String[] columns = {"raw_contact_id", "contact_id", "account_name", "account_type", "data1", "data2", "mimetype"};
        subscriptions = new ConcurrentHashMap<>();
    }
}
