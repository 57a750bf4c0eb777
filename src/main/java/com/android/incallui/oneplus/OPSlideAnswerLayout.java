/*
 * Implements the incoming-call slide control: a round touch view the user drags up or down past a
 * fixed margin to answer or reject, plus arrows and hint texts that fade as the drag progresses.
 * At rest, two looping idle animations run, each posted through a private Handler with a short
 * delay: arrows drifting and a pulse/wiggle on the touch view. A touch-down stops both idle loops.
 * Each move clamps the offset and feeds updateSlide and the arrow fades. Release either fires a
 * SlideAnswerHandler callback or animates back, and the reset methods restore every view property
 * these animations touch.
 */
package com.android.incallui.oneplus;

import app.dialer.common.log.Logger;
import app.dialer.ui.answer.slide.SlideAnswerHandler;
import a.c.f.incall.PhoneUtils;
import a.c.f.incall.ShakeAnimationListener;
import a.c.f.incall.SlideAnimationListener;
import a.c.f.incall.SlideAnswerAnimationListener;
import app.dialer.util.text.StringUtils2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.dialer.R;

import com.google.android.material.animation.AnimationUtils;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Container that inflates op_slide_answer_layout into itself and owns all slide state; it also
 * listens to OPFollowTouchView so idle animations can restart after that view's animation
 * finishes.
 */
public class OPSlideAnswerLayout extends RelativeLayout implements OPFollowTouchView.AnimListener {
    /**
     * Arrow drift set, built once on first use and restarted on each idle cycle.
     */
    public AnimatorSet delayAnimator;
    public AnimatorSet smallIconAnimator;
    /**
     * True from the first move that exceeds the touch slop until ACTION_UP or ACTION_CANCEL.
     */
    public boolean dragging;
    /**
     * Raw Y at which the drag passed the slop, used as the zero point for offsets; 0 means the
     * drag has not started yet.
     */
    public float dragStartY;
    public TextView answerText;
    public ImageView greenArrow;
    /**
     * Drag distance in pixels that triggers answer or reject, and the clamp limit for the offset.
     */
    public float hangUpMargin;
    public Context context;
    public ImageView redArrow;
    public TextView rejectText;
    /**
     * Typed by the empty SlideListener interface but cast to SlideAnswerHandler at every use.
     */
    public SlideListener listener = null;
    public float touchDownY;
    /**
     * Platform touch slop: the finger must move this far from touchDownY before dragging starts.
     */
    public float touchSlop;
    public OPTouchView touchView;
    public OPFollowTouchView followTouchView;
    public ImageView smallIcon;
    /**
     * Set as soon as the delayed start message is posted, not when the animator starts, so
     * repeated calls within the delay do not post twice.
     */
    public boolean animationRunning = false;
    /**
     * Turns the two delayed start messages into animator starts on the looper of the constructing
     * thread.
     */
    public Handler animationHandler;
    /**
     * Start and end of the ARGB blend that updateSlide passes to the touch view, picked by the
     * absolute slide rate.
     */
    public int startColor = Color.BLACK;
    public int endColor = Color.WHITE;
    /**
     * When true, updateSlide forces the touch view rotation to 0.
     */
    public boolean videoMode;
    private static final int MSG_START_ANIM = 0;
    private static final int MSG_START_SHAKE_ANIM = 1;
    private static final int START_ANIM_DELAY = 100;
    private static final String TAG = "OPSlideAnswerLayout";
    public AnimatorSet shakeAnimator;
    /**
     * Same role as animationRunning, but for the shake/wiggle loop.
     */
    public boolean shakeRunning = false;

    /**
     * Marker type only; callers' objects must also implement SlideAnswerHandler, because the touch
     * code casts to it.
     */
    public interface SlideListener {
    }
    
    public OPSlideAnswerLayout(Context context) {
        this(context, null);
    }

    public OPSlideAnswerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the handler first, then inflates the layout so that findViewById can resolve the
     * child views. It then wires the touch and animation listeners, reads the trigger margin and
     * touch slop, and sets the initial arrow images and texts from the slide-answer setting.
     */
    public OPSlideAnswerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the two message codes are handled; any other code is ignored.
        this.animationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START_ANIM:
                        startDelayAnimation();
                        break;
                        
                    case MSG_START_SHAKE_ANIM:
                        startDelayShakeAnimation();
                        break;
                }
            }
        };
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.op_slide_answer_layout, this);
        this.touchView = (OPTouchView) findViewById(R.id.touch_view);
        this.touchView.setOnTouchListener(new SlideTouchListener());
        this.followTouchView = (OPFollowTouchView) findViewById(R.id.follow_touch_view);
        this.followTouchView.setAnimListener(this);
        this.smallIcon = (ImageView) findViewById(R.id.touch_view_small_icon);
        this.redArrow = (ImageView) findViewById(R.id.red_arrow);
        this.greenArrow = (ImageView) findViewById(R.id.green_arrow);
        this.rejectText = (TextView) findViewById(R.id.reject_text);
        this.answerText = (TextView) findViewById(R.id.answer_text);
        // Read once here; later changes to this dimension need a new instance.
        this.hangUpMargin = this.context.getResources().getDimension(R.dimen.op_slide_answer_hang_up_margin);
        this.touchSlop = (float) ViewConfiguration.get(context).getScaledTouchSlop();
        // Must run after the arrow and text views are found, since it sets their images and
        // strings.
        updateArrowsAndText();
    }

    /**
     * Each ObjectAnimator gets a single target value, so it animates from the touch view's current
     * scale to 1.1 when enlarging or to 1.0 otherwise, over the given duration.
     */
    public final AnimatorSet createScaleAnimator(boolean enlarge, long duration) {
        ObjectAnimator colorSwitchX = ObjectAnimator.ofFloat(touchView, "scaleX", new float[]{enlarge ? 1.1f : 1.0f});
        ObjectAnimator colorSwitchY = ObjectAnimator.ofFloat(touchView, "scaleY", new float[]{!enlarge ? 1.0f : 1.1f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(colorSwitchX).with(colorSwitchY);
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    private ObjectAnimator getBeginRotateAnimator() {
        ObjectAnimator colorSwitchX = ObjectAnimator.ofFloat(touchView, View.ROTATION, new float[]{0.0f, 7.0f});
        colorSwitchX.setInterpolator(new FastOutLinearInInterpolator());
        colorSwitchX.setDuration(200);
        return colorSwitchX;
    }

    private ObjectAnimator getEndRotateAnimator() {
        ObjectAnimator colorSwitchX = ObjectAnimator.ofFloat(touchView, View.ROTATION, new float[]{7.0f, 0.0f});
        colorSwitchX.setInterpolator(new LinearOutSlowInInterpolator());
        colorSwitchX.setDuration(200);
        return colorSwitchX;
    }

    /**
     * Keyframes alternate between 0 and 7 degrees every 0.05 of the fraction, so over 1000 ms each
     * half swing takes 50 ms. The last two keyframes both hold 7, which leaves the view at 7
     * degrees for getEndRotateAnimator to bring back to 0.
     */
    private ObjectAnimator getRotateAnimator() {
        PropertyValuesHolder switchHolder = PropertyValuesHolder.ofKeyframe(View.ROTATION, new Keyframe[]{Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.05f, 7f), Keyframe.ofFloat(0.1f, 0f), Keyframe.ofFloat(0.15f, 7f), Keyframe.ofFloat(0.2f, 0f), Keyframe.ofFloat(0.25f, 7f), Keyframe.ofFloat(0.3f, 0f), Keyframe.ofFloat(0.35f, 7f), Keyframe.ofFloat(0.4f, 0f), Keyframe.ofFloat(0.45f, 7f), Keyframe.ofFloat(0.5f, 0f), Keyframe.ofFloat(0.55f, 7f), Keyframe.ofFloat(0.6f, 0f), Keyframe.ofFloat(0.65f, 7f), Keyframe.ofFloat(0.7f, 0f), Keyframe.ofFloat(0.75f, 7f), Keyframe.ofFloat(0.8f, 0f), Keyframe.ofFloat(0.85f, 7f), Keyframe.ofFloat(0.9f, 0f), Keyframe.ofFloat(0.95f, 7f), Keyframe.ofFloat(1.0f, 7f)});
        ObjectAnimator colorSwitchX = ObjectAnimator.ofPropertyValuesHolder(touchView, new PropertyValuesHolder[]{switchHolder});
        colorSwitchX.setDuration(1000);
        return colorSwitchX;
    }

    /**
     * Returns the begin tilt (0 to 7 degrees, 200 ms), the wiggle (1000 ms) and the end tilt (7 to
     * 0 degrees, 200 ms) in that order, for sequential playback totalling 1400 ms.
     */
    private List<Animator> getAnimatorList() {
        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator beginRotateAnimator = getBeginRotateAnimator();
        ObjectAnimator rotateAnimator = getRotateAnimator();
        ObjectAnimator endRotateAnimator = getEndRotateAnimator();
        animatorList.add(beginRotateAnimator);
        animatorList.add(rotateAnimator);
        animatorList.add(endRotateAnimator);
        return animatorList;
    }

    /**
     * Restores both arrows to visible, unshifted and opaque, undoing both the drift animation and
     * the drag-driven fades.
     */
    public final void resetArrow() {
        Logger.log(TAG, "resetArrow");
        this.redArrow.setVisibility(View.VISIBLE);
        this.greenArrow.setVisibility(View.VISIBLE);
        this.redArrow.setTranslationY(0.0f);
        this.greenArrow.setTranslationY(0.0f);
        this.redArrow.setAlpha(1.0f);
        this.greenArrow.setAlpha(1.0f);
    }

    public final void resetFollowTouchView() {
        this.followTouchView.setTranslationY(0.0f);
        this.followTouchView.setScaleX(1.0f);
        this.followTouchView.setScaleY(1.0f);
        this.followTouchView.setAlpha(1.0f);
        this.followTouchView.reset();
    }

    /**
     * Besides clearing alpha and offset, this hides both hint texts.
     */
    public final void resetRejectAnswerText() {
        this.rejectText.setAlpha(1.0f);
        this.answerText.setAlpha(1.0f);
        this.rejectText.setTranslationY(0.0f);
        this.answerText.setTranslationY(0.0f);
        this.rejectText.setVisibility(View.GONE);
        this.answerText.setVisibility(View.GONE);
    }

    public final void resetTouchView() {
        this.touchView.setTranslationX(0.0f);
        this.touchView.setTranslationY(0.0f);
        this.touchView.setScaleX(1.0f);
        this.touchView.setScaleY(1.0f);
        this.touchView.setRotation(0.0f);
        this.touchView.setAlpha(1.0f);
        this.touchView.reset();
    }

    /**
     * The small icon animator is ended before the properties are written, so its final frame
     * cannot overwrite the restored scale and alpha.
     */
    public final void resetSmallIcon() {
        if (this.smallIconAnimator != null && this.smallIconAnimator.isRunning()) {
            this.smallIconAnimator.end();
        }
        this.smallIcon.setScaleX(1.0f);
        this.smallIcon.setScaleY(1.0f);
        this.smallIcon.setAlpha(1.0f);
    }

    /**
     * Restores every view to rest, then re-arms both idle loops; each start is skipped if its flag
     * is already set.
     */
    public void resetAll() {
        resetRejectAnswerText();
        resetArrow();
        resetTouchView();
        resetSmallIcon();
        resetFollowTouchView();
        startAnimation();
        startShakeAnimation();
    }

    /**
     * Schedules startDelayAnimation about 100 ms later through animationHandler instead of
     * starting at once.
     */
    public final void startAnimation() {
        StringUtils2.appendAndLog(StringUtils2.newBuilder("startAnimation animationRunning: "), this.animationRunning, TAG);
        if (!this.animationRunning) {
            // Drops any earlier pending start so only one message is ever queued.
            this.animationHandler.removeMessages(MSG_START_ANIM);
            this.animationHandler.sendEmptyMessageDelayed(MSG_START_ANIM, START_ANIM_DELAY);
            this.animationRunning = true;
        }
    }

    /**
     * Runs from the handler. Red and green arrow animators play together, and a
     * SlideAnimationListener is attached when the set is built.
     */
    public final void startDelayAnimation() {
        Logger.log(TAG, "startDelayAnimation");
        if (this.delayAnimator == null) {
            this.delayAnimator = new AnimatorSet();
            this.delayAnimator.play(createArrowAnimator(this.redArrow)).with(createArrowAnimator(this.greenArrow));
            this.delayAnimator.addListener(new SlideAnimationListener(this));
        }
        this.delayAnimator.start();
    }

    /**
     * Runs from the handler. The first scale part grows over 700 ms, and the second shrinks with a
     * 700 ms start delay. Both parts and the rotation list from getAnimatorList go into one set,
     * which is built once and restarted on each call.
     */
    public final void startDelayShakeAnimation() {
        Logger.log(TAG, "startDelayShakeAnimation");
        if (this.shakeAnimator == null) {
            AnimatorSet firstPart = createScaleAnimator(true, 700L);
            AnimatorSet secondPart = createScaleAnimator(false, 700L);
            secondPart.setStartDelay(700L);
            this.shakeAnimator = new AnimatorSet();
            this.shakeAnimator.playTogether(new Animator[]{firstPart, secondPart});
            this.shakeAnimator.playSequentially(getAnimatorList());
            this.shakeAnimator.addListener(new ShakeAnimationListener(this));
        }
        this.shakeAnimator.start();
    }

    /**
     * Mirror of startAnimation for the shake loop, with its own message code and its own flag.
     */
    public final void startShakeAnimation() {
        Logger.log(TAG, "startShakeAnimation");
        if (!this.shakeRunning) {
            this.animationHandler.removeMessages(MSG_START_SHAKE_ANIM);
            this.animationHandler.sendEmptyMessageDelayed(MSG_START_SHAKE_ANIM, START_ANIM_DELAY);
            this.shakeRunning = true;
        }
    }

    /**
     * Does nothing unless the drift loop is flagged as running. Ending the set jumps the arrows to
     * their final state (alpha 0), so resetArrow is needed to make them visible again.
     */
    public final void stopAnimation() {
        StringUtils2.appendAndLog(StringUtils2.newBuilder("stopAnimation animationRunning: "), this.animationRunning, TAG);
        if (this.animationRunning) {
            if (this.delayAnimator != null) {
                this.delayAnimator.end();
            }
            this.animationHandler.removeMessages(MSG_START_ANIM);
            this.animationRunning = false;
            resetArrow();
        }
    }

    /**
     * Ends the shake set and drops any pending start message. Unlike stopAnimation, it leaves the
     * touch view's scale and rotation as end() set them.
     */
    public final void stopShakeAnimation() {
        Logger.log(TAG, "stopShakeAnimation");
        if (this.shakeRunning) {
            if (this.shakeAnimator != null) {
                this.shakeAnimator.end();
            }
            this.animationHandler.removeMessages(MSG_START_SHAKE_ANIM);
            this.shakeRunning = false;
        }
    }

    /**
     * Reads the slide-answer setting each time it is called. When the setting is on, the red-named
     * arrow and rejectText carry the up/answer image and text, and the green-named arrow and
     * answerText carry the down/reject ones. Otherwise up means reject and the other direction
     * means answer, which matches the ACTION_UP branches.
     */
    public final void updateArrowsAndText() {
        boolean isUpSlideAnswer = PhoneUtils.isSlideAnswerEnabled(this.context);
        StringUtils2.logWithValue("isUpSildeAnswer: ", isUpSlideAnswer, TAG);
        if (isUpSlideAnswer) {
            this.redArrow.setImageResource(R.drawable.op_ic_green_up_arrow);
            this.greenArrow.setImageResource(R.drawable.op_ic_red_down_arrow);
            this.rejectText.setText(R.string.op_swipe_to_answer);
            this.answerText.setText(R.string.op_swipe_to_reject);
            return;
        }
        this.redArrow.setImageResource(R.drawable.op_ic_red_arrow);
        this.greenArrow.setImageResource(R.drawable.op_ic_green_arrow);
        this.rejectText.setText(R.string.op_swipe_up_to_reject);
        this.answerText.setText(R.string.op_swipe_to_answer);
    }

    /**
     * Touch handling casts the object given here to SlideAnswerHandler, so it must implement that
     * interface as well as SlideListener.
     */
    public void setFunctionListner(SlideListener l) {
        this.listener = l;
    }
    
    /**
     * Used when a drag is released short of the margin. Hint texts and arrows snap back at once,
     * while the touch view and follow view animate back to rest over 375 ms. The rate from the
     * release is passed on to the touch view's own out animation.
     */
    public final void animateReset(float rate) {
        resetRejectAnswerText();
        resetArrow();
        this.touchView.animate().translationX(0.0f).translationY(0.0f).rotation(0.0f).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(375).setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
        this.followTouchView.animate().translationY(0.0f).setDuration(375).setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
        this.touchView.animateOut(rate);
        this.followTouchView.startFadeOut();
    }

    /**
     * offset is the clamped drag offset and rate runs -1..1, with upward positive. With rate 0.5,
     * rotate is 67 and alpha is 127.
     */
    public final void updateSlide(float offset, float rate) {
        // Rotation scales linearly with the absolute rate up to 135; for example, rate -1 gives
        // 135.
        int rotate = (int) (Math.abs(rate) * 135.0f);
        boolean isUpSlideAnswer = PhoneUtils.isSlideAnswerEnabled(this.context);
        // green while sliding towards answer, red otherwise
        int color = 0xFF00C853;
        // The answer direction depends on the setting: upward (negative offset) when slide-answer
        // is on, downward otherwise. Sliding that way keeps green and clears the rotation. Any
        // other offset, including exactly 0, takes red and keeps the computed rotation.
        if (isUpSlideAnswer ? offset < 0.0f : offset > 0.0f) {
            rotate = 0;
        } else {
            color = 0xFFEB0028;
        }
        Resources res = this.context.getResources();
        // Integer division happens before the float conversion; for example, a diameter of 151 px
        // gives a radius of 75.
        float touchRadius = res.getDimensionPixelSize(R.dimen.op_touch_view_diameter) / 2;
        float maxRadius = res.getDimensionPixelSize(R.dimen.op_max_follow_circle_diameter) / 2;
        // The follow circle's lower bound is 10% larger than the touch view radius.
        float min = touchRadius * 1.1f;
        // The follow circle size is derived from the maximum radius, this lower bound and the
        // absolute rate through StringUtils2.interpolate.
        float max = StringUtils2.interpolate(maxRadius, min, Math.abs(rate), min);
        int alpha = (int) (Math.abs(rate) * 255.0f);
        // Blends startColor to endColor by the absolute rate; at rate 0.5 the result is roughly
        // mid-grey.
        int colorTmp = ((Integer) new androidx.vectordrawable.graphics.drawable.ArgbEvaluator().evaluate(Math.abs(rate), this.startColor, this.endColor)).intValue();
        // Video calls never rotate the touch view, whichever direction the drag takes.
        if (this.videoMode) {
            rotate = 0;
        }
        Logger.logDebug(TAG, "rotate: " + rotate);
        this.touchView.setColors(color, alpha, rotate, colorTmp, 255);
        this.followTouchView.setFollowState(color, alpha, max, 3.0f);
    }

    /**
     * A video call hides the small icon, and so does the case with no SIM slot (-1) and no Wi-Fi.
     * Otherwise Wi-Fi takes precedence over the slot icons. Slot numbers other than -1, 0 and 1
     * show the icon with whatever image it already had. Arrows and texts are refreshed at the end,
     * since the slide-answer setting may have changed.
     */
    public void updateCallType(boolean videoMode, boolean isWifi, int slotNum) {
        this.videoMode = videoMode;
        this.touchView.setVideoMode(videoMode);
        if (videoMode || (slotNum == -1 && !isWifi)) {
            this.smallIcon.setVisibility(View.GONE);
        } else {
            if (isWifi) {
                this.smallIcon.setImageResource(R.drawable.op_ic_touch_view_fab_wifi_call);
            } else if (slotNum == 0) {
                this.smallIcon.setImageResource(R.drawable.op_ic_touch_view_sim_one_fab_call);
            } else if (slotNum == 1) {
                this.smallIcon.setImageResource(R.drawable.op_ic_touch_view_sim_two_fab_call);
            }
            this.smallIcon.setVisibility(View.VISIBLE);
        }
        updateArrowsAndText();
    }

    /**
     * The red arrow drifts up by transY and the green arrow drifts down by the same amount; any
     * other view gets an empty set.
     */
    public AnimatorSet createArrowAnimator(View v) {
        float transY = this.context.getResources().getDimension(R.dimen.op_slide_answer_arrow_animation_transY);
        AnimatorSet animatorSet = new AnimatorSet();
        if (this.redArrow == v) {
            ObjectAnimator alphaFadeIn = ObjectAnimator.ofFloat(v, View.ALPHA, new float[]{0.0f, 1.0f});
            alphaFadeIn.setDuration(200);
            ObjectAnimator slideOut = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, new float[]{0.0f, -transY});
            ObjectAnimator alphaFadeOut = ObjectAnimator.ofFloat(v, View.ALPHA, new float[]{1.0f, 0.0f});
            // Each arrow fades in, then slides and fades out together.
            animatorSet.play(alphaFadeIn).before(alphaFadeOut);
            animatorSet.play(slideOut).with(alphaFadeOut);
        } else if (this.greenArrow == v) {
            ObjectAnimator alphaFadeIn = ObjectAnimator.ofFloat(v, View.ALPHA, new float[]{0.0f, 1.0f});
            alphaFadeIn.setDuration(200);
            ObjectAnimator slideOut = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, new float[]{0.0f, transY});
            ObjectAnimator alphaFadeOut = ObjectAnimator.ofFloat(v, View.ALPHA, new float[]{1.0f, 0.0f});
            animatorSet.play(alphaFadeIn).before(alphaFadeOut);
            animatorSet.play(slideOut).with(alphaFadeOut);
        }
        // The set's duration applies to every child, including the fade-ins given 200 ms above.
        // One cycle is therefore 700 ms of fade-in followed by 700 ms of slide and fade-out.
        animatorSet.setDuration(700);
        return animatorSet;
    }

    /**
     * Drives the whole gesture on touchView using raw screen Y, so moving views do not shift the
     * coordinates.
     */
    public class SlideTouchListener implements View.OnTouchListener {

    public SlideTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float y = motionEvent.getRawY();
        Logger.log(TAG, "onTouch action: " + action + ", y: " + y);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down position only serves to measure the slop; offsets are taken from
                // dragStartY once dragging begins.
                OPSlideAnswerLayout.this.touchDownY = y;
                OPSlideAnswerLayout.this.dragStartY = 0.0f;
                // Both idle loops must stop before the drag, or their animators would keep writing
                // the scale, rotation and arrow properties that the move handling sets.
                stopShakeAnimation();
                stopAnimation();
                touchView.animate().scaleX(1.0f).scaleY(1.0f).rotation(0.0f).setDuration(150).setInterpolator(AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
                // A new set is created on every touch-down; resetSmallIcon ends it if it is still
                // running.
                smallIconAnimator = new AnimatorSet();
                smallIconAnimator.playTogether(new Animator[]{ObjectAnimator.ofFloat(smallIcon, "scaleX", new float[]{0.6f}), ObjectAnimator.ofFloat(smallIcon, "scaleY", new float[]{0.6f}), ObjectAnimator.ofFloat(smallIcon, "alpha", new float[]{0.0f})});
                smallIconAnimator.setDuration(150);
                smallIconAnimator.setInterpolator(AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);
                smallIconAnimator.start();
                ((SlideAnswerHandler) listener).onTouchStateChanged(false);
                // Returning true on down is required to receive the following MOVE and UP events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The drag starts at the first move that exceeds the slop, and offsets count from
                // that point. For example, with a slop of 24 px and a down at 1000, a move to 1030
                // starts the drag with offset 0.
                if (dragStartY == 0.0f && Math.abs(y - touchDownY) > touchSlop) {
                    dragStartY = y;
                    dragging = true;
                }
                if (dragging) {
                    float dy = y - dragStartY;
                    Logger.log(TAG, StringUtils2.newBuilder("mLastY: ").append(dragStartY).append(", dy: ").append(dy).toString());
                    // Clamps the offset to ±hangUpMargin, so the views never travel beyond the
                    // trigger point.
                    if (Math.abs(dy) >= hangUpMargin) {
                        if (dy > 0.0f) {
                            dy = hangUpMargin;
                        } else {
                            dy = -hangUpMargin;
                        }
                    }
                    touchView.setTranslationY(dy);
                    followTouchView.setTranslationY(dy);
                    smallIcon.setAlpha(0.0f);
                    // Upward movement gives a positive rate. For example, with a 300 px margin, dy
                    // = -150 gives rate 0.5, and dy = 300 gives rate -1.
                    float rate = -(dy / hangUpMargin);
                    Logger.log(TAG, "rate: " + rate);
                    updateSlide(dy, rate);
                    Resources res = context.getResources();
                    // arrowTransY is how far an arrow and its text travel while fading;
                    // touchViewArrowTransY is the drag distance over which that fade happens.
                    float arrowTransY = res.getDimension(R.dimen.op_slide_answer_arrow_transY);
                    float touchViewArrowTransY = res.getDimension(R.dimen.op_slide_answer_touch_view_arrow_transY);
                    // Downward drag: the red arrow and reject text slide up and fade out first,
                    // while the green side stays at rest.
                    if (dy > 0.0f) {
                        if (Math.abs(dy) <= touchViewArrowTransY) {
                            // For example, with touchViewArrowTransY 60 and dy 30, the red arrow
                            // and reject text move up by half of arrowTransY and sit at alpha 0.5.
                            float arrowAlpha = Math.abs(dy / touchViewArrowTransY);
                            float rejectTransY = -(arrowTransY * arrowAlpha);
                            redArrow.setTranslationY(rejectTransY);
                            redArrow.setAlpha(1.0f - arrowAlpha);
                            rejectText.setTranslationY(rejectTransY);
                            rejectText.setAlpha(1.0f - arrowAlpha);
                            greenArrow.setTranslationY(0.0f);
                            greenArrow.setAlpha(1.0f);
                            answerText.setAlpha(1.0f);
                        } else {
                            redArrow.setTranslationY(-arrowTransY);
                            redArrow.setAlpha(0.0f);
                            rejectText.setTranslationY(-arrowTransY);
                            rejectText.setAlpha(0.0f);
                            greenArrow.setTranslationY(0.0f);
                            greenArrow.setAlpha(0.0f);
                            float arrowAlpha = Math.abs((dy - touchViewArrowTransY) / (hangUpMargin - touchViewArrowTransY));
                            answerText.setAlpha(1.0f - arrowAlpha);
                        }
                    } else if (Math.abs(dy) <= touchViewArrowTransY) {
                        float arrowAlpha = Math.abs(dy / touchViewArrowTransY);
                        float answerTransY = arrowTransY * arrowAlpha;
                        greenArrow.setTranslationY(answerTransY);
                        greenArrow.setAlpha(1.0f - arrowAlpha);
                        answerText.setTranslationY(answerTransY);
                        answerText.setAlpha(1.0f - arrowAlpha);
                        redArrow.setAlpha(1.0f);
                        redArrow.setTranslationY(0.0f);
                        rejectText.setAlpha(1.0f);
                    } else {
                        greenArrow.setTranslationY(arrowTransY);
                        greenArrow.setAlpha(0.0f);
                        answerText.setTranslationY(arrowTransY);
                        answerText.setAlpha(0.0f);
                        redArrow.setTranslationY(0.0f);
                        redArrow.setAlpha(0.0f);
                        // Uses -dy because dy is negative here; rejectText fades out between
                        // touchViewArrowTransY and the margin.
                        float arrowAlpha = Math.abs((-dy - touchViewArrowTransY) / (hangUpMargin - touchViewArrowTransY));
                        rejectText.setAlpha(1.0f - arrowAlpha);
                    }
                    return true;
                }
                // A move that has not passed the slop yet falls through and returns false.
                break;
                
            case MotionEvent.ACTION_UP:
                // A release without a drag (a tap) skips to resetAll below and returns false.
                if (dragging) {
                    dragging = false;
                    // Recomputes the offset from the release position with the same clamp as in
                    // ACTION_MOVE.
                    float dy = y - dragStartY;
                    if (Math.abs(dy) >= hangUpMargin) {
                        if (dy > 0.0f) {
                            dy = hangUpMargin;
                        } else {
                            dy = -hangUpMargin;
                        }
                    }
                    float rate = -(dy / hangUpMargin);
                    // Only a drag that reached the margin counts as an action; anything shorter
                    // animates back and reports the touch as released.
                    if (Math.abs(dy) >= hangUpMargin) {
                        // With slide-answer on, up answers and down rejects; without it, down
                        // answers and up rejects.
                        if (PhoneUtils.isSlideAnswerEnabled(context)) {
                            if (dy < 0.0f) {
                                AnimatorSet set = new AnimatorSet();
                                // Upward answer: the touch view and follow view shrink and fade
                                // out over 150 ms, and what follows is left to
                                // SlideAnswerAnimationListener.
                                set.playTogether(ObjectAnimator.ofFloat(touchView, "scaleX", new float[]{0.0f}), ObjectAnimator.ofFloat(touchView, "scaleY", new float[]{0.0f}), ObjectAnimator.ofFloat(touchView, "alpha", new float[]{0.0f}), ObjectAnimator.ofFloat(followTouchView, "scaleX", new float[]{0.0f}), ObjectAnimator.ofFloat(followTouchView, "scaleY", new float[]{0.0f}), ObjectAnimator.ofFloat(followTouchView, "alpha", new float[]{0.0f}));
                                set.setDuration(150);
                                set.setInterpolator(AnimationUtils.LINEAR_INTERPOLATOR);
                                set.addListener(new SlideAnswerAnimationListener(OPSlideAnswerLayout.this));
                                set.start();

                            } else {
                                // Reject path: the follow view animates and the handler is told
                                // about the reject with the context.
                                followTouchView.startAnimation();
                                if (listener != null) {
                                    ((SlideAnswerHandler) listener).onSlideReject(context);
                                }
                            }
                        } else if (dy > 0.0f) {
                            if (listener != null) {
                                ((SlideAnswerHandler) listener).onSlideAnswer(false);
                            }
                        } else {
                            followTouchView.startAnimation();
                            if (listener != null) {
                                ((SlideAnswerHandler) listener).onSlideReject(context);
                            }
                        }
                    } else {
                        animateReset(rate);
                        ((SlideAnswerHandler) listener).onTouchStateChanged(true);
                    }
                    return true;
                }
                // The idle animations restart after a tap, since the down event stopped them.
                resetAll();
                ((SlideAnswerHandler) listener).onTouchStateChanged(true);
                return false;
            // Cancel clears the drag flag but leaves the views where the last move put them.
            case MotionEvent.ACTION_CANCEL:
                StringUtils2.appendAndLog(StringUtils2.newBuilder("isTouch: "), dragging, TAG);
                dragging = false;
                ((SlideAnswerHandler) listener).onTouchStateChanged(true);
                break;
        }
        return false;
    }
}

/**
 * AnimListener callback from OPFollowTouchView. It restores the small icon and re-arms both idle
 * loops without touching the other views.
 */
@Override
public void onFinished() {
    resetSmallIcon();
    startAnimation();
    startShakeAnimation();
        }        

/**
 * Full stop to rest: clears video mode, stops both idle loops and restores every view. Unlike
 * resetAll, it leaves the idle animations stopped.
 */
public void reset() {
    this.videoMode = false;
    stopAnimation();
    stopShakeAnimation();
    resetRejectAnswerText();
    resetTouchView();
    resetFollowTouchView();
    resetSmallIcon();
    resetArrow();
        }      
}
