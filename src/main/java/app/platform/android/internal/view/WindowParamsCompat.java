package app.platform.android.internal.view;

import android.view.WindowManager;

import java.lang.reflect.Field;

/** Reads and writes the platform's private flags of a window's layout params. */
public final class WindowParamsCompat {
    private WindowParamsCompat() {}

    private static Field privateFlags() throws NoSuchFieldException {
        Field field = WindowManager.LayoutParams.class.getDeclaredField("privateFlags");
        field.setAccessible(true);
        return field;
    }

    public static int getPrivateFlags(WindowManager.LayoutParams params) {
        try {
            return privateFlags().getInt(params);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public static void setPrivateFlags(WindowManager.LayoutParams params, int flags) {
        try {
            privateFlags().setInt(params, flags);
        } catch (ReflectiveOperationException e) {
            // The platform has no private flags field; the window keeps its public flags.
        }
    }
}
