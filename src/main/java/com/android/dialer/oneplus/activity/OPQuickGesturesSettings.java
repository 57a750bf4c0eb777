/*
 * Quick gestures settings screen. One switch mirrors a system setting that silences calls on
 * rotation. One entry opens the system gesture-answer settings screen. The switch is read again on
 * each resume and whenever the setting's URI changes. It is observed only between onResume and
 * onPause. Changes are written back only if the app may write system settings.
 */
package com.android.dialer.oneplus.activity;

import app.dialer.listener.EmptyPreferenceFragment;
import app.dialer.listener.ToolbarBaseActivity;
import app.dialer.listener.UriObserverRegistry;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.ixlalor.dialer.R;

import android.widget.Toast;

public class OPQuickGesturesSettings extends ToolbarBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new QuickGesturesFragment());
    }

    public static final class QuickGesturesFragment extends EmptyPreferenceFragment implements Preference.OnPreferenceChangeListener, UriObserverRegistry.UriChangeCallback {
        public Preference gestureControlPreference;
        public SwitchPreference rotationSilentPreference;

        /**
         * Only a stored value of exactly 1 means on. A missing setting reads as 0, which means
         * off.
         */
        public final boolean isRotateSilentEnabled() {
            return Settings.System.getInt(getActivity().getContentResolver(),
                    "oem_acc_sensor_rotate_silent", 0) == 1;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.op_quick_gestures_settings);
            rotationSilentPreference = (SwitchPreference) (findPreference("rotation_silent_enable"));
            gestureControlPreference = findPreference("gesture_to_control_calls");
            // Only the rotation switch gets a change listener. The gesture entry is handled
            // through tree clicks.
            rotationSilentPreference.setOnPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The setting can change elsewhere while the screen is paused, so its state is read
            // again on every resume.
            if (rotationSilentPreference != null) {
                rotationSilentPreference.setChecked(isRotateSilentEnabled());
            }
            // Registered on resume and unregistered on pause, so onUriChanged refreshes the switch
            // only while the screen is visible.
            UriObserverRegistry.getInstance().register(Settings.System.getUriFor(
                    "oem_acc_sensor_rotate_silent"), this);
        }

        @Override
        public void onPause() {
            super.onPause();
            UriObserverRegistry.getInstance().unregister(Settings.System.getUriFor(
                    "oem_acc_sensor_rotate_silent"));
        }

        @Override
        public boolean onPreferenceTreeClick(Preference paramPreference) {
            // Opens the system settings activity by its explicit component. If that activity does
            // not exist, only a stack trace is printed.
            if (paramPreference == gestureControlPreference) {
                try {
                    Intent localIntent = new Intent();
                    localIntent.setComponent(
                            new ComponentName("com.android.settings", "com.android.settings.Settings$OPGestureAnswerSettingsActivity"));
                    startActivity(localIntent);
                } catch (ActivityNotFoundException localActivityNotFoundException) {
                    localActivityNotFoundException.printStackTrace();
                }
            }
            // True is returned for every preference, so no click reaches the default handling.
            return true;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Writing Settings.System needs the write-settings grant; without it only a toast
            // appears and the switch keeps its state.
            if (!Settings.System.canWrite(getContext())) {
                Toast.makeText(getContext(), getResources().getString(
                        R.string.toast_cannot_write_system_settings), 0).show();
                return false;
            } else if (rotationSilentPreference == preference) {
                boolean on = ((Boolean) newValue);
                // Stores 1 or 0, the same values that isRotateSilentEnabled reads back.
                Settings.System.putInt(getActivity().getContentResolver(), "oem_acc_sensor_rotate_silent", on ? 1 : 0);
            }
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == android.R.id.home) {
                // Up closes the host activity.
                getActivity().finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onUriChanged() {
            // Reads the setting again so the switch follows changes made outside this screen.
            if (rotationSilentPreference != null) {
                rotationSilentPreference.setChecked(isRotateSilentEnabled());
            }
        }
    }
}
