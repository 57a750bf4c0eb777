/*
 * Command that returns its positional arguments joined by single spaces as an already completed
 * future.
 */
package app.dialer.command.builtin;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import android.text.TextUtils;

import app.dialer.command.Command;
import app.dialer.command.CommandLine;

public class EchoCommand implements Command {

  public EchoCommand() {}

  @Override
  public String getName() {
    return "echo [arguments...]";
  }

  @Override
  public String getDescription() {
	return "@hide Print all arguments.";
  }

  @Override
  public ListenableFuture<String> execute(CommandLine commandLine) {
    // Flags are ignored; ["a", "b"] gives "a b", and no arguments gives "".
    return Futures.immediateFuture(TextUtils.join(" ", commandLine.arguments()));
  }
}
