/*
 * Drives a looping button animation. Each time the animation ends, the button's background color
 * filter is cleared and the host's animation is replayed a second later, and each repeat replays
 * it at once. An exception in these steps cancels the animator.
 */
package dialer.dialpad.helpers;

import android.animation.Animator;
import android.os.Handler;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;

/**
 * Animation listener which clears the button's color filter and plays the animation again
 **/
public class DialpadAnimationListener implements Animator.AnimatorListener {

    public final AnimationHost host;

    public DialpadAnimationListener(AnimationHost host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        try {
            if (((OPDialerDialpadFragment.AnimatedButton) host.target).getButtonView() != null) {
                ((OPDialerDialpadFragment.AnimatedButton) host.target).getButtonView().getBackground().clearColorFilter();
            }
            // Handler() binds to the looper of the thread delivering this callback, so the replay
            // runs on that same thread after 1000 ms.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                try {
                    // Failures inside the delayed replay are swallowed here, because the outer
                    // catch has already returned by the time it runs.
                    AnimationHost.playAnimation(host, 200L);
                } catch (Exception ignored) { }
            }, 1000L);
        } catch (Exception ex) {
            animator.cancel();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        try {
            AnimationHost.playAnimation(this.host, 200L);
        } catch (Exception ex) {
            animator.cancel();
        }
    }
}
