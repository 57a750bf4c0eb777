/*
 * When the dialpad sliding view settles, tells the fragment's host activity to hide the dialpad.
 * This happens only if the activity implements DialpadFragment.DialpadSlideListener; a detached
 * fragment has a null activity, fails the instanceof check and does nothing.
 */
package app.dialer.t9search;

import androidx.fragment.app.FragmentActivity;

import app.common.dialer.custom.ui.DialpadFragment;

import com.android.dialer.dialpadview.oneplus.DialpadSlidingView;

public class DialpadSlideListener implements DialpadSlidingView.OnDialpadSlidingListener {
    public final DialpadFragment fragment;

    public DialpadSlideListener(DialpadFragment fragment) {
        this.fragment = fragment;
    }

    public void onSlidingSettled() {
        FragmentActivity activity = this.fragment.getActivity();
        if (activity instanceof DialpadFragment.DialpadSlideListener) {
            ((DialpadFragment.DialpadSlideListener) activity).onDialpadSlidingHide();
        }
    }
}
