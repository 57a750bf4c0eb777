/*
 * Shows a non-cancelable alert with a checkbox. Both buttons save the checkbox to the default
 * shared preferences under ALWAYS_SHOW_KEY and then tell the listener to continue or disconnect
 * the call whose id came in the "call_id" argument. shouldShow() reads the same key, so a host
 * checks it before showing the dialog.
 */
package app.incall.wifi;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.ixlalor.dialer.R;

/** Warns that an international call over Wi-Fi may be charged, until the user asks it not to. */
public class InternationalCallOnWifiDialogFragment extends DialogFragment {
    /**
     * A missing value or true means warn again.
     */
    static final String ALWAYS_SHOW_KEY = "always_show_international_call_on_wifi_warning";

    public Listener listener;

    public interface Listener {
        void onContinueCall(String callId);

        void onDisconnectCall(String callId);
    }

    public static boolean shouldShow(Context context) {
        // Defaults to true, so the first such call always warns.
        return preferences(context).getBoolean(ALWAYS_SHOW_KEY, true);
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs arguments carrying "call_id"; without arguments this throws NullPointerException.
        String callId = getArguments().getString("call_id");
        CheckBox alwaysWarn = new CheckBox(requireContext());
        alwaysWarn.setText(R.string.international_call_on_wifi_always_warn);
        // Starts checked, so a press without touching the box keeps the warning on. Unchecking and
        // pressing either button turns it off for later calls.
        alwaysWarn.setChecked(true);
        // Back and outside taps can't dismiss it, so a choice is always made.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.international_call_on_wifi_title)
                .setMessage(R.string.international_call_on_wifi_message)
                .setView(alwaysWarn)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Saved before the listener call, so the choice persists even with no listener
                    // set. apply() writes asynchronously.
                    preferences(requireContext()).edit().putBoolean(ALWAYS_SHOW_KEY, alwaysWarn.isChecked()).apply();
                    if (listener != null) {
                        listener.onContinueCall(callId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    preferences(requireContext()).edit().putBoolean(ALWAYS_SHOW_KEY, alwaysWarn.isChecked()).apply();
                    if (listener != null) {
                        listener.onDisconnectCall(callId);
                    }
                })
                .create();
    }
}
