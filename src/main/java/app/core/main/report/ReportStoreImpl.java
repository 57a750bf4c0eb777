/*
 * Times named spans with SystemClock.elapsedRealtime, which keeps counting through deep sleep and
 * ignores wall-clock changes. Both methods are synchronized on the instance, so the two maps
 * change together.
 */
package app.core.main.report;

import android.os.SystemClock;

import app.dialer.common.log.Logger;

import java.util.HashMap;
import java.util.Map;

/** The app's one report store: the spans it times, with how long each last took. */
public final class ReportStoreImpl implements ReportStore {
    private final Map<String, Long> started = new HashMap<>();
    public final Map<String, Long> durations = new HashMap<>();

    @Override
    public synchronized void startTimer(String name) {
        started.put(name, SystemClock.elapsedRealtime());
    }

    @Override
    public synchronized void stopTimer(String name) {
        // Uses remove, not get, so a start is consumed by its stop: a second stop, or a stop with
        // no start, records nothing. For example, a start at 1000 ms and a stop at 1250 ms stores
        // 250.
        Long start = started.remove(name);
        if (start != null) {
            durations.put(name, SystemClock.elapsedRealtime() - start);
            Logger.d("ReportStore", name + ": " + durations.get(name) + " ms");
        }
    }
}
