/*
 * Shows the call interception settings screen: the activity only hosts a preference fragment,
 * which inflates switches and links from XML, fills the switches from SpamNotifier and from
 * integer keys in Settings.System, and routes each registered change or click through two shared
 * listeners. Switch changes are written straight back, the notification switch to SpamNotifier and
 * the number switches to Settings.System as 1 or 0. Link clicks start other dialer screens by
 * action string. The call category is dropped on a feature check or when nothing can open the
 * marked-number settings.
 */
package com.ixlalor.interception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import app.dialer.core.log.DebugLog;
import app.dialer.listener.EmptyPreferenceFragment;
import a.c.f.incall.PhoneUtils;
import app.feature.FeatureFlags;
import app.intercept.InterceptActivity;
import app.intercept.model.InterceptSwitch;
import app.intercept.spam.SpamNotifier;
import app.intercept.util.ViewUtils;

import com.ixlalor.dialer.R;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

/**
 * @Description: Interception 设置页
 */
public class DialerInterceptionSetActivity extends InterceptActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new DialerInterceptionSettingsFragment());
    }


    public static class DialerInterceptionSettingsFragment extends EmptyPreferenceFragment {

        public Preference blackListPref;
        public Preference specifiedTagPref;
        public Preference prefixNumberPref;
        public SwitchPreference emptyNumberPref;
        public SwitchPreference overseasUnknownPref;
        public SwitchPreference notificationTipsPref;
        public Context context;
        public SpamNotifier interceptHelper;
        public PreferenceCategory interceptCallCategory;
        public PreferenceCategory generalCategory;

        public Activity activity;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity = getActivity();

            // Preferences are inflated here rather than in onCreatePreferences, which is left
            // empty, so every findPreference lookup below depends on this call running first.
            addPreferencesFromResource(R.xml.intercept_dialer_set);
            interceptHelper = new SpamNotifier(getActivity());

            context = getActivity();

            final PreferenceManager preferenceManager = getPreferenceManager();
            // Each lookup casts by key, so the XML must declare these keys with matching types,
            // SwitchPreference for the switches; a null manager leaves every field null.
            interceptCallCategory = (PreferenceCategory) (preferenceManager == null ? null : preferenceManager.findPreference("op_intercept_call_settings"));
            emptyNumberPref = (SwitchPreference) (preferenceManager == null ? null : preferenceManager.findPreference("op_intercept_empty_number"));
            overseasUnknownPref = (SwitchPreference) (preferenceManager == null ? null : preferenceManager.findPreference("op_intercept_overseas_unknown_number"));
            prefixNumberPref = (Preference) (preferenceManager == null ? null : preferenceManager.findPreference("intercept_prefix_number"));
            specifiedTagPref = (Preference) (preferenceManager == null ? null : preferenceManager.findPreference("intercept_specified_tag_number"));
            generalCategory = (PreferenceCategory) (preferenceManager == null ? null : preferenceManager.findPreference("op_general_settings"));
            notificationTipsPref = (SwitchPreference) (preferenceManager == null ? null : preferenceManager.findPreference("intercept_notification_tips"));
            blackListPref = (Preference) (preferenceManager == null ? null : preferenceManager.findPreference("intercept_black_list"));
            PreferenceScreen screen = getPreferenceManager().getPreferenceScreen();

            // Initial state of the notification switch; onResume later replaces it with the
            // spam_notification feature flag.
            InterceptSwitch is = interceptHelper.getSettings();

            notificationTipsPref.setChecked(is.enabled);
            notificationTipsPref.setOnPreferenceChangeListener(preferenceChangeListener);
            blackListPref.setOnPreferenceClickListener(preferenceClickListener);

            // The call category is removed and the general category given the small-top layout in
            // three cases: the PhoneUtils feature flag, an enabled cutout, or, when cutout is off,
            // no activity resolving the marked-number action. Each removal is paired with the
            // layout change.
            if (PhoneUtils.featureEnabled) {
                screen.removePreference(interceptCallCategory);
                generalCategory.setLayoutResource(R.layout.preference_category_samll_top_material);
            }
            if (ViewUtils.isCutoutEnabled()) {
                screen.removePreference(interceptCallCategory);
                generalCategory.setLayoutResource(R.layout.preference_category_samll_top_material);
            } else if (context.getPackageManager().resolveActivity(new Intent("com.ixlalor.dialer.action.MARKED_NUMBER_INTERCEPTION_SETTINGS"), PackageManager.MATCH_DEFAULT_ONLY) == null) {
                // No screen handles the marked number settings, hide the call category.
                screen.removePreference(interceptCallCategory);
                generalCategory.setLayoutResource(R.layout.preference_category_samll_top_material);
            }

            // Reading a missing key also creates it with the default, so the first display writes
            // 0 to Settings.System for both number switches.
            emptyNumberPref.setChecked(getSystemPreference("op_intercept_empty_number", false));
            emptyNumberPref.setOnPreferenceChangeListener(preferenceChangeListener);

            specifiedTagPref.setOnPreferenceClickListener(preferenceClickListener);
            prefixNumberPref.setOnPreferenceClickListener(preferenceClickListener);

            overseasUnknownPref.setChecked(getSystemPreference("op_intercept_overseas_unknown_number", false));
            overseasUnknownPref.setOnPreferenceChangeListener(preferenceChangeListener);

        }

        public Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only the three switches are registered with this listener, so newValue is a
                // Boolean here.
                boolean open = ((Boolean) newValue).booleanValue();
                if (notificationTipsPref == preference) {
                    // The notification switch goes to SpamNotifier rather than Settings.System,
                    // and the event records 1 for on and 0 for off.
                    interceptHelper.setSpamNotification(open);
                    ViewUtils.recordEvent("block_notification", open ? 1 : 0);
                } else if (emptyNumberPref == preference) {
                    setSystemPreference("op_intercept_empty_number", Boolean.valueOf(newValue.toString()));
                } else if (overseasUnknownPref == preference) {
                    setSystemPreference("op_intercept_overseas_unknown_number", Boolean.valueOf(newValue.toString()));
                }
                // Returning true accepts the new checked state whatever the stored write returned.
                return true;
            }
        };

        public Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (specifiedTagPref == preference) {
                    Intent intent = new Intent("com.ixlalor.dialer.action.MARKED_NUMBER_INTERCEPTION_SETTINGS");
                    activity.startActivity(intent);
                } else if (blackListPref == preference) {
                    ViewUtils.recordEvent("blacklist_add", 1);
                    Intent intent = new Intent("com.ixlalor.dialer.action.BLOCKED_NUMBER_SETTINGS");

                    // A missing handler for the blocked-number action throws
                    // ActivityNotFoundException, which is printed and otherwise ignored so the
                    // settings screen stays open.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Checked with a separate if, but a preference can equal only one of these fields,
                // so at most one branch runs per click.
                if (prefixNumberPref == preference) {
                    try {
                        Intent intent = new Intent("com.ixlalor.dialer.action.BLACK_PREFIXED_NUMBERS_FOR_CALL_SETTINGS");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // true marks the click as handled for every preference, linked or not.
                return true;
            }
        };

        /**
         * Reads an integer setting and treats only 1 as on; e.g. a stored 2 returns false. A
         * missing key is first written with the default and read again, and if it is still missing
         * the result is false whatever the default.
         */
        public final boolean getSystemPreference(String key, boolean defaultValue) {
            DebugLog.d("DialerInterceptionSetActivity", "isSystemPreferenceOn");
            int value = 0;
            try {
                value = Settings.System.getInt(activity.getContentResolver(), key);
            } catch (Settings.SettingNotFoundException e) {
                DebugLog.d("DialerInterceptionSetActivity", "key [" + key + "] did not exist yet, create key with defaultValue " + defaultValue);
                setSystemPreference(key, defaultValue);
                try {
                    value = Settings.System.getInt(activity.getContentResolver(), key);
                } catch (Settings.SettingNotFoundException e2) {
                    value = 0;
                    DebugLog.d("DialerInterceptionSetActivity", "Again getting value failed!!");
                }
            }

            return value == 1;
        }

        /**
         * Stores the flag as 1 or 0 in Settings.System and returns putInt's success result, which
         * the callers here do not use.
         */
        public final boolean setSystemPreference(String key, boolean status) {
            DebugLog.d("DialerInterceptionSetActivity", "setSystemPreferenceState, key = " + key + ", state = " + status);
            return Settings.System.putInt(activity.getContentResolver(), key, status ? 1 : 0);
        }

        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey) {

        }

        @Override
        public void onActivityCreated(Bundle saveInstanceState) {
            super.onActivityCreated(saveInstanceState);
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            super.onConfigurationChanged(configuration);
            // Padding is recomputed on each configuration change, such as rotation, and again in
            // onStart, so the list keeps matching the window.
            ViewUtils.refreshUiPadding(activity, getListView());
        }

        @Override
        public void onResume() {
            super.onResume();

            // The switch is resynced from the spam_notification flag on every resume, so changes
            // made elsewhere show when the user returns to this screen.
            if (notificationTipsPref != null) {
                notificationTipsPref.setChecked(FeatureFlags.getFlag("spam_notification", 0));
            }
        }

        @Override
        public void onStart() {
            ViewUtils.refreshUiPadding(activity, getListView());
            super.onStart();
        }

        @Override
        public void onPause() {
            super.onPause();
        }
    }
}
