/*
 * Captures one call-log row's values when the row is bound and hands them back to the adapter on
 * click, so the adapter can open the enriched call detail for that row. Every field is final, so a
 * listener always sends the values from the bind that created it.
 */
package app.dialer.calllog;

import android.view.View;

public final class CallDetailClickListener implements View.OnClickListener {
    private final CallLogAdapter adapter;
    private final long rowId;
    private final long date;
    private final int callType;
    private final long duration;
    private final Long transcriptId;
    private final String transcriptKey;
    private final String subscriptionId;
    private final String componentName;
    private final String number;

    public CallDetailClickListener(CallLogAdapter adapter, long rowId, long date, int callType, long duration, Long transcriptId, String transcriptKey, String subscriptionId, String componentName, String number) {
        this.adapter = adapter;
        this.rowId = rowId;
        this.date = date;
        this.callType = callType;
        this.duration = duration;
        this.transcriptId = transcriptId;
        this.transcriptKey = transcriptKey;
        this.subscriptionId = subscriptionId;
        this.componentName = componentName;
        this.number = number;
    }

    /**
     * Passes the fields in the order that openEnrichedCallDetail declares them, and adds the
     * clicked view at the end.
     */
    public final void onClick(View view) {
        this.adapter.openEnrichedCallDetail(this.rowId, this.date, this.callType, this.duration, this.transcriptId, this.transcriptKey, this.subscriptionId, this.componentName, this.number, view);
    }
}
