package com.android.dialer.oneplus.multiselection;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;

import app.calllog.selection.SimContactInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Deletes many contacts in the background. Start, progress and completion go to the registered
 * listeners that are instances of the calling activity's class, as intents with the caller's
 * action and the extras extraActionCode (0 start, 1 progress, 2 done), extraTotalNumber and
 * extraDeletedNumber. A stop intent ends a running delete after the current contact.
 */
public class OnePlusContactSaveService extends IntentService {
    private static final String TAG = "OnePlusContactSaveService";
    private static final String ACTION_DELETE_MULTIPLE_CONTACTS = "deleteMultipleContacts";
    private static final String ACTION_STOP = "stopDeleteMultipleContacts";
    private static final String EXTRA_CONTACT_IDS = "contactIds";
    private static final String EXTRA_SIM_CONTACTS = "simContacts";
    private static final String EXTRA_CALLBACK_ACTIVITY = "callbackActivity";
    private static final String EXTRA_CALLBACK_ACTION = "callbackAction";

    public static final List<NewIntentListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean stopRequested;

    /** Told about the progress of a delete that it asked for. */
    public interface NewIntentListener {
        void onNewIntentReceived(Intent intent);
    }

    public Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OnePlusContactSaveService() {
        super(TAG);
    }

    public static void addListener(NewIntentListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static Intent createDeleteContactsIntent(Context context, HashSet<Long> contactIds,
            ArrayList<SimContactInfo> simContacts, Class<?> callbackActivity, String callbackAction) {
        Intent intent = new Intent(context, OnePlusContactSaveService.class);
        intent.setAction(ACTION_DELETE_MULTIPLE_CONTACTS);
        intent.putExtra(EXTRA_CONTACT_IDS, contactIds);
        intent.putParcelableArrayListExtra(EXTRA_SIM_CONTACTS, simContacts);
        intent.putExtra(EXTRA_CALLBACK_ACTIVITY, callbackActivity.getName());
        intent.putExtra(EXTRA_CALLBACK_ACTION, callbackAction);
        return intent;
    }

    public static Intent createStopIntent(Context context) {
        return new Intent(context, OnePlusContactSaveService.class).setAction(ACTION_STOP);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /** The stop flag is set here, at once, since queued intents wait for the running delete. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            stopRequested = ACTION_STOP.equals(intent.getAction());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_DELETE_MULTIPLE_CONTACTS.equals(intent.getAction())) {
            deleteContacts(intent);
        }
    }

    private void deleteContacts(Intent intent) {
        HashSet<?> contactIds = (HashSet<?>) intent.getSerializableExtra(EXTRA_CONTACT_IDS);
        ArrayList<SimContactInfo> simContacts = intent.getParcelableArrayListExtra(EXTRA_SIM_CONTACTS);
        List<Long> ids = new ArrayList<>();
        if (contactIds != null) {
            for (Object id : contactIds) {
                ids.add((Long) id);
            }
        }
        List<Long> rawIds = new ArrayList<>();
        if (simContacts != null) {
            for (SimContactInfo sim : simContacts) {
                rawIds.add(sim.rawContactId);
            }
        }
        int total = ids.size() + rawIds.size();
        report(intent, 0, total, 0);
        ContentResolver resolver = getContentResolver();
        int deleted = 0;
        for (int i = 0; i < total && !stopRequested; i++) {
            try {
                if (i < ids.size()) {
                    resolver.delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ids.get(i)), null, null);
                } else {
                    resolver.delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawIds.get(i - ids.size())), null, null);
                }
                deleted++;
            } catch (RuntimeException e) {
                Log.e(TAG, "delete failed", e);
            }
            report(intent, 1, total, deleted);
        }
        report(intent, 2, total, deleted);
    }

    private void report(Intent request, int actionCode, int total, int deleted) {
        String callbackActivity = request.getStringExtra(EXTRA_CALLBACK_ACTIVITY);
        Intent callback = new Intent(request.getStringExtra(EXTRA_CALLBACK_ACTION))
                .putExtra("extraActionCode", actionCode)
                .putExtra("extraTotalNumber", total)
                .putExtra("extraDeletedNumber", deleted);
        mainHandler.post(() -> {
            for (NewIntentListener listener : listeners) {
                if (listener.getClass().getName().equals(callbackActivity)) {
                    listener.onNewIntentReceived(callback);
                }
            }
        });
    }
}
