// Stand-in for the vendor's usage-analytics service: it keeps the reported values in memory.
package app.vendor.analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsHelper {
    private static final AnalyticsHelper instance = new AnalyticsHelper();

    public final List<String> reports = new ArrayList<>();

    public static AnalyticsHelper getInstance() {
        return instance;
    }

    public void reportValue(String event, String key, String value) {
        reports.add(event + " " + key + "=" + value);
    }
}
