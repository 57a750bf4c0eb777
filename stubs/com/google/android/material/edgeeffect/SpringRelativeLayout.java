// Stand-in for the vendor's spring layout: its registered children follow an overscroll pull and spring back on release.
package com.google.android.material.edgeeffect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.Consumer;

public class SpringRelativeLayout extends RelativeLayout {
    private final SparseBooleanArray springViews = new SparseBooleanArray();
    private final Spring spring = new Spring(this::applyShift);

    public SpringRelativeLayout(Context context) {
        this(context, null);
    }

    public SpringRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Registers the child with this id as one that follows the pull. */
    public void a(int viewId) {
        springViews.put(viewId, true);
    }

    /** Edge effects for a RecyclerView inside this layout. */
    public RecyclerView.EdgeEffectFactory b() {
        return new RecyclerView.EdgeEffectFactory() {
            @Override
            protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                return spring.edge(getContext(), direction, SpringRelativeLayout.this);
            }
        };
    }

    /** Edge effects for a SpringListView inside this layout. */
    public SpringListView.EdgeEffectFactory c() {
        return direction -> spring.edge(getContext(), direction, this);
    }

    /** Whether the children are still pulled away from their place. */
    public boolean d() {
        return spring.isDisplaced();
    }

    /** The list scrolled while being dragged: the pull is over, so the children spring back. */
    public void e() {
        spring.release();
    }

    private void applyShift(float shift) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (springViews.get(child.getId())) {
                child.setTranslationY(shift);
            }
        }
    }

    /** A vertical displacement that grows with the pull and animates back to 0 on release. */
    static final class Spring {
        private static final float DAMPING = 0.3f;
        private static final long RELEASE_MS = 250L;
        private final Consumer<Float> target;
        private float shift;
        private ValueAnimator animator;

        Spring(Consumer<Float> target) {
            this.target = target;
        }

        boolean isDisplaced() {
            return shift != 0f;
        }

        void pull(float delta) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            set(shift + delta);
        }

        void release() {
            if (shift == 0f || animator != null) {
                return;
            }
            animator = ValueAnimator.ofFloat(shift, 0f).setDuration(RELEASE_MS);
            animator.addUpdateListener(a -> set((Float) a.getAnimatedValue()));
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator a) {
                    animator = null;
                    set(0f);
                }
            });
            animator.start();
        }

        private void set(float value) {
            shift = value;
            target.accept(value);
        }

        /** Top edges pull the content down, bottom edges up; side edges keep the platform glow. */
        EdgeEffect edge(Context context, int direction, View measured) {
            final float sign;
            if (direction == RecyclerView.EdgeEffectFactory.DIRECTION_TOP) {
                sign = 1f;
            } else if (direction == RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM) {
                sign = -1f;
            } else {
                return new EdgeEffect(context);
            }
            return new EdgeEffect(context) {
                @Override
                public void onPull(float deltaDistance) {
                    pull(sign * deltaDistance * measured.getHeight() * DAMPING);
                }

                @Override
                public void onPull(float deltaDistance, float displacement) {
                    onPull(deltaDistance);
                }

                @Override
                public void onAbsorb(int velocity) {
                    pull(sign * Math.min(velocity * DAMPING / 10f, measured.getHeight() / 8f));
                    release();
                }

                @Override
                public void onRelease() {
                    release();
                }

                @Override
                public boolean isFinished() {
                    return !isDisplaced();
                }

                @Override
                public boolean draw(Canvas canvas) {
                    return false;
                }
            };
        }
    }
}
