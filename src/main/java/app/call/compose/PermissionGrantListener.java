/*
 * Handles the accept button of the network-permission dialog. It stores both the enabled flag and
 * the dialog-shown flag as true. When a callback was supplied, it then opens the location picker
 * for that callback's activity.
 */
package app.call.compose;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.android.rcsuce.RcsCallComposerActivity;
import com.ixlalor.dialer.R;

public final class PermissionGrantListener implements DialogInterface.OnClickListener {
    public final RcsCallComposerActivity.Callback composerCallback;
    public final Context context;
    public final SharedPreferences preferences;
    public final Resources resources;

    public PermissionGrantListener(SharedPreferences sharedPreferences, Resources resources, RcsCallComposerActivity.Callback callback, Context context) {
        this.preferences = sharedPreferences;
        this.resources = resources;
        this.composerCallback = callback;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor edit = this.preferences.edit();
        // Both flags go into one editor, so the single apply below writes them together.
        edit.putBoolean(this.resources.getString(R.string.network_permission_enabled), true);
        edit.putBoolean(this.resources.getString(R.string.network_permission_dialog_displayed), true);
        edit.apply();
        RcsCallComposerActivity.Callback callback = this.composerCallback;
        if (callback != null) {
            // The callback must be an ActivityCallback, or the cast throws ClassCastException. A
            // null callback only saves the flags.
            RcsCallComposerActivity.startLocationPicker(((RcsCallComposerActivity.ActivityCallback) callback).activity, this.context);
        }
    }
}
