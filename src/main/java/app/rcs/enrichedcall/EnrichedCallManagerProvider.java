/*
 * Dagger factory that picks the Store on each get() call from the DialerDataCache.hasEc flag: a
 * new EnrichedCallManagerStub when the flag is set, otherwise a new UnsupportedCallManagerStub.
 */
package app.rcs.enrichedcall;

import app.dialer.cache.DialerDataCache;
import app.store.Store;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnrichedCallManagerProvider implements Factory<Store> {
   public static final EnrichedCallManagerProvider INSTANCE = new EnrichedCallManagerProvider();

   @Override
   public Store get() {
      Store manager;
      if (DialerDataCache.hasEc) {
         manager = new EnrichedCallManagerStub();
      } else {
         manager = new UnsupportedCallManagerStub();
      }

      Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
      return manager;
   }
}
