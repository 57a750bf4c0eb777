/*
 * Adapts a contacts cursor into a search result list that puts one header row ahead of the contact
 * rows. getCount, getItem, getView and getItemViewType all shift by one, so list position 0 is the
 * header and position n maps to cursor row n-1; an empty cursor shows no header at all. bindView
 * reads columns by index, which works with either projection since both share the same order,
 * formats the number for the device country, loads the contact photo and wires the entry-point
 * image. mPhotoLoader must be assigned before rows bind, while mDuoEntryCallback may stay null.
 */
package app.calllog.search;

import app.core.dialer.phone.PhoneNumberUtil;
import app.core.dialer.photo.ContactPhotoLoader;
import app.core.dialer.photo.ContactPhotoLoader.ContactPhotoRequest;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.android.dialer.calllogutils.CallTypeIconsView;
import com.ixlalor.dialer.R;

/**
 * 搜索号码adapter
 */
public class SearchCallLogAdapter extends CursorAdapter {
    // header+item
    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * Position 0 reports the header type and all others the item type, so the list recycles header
     * and item views separately.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 0;
    // 显示名称
    public static final String[] PROJECTION_DISPLAY_NAME = {
        "lookup",
        "contact_id",
        "display_name",
        "starred",
        "data1",
        "data2",
        "data3",
        "photo_id",
        "photo_uri",
        "pinned",
        "phonebook_label",
        "carrier_presence",
        "preferred_phone_account_component_name",
        "preferred_phone_account_id", "mimetype", ""};

    // 名称代替
    public static final String[] PROJECTION_DISPLAY_NAME_ALT = {
        "lookup",
        "contact_id",
        "display_name_alt",
        "starred",
        "data1",
        "data2",
        "data3",
        "photo_id",
        "photo_uri",
        "pinned",
        "phonebook_label",
        "carrier_presence",
        "preferred_phone_account_component_name",
        "preferred_phone_account_id", "mimetype", ""};

    /**
     * Read once at construction and used to format every bound number.
     */
    public String mCountryIso;
    public Context mContext;

    /**
     * Used in bindView without a null check, so it must be set before the list binds any row.
     */
    public ContactPhotoLoader mPhotoLoader;
    /**
     * May stay null; bindView then skips the badge visibility update.
     */
    public NumberTagController mDuoEntryCallback;

    /**
     * Indexes 12 and 13 are the preferred phone account columns in both projections.
     */
    public String getPreferredAccountComponentName(Cursor cursor) {
        return cursor.getString(12);
    }

    public String getPreferredAccountId(Cursor cursor) {
        return cursor.getString(13);
    }

    public SearchCallLogAdapter(Context context, Cursor cursor) {
        // autoRequery false means the cursor is not requeried automatically when its content
        // changes.
        super(context, cursor, false);
        mContext = context;
        mCountryIso = PhoneNumberUtil.getCountryIso(mContext);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CallTypeIconsView callTypeIconsView = view.findViewById(R.id.call_type_icon);
        TextView nameView = view.findViewById(R.id.name);
        TextView numberView = view.findViewById(R.id.number);
        QuickContactBadge quickContactBadge = view.findViewById(R.id.quick_contact_photo);

        // Call-type icons are hidden on every contact row.
        callTypeIconsView.setVisibility(View.GONE);
        // 显示名称
        String displayName = cursor.getString(2);
        // 号码
        String number = getNumber(cursor);
        // 索引标签
        String phonebookLabel = cursor.getString(10);
        long photoId = cursor.getLong(7);
        // 联系人id
        long contactId = cursor.getLong(1);
        // The lookup key builds the contact lookup URI that the quick contact badge opens.
        String lookupKey = cursor.getString(0);
        // Contact URI
        final Uri contactUri = Uri
            .withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);

        nameView.setText(displayName);
        // 格式化号码
        String formattedNumber =
            PhoneNumberUtils.formatNumber(number, mCountryIso);
        // formatNumber can give null or empty when it cannot format the number, and the raw number
        // is shown then.
        if (TextUtils.isEmpty(formattedNumber)) {
            numberView.setText(number);
        } else {
            numberView.setText(formattedNumber);
        }

        String contactIdStr = String.valueOf(contactId);
        quickContactBadge.assignContactUri(contactUri);
        // Removes any overlay drawable from the badge.
        quickContactBadge.setOverlay(null);
        // 获取头像
        ContactPhotoRequest request =
            new ContactPhotoRequest(displayName, contactIdStr, 1, true);

        // The phonebook label is passed to the photo request only when it is non-empty.
        if (!TextUtils.isEmpty(phonebookLabel)) {
            request.phonebookLabel = phonebookLabel;
        }

        mPhotoLoader.loadPhoto(quickContactBadge, photoId, false, true, request);

        // Column 14 holds the row's mimetype; SIP address rows hide the entry-point image with
        // INVISIBLE, which keeps its layout space.
        String mimetype = cursor.getString(14);

        // 规范化号码
        final String normalizedNumber =
            PhoneNumberUtils.normalizeNumber(number);
        ImageView duoEntryPointImage =
            view.findViewById(R.id.duo_entry_point);

        if (TextUtils.equals(ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE, mimetype)) { // sip
            duoEntryPointImage.setVisibility(View.INVISIBLE);
        } else {
            // The normalized number is stored as the view tag, and the click listener receives
            // this adapter, so a click can reach both.
            duoEntryPointImage.setTag(normalizedNumber);
            duoEntryPointImage
                .setOnClickListener(new DuoEntryClickListener(this));

            if (mDuoEntryCallback != null) {
                // 控制显示与隐藏
                mDuoEntryCallback
                    .updateBadgeVisibility(duoEntryPointImage, normalizedNumber);
            }
        }
    }

    /**
     * 返回号码
     */
    public String getNumber(Cursor cursor) {
        // Column 4 is data1 in both projections.
        return cursor.getString(4);
    }

    /**
     * 返回lookup key
     */
    public String getLookupKey(Cursor cursor) {
        return cursor.getString(0);
    }

    // 计算有几条记录
    @Override
    public int getCount() {
        // Adds one row for the header when there are results: 3 cursor rows give a count of 4,
        // while 0 rows give 0.
        final int cursorCount = super.getCount();
        return cursorCount == 0 ? 0 : cursorCount + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no data item; position 3 returns cursor item 2.
        return position == 0 ? null : super.getItem(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            View view;
            // Because the header has its own view type, a non-null convertView here is a header
            // and is returned as is.
            if (convertView == null) { // 填充首部item
                view = LayoutInflater.from(mContext)
                    .inflate(R.layout.oneplus_dialer_frequest_header, null);
            } else {
                view = convertView;
            }

            return view;
        } else {
            // CursorAdapter moves the cursor to position - 1 and calls newView or bindView as
            // needed.
            return super.getView(position - 1, convertView, parent);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(mContext)
            .inflate(R.layout.oneplus_dialer_search_list_calllog_item, null);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
}
