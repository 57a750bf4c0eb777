package app.core.feature.reflect;

import android.util.Log;

import java.lang.reflect.Field;

/** Reads fields that the SDK hides: a lookup or read that fails is logged and gives null. */
public final class ReflectHelper {

    private static final String TAG = "ReflectHelper";

    private ReflectHelper() {}

    /** The declared field, made accessible, or null. */
    public static Field findField(Class<?> cls, String name) {
        if (cls == null) {
            return null;
        }
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException | SecurityException e) {
            Log.w(TAG, "no field " + cls.getName() + "." + name, e);
            return null;
        }
    }

    /** The field, only when it holds values of the given type. */
    public static Field getField(Class<?> cls, String name, Class<?> type) {
        Field field = findField(cls, name);
        return field != null && type.isAssignableFrom(field.getType()) ? field : null;
    }

    /** The field's value on the target (null for a static field), or null. */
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
