/*
 * Displays one enriched call from the call log. onCreate reads a phone number and two
 * parcel-encoded byte arrays from the intent, and rebuilds a CallDetailsEntry and a ContactInfo
 * from them. It then fills the call info line, the important label, the subject, the location and
 * the shared image. onResume sets the contact name and photo, so they are applied again each time
 * the screen returns. The action buttons delete the entry through DeleteCallLogCallback on a
 * background executor, open a message to the number, or start a normal call to it.
 */
package com.android.rcsuce;

import androidx.appcompat.app.AppCompatActivity;
import app.calldetails.ui.QueryOptions;
import app.calllog.tips.RelativeTimeFormatter;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.dialer.common.concurrent.Futures;
import core.call.dialer.common.database.CallLogQuery;
import app.dialer.precall.CallStarter;
import app.core.dialer.photo.ContactPhotoLoader;
import app.dialer.callintent.CallRecordData;
import app.core.dialer.record.CallRecordSource;
import app.store.Store;
import app.store.StoreProvider;
import app.rcs.enrichedcall.EnrichedCallManagerStub;
import app.core.dialer.util.IntentLauncher;
import app.dialer.common.log.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.rcsuce.photo.EnrichedCallRoundImageView;
import com.ixlalor.dialer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class EnrichedCallDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public EnrichedCallRoundImageView ecImageView;
    public ImageView makeMmsButton;
    public ImageView makeCallButton;
    public TextView callInfoView;
    public TextView contactNameView;
    public ImageView deleteButton;
    public TextView importantView;
    public QuickContactBadge photoBadge;
    public RelativeTimeFormatter phoneFormatter;
    /**
     * Read from the ENRICHED_CALL_NUMBER extra and used as-is in the info line, the message intent
     * and the call intent.
     */
    public String phoneNumber;
    public TextView subjectView;
    public TextView locationView;
    public Toolbar toolbar;
    /**
     * Rebuilt from the ENRICHED_CALL_DETAILS_CONTACT extra; onResume reads its fields without a
     * null check, so that extra must be supplied.
     */
    public ContactInfo contactInfo;
    /**
     * Rebuilt from the ENRICHED_CALL_DETAILS_ENTRY extra; onCreate reads it right after decoding
     * without a null check, so that extra must be supplied.
     */
    public CallDetailsEntry callDetails;

    /**
     * Carries one call log row together with one enriched call's data; the sender must encode it
     * with writeToParcel and marshall the parcel to bytes, which onCreate decodes through CREATOR.
     */
    public static class CallDetailsEntry implements Parcelable {
        public static final Parcelable.Creator<CallDetailsEntry> CREATOR = new Parcelable.Creator<CallDetailsEntry>() {
            @Override
            public CallDetailsEntry createFromParcel(Parcel parcel) {
                return new CallDetailsEntry(parcel);
            }

            @Override
            public CallDetailsEntry[] newArray(int size) {
                return new CallDetailsEntry[size];
            }
        };
        public int callType;
        /**
         * Used as the _id value when DeleteCallLogCallback removes the row from the system call
         * log.
         */
        public long callLogId;
        /**
         * Besides feeding the relative time text, this value is the key that DeleteCallLogCallback
         * passes (through getDate) to remove the matching enriched call data.
         */
        public long date;
        public long duration;
        public String imageUri;
        public String location;
        public String subject;
        /**
         * Kept as a long; onCreate shows the important label for any nonzero value.
         */
        public long importantFlag;

        @Override
        public int describeContents() {
            return 0;
        }

        public long getDate() {
            return this.date;
        }

        /**
         * The field order here is the wire format: the Parcel constructor reads the same eight
         * fields in the same order. Adding or reordering a field means changing both together, or
         * values shift into the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeLong(this.callLogId);
            parcel.writeLong(this.date);
            parcel.writeInt(this.callType);
            parcel.writeLong(this.duration);
            parcel.writeLong(this.importantFlag);
            parcel.writeString(this.subject);
            parcel.writeString(this.location);
            parcel.writeString(this.imageUri);
        }

        public CallDetailsEntry(long callLogId, long date, int callType, long duration, long importantFlag, String subject, String location, String imageUri) {
            this.callLogId = callLogId;
            this.date = date;
            this.callType = callType;
            this.duration = duration;
            this.importantFlag = importantFlag;
            this.subject = subject;
            this.location = location;
            this.imageUri = imageUri;
        }

        /**
         * The important flag, subject, location and image come only from the enriched call at
         * index 0, so the source entry must hold at least one; any further enriched calls are not
         * carried over.
         */
        public CallDetailsEntry(QueryOptions.CallDetailsEntry callDetailsEntry) {
            this.callLogId = callDetailsEntry.callLogId;
            this.date = callDetailsEntry.date;
            this.callType = callDetailsEntry.callType;
            this.duration = callDetailsEntry.duration;
            this.importantFlag = callDetailsEntry.getEnrichedCall(0).important;
            this.subject = callDetailsEntry.getEnrichedCall(0).subject;
            this.location = callDetailsEntry.getEnrichedCall(0).location;
            this.imageUri = callDetailsEntry.getEnrichedCall(0).imageUri;
        }

        public CallDetailsEntry(Parcel parcel) {
            this.callLogId = parcel.readLong();
            this.date = parcel.readLong();
            this.callType = parcel.readInt();
            this.duration = parcel.readLong();
            this.importantFlag = parcel.readLong();
            this.subject = parcel.readString();
            this.location = parcel.readString();
            this.imageUri = parcel.readString();
        }
    }

    public static class ContactInfo implements Parcelable {
        public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
            @Override
            public ContactInfo createFromParcel(Parcel parcel) {
                return new ContactInfo(parcel);
            }

            @Override
            public ContactInfo[] newArray(int size) {
                return new ContactInfo[size];
            }
        };
        public long contactId;
        public String displayName;
        public String lookupUri;
        public String numberLabel;
        public int numberType;
        public String photoUri;
        public long photoId;

        @Override
        public int describeContents() {
            return 0;
        }

        public ContactInfo(String lookupUri, long contactId, String displayName, String photoUri, int numberType, String numberLabel, long photoId) {
            this.lookupUri = lookupUri;
            this.contactId = contactId;
            this.displayName = displayName;
            this.photoUri = photoUri;
            this.numberType = numberType;
            this.numberLabel = numberLabel;
            this.photoId = photoId;
        }

        /**
         * Same rule as CallDetailsEntry: these seven writes must stay in the order the Parcel
         * constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.lookupUri);
            parcel.writeLong(this.contactId);
            parcel.writeString(this.displayName);
            parcel.writeString(this.photoUri);
            parcel.writeInt(this.numberType);
            parcel.writeString(this.numberLabel);
            parcel.writeLong(this.photoId);
        }

        public ContactInfo(Parcel parcel) {
            this.lookupUri = parcel.readString();
            this.contactId = parcel.readLong();
            this.displayName = parcel.readString();
            this.photoUri = parcel.readString();
            this.numberType = parcel.readInt();
            this.numberLabel = parcel.readString();
            this.photoId = parcel.readLong();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_enriched_call_detail);
        this.toolbar = (Toolbar) findViewById(R.id.tool_bar);
        this.toolbar.setTitle(R.string.enriched_call_details);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(view -> onBackPressed());
        this.photoBadge = (QuickContactBadge) findViewById(R.id.quick_contact_photo);
        this.contactNameView = (TextView) findViewById(R.id.tv_contact_name);
        this.callInfoView = (TextView) findViewById(R.id.tv_call_info);
        this.importantView = (TextView) findViewById(R.id.tv_ec_important);
        this.subjectView = (TextView) findViewById(R.id.tv_ec_subject);
        this.locationView = (TextView) findViewById(R.id.tv_ec_location);
        this.ecImageView = (EnrichedCallRoundImageView) findViewById(R.id.iv_ec);
        this.deleteButton = (ImageView) findViewById(R.id.delete_log);
        this.deleteButton.setOnClickListener(this);
        this.makeMmsButton = (ImageView) findViewById(R.id.make_mms);
        this.makeMmsButton.setOnClickListener(this);
        this.makeCallButton = (ImageView) findViewById(R.id.make_normal_call);
        this.makeCallButton.setOnClickListener(this);
        // The formatter turns the call date into the relative time text of the info line.
        this.phoneFormatter = new RelativeTimeFormatter(this, true);
        this.phoneNumber = getIntent().getStringExtra("ENRICHED_CALL_NUMBER");
        byte[] byteArrayExtra2 = getIntent().getByteArrayExtra("ENRICHED_CALL_DETAILS_ENTRY");
        if (byteArrayExtra2 != null) {
            // Decodes the bytes into a parcel; unmarshall leaves the read position at the end of
            // the data, so setDataPosition(0) must come before the creator reads.
            Parcel obtain = Parcel.obtain();
            obtain.unmarshall(byteArrayExtra2, 0, byteArrayExtra2.length);
            obtain.setDataPosition(0);
            this.callDetails = CallDetailsEntry.CREATOR.createFromParcel(obtain);
        }
        byte[] byteArrayExtra3 = getIntent().getByteArrayExtra("ENRICHED_CALL_DETAILS_CONTACT");
        if (byteArrayExtra3 != null) {
            // Same decode sequence as for the details entry, this time for the contact record.
            Parcel obtain2 = Parcel.obtain();
            obtain2.unmarshall(byteArrayExtra3, 0, byteArrayExtra3.length);
            obtain2.setDataPosition(0);
            this.contactInfo = ContactInfo.CREATOR.createFromParcel(obtain2);
        }
        // Builds the info line as number, relative time, type text, then duration; with an unknown
        // call type the line gets ", " and then a space before the duration.
        StringBuilder sb = new StringBuilder();
        sb.append(this.phoneNumber);
        sb.append(", ");
        sb.append(this.phoneFormatter.formatTimeText(this.callDetails.date));
        sb.append(", ");
        // Any other call type adds no type text.
        switch (this.callDetails.callType) {
            case CallLog.Calls.INCOMING_TYPE:
                sb.append(getString(R.string.type_incoming));
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                sb.append(getString(R.string.type_outgoing));
                break;
            case CallLog.Calls.MISSED_TYPE:
                sb.append(getString(R.string.type_missed));
                break;
            case CallLog.Calls.VOICEMAIL_TYPE:
                sb.append(getString(R.string.type_voicemail));
                break;
            case CallLog.Calls.REJECTED_TYPE:
                sb.append(getString(R.string.type_rejected));
                break;
            case CallLog.Calls.BLOCKED_TYPE:
                sb.append(getString(R.string.type_blocked));
                break;
            default:
                break;
        }
        StringBuilder sb1 = sb.append(" ");
        CallDetailsEntry callDetailsEntry = this.callDetails;
        long durationSeconds = callDetailsEntry.duration;
        // For 125 seconds, minutes is 2 and seconds is 125 − 120 = 5, giving the long pattern; for
        // 45 seconds, minutes is 0 and seconds is 45, giving the short pattern.
        long minutes = TimeUnit.SECONDS.toMinutes(durationSeconds);
        long seconds = durationSeconds - TimeUnit.MINUTES.toSeconds(minutes);
        Resources resources = getResources();
        // Calls of a minute or longer show minutes and seconds, shorter ones only seconds
        String durationText;
        if (durationSeconds >= 60) {
            String minutesAbbreviation = resources.getString(R.string.call_details_minutes_abbreviation);
            String secondsAbbreviation = resources.getString(R.string.call_details_seconds_abbreviation);
            durationText = getString(R.string.call_duration_format_pattern, Long.toString(minutes), minutesAbbreviation,
                    Long.toString(seconds), secondsAbbreviation);
        } else {
            String secondsAbbreviation = resources.getString(R.string.call_details_seconds_abbreviation);
            durationText = getString(R.string.call_duration_short_format_pattern, Long.toString(seconds), secondsAbbreviation);
        }
        // Removes every apostrophe from the formatted duration text, whatever the pattern
        // resources contain.
        String replace = durationText.replace("'", "");
        new ArrayList<>();
        StringBuilder sb2 = sb1.append(replace);
        this.callInfoView.setText(sb2);
        // A nonzero importantFlag shows the label; zero hides it.
        this.importantView.setVisibility(this.callDetails.importantFlag != 0 ? View.VISIBLE : View.GONE);
        // Empty subject, location and image use INVISIBLE, so the views keep their space in
        // the layout.
        if (!TextUtils.isEmpty(this.callDetails.subject)) {
            this.subjectView.setText(this.callDetails.subject);
        } else {
            this.subjectView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(this.callDetails.location)) {
            this.locationView.setText(this.callDetails.location);
        } else {
            this.locationView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(this.callDetails.imageUri)) {
            Uri parse = Uri.parse(this.callDetails.imageUri);
            this.ecImageView.setImageURI(parse);
            this.ecImageView.setOnClickListener(view -> Logger.openUri(this, parse));
        } else {
            this.ecImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id, so the one listener serves all three action buttons.
        int id = view.getId();
        // The worker runs off the main thread with the entry rebuilt in onCreate, and the success
        // listener closes the screen once both deletions have returned.
        if (id == R.id.delete_log) {
            ((ExecutorsImpl) ExecutorsComponent.from(this).getBundle()).submit(new DeleteCallLogCallback(this))
                    .addOnSuccessListener(result -> finish())
                    .build().execute(this.callDetails);
        } else if (id == R.id.make_mms) {
            // Converts the number into a recipient URI and hands it to IntentLauncher together
            // with a string resource.
            IntentLauncher.launch(this, Logger.toRecipientUri(this.phoneNumber), R.string.add_contact_not_available);
        } else if (id == R.id.make_normal_call) {
            // The call record is tagged as coming from the call log, with its dialog flag off and
            // no label, before CallStarter turns it into an intent.
            CallRecordData callRecordData = new CallRecordData(this.phoneNumber, CallRecordSource.CALL_LOG);
            callRecordData.showDialog = false;
            callRecordData.label = null;
            IntentLauncher.launch(this, CallStarter.createIntent(this, callRecordData), R.string.add_contact_not_available);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the name and photo are set again after the screen returns from
        // the background.
        this.contactNameView.setText(this.contactInfo.displayName);
        String photoUri = this.contactInfo.photoUri;
        Uri parse = Uri.parse(photoUri);
        ContactPhotoLoader from = ContactPhotoLoader.getInstance(this);
        QuickContactBadge quickContactBadge = this.photoBadge;
        Uri uri = null;
        // An empty photoUri becomes null, and a null or empty lookupUri leaves uri null, so the
        // loader never gets an empty URI for either one.
        Uri uri2 = photoUri.isEmpty() ? null : parse;
        long photoId = this.contactInfo.photoId;
        long contactId = this.contactInfo.contactId;
        String lookupUri = this.contactInfo.lookupUri;
        if (lookupUri != null && !lookupUri.isEmpty()) {
            uri = Uri.parse(this.contactInfo.lookupUri);
        }
        // The loader also gets the display name and number label and type, together with the photo
        // id and contact id.
        from.loadContactPhoto(quickContactBadge, uri2, photoId, contactId, uri, this.contactInfo.displayName, this.contactInfo.numberLabel, this.contactInfo.numberType);
    }

    // Removes the call log row and the matching enriched call data in the background
    public static final class DeleteCallLogCallback implements Futures.BackgroundWorker<CallDetailsEntry, Void> {
        /**
         * The weak reference lets the activity be collected while the task is pending; if it is
         * gone when doInBackground runs, nothing is deleted.
         */
        public final WeakReference<Context> contextRef;

        public DeleteCallLogCallback(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        /**
         * Deletes the call log row whose _id is the entry's callLogId. For example, id 42 gives an
         * IN selection over the single value "42". Then, only when the store is an
         * EnrichedCallManagerStub, it removes the enriched data stored under the same date. It
         * returns null because the result type is Void.
         */
        @Override
        @SuppressLint({"MissingPermission"})
        public Void doInBackground(CallDetailsEntry callDetailsEntry) {
            Context context = this.contextRef.get();
            if (context != null) {
                CallLogQuery.Builder builder = CallLogQuery.builder();
                builder.where(CallLogQuery.column("_id").in(Arrays.asList(String.valueOf(callDetailsEntry.callLogId))));
                CallLogQuery build = builder.build();
                context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, build.selection, build.args);
                Store store2 = StoreProvider.getInstance(context).getStore();
                if (store2 instanceof EnrichedCallManagerStub) {
                    ((EnrichedCallManagerStub) store2).deleteCallLogByDate(callDetailsEntry.getDate());
                }
            }
            return null;
        }
    }
}
