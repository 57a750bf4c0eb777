/*
 * Tracks a swipe that starts on a left or right affordance icon and drives both icons' circle
 * radius, alpha and scale from the drag distance, reporting start, fling, cancel, reset and launch
 * to a Callback. onTouchEvent starts tracking on a down inside a visible icon's touch circle and
 * feeds moves into setTranslation. On up or cancel it hands off to endMotion, which animates
 * either back to zero or out to the callback's maximum distance, with timing from
 * SwipeFlingAnimator. translation is the shared state: positive means the left icon is being
 * dragged, negative the right one. The resetting flag drops every event except a new down.
 */
package app.incall.animation;

import app.dialer.common.log.Logger;
import app.dialer.util.text.StringUtils2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.android.incallui.oneplus.keyguardview.KeyguardAffordanceView;
import com.ixlalor.dialer.R;

public class AffordanceSwipeHelper {

    public final Context context;
    /**
     * Icon under the current gesture, or null when idle. A down on the other icon while this is
     * set is ignored.
     */
    public View activeView;
    /**
     * Animator started by the last tracked endMotion; endListener nulls it when it ends or is
     * cancelled.
     */
    public Animator currentAnimator;
    public boolean dismissed;
    public int minFlingVelocity;
    public int minSwipeAmount;
    public int minBackgroundRadius;
    public int touchTargetSize;
    public int hintGrowAmount;
    public int touchSlop;
    public KeyguardAffordanceView leftIcon;
    public KeyguardAffordanceView rightIcon;
    public final Callback callback;
    /**
     * Signed drag offset in pixels: positive for the left icon, negative for the right, 0 at rest.
     */
    public float translation;
    public SwipeFlingAnimator flingHelper;
    public Runnable endRunnable;
    public AnimatorListenerAdapter endListener;
    /**
     * Becomes true once the finger moves more than touchSlop from the down point. An up while it
     * is still false counts as a tap and launches.
     */
    public boolean wasDragged;
    public VelocityTracker velocityTracker;
    public float downX;
    public float downY;
    public boolean tracking;
    /**
     * While true, onTouchEvent returns false for everything except a new down.
     */
    public boolean resetting;
    /**
     * Translation at the moment of the down, so a drag that catches an icon mid-animation
     * continues from where it sits.
     */
    public float startTranslation;

    public interface Callback {
        KeyguardAffordanceView getLeftIcon();

        KeyguardAffordanceView getRightIcon();

        float getMaxTranslationDistance();

        float getAffordanceFalsingFactor();

        void onAffordanceStart(boolean rightIcon);

        void onAffordanceFling(boolean rightIcon, float translation, float velocity);

        void onAffordanceCancel();

        void onAffordanceReset();

        void onAffordanceLaunch(boolean rightIcon);
    }

    public AffordanceSwipeHelper(Callback callback, Context context) {
        endListener = new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
                tracking = false;
                activeView = null;
            }
        };
        endRunnable = new Runnable() {
            public void run() {
                callback.onAffordanceReset();
            }
        };
        this.context = context;
        this.callback = callback;
        // The callback must return non-null icons here, because getRestingAlpha is called on both
        // right away. Both start at radius 0 and resting alpha, forced even while hidden.
        leftIcon = callback.getLeftIcon();
        rightIcon = callback.getRightIcon();
        KeyguardAffordanceView keyguardAffordanceView = leftIcon;
        updateAffordance(keyguardAffordanceView,
                0,
                keyguardAffordanceView.getRestingAlpha(),
                false,
                false,
                true,
                false);
        keyguardAffordanceView = rightIcon;
        updateAffordance(keyguardAffordanceView,
                0,
                keyguardAffordanceView.getRestingAlpha(),
                false,
                false,
                true,
                false);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(this.context);
        // Paging touch slop sets both the tap-versus-drag threshold and the offset after which the
        // circle starts growing in setTranslation.
        touchSlop = viewConfiguration.getScaledPagingTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        minSwipeAmount = this.context.getResources().getDimensionPixelSize(R.dimen.keyguard_min_swipe_amount);
        minBackgroundRadius = this.context.getResources().getDimensionPixelSize(R.dimen.keyguard_affordance_min_background_radius);
        touchTargetSize = this.context.getResources().getDimensionPixelSize(R.dimen.keyguard_affordance_touch_target_size);
        hintGrowAmount = this.context.getResources().getDimensionPixelSize(R.dimen.hint_grow_amount_sideways);
        flingHelper = new SwipeFlingAnimator(this.context, 0.4f);
    }

    /**
     * Returns true to keep receiving the gesture. Returns false for a down that hits no usable
     * icon, and for any non-down event while resetting.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean wasDragged2 = false;
        boolean cancelled;
        float y;
        float x;
        boolean wasDragged3;
        VelocityTracker velocityTracker2;
        StringUtils2.appendAndLog(StringUtils2.newBuilder("onTouchEvent ", action, " "), resetting, "InCallAffordanceHelp");
        // Action 0 is ACTION_DOWN, so a gesture that was ignored or cut short stays ignored until
        // the next finger down.
        if (resetting) {
            if (action != 0) {
                return false;
            }
        }
        y = event.getY();
        x = event.getX();
        if (action == 0) {
            KeyguardAffordanceView v = null;
            if (isLeftVisible() && isTouchInside(leftIcon, x, y)) {
                v = leftIcon;
            } else if (isRightVisible() && isTouchInside(rightIcon, x, y)) {
                v = rightIcon;
            }
            if (v != null) {
                View view = activeView;
                // A down on the icon that is still animating cancels that animation and keeps
                // wasDragged, while a down with nothing active clears wasDragged. The cancel must
                // come before the assignments below, because endListener clears tracking and
                // activeView when the animator is cancelled.
                if (view == null || view == v) {
                    if (activeView != null) {
                        cancelAnimation();
                    } else {
                        wasDragged = false;
                    }
                    callback.onAffordanceStart(v == rightIcon);
                    tracking = true;
                    activeView = v;
                    downX = x;
                    downY = y;
                    startTranslation = translation;
                    VelocityTracker velocityTracker3 = velocityTracker;
                    if (velocityTracker3 != null) {
                        velocityTracker3.recycle();
                    }
                    // Each gesture gets a fresh tracker, and the old one is recycled first.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker2 = velocityTracker;
                    if (velocityTracker2 != null) {
                        velocityTracker2.addMovement(event);
                    }
                    resetting = false;
                    return true;
                }
            }
            // Reached for a down outside both touch circles or on the other icon while one is
            // active.
            resetting = true;
            return false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The icon side is read before endMotion, which can clear activeView. wasDragged3 ends
            // up true only for the right icon.
            cancelled = action == MotionEvent.ACTION_CANCEL;
            if (activeView == rightIcon) {
                wasDragged2 = true;
            }
            wasDragged3 = wasDragged2;
            VelocityTracker velocityTracker4 = velocityTracker;
            if (velocityTracker4 != null) {
                velocityTracker4.addMovement(event);
            }
            endMotion(cancelled, x, y);
            // A release that never crossed touchSlop launches the touched icon (true means right).
            // A cancel never launches.
            if (!wasDragged && !cancelled) {
                callback.onAffordanceLaunch(wasDragged3);
            }
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            velocityTracker2 = velocityTracker;
            if (velocityTracker2 != null) {
                velocityTracker2.addMovement(event);
            }
            // Straight-line distance from the down point, so movement in any direction grows the
            // drag and only the icon decides the sign. Example: a down at (0,0) moved to (30,40)
            // gives 50; with startTranslation 0 the right icon gets min(0, -50) = -50 and the left
            // gets 50.
            float distance = (float) Math.hypot(x - downX, y - downY);
            if (!wasDragged && distance > touchSlop) {
                wasDragged = true;
            }
            if (tracking) {
                setTranslation(activeView == rightIcon
                                ? Math.min(0.0f, startTranslation - distance)
                                : Math.max(0.0f, startTranslation + distance),
                        false,
                        false);
            }
            return true;
        } else if (action == 5) {
            resetting = true;
            endMotion(true, x, y);
        }
        return true;
    }

    public final void cancelAnimation() {
        Animator animator = currentAnimator;
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Example: minSwipeAmount 100 px and a falsing factor of 1.5 give 150 px.
     */
    public final int getFalsingThreshold() {
        return (int) (minSwipeAmount * callback.getAffordanceFalsingFactor());
    }

    public final boolean isLeftVisible() {
        ImageView imageView = leftIcon;
        return imageView != null && imageView.getVisibility() == View.VISIBLE;
    }

    public final boolean isRightVisible() {
        ImageView imageView = rightIcon;
        return imageView != null && imageView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hit test against a circle of diameter touchTargetSize centred on the view. touchTargetSize /
     * 2 is integer division, so a size of 49 gives a radius of 24.
     */
    public final boolean isTouchInside(View view, float x, float y) {
        return Math.hypot((double) (x - (view.getX() + (((float) view.getWidth()) / 2.0f))),
                (double) (y - (view.getY() + (((float) view.getHeight()) / 2.0f)))) <= touchTargetSize / 2;
    }

    /**
     * True while the drag has not gone a full falsing threshold beyond where it started, comparing
     * absolute values.
     */
    public final boolean isBelowFalsingThreshold() {
        return Math.abs(translation) < ((float) getFalsingThreshold()) + Math.abs(startTranslation);
    }

    // Either snaps the affordances back to rest or flings toward the dragged icon.
    public final void endMotion(boolean wasFling, float x, float y) {
        StringBuilder sb = new StringBuilder();
        sb.append("endMotion ");
        sb.append(wasFling);
        sb.append(" ");
        sb.append(x);
        sb.append(" ");
        sb.append(y);
        sb.append(" ");
        StringUtils2.appendAndLog(sb, tracking, "InCallAffordanceHelp");
        // Without tracking there is nothing to animate, so only the active view and the tracker
        // are released.
        if (!tracking) {
            activeView = null;
            VelocityTracker velocityTracker2 = velocityTracker;
            if (velocityTracker2 != null) {
                velocityTracker2.recycle();
                velocityTracker = null;
            }
            return;
        }
        float viewTranslation;
        float vel;
        boolean reverseFling;
        boolean horizontally;
        if (velocityTracker == null) {
            vel = 0.0f;
        } else {
            // computeCurrentVelocity(1000) yields pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            float velocityY = velocityTracker.getYVelocity();
            float velocityX = velocityTracker.getXVelocity();
            float dx = x - downX;
            float dy = y - downY;
            // Velocity projected onto the direction of the drag.
            vel = (velocityY * dy + velocityX * dx) / (float) Math.hypot(dx, dy);
            // Negating for the right icon gives vel the same sign convention as translation. vel *
            // translation is then positive while moving outward and negative while moving back.
            if (activeView == rightIcon) {
                vel = -vel;
            }
        }

        boolean hasSufficientSpeed;
        // The motion snaps back when the drag stays below the falsing threshold, or when it moves
        // back toward rest faster than minFlingVelocity. Example: threshold 150, startTranslation
        // 0, translation 200 and minFlingVelocity 50; vel -800 is reverse and fast, so it snaps
        // back, while vel +800 flings out.
        boolean nearFalsingThreshold = isBelowFalsingThreshold();
        reverseFling = vel * translation < 0.0f;
        if (!nearFalsingThreshold
                && (Math.abs(vel) <= ((float) minFlingVelocity)
                || !reverseFling)) {
            hasSufficientSpeed = false;
        } else {
            hasSufficientSpeed = true;
        }
        // vel is zeroed when its direction disagrees with the target: a reverse motion that still
        // flings out, or an outward motion that snaps back.
        if (reverseFling ^ hasSufficientSpeed) {
            vel = 0.0f;
        }
        // Callers pass wasFling true for ACTION_CANCEL and for a second finger, so those always
        // snap back.
        horizontally = (hasSufficientSpeed || wasFling);
        // A negative translation means the right icon, so the outward target is the callback's
        // maximum distance with a negative sign. The target is 0 on a snap back.
        boolean isRight = translation < 0.0f;
        viewTranslation = isRight
                ? -callback.getMaxTranslationDistance()
                : callback.getMaxTranslationDistance();

        if (horizontally) {
            viewTranslation = 0.0f;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("fling ");
        sb2.append(vel);
        sb2.append(" ");
        sb2.append(horizontally);
        sb2.append(" ");
        sb2.append(isRight);
        sb2.append(" ");
        sb2.append(translation);
        sb2.append(" ");
        sb2.append(viewTranslation);
        Logger.log("InCallAffordanceHelp", sb2.toString());
        dismissed = true;
        // Animates translation from its current value to the target; SwipeFlingAnimator sets
        // duration and interpolator from the distance and vel.
        ValueAnimator anim = ValueAnimator.ofFloat(new float[] {translation, viewTranslation});
        flingHelper.startFling(anim, translation, viewTranslation, vel);
        anim.addUpdateListener(new AlphaUpdateListener(this));
        anim.addListener(endListener);
        // On a snap back the icons are reset at once through setTranslation(0, true, true), and
        // later events are dropped until the next down. cancelAnimation here stops the previous
        // animator, since the new one is stored in currentAnimator only after it starts.
        if (horizontally) {
            Logger.log("InCallAffordanceHelp", "reset " + horizontally);
            cancelAnimation();
            setTranslation(0.0f, true, true);
            resetting = true;
            if (tracking) {
                tracking = false;
            }
        } else {
            // On a fling the dragged icon finishes its own animation at 0.375 of vel, and is
            // handed endRunnable, which calls onAffordanceReset.
            KeyguardAffordanceView view = isRight ? rightIcon : leftIcon;
            view.finishAnimation(0.375f * vel, endRunnable);
            callback.onAffordanceFling(isRight, translation, vel);
        }
        anim.start();
        currentAnimator = anim;
        if (horizontally) {
            callback.onAffordanceCancel();
        }
        // The tracker is released at the end of every tracked motion, so each gesture needs a new
        // down to get another.
        VelocityTracker velocityTracker2 = velocityTracker;
        if (velocityTracker2 != null) {
            velocityTracker2.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Clamps translation to the visible side, then updates the dragged icon and the opposite one.
     * isReset forces an update, and isCancelReset picks the kind of reset.
     */
    public final void setTranslation(float translation, boolean isReset, boolean isCancelReset) {
        float otherViewScale;
        float slider2;
        boolean hasRightIcon = true;
        boolean rightVisible = isRightVisible();
        // With the right icon hidden, translation cannot go negative; with the left hidden, it
        // cannot go positive; with both hidden it is forced to 0.
        if (!rightVisible) {
            translation = Math.max(0.0f, translation);
        }
        boolean isValidLeft = isLeftVisible();
        if (!isValidLeft) {
            translation = Math.min(0.0f, translation);
        }
        float absTranslation = Math.abs(translation);
        if (translation != this.translation || isReset) {
            KeyguardAffordanceView translationView;
            // 0 counts as the right icon being dragged, which makes the left icon the other one.
            if (translation > 0.0f) {
                translationView = leftIcon;
            } else {
                translationView = rightIcon;
            }
            if (translation <= 0.0f) {
                hasRightIcon = false;
            }
            KeyguardAffordanceView otherView = hasRightIcon ? rightIcon : leftIcon;
            // progress reaches 1 at the falsing threshold and keeps rising, while slider falls
            // from 1 to 0 and stays there. Example: threshold 150 and translation 75 give progress
            // 0.5 and slider 0.5.
            float progress = absTranslation / ((float) getFalsingThreshold());
            float slider = Math.max(1.0f - progress, 0.0f);
            // A cancel reset (both flags) passes true as updateAffordance's animate argument. A
            // plain reset (isReset only) passes true as its instant argument, so radii are set
            // without animation. Outside a reset both are false.
            if (isReset && isCancelReset) {
                otherViewScale = 1.0f;
            } else {
                otherViewScale = 0.0f;
            }
            if (isReset && !isCancelReset) {
                slider2 = 1.0f;
            } else {
                slider2 = 0.0f;
            }
            // The circle stays at 0 until the drag passes touchSlop, then starts at
            // minBackgroundRadius and grows by a quarter of each further pixel. Example: slop 16,
            // minimum radius 40 and a drag of 116 give 40 + 100 * 0.25 = 65.
            float curveRadius = absTranslation <= ((float) touchSlop)
                    ? 0.0f
                    : (absTranslation - ((float) touchSlop)) * 0.25f + ((float) minBackgroundRadius);
            // Checked against the old this.translation, which is only overwritten after both icons
            // are updated.
            boolean mustBelowFalsing = (isReset && isBelowFalsingThreshold());
            if (!isReset) {
                // While dragging, the dragged icon's alpha is progress plus its fading resting
                // alpha, so it brightens past resting as the drag grows. The other icon fades to
                // 0.
                updateAffordance(translationView,
                        curveRadius,
                        progress + (translationView.getRestingAlpha() * slider),
                        false,
                        false,
                        false,
                        false);
            } else {
                updateAffordance(translationView,
                        0.0f,
                        translationView.getRestingAlpha() * slider,
                        otherViewScale != 0.0f,
                        mustBelowFalsing,
                        true,
                        slider2 != 0.0f);
            }
            updateAffordance(otherView,
                    0.0f,
                    otherView.getRestingAlpha() * slider,
                    otherViewScale != 0.0f,
                    mustBelowFalsing,
                    isReset,
                    slider2 != 0.0f);
            this.translation = translation;
        }
    }

    public final void updateAffordance(KeyguardAffordanceView keyguardAffordanceView, float radius, float alpha, boolean animate, boolean slowRadiusAnimation, boolean force, boolean instant) {
        // Hidden icons are skipped unless force is true. The alpha goes to setIconProgress,
        // together with animate as its third argument.
        if (keyguardAffordanceView.getVisibility() == View.VISIBLE || force) {
            if (instant) {
                keyguardAffordanceView.setCircleRadiusWithoutAnimation(radius);
            } else {
                keyguardAffordanceView.setCircleRadius(radius, slowRadiusAnimation);
            }
            setIconProgress(keyguardAffordanceView, alpha, animate);
        }
    }

    public final void setIconProgress(KeyguardAffordanceView iconView, float progress, boolean instant) {
        float max = 1.5f;
        // Scale is 0.8 at zero progress and 1.0 at resting alpha, capped at 1.5, and image alpha
        // is capped at 1. Example: resting alpha 0.5 and progress 1.0 give scale 0.8 + 2 * 0.2 =
        // 1.2 and alpha 1.
        float factor = Math.min(0.8f + ((progress / iconView.getRestingAlpha()) * 0.2F), max);
        iconView.setImageAlpha(Math.min(1.0f, progress), instant);
        iconView.setImageScale(factor, instant);
    }

    /**
     * Builds, but does not start, an animator from the icon's current circle radius to radius.
     * Each frame inverts setTranslation's radius formula to recover translation and redraw both
     * icons. isLeftSwipe true animates the right icon and gives a negative translation.
     */
    public final ValueAnimator createRadiusAnimator(final boolean isLeftSwipe, int radius) {
        final KeyguardAffordanceView iconView;
        float startValue;

        if (isLeftSwipe) {
            iconView = rightIcon;
        } else {
            iconView = leftIcon;
        }
        startValue = iconView.getCircleRadius();
        ValueAnimator anim = ValueAnimator.ofFloat(new float[]{startValue, (float) radius});
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                iconView.setCircleRadiusWithoutAnimation(value);
                // Translation that corresponds to the current circle radius.
                float absTranslation = (value - ((float) minBackgroundRadius)) / 0.25f;
                // A radius at or below minBackgroundRadius maps to 0; above it, touchSlop is added
                // back. Example: minimum radius 40, slop 16 and radius 65 give 25 / 0.25 + 16 =
                // 116.
                if (absTranslation > 0.0f) {
                    absTranslation += (float) touchSlop;
                } else {
                    absTranslation = 0.0f;
                }
                float firstMarker = isLeftSwipe
                        ? -absTranslation
                        : absTranslation;
                // Writes the shared translation directly, skipping setTranslation's clamping.
                translation = firstMarker;


                KeyguardAffordanceView otherView = isLeftSwipe
                        ? leftIcon
                        : rightIcon;
                float absTranslation2 = Math.abs(translation);
                float start = absTranslation2 / ((float) getFalsingThreshold());
                float animationAlpha = Math.max(0.0f, 1.0f - start);
                setIconProgress(
                        iconView,
                        start + (iconView.getRestingAlpha() * animationAlpha),
                        false);
                setIconProgress(
                        otherView,
                        otherView.getRestingAlpha() * animationAlpha,
                        false);
            }
        });
        return anim;
    }

    /**
     * Puts visible icons back to resting alpha and zero radius without animation, since force is
     * false, and zeroes translation without telling the callback.
     */
    public void reset() {
        dismissed = false;
        KeyguardAffordanceView view = rightIcon;
        updateAffordance(view,
                0,
                view.getRestingAlpha(),
                false,
                false,
                false,
                true);
        view = leftIcon;
        updateAffordance(view,
                0,
                view.getRestingAlpha(),
                false,
                false,
                false,
                true);
        translation = 0.0f;
    }
}
