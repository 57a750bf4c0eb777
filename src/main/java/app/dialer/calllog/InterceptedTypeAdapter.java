/*
 * Lists yellow-page flags as checkable rows and records the checked types in selectedTypes.
 * getView sets each row's title and checkbox from that list. A click on the checkbox goes to
 * updateSelection, which adds or removes the type and tints the row.
 */
package app.dialer.calllog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYellowPageFlag;

import java.util.ArrayList;
import java.util.List;

public class InterceptedTypeAdapter extends BaseAdapter {
    public Context context;
    public List<OPYellowPageFlag> flags;
    /**
     * Holds flag type values, not positions. getView checks this list for each row's checked
     * state, so the state survives view recycling.
     */
    public List<Integer> selectedTypes = new ArrayList();

    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView title;

        public ViewHolder() {
        }
    }

    public InterceptedTypeAdapter(Context context, List<OPYellowPageFlag> flags) {
        this.context = context;
        this.flags = flags;
    }

    /**
     * The boxed Integer makes List.remove(Object) drop the matching value rather than the element
     * at that index. add does not check for duplicates.
     */
    public void updateSelection(int position, boolean isChecked, View convertView) {
        int checkType = this.flags.get(position).getType();
        if (isChecked) {
            this.selectedTypes.add(Integer.valueOf(checkType));
        } else {
            this.selectedTypes.remove(Integer.valueOf(checkType));
        }
        // 0 is a fully transparent color, so an unchecked row loses its highlight.
        convertView.setBackgroundColor(isChecked ? this.context.getColor(R.color.oneplus_list_item_activated_color) : 0);
    }

    public int getCount() {
        return this.flags.size();
    }

    public Object getItem(int position) {
        return this.flags.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final View row;
        // A new holder is made on every call, but it is discarded when a recycled row already
        // carries one in its tag.
        ViewHolder holder = new ViewHolder();
        OPYellowPageFlag yellowPageFlag = this.flags.get(position);
        if (convertView == null) {
            // With a null parent, the root layout parameters of the inflated layout are not
            // applied.
            row = View.inflate(this.context, R.layout.add_intercepted_type_item, (ViewGroup) null);
            holder.title = (TextView) row.findViewById(com.karumi.dexter.R.id.title);
            holder.checkBox = (CheckBox) row.findViewById(com.karumi.dexter.R.id.checkbox);
            View bottomDivider = row.findViewById(R.id.bottom_divider);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }
        holder.title.setText(yellowPageFlag.getDisplayName());
        // The checked state comes from selectedTypes rather than from the recycled view, so a
        // reused row shows its own item's state.
        holder.checkBox.setChecked(this.selectedTypes.contains(Integer.valueOf(yellowPageFlag.getType())));
        // The listener is replaced on every bind so that it captures this position and this row.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InterceptedTypeAdapter.this.updateSelection(position, ((CheckBox) v).isChecked(), row);
            }
        });
        return row;
    }
}
