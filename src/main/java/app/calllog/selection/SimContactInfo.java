/*
 * Parcelable record of one SIM contact to delete: which SIM account it belongs to, its contact id
 * and its raw contact id. DeleteMultipleContactsFragment builds these, keeps the list in saved
 * state and passes it to the save service's delete intent.
 */
package app.calllog.selection;

import app.dialer.util.text.StringUtils2;

import android.os.Parcel;
import android.os.Parcelable;

public class SimContactInfo implements Parcelable {
    public static final Parcelable.Creator<SimContactInfo> CREATOR;
    public long contactId;
    public long rawContactId;
    /**
     * DeleteMultipleContactsFragment sets this to 0 for the SIM account, 1 for SIM1 and 2 for
     * SIM2.
     */
    public int simType;

    static {
        CREATOR = new Parcelable.Creator<SimContactInfo>() {
            @Override
            public SimContactInfo createFromParcel(Parcel source) {
                return new SimContactInfo(source);
            }

            @Override
            public SimContactInfo[] newArray(int size) {
                return new SimContactInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SimContactInfo(int simType, long contactId, long rawContactId) {
        this.simType = simType;
        this.contactId = contactId;
        this.rawContactId = rawContactId;
    }

    @Override
    public String toString() {
        return StringUtils2.create("simType:").append(this.simType).append("contactId:").append(this.contactId).append(" rawContactId:").append(this.rawContactId).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int, long, long order must match the reads in the Parcel constructor.
        dest.writeInt(this.simType);
        dest.writeLong(this.contactId);
        dest.writeLong(this.rawContactId);
    }

    public SimContactInfo(Parcel in) {
        this.simType = in.readInt();
        this.contactId = in.readLong();
        this.rawContactId = in.readLong();
    }
}
