/*
 * Turns an account id string of '/'-separated pairs into a list of IdRange values, and memoizes
 * the result for each input string in a map that is never cleared.
 */
package app.calllog.selection;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactAccountParser {
    public static ContactAccountParser instance;
    public HashMap<String, ArrayList<IdRange>> cache = new HashMap<>();

    // Entries are separated by ';', each holding two ids separated by '/'
    public ArrayList<IdRange> parse(String accountsIdRanges) {
        if (TextUtils.isEmpty(accountsIdRanges)) {
            return null;
        }
        if (!this.cache.containsKey(accountsIdRanges)) {
            String[] accountIds = accountsIdRanges.split(";");
            ArrayList<IdRange> ranges = new ArrayList<>();
            for (String accountId : accountIds) {
                String[] idRange = accountId.split("/");
                if (idRange.length == 2) {
                    // The two numbers go to the IdRange constructor in this order. A segment
                    // without exactly one '/' is skipped, while a non-number makes Long.parseLong
                    // throw before anything is cached.
                    ranges.add(new IdRange(Long.parseLong(idRange[0]), Long.parseLong(idRange[1])));
                }
            }
            this.cache.put(accountsIdRanges, ranges);
            this.cache.put(accountsIdRanges, ranges);
            // Example: "5/2;7/3" gives two ranges. An input with no valid pair caches and returns
            // an empty list, not null.
            return ranges;
        }
        // Repeat callers get the same list object, so changing it also changes the cached copy.
        return this.cache.get(accountsIdRanges);
    }

    public boolean hasMultipleAccounts(String accountsIdRanges) {
        if (TextUtils.isEmpty(accountsIdRanges)) {
            return false;
        }
        ArrayList<IdRange> ranges = parse(accountsIdRanges);
        if (ranges == null || ranges.size() <= 1) {
            return false;
        }
        return true;
    }
}
