package app.calllog.tips;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.RemoteException;
import android.telecom.TelecomManager;
import android.util.Log;
import android.widget.Toast;

import com.ixlalor.dialer.R;

import app.core.dialer.util.touch.TouchTracker;
import app.res.drawable3.util.CarrierUtils;
import extra.common.widget.Toasts;

import org.codeaurora.internal.IExtTelephony;

/** Helpers to place calls and to check the SIM provisioning state. */
public class CallUtils {
  /**
   * CALL intents from an Activity go through TelecomCaller; any other intent is started directly.
   * A missing handler activity shows a toast.
   */
  public static void placeCall(Context context, Intent it) {
    try {
      if ("android.intent.action.CALL".equals(it.getAction())
          && context instanceof Activity) {
        Bundle bundle = null;
        Point point = TouchTracker.getLastTouchPoint();
        // (0, 0) is taken as no recorded touch. An existing extras bundle is reused, so the extras
        // it already holds are kept.
        if ((point.x != 0 || point.y != 0)) {
          // pass the last touch point along with the outgoing call extras
          if (it.hasExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS)) {
            bundle = it.getParcelableExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);
          } else {
            bundle = new Bundle();
          }
          bundle.putParcelable("touchPoint", point);
          it.putExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, bundle);
        }
        // A false result is reported to the user as missing Phone permission.
        if (!TelecomCaller.placeCall((Activity) context, it)) {
          Toasts.makeText(context, "Cannot place call without Phone permission",
              Toast.LENGTH_SHORT).show();
        }
      } else {
        context.startActivity(it);
      }
    } catch (ActivityNotFoundException e) {
      Toasts.makeText(context, R.string.add_contact_not_available, Toast.LENGTH_SHORT).show();
    }
  }

  /** Whether both SIM slots are provisioned and no call is ongoing. */
  public static boolean canPlaceCall(Context context) {
    // Also false when no TelecomManager reports a call in progress is untrue, i.e. during a call,
    // or when JsonCallUtils.isJsonCall() is true; a missing TelecomManager counts as not in a
    // call.
    IExtTelephony telephony =
        IExtTelephony.Stub.asInterface(
            CarrierUtils.getService("extphone"));
    if (CarrierUtils.isSupported()
        && isUiccProvisioned(telephony, 0)
        && isUiccProvisioned(telephony, 1)) {
      TelecomManager telecommgr = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
      boolean isInCall = telecommgr != null && telecommgr.isInCall();
      if (!isInCall) {
        return !JsonCallUtils.isJsonCall();
      }
    }
    return false;
  }

  /**
   * Same slot check as canPlaceCall, without the call-state conditions.
   */
  public static boolean isBothSlotsProvisioned() {
    IExtTelephony telephony =
        IExtTelephony.Stub.asInterface(
            CarrierUtils.getService("extphone"));
    boolean isUiccProvisioned = false;
    boolean isSupported = CarrierUtils.isSupported();
    if (isSupported) {
      isUiccProvisioned = isUiccProvisioned(telephony, 0) && isUiccProvisioned(telephony, 1);
    }
    return isUiccProvisioned;
  }


  /**
   * Only status 1 counts as provisioned. A RemoteException, or a null telephony binder causing a
   * NullPointerException, leaves -1 and yields false.
   */
  public static boolean isUiccProvisioned(IExtTelephony telephony, int slotId) {
    int status = -1;
    try {
      status = telephony.getCurrentUiccCardProvisioningStatus(slotId);
    } catch (RemoteException re) {
      Log.e("r", "Failed to get pref, slotId: " + slotId + " Exception: " + re);
    } catch (NullPointerException ne) {
      Log.e("r", "Failed to get pref, slotId: " + slotId + " Exception: " + ne);
    }

    Log.d("r", "isUiccProvisionedbySlot slotId: " + slotId + ", status = " + status);
    return (status == 1);
  }
}
