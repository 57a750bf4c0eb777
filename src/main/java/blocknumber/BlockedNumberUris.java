/*
 * Content URIs for a message interception provider and its blacklist path, together with a query
 * projection and column indices into it.
 */
package blocknumber;

import android.net.Uri;

public class BlockedNumberUris {
    public static final Uri MESSAGES_URI = Uri.parse("content://com.ixlalor.communication.sms.interceptionProvider/messages");
    public static final Uri BLACKLIST_URI = BlockedNumberUris.MESSAGES_URI.buildUpon().appendPath("blacklist").build();
    public static final String[] PROJECTION = {"_id", "address", "name", "type"};
    public static int counter;
    public static final int ADDRESS_INDEX;
    public static final int NAME_INDEX;
    public static final int TYPE_INDEX;

    // Column indices into PROJECTION; index 0 is skipped.
    static {
        counter = 0;
        counter++;
        // With counter starting at 1, the address, name and type indices come out as 1, 2 and 3,
        // and counter ends at 4.
        ADDRESS_INDEX = counter++;
        NAME_INDEX = counter++;
        TYPE_INDEX = counter++;
    }
}
