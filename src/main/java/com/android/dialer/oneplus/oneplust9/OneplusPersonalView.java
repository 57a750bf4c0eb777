/*
 * Shows one number as a vertical card with contact photo, name, last call type, date, account icon
 * and region. bindCursor first checks the cursor row's number against the requested normalized
 * number, then picks a binding path from the type column at index 22: a bare number, a type-4 row
 * whose URI comes from OPYuloreUtil, a type-3 row, or a type-1 contact row. Photos load through
 * the ContactPhotoLoader given to setPhotoLoader, and call details come from a CallLogViewHelper
 * that initViews creates.
 */
package com.android.dialer.oneplus.oneplust9;

import app.core.dialer.util.IntentLauncher;
import app.dialer.cache.DialerDataCache;
import app.calllog.search.CallLogViewHelper;
import app.core.dialer.photo.ContactPhotoLoader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.android.dialer.calllogutils.CallTypeIconsView;
import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import app.yellowpage.LookupUriBuilder;

public class OneplusPersonalView extends LinearLayout {
    public QuickContactBadge contactPhoto;
    public TextView nameView;
    public CallTypeIconsView callTypeIcons;
    public TextView dateView;
    public ImageView accountIcon;
    public TextView locationView;
    /**
     * Created in initViews, so every constructor sets it; it fills the call type, date, account
     * icon and location views.
     */
    public CallLogViewHelper infoLoader;
    /**
     * No constructor sets this, yet bindCursor and bindContactBadge dereference it, so
     * setPhotoLoader must be called before any bind or a NullPointerException follows.
     */
    public ContactPhotoLoader photoLoader;
    /**
     * Its tag holds the URI that clickListener or the bindNumber listener opens; paths that set
     * the tag to null forward clicks to the photo badge instead.
     */
    public View pressRipple;

    public OneplusPersonalView(Context context) {
        super(context);
        initViews();
    }

    public OneplusPersonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OneplusPersonalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public OneplusPersonalView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Returns false and leaves every view untouched when the row's number, once normalized,
     * differs from number, so callers must pass number already normalized: a row holding "+1
     * 650-555-0100" becomes "+16505550100" and matches only that string.
     */
    public boolean bindCursor(Cursor cursor, String number) {
        final String callNumber = cursor.getString(3);
        final String normNumber = PhoneNumberUtils.normalizeNumber(callNumber);
        final int cursorType = cursor.getInt(22);
        // not same number
        if (!TextUtils.equals(normNumber, number)) {
            return false;
        }

        // clear all details
        clearDetails();
        // name and photo
        if (cursorType != 1 && cursorType != 3 && cursorType != 4) {
            bindNumber(callNumber);
        } else if (cursorType == 4) {
            // Type-4 rows use a different column layout: index 1 is shown as the name and starts
            // the photo request, index 2 is the tag, index 5 is a photo URL, and _id is found by
            // column name.
            final String lookupKey = cursor.getString(1);
            final String photoUrl = cursor.getString(5);
            final String tag = cursor.getString(2);
            String _id = cursor.getString(cursor.getColumnIndex("_id"));
            final Uri contactUri = OPYuloreUtil.getYuloreLookupUri(_id, callNumber, lookupKey, tag);
            nameView.setText(lookupKey);
            pressRipple.setTag(contactUri);
            contactPhoto.setOnClickListener(null);
            // A ripple click opens the URI stored in the ripple's tag through IntentLauncher,
            // because the badge itself has no listener of its own.
            pressRipple.setOnClickListener(clickListener);
            final QuickContactBadge quickContactBadge = contactPhoto;
            quickContactBadge.assignContactUri(contactUri);
            quickContactBadge.setOverlay(null);
            ContactPhotoLoader.ContactPhotoRequest photoRequest = new ContactPhotoLoader.ContactPhotoRequest(lookupKey, tag, 1, true);
            final int photoSize = getContext().getResources().getDimensionPixelOffset(R.dimen.contact_browser_list_item_photo_size);
            // When the tag is empty, loadPhoto receives a null URI together with the request.
            Uri url = TextUtils.isEmpty(tag) ? null : OPYuloreUtil.getYulorePhotoUri(photoUrl, callNumber, tag);
            photoLoader.loadPhoto(quickContactBadge, url, photoSize, false, true, photoRequest);
        } else if (cursorType == 3) {
            // Type 3 formats the number from column 3 for DialerDataCache.countryIso and shows it
            // as the name; column 6, when not null, is parsed and passed to bindContactBadge as
            // the badge's contact URI, with photo id 0.
            String normalizeNumber = cursor.getString(3);
            String nameYellowPaged = PhoneNumberUtils.formatNumber(normalizeNumber, DialerDataCache.countryIso);
            nameView.setText(nameYellowPaged);
            String pic = cursor.getString(6);
            Uri photoUrl = (pic != null) ? Uri.parse(pic) : null;
            pressRipple.setTag(null);
            contactPhoto.setOnClickListener(null);
            // QuickContactBadge is itself a click listener, so a ripple click runs the badge's own
            // click handling.
            pressRipple.setOnClickListener(contactPhoto);
            bindContactBadge(contactPhoto, 0, null, null, 1, null, photoUrl);
        } else {
            // Type 1 reads the name at 1, photo id at 2, data id at 5 (used as the photo request
            // label), lookup key at 6 and tag at 18, and builds the badge URI by appending the
            // lookup key to CONTENT_LOOKUP_URI.
            final String contactName = cursor.getString(1);
            final long photoId = cursor.getLong(2);
            final long dataId = cursor.getLong(5);
            final String tag = cursor.getString(18);
            final String lookupKey = cursor.getString(6);
            final Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
            nameView.setText(contactName);
            pressRipple.setTag(null);
            contactPhoto.setOnClickListener(null);
            pressRipple.setOnClickListener(contactPhoto);
            bindContactBadge(contactPhoto, photoId, contactName, String.valueOf(dataId), 1, tag, contactUri);
        }

        // date type and location
        infoLoader.bindCallDetails(normNumber, callTypeIcons, dateView, accountIcon);
        infoLoader.bindRegionalLocation(normNumber, locationView);
        return true;
    }

    /**
     * Every constructor calls this; it inflates the layout into this view and caches the child
     * views, so each id must exist in that layout or the later setters fail on null.
     */
    public void initViews() {
        infoLoader = new CallLogViewHelper(getContext());
        setClickable(true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.oneplus_personal_view_layout,
                this);
        contactPhoto = (QuickContactBadge) findViewById(R.id.contact_photo);
        nameView = (TextView) findViewById(R.id.contact_name);
        callTypeIcons = (CallTypeIconsView) findViewById(R.id.call_type_icon);
        dateView = (TextView) findViewById(R.id.date);
        accountIcon = (ImageView) findViewById(R.id.call_account_icon);
        locationView = (TextView) findViewById(R.id.location);
        pressRipple = findViewById(R.id.contact_press_ripple);
    }

    public void setPhotoLoader(ContactPhotoLoader loader) {
        photoLoader = loader;
    }

    /**
     * Casts the clicked view's tag to Uri, so a tag of any other type throws ClassCastException,
     * while a null tag is handed to IntentLauncher as it is.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Uri contactUri = (Uri) v.getTag();
            IntentLauncher.launch(getContext(), contactUri);
        }
    };

    /**
     * Assigns the URI first so that tapping the badge can open it, then loads by photoId, which
     * paths without a stored photo pass as 0. The name, label and prefIcon form the placeholder
     * request, and a non-empty tag replaces its lookupKey.
     */
    public final void bindContactBadge(QuickContactBadge contactPhotoView, long photoId, String contactName, String prefLabel, int prefIcon, String tag,
                                  Uri contactUri) {
        contactPhotoView.assignContactUri(contactUri);
        final QuickContactBadge quickContactBadge = contactPhotoView;
        quickContactBadge.setOverlay(null);
        ContactPhotoLoader.ContactPhotoRequest photoRequest = new ContactPhotoLoader.ContactPhotoRequest(contactName, prefLabel, prefIcon, true);
        if (!TextUtils.isEmpty(tag)) photoRequest.lookupKey = tag;
        photoLoader.loadPhoto(quickContactBadge, photoId, false, true, photoRequest);
    }

    /**
     * Binds a number with no contact row: the number itself becomes the name, the URI built from
     * it is kept in the ripple's tag, and a ripple click starts a quick-contact activity in
     * another package with that URI as data.
     */
    public void bindNumber(final String number) {
        clearDetails();
        nameView.setText(number);
        infoLoader.bindCallDetails(PhoneNumberUtils.normalizeNumber(number), callTypeIcons, dateView, accountIcon);
        infoLoader.bindRegionalLocation(number, locationView);
        final Uri lookupUri = LookupUriBuilder.build(number, number);
        pressRipple.setTag(lookupUri);
        contactPhoto.setOnClickListener(null);
        pressRipple.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when that activity cannot be found; the exception is
                // printed, and the click then does nothing.
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.ixlalor.contacts", "com.ixlalor.contacts.ted.OneplusTedQuickContactActivity");
                    intent.setData((Uri) v.getTag());
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        bindContactBadge(contactPhoto, 0, null, null, 1, null, lookupUri);
    }

    /**
     * Hides the views that call-detail binding may show and empties the date, so values from an
     * earlier row stay hidden unless the next bind shows them again.
     */
    public final void clearDetails() {
        callTypeIcons.setVisibility(View.GONE);
        accountIcon.setVisibility(View.GONE);
        locationView.setVisibility(View.GONE);
        dateView.setText("");
    }
}
