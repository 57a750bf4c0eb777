package app.incall;

import a.c.f.incall.YuloreInfoLoader;
import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.incall.call.Call2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What the contacts and the yellow page know of each call's caller, looked up once per call and
 * handed to the asker on the main thread.
 */
public class CallList {
    private static final String[] PROJECTION = {
            ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.TYPE, ContactsContract.PhoneLookup.LABEL,
            ContactsContract.PhoneLookup.NORMALIZED_NUMBER, ContactsContract.PhoneLookup.PHOTO_URI};
    private static CallList instance;
    private final Context context;
    private final Map<String, ContactInfo> infoByCallId = new HashMap<>();

    public interface CallListListener {
        void onContactInfoComplete(String callId, ContactInfo info);

        default void onImageLoadComplete(String callId, ContactInfo info) {}

        default void onContactInfoUpdated(String callId, ContactInfo info) {}
    }

    public static class ContactInfo extends CallerInfo {
        public String name;
        public boolean hasName;
        /** The contact's label for the number (Mobile, Work ...). */
        public String label;
        public String number;
        /** Where the number is from, as the phone-number geocoder names it. */
        public String localNumber;
        /** The number in E.164, as the contacts keep it. */
        public String normalizedNumber;
        /** Whether calls with this number are recorded when auto-recording covers chosen numbers only. */
        public boolean isAutoRecordNumber;
        /** The contact's photo, or null. */
        public android.graphics.drawable.Drawable photo;
    }

    private CallList(Context context) {
        this.context = context;
    }

    public static synchronized CallList getInstance(Context context) {
        if (instance == null) {
            instance = new CallList(context.getApplicationContext());
        }
        return instance;
    }

    /** Looks up the caller of the call; a result kept from before is handed back at once. */
    public void findInfo(Call2 call, boolean isIncoming, CallListListener listener) {
        ContactInfo kept = infoByCallId.get(call.id);
        if (kept != null) {
            listener.onContactInfoComplete(call.id, kept);
            return;
        }
        String number = call.getNumber();
        ThreadUtils.runInBackground(() -> {
            ContactInfo info = lookUp(number);
            ThreadUtils.post(() -> {
                infoByCallId.put(call.id, info);
                YuloreInfoLoader.getInstance().queryCallerInfo(call, info,
                        (YuloreResultListener) (c, callerInfo) -> listener.onContactInfoComplete(call.id, info));
            });
        });
    }

    private ContactInfo lookUp(String number) {
        ContactInfo info = new ContactInfo();
        info.number = number;
        if (TextUtils.isEmpty(number)) {
            return info;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                info.name = cursor.getString(0);
                info.hasName = !TextUtils.isEmpty(info.name);
                info.label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        context.getResources(), cursor.getInt(1), cursor.getString(2)).toString();
                info.normalizedNumber = cursor.getString(3);
                String photoUri = cursor.getString(4);
                if (photoUri != null) {
                    try (java.io.InputStream in = context.getContentResolver().openInputStream(Uri.parse(photoUri))) {
                        info.photo = android.graphics.drawable.Drawable.createFromStream(in, photoUri);
                    } catch (java.io.IOException | SecurityException e) {
                        info.photo = null;
                    }
                }
            }
        }
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        String countryIso = telephonyManager == null ? "" : telephonyManager.getNetworkCountryIso();
        try {
            info.localNumber = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(
                    PhoneNumberUtil.getInstance().parse(number, countryIso.toUpperCase(Locale.ROOT)), Locale.getDefault());
        } catch (NumberParseException e) {
            info.localNumber = "";
        }
        return info;
    }

    /** What the lookup of the call found, or null before it has run. */
    public ContactInfo getInfo(String callId) {
        return infoByCallId.get(callId);
    }
}
