// Stand-in for the number-recognition SDK's answer about one number: yellow-page entry or user marks.
package app.call.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SyncPayload implements Parcelable {
    /** Yellow-page id, name, link, logo and number. */
    public String startTime;
    public String channel;
    public String bodyText;
    public String sender;
    public String recipient;
    public String address;
    public List<ChatGroup> groups;
    /** Marks that users gave the number; null when it has none. */
    public Profile profile;

    public static class Profile {
        public boolean customMark;
        public String mark;
        public int type;
        public int counter;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(startTime);
        out.writeString(channel);
        out.writeString(bodyText);
        out.writeString(sender);
        out.writeString(recipient);
        out.writeString(address);
        out.writeTypedList(groups);
        out.writeInt(profile == null ? 0 : 1);
        if (profile != null) {
            out.writeInt(profile.customMark ? 1 : 0);
            out.writeString(profile.mark);
            out.writeInt(profile.type);
            out.writeInt(profile.counter);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SyncPayload> CREATOR = new Creator<SyncPayload>() {
        @Override
        public SyncPayload createFromParcel(Parcel in) {
            SyncPayload payload = new SyncPayload();
            payload.startTime = in.readString();
            payload.channel = in.readString();
            payload.bodyText = in.readString();
            payload.sender = in.readString();
            payload.recipient = in.readString();
            payload.address = in.readString();
            payload.groups = in.createTypedArrayList(ChatGroup.CREATOR);
            if (in.readInt() != 0) {
                payload.profile = new Profile();
                payload.profile.customMark = in.readInt() != 0;
                payload.profile.mark = in.readString();
                payload.profile.type = in.readInt();
                payload.profile.counter = in.readInt();
            }
            return payload;
        }

        @Override
        public SyncPayload[] newArray(int size) {
            return new SyncPayload[size];
        }
    };
}
