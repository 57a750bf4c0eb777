// Stand-in for the number-recognition SDK's message menu (a tree of commands with service-number items).
package app.call.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatGroup implements Parcelable {
    public String address;
    public String snippet;
    public String summary;
    public int count;
    public List<ChatGroup> children;
    public List<Attachment> messages;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(address);
        out.writeString(snippet);
        out.writeString(summary);
        out.writeInt(count);
        out.writeTypedList(children);
        out.writeTypedList(messages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatGroup> CREATOR = new Creator<ChatGroup>() {
        @Override
        public ChatGroup createFromParcel(Parcel in) {
            ChatGroup group = new ChatGroup();
            group.address = in.readString();
            group.snippet = in.readString();
            group.summary = in.readString();
            group.count = in.readInt();
            group.children = in.createTypedArrayList(ChatGroup.CREATOR);
            group.messages = in.createTypedArrayList(Attachment.CREATOR);
            return group;
        }

        @Override
        public ChatGroup[] newArray(int size) {
            return new ChatGroup[size];
        }
    };
}
