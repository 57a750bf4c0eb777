/*
 * Looks up one call-log row's views once per holder, along with a relative-time formatter. bind()
 * refills them from a CallDetailsEntry each time the recycled holder is reused.
 */
package app.calldetails.ui;

import app.calldata.CallInfo;
import app.calllog.tips.CallLogFormatter;
import app.calllog.tips.RelativeTimeFormatter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dialer.calllogutils.CallTypeIconsView;
import com.ixlalor.dialer.R;

/** One call of the call details list: its type, what happened, its time and the SIM it used. */
public class CallDetailsEntryViewHolder extends RecyclerView.ViewHolder {
    public final CallTypeIconsView callTypeIcon;
    public final TextView callTypeText;
    public final TextView dateText;
    public final ImageView simIcon;
    public final RelativeTimeFormatter timeFormatter;
    /** Set for calls with enriched-call attachments. */
    public CallInfo callInfo;

    public CallDetailsEntryViewHolder(View view) {
        super(view);
        callTypeIcon = view.findViewById(R.id.call_type_icon);
        callTypeText = view.findViewById(R.id.call_type_text);
        dateText = view.findViewById(R.id.date);
        simIcon = view.findViewById(R.id.sim_icon);
        timeFormatter = new RelativeTimeFormatter(view.getContext(), true);
    }

    /** A null SIM drawable hides the SIM icon. */
    public void bind(String number, QueryOptions.CallDetailsEntry entry, Drawable simDrawable) {
        // Holders are recycled, so the previous row's icons are cleared first; without this they
        // would accumulate.
        callTypeIcon.clear();
        callTypeIcon.add(entry.callType);
        // True when the entry's features carry the video bit.
        callTypeIcon.setShowVideo(entry.isVideoCall());
        // The text comes from the call type and duration together.
        callTypeText.setText(CallLogFormatter.describeCall(itemView.getContext(), entry.callType, entry.duration));
        dateText.setText(timeFormatter.formatTimeText(entry.date));
        simIcon.setVisibility(simDrawable == null ? View.GONE : View.VISIBLE);
        // A null drawable also clears the image left by the previous row.
        simIcon.setImageDrawable(simDrawable);
    }
}
