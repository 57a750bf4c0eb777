// Stand-in for the chipset's modem NV-item reader, which no machine here has.
package app.dialer.telephony;

import android.content.Context;

/** Reads the modem's NV items at start; without a modem there are none to read. */
public class QcNvHelper {
    public static void initQcNvItems(Context context) {
    }
}
