package app.dialer.common.view;

import android.os.StrictMode;

import java.util.function.Supplier;

/** Inflates with disk reads allowed, since inflating may read resources from disk. */
public final class LayoutInflaterHelper {
    private LayoutInflaterHelper() {}

    public static <T> T inflate(Supplier<T> inflater) {
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        try {
            return inflater.get();
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }
}
