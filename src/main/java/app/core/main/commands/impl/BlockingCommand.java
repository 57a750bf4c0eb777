/*
 * Command that parses a seconds count from its first argument and returns a future that completes,
 * on the injected executor, after sleeping that long.
 */
package app.core.main.commands.impl;

import android.content.Context;

import app.dialer.command.Command;
import app.dialer.command.CommandLine;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Blocks a background thread for the given number of seconds, then answers. */
public final class BlockingCommand implements Command {
    public final Context context;
    public final ListeningExecutorService executor;

    public BlockingCommand(Context context, ListeningExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }

    @Override
    public String getName() {
        return "blocking <seconds>";
    }

    @Override
    public String getDescription() {
        // The @hide prefix keeps this command out of the help listing.
        return "@hide Block for the given seconds on a background thread.";
    }

    @Override
    public ListenableFuture<String> execute(CommandLine args) {
        long seconds;
        try {
            seconds = Long.parseLong(args.arguments().get(0));
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            // A missing or non-numeric first argument fails at once without reaching the executor.
            return Futures.immediateFailedFuture(new CommandException("number of seconds expected"));
        }
        return executor.submit(() -> {
            // An interrupt fails the future and a zero or negative count returns at once;
            // "blocking 3" answers "blocked for 3 seconds" after about three seconds.
            TimeUnit.SECONDS.sleep(seconds);
            return String.format(Locale.US, "blocked for %d seconds", seconds);
        });
    }
}
