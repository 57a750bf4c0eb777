/*
 * Sets the stored default country code from SIM roaming state when telephony broadcasts arrive.
 * onReceive, gated by the auto country code switch, calls checkDualSim. That method picks one
 * in-service roaming subscription, or defers to checkSingleCard when one card applies, and hands
 * its TelephonyManager to startDetection. SimCountryDetectTask then matches the SIM's country ISO
 * against PhoneNumberUtil's country list off the main thread, stores the match through
 * setCountryCode, and shows a toast on the main thread. Results live in Settings.System keys: the
 * default code, the default ISO code and a '#'-separated list of recently used entries.
 */
package app.countrycode;

import app.hiddenapi.TelephonyIntentActions;
import app.mdm.report.MdmUtils;
import app.feature.FeatureFlags;
import app.core.feature.reflect.MethodInvoker;
import app.dialer.cache.DialerDataCache;
import app.dialer.core.log.DebugLog;
import app.dialer.util.PhoneNumberUtil;
import app.core.dialer.permission.PermissionUtils;
import app.core.AppContextHolder;
import app.res.drawable3.util.CarrierUtils;
import android.widget.Toast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class CountryCodeSuggestReceiver extends BroadcastReceiver {
    private static final String TAG = "CountryCodeSuggestUtils";

    /**
     * Runs the country lookup for one TelephonyManager, using only params[0]. A null result means
     * nothing was stored and no toast is shown.
     */
    public class SimCountryDetectTask extends AsyncTask<TelephonyManager, Void, CountryCodeInfo> {
        public Context context;

        public SimCountryDetectTask(Context context) {
            this.context = context;
        }

        @Override
        public CountryCodeInfo doInBackground(TelephonyManager... params) {
            DebugLog.debug(CountryCodeSuggestReceiver.TAG, "doInBackground start");
            CountryCodeInfo countryCode = null;
            if (!(params == null || params.length < 1)) {
                ArrayList<CountryCodeInfo> countryLists = PhoneNumberUtil.getCountryList(this.context);
                if (countryLists == null || countryLists.isEmpty()) {
                    Log.w(CountryCodeSuggestReceiver.TAG, "doInBackground - countryLists is null or empty!");
                } else {
                    // Upper-cased with Locale.US so that the comparison with item.isoCode does not
                    // depend on the device locale's casing rules.
                    String simCountryIso = params[0].getSimCountryIso().toUpperCase(Locale.US);
                    if (TextUtils.isEmpty(simCountryIso)) {
                        Log.w(CountryCodeSuggestReceiver.TAG, "doInBackground - simCountryIso is null");
                    } else if (TextUtils.equals(simCountryIso, CountryCodeSuggestReceiver.this.readDefaultIsoCode(this.context))) {
                        // When the SIM country already matches the saved default ISO code,
                        // returning null skips rewriting the settings and showing the toast again.
                        Log.i(CountryCodeSuggestReceiver.TAG, "doInBackground - simCountryIso is same to defaultIsoCode!");
                    } else {
                        Iterator<CountryCodeInfo> it = countryLists.iterator();
                        while (it.hasNext()) {
                            CountryCodeInfo item = it.next();
                            // The first matching entry wins. setCountryCode runs here on the
                            // background thread.
                            if (TextUtils.equals(simCountryIso, item.isoCode)) {
                                CountryCodeSuggestReceiver.this.setCountryCode(this.context, item);
                                return item;
                            }
                        }
                        DebugLog.debug(CountryCodeSuggestReceiver.TAG, "doInBackground end");
                    }
                }
            }
            // Reached with null when params is empty, when the country list is empty, or when no
            // entry's isoCode matches.
            return countryCode;
        }

        @Override
        public void onPostExecute(CountryCodeInfo countryCode) {
            super.onPostExecute(countryCode);
            if (countryCode != null) {
                // Runs on the main thread after doInBackground, and formats the message with the
                // matched entry's countryCode.
                Toast.makeText(this.context, this.context.getString(R.string.oneplus_default_country_code_set_toast, countryCode.countryCode), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isAutoCountryCodeEnabled()) {
            DebugLog.info(TAG, "Action: " + intent.getAction() + " received.");
            String action = intent.getAction();
            if (TextUtils.equals(action, TelephonyIntentActions.serviceStateChangedAction)) {
                Bundle extras = intent.getExtras();
                // ServiceState.newFromBundle is called by reflection with a null receiver, as a
                // static method, to rebuild the state carried in the broadcast extras. State 0 is
                // ServiceState.STATE_IN_SERVICE.
                ServiceState state = (ServiceState) MethodInvoker.invoke(MethodInvoker.getMethod(ServiceState.class, "newFromBundle", Bundle.class),
                        null, new Object[]{extras});
                boolean isInService = state.getState() == 0;
                if (isInService) {
                    // The suggest setting defaults to 1, so a missing value counts as enabled.
                    boolean isSuggestEnabled = Settings.System.getInt(context.getContentResolver(), "op_country_code_is_suggested", 1) == 1;
                    if (isSuggestEnabled) {
                        checkDualSim(context);
                    } else {
                        Log.i(TAG, "onReceive() - User do not enable switch button which set country code automatically.");
                    }
                } else {
                    Log.i(TAG, "onReceive() - slot: " + intent.getExtras().get("slot") + " - isInService: " + isInService);
                }
            } else if ("oneplus.intent.action.suggest_mode_change".equals(action)) {
                // The suggest mode change action re-runs the SIM check at once, without the
                // in-service test or the suggest setting.
                checkDualSim(context);
            }
        } else {
            Log.i(TAG, "onReceive() - The switch button is closed which for countrycode adding function.");
        }
    }

    /**
     * Returns the ISO code last stored by setCountryCode, an empty string after a clear, or null
     * if the key was never written.
     */
    public final String readDefaultIsoCode(Context context) {
        return Settings.System.getString(context.getContentResolver(), "op_default_iso_code");
    }

    /**
     * Chooses which SIM, if any, drives detection. With both cards inserted it needs phone
     * permissions and then compares the two active subscriptions; with one card it defers to
     * checkSingleCard. Any exception in the dual-card path is printed, and the check then ends
     * without changes.
     */
    public final void checkDualSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        boolean simcardOneInsert = CarrierUtils.isSimInserted(0);
        boolean simcardTwoInsert = CarrierUtils.isSimInserted(1);
        if (!simcardOneInsert) {
            Log.i(TAG, "setDefaultCountryCode() - simcard one has not insert!");
        }
        if (!simcardTwoInsert) {
            Log.i(TAG, "setDefaultCountryCode() - simcard two has not insert!");
        }
        if (simcardOneInsert && simcardTwoInsert) {
            if (PermissionUtils.hasPhonePermissions(context)) {
                try {
                    SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                    SubscriptionInfo subscriptionInfo1 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
                    SubscriptionInfo subscriptionInfo2 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);
                    if (subscriptionInfo1 == null) {
                        Log.i(TAG, "checkForDoubleCard() - subinfo1 is null!");
                    }
                    if (subscriptionInfo2 == null) {
                        Log.i(TAG, "checkForDoubleCard() - subinfo2 is null!");
                    }
                    // If only one slot has an active subscription, that slot is handled as a
                    // single card; if neither does, nothing changes.
                    if (subscriptionInfo1 == null || subscriptionInfo2 == null) {
                        if (subscriptionInfo1 != null) {
                            checkSingleCard(context, 0);
                            return;
                        } else if (subscriptionInfo2 != null) {
                            checkSingleCard(context, 1);
                            return;
                        } else {
                            return;
                        }
                    }
                    boolean isInService2;
                    TelephonyManager tm1 = ((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(subscriptionInfo1.getSubscriptionId());
                    TelephonyManager tm2 = ((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(subscriptionInfo2.getSubscriptionId());
                    ServiceState serviceState1 = tm1.getServiceState();
                    ServiceState serviceState2 = tm2.getServiceState();
                    // A missing ServiceState counts as 1, which is
                    // ServiceState.STATE_OUT_OF_SERVICE, so that card is treated as not in
                    // service.
                    int serviceState1State = serviceState1 == null ? 1 : serviceState1.getState();
                    int serviceState2State = serviceState2 == null ? 1 : serviceState2.getState();
                    boolean isInService1 = serviceState1State == 0;
                    if (serviceState2State == 0) {
                        isInService2 = true;
                    } else {
                        isInService2 = false;
                    }
                    if (!isInService1) {
                        Log.i(TAG, "checkForDoubleCard() - simcard one is not in service!");
                    } else if (!tm1.isNetworkRoaming()) {
                        Log.i(TAG, "checkForDoubleCard() - simcard one is not in roaming!");
                    }
                    if (!isInService2) {
                        Log.i(TAG, "checkForDoubleCard() - simcard two is not in service!");
                    } else if (!tm2.isNetworkRoaming()) {
                        Log.i(TAG, "checkForDoubleCard() - simcard two is not in roaming!");
                    }
                    // When both cards are in service: if both roam, the default data subscription
                    // decides; if one roams, that card is used; if neither roams, the stored code
                    // is cleared. For example, card one roaming and card two at home starts
                    // detection on tm1. When only one card is in service, it is used only if it
                    // roams, and otherwise the stored code is kept.
                    if (isInService1 && isInService2) {
                        boolean isRoaming1 = tm1.isNetworkRoaming();
                        boolean isRoaming2 = tm2.isNetworkRoaming();
                        if (isRoaming1 && isRoaming2) {
                            // Both cards roam: follow the card used for mobile data
                            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) MethodInvoker.invoke(MethodInvoker.getMethod(SubscriptionManager.class, "getDefaultDataSubscriptionInfo"), SubscriptionManager.from(context));
                            // If no default data subscription is reported, neither roaming card is
                            // used and nothing is written.
                            if (subscriptionInfo != null) {
                                // Any slot index other than 0 maps to the second card.
                                if (subscriptionInfo.getSimSlotIndex() == 0) {
                                    startDetection(context, tm1);
                                    return;
                                } else {
                                    startDetection(context, tm2);
                                    return;
                                }
                            }
                            return;
                        } else if (isRoaming1) {
                            startDetection(context, tm1);
                            return;
                        } else if (isRoaming2) {
                            startDetection(context, tm2);
                            return;
                        } else {
                            clearCountryCode(context);
                            return;
                        }
                    } else if (isInService1 && tm1.isNetworkRoaming()) {
                        startDetection(context, tm1);
                        return;
                    } else if (isInService2 && tm2.isNetworkRoaming()) {
                        startDetection(context, tm2);
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Reached when both cards are inserted but phone permissions are missing.
            Log.i(TAG, "checkForDoubleCard() - Has no permission!");
        } else if (simcardOneInsert) {
            checkSingleCard(context, 0);
        } else if (simcardTwoInsert) {
            checkSingleCard(context, 1);
        }
    }

    /**
     * Looks at the active subscription in slotId. In service and roaming starts detection; in
     * service at home clears the stored code; out of service, or without permission, leaves it
     * unchanged.
     */
    public final void checkSingleCard(Context context, int slotId) {
        SubscriptionInfo subscriptionInfo = null;
        try {
            // A failed lookup is printed and then handled like a missing subscription.
            subscriptionInfo = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (subscriptionInfo == null) {
            Log.i(TAG, "checkForSingleCard() - subinfo is null!");
        } else if (PermissionUtils.hasPhonePermissions(context)) {
            TelephonyManager tm = ((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(subscriptionInfo.getSubscriptionId());
            ServiceState serviceState = tm.getServiceState();
            int state;
            if (serviceState == null) {
                state = 1;
            } else {
                state = serviceState.getState();
            }
            boolean isInService = state == 0;
            if (!isInService) {
                Log.i(TAG, "checkForSingleCard() - simcard is not in service!");
            } else if (tm.isNetworkRoaming()) {
                startDetection(context, tm);
            } else {
                Log.i(TAG, "checkForSingleCard() - simcard is not roaming!");
                setCountryCode(context, null);
            }
        } else {
            Log.i(TAG, "checkForSingleCard() - Has no permission!");
        }
    }

    public final void startDetection(Context context, TelephonyManager tm) {
        Log.i(TAG, "getCurrentSuggestedCountryCode() - roaming slotID: " + tm);
        // Each call creates and executes a new task, since an AsyncTask instance can be executed
        // only once.
        new SimCountryDetectTask(context).execute(new TelephonyManager[]{tm});
    }

    public final void clearCountryCode(Context context) {
        setCountryCode(context, null);
    }

    // Puts the chosen code first in the recently used list and keeps up to five other entries
    public final void setCountryCode(Context context, CountryCodeInfo item) {
        Log.i(TAG, "setCountryCode() - info: " + item);
        // A null item leaves the recent list untouched and writes empty strings to both default
        // keys below.
        if (item != null) {
            String encodeItem = item.encodeWithIsoCode();
            String codes = Settings.System.getString(context.getContentResolver(), "op_extra_country_code_used");
            if (!TextUtils.isEmpty(codes)) {
                // Builds the new list with the chosen entry first, followed by up to five other
                // entries in their old order, each ending in '#'. Copies of the chosen entry are
                // dropped, and entries that fail to parse still count toward the five. Example:
                // chosen "FR;France;+33" with stored "US;United States;+1#FR;France;+33" gives
                // "FR;France;+33#US;United States;+1#".
                StringBuilder localCountryCode = new StringBuilder(encodeItem + '#');
                int i = 0;
                for (String code : codes.split("#")) {
                    if (!TextUtils.equals(encodeItem, code)) {
                        if (i >= 5) {
                            break;
                        }
                        i++;
                        CountryCodeInfo usedItem = CountryCodeInfo.parseCountryCode(code);
                        if (usedItem != null) {
                            localCountryCode.append(usedItem.encodeWithIsoCode()).append('#');
                        }
                    }
                }
                PhoneNumberUtil.putSystemString("op_extra_country_code_used", localCountryCode.toString());
            } else {
                // With no earlier list, the entry is stored alone, without a trailing '#'.
                PhoneNumberUtil.putSystemString("op_extra_country_code_used", encodeItem);
            }
        }
        // The default code is stored in the two-part localEn;countryCode form, which
        // parseCountryCode does not accept. The ISO code goes to its own key, which
        // readDefaultIsoCode reads back.
        PhoneNumberUtil.putSystemString("op_default_country_code", item == null ? "" : item.encodeCountryCode());
        PhoneNumberUtil.putSystemString("op_default_iso_code", item != null ? item.isoCode : "");
    }

    public static boolean isAutoCountryCodeEnabled() {
        Context context = AppContextHolder.getAppContext();
        // The switch defaults to on only when DialerDataCache.isUsvMode is set.
        int defaultValue = DialerDataCache.isUsvMode ? 1 : 0;
        return Settings.System.getInt(context.getContentResolver(), "op_auto_country_code_enable", defaultValue) == 1;
    }

    public static boolean setAutoCountryCodeEnabled(boolean enabled) {
        // Reports the new switch state through MdmUtils before writing it, and returns whatever
        // FeatureFlags.putInt returns.
        MdmUtils.sendImmediately("phone.setting", "countrycode", CarrierUtils.toSwitchState(enabled));
        return FeatureFlags.putInt("op_auto_country_code_enable", enabled ? 1 : 0);
    }

    public static void migrateUsedCountryCodes(Context context) {
        // A missing or empty value means there is nothing to move.
        String countryCode = context.getSharedPreferences("op_countrycode", Context.MODE_PRIVATE).getString("op_extra_countrycode_used", null);
        DebugLog.log(TAG, "upgrade " + countryCode);
        if (!TextUtils.isEmpty(countryCode)) {
            // Moves the value from the op_countrycode preferences key to the Settings.System key
            // that setCountryCode uses, first passing null for the old key.
            PhoneNumberUtil.putPreference(context, "op_extra_countrycode_used", null);
            Settings.System.putString(context.getContentResolver(), "op_extra_country_code_used", countryCode);
        }
    }
}
