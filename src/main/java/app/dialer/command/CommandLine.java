/*
 * Parses a command's argument array into a map of leading "--" flags and a list of the remaining
 * positional arguments, both immutable. getBoolean then reads a flag as true or false.
 */
package app.dialer.command;

import app.dialer.util.text.StringUtils2;
import app.dialer.command.Command.CommandException;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;

/** A container for the result of parsing a command line. */
@AutoValue
public abstract class CommandLine {
  /**
   * Holds no flags and no arguments; parse returns it for a null array.
   */
  public static final CommandLine DEFAULT =
      new AutoValue_CommandLine(ImmutableMap.<String, String>of(), ImmutableList.<String>of());

  /** Returns the flags given to the command. */
  public abstract ImmutableMap<String, String> flags();

  /** Returns the rest of arguments. */
  public abstract ImmutableList<String> arguments();

  /**
   * A missing key gives def; only the exact strings "true" and "false" convert, so "TRUE" or "1"
   * throws CommandException.
   */
  public Boolean getBoolean(String key, boolean def) throws CommandException {
    if (!this.flags().containsKey(key)) {
      return def;
    }
    String value = this.flags().get(key);
    switch (value) {
      case "true":
        return true;
      case "false":
        return false;
      default:
        throw new CommandException(StringUtils2.concat("boolean value expected for ", key));
    }
  }

  /**
   * For ["--v", "--n", "3", "--nodry", "--", "x"]: v=true (the next token is a flag), n=3,
   * dry=false (the next token "--" also starts with "--"), then "--" is consumed and "x" becomes
   * the one argument.
   */
  public static CommandLine parse(String[] args) throws CommandException {
    if (args == null) {
      return DEFAULT;
    }
    PeekingIterator<String> stream = Iterators.peekingIterator(Iterators.forArray(args));

    // Parse flags
    ImmutableMap<String, String> flags;
    ImmutableMap.Builder<String, String> flagsBuilder = ImmutableMap.builder();
    if (!stream.hasNext()) {
      flags = flagsBuilder.build();
    } else if (!stream.peek().startsWith("--")) {
      flags = flagsBuilder.build();
    } else {
      flagsParsing:
      {
        while (stream.hasNext()) {
          String next = stream.peek();
          // The "--" terminator is dropped, so any later "--x" token is kept as a plain argument.
          if (next.equals("--")) {
            stream.next();
            break flagsParsing;
          } else if (!next.startsWith("--")) {
            // Reached when a value was already consumed, as in "--a 1 2", which throws at "2".
            throw new CommandException("flag or '--' expected");
          }

          String flagKey = stream.next().substring(2); // strip leading "--"
          String flagValue;
          // The "=" and "no" forms apply only when no value token follows: "--k=v x" stores key
          // "k=v" with value "x".
          if (!stream.hasNext() || stream.peek().startsWith("--")) {
            // No value token follows, we can only have flag=value or nofoo type
            if (flagKey.contains("=")) {
              // Limit 2 splits only at the first "=", so "--a=b=c" gives a -> "b=c".
              String[] elements = flagKey.split("=", 2);
              flagKey = elements[0];
              flagValue = elements[1];
            } else if (flagKey.startsWith("no")) {
              flagKey = flagKey.substring(2);
              flagValue = "false";
            } else {
              flagValue = "true";
            }
          } else {
            flagValue = stream.next();
          }
          // A repeated key makes ImmutableMap.Builder.build() throw IllegalArgumentException.
          flagsBuilder.put(flagKey, flagValue);
        }
      }
      flags = flagsBuilder.build();
    }

    // Get arguments
    ImmutableList.Builder<String> argumentsBuilder = ImmutableList.builder();
    while (stream.hasNext()) {
      argumentsBuilder.add(stream.next());
    }
    ImmutableList<String> arguments = argumentsBuilder.build();

    return new AutoValue_CommandLine(flags, arguments);
  }
}
