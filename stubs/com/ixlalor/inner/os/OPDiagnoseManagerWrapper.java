// Stand-in for the vendor framework's diagnose manager, off the vendor's ROM: it keeps each issue's count.
package com.ixlalor.inner.os;

import android.content.Context;
import android.util.SparseIntArray;

public class OPDiagnoseManagerWrapper {
    public static final int ISSUE_OTA_FAIL = 1;

    private final SparseIntArray counts = new SparseIntArray();

    public OPDiagnoseManagerWrapper(Context context) {
    }

    public boolean addIssueCount(int code, int count) {
        counts.put(code, counts.get(code) + count);
        return true;
    }
}
