/*
 * Runs the activity's secondary action runnable on each click. It is read at click time, so a
 * runnable set after this listener is built still applies, and a null runnable makes the click do
 * nothing.
 */
package app.calldetails.ui;

import android.view.View;

import com.android.dialer.calldetails.CallDetailsActivity;

public class SecondaryActionClickListener implements View.OnClickListener {
    public final CallDetailsActivity mActivity;

    public SecondaryActionClickListener(CallDetailsActivity callDetailsActivity) {
        this.mActivity = callDetailsActivity;
    }

    @Override
    public void onClick(View view) {
        Runnable runnable = this.mActivity.secondaryActionRunnable;
        if (runnable != null) {
            runnable.run();
        }
    }
}
