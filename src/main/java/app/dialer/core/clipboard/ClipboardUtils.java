/*
 * copyText puts the text on the primary clip as plain text under the given label, replacing what
 * was there, and may show a short toast confirming the copy.
 */
package app.dialer.core.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.ixlalor.dialer.R;

/** Puts text on the clipboard. */
public final class ClipboardUtils {
    public static void copyText(Context context, CharSequence label, CharSequence text, boolean showToast) {
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(label, text));
        if (showToast) {
            Toast.makeText(context, R.string.toast_text_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
