package app.yellowpage;

import android.net.Uri;
import android.provider.ContactsContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encoded lookup URIs: a contact made only of a name and a number, which the quick contact screen
 * opens for a number with no stored contact.
 */
public final class LookupUriBuilder {
    private LookupUriBuilder() {
    }

    public static Uri build(String name, String number) {
        JSONObject lookup = new JSONObject();
        try {
            lookup.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            JSONObject phone = new JSONObject();
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, 0);
            JSONObject data = new JSONObject();
            data.put(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone);
            lookup.put("vnd.android.cursor.item/contact", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ContactsContract.Contacts.CONTENT_LOOKUP_URI.buildUpon().appendPath("encoded")
                .encodedFragment(lookup.toString()).build();
    }
}
