/*
 * Stores the contact list's account filter and display settings in the app's default
 * SharedPreferences, and passes filter changes on to listeners. getInstance keeps one instance per
 * process, built over the application context. The constructor registers the instance for
 * preference changes, so a write to any key starting with "filter." calls refreshIfPermitted on
 * each listener. getFilter builds a new AccountFilter from the four filter keys on every call. The
 * display, sort and phone-only getters each read one key and fall back to a default. The listener
 * list starts null, and changes are relayed only once a caller assigns it.
 */
package app.contacts.filter;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the contact list's account filter and display settings in the default preferences and
 * tells its listeners when the filter changes.
 */
public class AccountFilterManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The four filter keys share the "filter." prefix that onSharedPreferenceChanged tests; a new
     * filter key without that prefix would change silently.
     */
    public static final String KEY_FILTER_TYPE = "filter.type";
    public static final String KEY_ACCOUNT_NAME = "filter.accountName";
    public static final String KEY_ACCOUNT_TYPE = "filter.accountType";
    public static final String KEY_DATA_SET = "filter.dataSet";
    /**
     * The display, sort and phone-only keys lack the "filter." prefix, so writing them never
     * notifies listeners.
     */
    public static final String KEY_DISPLAY_ORDER = "android.contacts.DISPLAY_ORDER";
    public static final String KEY_SORT_ORDER = "android.contacts.SORT_ORDER";
    public static final String KEY_PHONE_NUMBERS_ONLY = "only_phones";

    private static AccountFilterManager instance;

    public final SharedPreferences preferences;
    /**
     * Null until a caller sets it; while it is null, preference changes are ignored.
     */
    public List<AccountChangeListener> listeners;

    public interface AccountChangeListener {
        void refreshIfPermitted();
    }

    public AccountFilterManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Synchronized so that two concurrent first calls cannot create two instances, each registered
     * for preference changes.
     */
    public static synchronized AccountFilterManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountFilterManager(context.getApplicationContext());
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public AccountFilter getFilter() {
        // With nothing stored, the filter gets type -2 and null account type, name and data set.
        return new AccountFilter(preferences.getInt(KEY_FILTER_TYPE, -2),
                preferences.getString(KEY_ACCOUNT_TYPE, null),
                preferences.getString(KEY_ACCOUNT_NAME, null),
                preferences.getString(KEY_DATA_SET, null));
    }

    /** 1 shows given name first, 2 family name first. */
    public int getDisplayOrder() {
        return preferences.getInt(KEY_DISPLAY_ORDER, 1);
    }

    /** 1 sorts by given name, 2 by family name. */
    public int getSortOrder() {
        return preferences.getInt(KEY_SORT_ORDER, 1);
    }

    public boolean isPhoneNumbersOnly() {
        return preferences.getBoolean(KEY_PHONE_NUMBERS_ONLY, false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key or a key outside the "filter." namespace, such as a display order change,
        // notifies no one.
        if (listeners == null || key == null || !key.startsWith("filter.")) {
            return;
        }
        // Iterates over a copy, so a listener can add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (AccountChangeListener listener : new ArrayList<>(listeners)) {
            listener.refreshIfPermitted();
        }
    }
}
