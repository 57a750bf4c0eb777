/*
 * Holds an immutable map of commands by name for CommandSupplier, filled through a nested builder.
 * Callers get the map builder from commandsBuilder, add entries, then call build, which freezes
 * the map into a new supplier; with no builder requested, the supplier gets an empty map.
 */
package app.dialer.command;

import com.google.common.collect.ImmutableMap;

/** The value class and builder of {@link CommandSupplier}. */
final class AutoValue_CommandSupplier extends CommandSupplier {
  private final ImmutableMap<String, Command> commands;

  private AutoValue_CommandSupplier(ImmutableMap<String, Command> commands) {
    this.commands = commands;
  }

  @Override
  public ImmutableMap<String, Command> getCommands() {
    return commands;
  }

  static final class Builder extends CommandSupplier.CommandSupplierBuilder {
    private ImmutableMap.Builder<String, Command> mapBuilder;
    private ImmutableMap<String, Command> map;

    @Override
    public ImmutableMap.Builder<String, Command> commandsBuilder() {
      // Created once, so repeated calls add to the same entries.
      if (mapBuilder == null) {
        mapBuilder = ImmutableMap.builder();
      }
      return mapBuilder;
    }

    @Override
    public CommandSupplier build() {
      if (mapBuilder != null) {
        // Guava rejects duplicate keys here with an IllegalArgumentException.
        map = mapBuilder.build();
      } else if (map == null) {
        map = ImmutableMap.of();
      }
      return new AutoValue_CommandSupplier(map);
    }
  }
}
