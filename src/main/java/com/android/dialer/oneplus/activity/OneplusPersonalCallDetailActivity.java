/*
 * Shows the call-log history for one number or for all of a contact's numbers, and lets the user
 * redial an entry or clear the history. onCreate reads the numbers from the intent extras, then
 * reloadHistory builds a call-log selection and starts an asynchronous query through
 * CallLogQueryHandler. Its onQueryComplete creates the CallLogAdapter on the first result and
 * swaps the cursor on later ones. A content observer re-runs reloadHistory on every call-log
 * change. onDestroy unregisters that observer and releases the cursor.
 */
package com.android.dialer.oneplus.activity;

import app.mdm.report.MdmUtils;
import app.core.dialer.permission.PermissionUtils;
import app.calllog.tips.WindowInsetsHelper;
import app.dialer.cache.DialerDataCache;
import app.dialer.calllog.CallLogAdapter;
import app.dialer.listener.CallLogDeleteListener;
import app.dialer.listener.ToolbarBaseActivity;
import app.dialer.callintent.CallRecordData;
import app.core.dialer.record.CallRecordSource;
import app.dialer.precall.CallStarter;
import app.res.drawable3.util.CarrierUtils;

import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.Toast;

import com.android.rcsuce.EnrichedCallDetailActivity;
import com.google.android.material.edgeeffect.SpringListView;
import com.google.android.material.edgeeffect.SpringRelativeLayout;
import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;

public class OneplusPersonalCallDetailActivity extends ToolbarBaseActivity {
    public CallLogAdapter adapter;
    public Context context;
    public EnrichedCallDetailActivity.ContactInfo enrichedContact = null;
    public SpringListView historyList;
    public int minMatchDigits;
    public String originNumber;
    public String[] queryNumbers;
    public CallLogQueryHandler queryHandler;
    public boolean isContactQuery;
    /**
     * Registered with descendant notifications in onCreate, so any change under the call-log URI
     * re-queries and refreshes the list while the screen is alive.
     */
    public ContentObserver callLogObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            OneplusPersonalCallDetailActivity.this.reloadHistory();
        }
    };

    /**
     * Columns requested for every history query; CallLogAdapter and the item-click handler read
     * rows built from this set, including the number and subscription columns.
     */
    public String[] projection = {"_id", "number", "type", "features", "date", "duration",
            "data_usage", "subscription_component_name", "subscription_id", "transcript_count",};

    /**
     * Delivers query and delete results on the thread that created it, which is the UI thread in
     * onCreate; the query token is not inspected, so both query paths share one handler.
     */
    public class CallLogQueryHandler extends AsyncQueryHandler {
        public CallLogQueryHandler(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            if (cursor == null) {
                return;
            }
            // A query started before destruction can finish afterwards; the cursor is closed here
            // because no adapter will take ownership of it.
            if (OneplusPersonalCallDetailActivity.this.isFinishing() || OneplusPersonalCallDetailActivity.this.isDestroyed()) {
                cursor.close();
                return;
            }
            // The first result creates and attaches the adapter; later results from
            // observer-driven reloads replace its cursor, and changeCursor closes the previous
            // one.
            if (OneplusPersonalCallDetailActivity.this.adapter == null) {
                OneplusPersonalCallDetailActivity activity = OneplusPersonalCallDetailActivity.this;
                activity.adapter = new CallLogAdapter(activity.context, cursor, OneplusPersonalCallDetailActivity.this.enrichedContact);
                OneplusPersonalCallDetailActivity.this.historyList.setAdapter(OneplusPersonalCallDetailActivity.this.adapter);
            } else {
                OneplusPersonalCallDetailActivity.this.adapter.changeCursor(cursor);
                OneplusPersonalCallDetailActivity.this.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDeleteComplete(int token, Object cookie, int result) {
            super.onDeleteComplete(token, cookie, result);
            OneplusPersonalCallDetailActivity.this.adapter.notifyDataSetChanged();
            // Reports the delete back to the caller with this result code and closes the screen,
            // since the history it showed is gone.
            OneplusPersonalCallDetailActivity.this.setResult(10002);
            OneplusPersonalCallDetailActivity.this.finish();
        }
    }

    /**
     * Builds a selection matching the configured numbers and starts the query; it returns without
     * querying when no numbers were passed in the intent.
     */
    public final void reloadHistory() {
        String[] numbers = this.queryNumbers;
        if (numbers == null || numbers.length == 0) {
            return;
        }
        // For a contact, each number becomes a PHONE_NUMBERS_EQUAL clause joined by OR, with the
        // numbers bound as arguments rather than concatenated into SQL. For example, numbers
        // {"123","456"}, origin "789" and minMatchDigits 7 give three OR-ed clauses with args
        // [123, 456, 789].
        if (this.isContactQuery) {
            // Match any of the contact's numbers, plus the number the screen was opened with
            StringBuilder builder = new StringBuilder();
            List<String> numberArgs = new ArrayList<>();
            int i = 0;
            while (true) {
                String[] contactNumbers = this.queryNumbers;
                if (i >= contactNumbers.length) {
                    break;
                }
                String number = contactNumbers[i];
                if (builder.length() > 0) {
                    builder.append(" OR ");
                }
                builder.append("PHONE_NUMBERS_EQUAL(number, ?, 0, " + this.minMatchDigits + ")");
                numberArgs.add(String.valueOf(number));
                i++;
            }
            // The array is known to be non-empty here, so the builder already holds at least one
            // clause; the origin number is added only when present.
            if (builder.length() > 0 && !TextUtils.isEmpty(this.originNumber)) {
                builder.append(" OR ");
                builder.append("PHONE_NUMBERS_EQUAL(number, ?, 0, " + this.minMatchDigits + ")");
                numberArgs.add(this.originNumber);
            }
            if (builder.length() > 0) {
                this.queryHandler.startQuery(1001, null, CallLog.Calls.CONTENT_URI, this.projection, builder.toString(), numberArgs.toArray(new String[0]), "date desc");
                return;
            }
            return;
        }
        // The non-contact path uses only the first number, with spaces removed so the fuzzy
        // compare sees bare digits.
        String phoneNumber = numbers[0].replace(" ", "");
        // If stripping leaves nothing, for example a number of only spaces, fall back to an exact
        // match on the unstripped value instead of a fuzzy compare with an empty argument.
        if (TextUtils.isEmpty(phoneNumber)) {
            String loadNumber = this.queryNumbers[0];
            String[] selectionArgs = {loadNumber};
            this.queryHandler.startQuery(1002, null, CallLog.Calls.CONTENT_URI, this.projection, "number = ?", selectionArgs, "date desc");
            return;
        }
        StringBuilder builder2 = new StringBuilder();
        builder2.append("PHONE_NUMBERS_EQUAL(number, ?, 0, " + this.minMatchDigits + ")");
        this.queryHandler.startQuery(1002, null, CallLog.Calls.CONTENT_URI, this.projection, "" + builder2.toString(), new String[]{phoneNumber}, "date desc");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The feature must be requested before super.onCreate and setContentView, because window
        // features cannot be changed once content is set.
        getWindow().requestFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oneplus_personal_call_detail_activity);
        getWindow().setBackgroundDrawable(null);
        // Without call-log permission every query would fail, so the screen closes before any
        // state is set up.
        if (!PermissionUtils.hasCallLogPermission(this)) {
            Toast.makeText(this, R.string.permission_no_calllog, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.context = this;
        // The carrier's minimum-match digit count is built into every PHONE_NUMBERS_EQUAL clause,
        // so it must be read before reloadHistory runs.
        this.minMatchDigits = CarrierUtils.getConfigInt(this,
                "config_phonenumber_compare_min_match");
        // Without extras, queryNumbers stays null and reloadHistory does nothing, leaving the list
        // empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            Uri contactUri = (Uri) extras.getParcelable("ContactUri");
            int slotID = extras.getInt("CallSlotID", -1);
            this.queryNumbers = extras.getStringArray("QueryNumber");
            this.isContactQuery = extras.getBoolean("IsContact");
            this.originNumber = extras.getString("originNumber");
            if (DialerDataCache.hasEc) {
                byte[] enrichedData = getIntent().getByteArrayExtra("ENRICHED_CALL_DETAILS_CONTACT");
                if (enrichedData != null) {
                    // The contact is passed as raw parcel bytes. After unmarshalling, the position
                    // has to be reset to 0 so createFromParcel reads from the start. The parcel is
                    // then returned to the pool.
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(enrichedData, 0, enrichedData.length);
                    parcel.setDataPosition(0);
                    this.enrichedContact = EnrichedCallDetailActivity.ContactInfo.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                } else {
                    this.enrichedContact = null;
                }
            } else {
                this.enrichedContact = null;
            }
        }
        this.historyList = (SpringListView) findViewById(R.id.history);
        this.historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the tapped row's number and subscription columns, and places a call from
                // the call-log source only when the number is non-empty.
                Cursor cursor = (Cursor) OneplusPersonalCallDetailActivity.this.adapter.getItem(position);
                if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("number"));
                    String componentName = cursor.getString(cursor.getColumnIndex("subscription_component_name"));
                    String subscriptionId = cursor.getString(cursor.getColumnIndex("subscription_id"));
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        MdmUtils.sendDialSource(OneplusPersonalCallDetailActivity.this.context, 1);
                        PhoneAccountHandle phoneAccountHandle = OneplusPersonalCallDetailActivity.this.buildPhoneAccountHandle(componentName, subscriptionId);
                        Context callContext = OneplusPersonalCallDetailActivity.this.context;
                        // When history dial-back is disabled the handle is cleared, so the call is
                        // placed without the account the original call used.
                        if (!DialerDataCache.historyDialBack) {
                            phoneAccountHandle = null;
                        }
                        boolean isContact = OneplusPersonalCallDetailActivity.this.isContactQuery;
                        CallRecordData callRecord = new CallRecordData(phoneNumber, CallRecordSource.CALL_LOG);
                        callRecord.isVideoCall = false;
                        callRecord.phoneAccountHandle = phoneAccountHandle;
                        callRecord.allowAssistedDial = false;
                        CallStarter.start(callContext, callRecord);
                    }
                }
            }
        });
        SpringRelativeLayout springView = (SpringRelativeLayout) findViewById(R.id.spring_layout);
        springView.a(R.id.history);
        this.historyList.setEdgeEffectFactory(springView.c());
        // The handler has to exist before the first reloadHistory call; the observer is registered
        // only after that initial load has been started.
        this.queryHandler = new CallLogQueryHandler(getContentResolver());
        reloadHistory();
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, this.callLogObserver);
        WindowInsetsHelper.applyInsets(this, R.id.tool_bar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.oneplus_personal_call_detail_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the observer from starting queries after destruction. Passing null
        // to changeCursor closes the adapter's current cursor.
        getContentResolver().unregisterContentObserver(this.callLogObserver);
        if (this.adapter != null) {
            this.adapter.changeCursor(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_trash) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.clearCallLogConfirmation_title);
            builder.setMessage(R.string.clearCallLogConfirmation);
            builder.setNegativeButton(android.R.string.cancel, null);
            // Confirmation is required; the actual clearing is delegated to CallLogDeleteListener
            // on OK, and cancel just dismisses.
            builder.setPositiveButton(android.R.string.ok, new CallLogDeleteListener(this));
            builder.setCancelable(true);
            builder.create().show();
            return true;
        } else if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            finish();
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CursorAdapter cursorAdapter = this.adapter;
        if (cursorAdapter != null) {
            // Rebinds visible rows on return, because the data they show can change while the
            // screen is in the background even if the cursor did not.
            cursorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null when either column is empty or the component string cannot be parsed by
     * unflattenFromString, for example one without a package/class separator. A value like
     * "pkg/.Svc" yields a handle with accountId as its id.
     */
    public PhoneAccountHandle buildPhoneAccountHandle(String componentNameString, String accountId) {
        if (TextUtils.isEmpty(componentNameString) || TextUtils.isEmpty(accountId)) {
            return null;
        }
        ComponentName componentName = ComponentName.unflattenFromString(componentNameString);
        if (componentName == null) {
            return null;
        } else {
            return new PhoneAccountHandle(componentName, accountId);
        }
    }
}
