package app.core.feature.reflect;

import android.util.Log;

import java.lang.reflect.Method;

/** Reaches methods that the SDK hides: a lookup or call that fails is logged and gives null. */
public final class MethodInvoker {

    private static final String TAG = "MethodInvoker";

    private MethodInvoker() {}

    /** The declared method, made accessible, or null when the class has none such. */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        if (cls == null) {
            return null;
        }
        try {
            Method method = cls.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException | SecurityException e) {
            Log.w(TAG, "no method " + cls.getName() + "." + name, e);
            return null;
        }
    }

    public static Method findMethod(Class<?> cls, String name, Class<?>[] parameterTypes) {
        return getMethod(cls, name, parameterTypes);
    }

    /** The method's result on the target (null for a static method), or null when it fails. */
    public static Object invoke(Method method, Object target, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            Log.w(TAG, "call of " + method.getName() + " failed", e);
            return null;
        }
    }
}
