/*
 * Shows toasts through a lazily created singleton that remembers the last toast shown for each
 * text. Showing the same text again cancels the earlier toast before the new one appears.
 */
package app.calllog.tips;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class ToastManager {
    public static ToastManager instance;
    public HashMap<CharSequence, Toast> toasts = new HashMap<>();

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void showResText(Context context, int resId, int duration) {
        showToast(context, context.getResources().getText(resId), duration);
    }

    public void showToast(Context context, CharSequence charSequence, int duration) {
        if (toasts.get(charSequence) != null) {
            toasts.get(charSequence).cancel();
        }
        Toast toast = Toast.makeText(context, charSequence, duration);
        toast.show();
        toasts.put(charSequence, toast);
        // Once the map grows past 10 entries (on the 11th distinct text), it is emptied entirely,
        // including the toast just added, so older toasts can no longer be cancelled by their
        // text.
        if (toasts.size() > 10) {
            toasts.clear();
        }
    }
}
