package app.telecom.duo;

import duo.reachability.ReachabilityCallback;

import java.util.List;

public class ReachabilityQuery extends ReachabilityCallback.Stub {

    public final ReachabilityHelper helper;
    /**
     * The numbers this query asked about. The helper passes a separate copy from the list it
     * sends.
     */
    public final List numbers;

    public ReachabilityQuery(ReachabilityHelper helper, List numbers) {
        this.helper = helper;
        this.numbers = numbers;
    }
}
