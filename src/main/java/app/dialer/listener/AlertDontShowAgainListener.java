/*
 * Stores whether the dialog's checkbox is ticked into a system setting when a dialog button is
 * clicked. The alert type picks which of two setting keys is written.
 */
package app.dialer.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.CheckBox;

/**
 * Click listener to store alert's "Don't show again" checked state into system settings.
 */
public final class AlertDontShowAgainListener implements DialogInterface.OnClickListener {

    /**
     * Only the value 1 selects the key ending in on_dont_show_again; any other value writes the
     * key ending in off_dont_show_again.
     */
    public final int alertType;
    public final Context context;
    public final CheckBox checkBox;

    public AlertDontShowAgainListener(int alertType, Context context, CheckBox checkBox) {
        this.alertType = alertType;
        this.context = context;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A ticked box stores 1 and an unticked one stores 0. For example, alertType 1 with the
        // box ticked writes 1 under the on key.
        if (alertType == 1) {
            Settings.System.putInt(this.context.getContentResolver(), "op_alert_on_dont_show_again", this.checkBox.isChecked() ? 1 : 0);
        } else {
            Settings.System.putInt(this.context.getContentResolver(), "op_alert_off_dont_show_again", this.checkBox.isChecked() ? 1 : 0);
        }
    }
}
