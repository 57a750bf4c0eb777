// Stand-in for the number-recognition SDK's service-number item of a message menu.
package app.call.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {
    public String text;
    public String sender;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(text);
        out.writeString(sender);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            Attachment item = new Attachment();
            item.text = in.readString();
            item.sender = in.readString();
            return item;
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
