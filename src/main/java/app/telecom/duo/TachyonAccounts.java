/*
 * Holds a fixed component name for the Tachyon package's telecom connection service and a phone
 * account handle built from it with id "0".
 */
package app.telecom.duo;

import android.content.ComponentName;
import android.telecom.PhoneAccountHandle;

/** Utility for working with Tachyon accounts. */
public final class TachyonAccounts {

  public static final ComponentName tachyonComponent =
      new ComponentName(
          "com.google.android.apps.tachyon",
          "com.google.android.apps.tachyon.telecom.TachyonTelecomConnectionService");
  public static final PhoneAccountHandle tachyonAccount =
      new PhoneAccountHandle(tachyonComponent, "0");

}
