package app.intercept.notify;

import app.dialer.core.log.DebugLog;

import android.content.Context;

import com.ixlalor.interception.receiver.InterceptCallBroadcastReceiver;

/**
 * Shows the intercept notification for the bare number, with no identified name appended.
 */
public class TimeoutNotifier implements Runnable {
    public final Context context;
    public final String number;
    public final InterceptCallBroadcastReceiver receiver;

    public TimeoutNotifier(InterceptCallBroadcastReceiver receiver, Context context, String number) {
        this.receiver = receiver;
        this.context = context;
        this.number = number;
    }

    @Override
    public void run() {
        DebugLog.debug("Dialer", "Timeout, directly doNotifyIfNeed");
        InterceptCallBroadcastReceiver.showNotificationFrom(this.receiver, this.context, this.number);
    }
}
