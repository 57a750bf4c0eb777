package app.common.dialer.calllog.controller;

import android.content.Context;

import app.dialer.core.contact.ContactInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The dialer's process-wide pieces: the contacts found for call log numbers, kept across screens. */
public class DialerComponent {
    private static DialerComponent instance;

    public final Map<String, ContactInfo> database = new ConcurrentHashMap<>();

    public static synchronized DialerComponent get(Context context) {
        if (instance == null) {
            instance = new DialerComponent();
        }
        return instance;
    }
}
