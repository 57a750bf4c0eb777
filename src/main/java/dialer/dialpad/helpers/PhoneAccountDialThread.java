/*
 * Removes spaces from a number, runs the fragment's number lookup on this background thread, then
 * posts a runnable to the UI thread that places the call through the given phone account.
 */
package dialer.dialpad.helpers;

import android.app.Activity;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;

/**
 * Thread which looks up the number off the UI thread and then calls it with the chosen phone account
 **/
public class PhoneAccountDialThread extends Thread {

    public final String number;
    public final PhoneAccountHandle handle;
    public final OPDialerDialpadFragment fragment;

    public PhoneAccountDialThread(OPDialerDialpadFragment fragment, String number, PhoneAccountHandle handle) {
        this.fragment = fragment;
        this.number = number;
        this.handle = handle;
    }

    @Override
    public void run() {
        // Only plain spaces are stripped; for example, "12 34" becomes "1234".
        String number = this.number.replaceAll(" ", "");
        Activity activity = fragment.getActivity();
        // Nothing is dialed when the fragment has no activity or the stripped number is empty.
        if (activity != null && !TextUtils.isEmpty(number)) {
            activity.runOnUiThread(fragment.new CallNumberRunnable(number, OPDialerDialpadFragment.lookupNumber(fragment, number), handle));
        }
    }

}
