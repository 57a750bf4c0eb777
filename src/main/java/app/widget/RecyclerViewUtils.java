package app.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Redraws a list whose rows changed under it, so its section decorations follow the new rows.
 */
public class RecyclerViewUtils {
    public static void refresh(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }
}
