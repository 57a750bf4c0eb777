package app.dialer.cache.theme;

import android.content.Context;
import android.content.res.TypedArray;

/** The theme's accent colour, which DialerDataCache keeps for the screens it serves. */
public class RttChatPanel {
    public static int getThemeColor(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        try {
            return attributes.getColor(0, 0);
        } finally {
            attributes.recycle();
        }
    }
}
