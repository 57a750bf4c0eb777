/*
 * Receives the reachability service's result map and hands it to the helper, which merges it into
 * its cache and then calls notifyChanged.
 */
package app.telecom.duo;

import duo.reachability.ReachabilityCallback;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class ReachabilityQuery extends ReachabilityCallback.Stub {

    public final ReachabilityHelper helper;
    public final List numbers;

    public ReachabilityQuery(ReachabilityHelper helper, List numbers) {
        this.helper = helper;
        this.numbers = numbers;
    }

    @Override
    public void onFinished(Map<String, Bundle> result) {
        ReachabilityHelper.handleQueryResult(helper, result);
    }
}
