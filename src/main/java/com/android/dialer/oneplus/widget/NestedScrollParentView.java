/*
 * A vertical LinearLayout whose first child, topView, can be scrolled out of sight. The scroll
 * offset is clamped between 0 and scrollRange, which is topView's measured height, and topView
 * fades as it moves. Scrolls from a nested child are consumed first in onNestedPreScroll. Direct
 * drags are claimed in onInterceptTouchEvent and moved in onTouchEvent. When a finger lifts from a
 * position between the two ends, dispatchTouchEvent settles it with a Scroller that computeScroll
 * steps frame by frame. scrollTo is the single place that keeps expanded and partiallyScrolled up
 * to date; the release logic and onSizeChanged read them.
 */
package com.android.dialer.oneplus.widget;

import app.calllog.tips.WindowInsetsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixlalor.dialer.R;

import androidx.core.view.ViewConfigurationCompat;

public class NestedScrollParentView extends LinearLayout {
    public View accountFilterView;
    public View headerView;
    /**
     * expanded becomes true when scrollY reaches scrollRange and false at 0, and it keeps that
     * value while partiallyScrolled is true in between. expandOnRelease records which end the last
     * settle aimed for.
     */
    public boolean expanded = false;
    public boolean partiallyScrolled = false;
    public boolean expandOnRelease = false;
    /**
     * partialStartY is the lastTouchY at the moment the scroll first left an end.
     */
    public float partialStartY = 0.0f;
    public float lastTouchY = 0.0f;
    public float interceptDownY = 0.0f;
    /**
     * -1 marks that no previous move position is known yet.
     */
    public float lastMoveY = -1.0f;
    public boolean interceptAllowed = true;
    public int[] notInterceptIds = null;
    public boolean intercepting = false;
    /**
     * headerHeight is taken from WindowInsetsHelper.getListItemPaddingStart and applied as the
     * header's start inset.
     */
    public int headerHeight = 0;
    public int scrollRange = 0;
    public Scroller scroller;
    public View topView;
    public VelocityTracker velocityTracker;
    public int touchSlop;

    public NestedScrollParentView(Context context) {
        super(context);
        initScroller(context);
    }

    public NestedScrollParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public NestedScrollParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }

    public final void initScroller(Context context) {
        this.scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The paging touch slop is the distance threshold both for starting an intercept and for
        // treating a release as a real drag.
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        setFocusableInTouchMode(true);
        setNestedScrollingEnabled(true);
    }

    @Override // android.view.ViewGroup, android.view.View
    public void computeScroll() {
        // Each frame advances the scroller and goes through this view's scrollTo, so clamping and
        // state updates also apply to animated scrolls. postInvalidate then requests the next
        // frame.
        if (this.scroller.isFinished() || !this.scroller.computeScrollOffset()) {
            return;
        }
        scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
        postInvalidate();
    }

    @Override // android.view.ViewGroup, android.view.View
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The tracker is created lazily and fed every event, including those that children
        // consume, because dispatch sees them all.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);
        int action = ev.getAction();
        // The codes are MotionEvent DOWN 0, UP 1, MOVE 2 and CANCEL 3. A DOWN stops a running
        // settle so the finger catches the content.
        if (action != 0) {
            if (action == 1 || action == 3) {
                VelocityTracker tracker = this.velocityTracker;
                // Velocity is measured in pixels per second. It is positive when the finger moves
                // down the screen.
                tracker.computeCurrentVelocity(1000);
                int velocity = (int) tracker.getYVelocity();
                try {
                    tracker.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    this.velocityTracker = null;
                }
                // Only a release from between the ends is settled. If the finger travelled past
                // the slop and has some velocity, a speed above 200 settles toward scroll 0, and
                // anything else, including upward speeds, settles toward scrollRange. A short or
                // still release goes toward the end opposite the one recorded in expanded.
                if (this.partiallyScrolled) {
                    if (Math.abs(ev.getY() - this.partialStartY) > this.touchSlop && velocity != 0) {
                        if (velocity > 200) {
                            flingToTop(velocity);
                        } else {
                            flingToBottom(velocity);
                        }
                    } else if (this.expanded) {
                        flingToBottom(velocity);
                    } else {
                        flingToTop(velocity);
                    }
                }
            }
        } else if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        // lastTouchY is stored after the release logic runs. scrollTo reads it to set
        // partialStartY.
        this.lastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // onMeasure and onSizeChanged use topView without a null check, so the layout needs at
            // least one child.
            this.topView = getChildAt(0);
        }
        this.accountFilterView = findViewById(R.id.account_filter_layout);
        this.headerView = findViewById(R.id.header);
        this.headerHeight = WindowInsetsHelper.getListItemPaddingStart(getContext());
    }

    @Override // android.view.ViewGroup, android.view.View
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action != 0) {
            // After a DOWN inside an excluded view, the whole gesture is left to the default
            // handling. Once intercepting has begun, every later event is claimed.
            if (!this.interceptAllowed) {
                return super.onInterceptTouchEvent(ev);
            }
            if (this.intercepting) {
                return true;
            }
        }
        if (action == 0) {
            this.interceptAllowed = true;
            this.intercepting = false;
            // A touch that starts inside one of the excluded views is never intercepted.
            if (this.notInterceptIds != null) {
                // Each excluded view's window position is shifted into this view's coordinates by
                // subtracting this view's own window position. The comparisons are strict, so a
                // touch exactly on an edge counts as outside. Every id must resolve to a
                // descendant view.
                float x = ev.getX();
                float y = ev.getY();
                int[] location = new int[2];
                getLocationInWindow(location);
                int offsetX = location[0];
                int offsetY = location[1];
                int[] ids = this.notInterceptIds;
                for (int id : ids) {
                    View view = findViewById(id);
                    view.getLocationInWindow(location);
                    int left = location[0] - offsetX;
                    int top = location[1] - offsetY;
                    int right = view.getWidth() + left;
                    int bottom = view.getHeight() + top;
                    if (left < x && top < y && right > x && bottom > y) {
                        this.interceptAllowed = false;
                        break;
                    }
                }
            }
            // The DOWN itself is never intercepted, so children still receive it.
            this.interceptDownY = ev.getY();
            return super.onInterceptTouchEvent(ev);
        }
        if (action != 1) {
            // A MOVE or UP starts intercepting once it is at least touchSlop away from the DOWN,
            // in either direction. With a slop of 16 and a DOWN at y 100, a move to 110 stays with
            // the child, while a move to 120 is claimed.
            if (action == 2) {
                if (Math.abs(ev.getY() - this.interceptDownY) < this.touchSlop) {
                    this.intercepting = false;
                } else {
                    this.intercepting = true;
                }
            }
        } else if (Math.abs(ev.getY() - this.interceptDownY) < this.touchSlop) {
            this.intercepting = false;
        } else {
            this.intercepting = true;
        }
        if (this.intercepting) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override // android.widget.LinearLayout, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowInsetsHelper.applyPaddingWithInsets(this.accountFilterView, 0, 0);
        WindowInsetsHelper.applyStartInset(this.headerView, this.headerHeight);
        // When topView is gone, the layout is measured normally with no extra height.
        if (this.topView.getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // topView is measured with an UNSPECIFIED height (mode 0) to get its natural height. The
        // layout then takes that much extra height in the parent's mode, so the rest still fills
        // the viewport once topView is scrolled away. A 1000 px viewport with a 200 px topView is
        // measured as 1200.
        this.topView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, 0));
        int currentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.topView.getMeasuredHeight() + currentHeight, View.MeasureSpec.getMode(heightMeasureSpec)));
    }

    @Override // android.view.ViewGroup, android.view.ViewParent
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Scrolling up is taken while below scrollRange. Scrolling back is taken only when the
        // target cannot scroll further toward its own top. The full dy is reported as consumed
        // even if scrollTo clamps it: at scrollY 190, range 200 and dy 30, only 10 px move. After
        // a consume dy is 0, so nothing is forwarded to an outer parent.
        boolean expandScroll = dy > 0 && getScrollY() < this.scrollRange;
        boolean collapseScroll = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (expandScroll || collapseScroll) {
            scrollBy(0, dy);
            consumed[1] = dy;
            dy = consumed[1] - dy;
        }
        if (hasNestedScrollingParent() && dy != 0) {
            super.onNestedPreScroll(target, dx, dy, consumed);
        }
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // scrollRange follows topView's newly measured height. The position then snaps straight to
        // an end, with no animation. A partial scroll goes to the end its last settle targeted,
        // and otherwise the position stays at the end recorded in expanded.
        if (this.topView.getVisibility() == View.GONE) {
            this.scrollRange = 0;
        } else {
            this.scrollRange = this.topView.getMeasuredHeight();
        }
        if (this.partiallyScrolled) {
            if (this.expandOnRelease) {
                scrollToBottom();
            } else {
                scrollToTop();
            }
        } else if (this.expanded) {
            scrollToBottom();
        } else {
            scrollToTop();
        }
    }

    @Override // android.view.ViewGroup, android.view.ViewParent
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // With nothing to hide, the default handling decides. Otherwise this view starts its own
        // vertical nested scroll (axis 2) toward its parent and accepts every child.
        if (this.scrollRange == 0) {
            return super.onStartNestedScroll(child, target, nestedScrollAxes);
        }
        startNestedScroll(2);
        return true;
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != 0) {
            if (action == 1 || action == 3) {
                this.lastMoveY = -1.0f;
                return true;
            }
            if (action == 2) {
                if (this.lastMoveY == -1.0f) {
                    this.lastMoveY = event.getY();
                    return true;
                }
                float nowY = event.getY();
                int offset = (int) (this.lastMoveY - nowY);
                scrollBy(0, offset);
                this.lastMoveY = nowY;
                return true;
            }
            return true;
        }
        this.lastMoveY = event.getY();
        return true;
    }

    @Override // android.view.View
    public void scrollTo(int x, int y) {
        int clampedY;
        // The y value is clamped to the range 0 to scrollRange before any state changes.
        // partialStartY is captured only when entering the middle zone, not on every step within
        // it.
        if (y < 0) {
            clampedY = 0;
        } else {
            int range = this.scrollRange;
            clampedY = y > range ? range : y;
        }
        if (clampedY == 0) {
            this.expanded = false;
            this.partiallyScrolled = false;
        } else if (clampedY == this.scrollRange) {
            this.expanded = true;
            this.partiallyScrolled = false;
        } else {
            if (!this.partiallyScrolled) {
                this.partialStartY = this.lastTouchY;
            }
            this.partiallyScrolled = true;
        }
        View view = this.topView;
        if (view != null) {
            // topView's alpha falls linearly with the scroll. With range 200 and y 50 it is 150 /
            // 200 = 0.75.
            float alpha = (this.scrollRange - clampedY) * 1.0f;
            int range = this.scrollRange;
            view.setAlpha(alpha / range);
        }
        super.scrollTo(x, clampedY);
    }

    public void setNotInterceptIds(int[] ids) {
        this.notInterceptIds = ids;
    }

    /**
     * The animation runs only from strictly between the ends. Its duration is
     * (delta*1000/|velocity|)*4 using integer division, capped at 600 ms, or |delta|*2 when
     * velocity is 0. From y 50 with range 200 at 3000 px/s, delta is 150, 150000/3000 = 50, and
     * the duration is 200 ms.
     */
    public void flingToBottom(int velocity) {
        this.expandOnRelease = true;
        int currY = getScrollY();
        int range = this.scrollRange;
        if (currY < range && currY > 0) {
            int delta = range - currY;
            int absVelocity = Math.abs(velocity);
            int duration = Math.min(absVelocity > 0 ? Math.round(Math.abs(delta * 1000 / absVelocity)) * 4 : Math.abs(delta) * 2, 600);
            this.scroller.startScroll(0, currY, 0, delta, duration);
            postInvalidate();
        }
    }

    /**
     * This mirrors flingToBottom toward 0. From y 100 at velocity 0, delta is -100 and the
     * duration is 200 ms.
     */
    public void flingToTop(int velocity) {
        this.expandOnRelease = false;
        int currY = getScrollY();
        if (currY < this.scrollRange && currY > 0) {
            int delta = -currY;
            int absVelocity = Math.abs(velocity);
            int duration = Math.min(absVelocity > 0 ? Math.round(Math.abs(delta * 1000 / absVelocity)) * 4 : Math.abs(delta) * 2, 600);
            this.scroller.startScroll(0, currY, 0, delta, duration);
            postInvalidate();
        }
    }

    /**
     * scrollToBottom and scrollToTop jump immediately through scrollTo, without the Scroller.
     */
    public void scrollToBottom() {
        scrollTo(0, this.scrollRange);
    }

    public void scrollToTop() {
        scrollTo(0, 0);
    }
}
