/*
 * Shows a dialog with the carrier configuration version and lets the user request an update from
 * another component by broadcast. onCreate builds the dialog, and onResume shows it, wires the
 * check-update button and fills in the message. A click sends the request broadcast, sets a
 * 5-second exact alarm that fires a timeout broadcast, and marks the dialog as updating.
 * CarrierConfigUpdateReceiver is registered from onStart to onStop. It takes either the finish
 * broadcast or the timeout, ends the updating state and shows the new or stored version. The
 * updating flag survives recreation through the saved instance state.
 */
package com.android.dialer.oneplus.activity;

import app.dialer.core.log.DebugLog;
import android.widget.Toast;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixlalor.dialer.R;

import java.lang.ref.WeakReference;

public class CarrierConfigurationActivity extends Activity {

  private static final String TAG = "CarrierConfigDialog";
  private static final String KEY_UPDATING = "updating";

  private static final int TIMEOUT_SECOND = 5;

  private static final String ALARM_UPDATE_TIMEOUT =
      "com.ixlalor.dialer.action.CARRIER_CONFIG_UPDATE_TIMEOUT";
  private static final String ACTION_CARRIER_CONFIG_UPDATE_REQUEST =
      "oneplus.intent.action.CARRIER_CONFIG_UPDATE_REQUEST";
  private static final String ACTION_CARRIER_CONFIG_UPDATE_FINISH =
      "oneplus.intent.action.CARRIER_CONFIG_UPDATE_FINISH";

  public AlertDialog dialog;
  public TextView messageView;
  public CarrierConfigUpdateReceiver receiver;
  /**
   * True from a sent update request until the receiver handles a finish or timeout broadcast;
   * while it is set, further clicks are ignored.
   */
  public boolean updating;

  /** @param newMessage if newMessage is invalid, the version will keep existing, default "". */
  public static void updateVersionMessage(
      CarrierConfigurationActivity activity, String newMessage, boolean isUpdating) {
    // Static entry point so the static nested receiver can update the activity it holds only
    // weakly.
    activity.updateMessage(newMessage, isUpdating);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    receiver = new CarrierConfigUpdateReceiver();
    showUpdateDialog();
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Runs after onCreate and before onResume, so the restored flag is in place when onResume
    // fills the message.
    updating = savedInstanceState != null && savedInstanceState.getBoolean(KEY_UPDATING, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Setup runs only when the dialog is not already showing, so a resume with the dialog still
    // open does not rewire it.
    if (!dialog.isShowing()) {
      dialog.setCanceledOnTouchOutside(true);
      dialog.show();
      // The button exists only after show(). Setting the listener directly on it replaces the
      // dialog's default handling, so a click keeps the dialog open instead of dismissing it.
      dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
          .setOnClickListener(
              (View.OnClickListener) v -> {
                if (updating) {
                  // Avoid send update intent twice
                  DebugLog.i(TAG, "Previous update hasn't finished, ignore new update request.");
                } else {
                  sendBroadcast(new Intent(ACTION_CARRIER_CONFIG_UPDATE_REQUEST));
                  // FLAG_CANCEL_CURRENT replaces any earlier pending timeout, so only the latest
                  // request's alarm stays live.
                  PendingIntent timeoutIntent =
                      PendingIntent.getBroadcast(
                          this, 0, new Intent(ALARM_UPDATE_TIMEOUT), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                  AlarmManager alarmManager =
                      (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                  // Based on time since boot. For example, elapsedRealtime 100,000 gives a trigger
                  // at 105,000 ms.
                  long triggerTime = SystemClock.elapsedRealtime() + (TIMEOUT_SECOND * 1000);
                  if (alarmManager != null) {
                    alarmManager.setExact(
                        AlarmManager.ELAPSED_REALTIME, triggerTime, timeoutIntent);
                  } else {
                    DebugLog.e(TAG, "requestUpdate without alarmManager.");
                  }

                  // Flags the request as pending and shows the updating text until a finish or
                  // timeout broadcast arrives.
                  updateMessage("", true);
                }
              });
      // Looked up only after show(), when the dialog's views exist; until then updateMessage logs
      // and skips.
      messageView = dialog.findViewById(android.R.id.message);
      updateMessage("", updating);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(KEY_UPDATING, updating);
  }

  @Override
  public void onStart() {
    super.onStart();
    receiver.register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Cleared before unregistering, so the receiver no longer holds this activity once it is
    // stopped.
    receiver.activityRef.clear();
    unregisterReceiver(receiver);
  }

  public final void showUpdateDialog() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.carrier_config_version_dialog_title);
    // Formatted with an empty version; onResume fills in the real one.
    builder.setMessage(getString(R.string.carrier_config_version_dialog_message, ""));
    // The listener is null here; the real click handler is attached in onResume after show().
    builder.setNeutralButton(R.string.check_update, null);
    builder.setPositiveButton(
        android.R.string.ok, (d, which) -> finish());
    builder.setCancelable(true);
    builder.setOnCancelListener(d -> finish());
    dialog = builder.create();
  }

  /**
   * Text precedence is the updating label, then a non-empty newVersion, then the
   * op_carrier_config_version system setting, else empty. Example: ("", false) with the setting
   * "12" shows version 12.
   */
  public final void updateMessage(String newVersion, boolean isUpdating) {
    updating = isUpdating;
    String carrierConfigVersion = "";
    if (isUpdating) {
      carrierConfigVersion = getString(R.string.updating);
    } else if (!TextUtils.isEmpty(newVersion)) {
      carrierConfigVersion = newVersion;
    } else {
      String existVersion = Settings.System.getString(
          getContentResolver(), "op_carrier_config_version");
      if (existVersion != null) {
        carrierConfigVersion = existVersion;
      }
    }
    if (messageView != null) {
      messageView.setText(
          getString(R.string.carrier_config_version_dialog_message, carrierConfigVersion));
    } else {
      DebugLog.e(TAG, "updateMessage fail because message text view is null.");
    }
  }

  /**
   * Static, and reaches the activity through a WeakReference, so the receiver does not keep the
   * activity alive.
   */
  public static final class CarrierConfigUpdateReceiver extends BroadcastReceiver {
    public WeakReference<CarrierConfigurationActivity> activityRef;

    CarrierConfigUpdateReceiver() {}

    public void register(CarrierConfigurationActivity activity) {
      activityRef = new WeakReference<>(activity);
      IntentFilter filter = new IntentFilter();
      filter.addAction(ACTION_CARRIER_CONFIG_UPDATE_FINISH);
      filter.addAction(ALARM_UPDATE_TIMEOUT);
      // The update result comes from another app, so the receiver is exported (required from target SDK 34).
      activity.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing extra reads as 0, meaning no update; the timeout alarm's intent has no extras,
      // so it lands there. RESULT_OK (-1) carries the new version, and a positive code carries an
      // error message.
      final int resultCode = intent.getIntExtra("result_code", 0);
      String newVersion = "";
      if (activityRef.get() != null) {
        if (resultCode == Activity.RESULT_OK) {
          newVersion = intent.getStringExtra("result");
          DebugLog.i(TAG, "Updated success, new version: " + newVersion);
        } else if (resultCode > 0) {
          String errorMsg = intent.getStringExtra("result");
          DebugLog.w(TAG, "Update fail, reason: " + errorMsg);
          if (DebugLog.debugEnabled) {
            Toast.makeText(
                    activityRef.get(), "Update fail, reason: " + errorMsg, Toast.LENGTH_SHORT)
                .show();
          }
        } else {
          DebugLog.v(TAG, "No update.");
        }
        // Each branch ends the updating state. When newVersion stays empty or null, the stored
        // setting is shown instead.
        CarrierConfigurationActivity.updateVersionMessage(
            activityRef.get(), newVersion, /* isUpdating= */ false);
      } else {
        DebugLog.w(TAG, "CarrierConfigUpdateReceiver released reference!");
      }
    }
  }
}
