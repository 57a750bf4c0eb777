/*
 * Immutable name-to-command map built with AutoValue. builder().add(...) puts each pair into an
 * ImmutableMap.Builder, build() freezes it, and get() returns that same map.
 */
package app.dialer.command;

import app.core.main.function.Supplier;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;

/** Supplies all {@link Command}s by name. */
@AutoValue
public abstract class CommandSupplier implements Supplier<ImmutableMap<String, Command>> {

  @Override
  public ImmutableMap<String, Command> get() {
    return getCommands();
  }

  public abstract ImmutableMap<String, Command> getCommands();

  public static CommandSupplierBuilder builder() {
    return new AutoValue_CommandSupplier.Builder();
  }

  /** Builder for {@link CommandSupplier}. */
  @AutoValue.Builder
  public abstract static class CommandSupplierBuilder {
    /** Adds a command to the supplier. */
    public CommandSupplierBuilder add(String name, Command command) {
      // A name added twice makes build() throw IllegalArgumentException when the map is frozen.
      commandsBuilder().put(name, command);
      return this;
    }

    public abstract ImmutableMap.Builder<String, Command> commandsBuilder();

    public abstract CommandSupplier build();
  }
}
