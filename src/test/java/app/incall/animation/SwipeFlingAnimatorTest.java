/*
 * Checks that a fling released slower than SwipeFlingAnimator's velocityThreshold gets exactly the
 * Interpolators.DEFAULT instance as its curve.
 */
package app.incall.animation;

import static org.junit.Assert.assertSame;

import android.animation.ValueAnimator;

import app.dialer.animation.Interpolators;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A released swipe flies on: how fast it left the finger picks the animation's curve. */
@RunWith(RobolectricTestRunner.class)
public class SwipeFlingAnimatorTest {

    @Test
    public void aFlingSlowerThanTheVelocityThresholdGetsTheDefaultCurve() {
        SwipeFlingAnimator animator = new SwipeFlingAnimator(RuntimeEnvironment.getApplication(), 0.4f);
        // Half the threshold is below it for any positive threshold. The fling runs from 0 to
        // 1000, and assertSame checks the very instance stored in config.
        animator.startFling(new ValueAnimator(), 0f, 1000f, animator.velocityThreshold / 2);
        assertSame(Interpolators.DEFAULT, animator.config.interpolator);
    }
}
