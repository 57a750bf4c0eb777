package app.core.feature.reflect;

import android.util.Log;

import java.lang.reflect.Constructor;

/** Finds classes and constructors that the SDK hides. */
public final class ReflectClasses {

    private static final String TAG = "ReflectClasses";

    private ReflectClasses() {}

    public static Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    /** The class, or null (logged) when there is none of that name. */
    public static Class<?> forName(String name) {
        try {
            return findClass(name);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no class " + name, e);
            return null;
        }
    }

    /** The member class of the given simple name. */
    public static Class<?> findNestedClass(Class<?> outer, String name) throws ClassNotFoundException {
        return Class.forName(outer.getName() + "$" + name, false, outer.getClassLoader());
    }

    public static Constructor<?> findConstructor(String className, Class<?>... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        return findClass(className).getDeclaredConstructor(parameterTypes);
    }
}
