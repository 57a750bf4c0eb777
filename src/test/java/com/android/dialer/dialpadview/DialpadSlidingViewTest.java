/*
 * Robolectric tests of the sliding dialpad container in the main screen. Each test lays it out at
 * a fixed 1080 by 2000 size, replays synthetic vertical drags through dispatchTouchEvent and steps
 * the settle animation by hand. It then checks where the content ended and whether the view hid
 * itself. A drag longer than half the height sends the content off the bottom and hides the view,
 * a shorter one settles back to the top, and locks are counted.
 */
package com.android.dialer.dialpadview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;
import com.android.dialer.oneplus.activity.OPDialtactsActivityTest;
import com.android.dialer.dialpadview.oneplus.DialpadSlidingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialpadSlidingViewTest {

    /** The main screen as the launcher starts it; its dialpad is the one tested. */
    private static OPDialtactsActivity start() {
        OPDialtactsActivityTest.setUpHost();
        return Robolectric.buildActivity(OPDialtactsActivity.class).setup().get();
    }

    /**
     * Every event is at x 200, with the same clock reading for down time and event time; recycle
     * returns the obtained event to MotionEvent's pool once it has been dispatched.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 200, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The fragment is found by its "dialpad" tag; measuring and laying out at exactly 1080 by 2000
     * fixes the geometry, so the drag distances and expected tops in the tests are plain numbers.
     */
    private static DialpadSlidingView layOut(OPDialtactsActivity activity) {
        DialpadSlidingView sliding =
                ((OPDialerDialpadFragment) activity.getSupportFragmentManager().findFragmentByTag("dialpad")).slidingView;
        sliding.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        sliding.layout(0, 0, 1080, 2000);
        return sliding;
    }

    private static void dragDown(DialpadSlidingView sliding, float from, float to) {
        touch(sliding, MotionEvent.ACTION_DOWN, from);
        // Moves go in 100-pixel steps, starting at the down point, so a drag from 1500 to 2600
        // sends twelve moves and the last one is at 2600.
        for (float y = from; y <= to; y += 100) {
            touch(sliding, MotionEvent.ACTION_MOVE, y);
        }
        touch(sliding, MotionEvent.ACTION_UP, to);
        // After the release the content may still be moving. Each round advances the clock 20 ms,
        // calls computeScroll to step the slide and runs what that posted, stopping once dragState
        // is no longer 2 or after 100 rounds.
        for (int i = 0; i < 100 && sliding.dragHelper.dragState == 2; i++) {
            SystemClock.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            sliding.computeScroll();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void draggingPastHalfwaySlidesTheDialpadAwayAndItsButtonBringsItBack() {
        OPDialtactsActivity activity = start();
        DialpadSlidingView sliding = layOut(activity);
        // A drag of 1100 pixels is more than half of the 2000-pixel height.
        dragDown(sliding, 1500, 1500 + 1100);
        // 2001 is one pixel below the bottom edge set by layOut.
        assertEquals(2001, sliding.slidingContent.getTop());
        // The visibility is read only after pending main-thread work has run.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, sliding.getVisibility());

        activity.floatingActionButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, sliding.getVisibility());
        // Once the button has restored the view, laying it out again must put the content back at
        // the top.
        assertEquals(0, layOut(activity).slidingContent.getTop());
    }

    @Test
    public void resettingADialpadDraggedAwayPutsItBackAtItsOwnSize() {
        DialpadSlidingView sliding = layOut(start());
        int width = sliding.slidingContent.getWidth();
        int height = sliding.slidingContent.getHeight();
        dragDown(sliding, 1500, 1500 + 1100);
        assertEquals(2001, sliding.slidingContent.getTop());

        // resetSlidingContent must restore both the position and the size read before the drag.
        sliding.resetSlidingContent();
        assertEquals(0, sliding.slidingContent.getLeft());
        assertEquals(0, sliding.slidingContent.getTop());
        assertEquals(width, sliding.slidingContent.getWidth());
        assertEquals(height, sliding.slidingContent.getHeight());
    }

    @Test
    public void shortDragSettlesBackAndLockStopsDrags() {
        DialpadSlidingView sliding = layOut(start());
        // 300 pixels is under half the height, so the content settles back to 0 and the view stays
        // visible.
        dragDown(sliding, 1500, 1800);
        assertEquals(0, sliding.slidingContent.getTop());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, sliding.getVisibility());

        // Two locks and one unlock leave it locked. Two more unlocks clear it, and lockCount ends
        // at 0 although there were three unlocks against two locks.
        sliding.setSlidingLocked(true);
        sliding.setSlidingLocked(true);
        sliding.setSlidingLocked(false);
        assertTrue(sliding.isLocked);
        sliding.setSlidingLocked(false);
        sliding.setSlidingLocked(false);
        assertFalse(sliding.isLocked);
        assertEquals(0, sliding.lockCount);
    }
}
