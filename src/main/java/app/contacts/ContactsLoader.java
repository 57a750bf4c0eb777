/*
 * Builds a CursorLoader over the Contacts provider whose URI, columns and sort order follow the
 * account filter manager's settings at construction time. The URI always asks for address book
 * index extras and, for a single-account filter, carries that account's parameters. buildSelection
 * composes the WHERE clause and sets its arguments as a side effect. The returned clause takes
 * effect only once it is stored in the selection field, which loadInBackground applies just before
 * each query.
 */
package app.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import app.contacts.filter.AccountFilter;
import app.contacts.filter.AccountFilterManager;

/**
 * Loads the contact list with the address book index extras. Columns: 0 id, 1 name, 2 photo id,
 * 3 thumbnail uri, 4 lookup key, 5 phonebook label, 6 the ids of the contact's raw contacts'
 * accounts.
 */
public class ContactsLoader extends CursorLoader {
    public static final String ACCOUNT_IDS = "raw_contact_account_ids";
    public static final String[] PROJECTION = {"_id", "display_name", "photo_id", "photo_thumb_uri",
            "lookup", "phonebook_label", ACCOUNT_IDS};
    public static final String[] PROJECTION_ALT = {"_id", "display_name_alt", "photo_id", "photo_thumb_uri",
            "lookup", "phonebook_label_alt", ACCOUNT_IDS};

    public final AccountFilterManager accountManager;
    public String selection;
    public Callbacks callbacks;

    public interface Callbacks {
    }

    public ContactsLoader(Context context, AccountFilterManager accountManager) {
        // Display order 1 picks PROJECTION, and any other value picks the _alt name and label
        // columns. Sort order 1 sorts by sort_key, otherwise by sort_key_alt. The two settings are
        // read independently, so the names shown and the sort order may come from different
        // variants.
        super(context, buildUri(accountManager.getFilter()),
                accountManager.getDisplayOrder() == 1 ? PROJECTION : PROJECTION_ALT, null, null,
                accountManager.getSortOrder() == 1 ? "sort_key" : "sort_key_alt");
        this.accountManager = accountManager;
    }

    public static Uri buildUri(AccountFilter filter) {
        Uri.Builder builder = ContactsContract.Contacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true");
        // Only filter type 0 narrows the URI. The -3 visible-group filter is applied as a clause
        // in buildSelection instead.
        if (filter.filterType == 0) {
            filter.appendAccountParameters(builder);
        }
        return builder.build();
    }

    /** The clauses of the account filter and the phone-only setting, and the name query if any. */
    public String buildSelection(String query) {
        StringBuilder selection = new StringBuilder();
        if (accountManager.getFilter().filterType == -3) {
            selection.append("in_visible_group=1");
        }
        if (accountManager.isPhoneNumbersOnly()) {
            append(selection, "has_phone_number=1");
        }
        if (!TextUtils.isEmpty(query)) {
            // Index 1 is the name column of whichever projection was chosen, so the search matches
            // display_name or display_name_alt. Example: query "ann" with the primary order gives
            // "display_name LIKE ?" with argument "%ann%".
            append(selection, getProjection()[1] + " LIKE ?");
            // Arguments are set here rather than returned, so calling buildSelection changes the
            // loader even if its result is dropped. With no query they are cleared, because the
            // clause then has no placeholder.
            setSelectionArgs(new String[] {"%" + query + "%"});
        } else {
            setSelectionArgs(null);
        }
        // With no clauses the selection is null, so all rows of the URI are returned.
        return selection.length() == 0 ? null : selection.toString();
    }

    private static void append(StringBuilder selection, String clause) {
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        selection.append(clause);
    }

    @Override
    public Cursor loadInBackground() {
        // Copies the field in before each load, so a selection built after construction applies to
        // the next query.
        setSelection(selection);
        return super.loadInBackground();
    }
}
