package app.telecom.duo;

import android.content.Context;

import app.component.AppComponent;
import app.inject.AppComponentHolder;

/**
 * Simple Service locator that allows us to look up a {@link Token}.
 */
public abstract class ServiceLocator {

  public interface Scope {

  }

  public abstract Token getComponent();

  /**
   * The application context must implement AppComponentHolder and hold an AppComponent, or the
   * casts throw ClassCastException.
   */
  public static ServiceLocator getInstance(Context context) {
    return ((AppComponent) ((AppComponentHolder) context.getApplicationContext()).getComponent()).cacheBuilder();
  }
}
