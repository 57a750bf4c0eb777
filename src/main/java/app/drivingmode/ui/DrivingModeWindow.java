/*
 * Builds two overlay panels that are added straight to the WindowManager, and switches between
 * them. One is an incoming panel with caller text and answer and reject icons; the other is an
 * in-call panel with a chronometer and an end-call icon. configWindow moves windowState among
 * NOTHING, INCOMING, INCALL and BOTH, attaching or detaching views through addRemoveView, while
 * configInCallView sets the end-call icon and the timer for an InCallState. Answer and reject taps
 * start their animation 150 ms later, and end-call taps disconnect a call. The controller is cast
 * to DrivingModePresenter to read its current call and shown flag, and the animation listeners are
 * constructed around this window.
 */
package app.drivingmode.ui;

import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.common.log.Logger;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.PhoneUtils;
import app.ui.animation.MotionInterpolators;
import drivingmode.window.anim.api.DrivingModeCallback;
import drivingmode.window.anim.api.DrivingModeController;
import drivingmode.window.anim.api.DrivingModeListener;
import app.dialer.util.text.StringUtils2;
import app.mdm.report.MdmUtils;
import app.platform.android.internal.view.WindowParamsCompat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Chronometer;
import android.widget.TextView;

import com.android.incallui.oneplus.drivingmode.view.CircleImageView;
import com.android.incallui.oneplus.drivingmode.view.DrivingModeWindowView;
import com.ixlalor.dialer.R;

public class DrivingModeWindow implements DrivingModeListener, View.OnClickListener, DrivingModeCallback {
   public CircleImageView answerIcon;
   /**
    * Configured in buildAnimation to run from 1 to 0 over 300 ms once the answer icon is tapped.
    */
   public ValueAnimator incomingAnswerAnimator = new ValueAnimator();
   /**
    * True from an answer tap until configWindow is asked for INCALL. Meanwhile, configInCallView
    * accepts only ANIMATOR and configWindow ignores requests to show the incoming panel.
    */
   public boolean answerRunning;
   public Context context;
   /**
    * onClick casts this to DrivingModePresenter, so an end-call tap with any other controller type
    * throws ClassCastException.
    */
   public DrivingModeController controller;
   public CircleImageView endCallIcon;
   public LayoutInflater inflater;
   /**
    * The last mode applied to the end-call icon. ANIMATOR and HANGUP both record HANGUP, so a
    * second ANIMATOR does not restart the rotation.
    */
   public DrivingModeWindow.InCallState inCallState;
   public DrivingModeWindowView inCallView;
   public WindowManager.LayoutParams inCallLayoutParams;
   public ValueAnimator incomingRejectAnimator;
   public DrivingModeWindowView incomingView;
   public WindowManager.LayoutParams incomingLayoutParams;
   public CircleImageView rejectIcon;
   /**
    * Set when the hang-up rotation starts. While it is true, a HANGUP request leaves the icon to
    * the animation instead of snapping it to rest.
    */
   public boolean rotateRunning;
   public RotateAnimation rotateAnimation;
   public WindowManager windowManager;
   /**
    * Records which panels configWindow has attached; only the constructor and configWindow assign
    * it.
    */
   public DrivingModeWindow.WindowState windowState;
   public TextView callerNameView;
   public TextView callerInfoView;
   public Chronometer timerView;

   /**
    * Order matters: the reject animator must exist before buildAnimation configures it, and the
    * views must be inflated before the colours below are applied to them.
    */
   public DrivingModeWindow(Context context, DrivingModeController controller) {
      this.inCallState = DrivingModeWindow.InCallState.NOTHING;
      this.windowState = DrivingModeWindow.WindowState.NOTHING;
      this.incomingRejectAnimator = new ValueAnimator();
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
      this.controller = controller;
      this.buildIncomingViewAndLayoutParams();
      this.buildInCallViewAndLayoutParams();
      this.buildAnimation();
      this.incomingView.setFillColor(this.context.getColor(R.color.op_driving_mode_incoming_fill_dark));
      this.incomingView.setStrokeColor(this.context.getColor(R.color.op_driving_mode_incoming_stroke_dark));
      this.callerNameView.setTextColor(this.context.getColor(R.color.op_driving_mode_incoming_primary_dark));
      this.callerInfoView.setTextColor(this.context.getColor(R.color.op_driving_mode_incoming_secondary_dark));
      this.answerIcon.setColors(this.context.getColor(R.color.op_driving_mode_incoming_answer_breath_dark), this.context.getColor(R.color.op_driving_mode_incoming_answer_normal_dark), this.context.getColor(R.color.op_driving_mode_incoming_answer_clicked_dark));
      this.rejectIcon.setColors(this.context.getColor(R.color.op_driving_mode_incoming_reject_breath_dark), this.context.getColor(R.color.op_driving_mode_incoming_reject_normal_dark), this.context.getColor(R.color.op_driving_mode_incoming_reject_clicked_dark));
      this.inCallView.setFillColor(this.context.getColor(R.color.op_driving_mode_incall_fill_dark));
   }

   /**
    * Prepares three 300 ms animations with the STANDARD interpolator, each given listeners built
    * around this window.
    */
   private void buildAnimation() {
      // Rotates from 0 to 135 degrees; fillAfter keeps the end angle once the animation finishes.
      this.rotateAnimation = new RotateAnimation(0.0F, 135.0F, 1, 0.5F, 1, 0.5F);
      this.rotateAnimation.setFillAfter(true);
      this.rotateAnimation.setDuration(300L);
      this.rotateAnimation.setInterpolator(MotionInterpolators.STANDARD);
      this.rotateAnimation.setAnimationListener(new AnimationStateListener(this));
      // The reject animator runs from 0 to the translate-down dimension in pixels.
      this.incomingRejectAnimator.setFloatValues(new float[]{0.0F, (float)InCallAppInitializer.getAppContext().getResources().getDimensionPixelSize(R.dimen.op_driving_mode_incoming_translate_down)});
      this.incomingRejectAnimator.setDuration(300L);
      this.incomingRejectAnimator.setRepeatCount(0);
      this.incomingRejectAnimator.setInterpolator(MotionInterpolators.STANDARD);
      this.incomingRejectAnimator.addUpdateListener(new TranslationYUpdateListener(this));
      this.incomingRejectAnimator.addListener(new RejectAnimationEndListener(this));
      this.incomingAnswerAnimator.setFloatValues(new float[]{1.0F, 0.0F});
      this.incomingAnswerAnimator.setDuration(300L);
      this.incomingAnswerAnimator.setRepeatCount(0);
      this.incomingAnswerAnimator.setInterpolator(MotionInterpolators.STANDARD);
      this.incomingAnswerAnimator.addUpdateListener(new AlphaUpdateListener(this));
      this.incomingAnswerAnimator.addListener(new ReceiveAnimationEndListener(this));
   }

   /**
    * Inflates the incoming panel, wires its taps to onClick, and sizes it to the shorter screen
    * side so the width is the same in either orientation. Example: a 1080 by 2400 display gives a
    * width of 1080 in both portrait and landscape.
    */
   private void buildIncomingViewAndLayoutParams() {
      this.incomingView = (DrivingModeWindowView)this.inflater.inflate(R.layout.op_driving_mode_incoming_view, null);
      this.callerNameView = (TextView)this.incomingView.findViewById(R.id.driving_mode_caller_name);
      this.callerInfoView = (TextView)this.incomingView.findViewById(R.id.driving_mode_caller_info);
      this.answerIcon = (CircleImageView)this.incomingView.findViewById(R.id.driving_mode_answer_icon);
      this.rejectIcon = (CircleImageView)this.incomingView.findViewById(R.id.driving_mode_reject_icon);
      this.incomingView.setPositionChangeCallback(this);
      this.answerIcon.setOnClickListener(this);
      this.rejectIcon.setOnClickListener(this);
      this.callerNameView.setOnClickListener(this);
      this.callerInfoView.setOnClickListener(this);
      DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
      int width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, -2, 2038, 40, 1);
      // ORs a bit into the existing private flags instead of replacing them.
      WindowParamsCompat.setPrivateFlags(params, WindowParamsCompat.getPrivateFlags(params) | 16);
      // ORing into the public flags likewise keeps the bits set by the constructor.
      params.flags = params.flags | 0x600000;
      params.gravity = 81;
      this.incomingLayoutParams = params;
   }

   /**
    * Inflates the in-call panel at a fixed size from dimensions and places it by the incall_left
    * and incall_bottom offsets, the same values startAnswerAnimation restores.
    */
   private void buildInCallViewAndLayoutParams() {
      this.inCallView = (DrivingModeWindowView)this.inflater.inflate(R.layout.op_driving_mode_incall_view, null);
      this.timerView = (Chronometer)this.inCallView.findViewById(R.id.driving_mode_timer);
      this.endCallIcon = (CircleImageView)this.inCallView.findViewById(R.id.driving_mode_end_call_icon);
      // Until a base is set, the timer shows this default text, the same text that DIAL restores.
      this.timerView.setText(this.context.getResources().getString(R.string.op_driving_mode_default_timer));
      this.inCallView.setPositionChangeCallback(this);
      this.endCallIcon.setOnClickListener(this);
      this.timerView.setOnClickListener(this);
      Resources resources = this.context.getResources();
      int width = resources.getDimensionPixelOffset(R.dimen.op_driving_mode_incall_window_width);
      int height = resources.getDimensionPixelOffset(R.dimen.op_driving_mode_incall_window_height);
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, 2038, 40, 1);
      WindowParamsCompat.setPrivateFlags(params, WindowParamsCompat.getPrivateFlags(params) | 16);
      params.gravity = 83;
      params.x = InCallAppInitializer.getAppContext().getResources().getDimensionPixelSize(R.dimen.op_driving_mode_incall_left);
      params.y = InCallAppInitializer.getAppContext().getResources().getDimensionPixelSize(R.dimen.op_driving_mode_incall_bottom);
      StringUtils2.logInt(StringUtils2.builder("buildInCallLayoutParams x = ").append(params.x).append(" y = "), params.y, "DrivingModeWindow");
      this.inCallLayoutParams = params;
   }

   /**
    * Applies one InCallState to the end-call icon and the timer. DIAL stops the timer and shows
    * its default text. ANIMATOR starts the hang-up rotation unless HANGUP is already recorded, and
    * HANGUP shows the hang-up icon at rest unless the rotation is running. For every state except
    * DIAL, the timer starts from a positive base, and -2 writes "00:00"; any other base leaves the
    * text unchanged.
    */
   public void configInCallView(DrivingModeWindow.InCallState state, long base) {
      Log.d("DrivingModeWindow", "configInCallView state " + state + " base = " + base + " mRotateRunning = " + this.rotateRunning + " mAnswerRunning = " + this.answerRunning);
      // During the answer animation, every request except ANIMATOR is dropped, so timer updates
      // from the presenter cannot overwrite the sequence that startAnswerAnimation sets.
      if(!this.answerRunning || state == DrivingModeWindow.InCallState.ANIMATOR) {
         if(state != DrivingModeWindow.InCallState.DIAL) {
            if(state == DrivingModeWindow.InCallState.ANIMATOR) {
               if(this.inCallState != DrivingModeWindow.InCallState.HANGUP) {
                  this.endCallIcon.clearAnimation();
                  // Starting at -135 degrees and then rotating by 135 leaves the icon at 0, the
                  // same angle HANGUP sets directly.
                  this.endCallIcon.setRotation(-135.0F);
                  this.endCallIcon.setImageResource(R.drawable.op_btn_driving_mode_incall_hangup);
                  this.endCallIcon.startAnimation(this.rotateAnimation);
                  this.rotateRunning = true;
                  this.inCallState = DrivingModeWindow.InCallState.HANGUP;
               }
            } else if(state == DrivingModeWindow.InCallState.HANGUP) {
               if(!this.rotateRunning) {
                  this.endCallIcon.clearAnimation();
                  this.endCallIcon.setRotation(0.0F);
                  this.endCallIcon.setImageResource(R.drawable.op_btn_driving_mode_incall_hangup);
                  this.inCallState = DrivingModeWindow.InCallState.HANGUP;
               }
            } else {
               state = DrivingModeWindow.InCallState.NOTHING;
            }

            if(base > 0L) {
               this.timerView.setBase(base);
               this.timerView.start();
            } else if(base == -2L) {
               this.timerView.setText("00:00");
            }
         } else {
            this.timerView.stop();
            this.timerView.setText(this.context.getResources().getString(R.string.op_driving_mode_default_timer));
            this.inCallState = DrivingModeWindow.InCallState.DIAL;
         }

         // Re-enables the icon that an end-call tap disables, on every request that is not
         // dropped.
         this.endCallIcon.setEnabled(true);
      }
   }

   /**
    * Moves windowState toward the requested state. With dismissOnly, only the named panel or
    * panels are removed. Otherwise, NOTHING removes everything, and INCOMING or INCALL attach that
    * panel, keeping the other one as BOTH when showOnly is true or removing it when showOnly is
    * false. Example: from INCALL, INCOMING with showOnly true adds the incoming panel and gives
    * BOTH; with showOnly false the in-call panel is removed first and the result is INCOMING.
    */
   public void configWindow(DrivingModeWindow.WindowState state, boolean dismissOnly, boolean showOnly) {
      Log.d("DrivingModeWindow", StringUtils2.builder("configDrivingWindow mLastWindowState = ").append(this.windowState).append(" state = ").append(state).append(" dismissOnly = ").append(dismissOnly).append(" showOnly = ").append(showOnly).append(" mAnswerRunning = ").append(this.answerRunning).toString());
      if(state == DrivingModeWindow.WindowState.INCALL) {
         // Cleared before the branches, so this also happens when the call only dismisses.
         this.answerRunning = false;
      }

      if(dismissOnly) {
         // Dismissing NOTHING, or dismissing when nothing is attached, changes nothing.
         if(state != DrivingModeWindow.WindowState.NOTHING && this.windowState != DrivingModeWindow.WindowState.NOTHING) {
            // BOTH removes whichever panels are attached and ends at NOTHING.
            if(state == DrivingModeWindow.WindowState.BOTH) {
               if(this.windowState == DrivingModeWindow.WindowState.BOTH) {
                  this.addRemoveView(false, true);
                  this.addRemoveView(false, false);
               } else if(this.windowState == DrivingModeWindow.WindowState.INCALL) {
                  this.addRemoveView(false, false);
               } else if(this.windowState == DrivingModeWindow.WindowState.INCOMING) {
                  this.addRemoveView(false, true);
               }

               this.windowState = DrivingModeWindow.WindowState.NOTHING;
            } else if(state == DrivingModeWindow.WindowState.INCOMING) {
               if(this.windowState == DrivingModeWindow.WindowState.BOTH) {
                  this.addRemoveView(false, true);
                  this.windowState = DrivingModeWindow.WindowState.INCALL;
               } else if(this.windowState == DrivingModeWindow.WindowState.INCOMING) {
                  this.addRemoveView(false, true);
                  this.windowState = DrivingModeWindow.WindowState.NOTHING;
               }
            } else if(state == DrivingModeWindow.WindowState.INCALL) {
               if(this.windowState == DrivingModeWindow.WindowState.BOTH) {
                  this.addRemoveView(false, false);
                  this.windowState = DrivingModeWindow.WindowState.INCOMING;
               } else if(this.windowState == DrivingModeWindow.WindowState.INCALL) {
                  this.addRemoveView(false, false);
                  this.windowState = DrivingModeWindow.WindowState.NOTHING;
               }
            }
         }
      } else if(state == DrivingModeWindow.WindowState.NOTHING) {
         if(this.windowState == DrivingModeWindow.WindowState.INCALL) {
            this.addRemoveView(false, false);
         } else if(this.windowState == DrivingModeWindow.WindowState.INCOMING) {
            this.addRemoveView(false, true);
         } else if(this.windowState == DrivingModeWindow.WindowState.BOTH) {
            this.addRemoveView(false, false);
            this.addRemoveView(false, true);
         }

         this.windowState = DrivingModeWindow.WindowState.NOTHING;
      } else if(state == DrivingModeWindow.WindowState.INCOMING) {
         // Ignored while the answer animation runs, so a late incoming update cannot re-add or
         // reset the incoming panel.
         if(this.answerRunning) {
            return;
         }

         if(this.windowState == DrivingModeWindow.WindowState.INCALL) {
            if(showOnly) {
               this.addRemoveView(true, true);
               this.windowState = DrivingModeWindow.WindowState.BOTH;
            } else {
               this.addRemoveView(false, false);
               this.addRemoveView(true, true);
               this.windowState = DrivingModeWindow.WindowState.INCOMING;
            }
         } else if(this.windowState == DrivingModeWindow.WindowState.NOTHING) {
            this.addRemoveView(true, true);
            this.windowState = DrivingModeWindow.WindowState.INCOMING;
         } else if(this.windowState == DrivingModeWindow.WindowState.BOTH && !showOnly) {
             this.addRemoveView(false, false);
            this.windowState = DrivingModeWindow.WindowState.INCOMING;
         }
      } else if(state == DrivingModeWindow.WindowState.INCALL) {
         if(this.windowState == DrivingModeWindow.WindowState.INCOMING) {
            if(showOnly) {
               this.addRemoveView(true, false);
               this.windowState = DrivingModeWindow.WindowState.BOTH;
            } else {
                // The incoming panel is hidden before it is detached and the in-call panel is
                // attached.
                this.incomingView.setVisibility(View.INVISIBLE);
                this.addRemoveView(false, true);
                this.addRemoveView(true, false);
                this.windowState = DrivingModeWindow.WindowState.INCALL;
            }
         } else if(this.windowState == DrivingModeWindow.WindowState.NOTHING) {
            this.addRemoveView(true, false);
            this.windowState = DrivingModeWindow.WindowState.INCALL;
         } else if(this.windowState != DrivingModeWindow.WindowState.INCALL) {
            if(this.windowState == DrivingModeWindow.WindowState.BOTH && !showOnly) {
               this.addRemoveView(false, true);
               this.windowState = DrivingModeWindow.WindowState.INCALL;
            }
         }
      }

   }

   /**
    * Acts only on the three icons; taps on the caller name, caller info or timer reach the default
    * case and do nothing. Each icon is disabled first, so further taps during its action are not
    * delivered.
    */
   @Override
   public void onClick(View view) {
      int id = view.getId();
      StringBuilder message = new StringBuilder();
      message.append("onClick: ");
      message.append(view);
      Log.i("DrivingModeWindow", message.toString());
      switch (id) {
         case R.id.driving_mode_answer_icon:
            this.answerIcon.setEnabled(false);
            // Set before the delay, so configWindow and configInCallView already hold back during
            // the 150 ms before the animation starts.
            this.answerRunning = true;
             this.answerIcon.startSecondRipple();
            ThreadUtils.postDelayed(new Runnable() {
               public void run() {
                   DrivingModeWindow.this.startAnswerAnimation();
               }
            }, 150L);
            break;
         case R.id.driving_mode_reject_icon:
            // Reject sets no flag, so updates during the reject animation are still applied.
            this.rejectIcon.setEnabled(false);
             this.rejectIcon.startSecondRipple();
            ThreadUtils.postDelayed(new Runnable() {
               public void run() {
                   DrivingModeWindow.this.startRejectAnimation();
               }
            }, 150L);
            break;
         case R.id.driving_mode_end_call_icon:
            this.endCallIcon.setEnabled(false);
            // The reported value depends only on whether the presenter's current call is in state
            // 3.
            if(((DrivingModePresenter)this.controller).currentCall != null && ((DrivingModePresenter)this.controller).currentCall.getState() == 3) {
               MdmUtils.sendImmediately("phone.suspend.button", "click", "hangup.after");
            } else {
               MdmUtils.sendImmediately("phone.suspend.button", "click", "hangup.before");
            }

            if (((DrivingModePresenter)this.controller).windowShown) {
               // With both panels up, the in-call panel is removed and CallManager's active call
               // is disconnected, leaving the incoming panel in place. The break skips
               // disconnecting currentCall.
               if(((DrivingModeWindow)((DrivingModePresenter)this.controller).windowController).windowState == DrivingModeWindow.WindowState.BOTH) {
                   ((DrivingModeWindow)((DrivingModePresenter)this.controller).windowController).configWindow(DrivingModeWindow.WindowState.INCOMING, false, false);
                  Call2 activeCall = CallManager.instance.getActiveCall();
                  if(activeCall != null) {
                     activeCall.disconnect();
                     StringBuilder callMessage = new StringBuilder();
                     callMessage.append("onEndCallClick call: ");
                     callMessage.append(activeCall.id);
                     Logger.info("DrivingModePresenter", callMessage.toString());
                  }
                  break;
               }
            }

            // Otherwise the presenter's current call is disconnected; with no current call, the
            // tap only disables the icon and sends the report.
            if(((DrivingModePresenter)this.controller).currentCall != null) {
                ((DrivingModePresenter)this.controller).currentCall.disconnect();
               StringBuilder currentCallMessage = new StringBuilder();
               currentCallMessage.append("onEndCallClick mCall: ");
               currentCallMessage.append(((DrivingModePresenter)this.controller).currentCall.id);
               Logger.info("DrivingModePresenter", currentCallMessage.toString());
            }
            break;
         default:
            break;
      }

   }

   /**
    * Runs 150 ms after an answer tap. It starts the fade, then attaches the in-call panel next to
    * the incoming one (showOnly true), which also clears answerRunning. It then resets the in-call
    * position, resets the timer with DIAL and starts the hang-up rotation with ANIMATOR before
    * expanding the panel.
    */
   public final void startAnswerAnimation() {
      Log.d("DrivingModeWindow", "startAnswerAnimation");
      this.incomingAnswerAnimator.start();
      this.configWindow(DrivingModeWindow.WindowState.INCALL, false, true);
      // updateViewLayout throws for a view that is not attached, so the position is reset only
      // when the in-call panel is attached.
      if(this.windowState == DrivingModeWindow.WindowState.BOTH || this.windowState == DrivingModeWindow.WindowState.INCALL) {
         this.inCallLayoutParams.x = InCallAppInitializer.getAppContext().getResources().getDimensionPixelSize(R.dimen.op_driving_mode_incall_left);
         this.inCallLayoutParams.y = InCallAppInitializer.getAppContext().getResources().getDimensionPixelSize(R.dimen.op_driving_mode_incall_bottom);
         this.windowManager.updateViewLayout(this.inCallView, this.inCallLayoutParams);
      }

      this.endCallIcon.startColorAnimation();
      // -1 is neither positive nor -2, so only the DIAL reset reaches the timer here.
      this.configInCallView(DrivingModeWindow.InCallState.DIAL, -1L);
      // -2 resets the timer text without starting it
      this.configInCallView(DrivingModeWindow.InCallState.ANIMATOR, -2L);
      this.inCallView.startExpand();
   }

   /**
    * Only starts the downward slide; the panel is not detached here.
    */
   public final void startRejectAnimation() {
      Log.d("DrivingModeWindow", StringUtils2.builder("startRejectAnimation ").append(this.incomingView.getTranslationY()).toString());
      this.incomingRejectAnimator.start();
   }

   /**
    * Attaches or detaches one panel. WindowManager throws when adding a view that is already
    * attached or removing one that is not. Such exceptions are printed and swallowed, so the
    * caller's windowState update still happens.
    */
   public final void addRemoveView(boolean add, boolean incoming) {
      Log.d("DrivingModeWindow", "addRemoveView add = " + add + " incoming = " + incoming);

      try {
         if(add) {
            if(incoming) {
               // The same view object is reused, so whatever an earlier answer or reject left
               // behind is undone first: the hidden view, the slide offset, the fade and the
               // disabled icons.
               Log.d("DrivingModeWindow", "initIncomingView");
                incomingView.setVisibility(View.VISIBLE);
                incomingView.setTranslationY(0.0F);
                incomingView.setAlpha(1.0F);
                answerIcon.setEnabled(true);
                rejectIcon.setEnabled(true);
                windowManager.addView(incomingView, incomingLayoutParams);
               Log.d("DrivingModeWindow", "startIncomingAnimation");
               // The ripples start 100 ms after the panel is attached, through
               // IncomingAnimationStarter.
               ThreadUtils.postDelayed(new IncomingAnimationStarter(this), 100L);
            } else {
                windowManager.addView(inCallView, inCallLayoutParams);
            }
         } else if(incoming) {
             Log.d("DrivingModeWindow", "resetIncomingView");
                // The ripples are stopped before detaching, so none keep running on a removed
                // view.
                answerIcon.stopRipple();
                answerIcon.stopSecondRipple();
                rejectIcon.stopRipple();
                rejectIcon.stopSecondRipple();
                windowManager.removeViewImmediate(incomingView);
         } else {
             windowManager.removeViewImmediate(inCallView);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * BOTH means the incoming and in-call panels are attached together.
    */
   public enum WindowState {
      NOTHING,
      INCOMING,
      INCALL,
      BOTH;
      private WindowState() {}
   }

   /**
    * The modes configInCallView applies to the end-call icon and timer; ANIMATOR is accepted as
    * input but recorded as HANGUP.
    */
   public enum InCallState {
      NOTHING,
      DIAL,
      ANIMATOR,
      HANGUP;
      private InCallState() {}
   }
}
