/*
 * Builds a preference screen from an XML resource and fills the main blocking switch and the tag
 * rule from FeatureFlags. Both of those switches report their changes to the fragment itself. The
 * per-type rows are rebuilt on each resume from the list OPYuloreUtil keeps, and each row reports
 * to its own listener object. Turning blocking on, or the tag rule off, opens a dialog instead of
 * saving, and that dialog's button listeners are given the fragment. After every successful save,
 * whether the type rows and the tag rule are enabled follows the main switch.
 */
package com.android.dialer.oneplus.activity;

import app.dialer.listener.AllowCallsCancelListener;
import app.dialer.listener.AllowCallsConfirmListener;
import app.dialer.listener.EmptyPreferenceFragment;
import app.dialer.listener.InterceptPreferenceChangeListener;
import app.dialer.listener.InterceptTipsAcceptListener;
import app.dialer.listener.InterceptTipsCancelListener;
import app.dialer.listener.MarkedNumberTipsCancelListener;
import app.dialer.listener.StrangerRecognizeOpenListener;
import app.dialer.listener.ToolbarBaseActivity;
import app.feature.FeatureFlags;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPClassifies;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import java.util.Collections;
import java.util.List;

/**
 * Blocking of calls from numbers that others have tagged: the main switch, one switch for each
 * intercepted tag type, and whether calls with too few tags still ring.
 */
public class MarkedNumberInterceptionSettings extends ToolbarBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new InterceptionSettingsFragment());
    }

    public static class InterceptionSettingsFragment extends EmptyPreferenceFragment
            implements Preference.OnPreferenceChangeListener {
        public SwitchPreference interceptSpecifiedTypeSwitch;
        public SwitchPreference allowCallsWithoutTagsSwitch;
        public PreferenceCategory typesCategory;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The keys looked up below must exist in this XML, or findPreference returns null and
            // the setChecked calls that follow fail.
            addPreferencesFromResource(R.xml.marked_number_interception_settings);
            interceptSpecifiedTypeSwitch = findPreference(OPYuloreUtil.OP_INTERCEPT_SPECIFIED_TYPE_NUMBER);
            allowCallsWithoutTagsSwitch = findPreference(OPYuloreUtil.OP_ALLOW_CALLS_WITHOUT_SUFFICIENT_TAGS);
            typesCategory = findPreference("intercepted_types");
            // The switches show the stored flags rather than a value the preference saved itself,
            // since onPreferenceChange never lets the framework store one.
            interceptSpecifiedTypeSwitch.setChecked(FeatureFlags.getFlag(
                    OPYuloreUtil.OP_INTERCEPT_SPECIFIED_TYPE_NUMBER, 0));
            allowCallsWithoutTagsSwitch.setChecked(FeatureFlags.getFlag(
                    OPYuloreUtil.OP_ALLOW_CALLS_WITHOUT_SUFFICIENT_TAGS, 1));
            interceptSpecifiedTypeSwitch.setOnPreferenceChangeListener(this);
            allowCallsWithoutTagsSwitch.setOnPreferenceChangeListener(this);
            // Runs last because it reads the main switch's checked state set just above, and it
            // needs typesCategory already found.
            updateEnabledState();
        }

        /** The type rows are read again on each return, so a type picked on the add screen shows. */
        @Override
        public void onResume() {
            super.onResume();
            // Clearing first keeps rows from piling up, since onResume runs again each time the
            // screen comes back.
            typesCategory.removeAll();
            List<Integer> types = OPYuloreUtil.getInterceptedTypeList(getContext(), false);
            for (int type : types) {
                SwitchPreference typeSwitch = new SwitchPreference(getContext());
                // The rows have no key, so nothing goes to shared preferences, and the intercepted
                // type list is the only record of their state.
                typeSwitch.setPersistent(false);
                typeSwitch.setTitle(OPClassifies.getStringFromType(getContext(), type));
                // Every listed type is an intercepted one, so each row starts on.
                typeSwitch.setChecked(true);
                typeSwitch.setOnPreferenceChangeListener(new InterceptPreferenceChangeListener(this, type));
                typesCategory.addPreference(typeSwitch);
            }
            // Rows added to a category that is already off don't take its state by themselves.
            typesCategory.notifyDependencyChange(typesCategory.shouldDisableDependents());
        }

        /** Turning blocking on asks first; turning on "ring with too few tags" back off warns first. */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A SwitchPreference hands its new value over as a Boolean.
            boolean on = (Boolean) newValue;
            if (preference == interceptSpecifiedTypeSwitch && on) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.op_intercept_function_tips)
                        .setPositiveButton(android.R.string.ok, new InterceptTipsAcceptListener(this))
                        .setNegativeButton(android.R.string.cancel, new InterceptTipsCancelListener(this))
                        .show();
                // Returning false leaves the switch as it was while the dialog is open, because
                // the framework only applies the new value when true is returned.
                return false;
            }
            if (preference == allowCallsWithoutTagsSwitch && !on) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.op_allow_calls_without_tags_warning)
                        .setPositiveButton(android.R.string.ok, new AllowCallsConfirmListener(this))
                        .setNegativeButton(android.R.string.cancel, new AllowCallsCancelListener(this))
                        .show();
                return false;
            }
            // The remaining cases (blocking off, tag rule on) are saved directly. The switch is
            // set by hand only when the write succeeds, so a failed write leaves it unchanged.
            boolean saved = writeSystemPreference(this, preference.getKey(), on);
            if (saved) {
                ((SwitchPreference) preference).setChecked(on);
                updateEnabledState();
            }
            // Always false, because the checked state was already set above when the save worked.
            return false;
        }

        public static boolean writeSystemPreference(InterceptionSettingsFragment fragment, String key, boolean on) {
            // Stores 1 for on and 0 for off under the preference's key, and returns whether the
            // write went through.
            return FeatureFlags.setFlag(key, on ? 1 : 0);
        }

        /** The type switches and the tag rule only apply while blocking is on. */
        public void updateEnabledState() {
            // With blocking off, the type rows and the tag rule are greyed out but keep their
            // values.
            boolean on = interceptSpecifiedTypeSwitch.isChecked();
            typesCategory.setEnabled(on);
            allowCallsWithoutTagsSwitch.setEnabled(on);
        }

        /** Tells the recognition service that the blocking settings changed. */
        public void reportInterceptStatistics() {
            // setPackage limits the broadcast to receivers in this app's own package.
            getContext().sendBroadcast(new android.content.Intent(OPYuloreUtil.ACTION_MARK_NUMBER_CHANGED)
                    .setPackage(getContext().getPackageName()));
        }

        public static void invokeAddSpecifiedInterceptType(InterceptionSettingsFragment fragment, int type) {
            // The add call takes a list, so the single type is wrapped in a one-element list.
            OPYuloreUtil.addSpecifiedInterceptType(fragment.getContext(), Collections.singletonList(type));
        }

        public static void invokeRemoveSpecifiedInterceptType(InterceptionSettingsFragment fragment, int type) {
            OPYuloreUtil.removeSpecifiedInterceptType(fragment.getContext(), type);
        }

        /** Blocking by tags needs recognition of unknown numbers: offers to turn it on. */
        public static void showStrangerRecognitionTips(InterceptionSettingsFragment fragment) {
            // Both the open and the cancel listener are given the fragment.
            new AlertDialog.Builder(fragment.getContext())
                    .setMessage(R.string.op_stranger_recognize_function_tips)
                    .setPositiveButton(R.string.op_open, new StrangerRecognizeOpenListener(fragment))
                    .setNegativeButton(android.R.string.cancel, new MarkedNumberTipsCancelListener(fragment))
                    .show();
        }
    }
}
