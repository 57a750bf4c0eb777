// Stand-in for the vendor framework's subscription lookups, off the vendor's ROM: the platform's own.
package com.ixlalor.inner.telephony;

import android.telephony.SubscriptionManager;

public class SubscriptionManagerWrapper {
    public static int getSlotIndex(int subId) {
        return SubscriptionManager.getSlotIndex(subId);
    }

    public static int[] getSubId(int slotIndex) {
        return SubscriptionManager.getSubId(slotIndex);
    }
}
