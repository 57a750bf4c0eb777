/*
 * A Robolectric test checks that stopRipple halts both the expanding and the shrinking animator of
 * a CircleImageView, even after startRipple has been called three times in a row.
 */
package com.android.incallui.oneplus.drivingmode.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleImageViewTest {

    @Test
    public void stoppingTheRippleEndsItsLoopEvenAfterSeveralStarts() {
        CircleImageView circle = new CircleImageView(RuntimeEnvironment.getApplication());
        // maxRadius is set directly because the view is never measured or laid out in this test.
        circle.maxRadius = 10f;
        for (int i = 0; i < 3; i++) {
            assertTrue(circle.startRipple());
        }
        assertTrue(circle.expandAnimator.isRunning());

        circle.stopRipple();
        assertFalse(circle.expandAnimator.isRunning());
        assertFalse(circle.shrinkAnimator.isRunning());
    }
}
