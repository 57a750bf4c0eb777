/*
 * Updater passed to the ConfigObserverWrapper on ConfigObserverHelper's wrapper path.
 */
package app.oneplus.config;

import com.ixlalor.inner.config.ConfigObserverWrapper;

public class ConfigUpdaterImpl implements ConfigObserverWrapper.ConfigUpdaterWrapper {

    public ConfigUpdaterImpl(ConfigObserverHelper configObserverHelper) {
    }

}
