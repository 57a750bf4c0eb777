/*
 * Binds call-log cursor rows to history items for one contact. Each row shows the number or an
 * unknown label, call type icons with feature badges, the date, the duration, a SIM badge and
 * transcript buttons. The constructor starts a background thread that fills simSlotBySubId and
 * then posts notifyDataSetChanged through the handler. bindView asks the store for a past
 * enriched-call event that matches the number and date. When one is found and enriched calling is
 * available, the row's button gets a CallDetailClickListener. A click on it goes through
 * openEnrichedCallDetail to the launcher, which parcels the entry and contact into an intent.
 */
package app.dialer.calllog;

import compat.telephony.SubscriptionCompat;
import app.dialer.cache.DialerDataCache;
import app.calllog.tips.CallLogFormatter;
import app.calllog.tips.CallUtils;
import app.calllog.tips.RelativeTimeFormatter;
import app.rcs.enrichedcall.EnrichedCallManagerStub;
import app.store.Store;
import app.store.StoreProvider;
import app.store.event.CallEvent;
import app.core.dialer.phone.PhoneNumberUtil;
import app.res.drawable3.util.CarrierUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcel;
import android.provider.CallLog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dialer.calllogutils.CallTypeIconsView;
import com.android.dialer.oneplus.activity.RTTRecordActivity;
import com.android.rcsuce.EnrichedCallDetailActivity.CallDetailsEntry;
import com.android.rcsuce.EnrichedCallDetailActivity.ContactInfo;
import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CallLogAdapter extends CursorAdapter {
    public final Context context;
    /**
     * This contact is handed to the launcher, which writes it to a Parcel. While it is null,
     * bindView keeps the enriched-call button hidden.
     */
    public ContactInfo contactInfo;
    /**
     * bindView shows this badge for slot index 0 and sim2Icon for any other index.
     */
    public Drawable sim1Icon;
    public Drawable sim2Icon;
    public TelephonyManager telephonyManager;
    public Handler handler;
    /**
     * The default launcher flattens the entry and contact into byte arrays with Parcel and sends
     * them as extras to an explicit component. The extras are raw bytes, not Parcelables, so a
     * reader must unmarshall them and rebuild each object from the same writeToParcel layout.
     */
    public EnrichedCallLauncher launcher = new EnrichedCallLauncher() {
        public void launch(String number, CallDetailsEntry entry, ContactInfo contact) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.ixlalor.dialer",
                    "com.android.rcsuce.EnrichedCallDetailActivity"));
            Parcel entryParcel = Parcel.obtain();
            entry.writeToParcel(entryParcel, 0);
            entryParcel.setDataPosition(0);
            intent.putExtra("ENRICHED_CALL_NUMBER", number);
            intent.putExtra("ENRICHED_CALL_DETAILS_ENTRY", entryParcel.marshall());
            // marshall returns its own byte array, so the parcel can be recycled as soon as the
            // extra is added.
            entryParcel.recycle();
            Parcel contactParcel = Parcel.obtain();
            contact.writeToParcel(contactParcel, 0);
            contactParcel.setDataPosition(0);
            intent.putExtra("ENRICHED_CALL_DETAILS_CONTACT", contactParcel.marshall());
            contactParcel.recycle();
            CallLogAdapter.this.context.startActivity(intent);
        }
    };
    /**
     * The constructor replaces this list with the active subscription list. bindView passes it to
     * findSubscriptionIndex to turn a row's subscription into a slot index.
     */
    public List<SubscriptionInfo> subscriptions = new ArrayList();
    /**
     * Keys are a slot's first subscription id as a string, and values are the slot index. The map
     * is written from the background refresh thread, and a ConcurrentHashMap lets other threads
     * read it while it fills.
     */
    public ConcurrentHashMap<String, Integer> simSlotBySubId = new ConcurrentHashMap<>(2);
    /**
     * Runs off the calling thread. It builds the slot map first, then posts notifyDataSetChanged
     * through handler so the list refresh runs on the handler's looper thread.
     */
    public Runnable refreshTask = new Runnable() {
        public void run() {
            CallLogAdapter.this.buildSimSlotMap();
            CallLogAdapter.this.handler.post(new Runnable() {
                public void run() {
                    CallLogAdapter.this.notifyDataSetChanged();
                }
            });
        }
    };
    /**
     * Formats each row's date. The same text goes into the date view and into the type icon's tag.
     */
    public RelativeTimeFormatter iconHelper;
    /**
     * Read once at construction. While it is false, no row shows a SIM badge.
     */
    public boolean multiSimEnabled;

    /**
     * Holds the view references for one row. newView creates it and stores it as the row's tag,
     * and bindView reads it back instead of searching for views again.
     */
    public class ViewHolder {
        public TextView callTypeText;
        public CallTypeIconsView callTypeIcon;
        public TextView dateText;
        public TextView durationText;
        public ImageView simIcon;
        public View transcriptButton;
        public View ecTranscriptButton;
        public View transcriptContainer;

        public ViewHolder() {
        }
    }

    /**
     * openEnrichedCallDetail always goes through the launcher field, so replacing that field
     * changes how the detail screen is opened.
     */
    public interface EnrichedCallLauncher {
        void launch(String number, CallDetailsEntry entry, ContactInfo contactInfo);
    }

    /**
     * One instance is shared by every row. It reads the call date from the clicked view's tag,
     * which bindView sets to a Long only on rows that have transcripts, and opens the record
     * screen for that date.
     */
    public View.OnClickListener recordClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Long date = (Long) v.getTag();
            Intent intent = RTTRecordActivity.createIntent(CallLogAdapter.this.context, date.longValue());
            CallLogAdapter.this.context.startActivity(intent);
        }
    };

    public CallLogAdapter(Context context, Cursor c, ContactInfo contactInfo) {
        // Passing true for autoRequery makes CursorAdapter requery the cursor whenever its content
        // changes.
        super(context, c, true);
        this.context = context;
        this.sim1Icon = context.getResources().getDrawable(R.drawable.oneplus_calllog_sim1);
        this.sim2Icon = context.getResources().getDrawable(R.drawable.oneplus_calllog_sim2);
        // telephonyManager and handler must both be set before the thread starts, because
        // refreshTask uses both.
        this.telephonyManager = CarrierUtils.getTelephonyManager();
        this.handler = new Handler();
        new Thread(this.refreshTask) {
        }.start();
        this.iconHelper = new RelativeTimeFormatter(this.context, true);
        // This is a snapshot taken once. Rows bound later match against it even if the active SIMs
        // change.
        this.subscriptions = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        this.multiSimEnabled = CallUtils.isBothSlotsProvisioned();
        boolean z = DialerDataCache.isUstOrUss;
        this.contactInfo = contactInfo;
    }

    /**
     * Reads each column by name on every bind. Each view it touches is set in both branches,
     * because rows are recycled and would otherwise keep the visibility, listener or tag of a
     * previous row.
     */
    public void bindView(View view, Context context, Cursor c) {
        ViewHolder views = (ViewHolder) view.getTag();
        String number = c.getString(c.getColumnIndex("number"));
        int callType = c.getInt(c.getColumnIndex("type"));
        int features = c.getInt(c.getColumnIndex("features"));
        long date = c.getLong(c.getColumnIndex("date"));
        long duration = c.getLong(c.getColumnIndex("duration"));
        long dataUsage = c.getLong(c.getColumnIndex("data_usage"));
        String subscriptionComponentName = c.getString(c.getColumnIndex("subscription_component_name"));
        String subscriptionId = c.getString(c.getColumnIndex("subscription_id"));
        int transcriptCount = c.getInt(c.getColumnIndex("transcript_count"));
        Store pastCallGetter = StoreProvider.getInstance(context).getStore();
        // Only a store that is an EnrichedCallManagerStub can supply past-call data. Any other
        // store leaves pastCall null, which hides the enriched button below.
        CallEvent pastCall = pastCallGetter instanceof EnrichedCallManagerStub ? ((EnrichedCallManagerStub) pastCallGetter).getHistoricalData(number, date) : null;
        long rowId = c.getLong(c.getColumnIndex("_id"));
        // Without a past call the transcript id defaults to 1 and the id strings to "".
        // The past call's priority, subject, location and image, in CallDetailsEntry's order.
        Long transcriptId = Long.valueOf(pastCall == null ? 1 : pastCall.endTime);
        String transcriptKey = pastCall == null ? "" : pastCall.callerId;
        String enrichId = pastCall == null ? "" : pastCall.reason;
        String mobileEnrichId = pastCall == null ? "" : pastCall.calleeId;
        // The container hides only when there is neither a local transcript nor a past call.
        if (transcriptCount <= 0 && pastCall == null) {
            views.transcriptContainer.setVisibility(View.GONE);
        } else {
            views.transcriptContainer.setVisibility(View.VISIBLE);
        }
        if (transcriptCount > 0) {
            views.transcriptButton.setVisibility(View.VISIBLE);
            views.transcriptButton.setOnClickListener(this.recordClickListener);
            // The tag is the row's date boxed as a Long. recordClickListener unboxes it, so the
            // tag is set whenever that listener is set.
            views.transcriptButton.setTag(Long.valueOf(c.getLong(c.getColumnIndex("date"))));
        } else {
            views.transcriptButton.setVisibility(View.GONE);
            // Clearing the listener and tag stops a recycled row from opening the previous row's
            // record.
            views.transcriptButton.setOnClickListener(null);
            views.transcriptButton.setTag(null);
        }
        // The button needs a past call, the hasEc cache flag and a contact. The contact is
        // required because the launcher calls writeToParcel on it.
        if (pastCall == null || !DialerDataCache.hasEc || this.contactInfo == null) {
            views.ecTranscriptButton.setVisibility(View.GONE);
            views.ecTranscriptButton.setOnClickListener(null);
            views.ecTranscriptButton.setTag(null);
        } else {
            views.ecTranscriptButton.setVisibility(View.VISIBLE);
            // A new listener is built on each bind so it captures this row's values. enrichId and
            // mobileEnrichId fill the listener's subscriptionId and componentName slots.
            views.ecTranscriptButton.setOnClickListener(new CallDetailClickListener(this, rowId, date, callType, duration, transcriptId, transcriptKey, enrichId, mobileEnrichId, number));
        }
        int slotIdx = PhoneNumberUtil.findSubscriptionIndex(subscriptionComponentName, subscriptionId, this.subscriptions);
        // A result of -1 hides the badge, and so does a device without both slots provisioned.
        // Otherwise index 0 gets sim1Icon and any other index gets sim2Icon, so 1 shows sim2Icon.
        if (!this.multiSimEnabled || -1 == slotIdx) {
            views.simIcon.setVisibility(View.GONE);
        } else {
            views.simIcon.setVisibility(View.VISIBLE);
            views.simIcon.setImageDrawable(slotIdx == 0 ? this.sim1Icon : this.sim2Icon);
        }
        // Each feature is one bit of the features column, and a badge shows only when its whole
        // mask is set. For example, a value with only the video bit set turns on the video badge
        // and leaves HD, RTT and assisted dialing off.
        boolean isVideo = (features & CallLog.Calls.FEATURES_VIDEO) == CallLog.Calls.FEATURES_VIDEO;
        views.callTypeIcon.setTag(this.iconHelper.formatTimeText(date));
        // Clearing before add makes a recycled icon view hold only this row's call type.
        views.callTypeIcon.clear();
        views.callTypeIcon.add(callType);
        views.callTypeIcon.setShowVideo(isVideo);
        views.callTypeIcon.setShowHd((features & CallLog.Calls.FEATURES_HD_CALL) == CallLog.Calls.FEATURES_HD_CALL);
        views.callTypeIcon.setShowRtt((features & CallLog.Calls.FEATURES_RTT) == CallLog.Calls.FEATURES_RTT);
        views.callTypeIcon.setShowAssistedDialed((features & CallLog.Calls.FEATURES_ASSISTED_DIALING_USED) == CallLog.Calls.FEATURES_ASSISTED_DIALING_USED);
        views.callTypeIcon.invalidate();
        // TextUtils.isEmpty also treats a null number as empty, so a row without a number shows
        // the unknown label.
        if (TextUtils.isEmpty(number)) {
            views.callTypeText.setText(this.context.getResources().getString(R.string.unknown));
        } else {
            views.callTypeText.setText(number);
        }
        // Missed and rejected calls get the error color. All others use the primary text color.
        views.callTypeText.setTextColor(CallLog.Calls.MISSED_TYPE == callType || CallLog.Calls.REJECTED_TYPE == callType ? this.context.getColor(R.color.op_control_state_color_error_default) : this.context.getColor(R.color.oneplus_dialtacts_primary_text_color));
        views.callTypeIcon.requestLayout();
        views.dateText.setText(this.iconHelper.formatTimeText(date));
        // Voicemail rows hide the duration and skip describeCall.
        if (CallLog.Calls.VOICEMAIL_TYPE == callType) {
            views.durationText.setVisibility(View.GONE);
            return;
        }
        // Reset to visible because a recycled row may have been hidden by a voicemail bind.
        views.durationText.setVisibility(View.VISIBLE);
        // describeCall builds the text from the call type and duration, for example for a 0-second
        // outgoing call.
        views.durationText.setText(CallLogFormatter.describeCall(context, callType, duration));
    }

    /**
     * Runs only when no recycled view is available. attachToRoot is false, so the list adds the
     * row itself, and the holder stored as the tag is what bindView reads.
     */
    public View newView(Context context, Cursor c, ViewGroup parent) {
        ViewHolder views = new ViewHolder();
        View view = LayoutInflater.from(this.context).inflate(R.layout.oneplus_personal_call_detail_history_item, parent, false);
        views.callTypeIcon = view.findViewById(R.id.call_type_icon);
        views.callTypeText = view.findViewById(R.id.call_type_text);
        views.callTypeText.setVisibility(View.VISIBLE);
        views.dateText = view.findViewById(R.id.date);
        views.durationText = view.findViewById(R.id.duration);
        views.simIcon = view.findViewById(R.id.sim_icon);
        views.transcriptButton = view.findViewById(R.id.transcript);
        views.ecTranscriptButton = view.findViewById(R.id.ec_transcript);
        views.transcriptContainer = view.findViewById(R.id.transcript_container);
        View infoContainer = view.findViewById(R.id.info_container);
        view.setTag(views);
        return view;
    }

    /**
     * Ids are list positions, not the cursor's _id. A row's id therefore changes when rows are
     * inserted or removed above it.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public void openEnrichedCallDetail(long rowId, long date, int callType, long duration, Long transcriptId, String transcriptKey, String subscriptionId, String subscriptionComponent, String number, View view) {
        // transcriptId is unboxed here, so it must be non-null. bindView always supplies one,
        // using 1 when there is no past call. The arguments keep their order in the
        // CallDetailsEntry constructor.
        this.launcher.launch(number, new CallDetailsEntry(rowId, date, callType, duration, transcriptId.longValue(), transcriptKey, subscriptionId, subscriptionComponent), this.contactInfo);
    }

    /**
     * Does nothing unless multi-SIM is enabled. For each slot from 0 to getPhoneCount()-1 it
     * stores the slot's first subscription id and skips slots whose id array is null or empty. For
     * example, two slots where only slot 1 has ids [3] give {"3": 1}. Entries are only added or
     * overwritten, never removed.
     */
    public final void buildSimSlotMap() {
        if (CarrierUtils.isMultiSimEnabled()) {
            int slotCount = this.telephonyManager.getPhoneCount();
            for (int slotId = 0; slotId < slotCount; slotId++) {
                int[] subIds = SubscriptionCompat.getSubIds(slotId);
                if (subIds != null && subIds.length > 0) {
                    this.simSlotBySubId.put(String.valueOf(subIds[0]), Integer.valueOf(slotId));
                }
            }
        }
    }
}
