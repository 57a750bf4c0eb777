/*
 * A container for the dialpad that lets the user drag a sliding-content child out of view:
 * vertically downward in portrait, horizontally toward the trailing side in landscape.
 * onInterceptTouchEvent decides when a gesture becomes a drag, and onTouchEvent feeds every event
 * to DragHelper while pulling edge glows. DragCallback bounds the child's position, turns it into
 * slideOffset, and on release settles it either back to rest or out by slideRange. computeScroll
 * advances that settle each frame, and draw paints the glows around the child. The listener fires
 * only after a slide-out settle, and setSlidingLocked can suspend interception.
 */
package com.android.dialer.dialpadview.oneplus;

import dialer.dialpad.helpers.drag.DragHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;

import com.ixlalor.dialer.R;

import androidx.core.view.ViewCompat;

public class DialpadSlidingView extends FrameLayout {
    public View digits;
    public boolean isPortrait = true;
    public View slidingContent;
    public DragHelper dragHelper;
    public float downX;
    public float downY;
    /**
     * Child position divided by slideRange; roughly 0 at rest and up to about 1, or down to about
     * -1 in RTL landscape, when slid out.
     */
    public float slideOffset;
    /**
     * Height + 1 in portrait or width + 1 in landscape, set in onLayout; also the distance used
     * for a full slide-out.
     */
    public int slideRange;
    public boolean isSlidingContentTouched;
    public boolean isDigitsTouched;
    public EdgeEffect bottomEdgeEffect;
    public EdgeEffect rightEdgeEffect;
    public EdgeEffect leftEdgeEffect;
    /**
     * Copied from the helper after the constructor enlarges it, so this class's own slop checks
     * and release rules match the helper's threshold.
     */
    public int touchSlop;
    public OnDialpadSlidingListener listener;
    public boolean isRtl;
    public boolean isLocked = false;
    /**
     * Number of outstanding lock requests; isLocked only clears when this returns to zero.
     */
    public int lockCount = 0;
    /**
     * While true, upward movement only moves directionStartY and the gesture is never intercepted;
     * the first downward move clears it.
     */
    public boolean isDirectionPending = true;
    public float directionStartY;

    /**
     * Installed on the helper only when a release settles the child outward, so onSlidingSettled
     * never fires for a snap back to rest.
     */
    public DragHelper.SettleListener dragSettleListener = new DragHelper.SettleListener() {
        @Override
        public void onSettled() {
            OnDialpadSlidingListener onDialpadSlidingListener = listener;
            if (onDialpadSlidingListener != null) {
                onDialpadSlidingListener.onSlidingSettled();
            }
        }
    };

    public class DragCallback extends DragHelper.Callback {
        private DragCallback() {
        }

        @Override
        public void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
            // Example: a portrait height of 1000 gives slideRange 1001, so a top of 500 gives an
            // offset of about 0.4995. Invalidating keeps computeScroll and draw running.
            DialpadSlidingView.this.slideOffset = ((float) (DialpadSlidingView.this.isPortrait ? top : left)) / ((float) DialpadSlidingView.this.slideRange);
            DialpadSlidingView.this.invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Landscape only; in LTR left stays between the left padding and the width. In RTL it
            // is only capped at the left padding, so it may go negative.
            if (DialpadSlidingView.this.isPortrait) {
                return 0;
            }
            if (DialpadSlidingView.this.isRtl) {
                return Math.min(left, DialpadSlidingView.this.getPaddingLeft());
            }
            return Math.min(Math.max(left, DialpadSlidingView.this.getPaddingLeft()), DialpadSlidingView.this.getWidth());
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (!DialpadSlidingView.this.isPortrait) {
                return 0;
            }
            // Portrait keeps top between the top padding and the view height.
            return Math.min(Math.max(top, DialpadSlidingView.this.getPaddingTop()), DialpadSlidingView.this.getHeight());
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Releases of a drag that started outside the sliding content leave the child where it
            // is.
            if (DialpadSlidingView.this.isSlidingContentTouched) {
                int finalLeft;
                if (DialpadSlidingView.this.isPortrait) {
                    finalLeft = DialpadSlidingView.this.getPaddingTop();
                    // The child snaps back unless it was flung faster than the helper's maximum
                    // after moving past the slop, or released with a non-negative velocity beyond
                    // half the range. For example, offset 0.6 and yvel 0 slides it out to
                    // slideRange, while offset 0.4 and yvel 0 returns it to the top padding.
                    if ((yvel <= DialpadSlidingView.this.dragHelper.maxFlingVelocity || DialpadSlidingView.this.slideOffset * ((float) DialpadSlidingView.this.slideRange) <= ((float) DialpadSlidingView.this.touchSlop)) && (yvel < 0.0f || DialpadSlidingView.this.slideOffset <= 0.5f)) {
                        DialpadSlidingView.this.dragHelper.settleListener = null;
                        DialpadSlidingView.this.dragHelper.settleCapturedViewAt(releasedChild.getLeft(), finalLeft);
                        DialpadSlidingView.this.invalidate();
                        return;
                    }
                    DialpadSlidingView.this.dragHelper.settleListener = DialpadSlidingView.this.dragSettleListener;
                    DialpadSlidingView.this.dragHelper.settleCapturedViewAt(releasedChild.getLeft(), DialpadSlidingView.this.slideRange);
                    DialpadSlidingView.this.invalidate();
                } else if (DialpadSlidingView.this.isRtl) {
                    finalLeft = DialpadSlidingView.this.getPaddingLeft();
                    // Mirrored for RTL: offsets and velocities are negative toward the trailing
                    // side, so the child slides out to -slideRange.
                    if ((xvel >= (-DialpadSlidingView.this.dragHelper.maxFlingVelocity) || DialpadSlidingView.this.slideOffset * ((float) DialpadSlidingView.this.slideRange) >= ((float) (-DialpadSlidingView.this.touchSlop))) && (xvel > 0.0f || DialpadSlidingView.this.slideOffset >= -0.5f)) {
                        DialpadSlidingView.this.dragHelper.settleListener = null;
                        DialpadSlidingView.this.dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
                        DialpadSlidingView.this.invalidate();
                        return;
                    }
                    DialpadSlidingView.this.dragHelper.settleListener = DialpadSlidingView.this.dragSettleListener;
                    DialpadSlidingView.this.dragHelper.settleCapturedViewAt(-DialpadSlidingView.this.slideRange, releasedChild.getTop());
                    DialpadSlidingView.this.invalidate();
                } else {
                    finalLeft = DialpadSlidingView.this.getPaddingLeft();
                    // Same rule as portrait, applied on the x axis; a slide-out ends at
                    // slideRange.
                    if ((xvel <= DialpadSlidingView.this.dragHelper.maxFlingVelocity || DialpadSlidingView.this.slideOffset * ((float) DialpadSlidingView.this.slideRange) <= ((float) DialpadSlidingView.this.touchSlop)) && (xvel < 0.0f || DialpadSlidingView.this.slideOffset <= 0.5f)) {
                        DialpadSlidingView.this.dragHelper.settleListener = null;
                        DialpadSlidingView.this.dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
                        DialpadSlidingView.this.invalidate();
                        return;
                    }
                    DialpadSlidingView.this.dragHelper.settleListener = DialpadSlidingView.this.dragSettleListener;
                    DialpadSlidingView.this.dragHelper.settleCapturedViewAt(DialpadSlidingView.this.slideRange, releasedChild.getTop());
                    DialpadSlidingView.this.invalidate();
                }
            }
        }

    }

    public interface OnDialpadSlidingListener {
        void onSlidingSettled();
    }

    public DialpadSlidingView(Context context) {
        this(context, null);
    }

    public DialpadSlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialpadSlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DialpadSlidingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Without this, a FrameLayout may skip draw, and the edge glows would never be painted.
        setWillNotDraw(false);
        DragCallback dragCallback = new DragCallback();
        this.dragHelper = new DragHelper(getContext(), this, dragCallback);
        // Triples the helper's slop and a bit more, truncated to int; for example 8 becomes 26.
        this.dragHelper.mTouchSlop = (int) (3.3333333f * ((float) this.dragHelper.mTouchSlop));
        this.bottomEdgeEffect = new EdgeEffect(context);
        this.rightEdgeEffect = new EdgeEffect(context);
        this.leftEdgeEffect = new EdgeEffect(context);
        this.touchSlop = this.dragHelper.mTouchSlop;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Every later method dereferences both views without checking, so the inflated layout must
        // contain both ids.
        this.slidingContent = findViewById(R.id.sliding_content);
        this.digits = findViewById(R.id.digits);
    }

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        // Reports every hover event as handled.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = false;
        boolean touchSlopExceeded = false;
        int action = ev.getActionMasked();
        float x = ev.getX();
        float y = ev.getY();
        // Up (1) or cancel (3) ends any drag in progress and never intercepts.
        if (3 == action || 1 == action) {
            this.dragHelper.cancel();
            return false;
        }
        switch (action) {
            case 0:
                this.downX = x;
                this.downY = y;
                this.isDirectionPending = true;
                this.directionStartY = y;
                // The hit tests made on down decide, for the rest of the gesture, which axis is
                // checked and whether landscape drags are refused.
                this.isSlidingContentTouched = this.dragHelper.isViewUnder(this.slidingContent, (int) x, (int) y);
                this.isDigitsTouched = this.dragHelper.isViewUnder(this.digits, (int) x, (int) y);
                break;
            case 2:
                float adx = Math.abs(x - this.downX);
                float ady = Math.abs(y - this.downY);
                // Only a portrait touch on the sliding content tests vertical movement; every
                // other case tests horizontal distance from the down point.
                if (this.isSlidingContentTouched && this.isPortrait) {
                    shouldIntercept = isPastVerticalSlop(ady);
                } else {
                    shouldIntercept = isPastHorizontalSlop(adx);
                }
                break;
        }
        // Until the finger has moved down once, upward movement only moves the reference point
        if (this.isDirectionPending) {
            if (y > this.directionStartY) {
                this.isDirectionPending = false;
            } else if (this.directionStartY > y) {
                this.directionStartY = y;
                return false;
            }
        }
        // A locked view still records down positions above, so a later unlock sees coherent state.
        if (this.isLocked) {
            return false;
        }
        // In landscape a gesture that began on the digits is never intercepted, which leaves
        // horizontal movement there to the digits view.
        if ((this.dragHelper.shouldInterceptTouchEvent(ev) || shouldIntercept) && (this.isPortrait || !this.isDigitsTouched)) {
            touchSlopExceeded = true;
        }
        return touchSlopExceeded;
    }

    public final boolean isPastVerticalSlop(float ady) {
        // Strictly greater, so movement exactly equal to the slop does not count.
        return ady > ((float) this.touchSlop);
    }

    public final boolean isPastHorizontalSlop(float adx) {
        return adx > ((float) this.touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the helper first; the method always returns true, which keeps
        // receiving the rest of the gesture.
        this.dragHelper.processTouchEvent(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case 0:
                this.downX = x;
                this.downY = y;
                break;
            // Only an up releases the glows; a cancel leaves them to finish on their own.
            case 1:
                this.bottomEdgeEffect.onRelease();
                this.rightEdgeEffect.onRelease();
                this.leftEdgeEffect.onRelease();
                break;
            case 2:
                float dx = x - this.downX;
                float dy = y - this.downY;
                if (this.isPortrait && dy < 0.0f) {
                    // The pull grows with distance relative to the content size: dragging up 200
                    // px on content 1000 px tall pulls 0.02.
                    this.bottomEdgeEffect.onPull((-dy) / ((float) this.slidingContent.getHeight()) * 0.1f);
                    if (!this.bottomEdgeEffect.isFinished()) {
                        postInvalidateOnAnimation();
                    }
                }
                if (!this.isPortrait) {
                    // In landscape the glow is on the side a drag toward the resting edge pushes
                    // into: left for a rightward drag in RTL, right for a leftward drag in LTR.
                    if (this.isRtl) {
                        if (dx > 0.0f) {
                            this.leftEdgeEffect.onPull(dx / ((float) this.slidingContent.getWidth()) * 0.1f);
                            if (!this.leftEdgeEffect.isFinished()) {
                                postInvalidateOnAnimation();
                            }
                        }
                    } else if (dx < 0.0f) {
                        this.rightEdgeEffect.onPull((-dx) / ((float) this.slidingContent.getWidth()) * 0.1f);
                        if (!this.rightEdgeEffect.isFinished()) {
                            postInvalidateOnAnimation();
                        }
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A layout direction of 1 is RTL; the value is refreshed on every layout so the callback's
        // clamps and release rules follow it.
        boolean isLayoutRtl = getLayoutDirection() == 1;
        this.isRtl = isLayoutRtl;
        if (this.isPortrait) {
            l = getHeight();
        } else {
            l = getWidth();
        }
        // The extra pixel keeps the range one larger than the dimension, so a child settled fully
        // out reads an offset slightly below 1.
        this.slideRange = l + 1;
    }

    @Override
    public void computeScroll() {
        DragHelper helper = this.dragHelper;
        // State 2: the captured view is settling
        if (helper.dragState == 2) {
            // Each frame moves the captured view by the difference between the scroller's current
            // point and the view's position, then reports the new position so slideOffset follows.
            boolean keepGoing = helper.scroller.overScroller.computeScrollOffset();
            int currX = helper.scroller.overScroller.getCurrX();
            int currY = helper.scroller.overScroller.getCurrY();
            int dx = currX - helper.capturedView.getLeft();
            int dy = currY - helper.capturedView.getTop();
            if (dx != 0) {
                ViewCompat.offsetLeftAndRight(helper.capturedView, dx);
            }
            if (dy != 0) {
                ViewCompat.offsetTopAndBottom(helper.capturedView, dy);
            }
            if (dx != 0 || dy != 0) {
                helper.callback.onViewPositionChanged(helper.capturedView, currX, currY, dx, dy);
            }
            // Once the scroller reaches its final point the animation is stopped early. The
            // helper's idle runnable is posted rather than run inline, so the state changes after
            // this frame.
            if (keepGoing && currX == helper.scroller.overScroller.getFinalX() && currY == helper.scroller.overScroller.getFinalY()) {
                helper.scroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                helper.parentView.post(helper.setIdleRunnable);
            }
        }
        // While still settling, another frame is requested, and any glow that is already finished
        // absorbs the helper's velocity.
        if (helper.dragState == 2) {
            ViewCompat.postInvalidateOnAnimation(this);
            if (this.bottomEdgeEffect.isFinished()) {
                this.bottomEdgeEffect.onAbsorb((int) this.dragHelper.getAbsorbVelocity());
            }
            if (this.rightEdgeEffect.isFinished()) {
                this.rightEdgeEffect.onAbsorb((int) this.dragHelper.getAbsorbVelocity());
            }
            if (this.leftEdgeEffect.isFinished()) {
                this.leftEdgeEffect.onAbsorb((int) this.dragHelper.getAbsorbVelocity());
            }
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        int restoreCount;
        if (this.isPortrait && !this.bottomEdgeEffect.isFinished()) {
            restoreCount = c.save();
            int width = this.slidingContent.getWidth();
            int height = this.slidingContent.getHeight();
            // Rotating 180 degrees about (width, 0) and then translating by (left - width, bottom)
            // puts the glow's x range over left..right along the content's bottom edge, growing
            // upward.
            c.translate((float) ((this.slidingContent.getLeft() * 2) - this.slidingContent.getRight()), (float) this.slidingContent.getBottom());
            c.rotate(180.0f, (float) width, 0.0f);
            this.bottomEdgeEffect.setSize(width, height);
            if (this.bottomEdgeEffect.draw(c)) {
                postInvalidateOnAnimation();
            }
            c.restoreToCount(restoreCount);
        }
        if (this.isPortrait) {
            // Side glows exist only in landscape.
            return;
        }
        if (this.isRtl) {
            if (!this.leftEdgeEffect.isFinished()) {
                restoreCount = c.save();
                int width = this.slidingContent.getWidth();
                int height = this.slidingContent.getHeight();
                c.translate((float) this.slidingContent.getLeft(), (float) this.slidingContent.getBottom());
                // After translating to the bottom-left corner and rotating -90 degrees, the glow's
                // length runs up the content's left edge, so its size is given as height then
                // width.
                c.rotate(-90.0f, 0.0f, 0.0f);
                this.leftEdgeEffect.setSize(height, width);
                if (this.leftEdgeEffect.draw(c)) {
                    postInvalidateOnAnimation();
                }
                c.restoreToCount(restoreCount);
            }
        } else if (!this.rightEdgeEffect.isFinished()) {
            restoreCount = c.save();
            int width = this.slidingContent.getWidth();
            int height = this.slidingContent.getHeight();
            c.translate((float) this.slidingContent.getRight(), (float) this.slidingContent.getTop());
            // Translating to the top-right corner and rotating 90 degrees runs the glow down the
            // right edge and lets it extend leftward.
            c.rotate(90.0f, 0.0f, 0.0f);
            this.rightEdgeEffect.setSize(height, width);
            if (this.rightEdgeEffect.draw(c)) {
                postInvalidateOnAnimation();
            }
            c.restoreToCount(restoreCount);
        }
    }

    public void setOnDialpadSlidingListener(OnDialpadSlidingListener listener) {
        this.listener = listener;
    }

    public void resetSlidingContent() {
        // Offsets the child so its left and top become 0, ignoring padding, without going through
        // the helper's settle.
        this.slidingContent.offsetLeftAndRight(-this.slidingContent.getLeft());
        this.slidingContent.offsetTopAndBottom(-this.slidingContent.getTop());
    }

    public void setSlidingLocked(boolean locked) {
        // Each lock call must be matched by an unlock. For example, two locks and one unlock leave
        // the count at 1 and the view still locked.
        if (locked) {
            this.isLocked = true;
            this.lockCount++;
            return;
        }
        this.lockCount--;
        if (this.lockCount == 0) {
            this.isLocked = false;
        } else if (this.lockCount < 0) {
            this.lockCount = 0;
        }
    }

    public void setScreenPortrait(boolean isPortrait) {
        // Only the flag changes here; slideRange picks up the new axis at the next layout.
        this.isPortrait = isPortrait;
    }
}
