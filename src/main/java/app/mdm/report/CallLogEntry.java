/*
 * Turns one call record, either a system call log row or an intercepted call, into report fields
 * and sends them as a call event. The first constructor maps the call log type to a category code.
 * It then finds the SIM slot by matching the phone account id against the ICC ids of active
 * subscriptions. The second constructor marks the entry with type 100 and takes the slot whose
 * first subscription id equals the given one. reportEco chooses the dial or answer event from the
 * type and passes the fields to MdmUtils.sendImmediatelyMap, which sends them on a background
 * thread.
 */
package app.mdm.report;

import app.core.AppContextHolder;
import app.dialer.util.text.StringUtils2;
import app.core.dialer.calllog.CallLogUriHelper;
import compat.telephony.SubscriptionCompat;
import app.res.drawable3.util.CarrierUtils;

import android.content.Context;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * MDM ECO data collector.
 */
public class CallLogEntry {
    /**
     * Raw call log type, or 100 for an intercepted call; getDurationText and reportEco both branch
     * on it.
     */
    public int type;
    /**
     * Category code sent as DialType or AnswerType; it stays null when the call log type is none
     * of the five mapped ones.
     */
    public String callType;
    public String timestamp;
    public String duration;
    /**
     * Zero-based SIM slot, or -1 when no match was found; getSimName turns 0 and 1 into names.
     */
    public int simSlot = -1;
    public String phoneNumber = "";

    public CallLogEntry(long id, int type, String timestamp, long duration, String componentName, String accountId, String phoneNumber) {
        String idKey = "normal_" + String.valueOf(id);

        this.type = type;
        String entryType = null;
        // An outgoing call with duration 0 gets "2", the same code as a missed call, while one
        // lasting 45 seconds gets "1", like an incoming call; any unmapped type leaves entryType
        // null.
        switch (type) {
            case CallLog.Calls.MISSED_TYPE:
                entryType = "2";
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                entryType = duration != 0L ? "1" : "2";
                break;
            case CallLog.Calls.INCOMING_TYPE:
                entryType = "1";
                break;
            case CallLog.Calls.REJECTED_TYPE:
                entryType = "3";
                break;
            case CallLog.Calls.BLOCKED_TYPE:
                entryType = "4";
                break;
            default:
                break;
        }
        this.callType = entryType;
        this.timestamp = timestamp;
        this.duration = String.valueOf(duration);
        // The subscription list is searched only when the handle and its id both exist; otherwise
        // the slot is -1.
        PhoneAccountHandle accountHandle = CallLogUriHelper.getAccountHandle(accountId, componentName);
        if (accountHandle != null && accountHandle.getId() != null) {
            SubscriptionManager subscriptionManager =
                    (SubscriptionManager) AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> sirs = subscriptionManager.getActiveSubscriptionInfoList();

            int simSlot = -1;
            // A null or empty subscription list leaves the slot at -1.
            if (sirs != null && sirs.size() >= 1) {
                for (int i = 0; i < sirs.size(); ++i) {
                    // The account id is upper-cased before each comparison, and the first
                    // subscription that StringUtils2.matchesIccId accepts supplies the slot.
                    String mIccId = accountHandle.getId().toUpperCase();
                    if (StringUtils2.matchesIccId(sirs.get(i), mIccId)) {
                        simSlot = sirs.get(i).getSimSlotIndex();
                        break;
                    }
                }
            }
            this.simSlot = simSlot;
        } else {
            this.simSlot = -1;
        }

        this.phoneNumber = phoneNumber;
    }

    /**
     * Type 100 is the value reportEco recognises as an intercepted call; the duration is fixed at
     * "0" and the category at "4", the same code a blocked call gets.
     */
    public CallLogEntry(long id, long timestamp, int subId, String phoneNumber) {
        String idKey = "intercept_" + String.valueOf(id);

        // Intercepted call.
        this.type = 100;
        this.callType = "4";
        this.timestamp = String.valueOf(timestamp);
        this.duration = "0";
        int slot = -1;
        // Scans slots 0 to phoneCount-1 and stops at the first slot whose first subscription id
        // equals subId; with two slots, subId 3 and getSubIds(1) returning {3}, the slot is 1, and
        // with no match it stays -1.
        int phoneCount = CarrierUtils.getTelephonyManager().getPhoneCount();
        int i = 0;
        while (i < phoneCount) {
            int[] subIdArray = SubscriptionCompat.getSubIds(i);
            if (subIdArray != null && subIdArray.length > 0 && subId == subIdArray[0]) {
                slot = i;
                break;
            }
            i++;
        }
        this.simSlot = slot;

        this.phoneNumber = phoneNumber;
    }

    /**
     * Only incoming and outgoing calls report their stored duration; every other type, including
     * intercepted type 100, reports "0".
     */
    public String getDurationText() {
        if (this.type == CallLog.Calls.INCOMING_TYPE
                || this.type == CallLog.Calls.OUTGOING_TYPE) {
            return this.duration;
        }
        return "0";
    }

    /**
     * Slot 0 maps to SIM1 and slot 1 to SIM2; -1 or any other slot maps to UNKNOWN.
     */
    public String getSimName() {
        String simName;
        if (this.simSlot == 0) {
            simName = "SIM1";
        } else if (this.simSlot == 1) {
            simName = "SIM2";
        } else {
            simName = "UNKNOWN";
        }
        return simName;
    }

    /**
     * Outgoing calls go to phone.dial_eco with Dial keys; incoming, missed, rejected, blocked and
     * intercepted calls go to phone.answer_eco with Answer keys; any other type sends nothing. The
     * LinkedHashMap keeps the fields in insertion order.
     */
    public void reportEco() {
        LinkedHashMap<String, String> mdmData = new LinkedHashMap<>();
        if (this.type == CallLog.Calls.OUTGOING_TYPE) {
            mdmData.put("DialTime", this.timestamp);
            mdmData.put("DialType", this.callType);
            mdmData.put("DialDuration", this.getDurationText());
            mdmData.put("SIMType", this.getSimName());
            MdmUtils.sendImmediatelyMap("phone.dial_eco", mdmData);
        } else {
            if ((this.type == CallLog.Calls.INCOMING_TYPE)
                    || (this.type == CallLog.Calls.MISSED_TYPE)
                    || (this.type == CallLog.Calls.REJECTED_TYPE)
                    || (this.type == CallLog.Calls.BLOCKED_TYPE)) {
                mdmData.put("AnswerTime", this.timestamp);
                mdmData.put("AnswerType", this.callType);
                mdmData.put("AnswerDuration", this.getDurationText());
                mdmData.put("SIMType", this.getSimName());
                MdmUtils.sendImmediatelyMap("phone.answer_eco", mdmData);
            } else if (this.type == 100) {
                mdmData.put("AnswerTime", this.timestamp);
                mdmData.put("AnswerType", this.callType);
                mdmData.put("AnswerDuration", this.getDurationText());
                mdmData.put("SIMType", this.getSimName());
                MdmUtils.sendImmediatelyMap("phone.answer_eco", mdmData);
            }
        }
    }
}
