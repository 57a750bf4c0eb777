// Stand-in for the vendor framework's user handles, off the vendor's ROM.
package com.ixlalor.inner.os;

import android.os.Process;
import android.os.UserHandle;

public class UserHandleWrapper {
    public static final UserHandle SYSTEM = UserHandle.of(0);
    public static final UserHandle ALL = UserHandle.of(-1);
    public static final UserHandle CURRENT = UserHandle.of(-2);
    /** The vendor's parallel-apps user. */
    public static final UserHandle PARALLEL = UserHandle.of(999);

    public static int myUserId() {
        // Each user's uids span 100000 numbers.
        return Process.myUid() / 100000;
    }
}
