/*
 * Fetches a named config as a JSONArray, choosing a backend by SDK level and RomUtils' ROM check.
 * On SDK 29 or later with the check true, it uses ConfigGrabberWrapper. On SDK 29 or later without
 * it, or on SDK 28, it builds com.ixlalor.config.ConfigGrabber reflectively and calls its
 * grabConfig. Below 28, both the constructor and grabConfig throw ConfigException. The constructor
 * and grabConfig repeat the same test, so grabConfig uses the field that the constructor set.
 */
package app.oneplus.config;

import app.feature.RomUtils;
import app.core.feature.reflect.MethodInvoker;
import app.core.feature.reflect.ReflectClasses;
import app.oneplus.config.error.ConfigException;

import android.content.Context;
import android.os.Build;

import com.ixlalor.inner.config.ConfigGrabberWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONArray;

public class ConfigGrabberHelper {

    public ConfigGrabberWrapper grabber;
    public Object grabberObject;

    public ConfigGrabberHelper(Context context, String name) {
        if (Build.VERSION.SDK_INT >= 29 && RomUtils.isOnePlus()) {
            grabber = new ConfigGrabberWrapper(context, name);
        } else if((Build.VERSION.SDK_INT >= 29 && !RomUtils.isOnePlus()) || Build.VERSION.SDK_INT == 28) {
            // Falls back to the framework class through reflection.
            try {
                Constructor<?> constructor = ReflectClasses.findConstructor("com.ixlalor.config.ConfigGrabber", Context.class, String.class);
                constructor.setAccessible(true);
                grabberObject = constructor.newInstance(context, name);
            } catch (ReflectiveOperationException e) {
                // Only the text of e.toString() is kept, because the reflective exception is not
                // attached as the cause.
                throw new ConfigException(e.toString());
            }
        } else {
            throw new ConfigException("not Supported");
        }
    }

    public JSONArray grabConfig() {
        if (Build.VERSION.SDK_INT >= 29 && RomUtils.isOnePlus()) {
            return grabber.grabConfig();
        } else if ((Build.VERSION.SDK_INT >= 29 && !RomUtils.isOnePlus()) || Build.VERSION.SDK_INT == 28) {
            // The method is looked up again on every call instead of being cached.
            Method method = MethodInvoker.getMethod(ReflectClasses.findClass("com.ixlalor.config.ConfigGrabber"), "grabConfig");
            return (JSONArray) MethodInvoker.invoke(method, grabberObject);
        } else {
            throw new ConfigException("not Supported");
        }
    }

}
