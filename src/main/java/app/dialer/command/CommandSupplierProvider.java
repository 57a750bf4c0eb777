package app.dialer.command;

import app.dialer.function.Provider;
import com.google.common.collect.ImmutableMap;

/** Provides the supplier of all {@link Command}s. */
public abstract class CommandSupplierProvider {

  /**
   * Declares no methods.
   */
  public interface CommandSupplierListener {}

  /** Gets the {@link Provider} for the current CommandSupplier. */
  public abstract Provider<ImmutableMap<String, Command>> getCommandSupplier();
}
