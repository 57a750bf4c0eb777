package com.android.dialer.calldetails;

import app.calldata.CallInfo;
import app.calldetails.ui.CallDetailsActivityHolder;
import app.calldetails.ui.CallDetailsAdapter;
import app.calldetails.ui.ContactViewHolder;
import app.calldetails.ui.PrimaryActionClickListener;
import app.calldetails.ui.QueryOptions;
import app.calldetails.ui.SecondaryActionClickListener;
import app.calldetails.ui.SpringScrollListener;
import app.calllog.tips.CallLogLoader;
import app.calllog.tips.CallUtils;
import app.core.dialer.CallSelection;
import app.dialer.common.log.Logger;
import app.store.Store;
import app.store.StoreProvider;

import android.app.LoaderManager;
import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dialer.oneplus.activity.OneplusPersonalCallDetailActivity;
import com.android.rcsuce.EnrichedCallDetailActivity;
import com.google.android.material.edgeeffect.SpringRelativeLayout;
import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls of one number. Opened with EXTRA_NUMBER, and EXTRA_CALL_IDS for the calls to show
 * first (then "more" opens the call history of the number, or of every number of its contact); without
 * ids it shows all calls of the number.
 */
public class CallDetailsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String EXTRA_NUMBER = "number";
    public static final String EXTRA_CALL_IDS = "call_ids";
    /** The contact's phone rows, asked by the adapter's "more" button. */
    private static final int TOKEN_CONTACT_PHONES = 1003;
    private static final int TOKEN_CALL_HISTORY = 1004;
    private static final int LOADER_CALLS = 0;

    public CallInfo callInfo;
    public QueryOptions queryOptions;
    public CallDetailsAdapter adapter;
    public boolean hasContact;
    public Uri contactLookupUri;
    public AsyncQueryHandler queryHandler;
    public Runnable primaryActionRunnable;
    public Runnable secondaryActionRunnable;
    private RecyclerView recyclerView;
    private CallSelection selection;
    private boolean showMoreButton;
    private final ActivityRef activityRef = new ActivityRef(this);

    /** A screen whose history is refreshed when the enriched call log changes. */
    public static class ActivityRef implements Store.Token {
        private final CallDetailsActivity activity;

        public ActivityRef(CallDetailsActivity activity) {
            this.activity = activity;
        }

        public CallDetailsActivity getActivity() {
            return activity;
        }
    }

    /** The header's call back button calls the number back. */
    public class CallbackHandler implements ContactViewHolder.ContactClickListener {
        @Override
        public void onContactClick(View view) {
            primaryActionRunnable.run();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_details_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpringRelativeLayout springLayout = findViewById(R.id.spring_layout);
        recyclerView.addOnScrollListener(new SpringScrollListener(this, springLayout));
        findViewById(R.id.call_details_primary_action).setOnClickListener(new PrimaryActionClickListener(this));
        findViewById(R.id.call_details_secondary_action).setOnClickListener(new SecondaryActionClickListener(this));

        String number = getIntent().getStringExtra(EXTRA_NUMBER);
        callInfo = lookUpCallInfo(number == null ? "" : number);
        // A call without a number (private, unknown) can be neither called back nor sent a message.
        if (!TextUtils.isEmpty(callInfo.number)) {
            primaryActionRunnable = () -> CallUtils.placeCall(this,
                    new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", callInfo.number, null)));
            secondaryActionRunnable = () -> CallUtils.placeCall(this, Logger.newSmsIntent(callInfo.number));
        }
        queryHandler = new AsyncQueryHandler(getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                onHistoryQueryComplete(token, cursor);
            }
        };
        long[] ids = getIntent().getLongArrayExtra(EXTRA_CALL_IDS);
        if (ids != null && ids.length > 0) {
            showCalls(new CallSelection(ids), true);
        } else {
            queryCallHistory(new String[] {callInfo.number});
        }
    }

    /** While shown, the enriched call history of the calls is kept up to date. */
    @Override
    protected void onStart() {
        super.onStart();
        StoreProvider.getInstance(this).getStore().addToken(activityRef);
    }

    @Override
    protected void onStop() {
        StoreProvider.getInstance(this).getStore().removeToken(activityRef);
        super.onStop();
    }

    /**
     * "More": every call of these numbers (the contact's, or this one), and of the number that the
     * screen shows, in the call history screen.
     */
    public void loadCallHistory(String[] numbers) {
        // Who the calls are with, for the enriched call details that a row opens (as CallLogAdapter marshals it).
        Parcel contact = Parcel.obtain();
        new EnrichedCallDetailActivity.ContactInfo(callInfo.contactUri, hasContact ? ContentUris.parseId(contactLookupUri) : 0,
                callInfo.displayName, callInfo.photoUri, 0, callInfo.numberLabel, callInfo.photoId).writeToParcel(contact, 0);
        startActivity(new Intent(this, OneplusPersonalCallDetailActivity.class)
                .putExtra("QueryNumber", numbers)
                .putExtra("IsContact", hasContact)
                .putExtra("originNumber", callInfo.number)
                .putExtra("ENRICHED_CALL_DETAILS_CONTACT", contact.marshall()));
    }

    /** Asks for every call of these numbers; the list then shows them all, with no "more". */
    private void queryCallHistory(String[] numbers) {
        StringBuilder selection = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            selection.append(i == 0 ? "" : " OR ").append("PHONE_NUMBERS_EQUAL(number, ?)");
        }
        queryHandler.startQuery(TOKEN_CALL_HISTORY, null, CallLog.Calls.CONTENT_URI,
                new String[] {CallLog.Calls._ID}, selection.toString(), numbers, null);
    }

    private void onHistoryQueryComplete(int token, Cursor cursor) {
        List<String> values = new ArrayList<>();
        if (cursor != null) {
            // The contact's phone rows hold the number under Phone.NUMBER; the call rows hold _id.
            int column = token == TOKEN_CONTACT_PHONES
                    ? cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER) : 0;
            while (cursor.moveToNext()) {
                values.add(cursor.getString(column));
            }
            cursor.close();
        }
        if (token == TOKEN_CONTACT_PHONES) {
            loadCallHistory(values.isEmpty() ? new String[] {callInfo.number} : values.toArray(new String[0]));
        } else if (token == TOKEN_CALL_HISTORY) {
            long[] ids = new long[values.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = Long.parseLong(values.get(i));
            }
            showCalls(new CallSelection(ids), false);
        }
    }

    private void showCalls(CallSelection selection, boolean showMoreButton) {
        this.selection = selection;
        this.showMoreButton = showMoreButton;
        getLoaderManager().restartLoader(LOADER_CALLS, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CallLogLoader(this, selection);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // No call of the selection is left (deleted meanwhile): the list shows nothing.
        queryOptions = cursor == null || cursor.getCount() == 0
                ? QueryOptions.DEFAULT_INSTANCE : CallLogLoader.buildCallDetails(cursor);
        adapter = new CallDetailsAdapter(this, callInfo, queryOptions.entries, new CallbackHandler(),
                null, null, showMoreButton);
        adapter.callbackListener = new CallDetailsActivityHolder(this);
        recyclerView.setAdapter(adapter);
        // The enriched call history of these calls follows through the store's history observer.
        StoreProvider.getInstance(this).getStore().updateRecords(callInfo.number, queryOptions);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /** The number's contact (name, photo, lookup URI) when it has one; else the number stands for the name. */
    private CallInfo lookUpCallInfo(String number) {
        CallInfo info = new CallInfo();
        info.number = number;
        info.displayName = number;
        info.isEmergency = PhoneNumberUtils.isEmergencyNumber(number);
        try {
            info.isVoicemail = getSystemService(TelecomManager.class).isVoiceMailNumber(null, number);
        } catch (SecurityException e) {
            info.isVoicemail = false;
        }
        if (TextUtils.isEmpty(number)) {
            return info;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY,
                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_ID,
                ContactsContract.PhoneLookup.PHOTO_URI};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                contactLookupUri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1));
                hasContact = contactLookupUri != null;
                info.contactUri = hasContact ? contactLookupUri.toString() : "";
                info.displayName = cursor.getString(2);
                info.displayNumber = number;
                info.photoId = cursor.getLong(3);
                info.photoUri = cursor.isNull(4) ? "" : cursor.getString(4);
            }
        } catch (SecurityException e) {
            // Without the contacts permission the number stands alone.
        }
        return info;
    }
}
