/*
 * Feeds a list view with country rows, reading each CountryCodeInfo by position from the list
 * passed to the constructor. Each row shows the entry's localEn as the title and its countryCode
 * as the subtitle. Row views are inflated once and reused through a ViewHolder kept in the view's
 * tag. Section queries go to an optional mSectionIndexer and fall back to fixed answers when none
 * is set.
 */
package app.countrycode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixlalor.dialer.R;

import java.util.ArrayList;

public class CountryCodeAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * The constructor replaces this with the caller's own list rather than a copy, and getCount
     * reads its size on every call.
     */
    public ArrayList<CountryCodeInfo> items = new ArrayList<>();
    public LayoutInflater mInflater;
    public SectionIndexer mSectionIndexer;

    public final class ViewHolder {
        public TextView subtitleView;
        public TextView titleView;
    }

    public CountryCodeAdapter(Context context, ArrayList<CountryCodeInfo> items) {
        this.mInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and text1 and
        // text2 are looked up once and kept in the tag; recycled rows then skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.op_countrycode_list_item, null);
            holder.titleView = convertView.findViewById(android.R.id.text1);
            holder.subtitleView = convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(this.items.get(position).localEn);
        holder.subtitleView.setText(this.items.get(position).countryCode);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // With no indexer set, the list reports a single blank section, and both position lookups
        // below return -1.
        if (this.mSectionIndexer == null) {
            return new String[]{" "};
        }
        return this.mSectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (this.mSectionIndexer == null) {
            return -1;
        }
        return this.mSectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (this.mSectionIndexer == null) {
            return -1;
        }
        return this.mSectionIndexer.getSectionForPosition(position);
    }
}
