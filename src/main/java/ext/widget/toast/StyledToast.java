/*
 * Thin pass-throughs to the platform's Toast.makeText, one for text and one for a string resource.
 * The caller still calls show() on the result.
 */
package ext.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the app's screens.
 */
public class StyledToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
