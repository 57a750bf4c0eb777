/*
 * Collects strings in pending and, on flush, hands them in one batch to the sink's reachability
 * helper, then moves them to flushed. The sink must be a TagProviderImpl, because both the
 * constructor and flush cast it. enabled is fixed at construction from that sink's availability
 * check.
 */
package app.calllog.tips;

import app.telecom.duo.ReachabilityHelper;
import app.telecom.duo.Token;

import app.core.dialer.duo.tag.TagProviderImpl;

import android.content.Context;

import java.util.ArrayList;

public class EventBuffer {
    public ArrayList<String> pending;
    public boolean enabled = false;
    public boolean flushing = false;
    /**
     * Accumulates every flushed string; nothing in this class clears it.
     */
    public ArrayList<String> flushed = new ArrayList<>();
    public Token sink = null;

    public EventBuffer(Context context, Token token) {
        this.sink = token;
        this.enabled = ((TagProviderImpl) token).isAvailable(context);
        this.pending = new ArrayList<>();
    }

    /**
     * Does nothing when disabled, while flushing is set, or when pending is empty. The batch moves
     * to flushed even when the helper is null and nothing was queued.
     */
    public final void flush() {
        if (this.enabled && !this.flushing && !this.pending.isEmpty()) {
            Token token = this.sink;
            ArrayList<String> arrayList = this.pending;
            ReachabilityHelper reachabilityHelper = ((TagProviderImpl) token).reachabilityHelper;
            if (reachabilityHelper != null) {
                reachabilityHelper.queueNumbers(arrayList);
            }
            this.flushed.addAll(this.pending);
            this.pending.clear();
        }
    }
}
