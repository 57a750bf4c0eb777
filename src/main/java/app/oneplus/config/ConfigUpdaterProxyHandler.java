/*
 * Invocation handler behind the ConfigUpdater proxy that ConfigObserverHelper builds on its
 * reflective path. It checks each call by method name, and every call other than updateConfig
 * returns null.
 */
package app.oneplus.config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONArray;

public class ConfigUpdaterProxyHandler implements InvocationHandler {

    public ConfigUpdaterProxyHandler(ConfigObserverHelper configObserverHelper) {
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if("updateConfig".equals(method.getName())) {
            JSONArray jsonArray = (JSONArray) args[0];
            // Config updates have no handler here and fail.
            throw null;
        }
        return null;
    }

}
