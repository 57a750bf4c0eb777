package app.voicemail.markread;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.SparseIntArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter over a Cursor in which only the rows added with addPosition are shown. Adapter position
 * N reads the Nth key of positionMap in ascending order, not cursor row N.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter {

  /** Content change listener callback. */
  public ContentObserver changeObserver;

  /** Notify data set changed callback. */
  public DataSetObserver dataObserver;

  /** The cursor. */
  public Cursor cursor;

  /** Cursor item count. */
  public int count;

  /** Position map. */
  public SparseIntArray positionMap;

  /**
   * Constructor.
   *
   */
  public CursorRecyclerAdapter() {
    super();
    // new Handler() binds to the constructing thread's Looper, so build this adapter on a thread
    // that has one.
    this.changeObserver = new ContentObserver(new Handler()) {

      /**
       * Callback for content change.
       *
       * @param selfChange Whether the change originates from self.
       */
      @Override
      public void onChange(boolean selfChange) {
        onCursorContentChanged();
      }

      // Returning true means onChange also fires for changes this adapter's own code reports.
      @Override
      public boolean deliverSelfNotifications() {
        return true;
      }

    };
    this.dataObserver = new DataSetObserver() {

      @Override
      public void onChanged() {
        notifyDataSetChanged();
      }

    };
    this.count = 0;
    this.positionMap = new SparseIntArray();
  }

  /**
   * Adds a position to the position map.
   *
   * @param realPosition The real position.
   * @param mappedPosition The mapped position.
   */
  public void addPosition(int realPosition, int mappedPosition) {
    // The assumption is that we're passing in real positions greater than
    // the ones before it and that's how the position map gets constructed
    // from the subclass. If the invariant fails, we'll have to do more work.
    int lastIndex = positionMap.size() - 1;
    // append is only valid when the key is larger than the last one. Otherwise put keeps the keys
    // sorted, and a repeated real position overwrites its value.
    if (lastIndex >= 0 && realPosition > positionMap.keyAt(lastIndex)) {
      positionMap.append(realPosition, mappedPosition);
    } else {
      positionMap.put(realPosition, mappedPosition);
    }
  }

  /**
   * Binds a cursor.
   *
   */
  public abstract void bindCursor(Cursor c);

  /**
   * Swaps cursor.
   *
   * @param newCursor The new cursor.
   */
  public void swapCursor(Cursor newCursor) {
    // Passing the same cursor again does nothing, so it is not closed or bound twice.
    if (newCursor == cursor) {
      return;
    }
    if (cursor != null) {
      cursor.unregisterContentObserver(changeObserver);
      cursor.unregisterDataSetObserver(dataObserver);
      // The adapter owns the cursors it is given and closes the old one here.
      cursor.close();
    }
    count = 0;
    positionMap = new SparseIntArray();
    cursor = newCursor;
    if (newCursor != null) {
      bindCursor(cursor);
      // count comes from positionMap, so bindCursor must fill it through addPosition.
      count = positionMap.size();
      newCursor.registerContentObserver(changeObserver);
      newCursor.registerDataSetObserver(dataObserver);
      notifyDataSetChanged();
    }
  }

  @Override
  public int getItemCount() {
    return count;
  }

  /**
   * Gets a mapped position.
   *
   * @param adapterPosition The adapter position.
   * @return The mapped position.
   */
  public int getMappedPosition(int adapterPosition) {
    if (adapterPosition < 0 || adapterPosition >= positionMap.size()) {
      // An out-of-range position gives 0, the same as a real mapping to 0.
      return 0;
    }
    return positionMap.valueAt(adapterPosition);
  }

  /**
   * Gets an item.
   *
   * @param position The position.
   * @return The item.
   */
  public Object getItem(int position) {
    if (cursor == null || position < 0 || position >= positionMap.size()) {
      return null;
    }
    if (cursor.moveToPosition(positionMap.keyAt(position))) {
      // Returns the shared cursor moved to that row, so the result is only valid until the next
      // move.
      return cursor;
    }
    return null;
  }

  /**
   * Called on cursor content change.
   *
   */
  public abstract void onCursorContentChanged();

}
