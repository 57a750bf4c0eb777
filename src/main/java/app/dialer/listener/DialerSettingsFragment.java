/*
 * Shows the settings rows from an XML resource and keeps three on/off choices in the app's default
 * SharedPreferences. The static getters and setters need only a Context. Each choice reads true
 * until a setter stores false. The setters write with apply, so the new value is in memory at once
 * and reaches disk later.
 */
package app.dialer.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.android.ims.ImsManager;
import androidx.preference.PreferenceManager;

import com.ixlalor.dialer.R;

/**
 * The dialer's settings: each row opens one settings screen. It also keeps the enriched-calling
 * and add-to-contact choices that the in-call screens read.
 */
public class DialerSettingsFragment extends PreferenceFragmentCompat {
    /**
     * These keys name the stored booleans; renaming one loses whatever users saved under the old
     * key.
     */
    private static final String KEY_ENRICHED_CALL_WHEN_LOCKED = "display_stranger_enrich_call_when_locked";
    private static final String KEY_STRANGER_ENRICHED_INFO = "display_stranger_enrich_call_information";
    private static final String KEY_ADD_TO_CONTACT = "add_to_contact_enabled";

    /** The platform's IMS settings, for the video-calling (VT) switch. */
    public ImsManager mImsManager;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.dialer_settings);
    }

    private static SharedPreferences prefs(Context context) {
        // PreferenceFragmentCompat also reads and writes this default store, so a preference row
        // under one of these keys would share its value.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isEnrichedCallWhenLockedEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENRICHED_CALL_WHEN_LOCKED, true);
    }

    public static void setEnrichedCallWhenLocked(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ENRICHED_CALL_WHEN_LOCKED, enabled).apply();
    }

    public static boolean isStrangerEnrichedInfoEnabled(Context context) {
        return prefs(context).getBoolean(KEY_STRANGER_ENRICHED_INFO, true);
    }

    public static void setStrangerEnrichedInfo(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_STRANGER_ENRICHED_INFO, enabled).apply();
    }

    public static boolean isAddToContactEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ADD_TO_CONTACT, true);
    }

    public static void setAddToContactEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ADD_TO_CONTACT, enabled).apply();
    }
}
