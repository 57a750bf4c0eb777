// Stand-in for the vendor framework's subscription calls, off the vendor's ROM: the platform's public ones.
package com.ixlalor.inner.telephony;

import android.telephony.SubscriptionManager;

public class SubscriptionManagerWrapper {
    public static int getSlotIndex(int subId) {
        return SubscriptionManager.getSlotIndex(subId);
    }

    public static int[] getSubId(int slotIndex) {
        int subId = SubscriptionManager.getSubscriptionId(slotIndex);
        return subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID ? null : new int[] {subId};
    }
}
