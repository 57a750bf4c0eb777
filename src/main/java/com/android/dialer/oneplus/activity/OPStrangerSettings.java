/*
 * Presents caller-recognition settings for unknown numbers: a main recognition switch, a danger
 * switch, a network-recognition switch, and links to marked-number interception and a privacy
 * policy. Switch changes go to onPreferenceChange, which stores them through FeatureFlags or
 * Settings.System and may ask for confirmation first. When the network-recognition state is
 * missing from system settings, it is fetched on a worker thread and posted back through
 * networkHandler, which updates the switch and stores the result. refreshSwitches derives the
 * switches' checked and enabled states from the feature flag and stored settings, and runs at the
 * end of onCreate.
 */
package com.android.dialer.oneplus.activity;

import app.feature.FeatureFlags;
import app.mdm.report.MdmUtils;
import app.core.dialer.photo.ContactPhotoLoader;
import app.dialer.cache.DialerDataCache;
import app.dialer.listener.EmptyPreferenceFragment;
import app.dialer.listener.InterceptDisableConfirmListener;
import app.dialer.listener.OPStrangerConfirmCancelListener;
import app.dialer.listener.ToolbarBaseActivity;
import app.dialer.core.log.DebugLog;
import a.c.f.incall.PhoneUtils;
import app.dialer.util.text.StringUtils2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import androidx.appcompat.app.AlertDialog;

public class OPStrangerSettings extends ToolbarBaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showFragment(new StrangerSettingsFragment());
    }

    public static final class StrangerSettingsFragment extends EmptyPreferenceFragment implements Preference.OnPreferenceChangeListener {
        public static final boolean DEBUG = DebugLog.DEBUG;
        public SwitchPreference dangerSwitch;
        // 100: result of the network recognition query, 101: start a new query
        public Handler networkHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                boolean networkOn = true;
                int what = message.what;
                if (what == 100) {
                    // Any arg1 other than 1 counts as off; the result is both shown on the switch
                    // and passed to setNetworkRecognizeOn, which also reports it when the feature
                    // is enabled.
                    if (message.arg1 != 1) {
                        networkOn = false;
                    }
                    SwitchPreference networkSwitch = StrangerSettingsFragment.this.recognizeNetworkSwitch;
                    if (networkSwitch != null) {
                        networkSwitch.setChecked(networkOn);
                    }
                    StrangerSettingsFragment.this.setNetworkRecognizeOn(networkOn);
                } else if (what == 101) {
                    StrangerSettingsFragment.requestNetworkRecognizeQuery(StrangerSettingsFragment.this);
                }
            }
        };
        public Preference interceptTagNumberPreference;
        public SwitchPreference recognizeNetworkSwitch;
        public SwitchPreference strangerSwitch;
        public Preference strangerSettingsTips;

        /**
         * Forwards to queryNetworkRecognizeAsync; the handler uses it for message 101.
         */
        public static void requestNetworkRecognizeQuery(StrangerSettingsFragment fragment) {
            fragment.queryNetworkRecognizeAsync();
        }

        /**
         * Forwards to setInterceptSpecifiedTypeNumber and returns its result.
         */
        public static boolean updateInterceptSpecifiedTypeNumber(StrangerSettingsFragment fragment, boolean enabled) {
            return fragment.setInterceptSpecifiedTypeNumber(enabled);
        }

        public final void queryNetworkRecognizeAsync() {
            // getNetworkAccess runs off the calling thread; its answer returns as message 100 to
            // networkHandler, which belongs to the thread that constructed the fragment, so the
            // switch is changed there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean networkAccess = OPYuloreUtil.getNetworkAccess();
                    Message message = new Message();
                    message.what = 100;
                    message.arg1 = networkAccess ? 1 : 0;
                    StrangerSettingsFragment.this.networkHandler.sendMessage(message);
                    StrangerSettingsFragment.this.logDebug("isNetworkRecognizeOn on: " + networkAccess);
                }
            }).start();
        }

        public final void refreshSwitches() {
            // When recognition is off, the network switch and the interception row are disabled
            // but keep their checked state.
            boolean isFeatureEnabled = FeatureFlags.isFeatureEnabled();
            this.strangerSwitch.setChecked(isFeatureEnabled);
            this.recognizeNetworkSwitch.setEnabled(isFeatureEnabled);
            SwitchPreference networkSwitch = this.recognizeNetworkSwitch;
            boolean networkOn = false;
            int networkRecognizeOn;
            // getInt without a default throws when the key is missing, which is how a first run is
            // told apart from a stored 0.
            try {
                networkRecognizeOn = Settings.System.getInt(getContext().getContentResolver(), "op_network_recognize_on");
            } catch (Settings.SettingNotFoundException unused) {
                Log.i("OPStrangerSettings", "key did not exist yet!");
                queryNetworkRecognizeAsync();
                // Until the query answers, the switch shows off; message 100 later sets the real
                // state.
                networkRecognizeOn = 0;
            }
            // Checked only when the stored value is exactly 1; any other value shows off.
            networkSwitch.setChecked(networkRecognizeOn == 1 ? true : networkOn);
            this.interceptTagNumberPreference.setEnabled(isFeatureEnabled);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String s = preference.getKey();
            boolean result = false;
            if ("op_stranger_switch".equals(s)) {
                // The new value is read through its string form, so a Boolean true gives true and
                // anything not spelling true gives false.
                boolean booleanValue = Boolean.valueOf(newValue.toString()).booleanValue();
                StringBuilder logBuilder = StringUtils2.newBuilder("1----");
                logBuilder.append(this.strangerSwitch.isChecked());
                logBuilder.append("  ");
                logBuilder.append(booleanValue);
                logDebug(logBuilder.toString());
                // Turning on, or turning off while the interception flag is clear, applies at
                // once; a false result from setStrangerRecognizeOn falls through to return false
                // and the switch stays as it was.
                if (booleanValue || !FeatureFlags.getFlag("op_intercept_specified_type_number", 0)) {
                    if (FeatureFlags.setStrangerRecognizeOn(booleanValue)) {
                        refreshSwitches();
                        return true;
                    }
                } else {
                    // Turning recognition off while interception is on needs confirmation
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.disable_stranger_recognize_confirm_title);
                    builder.setMessage(R.string.disable_stranger_recognize_confirm_details);
                    builder.setPositiveButton(R.string.disable_stranger_recognize_confirm_option_ok, new InterceptDisableConfirmListener(this));
                    builder.setNegativeButton(17039360, new OPStrangerConfirmCancelListener(this));
                    // The dialog cannot be dismissed by back or an outside touch, so one of the
                    // two buttons must be chosen.
                    builder.setCancelable(false);
                    builder.show();
                    // The change is rejected for now; the dialog's listeners receive this fragment
                    // and decide what follows.
                    return false;
                }
            } else if ("op_danger_switch".equals(s)) {
                int dangerOn = Boolean.valueOf(newValue.toString()).booleanValue() ? 1 : 0;
                StringBuilder logBuilder = StringUtils2.newBuilder("2----");
                logBuilder.append(this.dangerSwitch.isChecked());
                logBuilder.append("  ");
                logBuilder.append(dangerOn != 0);
                logDebug(logBuilder.toString());
                // The setting is written as 1 or 0, and the switch accepts the change only if the
                // write succeeded.
                return Settings.System.putInt(getContext().getContentResolver(), "op_danger_recognize_on", dangerOn);
            } else if ("op_recognize_network_switch".equals(s)) {
                boolean networkOn = Boolean.valueOf(newValue.toString()).booleanValue();
                StringBuilder logBuilder = StringUtils2.newBuilder("3----");
                logBuilder.append(this.recognizeNetworkSwitch.isChecked());
                logBuilder.append("  ");
                logBuilder.append(networkOn);
                logDebug(logBuilder.toString());
                // Photos are refreshed only when the store succeeded and network recognition was
                // turned on; the change is accepted in every case.
                if (setNetworkRecognizeOn(networkOn) && networkOn) {
                    ContactPhotoLoader.getInstance(getContext().getApplicationContext()).refresh();
                    return true;
                }
                return true;
            }
            // Keys not handled above reject the change.
            return result;
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            String s = preference.getKey();
            if ("op_privacy_policy".equals(s)) {
                startActivity(new Intent("com.ixlalor.dialer.action.OP_RECOGNIZE_PRIVACY_POLICY"));
                return true;
            } else if (!"intercept_specified_tag_number".equals(s)) {
                // Other preferences are reported as not handled, including the switches, whose
                // changes arrive through onPreferenceChange.
                return false;
            } else {
                startActivity(new Intent("com.ixlalor.dialer.action.MARKED_NUMBER_INTERCEPTION_SETTINGS"));
                return true;
            }
        }

        public final boolean setInterceptSpecifiedTypeNumber(boolean enabled) {
            return FeatureFlags.setFlag("op_intercept_specified_type_number", enabled ? 1 : 0);
        }

        public final boolean setNetworkRecognizeOn(boolean on) {
            boolean saved;
            // The MDM report is sent only while recognition is enabled, with 3 for on and 4 for
            // off; the flag is stored either way and its result returned.
            if (FeatureFlags.isFeatureEnabled()) {
                MdmUtils.sendImmediately("phone.setting", "callerid", on ? "3" : "4");
            }
            if (on) {
                saved = FeatureFlags.setFlag("op_network_recognize_on", 1);
            } else {
                saved = FeatureFlags.setFlag("op_network_recognize_on", 0);
            }
            return saved;
        }

        @Override
        public void onCreate(Bundle bundle) {
            Preference preference = null;
            super.onCreate(bundle);
            addPreferencesFromResource(R.xml.op_stranger_settings);
            this.recognizeNetworkSwitch = findPreference("op_recognize_network_switch");
            this.strangerSwitch = findPreference("op_stranger_switch");
            this.dangerSwitch = findPreference("op_danger_switch");
            this.strangerSettingsTips = findPreference("op_stranger_settings_tips");
            // The tips row stays in the screen but is hidden.
            this.strangerSettingsTips.setVisible(false);
            this.recognizeNetworkSwitch.setOnPreferenceChangeListener(this);
            this.strangerSwitch.setOnPreferenceChangeListener(this);
            this.dangerSwitch.setOnPreferenceChangeListener(this);
            this.interceptTagNumberPreference = findPreference("intercept_specified_tag_number");
            // Build variants choose the rows: a global build keeps the privacy policy but drops
            // interception, a non-global carrier variant drops both, and any other build keeps
            // interception only.
            if (DialerDataCache.isGlobalSku || PhoneUtils.isCarrierVariant()) {
                getPreferenceScreen().removePreference(this.interceptTagNumberPreference);
            }
            preference = findPreference("op_privacy_policy");
            if (!DialerDataCache.isGlobalSku) {
                getPreferenceScreen().removePreference(preference);
            }
            // Runs last because it needs strangerSwitch, recognizeNetworkSwitch and
            // interceptTagNumberPreference, all assigned above; that last field stays set even
            // when its row was removed.
            refreshSwitches();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem menuItem) {
            // Only the matching id finishes the host activity; other items go to the superclass.
            if (menuItem.getItemId() != 16908332) {
                return super.onOptionsItemSelected(menuItem);
            }
            getActivity().finish();
            return true;
        }

        public final void logDebug(String message) {
            // DEBUG is copied from DebugLog.DEBUG when the class loads, so messages are logged at
            // error level only if that value was true then.
            if (DEBUG) {
                Log.e("OPStrangerSettings", message);
            }
        }
    }
}
