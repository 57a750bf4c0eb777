package app.core.feature.reflect;

import android.util.Log;

import java.lang.reflect.Constructor;

/** Finds classes that the SDK hides: a lookup that fails is logged and gives null. */
public final class ReflectClasses {

    private static final String TAG = "ReflectClasses";

    private ReflectClasses() {}

    public static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w(TAG, "no class " + name, e);
            return null;
        }
    }

    public static Class<?> findClass(String name) {
        return forName(name);
    }

    public static Class<?> loadClass(String name) {
        return forName(name);
    }

    /** The class declared inside outer under this simple name ("Outer$Inner"). */
    public static Class<?> findNestedClass(Class<?> outer, String simpleName) {
        return outer == null ? null : forName(outer.getName() + "$" + simpleName);
    }

    /** The declared constructor, made accessible, or null. */
    public static Constructor<?> findConstructor(String className, Class<?>... parameterTypes) {
        Class<?> cls = forName(className);
        if (cls == null) {
            return null;
        }
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException | SecurityException e) {
            Log.w(TAG, "no constructor of " + className, e);
            return null;
        }
    }
}
