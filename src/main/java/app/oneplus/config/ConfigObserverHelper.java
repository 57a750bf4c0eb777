/*
 * Watches a named config for updates, choosing a backend by SDK level and ROM with the same tests
 * as ConfigGrabberHelper. When the ROM check is true on SDK 29 or later, a ConfigObserverWrapper
 * is built with a ConfigUpdaterImpl. On SDK 28, or on 29 or later without the check, the reflected
 * com.ixlalor.config.ConfigObserver is built with a dynamic proxy of its nested ConfigUpdater
 * interface, and the proxy's calls go to ConfigUpdaterProxyHandler. register() is meant to follow
 * construction and takes the same branch, so it uses the field that the constructor filled.
 */
package app.oneplus.config;

import app.feature.RomUtils;
import app.core.feature.reflect.MethodInvoker;
import app.core.feature.reflect.ReflectClasses;
import app.oneplus.config.error.ConfigException;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.ixlalor.inner.config.ConfigObserverWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ConfigObserverHelper {

    public ConfigObserverWrapper observer;
    public Class<?> observerClass;
    public Object observerInstance;

    public ConfigObserverHelper(Context context, Handler handler, String name) {
        if (Build.VERSION.SDK_INT >= 29 && RomUtils.isOnePlus()) {
            ConfigObserverWrapper.ConfigUpdaterWrapper updater = new ConfigUpdaterImpl(this);
            observer = new ConfigObserverWrapper(context, handler, updater, name);
        } else if ((Build.VERSION.SDK_INT >= 29 && !RomUtils.isOnePlus()) || Build.VERSION.SDK_INT == 28) {
            // Falls back to the framework class through reflection, with a proxy as its updater.
            try {
                observerClass = ReflectClasses.findClass("com.ixlalor.config.ConfigObserver");
                // The nested interface type is needed twice: for the constructor signature lookup
                // and as the proxy's interface.
                Class<?> updaterClass = ReflectClasses.findNestedClass(observerClass, "ConfigUpdater");
                Constructor<?> constructor = observerClass.getConstructor(Context.class, Handler.class, updaterClass, String.class);
                constructor.setAccessible(true);

                ConfigUpdaterProxyHandler proxyHandler = new ConfigUpdaterProxyHandler(this);
                // The proxy is defined in the updater interface's own class loader, so the
                // reflected constructor accepts it as its ConfigUpdater parameter.
                Object updaterProxyInstance = Proxy.newProxyInstance(updaterClass.getClassLoader(), new Class[]{updaterClass}, proxyHandler);
                observerInstance = constructor.newInstance(context, handler, updaterProxyInstance, name);

            } catch (ReflectiveOperationException e) {
                throw new ConfigException(e.toString());
            }
        } else {
            throw new ConfigException("not Supported");
        }
    }

    public void register() {
        if (Build.VERSION.SDK_INT >= 29 && RomUtils.isOnePlus()) {
            observer.register();
        } else if ((Build.VERSION.SDK_INT >= 29 && !RomUtils.isOnePlus()) || Build.VERSION.SDK_INT == 28) {
            Method method = MethodInvoker.getMethod(observerClass, "register");
            MethodInvoker.invoke(method, observerInstance);
        } else {
            throw new ConfigException("not Supported");
        }
    }

}
