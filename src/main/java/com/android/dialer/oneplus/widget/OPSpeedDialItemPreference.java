/*
 * A settings preference for one speed-dial slot, whose slot number comes from the suffix of its
 * key. loadSlot parses that suffix and reads three strings from the private "speed_dial"
 * preferences: the number under the slot, a name under slot+100 and a fallback name under
 * slot+200. initAndLookup then runs lookupContact on a background thread, which resolves the
 * number through the contacts phone lookup. lookupContact then posts a UI-thread step that writes
 * the three values back and sets the summary. refreshSummary only rereads storage and shows the
 * stored name or a no-number string.
 */
package com.android.dialer.oneplus.widget;

import app.dialer.common.concurrent.ThreadUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;

import com.ixlalor.dialer.R;

import androidx.preference.PreferenceViewHolder;

import java.util.regex.Pattern;

public class OPSpeedDialItemPreference extends Preference {
    /**
     * The slot number parsed from the key, or -1 when the key has no usable suffix.
     */
    public int slot;

    /**
     * The name shown as the summary, filled from storage or from the contact lookup.
     */
    public String displayName;
    public String number;
    /**
     * A name kept for a number that matches no contact; it is used only when the phone lookup
     * returns no rows.
     */
    public String defaultName;

    /**
     * Set by lookupContact: true when either a contact row or a fallback name was found.
     */
    public boolean contactFound;
    public boolean initialized = false;

    /**
     * One private preference file shared by every slot; its keys are the decimal strings of slot,
     * slot+100 and slot+200.
     */
    public SharedPreferences prefs;

    public OPSpeedDialItemPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        prefs = context.getSharedPreferences("speed_dial", Context.MODE_PRIVATE);
    }

    public OPSpeedDialItemPreference(Context context) {
        super(context);
        prefs = context.getSharedPreferences("speed_dial", Context.MODE_PRIVATE);
    }

    // Stored names sit 100 above the slot's number key.
    public static int nameKey(int slot) {
        return slot + 100;
    }

    // Fallback names sit 200 above the slot's number key.
    public static int fallbackKey(int slot) {
        return slot + 200;
    }

    // The preference key ends with "key_<slot>".
    public final void loadSlot() {
        // This stays -1 unless the text after the last "key_" is all digits.
        int parsedSlot = -1;
        String key = getKey();

        // lastIndexOf picks the final "key_", so only the text after it is parsed; for example, a
        // key ending in key_3 gives slot 3.
        int lastIndexOfKey = key.lastIndexOf("key_");
        if (lastIndexOfKey != -1) {
            initialized = true;
            String numberString = key.substring(lastIndexOfKey + 4);
            if (Pattern.compile("[0-9]*").matcher(numberString).matches()) {
                parsedSlot = Integer.parseInt(numberString);
            }
        }

        slot = parsedSlot;
        // Only slots above 1 read storage; slot 3, for example, reads the keys "3", "103" and
        // "203". For slot 1 or -1 the three strings keep their earlier values.
        if (slot > 1) {
            number = prefs.getString(String.valueOf(slot), "");
            displayName = prefs.getString(String.valueOf(slot + 100), "");
            defaultName = prefs.getString(String.valueOf(slot + 200), "");
        }
        // This is set whether or not a slot was parsed, so initAndLookup does not call loadSlot
        // again.
        this.initialized = true;
    }

    public boolean isNumberEmpty() {
        return TextUtils.isEmpty(this.number);
    }

    public void initAndLookup() {
        if (!this.initialized) {
            loadSlot();
        }
        // The lookup queries the contacts provider, so it runs on a background thread; slots of 1
        // or lower are never looked up.
        if (this.slot > 1) {
            ThreadUtils.runInBackground(this::lookupContact);
        }
    }

    /** A tap is handled by the screen that lists the slots. */
    @Override
    protected void onClick() {
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ((ImageView) holder.findViewById(android.R.id.icon)).setVisibility(View.GONE);
        // With the icon hidden just above, the summary is forced onto a single line and a long
        // name ends in an ellipsis.
        TextView textView = (TextView) holder.findViewById(android.R.id.summary);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public final void lookupContact() {
        // An empty number skips both the query and the UI step, so nothing is written back or
        // shown.
        if (!TextUtils.isEmpty(this.number)) {
            // The number is URI-encoded and appended to the phone-lookup filter URI, so the
            // provider matches it as a phone number.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(this.number));
            try {
                Context context = getContext();

                // The columns are requested by name, so index 0 below is the display name and
                // index 1 the number. Try-with-resources closes the cursor.
                try (Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{"display_name", "number"}, null, null, null)) {
                    // A match replaces both the name and the number with the contact's values from
                    // the first row.
                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            this.displayName = cursor.getString(0);
                            this.number = cursor.getString(1);
                        }

                        this.contactFound = true;
                    } else if (!TextUtils.isEmpty(this.defaultName)) {
                        // With no contact row, a stored fallback name stands in as the display
                        // name and still counts as found.
                        this.displayName = this.defaultName;
                        this.contactFound = true;
                    } else {
                        // Neither source matched; the UI step below then clears the slot.
                        this.contactFound = false;
                    }
                }
            } catch (Exception e) {
                // Only the stack trace is printed; no error reaches the caller.
                e.printStackTrace();
                return;
            }
            // Back on the UI thread. A number with neither a contact nor a fallback clears the
            // slot, and the result is stored and shown. If the query threw, this step is
            // skipped.
            ThreadUtils.runOnUiThread(() -> {

                SharedPreferences.Editor editor = this.prefs.edit();
                if (!TextUtils.isEmpty(this.number) && !this.contactFound) {
                    this.number = "";
                    this.displayName = "";
                    this.defaultName = "";
                }

                // All three keys are rewritten, so a cleared slot stores empty strings instead of
                // keeping its old values. apply() writes asynchronously.
                editor.putString(String.valueOf(this.slot), this.number);
                editor.putString(String.valueOf(nameKey(this.slot)), this.displayName);
                editor.putString(String.valueOf(fallbackKey(this.slot)), this.defaultName);
                editor.apply();
                CharSequence value;
                // An empty name shows the no_assigned_number string instead.
                if (TextUtils.isEmpty(this.displayName)) {
                    value = getContext().getString(R.string.no_assigned_number);
                } else {
                    value = this.displayName;
                }

                setSummary(value);
            });
        }
    }

    /**
     * Unlike initAndLookup, this always rereads storage and makes no contact query, so it shows
     * what the last lookup stored.
     */
    public void refreshSummary() {
        loadSlot();
        CharSequence value;
        if (TextUtils.isEmpty(displayName)) {
            value = getContext().getString(R.string.no_assigned_number);
        } else {
            value = displayName;
        }

        setSummary(value);
    }
}
