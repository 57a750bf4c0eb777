/*
 * Tracks single-finger touches on parentView's children and moves one of them with the finger. The
 * parent feeds events to shouldInterceptTouchEvent and processTouchEvent. Both pass through track,
 * which records velocity, picks the topmost child on ACTION_DOWN, and starts a drag once a picked
 * child has moved past the touch slop. Callback decides where the view may go on each axis and is
 * told of moves, state changes, and release with velocity. settleCapturedViewAt starts a 256 ms
 * scroll to a target, and setIdleRunnable returns the helper to idle and notifies settleListener.
 */
package dialer.dialpad.helpers.drag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Drags a child of parentView with one finger and settles it at a given place. States: 0 idle,
 * 1 dragging, 2 settling (the parent advances scroller in computeScroll and posts setIdleRunnable
 * at the end, which tells settleListener).
 */
public class DragHelper {
    /**
     * Distance in pixels the finger must travel from the down point before a drag starts, scaled
     * for the display.
     */
    public int mTouchSlop;
    /**
     * Upper bound, in pixels per second, for the release velocity passed to onViewReleased.
     */
    public final float maxFlingVelocity;
    public SettleListener settleListener;
    /**
     * Assigned only through setDragState, so the callback hears each real transition exactly once.
     */
    public int dragState;
    public final Scroller scroller;
    /**
     * The child being dragged or settled; it is cleared whenever the state returns to 0.
     */
    public View capturedView;
    public final Callback callback;
    public final ViewGroup parentView;
    /**
     * Also run directly by settleCapturedViewAt when the view is already at its target, so the
     * listener hears onSettled even when no animation runs.
     */
    public final Runnable setIdleRunnable = new Runnable() {
        @Override
        public void run() {
            setDragState(0);
            if (settleListener != null) {
                settleListener.onSettled();
            }
        }
    };
    /**
     * The child under the last ACTION_DOWN. It becomes capturedView only after the slop is
     * crossed, and cancel clears it.
     */
    private View candidate;
    /**
     * The previous pointer position, so each move drags by the step since the last event rather
     * than since the down point.
     */
    private float lastX;
    private float lastY;
    /**
     * The down point; it is used only to measure the slop distance.
     */
    private float downX;
    private float downY;
    /**
     * Obtained lazily in track and recycled in cancel when a gesture ends.
     */
    private VelocityTracker velocityTracker;

    public interface SettleListener {
        void onSettled();
    }

    /**
     * The clamp methods return the left or top the view should take, not a delta. The defaults
     * return 0.
     */
    public abstract static class Callback {
        public void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        }

        public void onViewDragStateChanged(int state) {
        }

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }
    }

    /**
     * Wraps an OverScroller and exposes it, so callers can read the settle's position and
     * velocity.
     */
    public static class Scroller {
        public final OverScroller overScroller;

        Scroller(Context context) {
            overScroller = new OverScroller(context);
        }

        public void abortAnimation() {
            overScroller.abortAnimation();
        }
    }

    public DragHelper(Context context, ViewGroup parentView, Callback callback) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        this.mTouchSlop = vc.getScaledTouchSlop();
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.scroller = new Scroller(context);
        this.parentView = parentView;
        this.callback = callback;
    }

    /**
     * Bounds are half-open in the parent's coordinates. A view spanning left 0 to right 100
     * contains x 99 but not x 100.
     */
    public boolean isViewUnder(View view, int x, int y) {
        return view != null && x >= view.getLeft() && x < view.getRight() && y >= view.getTop()
                && y < view.getBottom();
    }

    public float getAbsorbVelocity() {
        return scroller.overScroller.getCurrVelocity();
    }

    /**
     * Ends gesture tracking only. It clears the candidate and releases the velocity tracker but
     * leaves dragState and capturedView, so a settle in progress keeps running.
     */
    public void cancel() {
        candidate = null;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Returns true once a drag has begun, so the parent takes over the rest of the gesture from
     * then on.
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragState == 1;
    }

    public void processTouchEvent(MotionEvent ev) {
        track(ev);
        int action = ev.getActionMasked();
        // onViewReleased may start a settle and move the state to 2; the state is forced back to
        // idle only if it did not.
        if (action == MotionEvent.ACTION_UP && dragState == 1) {
            // Units of 1000 give pixels per second, capped at maxFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            callback.onViewReleased(capturedView, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
            if (dragState == 1) {
                setDragState(0);
            }
        } else if (action == MotionEvent.ACTION_CANCEL && dragState == 1) {
            // A cancelled gesture reports zero velocity on both axes.
            callback.onViewReleased(capturedView, 0, 0);
            if (dragState == 1) {
                setDragState(0);
            }
        }
        // Every gesture end clears tracking, whether or not a drag had started.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            cancel();
        }
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                // Each new down resets lastX and lastY as well, so later moves measure their steps
                // from this point.
                candidate = childUnder((int) x, (int) y);
                // Touching the view while it settles stops the animation and resumes the drag at
                // once, without waiting for the slop.
                if (dragState == 2 && candidate == capturedView) {
                    scroller.abortAnimation();
                    setDragState(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with a slop of 16, moving 10 right and 13 down gives a hypot of
                // about 16.4, which is enough to capture.
                if (dragState != 1 && candidate != null
                        && Math.hypot(x - downX, y - downY) > mTouchSlop) {
                    capturedView = candidate;
                    setDragState(1);
                }
                if (dragState == 1) {
                    // The first move after capture already drags by the step since the previous
                    // event, not by the whole distance from the down point.
                    dragBy((int) (x - lastX), (int) (y - lastY));
                }
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
    }

    private View childUnder(int x, int y) {
        // Walks from the highest child index down, so the child drawn last, on top, wins an
        // overlap.
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            View child = parentView.getChildAt(i);
            if (isViewUnder(child, x, y)) {
                return child;
            }
        }
        return null;
    }

    private void dragBy(int dx, int dy) {
        View view = capturedView;
        // Passes the proposed position, and the callback returns the allowed one. The view then
        // moves by the allowed position minus the current one: with left 40 and dx 10 the proposal
        // is 50, and a clamp to 45 moves the view by 5.
        int left = callback.clampViewPositionHorizontal(view, view.getLeft() + dx, dx);
        int top = callback.clampViewPositionVertical(view, view.getTop() + dy, dy);
        int movedX = left - view.getLeft();
        int movedY = top - view.getTop();
        view.offsetLeftAndRight(movedX);
        view.offsetTopAndBottom(movedY);
        // The callback hears of a move only when the view actually moved.
        if (movedX != 0 || movedY != 0) {
            callback.onViewPositionChanged(view, left, top, movedX, movedY);
        }
    }

    /** Starts moving the captured view to (left, top); false when it is already there. */
    public boolean settleCapturedViewAt(int left, int top) {
        // There is nothing to settle without a captured view, for example after the state has gone
        // back to idle.
        if (capturedView == null) {
            return false;
        }
        int startLeft = capturedView.getLeft();
        int startTop = capturedView.getTop();
        // When the view is already in place, the helper goes straight to idle, notifies the
        // listener, and returns false so the caller does not wait for animation frames.
        if (left == startLeft && top == startTop) {
            scroller.abortAnimation();
            setIdleRunnable.run();
            return false;
        }
        // Scrolls from the current left and top by the remaining distance over 256 ms; from left 0
        // to a target of 300, dx is 300.
        scroller.overScroller.startScroll(startLeft, startTop, left - startLeft, top - startTop, 256);
        setDragState(2);
        return true;
    }

    /**
     * Does nothing when the state is unchanged. Moving to idle drops capturedView, so a later
     * gesture must capture the view afresh.
     */
    private void setDragState(int state) {
        if (dragState != state) {
            dragState = state;
            callback.onViewDragStateChanged(state);
            if (state == 0) {
                capturedView = null;
            }
        }
    }
}
