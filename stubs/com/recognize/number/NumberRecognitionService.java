// Stand-in for the number-recognition app's bound service (action com.recognize.number.service): keeps
// user marks and name corrections in memory and resolves regions with libphonenumber's geocoder.
package com.recognize.number;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneNumberUtils;

import app.call.model.CallTask;
import app.call.model.SyncPayload;
import app.number.service.INumberService;
import app.number.service.ResultCallback;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import yellowpage.sdk.core.model.HotNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NumberRecognitionService extends Service {
    private final Map<String, SyncPayload.Profile> marks = new ConcurrentHashMap<>();
    private final Map<String, HotNumber> names = new ConcurrentHashMap<>();
    private volatile boolean autoConnection;
    private volatile long version;

    private final INumberService.Stub binder = new INumberService.Stub() {
        @Override
        public String getLocation(String number) {
            try {
                return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(
                        PhoneNumberUtil.getInstance().parse(number, Locale.getDefault().getCountry()), Locale.getDefault());
            } catch (NumberParseException e) {
                return null;
            }
        }

        @Override
        public String getCarrier(String number) {
            // No carrier data on this machine.
            return null;
        }

        @Override
        public SyncPayload queryNumber(CallTask task) {
            if (task == null || task.number == null) {
                return null;
            }
            SyncPayload.Profile profile = find(marks, task.number);
            HotNumber named = find(names, task.number);
            if (profile == null && named == null) {
                return null;
            }
            SyncPayload payload = new SyncPayload();
            payload.recipient = task.number;
            // "No mark" (type 0) leaves the number answered but not recognised.
            payload.profile = profile != null && profile.type == 0 ? null : profile;
            if (named != null) {
                payload.startTime = named.iconUrl;
                payload.bodyText = named.name;
            }
            return payload;
        }

        @Override
        public SyncPayload queryNumberAsync(CallTask task, ResultCallback callback) throws RemoteException {
            SyncPayload payload = queryNumber(task);
            if (callback != null) {
                if (payload != null) {
                    callback.onSuccess(payload);
                } else {
                    callback.onFail();
                }
            }
            return payload;
        }

        @Override
        public void reportDetail(String number, String name, String numberClass, String calledCount, String inputMode) {
            HotNumber entry = new HotNumber();
            entry.number = number;
            entry.name = name;
            names.put(number, entry);
            version++;
        }

        /** Marks number (date) with the classify (time), mark type, count and flag type. */
        @Override
        public void reportCall(String number, String classify, int markType, int count, int type) {
            SyncPayload.Profile profile = new SyncPayload.Profile();
            profile.mark = classify;
            profile.type = type;
            profile.counter = count;
            profile.customMark = type < 0;
            marks.put(number, profile);
            version++;
        }

        @Override
        public void reportNumber(String number) {
            marks.keySet().removeIf(marked -> PhoneNumberUtils.compare(marked, number));
            version++;
        }

        @Override
        public String queryLocation(String number) {
            return getLocation(number);
        }

        @Override
        public boolean enableAutoConnection(boolean enable) {
            autoConnection = enable;
            return autoConnection;
        }

        @Override
        public boolean getNetworkAccessStatus() {
            return autoConnection;
        }

        @Override
        public byte[] queryBytes(String url) {
            // Logos are fetched from the network, which this stand-in has none of.
            return null;
        }

        @Override
        public long getDataVersion() {
            return version;
        }

        @Override
        public List<HotNumber> getHotNumbers() {
            return new ArrayList<>(names.values());
        }
    };

    /** The entry of the number, whatever its format. */
    private static <T> T find(Map<String, T> entries, String number) {
        for (Map.Entry<String, T> entry : entries.entrySet()) {
            if (PhoneNumberUtils.compare(entry.getKey(), number)) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
