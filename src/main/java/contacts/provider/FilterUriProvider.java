package contacts.provider;

import android.net.Uri;
import android.provider.ContactsContract;

/** The Contacts provider's name filter, used by global builds for contact search. */
public class FilterUriProvider {
    public static Uri getFilterUri() {
        return ContactsContract.Contacts.CONTENT_FILTER_URI;
    }
}
