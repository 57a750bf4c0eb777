package dialer.dialpad.helpers;

import android.animation.Animator;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;

/** A dialpad button (target) and the animation that plays on it. */
public final class AnimationHost {
    public final OPDialerDialpadFragment.AnimatedButton target;
    public final Animator animator;

    public AnimationHost(OPDialerDialpadFragment.AnimatedButton target, Animator animator) {
        this.target = target;
        this.animator = animator;
    }

    /** Plays the animation again, running for duration ms. */
    public static void playAnimation(AnimationHost host, long duration) {
        host.animator.setDuration(duration);
        host.animator.start();
    }
}
