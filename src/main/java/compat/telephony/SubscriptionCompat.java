/*
 * Maps a subscription id to its SIM slot index, and a slot index to its subscription ids. It uses
 * a wrapper on supported Q-or-later ROMs, and reflective calls to the static SubscriptionManager
 * methods on P or unsupported Q-or-later ROMs. Both methods apply the same checks in the same
 * order and throw ConfigException below P.
 */
package compat.telephony;

import app.oneplus.config.error.ConfigException;
import app.feature.RomUtils;
import app.core.feature.reflect.MethodInvoker;

import android.os.Build;
import android.telephony.SubscriptionManager;

import com.ixlalor.inner.telephony.SubscriptionManagerWrapper;

import java.lang.reflect.Method;

public class SubscriptionCompat {
    static {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            boolean romVersionAtLeast = RomUtils.isRomVersionAtLeast("11.12.0");
        }
    }

    public static int getSlotIndex(int subId) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && RomUtils.isSupportedRom()) {
            return SubscriptionManagerWrapper.getSlotIndex(subId);
        }
        if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !RomUtils.isSupportedRom()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            Method method = MethodInvoker.getMethod(SubscriptionManager.class,"getSlotIndex",new Class[]{int.class});
            // getSlotIndex is looked up as a static method, so the receiver is null; the result is
            // cast to int, so a null result would throw NullPointerException.
            return (int)MethodInvoker.invoke(method,null,subId);
        } else {
            throw new ConfigException("not Supported");
        }
    }

    public static int[] getSubIds(int slotIndex) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && RomUtils.isSupportedRom()) {
            // The wrapper's method is named getSubId, but it returns the array of subscription ids
            // for the slot.
            return SubscriptionManagerWrapper.getSubId(slotIndex);
        }
        if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !RomUtils.isSupportedRom()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            Method method = MethodInvoker.getMethod(SubscriptionManager.class,"getSubId",new Class[]{int.class});
            return (int[])MethodInvoker.invoke(method,null,slotIndex);
        } else {
            throw new ConfigException("not Supported");
        }
    }
}
