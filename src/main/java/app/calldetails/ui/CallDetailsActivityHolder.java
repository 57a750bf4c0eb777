/*
 * Wraps the call details activity so the adapter's button row can reach its contact state and
 * history loading.
 */
package app.calldetails.ui;

import com.android.dialer.calldetails.CallDetailsActivity;

public class CallDetailsActivityHolder implements CallDetailsAdapter.CallbackListener {
    public final CallDetailsActivity activity;

    public CallDetailsActivityHolder(CallDetailsActivity callDetailsActivity) {
        this.activity = callDetailsActivity;
    }
}
