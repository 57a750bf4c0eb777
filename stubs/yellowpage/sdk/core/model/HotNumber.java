// Stand-in for the number-recognition SDK's popular yellow-page number.
package yellowpage.sdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HotNumber implements Parcelable {
    public String number;
    public String name;
    public String iconUrl;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(number);
        out.writeString(name);
        out.writeString(iconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HotNumber> CREATOR = new Creator<HotNumber>() {
        @Override
        public HotNumber createFromParcel(Parcel in) {
            HotNumber hot = new HotNumber();
            hot.number = in.readString();
            hot.name = in.readString();
            hot.iconUrl = in.readString();
            return hot;
        }

        @Override
        public HotNumber[] newArray(int size) {
            return new HotNumber[size];
        }
    };
}
