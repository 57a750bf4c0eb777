/*
 * Holds a start and end pair of longs, set at construction.
 */
package app.calllog.selection;

public class IdRange {
    public long start;
    public long end;

    public IdRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
