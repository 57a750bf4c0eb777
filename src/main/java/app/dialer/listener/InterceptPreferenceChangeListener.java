/*
 * Links one toggle preference to one intercept type on the settings fragment. Switching it on adds
 * that type and switching it off removes it.
 */
package app.dialer.listener;

import androidx.preference.Preference;

import com.android.dialer.oneplus.activity.MarkedNumberInterceptionSettings;

/**
 * Preference change listener for call intercept modes.
 */
public class InterceptPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    public final MarkedNumberInterceptionSettings.InterceptionSettingsFragment fragment;
    /**
     * Fixed for each listener, so every preference needs its own instance.
     */
    public final int interceptType;

    public InterceptPreferenceChangeListener(MarkedNumberInterceptionSettings.InterceptionSettingsFragment fragment, int interceptType) {
        this.fragment = fragment;
        this.interceptType = interceptType;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean, as a switch or checkbox preference supplies. Any other type
        // throws ClassCastException, and null throws NullPointerException.
        if (((Boolean) newValue).booleanValue()) {
            MarkedNumberInterceptionSettings.InterceptionSettingsFragment.invokeAddSpecifiedInterceptType(this.fragment, this.interceptType);
        } else {
            MarkedNumberInterceptionSettings.InterceptionSettingsFragment.invokeRemoveSpecifiedInterceptType(this.fragment, this.interceptType);
        }
        // Returning true lets the preference save and show the new value whichever branch ran.
        return true;
    }
}
