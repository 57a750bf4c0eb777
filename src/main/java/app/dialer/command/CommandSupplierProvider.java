package app.dialer.command;

import app.core.main.function.Supplier;
import com.google.common.collect.ImmutableMap;

/** Provides the supplier of all {@link Command}s. */
public abstract class CommandSupplierProvider {

  /**
   * Declares no methods.
   */
  public interface CommandSupplierListener {}

  /** Gets the {@link Supplier} for the current CommandSupplier. */
  public abstract Supplier<ImmutableMap<String, Command>> getCommandSupplier();
}
