/*
 * Asks the extended telephony service, through a reflective call, whether a SIM slot holds a soft
 * SIM. isSoftSimSlot checks one slot and hasAnySoftSim repeats the same lookup for every slot the
 * telephony manager reports.
 */
package app.calllog.tips;

import app.hiddenapi.PhoneConstantsKeys;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

import org.codeaurora.internal.IExtTelephony;

import app.res.drawable3.util.CarrierUtils;

public class SoftSimHelper {

    private final static Uri SOFT_SIM_URI = Uri.parse("content://com.redteamobile.provider");

    public static boolean isSoftSimSlot(int slotId) {
        try {
            final IExtTelephony iTelephony = IExtTelephony.Stub.asInterface(
                    CarrierUtils.getService("extphone"));
            if (iTelephony != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(PhoneConstantsKeys.phoneKey, slotId);
                Log.d("OneplusSoftSimHelper", "isSoftSIM slot = " + slotId);
                // generalGetter is looked up by name on the runtime class of the returned service
                // object. It is called with the key "isSoftSIM" and a bundle carrying the slot
                // under PhoneConstantsKeys.phoneKey, and the answer is read from the returned
                // bundle with false as the default.
                Method m = iTelephony.getClass().getDeclaredMethod("generalGetter", String.class, Bundle.class);
                m.setAccessible(true);
                Bundle retBundle = (Bundle) m.invoke(iTelephony, "isSoftSIM", bundle);
                boolean isSoftSim = retBundle.getBoolean("isSoftSIM", false);

                if (isSoftSim) {
                    Log.d("OneplusSoftSimHelper", "slot "+ slotId + " is softsim");
                    return true;
                }
                else {
                    Log.d("OneplusSoftSimHelper", "slot "+ slotId + " is NOT softsim");
                }

            }

        } catch (Exception ex) {
            // A missing method, a failed invocation or a null reply bundle all end here, and the
            // slot counts as not soft.
            Log.d("OneplusSoftSimHelper", "exception : " +ex);
        }
        return false;
    }
	public static boolean hasAnySoftSim(){
		// Slots are numbered 0 to phoneCount - 1; with a count of 0 the loop is skipped and false
		// is returned.
		int slotCount = CarrierUtils.getTelephonyManager().getPhoneCount();
		for (int slotId =0; slotId < slotCount; slotId++) {
            // The try sits inside the loop, so an error on one slot is logged and the next slot is
            // still checked; the first soft SIM found returns true at once.
            try {
                final IExtTelephony iTelephony = IExtTelephony.Stub.asInterface(
                        CarrierUtils.getService("extphone"));
                if (iTelephony != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(PhoneConstantsKeys.phoneKey, slotId);
                    Log.d("OneplusSoftSimHelper", "isSoftSIM slot = " + slotId);
                    Method m = iTelephony.getClass().getDeclaredMethod("generalGetter", String.class, Bundle.class);
                    m.setAccessible(true);
                    Bundle retBundle = (Bundle) m.invoke(iTelephony, "isSoftSIM", bundle);
                    boolean isSoftSim = retBundle.getBoolean("isSoftSIM", false);

                    if (isSoftSim) {
                        Log.d("OneplusSoftSimHelper", "slot "+ slotId + " is softsim");
                        return true;
                    }
                    else {
                        Log.d("OneplusSoftSimHelper", "slot "+ slotId + " is NOT softsim");
                    }

                }

            } catch (Exception ex) {
                Log.d("OneplusSoftSimHelper", "exception : " +ex);
            }
		}
		return false;
	}
}
