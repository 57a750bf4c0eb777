// Stand-in for the vendor's issue-count service: counts are kept in memory, per issue code.
package app.base.issue.count;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class IssueCounter {
    private static final Map<Integer, Integer> counts = new HashMap<>();

    public IssueCounter(Context context) {
    }

    public boolean addIssueCount(int code, int count) {
        synchronized (counts) {
            counts.merge(code, count, Integer::sum);
        }
        return true;
    }
}
