/*
 * Shows the call log on the car screen as a RecyclerView list and places a call when a row's
 * action button is tapped. A CursorGrouper built around this adapter receives each cursor through
 * bindCursor and reports group positions back through the listener callbacks, which fill
 * groupPositions keyed by row id. onBindViewHolder reads the row's columns into a LogEntry and
 * resolves a contact through the data source and the yellow-page cache. It then fills in the name,
 * number, text colour, group header and photo. Any change in the yellow-page cache rebinds every
 * row.
 */
package app.dialer.t9search;

import app.dialer.core.avatar.AvatarTypeResolver;
import app.dialer.core.calllog.LogEntry;
import app.core.dialer.common.Preconditions;
import app.dialer.core.contact.ContactComponent;
import app.dialer.core.contact.ContactInfo;
import app.dialer.core.contact.ContactInfoReader;
import app.core.dialer.photo.ScrollingPhotoLoader;
import app.dialer.core.custom.bindings.Bindings;
import app.dialer.core.data.adapter.CursorGrouper;
import app.voicemail.markread.CursorRecyclerAdapter;
import calllog.sim.SimAccountCache;
import yellowpage.info.cache.YellowpageInfoCache;
import app.dialer.core.data.lookup.CallLogDataSource;
import app.core.dialer.util.IntentLauncher;
import app.dialer.core.number.NumberUtils;
import app.core.dialer.photo.ContactPhotoLoader;
import app.core.dialer.calllog.CallLogUriHelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.QuickContactBadge;
import com.android.dialer.oneplus.car.OPCarDialtactsActivity;
import com.ixlalor.dialer.R;

import java.util.Map;

public class CarCallLogAdapter extends CursorRecyclerAdapter implements CursorGrouper.CursorListener {
    /**
     * Must be an OPCarDialtactsActivity.CallLogListener for a tap to work, because the click
     * handler casts it to that type to reach the activity that places the call. While it is null,
     * taps are ignored.
     */
    public CallLogActionListener callLogActionListener;
    public Context context;
    public CursorGrouper cursorWrapper;
    public CallLogDataSource dataSource;
    public SimAccountCache accountCache;
    public final ContactPhotoLoader photoLoader;
    public YellowpageInfoCache nameResolver;
    /**
     * Maps a row id to its group index. It is filled and cleared by the putGroupPosition and
     * clearGroupPositions callbacks and read through getGroupPosition.
     */
    public final Map<Long, Integer> groupPositions = new ArrayMap<>();
    /**
     * Every view holder shares this value, so the one-second tap guard applies to the whole list,
     * not to each row.
     */
    public long lastClickTime = 0;
    public final YellowpageInfoCache.CacheListener dataObserver = new YellowpageInfoCache.CacheListener() {
        @Override
        public void onCacheChanged() {
            // Rebinds all rows so that each one picks up whatever applyRecognition now returns.
            CarCallLogAdapter.this.notifyDataSetChanged();
        }
    };

    public interface CallLogActionListener {
    }

    public class CallLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View actionView;
        public final TextView dayGroupLabel;
        public final View dayGroupHeader;
        /**
         * Set on every bind to the row's number and account, and onClick dials with these. A
         * holder that was never bound has a null number and ignores taps.
         */
        public CharSequence number;
        public PhoneAccountHandle phoneAccountHandle;
        public TextView locationView;
        public TextView nameView;
        public QuickContactBadge photoView;

        public CallLogViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.locationView = (TextView) itemView.findViewById(R.id.call_location_and_date);
            this.photoView = (QuickContactBadge) itemView.findViewById(R.id.quick_contact_photo);
            this.dayGroupLabel = (TextView) itemView.findViewById(R.id.call_log_day_group_label);
            this.dayGroupHeader = itemView.findViewById(R.id.call_log_day_group_header);
            itemView.findViewById(R.id.call_log_divider);
            this.actionView = itemView.findViewById(R.id.calllog_action);
            this.actionView.setOnClickListener(this);
            this.photoView.setOverlay(null);
        }

        @Override
        public void onClick(View v) {
            // Only a tap on the action view of a bound row, with a listener set, goes on to place
            // a call.
            if (R.id.calllog_action != v.getId() || this.number == null || CarCallLogAdapter.this.callLogActionListener == null) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            // Ignore repeated taps within one second.
            if (currentTime - CarCallLogAdapter.this.lastClickTime > 1000) {
                // The time is recorded only when a call is placed, so the guard counts from the
                // last accepted tap. Taps at 10000, 10800 and 11100 ms place calls on the first
                // and third.
                CarCallLogAdapter.this.lastClickTime = currentTime;
                OPCarDialtactsActivity.callNumber(
                        ((OPCarDialtactsActivity.CallLogListener) CarCallLogAdapter.this.callLogActionListener).activity,
                        v.getContext(), this.number.toString(), this.phoneAccountHandle);
            }
        }
    }

    public void setExpanded(boolean isExpanded) {
    }

    public void onResumeUpdate() {
    }

    public CarCallLogAdapter(Context context, CallLogDataSource dataSource, SimAccountCache simAccountCache) {
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri tag = (Uri) view.getTag();
                IntentLauncher.open(CarCallLogAdapter.this.context, tag);
            }
        };
        this.context = context;
        this.dataSource = dataSource;
        this.accountCache = simAccountCache;
        // The grouper gets this adapter as its listener, so its group callbacks write into
        // groupPositions.
        this.cursorWrapper = new CursorGrouper(this);
        // Taken from the component bound to the context; the cast requires that binding to be a
        // ContactComponent.
        this.photoLoader = ((ContactComponent) Bindings.get(this.context)).getPhotoLoader();
        // Passing dataObserver links cache changes to notifyDataSetChanged.
        this.nameResolver = new YellowpageInfoCache(context, this.dataObserver);
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.op_car_call_log_list_item, viewGroup, false);
        return new CallLogViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Cursor cursor = (Cursor) getItem(position);
        // When there is no row for this position, the holder keeps whatever it showed last.
        if (cursor == null) {
            return;
        }
        CallLogViewHolder views = (CallLogViewHolder) holder;
        int count = getMappedPosition(position);
        // Column 0 is the row id, used later to look up this row's group for the header.
        long currentRowId = cursor.getLong(0);
        Preconditions.check();
        String number = cursor.getString(1);
        String subject = cursor.getString(24);
        String location = cursor.getString(25);
        int type = cursor.getInt(17);
        ContactInfo contactInfo = ContactInfoReader.read(cursor);
        int sourceType = cursor.getInt(26);
        // A null subject becomes an empty string before it goes into the LogEntry.
        if (subject == null) {
            subject = "";
        }
        final LogEntry row = new LogEntry(number, type, subject);
        row.location = location;
        row.name = cursor.getString(5);
        row.date = cursor.getLong(2);
        row.duration = cursor.getLong(3);
        // Merges the features column over the count rows that start here, then moves back to this
        // row. For example, count 3 with values 1, 0 and 2 gives features 3. Each of those rows
        // must exist, because every read happens before the move.
        int after = cursor.getPosition();
        int features = 0;
        for (int i2 = 0; i2 < count; i2++) {
            features |= cursor.getInt(20);
            cursor.moveToNext();
        }
        cursor.moveToPosition(after);
        row.features = features;
        row.subtitle = cursor.getString(7);
        row.extras = cursor.getString(22);
        row.sourceType = sourceType;
        // Collects the call type of each row in the same span, in order. callTypes[0] is this
        // row's type and is read further down, so count must be at least 1.
        int after2 = cursor.getPosition();
        int[] callRow = new int[count];
        for (int i3 = 0; i3 < count; i3++) {
            callRow[i3] = cursor.getInt(4);
            cursor.moveToNext();
        }
        cursor.moveToPosition(after2);
        row.callTypes = callRow;
        row.photoUri = cursor.getString(27);
        row.transcript = "";
        row.transcriptionUri = null;
        row.accountComponent = cursor.getString(18);
        row.accountId = cursor.getString(19);
        // This account id marks the row as an emergency call, which gives it the emergency icon
        // and skips yellow-page recognition.
        if ("oneplus_emergency".equals(row.accountId)) {
            row.isEmergency = true;
        }
        row.contactInfo = contactInfo;
        if (!cursor.isNull(21)) {
            Long.valueOf(cursor.getLong(21));
        }
        // Steps to the previous row only to learn its group, and restores the cursor in both
        // branches so the reads that follow come from this row. The first row gets -1.
        after = cursor.getPosition();
        cursor.moveToPrevious();
        if (cursor.isBeforeFirst()) {
            row.groupPosition = -1;
            cursor.moveToPosition(after);
        } else {
            row.groupPosition = getGroupPosition(cursor.getLong(0));
            cursor.moveToPosition(after);
        }
        int callType = row.callTypes[0];
        // Only for voicemail and missed calls, read state follows column 16 being 1.
        if (callType == CallLog.Calls.VOICEMAIL_TYPE || callType == CallLog.Calls.MISSED_TYPE) {
            row.isRead = true;
            if (cursor.getInt(16) != 1) {
                row.isRead = false;
            }
        }
        row.dataUri = cursor.getString(6);
        // The handle built from columns 18 and 19 decides whether the number is that account's
        // voicemail number. It is also kept for dialing.
        PhoneAccountHandle accountHandle = CallLogUriHelper.getPhoneAccountHandle(row.accountComponent, row.accountId);
        boolean isVoicemailNumber = this.accountCache.matchesNumber(accountHandle, row.number);
        // info stays EMPTY when no lookup is required or the number is a voicemail number, so
        // those rows show the raw number.
        ContactInfo info = ContactInfo.EMPTY;
        if (NumberUtils.isLookupRequired(row.number, row.type) && !isVoicemailNumber) {
            info = this.dataSource.resolveContact("" + row.number, row.name, row.contactInfo, position < 0);
        }
        // Emergency rows keep the data source result without yellow-page recognition.
        if (NumberUtils.isLookupRequired(row.number, row.type) && !isVoicemailNumber && !row.isEmergency) {
            info = this.nameResolver.applyRecognition(info, row);
        }
        // With no name, the number is the title and column 7 is the second line. With a name, the
        // number moves to the second line.
        if (TextUtils.isEmpty(info.name)) {
            views.nameView.setText(row.number);
            views.locationView.setText(row.subtitle);
        } else {
            views.nameView.setText(info.name);
            views.locationView.setText(row.number);
        }
        int[] callTypes = row.callTypes;
        // Missed and rejected calls get the missed-call colour. Every other type is set back to
        // the default so a reused holder does not keep the red.
        if (CallLog.Calls.MISSED_TYPE == callTypes[0] || CallLog.Calls.REJECTED_TYPE == callTypes[0]) {
            views.nameView.setTextColor(this.context.getColor(R.color.oneplus_missed_call_color));
        } else {
            views.nameView.setTextColor(this.context.getColor(R.color.op_control_text_color_primary_default));
        }
        // A header appears when this row's group differs from the previous row's. For example, a
        // previous group of 0 and a current group of 1 shows the "yesterday" label; 0 shows
        // "today" and any other value shows the general label. A first row with no recorded group
        // gets -1 on both sides and shows no header.
        int headerGroup = getGroupPosition(currentRowId);
        if (headerGroup != row.groupPosition) {
            views.dayGroupHeader.setVisibility(View.VISIBLE);
            views.dayGroupLabel.setText(headerGroup == 0 ? this.context.getResources().getString(R.string.call_log_header_today) : headerGroup == 1 ? this.context.getResources().getString(R.string.call_log_header_yesterday) : this.context.getResources().getString(R.string.call_log_header_other));
        } else {
            views.dayGroupHeader.setVisibility(View.GONE);
        }
        views.number = row.number;
        views.phoneAccountHandle = accountHandle;
        // Emergency and voicemail rows drop any pending photo load and show a fixed icon with no
        // contact link.
        if (row.isEmergency) {
            ContactPhotoLoader.getInstance(context).removePhoto(views.photoView);
            views.photoView.setImageResource(R.drawable.oneplus_emergency_for_calllog);
            views.photoView.assignContactUri(null);
        } else if (this.accountCache.matchesNumber(accountHandle, views.number)) {
            ContactPhotoLoader.getInstance(context).removePhoto(views.photoView);
            views.photoView.setImageResource(R.drawable.oneplus_voicemail_for_calllog);
            views.photoView.assignContactUri(null);
        } else {
            String key = info.name;
            String namePrimary = String.valueOf(info.lookupKey);
            boolean isVoicemail = this.accountCache.matchesNumber(accountHandle, row.number);
            // Prefetching casts the loader to ScrollingPhotoLoader, so any other loader type fails
            // here.
            if (this.photoLoader != null) {
                ((ScrollingPhotoLoader) this.photoLoader).prefetch(info.contactKey);
            }
            int avatarRequest = AvatarTypeResolver.getAvatarType(isVoicemail, false, false, row.type, false);
            ContactPhotoLoader.ContactPhotoRequest request = new ContactPhotoLoader.ContactPhotoRequest(key, namePrimary, avatarRequest, true);
            request.formattedNumber = info.formattedNumber;
            // The photo URI is used only when the photo id is 0 and a URI exists. Otherwise the
            // photo loads by id, including id 0.
            if (info.photoId != 0 || info.photoUri == null) {
                ContactPhotoLoader.getInstance(context).loadPhoto(views.photoView, info.photoId, false, true, request);
            } else {
                ContactPhotoLoader.getInstance(context).loadPhoto(views.photoView, info.photoUri, -1, false, true, request);
            }
            views.photoView.setClickable(false);
        }
    }

    @Override
    public void clearGroupPositions() {
        this.groupPositions.clear();
    }

    @Override
    public void putGroupPosition(long groupId, int position) {
        this.groupPositions.put(groupId, position);
    }

    @Override
    public void removeGroupPosition(long groupId, int childCount) {
    }

    @Override
    public void bindCursor(Cursor c) {
        // The cursor goes to the grouper rather than being bound directly here.
        this.cursorWrapper.setCursor(c);
    }

    /**
     * Returns the recorded group for a row id, or -1 when none is recorded. That is the same value
     * the first row uses as its previous group.
     */
    public final int getGroupPosition(long currentRowId) {
        Integer position = this.groupPositions.get(currentRowId);
        if (position != null) {
            return position;
        }
        return -1;
    }

    @Override
    public void onCursorContentChanged() {
    }
}
