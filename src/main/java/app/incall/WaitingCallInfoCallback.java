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
        if (fragment == null || TextUtils.isEmpty(name)) {
            return;
        }
        // A picker whose dialog isn't built yet (shown from onCreate) takes the title when it builds it.
        String title = activity.getString(R.string.select_phone_account_for_name, name);
        fragment.requireArguments().putString("title", title);
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }
}
