/*
 * Supplies the system-wide Resources from Resources.getSystem(), which hold framework resources
 * only, not this app's.
 */
package app.core.ui.resources.inject;

import android.content.res.Resources;

import dagger.internal.Factory;

/** The system resources. */
public final class ResourcesFactory implements Factory<Resources> {
    /**
     * One shared instance; it holds no state, because get() delegates straight to the system.
     */
    public static final ResourcesFactory INSTANCE = new ResourcesFactory();

    @Override
    public Resources get() {
        return Resources.getSystem();
    }
}
