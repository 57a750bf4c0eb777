/*
 * A ListView adapter over BlockedNumberEntry rows. setItems can put a synthetic header entry in
 * front of the rows, and getView draws it by matching its name against headerText. Every other row
 * shows a formatted number, with the title and summary chosen by whether a name is present,
 * whether the address is a chatbot, and whether it is a network number. Each row gets a delete
 * button that passes its entry to deleteListener.
 */
package blocknumber;

import app.dialer.core.number.NumberUtils;
import app.dialer.core.country.CountryIsoHelper;
import app.dialer.cache.DialerDataCache;
import app.intercept.util.BlacklistDatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.listview.ListItemView;
import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BlockedNumbersAdapter extends BaseAdapter {
    public static final Uri CHATBOT_URI = Uri.parse("content://com.garvivan.rcs.chatbot/chatbot");
    public Context context;
    /**
     * Must be non-empty before setItems for the header entry to be added.
     */
    public String headerText;
    public final String countryIso;
    public List<BlockedNumberEntry> mItems = null;
    public boolean showingHeader = false;
    /**
     * Called directly from the delete button, so it must be set before any row can be deleted.
     */
    public OnBlockedNumberRemoveListener deleteListener;

    public interface OnBlockedNumberRemoveListener {
        void onRemoveRequested(BlockedNumberEntry entry);
    }

    public BlockedNumbersAdapter(Context context) {
        this.context = context;
        this.countryIso = CountryIsoHelper.getCountryIso(this.context);
    }

    public void setItems(List<BlockedNumberEntry> items) {
        // For example, three items with headerText set become a new four-entry list whose first
        // entry is the header, with id 0. Otherwise the given list itself is stored.
        if (items != null && items.size() > 0 && !TextUtils.isEmpty(this.headerText)) {
            BlockedNumberEntry header = new BlockedNumberEntry();
            header.name = this.headerText;
            List<BlockedNumberEntry> list = new ArrayList<>();
            list.add(header);
            list.addAll(items);
            this.mItems = list;
        } else {
            this.mItems = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null item list counts as empty.
        if (this.mItems != null) {
            return this.mItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return this.mItems.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BlockedNumberEntry entry = this.mItems.get(position);
        // Any entry whose name equals a non-empty headerText is drawn as the header row.
        if (!TextUtils.isEmpty(this.headerText) && TextUtils.equals(this.headerText, entry.name)) {
            View v = LayoutInflater.from(this.context).inflate(R.layout.oneplus_layout_blocked_number_header, null);
            ((TextView) v.findViewById(R.id.blocked_numbers_message)).setText(this.headerText);
            return v;
        }
        ListItemView itemView = (ListItemView) LayoutInflater.from(this.context).inflate(R.layout.oneplus_layout_blocked_number, null);
        String number = entry.number;
        // formatNumber returns null when it cannot format the number, and then the raw number is
        // shown.
        String formattedNumber = PhoneNumberUtils.formatNumber(number, this.countryIso);
        String displayNumber = formattedNumber == null ? number : formattedNumber;
        Spannable numberEntry = new SpannableString(displayNumber);
        // The TTS span makes accessibility speech read the text as a phone number.
        PhoneNumberUtils.addTtsSpan(numberEntry, 0, numberEntry.length());
        String name = entry.name;
        String num = numberEntry.toString();
        // No name: a chatbot address takes its service name as the title with the number below, or
        // the number alone if no name is found; any other address shows the number over its
        // location. A named network number shows the name over a fixed network-messages label, and
        // any other named entry shows the name over the number.
        if (TextUtils.isEmpty(name)) {
            if (DialerDataCache.isUstMode
                    && NumberUtils.isPhoneNumber(number)
                    && Pattern.matches(".*(\\@botplatform|\\%40botplatform).*", number)) {
                // Chatbot addresses are shown with their service name when one is known.
                String[] args = {number};
                String cnn = "";
                // Looks the service up by the raw address. Query errors are logged, and the cursor
                // is closed in every case.
                Cursor cursor = this.context.getContentResolver().query(CHATBOT_URI, null, "service_id = ? ", args, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            cnn = cursor.getString(cursor.getColumnIndex("service_name"));
                        }
                    } catch (Exception e) {
                        Log.e("BlockedNumbersAdapter", " Query chatbot name error.", e);
                    } finally {
                        cursor.close();
                    }
                }
                name = cnn;
                if (TextUtils.isEmpty(name)) {
                    name = num;
                    num = null;
                }
            } else {
                String location = entry.location;
                name = num;
                num = location;
            }
        } else if (BlacklistDatabaseHelper.isNetworkNumber(entry.number)) {
            name = entry.name;
            num = this.context.getResources().getString(R.string.network_messages);
        }
        itemView.setTitle(name);
        itemView.setSummary(num);
        ImageView deleteButton = new ImageView(this.context);
        deleteButton.setImageResource(R.drawable.oneplus_delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockedNumbersAdapter.this.deleteListener.onRemoveRequested(entry);
            }
        });
        itemView.a(deleteButton);
        return itemView;
    }

    @Override
    public boolean isEmpty() {
        // Reports the list as non-empty while showingHeader is set, even when there are no items.
        if (this.showingHeader) {
            return false;
        }
        return super.isEmpty();
    }
}
