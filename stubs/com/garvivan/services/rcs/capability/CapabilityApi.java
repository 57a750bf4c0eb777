// Stand-in for the RCS SDK's capability API: reads the RCS app's capability and settings tables.
package com.garvivan.services.rcs.capability;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garvivan.services.rcs.RcsClientApi;
import com.garvivan.services.rcs.contact.ContactId;

import java.util.ArrayList;
import java.util.List;

public class CapabilityApi {
    private static final Uri CAPABILITY_URI = Uri.parse("content://com.garvivan.rcs.provider/capability");
    private static final Uri SETTINGS_URI = Uri.parse("content://com.garvivan.rcs.provider/settings");
    private static final CapabilityApi INSTANCE = new CapabilityApi();
    private final List<CapabilitiesListener> listeners = new ArrayList<>();

    public static CapabilityApi getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return RcsClientApi.context;
    }

    public boolean isCapOnline() {
        try (Cursor c = context().getContentResolver().query(SETTINGS_URI, new String[]{"value"}, "key = ?",
                new String[]{"RegisterStatus"}, null)) {
            return c != null && c.moveToFirst() && "0".equals(c.getString(0));
        }
    }

    public void addCapabilitiesListener(CapabilitiesListener listener) {
        listeners.add(listener);
    }

    public void removeCapabilitiesListener(CapabilitiesListener listener) {
        listeners.remove(listener);
    }

    public Capabilities getContactCapabilities(ContactId contact) {
        try (Cursor c = context().getContentResolver().query(CAPABILITY_URI,
                new String[]{"ip_voice_call", "ip_video_call", "call_composer"}, "contact = ?", new String[]{contact.toString()}, null)) {
            return c != null && c.moveToFirst() ? new Capabilities(c.getInt(0) != 0, c.getInt(1) != 0, c.getInt(2) != 0) : null;
        }
    }

    public Capabilities getMyCapabilities() {
        return new Capabilities(true, true, true);
    }

    /** Answers through the listeners, as the service does. */
    public void requestContactCapabilities(ContactId contact, boolean forceUpdate) {
        Capabilities capabilities = getContactCapabilities(contact);
        for (CapabilitiesListener listener : new ArrayList<>(listeners)) {
            if (capabilities != null) {
                listener.onCapabilitiesReceived(contact.toString(), capabilities);
            } else {
                listener.onErrorReceived(contact.toString(), 0, 404, "not found");
            }
        }
    }
}
