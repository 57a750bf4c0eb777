package app.core.contacts.common.dial;

import android.telecom.PhoneAccountHandle;

import app.core.dialer.record.CallRecord;

/** A host that places the calls picked from the smart-dial (T9) results. */
public interface SmartDialHelper {
    void dial(String number, PhoneAccountHandle accountHandle, boolean fromSmartDial, CallRecord record);
}
