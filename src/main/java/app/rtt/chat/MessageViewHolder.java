/*
 * Holds the message container and text view of one RTT chat row, found once in the constructor so
 * later binding needs no findViewById. The row's Resources are cached alongside them.
 */
package app.rtt.chat;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.dialer.R;

/** One chat bubble of the RTT transcript. */
public class MessageViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final TextView messageText;
    public final Resources resources;

    public MessageViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.rtt_chat_message_container);
        messageText = itemView.findViewById(R.id.rtt_chat_message);
        resources = itemView.getResources();
    }
}
