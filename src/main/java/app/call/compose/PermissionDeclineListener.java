/*
 * Handles the decline button of the network-permission dialog. It records in shared preferences
 * that the dialog has been shown and leaves the permission-enabled flag untouched.
 */
package app.call.compose;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.android.rcsuce.RcsCallComposerActivity;
import com.ixlalor.dialer.R;

public final class PermissionDeclineListener implements DialogInterface.OnClickListener {
    public final RcsCallComposerActivity.Callback composerCallback;
    public final Context context;
    public final SharedPreferences preferences;
    public final Resources resources;

    public PermissionDeclineListener(SharedPreferences sharedPreferences, Resources resources, RcsCallComposerActivity.Callback callback, Context context) {
        this.preferences = sharedPreferences;
        this.resources = resources;
        this.composerCallback = callback;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor edit = this.preferences.edit();
        // The preference key comes from a string resource, so this listener and the grant listener
        // must use the same resource to agree on the flag.
        edit.putBoolean(this.resources.getString(R.string.network_permission_dialog_displayed), true);
        // apply updates the in-memory preferences immediately and writes them to disk in the
        // background.
        edit.apply();
        RcsCallComposerActivity.Callback callback = this.composerCallback;
        if (callback != null) {
            RcsCallComposerActivity.Callback activityCallback = (RcsCallComposerActivity.ActivityCallback) callback;
        }
    }
}
