package app.dialer.command;

import com.google.common.util.concurrent.ListenableFuture;

/** A command that can be executed. */
public interface Command {
  /** Returns the name of the command. */
  String getName();

  /** Returns the description of the command. */
  String getDescription();

  /**
   * Execute the command with the given arguments. The return value is a result message in String.
   */
  ListenableFuture<String> execute(CommandLine args);

  /** An exception thrown to indicate a failure in command execution. */
  class CommandException extends Exception {
    /**
     * Checked failure with a message. CommandLine throws it for malformed flags and boolean
     * values.
     */
    public CommandException(String message) {
      super(message);
    }
  }
}
