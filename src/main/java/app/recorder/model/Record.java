/*
 * Holds one entry of the recordings list, which is either a recorded file or a date header that
 * groups files. A groupDate of -1 marks a file, and any other value is the header's time in
 * milliseconds. Instances cross process and component boundaries as a Parcelable, so writeToParcel
 * and CREATOR must keep the same field order: four longs, then four strings. setDate also moves
 * the record's own calendar, which groupByDate later compares day by day.
 */
package app.recorder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Record implements Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. The record is built with
     * the parcelled groupDate so isFile gives the same answer after the trip, and setDate refills
     * the calendar that the constructor creates. headerText has no setter and is assigned
     * directly.
     */
    public static final Creator<Record> CREATOR = new Creator<Record>() {
        public Record createFromParcel(Parcel parcel) {
            long mediaId = parcel.readLong();
            long date = parcel.readLong();
            long duration = parcel.readLong();
            long groupDate = parcel.readLong();
            String filePath = parcel.readString();
            String headerText = parcel.readString();
            String fileName = parcel.readString();
            String phoneNumber = parcel.readString();
            Record record = new Record(groupDate);
            record.setMediaId(mediaId);
            record.setDate(date);
            record.setDuration(duration);
            record.setFilePath(filePath);
            record.headerText = headerText;
            record.setFileName(fileName);
            record.setPhoneNumber(phoneNumber);
            return record;
        }

        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    static {
        new SimpleDateFormat("MMM d, yyyy");
    }

    /**
     * The constructor sets this to the current time, and only setDate moves it afterwards, so
     * assigning date directly leaves the calendar stale.
     */
    public Calendar calendar;
    public long date;
    public long duration;
    public String fileName;
    public String filePath;
    public long groupDate;
    public long mediaId;
    public String phoneNumber;
    public String headerText;

    /**
     * A record built without arguments is a file entry, because -1 is the file marker.
     */
    public Record() {
        this(-1);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Record(long groupDate) {
        this.groupDate = groupDate;
        this.calendar = Calendar.getInstance();
    }

    public long getDate() {
        return this.date;
    }

    /** A record without a group date is a file entry, otherwise it is a date header. */
    public boolean isFile() {
        return this.groupDate == -1;
    }

    public void setDate(long date) {
        this.date = date;
        // Keeps calendar in step with date; groupByDate reads the calendar, not the date field.
        this.calendar.setTimeInMillis(date);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("isFile: ");
        builder.append(isFile());
        builder.append(", mediaId: ");
        builder.append(this.mediaId);
        builder.append(", date: ");
        builder.append(this.date);
        builder.append(", duration: ");
        builder.append(this.duration);
        builder.append(", fileName: ");
        builder.append(this.fileName);
        builder.append(", filePath: ");
        builder.append(this.filePath);
        builder.append(", groupDate: ");
        builder.append(this.groupDate);
        return builder.toString();
    }

    /**
     * The write order here is the read order in CREATOR; changing one without the other mixes up
     * the fields.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.mediaId);
        parcel.writeLong(this.date);
        parcel.writeLong(this.duration);
        parcel.writeLong(this.groupDate);
        parcel.writeString(this.filePath);
        parcel.writeString(this.headerText);
        parcel.writeString(this.fileName);
        parcel.writeString(this.phoneNumber);
    }
}
