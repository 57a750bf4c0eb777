/*
 * Reads preferences scoped to one phone account from the app's default preferences: key builds the
 * stored name, the getters read through it, and edit hands out a wrapper over a fresh editor of
 * the same preferences.
 */
package app.core.dialer.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telecom.PhoneAccountHandle;

/** Preferences of one phone account: each key is stored under a name that holds the account. */
public class TranscriptLogger {
    public final SharedPreferences preferences;
    public final PhoneAccountHandle handle;

    public TranscriptLogger(Context context, PhoneAccountHandle handle) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.handle = handle;
    }

    public String key(String key) {
        // The component's short flattened name, the account id and the key, joined by semicolons;
        // a component flattening to x/.Y with id 7 and key k gives x/.Y;7;k.
        return handle.getComponentName().flattenToShortString() + ";" + handle.getId() + ";" + key;
    }

    public Editor edit() {
        return new Editor(preferences.edit());
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key(key), defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key(key), defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key(key), defaultValue);
    }

    public static class Editor {
        public final SharedPreferences.Editor editor;

        public Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }
    }
}
