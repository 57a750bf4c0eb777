package voicemail.greeting.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.dialer.util.text.StringUtils2;

/**
 * One greeting row from the vvm_greeting table; GreetingLoader fills the public fields directly.
 */
public class Greeting implements Parcelable {
    public String label;

    public String filePath;

    public String greetingDate;

    public String greetingType;

    /**
     * Copied from the during column as a long.
     */
    public long during;

    /**
     * Copied from the isActive column as an int, not a boolean.
     */
    public int active;

    public String subscriptionId;

    public String resourceUrl;

    public String objectId;

    public String froms;

    public String tos;

    public String mimiVersion;

    public String contentUri;

    public String phoneAccountId;

    public void setSubscriptionId(String id) {
        subscriptionId = id;
    }

    @Override
    public String toString() {
        return StringUtils2.newBuilder("{label = ").append(label)
                .append(", filePath = ").append(filePath)
                .append(", greetingDate = ").append(greetingDate)
                .append(", greetingType = ").append(greetingType)
                .append(", during = ").append(during)
                .append("}").toString();
    }

    public void setLabel(String label) {
    }

    public void setActive(boolean active) {
    }

    public void setFilePath(String path) {
    }

    public void setGreetingDate(String date) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
