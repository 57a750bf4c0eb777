/*
 * Holds the content URI of a SIM contacts provider and, inside ValidSim, the URI of its valid_sim
 * path appended to it.
 */
package app.calllog.tips;

import android.net.Uri;

public class SimContacts {
    public static final Uri CONTENT_URI = Uri.parse("content://com.ixlalor.simcontacts");

    public interface ValidSim {
        public static final Uri VALID_SIM_URI = Uri.withAppendedPath(SimContacts.CONTENT_URI, "valid_sim");
    }
}
