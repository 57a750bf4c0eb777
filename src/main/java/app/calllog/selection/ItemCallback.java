/*
 * A pair of callbacks for reporting that an item was removed and that the selection changed.
 */
package app.calllog.selection;

public interface ItemCallback {
    void onItemRemoved(int i);

    void onSelectionChanged(int i);
}
