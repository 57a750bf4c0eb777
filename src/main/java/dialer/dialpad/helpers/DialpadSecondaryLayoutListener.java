/*
 * Once the dial layout switch animation finishes, records the fragment's chosen layout id in
 * preferences and makes the matching layout active. Only onAnimationEnd does work, and the
 * fragment's fields must already hold the chosen id and both layouts when it runs.
 */
package dialer.dialpad.helpers;

import app.dialer.util.text.StringUtils2;

import android.animation.Animator;
import android.util.Log;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;

/**
 * Animation listener which stores the chosen dial layout and switches the active layout when done
 */
public class DialpadSecondaryLayoutListener implements Animator.AnimatorListener {

    public final OPDialerDialpadFragment fragment;

    public DialpadSecondaryLayoutListener(OPDialerDialpadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // apply() saves the id asynchronously, so the preference may be written after the layout
        // switch below.
        fragment.preferences.edit().putInt("last_secondary_dial_layout", fragment.firstDialLayoutId).apply();
        StringUtils2.log(new StringBuilder().append("onAnimationEnd mFirstDialLayoutId = "), fragment.firstDialLayoutId, "dialpad_second");
        // Id 1 selects layout one and any other value selects layout two; in each case the layout
        // that is not activated gets the fragment as its click listener.
        if (fragment.firstDialLayoutId == 1) {
            fragment.activateDialLayout(fragment.dialLayoutOne);
            fragment.dialLayoutTwo.setOnClickListener(fragment);
            fragment.activeDialLayout = fragment.dialLayoutOne;
            Log.d("dialpad_second", "onAnimationEnd 11");
            return;
        }
        fragment.dialLayoutOne.setOnClickListener(fragment);
        fragment.activateDialLayout(fragment.dialLayoutTwo);
        fragment.activeDialLayout = fragment.dialLayoutTwo;
        Log.d("dialpad_second", "onAnimationEnd 22");
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
