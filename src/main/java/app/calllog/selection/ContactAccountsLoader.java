/*
 * Cursor loader over the contacts accounts URI; its five projection columns, in this order, are
 * the indices that ContactAccountManager reads with getLong(0) through getInt(4).
 */
package app.calllog.selection;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.loader.content.CursorLoader;

public final class ContactAccountsLoader extends CursorLoader {
    public static final Uri accountsUri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "oneplus_accounts");

    public ContactAccountsLoader(Context context) {
        super(context);
        setUri(accountsUri);
        setProjection(Projection.columns);
    }

    public static class Projection {
        public static final String[] columns = {"_id", "account_name", "account_type", "data_set", "ungrouped_visible"};
    }
}
