/*
 * Keeps static settings for a place picker and provides a builder that returns an intent aimed at
 * PlacePickerActivity. build sets up a dependency container, loads CoreModule and FeatureModule
 * into it, and stores it in DependencyHolder. It then checks a status for the activity and copies
 * the enable_nearby_search boolean into mapEnabled. Companion exposes the static settings and
 * reads a Place out of an intent under the key extra_place.
 */
package app.res.drawable;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.res.drawable.di.CoreModule;
import app.res.drawable.di.DependencyHolder;
import app.res.drawable.di.FeatureModule;

import com.google.android.libraries.places.api.model.Place;
import com.ixlalor.pingplacepicker.ui.PlacePickerActivity;

import i.r.c.p;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlacePicker {
    /**
     * Shared by every caller through Companion; it stays empty until setApiKey is called.
     */
    public static String apiKey = "";

    public static String language = "";

    /**
     * False until build reads enable_nearby_search, and rewritten only when build gets past the
     * status check.
     */
    public static boolean mapEnabled;

    public static final Companion Companion = new Companion(null);

    public static final class IntentBuilder {

        /**
         * One intent per builder: each build call sets its class again and returns this same
         * object.
         */
        public final Intent intent = new Intent();

        public final Intent build(Activity activity) {
            try {
                Application application = activity.getApplication();
                m.b.b.b koinApplication = m.b.b.b.c.a();
                m.b.b.h.b level = m.b.b.h.b.INFO;
                m.b.b.b.c.a(new m.b.a.c.b(level));
                if (m.b.b.b.c.b().a(m.b.b.h.b.INFO)) {
                    m.b.b.b.c.b().c("[init] declare Android Context");
                }
                // Register the application both as Context and as Application singletons
                m.b.b.l.a_2 contextRegistry = koinApplication.a.b.a_5;
                m.b.a.b.a.a_2 contextFactory = new m.b.a.b.a.a_2(application);
                m.b.b.e.c_2 contextKind = m.b.b.e.c_2.Single;
                m.b.b.e.b contextDefinition = new m.b.b.e.b<>(null, null, p.a(Context.class));
                contextDefinition.c = contextFactory;
                contextDefinition.a(contextKind);
                contextRegistry.a(contextDefinition);
                m.b.b.l.a_2 applicationRegistry = koinApplication.a.b.a_5;
                m.b.a.b.a.b applicationFactory = new m.b.a.b.a.b(application);
                m.b.b.e.c_2 applicationKind = m.b.b.e.c_2.Single;
                m.b.b.e.b applicationDefinition = new m.b.b.e.b<>(null, null, p.a(Application.class));
                applicationDefinition.c = applicationFactory;
                applicationDefinition.a(applicationKind);
                applicationRegistry.a(applicationDefinition);
                m.b.b.i.a_2[] modules = new m.b.b.i.a_2[2];
                m.b.b.i.a_2 coreModule = CoreModule.module;
                int definitionCount = 0;
                modules[0] = coreModule;
                modules[1] = FeatureModule.module;
                List moduleList = g.c.v.h.a_2.b(modules);
                // When the INFO check passes, the modules are loaded through a timed call and two
                // log lines follow. For example, if size is 3 and the entries in values hold 2 and
                // 4 items, the log reads total 9 registered definitions.
                if (m.b.b.b.b_3.a(m.b.b.h.b.INFO)) {
                    long nanoTime = System.nanoTime();
                    m.b.b.b.a(koinApplication, moduleList);
                    // Nanoseconds divided by 1E06 give milliseconds, so 2,500,000 ns is logged as
                    // 2.5 ms.
                    double elapsedMs = (System.nanoTime() - nanoTime) / 1E06;
                    int size = koinApplication.a.b.a_5.a_5.size();
                    Iterable values = koinApplication.a.a.a.values();
                    ArrayList definitionSizes = new ArrayList<>(g.c.v.h.a_2.a(values, 10));
                    for (m.b.b.m.c_2 definition : (Iterable<m.b.b.m.c_2>) values) {
                        definitionSizes.add(definition.a_5.size());
                    }
                    Iterator iterator = definitionSizes.iterator();
                    while (iterator.hasNext()) {
                        definitionCount += ((Number) iterator.next()).intValue();
                    }
                    m.b.b.b.b_3.c("total " + (size + definitionCount) + " registered definitions");
                    m.b.b.b.b_3.c("load modules in " + elapsedMs + " ms");
                } else {
                    // Without logging, the module list is passed to koinApplication.a.b.a_5 and
                    // then to koinApplication.a.a, with no timing.
                    koinApplication.a.b.a_5.a(moduleList);
                    koinApplication.a.a.a(moduleList);
                }
                // Stored before the status check, so the container stays set even when that check
                // throws.
                DependencyHolder.koinApplication = koinApplication;
                int status = a.e.a.b.d.d_2.d.b(activity);
                // Any non-zero status throws, so no intent is returned and mapEnabled keeps its
                // old value.
                if (status != 0) {
                    throw new a.e.a.b.d.f_2(status);
                }
                PlacePicker.Companion.setMapEnabled(activity.getResources().getBoolean(BoolResources.enable_nearby_search));
                this.intent.setClass(activity, PlacePickerActivity.class);
                return this.intent;
            } catch (Throwable thrown) {
                // Every Throwable, checked ones included, leaves build unchanged through rethrow.
                throw rethrow(thrown);
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast to T is erased, so the original throwable is thrown as is. The
            // RuntimeException return type only lets the caller write throw rethrow(...), since
            // this line always throws.
            throw (T) thrown;
        }
    }

    public static final class Companion {
        /**
         * The marker argument is ignored; the single instance is created with null.
         */
        public Companion(i.r.c.f_2 marker) {
        }

        public final String getApiKey() {
            return PlacePicker.apiKey;
        }

        public final void setApiKey(String str) {
            PlacePicker.apiKey = str;
        }

        public final String getLanguage() {
            return PlacePicker.language;
        }

        public final void setLanguage(String str) {
            PlacePicker.language = str;
        }

        public final boolean getMapEnabled() {
            return PlacePicker.mapEnabled;
        }

        public final void setMapEnabled(boolean z) {
            PlacePicker.mapEnabled = z;
        }

        public final Place getPlaceFromIntent(Intent intent) {
            // Returns null when the intent has no extra_place entry.
            return (Place) intent.getParcelableExtra("extra_place");
        }
    }
}
