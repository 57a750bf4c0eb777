package app.calllog.selection;

import app.contacts.list.HeaderMergeCursor;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Manages selection state and logic for items (e.g., call log entries, contacts).
 * <p>
 * Supports three selection states:
 * - SELECTION_ALL: all items are selected.
 * - SELECTION_SINGLE: only items in {@code selectedIds} are selected.
 * - SELECTION_ALL_EXCEPT: all items are selected except those in {@code unselectedIds}.
 */
public class SelectionController {

    /** All items are selected. */
    private static final int SELECTION_ALL = 0;

    /** Only items in {@code selectedIds} are selected. */
    private static final int SELECTION_SINGLE = 1;

    /** All items are selected except those in {@code unselectedIds}. */
    private static final int SELECTION_ALL_EXCEPT = 2;

    /** List of observers for selection changes. */
    public List<ItemCallback> listeners;

    /** Whether selection mode is active. */
    public boolean selectionMode;

    /** Total number of items. */
    public int datasCount;

    /** Current selection state. Defaults to SELECTION_SINGLE. */
    public int currentState = SELECTION_SINGLE;

    /** Cursor containing item data. */
    public Cursor cursor;

    /** Set of selected item IDs. */
    public TreeSet<Long> selectedIds = new TreeSet<Long>();

    /** Set of unselected item IDs. */
    public TreeSet<Long> unselectedIds = new TreeSet<Long>();

    /** Map of toggled item names by ID. */
    public HashMap<Long, String> selectedNames = new HashMap<Long, String>();

    /** Toggled names, joined by {@link #joinNames(int, int)}. */
    public TreeSet<String> selectedTags = new TreeSet<String>();

    /** Toggled record IDs, joined by {@link #joinSelectedIds()}. */
    public TreeSet<Long> selectedRecordIds = new TreeSet<Long>();

    /** Save current selection state to a Bundle (for rotation, etc.). */
    public void saveState(Bundle bundle) {
        // The sets are stored as new TreeSet copies, so later toggles do not change what was
        // saved. Only these five values are kept; names, tags and record IDs are not saved.
        bundle.putInt("current_state", currentState);
        bundle.putInt("datas_count", datasCount);
        bundle.putBoolean("selection_mode", selectionMode);
        bundle.putSerializable("selected_ids", new TreeSet<Long>(selectedIds));
        bundle.putSerializable("un_selected_ids", new TreeSet<Long>(unselectedIds));
    }

    /** Restore selection state from a Bundle. */
    public void restoreState(Bundle bundle) {
        // A null bundle leaves the current state untouched.
        if (bundle == null) return;

        boolean workingMode = bundle.getBoolean("selection_mode", false);
        datasCount = bundle.getInt("datas_count");
        currentState = bundle.getInt("current_state");
        // These keys must match the ones written by saveState.
        selectedIds = (TreeSet<Long>) bundle.getSerializable("selected_ids");
        unselectedIds = (TreeSet<Long>) bundle.getSerializable("un_selected_ids");
        // The mode is applied last so that the state and sets are already loaded. It only acts
        // when the mode actually flips. Restoring false while the mode is on resets the state to
        // SELECTION_SINGLE and clears the sets that were just read.
        setSelectionMode(workingMode);
    }

    /** Hook for selection mode changes; does nothing here. */
    public void onSelectionModeChanged(boolean enabled) {
    }

    /** Always false here. */
    public boolean isSelectionEnabled() {
        return false;
    }

    /** Set the total number of items. */
    public void setDatasCount(int count) {
        this.datasCount = count;
        String sb = "mDatasCount == " + this.datasCount;
    }

    /** Set the cursor that contains item data. */
    public void setCursor(Cursor c) {
        this.cursor = c;
        String sb = "mDatasCount == " +
                (cursor == null ? "-1 " : cursor.getCount()) +
                "";
    }

    /** Add a listener for selection updates. */
    public void addListener(ItemCallback ac) {
        // The list is created on first use. A listener already present (by equals) is not added
        // twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(ac)) {
            listeners.add(ac);
        }
    }

    /** Toggle selection status of an item by ID. */
    public void toggleSelection(Long id) {
        // This is computed before any state change. Outside selection mode isSelected is always
        // false, so every toggle there counts as a select.
        boolean select = !isSelected(id); // determine whether to select or deselect
        String sb = "id == " + id +
                "mCurrentState == " + currentState +
                " select == " + select;

        // In SELECTION_ALL with the mode on, select is always false here. Moving to
        // SELECTION_ALL_EXCEPT clears names, tags and record IDs, but not unselectedIds.
        switch (currentState) {
            case SELECTION_ALL:
                // All are selected; any change switches to "all except unselected"
                setCurrentState(SELECTION_ALL_EXCEPT);

                if (!select) {
                    unselectedIds.add(id); // unselect item
                } else {
                    unselectedIds.remove(id); // remove from unselected
                }

                // With a single item, unselecting it leaves nothing selected. Leaving the mode
                // also resets the state and clears the sets.
                if (datasCount == 1 && !select) {
                    setSelectionMode(false); // disable mode if only one item and it's unselected
                }
                break;

            case SELECTION_ALL_EXCEPT:
                // All selected except the unselected ones
                if (!select) {
                    unselectedIds.add(id); // mark as unselected
                } else {
                    unselectedIds.remove(id); // remove from exception list
                }

                // For example, with datasCount 5, the fifth unselect means nothing is selected, so
                // the state drops to SELECTION_SINGLE and the mode ends.
                if (select && unselectedIds.size() == 0) {
                    setCurrentState(SELECTION_ALL); // everything selected again
                } else if (!select && unselectedIds.size() == datasCount) {
                    setCurrentState(SELECTION_SINGLE);
                    setSelectionMode(false);
                }
                break;

            case SELECTION_SINGLE:
                // Manual selection
                if (select) {
                    selectedIds.add(id);
                } else {
                    selectedIds.remove(id);
                }

                // On reaching datasCount the state becomes SELECTION_ALL. selectedIds stays filled
                // but is ignored while in that state.
                if (select && selectedIds.size() == datasCount) {
                    setCurrentState(SELECTION_ALL);
                } else if (!select && selectedIds.size() == 0) {
                    setSelectionMode(false);
                }
                break;
        }

        // Listeners get the total after the change. For example, SELECTION_ALL_EXCEPT with
        // datasCount 10 and 3 unselected reports 7.
        notifySelectedCount(getSelectedCount());
        String sb1 = "selectedIds.size() ==" + selectedIds.size() +
                " unSelectedIds.size()==" + unselectedIds.size();
    }

    /** Returns true if the item with the given ID is selected. */
    public boolean isSelected(Long id) {
        String sb = "selectionMode == " + selectionMode + " id == " + id;
        // Outside selection mode nothing counts as selected, whatever the sets hold.
        if (!selectionMode) return false;

        switch (currentState) {
            case SELECTION_ALL:
                return true;
            case SELECTION_ALL_EXCEPT:
                return !unselectedIds.contains(id);
            case SELECTION_SINGLE:
                return selectedIds.contains(id);
            // An unknown state, such as one read from a bundle, selects nothing.
            default:
                return false;
        }
    }

    /** Select or deselect all items. */
    public void selectAll() {
        String sb = "operateAllSelection mCurrentState == " + currentState;
        // This works as a toggle. From SELECTION_ALL it deselects everything and leaves the mode;
        // from any other state it selects all.
        switch (currentState) {
            case SELECTION_ALL_EXCEPT:
                setCurrentState(SELECTION_ALL); // switch to select all
                break;
            case SELECTION_ALL:
                setCurrentState(SELECTION_SINGLE); // switch to deselect all
                setSelectionMode(false);
                break;
            case SELECTION_SINGLE:
                setCurrentState(SELECTION_ALL);
                break;
        }

        // Neither resulting state reads these sets, so both are emptied in every case.
        selectedIds.clear();
        unselectedIds.clear();

        notifySelectedCount(getSelectedCount());
    }

    /** Set current selection state. Clears sub-selection data when state changes. */
    public final void setCurrentState(int state) {
        // Setting the same state again keeps names, tags and record IDs. selectedIds and
        // unselectedIds are never touched here.
        if (currentState != state) {
            currentState = state;

            // Clear related selections when state changes
            selectedNames.clear();
            selectedTags.clear();
            selectedRecordIds.clear();
        }
    }

    /** Join names/aliases of selected items into a single string (colon separated). */
    public String joinNames(int idColumn, int textColumn) {
        // In SELECTION_SINGLE, toggled tags take precedence over the cursor. They are joined in
        // sorted order, so {"Bob","Ann"} gives "Ann:Bob". Otherwise idColumn supplies the ID and
        // textColumn the text. The result is null without an open cursor and "" when no row matches.
        if (SELECTION_SINGLE == currentState &&
                selectedTags != null && selectedTags.size() > 0) {
            StringBuilder strBuf = new StringBuilder();
            boolean first = true;
            for (String name : selectedTags) {
                if (!first) strBuf.append(':');
                strBuf.append(name);
                first = false;
            }
            return strBuf.toString();
        }
        if (cursor == null || cursor.isClosed()) return null;
        // Rewinding makes the loop start at the first row. The cursor is left past the last row
        // afterwards.
        cursor.moveToPosition(-1);
        // The first row of a HeaderMergeCursor is always skipped.
        if (cursor instanceof HeaderMergeCursor) cursor.moveToNext();
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        while (cursor.moveToNext()) {
            long rawId = cursor.getLong(idColumn);
            String text = cursor.getString(textColumn);
            if (SELECTION_ALL == currentState ||
                    (SELECTION_SINGLE == currentState && selectedIds.contains(rawId)) ||
                    (SELECTION_ALL_EXCEPT == currentState && !unselectedIds.contains(rawId))) {
                if (!first) builder.append(':');
                builder.append(text);
                first = false;
            }
        }
        return builder.toString();
    }

    /** Join selected item IDs as comma-separated string. */
    public String joinSelectedIds() {
        // Record IDs come out in ascending order, so {12,3} gives "3,12". The cursor path always
        // reads the ID from column 0.
        if (SELECTION_SINGLE == currentState && selectedRecordIds != null && selectedRecordIds.size() > 0) {
            StringBuilder strBuf = new StringBuilder();
            boolean first = true;
            for (Long rid : selectedRecordIds) {
                if (!first) {
                    strBuf.append(',');
                }
                strBuf.append(rid);
                first = false;
            }
            return strBuf.toString();
        }
        if (cursor == null || cursor.isClosed()) return null;
        cursor.moveToPosition(-1);
        if (cursor instanceof HeaderMergeCursor) cursor.moveToNext();
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            if (SELECTION_ALL == currentState ||
                    (SELECTION_SINGLE == currentState && selectedIds.contains(id)) ||
                    (SELECTION_ALL_EXCEPT == currentState && !unselectedIds.contains(id))) {
                if (!first) builder.append(',');
                builder.append(id);
                first = false;
            }
        }
        return builder.toString();
    }

    /** Returns a HashMap of ID to name for currently selected items. */
    public HashMap<Long, String> getIdNameMap(int idColumn, int nameColumn) {
        // This returns the live selectedNames map itself, so changes made by the caller alter the
        // selection.
        if (SELECTION_SINGLE == currentState && selectedNames != null && selectedNames.size() > 0) {
            return selectedNames;
        }
        if (cursor == null || cursor.isClosed()) return null;
        HashMap<Long, String> idNameList = new HashMap<Long, String>();
        // Any exception during the walk is printed, and the rows collected up to that point are
        // returned.
        try {
            cursor.moveToPosition(-1);
            if (cursor instanceof HeaderMergeCursor) {
                cursor.moveToNext();
            }
            while (cursor.moveToNext()) {
                long rawId = cursor.getLong(idColumn);
                String name = cursor.getString(nameColumn);
                if (SELECTION_ALL == currentState ||
                        (SELECTION_SINGLE == currentState && selectedIds.contains(rawId)) ||
                        (SELECTION_ALL_EXCEPT == currentState && !unselectedIds.contains(rawId))) {
                    idNameList.put(rawId, name);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return idNameList;
    }

    /** Enable or disable selection mode. */
    public void setSelectionMode(boolean workingMode) {
        String sb = "this.selectionMode == " + selectionMode + " selectionMode == " + workingMode;
        // Only a real change does anything. Listeners get 0 when entering the mode and 1 when
        // leaving it. They run before the reset below, so on exit the old sets are still filled
        // when they are called.
        if (selectionMode != workingMode) {
            selectionMode = workingMode;
            int lastSelectedCount = workingMode ? 0 : 1;

            // Notify listeners
            if (listeners != null) {
                for (ItemCallback ac : listeners) {
                    ac.onSelectionChanged(lastSelectedCount);
                }
            }

            // If exiting selection mode, reset state
            if (!workingMode) {
                // setCurrentState already clears names, tags and record IDs when the state
                // differs. The explicit clears cover the case where it was already
                // SELECTION_SINGLE.
                setCurrentState(SELECTION_SINGLE);
                selectedIds.clear();
                unselectedIds.clear();
                selectedNames.clear();
                selectedTags.clear();
                selectedRecordIds.clear();
            }
        }
    }

    /** Get the number of currently selected items. */
    public int getSelectedCount() {
        // Counts depend on datasCount being current; for example, 20 items with 3 unselected gives
        // 17.
        switch (currentState) {
            case SELECTION_ALL:
                return datasCount;
            case SELECTION_SINGLE:
                return selectedIds.size();
            case SELECTION_ALL_EXCEPT:
                return datasCount - unselectedIds.size();
            default:
                return 0;
        }
    }

    /** Notify listeners of selection count change. */
    public final void notifySelectedCount(int number) {
        if (listeners != null) {
            for (ItemCallback ac : listeners) {
                ac.onItemRemoved(number);
            }
        }
    }

    /** Toggle selection by ID and name. */
    public void toggleNameSelection(Long id, String name) {
        // A second call with the same ID removes the entry, whatever name it is given. These
        // sub-selections are cleared on every state change.
        if (!selectedNames.containsKey(id)) {
            selectedNames.put(id, name);
        } else {
            selectedNames.remove(id);
        }
    }

    /** Toggle tag-based selection. */
    public void toggleTag(String tag) {
        if (!selectedTags.contains(tag)) {
            selectedTags.add(tag);
        } else {
            selectedTags.remove(tag);
        }
    }

    /** Toggle a record by ID. */
    public void toggleId(Long id) {
        if (!selectedRecordIds.contains(id)) {
            selectedRecordIds.add(id);
        } else {
            selectedRecordIds.remove(id);
        }
    }
}
