package com.android.dialer.dialpadview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.dialer.dialpadview.oneplus.DialpadSlidingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialpadSlidingViewTest {

    public static class HostActivity extends FragmentActivity implements OPDialerDialpadFragment.DialpadSlidingHost {
        int settled;

        @Override
        public void onDialpadSlidingSettled() {
            settled++;
        }
    }

    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 200, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static DialpadSlidingView layOut(HostActivity activity) {
        OPDialerDialpadFragment fragment = new OPDialerDialpadFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        DialpadSlidingView sliding = fragment.slidingView;
        sliding.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        sliding.layout(0, 0, 1080, 2000);
        return sliding;
    }

    private static void dragDown(DialpadSlidingView sliding, float from, float to) {
        touch(sliding, MotionEvent.ACTION_DOWN, from);
        for (float y = from; y <= to; y += 100) {
            touch(sliding, MotionEvent.ACTION_MOVE, y);
        }
        touch(sliding, MotionEvent.ACTION_UP, to);
        for (int i = 0; i < 100 && sliding.dragHelper.dragState == 2; i++) {
            SystemClock.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            sliding.computeScroll();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void draggingPastHalfwaySlidesTheDialpadAwayAndTellsTheHost() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        DialpadSlidingView sliding = layOut(activity);
        dragDown(sliding, 1500, 1500 + 1100);
        assertEquals(2001, sliding.slidingContent.getTop());
        assertEquals(1, activity.settled);
    }

    @Test
    public void shortDragSettlesBackAndLockStopsDrags() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        DialpadSlidingView sliding = layOut(activity);
        dragDown(sliding, 1500, 1800);
        assertEquals(0, sliding.slidingContent.getTop());
        assertEquals(0, activity.settled);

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
