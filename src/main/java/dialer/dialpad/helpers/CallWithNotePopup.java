/*
 * Builds a dialpad popup menu whose items are enabled or disabled together from the fragment's
 * state, and whose call-with-note entry is shown only when some account accepts a call subject.
 * Both are recomputed each time show() runs, just before display, so changes in accounts or
 * permissions since the last showing are picked up.
 */
package dialer.dialpad.helpers;

import app.core.dialer.permission.PermissionUtils;

import android.content.Context;
import android.os.Build;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;
import com.ixlalor.dialer.R;

import androidx.appcompat.widget.PopupMenu;

/**
 * Dialpad popup menu which offers call with note only where an account supports it
 **/
public class CallWithNotePopup extends PopupMenu {

    public final OPDialerDialpadFragment fragment;

    public CallWithNotePopup(OPDialerDialpadFragment fragment, Context context, View anchor) {
        super(context, anchor, 0);
        this.fragment = fragment;
    }

    @Override
    public void show() {
        Menu menu = getMenu();
        // One flag, computed once, is applied to every item, including the call-with-note item, so
        // that item shares the enabled state of the rest.
        boolean btnEnabled = !OPDialerDialpadFragment.shouldDisableMenuItems(fragment);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setEnabled(btnEnabled);

            if (item.getItemId() == R.id.menu_call_with_note) {
                item.setVisible(isCallWithReasonSupported());
            }
        }
        super.show();
    }

    // True when some call capable account supports a call subject
    private boolean isCallWithReasonSupported() {
        Context context = fragment.getActivity();
        boolean hasSupport = false;
        // Without READ_PHONE_STATE, or below API 23, the account query is skipped and the method
        // answers false.
        if (PermissionUtils.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                && Build.VERSION.SDK_INT >= 23) {
            TelecomManager telecomManager = (TelecomManager)
                    context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                // Stops at the first account whose capabilities include a call subject; an empty
                // account list or a missing telecom service leaves the answer false.
                for (PhoneAccountHandle handle : telecomManager.getCallCapablePhoneAccounts()) {
                    PhoneAccount account = telecomManager.getPhoneAccount(handle);
                    if (account != null
                            && account.hasCapabilities(PhoneAccount.CAPABILITY_CALL_SUBJECT)) {
                        hasSupport = true;
                        break;
                    }
                }
            }
        }
        return hasSupport;
    }

}
