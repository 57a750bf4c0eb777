/*
 * Waits half a second off the UI thread, then runs on the activity's UI thread and, unless the
 * activity is finishing, tries the fragment's bindSyncService. If binding fails and retries
 * remain, it calls ContactsFragment.onServiceLost with one fewer retry, so the chain ends once the
 * count reaches zero.
 */
package app.contacts;

import android.app.Activity;

public class DelayedRetryThread extends Thread {
    public final int remainingRetries;
    public final Activity activity;
    public final ContactsFragment owner;

    public DelayedRetryThread(ContactsFragment fragment, Activity activity, int retryCount) {
        super();
        this.owner = fragment;
        this.activity = activity;
        this.remainingRetries = retryCount;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
        }
        catch(InterruptedException e) {
            e.printStackTrace();
        }
        
        final Activity activity = this.activity;
        final int remainingRetries = this.remainingRetries;
        
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                boolean bound = owner.bindSyncService(activity);
                if (!bound && remainingRetries > 0) {
                    ContactsFragment.onServiceLost(owner, remainingRetries - 1);
                }
            }
        });
    }
}
