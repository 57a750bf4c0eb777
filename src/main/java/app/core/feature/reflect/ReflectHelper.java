package app.core.feature.reflect;

import android.util.Log;

import java.lang.reflect.Field;

/** Reaches fields that the SDK hides: a lookup or read that fails is logged and gives null. */
public final class ReflectHelper {

    private static final String TAG = "ReflectHelper";

    private ReflectHelper() {}

    /** The declared field of that name and type, made accessible, or null. */
    public static Field getField(Class<?> cls, String name, Class<?> type) {
        try {
            Field field = cls.getDeclaredField(name);
            if (!type.isAssignableFrom(field.getType())) {
                Log.w(TAG, "field " + name + " is not a " + type.getName());
                return null;
            }
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException | SecurityException e) {
            Log.w(TAG, "no field " + cls.getName() + "." + name, e);
            return null;
        }
    }

    /** The field's value on the target (null for a static field), or null when it fails. */
    public static Object getFieldValue(Field field, Object target) {
        if (field == null) {
            return null;
        }
        try {
            return field.get(target);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Log.w(TAG, "read of " + field.getName() + " failed", e);
            return null;
        }
    }
}
