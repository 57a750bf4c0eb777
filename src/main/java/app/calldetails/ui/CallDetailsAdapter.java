/*
 * Feeds the call details list with one header row built from the shared CallInfo, then one row per
 * call entry, then an optional button row when showMoreButton is set. getItemCount and
 * getItemViewType define that row layout. onCreateViewHolder inflates the holder for each view
 * type, and onBindViewHolder fills it, mapping list positions back into the items list. Header
 * display choices depend on DialerDataCache flags read at bind time, while SIM icons and
 * subscriptions are loaded once in the constructor. The button row hands control back to the
 * hosting activity, which either queries a contact's numbers or reloads call history.
 */
package app.calldetails.ui;

import app.calldata.CallInfo;
import app.callback.CallbackActionHelper;
import app.core.dialer.common.Preconditions;
import app.dialer.cache.DialerDataCache;
import app.dialer.common.log.Logger;
import app.res.drawable3.util.CarrierUtils;
import app.format.NameFormatter;
import app.telecom.duo.ServiceLocator;
import app.phonenumber.util.NumberNormalizer;
import app.core.dialer.photo.ContactPhotoLoader;
import app.call.compose.CapabilityManager;
import app.core.dialer.phone.PhoneNumberUtil;
import app.text.NumberTextUtils;
import app.yellowpage.LookupUriBuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.QuickContactBadge;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dialer.calldetails.CallDetailsActivity;
import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import java.util.List;

public final class CallDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Assigned from outside. The more button acts only when this is non-null, and it must be a
     * CallDetailsActivityHolder, because the click handler casts it to reach the activity.
     */
    public CallbackListener callbackListener;
    public final CallInfo callInfo;
    public final ContactViewHolder.ContactClickListener contactClickListener;
    /**
     * Multi-SIM state, captured once at construction; when it is false, entry rows get no SIM
     * icon.
     */
    public boolean hasSimCards;
    /**
     * Call entries; the first one also feeds the header. A null or empty list makes the adapter
     * show no rows at all, not even the header.
     */
    public List<QueryOptions.CallDetailsEntry> items;
    public final NameFormatter nameFormatter;
    /**
     * Taken from the header holder when it is created in UST mode; outside that mode nothing
     * assigns it here.
     */
    public CapabilityManager.CapabilityListener rcsCallback;
    /**
     * Adds a trailing button row. getItemCount, getItemViewType and onBindViewHolder all read it,
     * so row count and row types follow its current value.
     */
    public boolean showMoreButton;
    /**
     * Active subscriptions captured at construction and matched against each entry's phone account
     * to pick a SIM icon.
     */
    public List<SubscriptionInfo> subscriptions;
    public Drawable sim1Icon;
    public Drawable sim2Icon;

    /**
     * Declares no methods; the more button only works when the instance is a
     * CallDetailsActivityHolder.
     */
    public interface CallbackListener {
    }

    /**
     * Trailing button row. A click either queries all phone numbers of the known contact or,
     * failing that, loads history for the single call number.
     */
    public class MoreButtonViewHolder extends RecyclerView.ViewHolder {
        public Button moreButton;

        public MoreButtonViewHolder(View view) {
            super(view);
            this.moreButton = (Button) view.findViewById(com.karumi.dexter.R.id.text);
            this.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CallDetailsAdapter.this.callbackListener != null) {
                        String[] numbers = {CallDetailsAdapter.this.callInfo.number};
                        CallDetailsActivityHolder holder = (CallDetailsActivityHolder) CallDetailsAdapter.this.callbackListener;
                        CallDetailsActivity activity = holder.activity;
                        // Only a known contact with a lookup URI takes the query path; every other
                        // case falls through to the single-number history load.
                        if (activity.hasContact) {
                            Uri lookupUri = activity.contactLookupUri;
                            if (lookupUri != null) {
                                // Look up the contact's phone numbers by lookup key
                                String[] selectionArgs = {lookupUri.getPathSegments().get(2), "vnd.android.cursor.item/phone_v2"};
                                // Token 1003 tags this query for the activity's query handler, and
                                // the return keeps the single-number history load from also
                                // running.
                                holder.activity.queryHandler.startQuery(1003, null, ContactsContract.Data.CONTENT_URI, null, "lookup = ? and mimetype = ?", selectionArgs, null);
                                return;
                            }
                        }
                        holder.activity.loadCallHistory(numbers);
                    }
                }
            });
        }
    }

    /**
     * Requires a non-null CallInfo. The listener and callback parameters are not stored, and the
     * subscriptions, SIM mode and icons are read only here, so later changes to them are not
     * picked up by this adapter.
     */
    public CallDetailsAdapter(Context context, CallInfo callInfo, List<QueryOptions.CallDetailsEntry> items, ContactViewHolder.ContactClickListener contactClickListener, CallDetailsListener detailsListener, CallDetailsCallback detailsCallback, boolean showMoreButton) {
        Preconditions.checkNotNull(callInfo);
        this.callInfo = callInfo;
        this.items = items;
        this.contactClickListener = contactClickListener;
        this.nameFormatter = new NameFormatter(context.getResources(), ServiceLocator.getInstance(context).getComponent());
        this.showMoreButton = showMoreButton;
        this.subscriptions = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        this.hasSimCards = CarrierUtils.isMultiSimEnabled();
        this.sim1Icon = context.getResources().getDrawable(R.drawable.oneplus_calllog_sim1);
        this.sim2Icon = context.getResources().getDrawable(R.drawable.oneplus_calllog_sim2);
    }

    @Override
    public int getItemCount() {
        // Example: three entries give four rows (header plus entries), or five with the more
        // button; a null or empty list gives zero.
        List<QueryOptions.CallDetailsEntry> list = this.items;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return this.showMoreButton ? this.items.size() + 2 : this.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header, 3 the button row and 2 every entry row; with three entries and the
        // button, position 0 maps to 1, positions 1 to 3 to 2, and position 4 to 3.
        if (position == 0) {
            return 1;
        }
        return (!this.showMoreButton || position != getItemCount() - 1) ? 2 : 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // Header row: contact info and callback action
            ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            CallInfo info = this.callInfo;
            // Guards the items.get(0) below; getItemCount already yields no rows for an empty
            // list, so this only fails if the list empties between count and bind.
            Preconditions.checkState(!this.items.isEmpty());
            QueryOptions.CallDetailsEntry firstEntry = this.items.get(0);
            // The callback action comes from the call number together with the first entry's call
            // features and video flag.
            int callbackAction = CallbackActionHelper.getCallbackAction(this.callInfo.number, firstEntry.callFeatures, firstEntry.isVideoCall());
            // At position 0 this is the same first entry; it supplies the description fallback and
            // the entry bound at the end.
            QueryOptions.CallDetailsEntry entry = this.items.get(position);
            contactViewHolder.callInfo = info;
            boolean isEmergency = info.isEmergency;
            boolean isVoicemail = info.isVoicemail;
            String contactUri = info.contactUri;
            // Parsed before the emptiness check below, so the OPYuloreUtil checks only see it when
            // the contact URI is non-empty.
            Uri uri = Uri.parse(contactUri);
            // Emergency and voicemail calls get fixed drawables; other calls go through the photo
            // loader, with an empty photo URI passed as null.
            if (isEmergency) {
                contactViewHolder.showDefaultPhoto(R.drawable.oneplus_emergency_for_calllog);
            } else if (isVoicemail) {
                contactViewHolder.showDefaultPhoto(R.drawable.oneplus_voicemail_for_calllog);
            } else {
                ContactPhotoLoader.getInstance(contactViewHolder.context)
                        .loadPhoto(contactViewHolder.contactPhoto, 0, info.photoId,
                        info.photoUri.isEmpty() ? null : Uri.parse(info.photoUri), info.displayName, null, info.photoKind);
            }
            contactViewHolder.nameView.setText(info.displayName);
            // A Yulore URI becomes the photo's tag directly. An "encoded" URI, when the support
            // flag is on, is used as is only when there is no display name; otherwise a URI built
            // from name and number replaces it. Both routes use the holder's photo click listener.
            if (!contactUri.isEmpty()) {
                if (OPYuloreUtil.isYuloreUri(uri)) {
                    contactViewHolder.contactPhoto.setTag(uri);
                    contactViewHolder.contactPhoto.setOnClickListener(contactViewHolder.photoClickListener);
                } else if (OPYuloreUtil.isSupportFlag() && uri != null && "encoded".equals(uri.getLastPathSegment())) {
                    if (TextUtils.isEmpty(info.displayName)) {
                        contactViewHolder.contactPhoto.setTag(uri);
                        contactViewHolder.contactPhoto.setOnClickListener(contactViewHolder.photoClickListener);
                    } else {
                        contactViewHolder.contactPhoto.setTag(LookupUriBuilder.build(info.displayName, info.number));
                        contactViewHolder.contactPhoto.setOnClickListener(contactViewHolder.photoClickListener);
                    }
                }
            } else {
                // Without a contact URI, the badge is made its own click listener.
                QuickContactBadge badge = contactViewHolder.contactPhoto;
                badge.setOnClickListener(badge);
            }
            // For ordinary calls the number line takes, in order, the display number (combined
            // with its label when there is one), the location if location display is on, then the
            // entry description; otherwise it is hidden and cleared.
            if (!isEmergency && !isVoicemail) {
                if (!TextUtils.isEmpty(info.displayNumber)) {
                    contactViewHolder.numberView.setVisibility(View.VISIBLE);
                    String numberText = TextUtils.isEmpty(info.numberLabel) ? info.displayNumber
                            : contactViewHolder.context.getString(R.string.call_subject_type_and_number, info.numberLabel, NumberTextUtils.format(info.displayNumber));
                    contactViewHolder.numberView.setText(numberText);
                } else if (DialerDataCache.showLocation && !TextUtils.isEmpty(info.location)) {
                    contactViewHolder.numberView.setVisibility(View.VISIBLE);
                    contactViewHolder.numberView.setText(info.location);
                } else if (!TextUtils.isEmpty(entry.description)) {
                    contactViewHolder.numberView.setVisibility(View.VISIBLE);
                    contactViewHolder.numberView.setText(entry.description);
                } else {
                    contactViewHolder.numberView.setVisibility(View.GONE);
                    contactViewHolder.numberView.setText(null);
                }
            } else {
                // Emergency and voicemail calls always show the raw number.
                contactViewHolder.numberView.setVisibility(View.VISIBLE);
                contactViewHolder.numberView.setText(info.number);
            }
            // The separate location line appears only when location display is on, a display
            // number exists, the location is non-empty and the call is neither voicemail nor
            // emergency; every other case hides it.
            if (DialerDataCache.showLocation && !TextUtils.isEmpty(info.displayNumber)) {
                String location = info.location;
                if (!isVoicemail && !isEmergency && !TextUtils.isEmpty(location)) {
                    contactViewHolder.locationView.setText(location);
                    contactViewHolder.locationView.setVisibility(View.VISIBLE);
                } else {
                    contactViewHolder.locationView.setVisibility(View.GONE);
                }
            } else {
                contactViewHolder.locationView.setVisibility(View.GONE);
            }
            // Overrides the number line's text, preferring the display number over the raw number
            // and formatting it for the current country with a leading space. Only the text
            // changes, so a line hidden above stays hidden.
            if (DialerDataCache.showFormattedNumber) {
                String number;
                if (TextUtils.isEmpty(info.displayNumber)) {
                    number = info.number;
                } else {
                    number = info.displayNumber;
                }
                if (!TextUtils.isEmpty(number)) {
                    String formatted = " " + PhoneNumberUtils.formatNumber(number, null, PhoneNumberUtil.getCurrentCountryIso(contactViewHolder.context));
                    // Only show the number when it differs from the displayed name
                    if (!NumberNormalizer.normalize(contactViewHolder.context, number).equals(NumberNormalizer.normalize(contactViewHolder.context, info.displayName))) {
                        contactViewHolder.numberView.setText(formatted);
                    }
                }
            }
            // Stored even outside UST mode; the button views below are only changed when UST mode
            // is on.
            contactViewHolder.callbackAction = callbackAction;
            if (DialerDataCache.isUstMode) {
                // Action 0 means no callback, so divider and button are hidden and the container
                // gets the right3 minimum width. Actions 1 to 3 show both with the right1 width,
                // and any other value throws.
                if (callbackAction == 0) {
                    contactViewHolder.callbackDivider.setVisibility(View.GONE);
                    View actionContainer = contactViewHolder.actionContainer;
                    actionContainer.setMinimumWidth(actionContainer.getResources().getDimensionPixelSize(R.dimen.op_control_margin_screen_right3));
                    contactViewHolder.callbackButton.setVisibility(View.GONE);
                } else if (callbackAction == 1 || callbackAction == 2) {
                    contactViewHolder.callbackDivider.setVisibility(View.VISIBLE);
                    View actionContainer = contactViewHolder.actionContainer;
                    actionContainer.setMinimumWidth(actionContainer.getResources()
                            .getDimensionPixelSize(R.dimen.op_control_margin_screen_right1));
                    contactViewHolder.callbackButton.setVisibility(View.VISIBLE);
                    Logger.d("rcs", "callbackAction is video");
                    // With RCS installed, capabilities for the display number are refreshed and
                    // requested before the icon is chosen; without RCS the stock videocam icon is
                    // used.
                    if (CapabilityManager.isRcsInstalled(contactViewHolder.callbackButton.getContext())) {
                        CapabilityManager.InstanceHolder.instance.refreshCapabilities(contactViewHolder.callInfo.displayNumber);
                        CapabilityManager.InstanceHolder.instance.requestCapabilities(contactViewHolder.callInfo.displayNumber, false);
                        if (PhoneNumberUtil.isValdeNixEnabled(contactViewHolder.callbackButton.getContext())) {
                            contactViewHolder.callbackButton.setImageResource(R.drawable.oneplus_video_callback);
                        } else {
                            contactViewHolder.callbackButton.setImageResource(R.drawable.oneplus_video_callback);
                        }
                    } else {
                        contactViewHolder.callbackButton.setImageResource(R.drawable.quantum_ic_videocam_vd_theme_24);
                    }
                } else if (callbackAction == 3) {
                    contactViewHolder.callbackDivider.setVisibility(View.VISIBLE);
                    View actionContainer = contactViewHolder.actionContainer;
                    actionContainer.setMinimumWidth(actionContainer.getResources()
                            .getDimensionPixelSize(R.dimen.op_control_margin_screen_right1));
                    contactViewHolder.callbackButton.setVisibility(View.VISIBLE);
                    Logger.d("rcs", "callbackAction is voice");
                    // Same capability refresh as the video case; here the Valde Nix setting picks
                    // the Wi-Fi voice selector over the plain callback drawable.
                    if (CapabilityManager.isRcsInstalled(contactViewHolder.callbackButton.getContext())) {
                        CapabilityManager.InstanceHolder.instance.refreshCapabilities(contactViewHolder.callInfo.displayNumber);
                        CapabilityManager.InstanceHolder.instance.requestCapabilities(contactViewHolder.callInfo.displayNumber, false);
                        if (PhoneNumberUtil.isValdeNixEnabled(contactViewHolder.callbackButton.getContext())) {
                            contactViewHolder.callbackButton.setImageResource(R.drawable.rcs_voice_calls_wifi_selector);
                        } else {
                            contactViewHolder.callbackButton.setImageResource(R.drawable.oneplus_callback_btn);
                        }
                    } else {
                        contactViewHolder.callbackButton.setImageResource(R.drawable.quantum_ic_call_vd_theme_24);
                    }
                } else {
                    throw new IllegalStateException("Invalid action: " + callbackAction);
                }
            }
            // Binds the first entry to the header holder.
            contactViewHolder.setEntry(this.items.get(position));
        } else if (!this.showMoreButton || position != getItemCount() - 1) {
            CallDetailsEntryViewHolder entryViewHolder = (CallDetailsEntryViewHolder) holder;
            QueryOptions.CallDetailsEntry callDetailsEntry = this.items.get(position - 1);
            // The holder only gets the CallInfo when the hasEc flag is on and the entry has
            // attachments; otherwise its callInfo is not set here.
            if (DialerDataCache.hasEc && !callDetailsEntry.attachments.isEmpty()) {
                entryViewHolder.callInfo = this.callInfo;
            }
            String number = this.callInfo.number;
            if (!callDetailsEntry.attachments.isEmpty()) {
                getItemCount();
            }
            String accountComponentName = callDetailsEntry.accountComponentName;
            String accountId = callDetailsEntry.accountId;
            Drawable drawable = null;
            // SIM icon only in multi-SIM mode. The entry's account component and id are matched
            // against the active subscriptions; -1 (no match) leaves no icon, slot 0 gets sim1Icon
            // and any other slot sim2Icon, so slot 1 gives sim2Icon.
            if (this.hasSimCards) {
                int slotIndex = PhoneNumberUtil.findSubscriptionIndex(accountComponentName, accountId, this.subscriptions);
                if (-1 != slotIndex) {
                    drawable = slotIndex == 0 ? this.sim1Icon : this.sim2Icon;
                }
            }
            // The number passed is always the call's number, not a per-entry one.
            entryViewHolder.bind(number, callDetailsEntry, drawable);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Header holders expose an RCS capability listener, which the adapter keeps only in UST
        // mode.
        if (viewType == 1) {
            ContactViewHolder contactViewHolder = new ContactViewHolder(from.inflate(R.layout.contact_container, viewGroup, false), this.contactClickListener);
            if (DialerDataCache.isUstMode) {
                this.rcsCallback = contactViewHolder.rcsCallback;
            }
            return contactViewHolder;
        } else if (viewType == 2) {
            return new CallDetailsEntryViewHolder(from.inflate(R.layout.call_details_entry, viewGroup, false));
        } else {
            // Unknown types throw. Type 3 without the more button returns null, but
            // getItemViewType only returns 3 when showMoreButton is set.
            if (viewType != 3) {
                throw new IllegalStateException("No ViewHolder available for viewType: " + viewType);
            } else if (!this.showMoreButton) {
                return null;
            } else {
                // Inflated with a null parent, so the layout root's layout_ attributes are not
                // applied.
                View inflate = from.inflate(R.layout.oneplus_call_detail_more_button_view, (ViewGroup) null);
                return new MoreButtonViewHolder(inflate);
            }
        }
    }
}
