package app.incall;

import android.app.Dialog;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.android.incallui.InCallActivity;
import com.ixlalor.dialer.R;

/** Names the caller in the SIM choice of a call waiting for an account, once the lookup is back. */
public class WaitingCallInfoCallback implements CallList.CallListListener {
    private final InCallActivity activity;

    public WaitingCallInfoCallback(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactInfoComplete(String callId, CallList.ContactInfo info) {
        String name = info == null ? null : (info.hasName ? info.name : info.number);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tag_select_account_fragment");
        Dialog dialog = fragment == null ? null : fragment.getDialog();
        if (dialog != null && !TextUtils.isEmpty(name)) {
            dialog.setTitle(activity.getString(R.string.select_phone_account_for_name, name));
        }
    }
}
