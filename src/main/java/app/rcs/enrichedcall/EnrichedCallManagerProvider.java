package app.rcs.enrichedcall;

import app.dialer.cache.DialerDataCache;

public final class EnrichedCallManagerProvider implements f.b.b {
   public static final EnrichedCallManagerProvider INSTANCE = new EnrichedCallManagerProvider();

   @Override
   public Object get() {
      Object manager;
      if (DialerDataCache.enrichedCallEnabled) {
         manager = new EnrichedCallManagerStub();
      } else {
         manager = new UnsupportedCallManagerStub();
      }

      a.a.l.a_2.a(manager, "Cannot return null from a non-@Nullable @Provides method");
      return manager;
   }
}
