// Stand-in for the number-recognition SDK's query request (sent to its service as a Parcelable).
package app.call.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CallTask implements Parcelable {
    public int dataType;
    public int operationType;
    public String number;
    public int duration;
    public boolean networkAccessible;
    public String messageBody;

    public static class Builder {
        public int dataType;
        public int operationType;
        public String number;
        public int duration;
        public boolean networkAccessible;
        public String messageBody;

        public CallTask build() {
            CallTask task = new CallTask();
            task.dataType = dataType;
            task.operationType = operationType;
            task.number = number;
            task.duration = duration;
            task.networkAccessible = networkAccessible;
            task.messageBody = messageBody;
            return task;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(dataType);
        out.writeInt(operationType);
        out.writeString(number);
        out.writeInt(duration);
        out.writeInt(networkAccessible ? 1 : 0);
        out.writeString(messageBody);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallTask> CREATOR = new Creator<CallTask>() {
        @Override
        public CallTask createFromParcel(Parcel in) {
            CallTask task = new CallTask();
            task.dataType = in.readInt();
            task.operationType = in.readInt();
            task.number = in.readString();
            task.duration = in.readInt();
            task.networkAccessible = in.readInt() != 0;
            task.messageBody = in.readString();
            return task;
        }

        @Override
        public CallTask[] newArray(int size) {
            return new CallTask[size];
        }
    };
}
