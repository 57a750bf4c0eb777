/*
 * Holds one contacts account row (id, name, type, data set and the ungrouped-visible flag) and
 * lets it be passed through a Parcel. Values come in either through the five-argument constructor
 * or from a Parcel, read in the same field order that writeToParcel uses. equals and hashCode
 * compare the same five values, so accountProvider plays no part in identity.
 */
package app.calllog.selection;

import app.contacts.model.AccountCacheHelper;
import app.dialer.util.text.StringUtils2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ContactAccount implements Parcelable {
    public static final Parcelable.Creator<ContactAccount> CREATOR;
    public long accountId;
    public String accountName;
    /**
     * Neither constructor sets this and it is not written to the Parcel, so it stays null until
     * assigned elsewhere, and an unparceled copy always starts with it null.
     */
    public AccountCacheHelper accountProvider;
    public String accountType;
    public String dataSet;
    public int ungroupedVisible;

    static {
        CREATOR = new Parcelable.Creator<ContactAccount>() {
            @Override
            public ContactAccount createFromParcel(Parcel source) {
                return new ContactAccount(source);
            }

            @Override
            public ContactAccount[] newArray(int size) {
                return new ContactAccount[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ContactAccount(long accountId, String accountName, String accountType, String dataSet, int ungroupedVisible) {
        this.accountId = accountId;
        this.accountName = accountName;
        this.accountType = accountType;
        this.dataSet = dataSet;
        this.ungroupedVisible = ungroupedVisible;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order long, string, string, string, int must match the reads in the Parcel
        // constructor; reordering one side shifts every later field.
        dest.writeLong(this.accountId);
        dest.writeString(this.accountName);
        dest.writeString(this.accountType);
        dest.writeString(this.dataSet);
        dest.writeInt(this.ungroupedVisible);
    }

    public ContactAccount(Parcel in) {
        this.accountId = in.readLong();
        this.accountName = in.readString();
        this.accountType = in.readString();
        this.dataSet = in.readString();
        this.ungroupedVisible = in.readInt();
    }

    @Override
    public String toString() {
        return StringUtils2.create("accountId:").append(this.accountId).append(" accountName:").append(this.accountName).append(" accountType:").append(this.accountType).append(" dataSet:").append(this.dataSet).append(" unGroupedVisible:").append(this.ungroupedVisible).toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ContactAccount)) {
            return false;
        }
        ContactAccount account = (ContactAccount) o;
        // Strings are compared with Objects.equals, so two null names, types or data sets count as
        // equal.
        if (this.accountId != account.accountId || !Objects.equals(this.accountName, account.accountName) || !Objects.equals(this.accountType, account.accountType) || !Objects.equals(this.dataSet, account.dataSet) || this.ungroupedVisible != account.ungroupedVisible) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal accounts give equal hash
        // codes.
        return Objects.hash(this.accountId, this.accountName, this.accountType, this.dataSet, this.ungroupedVisible);
    }
}
