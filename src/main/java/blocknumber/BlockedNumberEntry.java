/*
 * A plain holder for one row of the blocked-number list, which the adapter also uses for its
 * header row.
 */
package blocknumber;

public class BlockedNumberEntry {
    public long id;
    public String label;
    public String location;
    public String name;
    public String number;
}
