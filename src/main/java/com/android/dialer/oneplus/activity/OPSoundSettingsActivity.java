/*
 * Shows the dialer's sound and vibration settings as a preference fragment inside a toolbar
 * activity. The fragment reads system settings to set its switches and writes changes back through
 * Settings.System or FeatureFlags. The ringtone row opens an external ringtone picker. In
 * onCreate, vibration rows are removed depending on the vibrator, the user and the carrier flag,
 * and their fields are then left null, so later uses check for null. While the screen is resumed,
 * observers on dtmf_tone and vibrate_when_ringing keep those two switches in step with changes
 * made elsewhere; they are registered in onResume and dropped in onPause.
 */
package com.android.dialer.oneplus.activity;

import app.feature.FeatureFlags;
import app.dialer.cache.DialerDataCache;
import app.dialer.listener.EmptyPreferenceFragment;
import app.dialer.listener.ToolbarBaseActivity;
import app.dialer.listener.UriObserverRegistry;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.ixlalor.dialer.R;

import android.widget.Toast;

public class OPSoundSettingsActivity extends ToolbarBaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A new fragment is passed on every call, whether or not the bundle holds saved state.
        showFragment(new SoundSettingsFragment());
    }

    /**
     * Handles both switch changes and settings URI notifications for this screen; the fields are
     * looked up in onCreate and must be set before onResume or any callback uses them.
     */
    public static final class SoundSettingsFragment extends EmptyPreferenceFragment implements Preference.OnPreferenceChangeListener, UriObserverRegistry.UriChangeCallback {
        public Preference ringtonePreference;
        public SwitchPreference playDtmfToneSwitch;
        public SwitchPreference ringerVolumeDecreaseSwitch;
        public SwitchPreference ringerVolumeIncreaseSwitch;
        /**
         * Null after onCreate on devices without a vibrator, for non-system users, or when
         * DialerDataCache.isSprint is set; onResume then skips it.
         */
        public SwitchPreference vibrateAfterConnectedSwitch;
        /**
         * Null after onCreate without a vibrator or for non-system users; onResume and
         * onUriChanged then skip it.
         */
        public SwitchPreference vibrateWhenRingingSwitch;

        /**
         * Looks the vibrator service up by name; a missing service and hardware without a vibrator
         * both give false.
         */
        public final boolean isVibrationAvailable() {
            Vibrator vibrator = (Vibrator) getContext().getSystemService("vibrator");
            return vibrator != null && vibrator.hasVibrator();
        }

        public final boolean isDtmfToneOn() {
            // An unset dtmf_tone reads as 1, so keypad tones show as on until the setting is
            // written as something else.
            return Settings.System.getInt(getContext().getContentResolver(), "dtmf_tone", 1) == 1;
        }

        /**
         * The stored value alone is not enough: the switch shows off whenever no vibrator is
         * present, even with vibrate_when_ringing at 1, and an unset value reads as 0.
         */
        public final boolean isVibrateWhenRingingOn() {
            int vibrateWhenRinging = Settings.System.getInt(getContext().getContentResolver(), "vibrate_when_ringing", 0);
            return isVibrationAvailable() && vibrateWhenRinging == 1;
        }

        /**
         * Without permission to write system settings, only a toast is shown, nothing is stored
         * and the switch keeps its state. newValue must be a Boolean, or the casts below throw.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (!Settings.System.canWrite(getContext())) {
                Toast.makeText(getContext(), getResources().getString(R.string.toast_cannot_write_system_settings), Toast.LENGTH_SHORT).show();
                return false;
            } else if (preference == this.vibrateWhenRingingSwitch) {
                // True becomes 1 and false 0; this value goes through FeatureFlags rather than
                // Settings.System, unlike the ringer volume switches.
                FeatureFlags.setFlag("vibrate_when_ringing", ((Boolean) newValue).booleanValue() ? 1 : 0);
                return true;
            } else if (preference != this.vibrateAfterConnectedSwitch) {
                if (preference == this.ringerVolumeIncreaseSwitch) {
                    // These two keys are written straight to Settings.System, where onResume reads
                    // them back with a default of 1.
                    Settings.System.putInt(getContext().getContentResolver(), "op_ringer_volume_increase", ((Boolean) newValue).booleanValue() ? 1 : 0);
                } else if (preference == this.ringerVolumeDecreaseSwitch) {
                    Settings.System.putInt(getContext().getContentResolver(), "op_ringer_volume_decrease", ((Boolean) newValue).booleanValue() ? 1 : 0);
                }
                return true;
            } else {
                FeatureFlags.setFlag("op_vibrate_on_accepted", ((Boolean) newValue).booleanValue() ? 1 : 0);
                return true;
            }
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // The click is reported as handled even when writing is denied, after the toast is
            // shown.
            if (!Settings.System.canWrite(getContext())) {
                Toast.makeText(getContext(), getResources().getString(R.string.toast_cannot_write_system_settings), Toast.LENGTH_SHORT).show();
                return true;
            }
            SwitchPreference dtmfSwitch = this.playDtmfToneSwitch;
            if (preference == dtmfSwitch) {
                // The expression reduces to 1 when the switch is checked and 0 when not; by the
                // time this runs the switch already shows the clicked state, so that new state is
                // what gets stored.
                FeatureFlags.setFlag("dtmf_tone", (!dtmfSwitch.isChecked() ? 0 : 1) != 0 ? 1 : 0);
                return true;
            } else if (preference == this.ringtonePreference) {
                // The current default ringtone is passed as the existing choice; the picker is
                // started without expecting a result, so this screen never writes the ringtone
                // itself.
                Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getContext(), 1);
                Intent intent = new Intent("oneplus.intent.action.RINGTONE_PICKER");
                intent.putExtra("android.intent.extra.ringtone.TITLE", getResources().getString(R.string.oneplus_calls_and_vibration));
                intent.putExtra("android.intent.extra.ringtone.TYPE", 1);
                intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", uri);
                intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", false);
                startActivity(intent);
                return true;
            } else {
                // Other rows, such as the ringer volume switches, are still reported as handled;
                // their values are stored through onPreferenceChange.
                return true;
            }
        }

        @Override
        public void onCreate(Bundle bundle) {
            boolean removeCategory = false;
            super.onCreate(bundle);
            // The lookups below depend on keys defined in op_sound_settings: the category and the
            // connected and volume switches are found by literal key, the rest through string
            // resources.
            addPreferencesFromResource(R.xml.op_sound_settings);
            PreferenceManager screen = getPreferenceManager();
            PreferenceScreen screenGroup;
            // Null-guarded lookup that gives null if there is no preference manager or screen,
            // rather than throwing.
            PreferenceCategory preferenceCategory = (PreferenceCategory) (screen != null && (screenGroup = screen.getPreferenceScreen()) != null ? screenGroup.findPreference("vibration_category") : null);
            this.ringtonePreference = findPreference(getString(R.string.ringtone_preference_key));
            this.playDtmfToneSwitch = (SwitchPreference) findPreference(getString(R.string.play_dtmf_preference_key));
            this.vibrateWhenRingingSwitch = (SwitchPreference) findPreference(getString(R.string.vibrate_on_preference_key));
            PreferenceManager connectedManager = getPreferenceManager();
            PreferenceScreen connectedGroup;
            this.vibrateAfterConnectedSwitch = (SwitchPreference) (connectedManager != null && (connectedGroup = connectedManager.getPreferenceScreen()) != null ? connectedGroup.findPreference("button_vibrate_after_connected") : null);
            // Only the dtmf switch gets a listener unconditionally; the vibration switches get one
            // only if they survive the checks below.
            this.playDtmfToneSwitch.setOnPreferenceChangeListener(this);
            // Vibration options are only offered to the system user on devices with a vibrator
            if (!isVibrationAvailable() || !getContext().getSystemService(UserManager.class).isSystemUser()) {
                preferenceCategory.removePreference((Preference) this.vibrateWhenRingingSwitch);
                this.vibrateWhenRingingSwitch = null;
            } else {
                this.vibrateWhenRingingSwitch.setOnPreferenceChangeListener(this);
            }
            // Same checks as above plus the carrier flag, so a system user with a vibrator and
            // DialerDataCache.isSprint set keeps the ringing switch but loses this one, and the
            // category stays.
            if (!isVibrationAvailable() || !getContext().getSystemService(UserManager.class).isSystemUser() || DialerDataCache.isSprint) {
                preferenceCategory.removePreference((Preference) this.vibrateAfterConnectedSwitch);
                this.vibrateAfterConnectedSwitch = null;
            } else {
                this.vibrateAfterConnectedSwitch.setOnPreferenceChangeListener(this);
            }
            // The category is dropped only when both of its switches were removed, so a category
            // that lost both is not shown.
            if (this.vibrateWhenRingingSwitch == null && this.vibrateAfterConnectedSwitch == null) {
                removeCategory = true;
            }
            if (removeCategory) {
                getPreferenceScreen().removePreference(preferenceCategory);
            }
            PreferenceManager increaseManager = getPreferenceManager();
            PreferenceScreen increaseGroup;
            this.ringerVolumeIncreaseSwitch = (SwitchPreference) (increaseManager != null && (increaseGroup = increaseManager.getPreferenceScreen()) != null ? increaseGroup.findPreference("ringer_volume_increase") : null);
            PreferenceManager decreaseManager = getPreferenceManager();
            PreferenceScreen decreaseGroup;
            this.ringerVolumeDecreaseSwitch = (SwitchPreference) (decreaseManager != null && (decreaseGroup = decreaseManager.getPreferenceScreen()) != null ? decreaseGroup.findPreference("ringer_volume_decrease") : null);
            // Both volume switches always get this fragment as listener; no condition removes
            // them.
            this.ringerVolumeIncreaseSwitch.setOnPreferenceChangeListener(this);
            this.ringerVolumeDecreaseSwitch.setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem menuItem) {
            // Any other item id is left to the superclass; the matching id closes the whole
            // activity, not just this fragment.
            if (menuItem.getItemId() != 16908332) {
                return super.onOptionsItemSelected(menuItem);
            }
            getActivity().finish();
            return true;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Unregisters the same two URIs that onResume registers, so no callback reaches the
            // fragment while it is paused.
            UriObserverRegistry.getInstance().unregister(Settings.System.getUriFor("dtmf_tone"));
            UriObserverRegistry.getInstance().unregister(Settings.System.getUriFor("vibrate_when_ringing"));
        }

        @Override
        public void onResume() {
            boolean decreaseOn = false;
            super.onResume();
            // Without write permission the screen is left at once, before any observer is
            // registered or any switch refreshed.
            if (!Settings.System.canWrite(getContext())) {
                getActivity().onBackPressed();
                return;
            }
            UriObserverRegistry.getInstance().register(Settings.System.getUriFor("dtmf_tone"), this);
            UriObserverRegistry.getInstance().register(Settings.System.getUriFor("vibrate_when_ringing"), this);
            // Switches are refreshed on every resume, so values changed while the screen was away
            // are shown; the op_ keys read as on when unset.
            SwitchPreference vibrateSwitch = this.vibrateWhenRingingSwitch;
            if (vibrateSwitch != null) {
                vibrateSwitch.setChecked(isVibrateWhenRingingOn());
            }
            this.playDtmfToneSwitch.setChecked(isDtmfToneOn());
            if (this.vibrateAfterConnectedSwitch != null) {
                this.vibrateAfterConnectedSwitch.setChecked(Settings.System.getInt(getContext().getContentResolver(), "op_vibrate_on_accepted", 1) == 1);
            }
            if (this.ringerVolumeIncreaseSwitch != null) {
                this.ringerVolumeIncreaseSwitch.setChecked(Settings.System.getInt(getContext().getContentResolver(), "op_ringer_volume_increase", 1) == 1);
            }
            if (this.ringerVolumeDecreaseSwitch != null) {
                SwitchPreference switchPreference = this.ringerVolumeDecreaseSwitch;
                if (Settings.System.getInt(getContext().getContentResolver(), "op_ringer_volume_decrease", 1) == 1) {
                    decreaseOn = true;
                }
                switchPreference.setChecked(decreaseOn);
            }
        }

        @Override
        public void onUriChanged() {
            // Only the two observed settings are re-read; the other switches keep what onResume
            // set.
            SwitchPreference dtmfSwitch = this.playDtmfToneSwitch;
            if (dtmfSwitch != null) {
                dtmfSwitch.setChecked(isDtmfToneOn());
            }
            SwitchPreference vibrateSwitch = this.vibrateWhenRingingSwitch;
            if (vibrateSwitch != null) {
                vibrateSwitch.setChecked(isVibrateWhenRingingOn());
            }
        }
    }
}
