/*
 * Keeps one shared filter that reports whether any active SIM's carrier code appears in a
 * forbidden list fetched from online configuration. refreshConfig starts a background thread. The
 * thread reads the "duo_forbidden_mcc_mnc" entry from the grabbed config array and the MCC/MNC of
 * each active subscription, then swaps each new list into place under the lock. isForbiddenCarrier
 * reads both lists under the same lock, so it returns false until a load has produced two
 * non-empty lists.
 */
package app.telecom.duo;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;

import app.oneplus.config.ConfigGrabberHelper;
import app.oneplus.config.ConfigObserverHelper;

import app.dialer.util.text.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuoCarrierFilter {
    public Context context;
    /**
     * Monitor for both carrier lists: the loader waits on it to swap a list while a check is
     * iterating.
     */
    public byte[] lock = new byte[1];

    /**
     * Carrier codes from the config entry; null until a load returns a config array.
     */
    public ArrayList<String> forbiddenCarriers;
    /**
     * Codes of the active subscriptions in "mcc/mnc" form; null until a load gets a subscription
     * list.
     */
    public ArrayList<String> currentCarriers;

    public static DuoCarrierFilter instance = null;
    public RomConfigStore configStore;

    public DuoCarrierFilter(Context context) {
        this.context = context;

        configStore = new RomConfigStore();
        configStore.register();
    }

    public static DuoCarrierFilter getInstance(Context context) {
        // Created lazily on the first call; later calls return the same object whatever context
        // they pass.
        if (instance == null) {
            // The application context is stored when available, falling back to the given context
            // when getApplicationContext returns null.
            Context appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
            instance = new DuoCarrierFilter(appContext);
        }
        return instance;
    }

    public void refreshConfig() {
        // Each call starts a fresh loader thread and returns at once, so a check made right after
        // may still see the previous lists.
        new ConfigLoaderThread().start();
    }

    public boolean isForbiddenCarrier() {
        synchronized (lock) {
            // A missing or empty list means nothing can match, so the carrier is allowed.
            if (currentCarriers == null || currentCarriers.isEmpty() ||
                    forbiddenCarriers == null || forbiddenCarriers.isEmpty()) {
                return false;
            }
            // Returns true on the first active code found in the forbidden list, e.g. "310/260" is
            // blocked when the config lists "310/260".
            for (String mccMnc : currentCarriers) {
                if (forbiddenCarriers.contains(mccMnc)) {
                    Log.d("DuoOneline", "Duo forbidden by carriers mcc/mnc: " + mccMnc);
                    return true;
                }
            }
        }
        return false;
    }

    public class ConfigLoaderThread extends Thread {
        public ConfigLoaderThread() {
        }

        @Override
        public void run() {
            JSONArray configArray = null;
            // A failed grab leaves configArray null, which keeps the previous forbidden list.
            try {
                configArray = new ConfigGrabberHelper(context,
                        "ROM_APP_OPDialer").grabConfig();
            } catch (Exception e2) {
                Log.e("DuoOneline", "load on line config failed!");
                e2.printStackTrace();
            }
            Log.d("DuoOneline", StringUtils2.newBuilder("load online config: ").
                    append(configArray == null ? null : configArray.toString()).toString());
            ArrayList<String> forbiddenCarriers = null;
            if (configArray != null) {
                // Any non-null array yields a new list, even an empty one, which replaces earlier
                // entries.
                forbiddenCarriers = new ArrayList();
                try {
                    for (int index = 0; index < configArray.length(); index++) {
                        JSONObject confItem = configArray.getJSONObject(index);
                        // Only items named "duo_forbidden_mcc_mnc" contribute, and values from
                        // several such items are all appended.
                        if ("duo_forbidden_mcc_mnc".equals(confItem.getString("name"))) {
                            JSONArray mccMncArray = confItem.getJSONArray("value");
                            for(int i = 0; i < mccMncArray.length(); ++i) {
                                String mccMnc = mccMncArray.getString(i);
                                Log.d("DuoOneline", "forbidden carrier mcc/mnc: " + mccMnc);
                                forbiddenCarriers.add(mccMnc);
                            }
                        }
                    }
                }
                catch (JSONException e) {
                    // A parse error stops the loop, but entries read before it are still published
                    // below.
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (forbiddenCarriers != null) {
                synchronized (lock) {
                    DuoCarrierFilter.this.forbiddenCarriers = forbiddenCarriers;
                }
            }
            ArrayList<String> currentCarriers = null;
            SubscriptionManager subManager =
                    (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subManager != null) {
                List<SubscriptionInfo> subList = subManager.getActiveSubscriptionInfoList();
                if (subList != null) {
                    currentCarriers = new ArrayList();
                    for (SubscriptionInfo sub: subList) {
                        // getMcc and getMnc return ints, so MCC 310 with MNC 260 gives "310/260"
                        // and leading zeros of the MNC are lost; forbidden entries must match this
                        // exact text.
                        String mccMnc = sub.getMcc() + "/" + sub.getMnc();
                        Log.i("DuoOneline", "current mccMnc: " + mccMnc);
                        currentCarriers.add(mccMnc);
                    }
                }
            }
            // A missing subscription service or list keeps the previous current carriers.
            if (currentCarriers != null) {
                synchronized (lock) {
                    DuoCarrierFilter.this.currentCarriers = currentCarriers;
                }
            }
        }
    }

    public class RomConfigStore extends ConfigObserverHelper {
        public RomConfigStore() {
            super(context, null, "ROM_APP_OPDialer");
        }
    }

}
