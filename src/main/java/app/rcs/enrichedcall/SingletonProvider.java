/*
 * Returns the shared ProvidedInstance.INSTANCE from get(), first passing it with a null-check
 * message to a.a.l.a_2.a; no new object is created.
 */
package app.rcs.enrichedcall;

import app.dialer.core.provided.ProvidedInstance;

public final class SingletonProvider implements f.b.b {
   public static final SingletonProvider INSTANCE = new SingletonProvider();

   @Override
   public Object get() {
      ProvidedInstance instance = ProvidedInstance.INSTANCE;
      a.a.l.a_2.a(instance, "Cannot return null from a non-@Nullable @Provides method");
      return instance;
   }
}
