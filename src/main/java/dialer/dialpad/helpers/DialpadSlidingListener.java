/*
 * Forwards the sliding view's settled event to the fragment's activity when that activity
 * implements the sliding host interface; other activities get no call.
 */
package dialer.dialpad.helpers;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;
import com.android.dialer.dialpadview.oneplus.DialpadSlidingView;

import androidx.fragment.app.FragmentActivity;

/**
 * Listener which notifies the hosting activity when the dialpad sliding settles
 */
public class DialpadSlidingListener implements DialpadSlidingView.OnDialpadSlidingListener {

    public final OPDialerDialpadFragment fragment;

    public DialpadSlidingListener(OPDialerDialpadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSlidingSettled() {
        FragmentActivity activity = fragment.getActivity();
        // instanceof is false for a null activity, so a detached fragment skips the callback.
        if (activity instanceof OPDialerDialpadFragment.DialpadSlidingHost) {
            ((OPDialerDialpadFragment.DialpadSlidingHost) activity).onDialpadSlidingSettled();
        }
    }

}
