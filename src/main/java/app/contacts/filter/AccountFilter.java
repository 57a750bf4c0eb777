package app.contacts.filter;

import android.net.Uri;

/**
 * Which contacts the list shows: filter type 0 is one account, -2 all accounts, -3 the custom
 * (visible groups) view and -6 a single contact.
 */
public final class AccountFilter {
    public final int filterType;
    public final String accountType;
    public final String accountName;
    public final String dataSet;

    public AccountFilter(int filterType, String accountType, String accountName, String dataSet) {
        this.filterType = filterType;
        this.accountType = accountType;
        this.accountName = accountName;
        this.dataSet = dataSet;
    }

    /** Limits a Contacts query to this filter's account. */
    public void appendAccountParameters(Uri.Builder builder) {
        builder.appendQueryParameter("account_name", accountName);
        builder.appendQueryParameter("account_type", accountType);
        if (dataSet != null) {
            builder.appendQueryParameter("data_set", dataSet);
        }
    }
}
