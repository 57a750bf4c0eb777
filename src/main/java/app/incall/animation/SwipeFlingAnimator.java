/*
 * Chooses a duration and interpolator for a fling from its distance and velocity, and applies them
 * to a given Animator. The constructor scales a 250-unit reference distance and a 3000-unit
 * velocity threshold by display density. startFling compares the time the velocity needs to cover
 * the distance with a duration that grows with the square root of the distance, and picks a curve.
 * config keeps the last choice, and the path interpolator is rebuilt only when its inputs change.
 */
package app.incall.animation;

import app.dialer.animation.Interpolators;

import app.dialer.common.log.Logger;

import android.animation.Animator;
import android.content.Context;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class SwipeFlingAnimator {

    public AnimatorConfig config;
    /**
     * Seconds taken to cover maxDistance under the square-root rule; AffordanceSwipeHelper passes
     * 0.4.
     */
    public float scale;
    public PathInterpolator interpolator;
    public final float baseline = 0f;
    public float velocityThreshold;
    public float maxDistance;
    public final float maxValue = 1f;
    public float dampingRatio;
    public float lastStiffness;
    public float lastFactor;

    public static class AnimatorConfig {
        public long duration;
        public Interpolator interpolator;
    }

    public static final class LinearScaleInterpolator implements Interpolator {
        public float scale;
        public float velocity;
        public float distance;

        public LinearScaleInterpolator(float scale, float velocity, float distance) {
            this.scale = scale;
            this.velocity = velocity;
            this.distance = distance;
        }

        @Override
        public float getInterpolation(float input) {
            // Fraction of the distance covered at constant velocity when scale is the duration in
            // seconds. Example: duration 0.4, velocity 4000 and distance 800 give 2 * input,
            // reaching 1 halfway; the value is not capped.
            return scale * input * velocity / distance;
        }
    }

    // Mixes a and b, weighted by the output of t.
    public static final class BlendInterpolator implements Interpolator {
        public Interpolator a;
        public Interpolator b;
        public Interpolator t;

        public BlendInterpolator(Interpolator a, Interpolator b, Interpolator t) {
            this.a = a;
            this.b = b;
            this.t = t;
        }

        @Override
        public float getInterpolation(float input) {
            // factor 0 yields a alone and 1 yields b alone.
            float factor = t.getInterpolation(input);
            return b.getInterpolation(input) * factor
                    + a.getInterpolation(input) * (1f - factor);
        }
    }

    public SwipeFlingAnimator(Context context, float scale) {
        // -1 forces the first startFling to build the path interpolator.
        lastStiffness = -1f;
        lastFactor = -1f;
        this.config = new AnimatorConfig();
        this.scale = scale;
        dampingRatio = Logger.lerp(0.35f, 0.68f, baseline);
        maxDistance = 250f * context.getResources().getDisplayMetrics().density;
        velocityThreshold = 3000f * context.getResources().getDisplayMetrics().density;
    }

    // Picks a duration (in seconds, stored as ms) and an interpolator for a fling from startX to endX.
    public void startFling(Animator animator, float startX, float endX, float velocity) {
        float translation = endX - startX;
        float distance = Math.abs(translation);
        // Seconds, growing with the square root of the distance. Example: with scale 0.4, covering
        // maxDistance takes 0.4 s and a quarter of it takes 0.2 s.
        float duration = (float) (Math.sqrt(Math.abs(translation) / maxDistance) * scale);
        distance = Math.abs(translation);
        velocity = Math.abs(velocity);
        // baseline is the constant 0, so factor is always 1 and x1 below is always 0, putting the
        // path's first control point at (0, 0).
        float factor = baseline == 0f
                ? 1f
                : Math.min(velocity / 3000f, 1f);
        float ratio = Logger.lerp(0.75f, maxValue / dampingRatio, factor);
        // Time the fling velocity needs for this distance, in seconds when velocity is in pixels
        // per second. A velocity of 0, as a snap back can pass, makes this infinite (or NaN when
        // the distance is also 0), so both comparisons fail and DEFAULT is used.
        float actualDuration = ratio * distance / velocity;
        if (ratio != lastStiffness || factor != lastFactor) {
            float x1 = baseline * (1f - factor);
            this.interpolator = new PathInterpolator(x1, x1 * ratio, dampingRatio, maxValue);
            lastStiffness = ratio;
            lastFactor = factor;
        }
        Interpolator interpolator = this.interpolator;
        // When the velocity can cover the distance faster than the square-root duration, that
        // shorter time and the path curve are used.
        if (actualDuration <= duration) {
            config.interpolator = interpolator;
            duration = actualDuration;
        } else if (velocity >= velocityThreshold) {
            LinearScaleInterpolator linear = new LinearScaleInterpolator(
                    duration,
                    velocity,
                    distance);
            config.interpolator = new BlendInterpolator(linear, interpolator,
                    Interpolators.BLEND);
        } else {
            config.interpolator = Interpolators.DEFAULT;
        }

        AnimatorConfig config = this.config;
        // Seconds become whole milliseconds, with any fraction truncated.
        config.duration = (long) (duration * 1000f);
        animator.setDuration(config.duration);
        animator.setInterpolator(config.interpolator);
    }
}
