/*
 * Shows a roaming warning dialog over an incoming call and closes itself when that flow ends.
 * onCreate checks the intent and the incoming call, stores the call id in a shared static field,
 * and registers with CallManager and InCallPresenter. It then builds a dialog whose text is
 * domestic or international, chosen by an int intent extra. Button presses, dismissal, onStop, a
 * call disconnect and the call being answered all go through the overridden finish. That finish
 * unregisters both listeners and dismisses the dialog.
 */
package com.android.incallui.oneplus;

import app.feature.RoamingUtils;
import app.dialer.util.text.StringUtils2;
import app.dialer.incall.InCallPresenter;
import app.dialer.incall.InCallPresenter.InCallState;
import app.dialer.incall.InCallPresenter.InCallStateListener;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.call.CallManager.IncomingCallListener;
import app.dialer.incall.call.Call2;
import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;


import com.ixlalor.dialer.R;

public class OPRoamingDialogActivity extends Activity implements IncomingCallListener, InCallStateListener {
   private static final String TAG = "OPRoamingDialogActivity";
   /**
    * Stays null when onCreate exits early or rejects the roaming type, which is why finish checks
    * it before dismissing.
    */
   public AlertDialog dialog;

   @Override
   public void finish() {
      // Reached from several callbacks, so listener removal and dialog dismissal are gathered here
      // rather than at each exit point.
      Log.i(TAG, StringUtils2.buildMessage("finish: sCallId = ").append(RoamingUtils.lastCallId).toString());
      CallManager.instance.removeIncomingCallListener(this);
      InCallPresenter.getInstance().removeInCallStateListener(this);
      if (this.dialog != null) {
         this.dialog.dismiss();
      }
      super.finish();
      // Passing 0 for both animations makes the activity disappear with no transition.
      this.overridePendingTransition(0, 0);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Intent intent = this.getIntent();
      if (intent == null) {
         Log.e(TAG, "onCreate: getIntent is null");
         // Calls super.finish because no listeners are registered yet, so the override's cleanup
         // is not needed.
         super.finish();
      } else {
         Call2 incomingCall = CallManager.instance.getIncomingCall();
         if (incomingCall == null) {
            Log.e(TAG, "onCreate: imcomingCall is null");
            super.finish();
         } else {
            KeyguardManager keyguardManager = this.getSystemService(KeyguardManager.class);
            if (keyguardManager.isKeyguardLocked()) {
               // Show the activity above the lock screen
               this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }

            // Kept in a shared static field so the log lines in finish and onCallStateChanged can
            // report the call the dialog was shown for.
            RoamingUtils.lastCallId = incomingCall.id;
            CallManager.instance.addIncomingCallListener(this);
            InCallPresenter.getInstance().addInCallStateListener(this);
            // Defaults to -1 when the extra is missing. Only 1 (domestic) and 2 (international)
            // show a dialog, so 0 or -1 finishes at once. The listeners are already registered by
            // then, so the overridden finish is needed to remove them.
            int voiceRoamingType = intent.getIntExtra("sprint_voice_roaming_type", -1);
            Log.i(TAG, "showRoamingDialog: type = " + voiceRoamingType);
            if (voiceRoamingType != 1 && voiceRoamingType != 2) {
               this.finish();
            } else {
               String message;
               if (voiceRoamingType == 1) {
                  message = this.getResources().getString(R.string.roaming_dialog_domestic_message);
               } else {
                  message = this.getResources().getString(R.string.roaming_dialog_International_message);
               }

               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               String title = this.getResources().getString(R.string.roaming_dialog_title);
               builder.setTitle(title);
               builder.setMessage(message);
               // Any dismissal, such as a back press, ends the activity, so it never stays open
               // without its dialog.
               builder.setOnDismissListener(dialogInterface -> finish());
               builder.setPositiveButton(R.string.roaming_dialog_ok, (dialogInterface, i) -> {
                  try {
                     Intent roamingSettingsIntent = new Intent("uss.intent.action.ROAMING_OPTIONS");
                     startActivity(roamingSettingsIntent);
                  } catch (Exception exception) {
                     StringUtils2.logException(exception, StringUtils2.buildMessage("showRoamingSettingUI Exception:"), TAG);
                  }
                  finish();
               });
               builder.setNegativeButton(R.string.roaming_dialog_cancel, (dialogInterface, i) -> finish());
               this.dialog = builder.create();
               this.dialog.show();
               this.dialog.getWindow().getAttributes();
               // Let the dialog window show over the lock screen
               this.dialog.getWindow().addFlags(2654208);
            }
         }
      }
   }

   @Override
   public void onStop() {
      // Leaving the foreground ends the activity, so the dialog does not come back when the user
      // returns.
      super.onStop();
      this.finish();
   }
   @Override
   public void onDisconnect(Call2 call) {
      // No call id is compared here, so any disconnect reported to this listener closes the
      // dialog.
      Log.i(TAG, StringUtils2.buildMessage("onDisconnect: Id = ").append(call.id).toString());
      this.finish();
   }

   /**
    * The remaining listener callbacks do nothing. Only disconnect and state change affect the
    * dialog.
    */
   @Override
   public void onCallListChanged(CallManager callList) {
   }

   @Override
   public void onCallAdded(Call2 call) {
   }

   @Override
   public void onCallRemoved(Call2 call) {
   }

   @Override
   public void onCallConnected(Call2 call) {
   }

   @Override
   public void onCallDisconnecting(Call2 call) {
   }

   @Override
   public void onCallHeld(Call2 call) {
   }

   @Override
   public void onCallUnheld(Call2 call) {
   }

   @Override
   public void onCallUpdated(Call2 call) {
   }

   @Override
   public void onCallStateChanged(InCallState oldState, InCallState newState, CallManager callList) {
      Log.d(TAG, "onStateChange: oldState = " + oldState + ", newState = " + newState);
      // Only the change from INCOMING to INCALL, meaning the call was answered, closes the dialog.
      // Other state changes are only logged.
      if (oldState == InCallState.INCOMING && newState == InCallState.INCALL) {
         Log.i(TAG, StringUtils2.buildMessage("onStateChange: Id = ").append(RoamingUtils.lastCallId).toString());
         this.finish();
      }

   }
}
