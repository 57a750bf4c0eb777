package app.core.dialer.main.filter;

import android.content.Context;
import android.preference.PreferenceManager;

/** How contact names are shown: filter mode 0 by given name first, 1 by family name first. */
public final class AccountFilterManager {
    private static AccountFilterManager instance;
    private final Context context;

    private AccountFilterManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountFilterManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountFilterManager(context);
        }
        return instance;
    }

    public int getFilterMode() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("display_order", 0);
    }
}
