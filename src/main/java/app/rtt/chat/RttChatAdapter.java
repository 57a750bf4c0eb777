/*
 * Shows a list of RttMessage items in a RecyclerView as chat bubbles. Remote messages sit at the
 * start and local ones at the end, each with its own background. A static helper logs text with
 * the code of every character when debug logging is on.
 */
package app.rtt.chat;

import app.dialer.core.log.DebugLog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.dialer.R;

import java.util.List;

public class RttChatAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Kept by reference, so changes made through the presenter show up once the matching notify
     * call reaches the adapter.
     */
    public final List<RttMessage> messages;

    public RttChatAdapter(Context context,
                          List<RttMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Returns at once unless debug logging is enabled. Each character is also printed as its code,
     * so control characters show up; "a\b" logs "97, 8, ".
     */
    public static void logMessage(String mesString, boolean isRemote) {
        String openType;
        if (!DebugLog.isEnabled()) {
            return;
        }

        if (isRemote) {
            openType = "remote";
        } else {
            openType = "local";
        }
        char[] ch = mesString.toCharArray();
        StringBuilder asciiS = new StringBuilder("");

        for (char c : ch) {
            int n = (int) c;
            asciiS.append(n + ", ");
        }
        DebugLog
                .log(
                        "RttChatAdapter.printString",
                        openType
                                + ", newText: "
                                + mesString
                                + ", ACSII: "
                                + asciiS.toString());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder;

        if (position > 0) {
            boolean remote1 = messages.get(position).isRemote;
            boolean remote2 = messages.get(position - 1).isRemote;
        }

        // Every bind resets text, gravity, margin and background, so recycled views keep nothing
        // from their earlier item.
        RttMessage message = messages.get(position);
        holder.messageText.setText(message.getText());
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) holder.container.getLayoutParams();

        params.gravity = message.isRemote ? Gravity.START : Gravity.END;
        // Every item gets the same top margin, whichever side sent it.
        params.topMargin =
                holder.resources.getDimensionPixelSize(R.dimen.rtt_same_group_message_margin_top);
        holder.container.setLayoutParams(params);

        holder.messageText.setEnabled(message.isRemote);
        holder.messageText.setBackground(
                holder.resources.getDrawable(
                        message.isRemote
                                ? R.drawable.op_rtt_remote_message_bubble
                                : R.drawable.op_rtt_local_message_bubble));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.rtt_chat_list_item, parent, false);
        return new MessageViewHolder(itemView);
    }

    /**
     * Has no methods; the presenter casts any listener it receives to RttChatFragment to call its
     * methods.
     */
    public interface MessageListener {

    }

}
