/*
 * Holds a command line's flags as an immutable string-to-string map and its arguments as an
 * immutable list; the constructor rejects null for either, so both accessors never return null.
 */
package app.dialer.command;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

/** The value class of {@link CommandLine}. */
final class AutoValue_CommandLine extends CommandLine {
  private final ImmutableMap<String, String> flags;
  private final ImmutableList<String> arguments;

  AutoValue_CommandLine(ImmutableMap<String, String> flags, ImmutableList<String> arguments) {
    // Both checks run before any field is assigned, so a null input throws without an object being
    // made.
    if (flags == null) {
      throw new NullPointerException("Null flags");
    }
    if (arguments == null) {
      throw new NullPointerException("Null arguments");
    }
    this.flags = flags;
    this.arguments = arguments;
  }

  @Override
  public ImmutableMap<String, String> flags() {
    return flags;
  }

  @Override
  public ImmutableList<String> arguments() {
    return arguments;
  }

}
