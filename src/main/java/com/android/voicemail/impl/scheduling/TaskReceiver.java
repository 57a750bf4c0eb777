/*
 * Builds the BaseTask subclass named in the broadcast by reflection through its no-argument
 * constructor, then hands it the application context and the broadcast's extras and starts it.
 */
package com.android.voicemail.impl.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Creates the task that a BaseTask intent names and runs it. */
public class TaskReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BaseTask task;
        try {
            task = Class.forName(intent.getStringExtra(BaseTask.EXTRA_TASK)).asSubclass(BaseTask.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing class or unusable constructor becomes an IllegalArgumentException naming
            // the extra; a class that is not a BaseTask throws ClassCastException from asSubclass
            // instead.
            throw new IllegalArgumentException("not a task: " + intent.getStringExtra(BaseTask.EXTRA_TASK), e);
        }
        // The task keeps the application context, not the receiver's, because it runs after
        // onReceive returns.
        task.onCreate(context.getApplicationContext(), intent.getExtras());
        task.execute();
    }
}
