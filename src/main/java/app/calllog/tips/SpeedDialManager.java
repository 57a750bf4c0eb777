package app.calllog.tips;

import app.dialer.speeddial.SpeedDialFragment2;
import app.calls.CallRecordSource;
import app.util.DialerUtils;
import app.contacts.region.RegionMapper;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 快速拨号管理器。
 * 用于管理快速拨号功能的点击事件。
 */
public class SpeedDialManager {

    public Activity activity;
    public SharedPreferences prefs;
    public String phoneNumber = null;
    public String label = null;
    public String contactName = null;
    public SpeedDialQueryHandler queryHandler = null;
    /**
     * Each slot uses three preference keys: the slot for the number, slot+100 for the name, and
     * slot+200 for the label. Slot 3 uses "3", "103" and "203".
     */
    public int position = 0;

    public SpeedDialManager(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("speed_dial", Context.MODE_PRIVATE);
        this.queryHandler = new SpeedDialQueryHandler(activity.getContentResolver(), this);
    }

    /**
     * Returns false outside region C88. True means this call handled the press, either by opening
     * the picker for an empty slot or by starting a lookup.
     */
    public boolean dialSpeedDial(int position, String dialString) {
        if (!RegionMapper.Region.C88.equals(RegionMapper.currentRegion())) {
            return false;
        }
        if (!TextUtils.isEmpty(dialString) && dialString.length() > 1) return false;
        // Only an empty string, or the single digit equal to the slot such as "3" for position 3,
        // goes on.
        if (dialString.length() == 1 && !dialString.equals(String.valueOf(position))) return false;
        int labelKey = position + 200;
        int nameKey = position + 100;
        phoneNumber = prefs
              .getString(String.valueOf(position), "");
        contactName = prefs
              .getString(String.valueOf(nameKey), "");
        label = prefs
              .getString(String.valueOf(labelKey), "");
        this.position = position;
        if (TextUtils.isEmpty(phoneNumber)) {
            // The activity must be an AppCompatActivity, or the cast throws.
            SpeedDialFragment2.showSpeedDial(((AppCompatActivity) this.activity).getSupportFragmentManager(), true, this.position, "OPSpeedDialManager");
            return true;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        // position is overwritten on every call. Cancelling the earlier token-1 query keeps a
        // stale result from acting on the new slot.
        this.queryHandler.cancelOperation(1);
        this.queryHandler.startQuery(1, null, uri, new String[]{"display_name", "number"}, null, null, null);
        return true;
    }

    public static class SpeedDialQueryHandler extends AsyncQueryHandler {
        /**
         * A weak reference, so a pending query does not keep the manager or its activity alive.
         */
        public final WeakReference<SpeedDialManager> managerRef;

        public SpeedDialQueryHandler(ContentResolver cr, SpeedDialManager manager) {
            super(cr);
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            SpeedDialManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            Activity activity = manager.activity;
            // Results are dropped once the activity is finishing or destroyed.
            if (activity != null && !activity.isFinishing() && !manager.activity.isDestroyed() && token == 1) {
                int position = manager.position;
                int nameKey = position + 100;
                int labelKey = position + 200;
                SharedPreferences.Editor editor = manager.prefs.edit();
                boolean found = false;
                if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                    try {
                        if (cursor.moveToFirst()) {
                            String name = cursor.getString(0);
                            // The stored name is rewritten only when the looked-up name differs.
                            if (!manager.contactName.equals(name)) {
                                manager.contactName = name;
                                editor.putString(String.valueOf(nameKey), manager.contactName);
                                editor.apply();
                            }
                            found = true;
                        }
                    } finally {
                        cursor.close();
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Nothing found and no label stored: clear the entry and ask again
                    if (TextUtils.isEmpty(manager.label)) {
                        editor.putString(String.valueOf(manager.position), "");
                        editor.putString(String.valueOf(nameKey), "");
                        editor.putString(String.valueOf(labelKey), "");
                        editor.apply();
                        SpeedDialFragment2.showSpeedDial(((AppCompatActivity) manager.activity).getSupportFragmentManager(), true, manager.position, "OPSpeedDialManager");
                        return;
                    }
                }
                // found is true only when the lookup returned a row. A number with a stored label
                // is dialed even when no contact matched.
                DialerUtils.placeCall(manager.activity, manager.phoneNumber, found, CallRecordSource.DIALPAD, null);
            }
        }
    }
}
