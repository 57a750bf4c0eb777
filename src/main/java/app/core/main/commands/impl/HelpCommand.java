/*
 * Builds a usage text from the app's command map, fetched through the application's component, and
 * returns it as an already completed future.
 */
package app.core.main.commands.impl;

import android.content.Context;

import app.core.main.component.base.ComponentBase;
import app.dialer.command.Command;
import app.dialer.command.CommandLine;
import app.inject.AppComponentHolder;

import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Locale;
import java.util.Map;

/** Lists the commands of the app with their descriptions; those marked "@hide " are left out. */
public final class HelpCommand implements Command {
    public final Context context;

    public HelpCommand(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "help";
    }

    @Override
    public String getDescription() {
        return "Print this message";
    }

    @Override
    public ListenableFuture<String> execute(CommandLine args) {
        // Needs the application context to be an AppComponentHolder whose component is a
        // ComponentBase; otherwise the casts throw.
        ImmutableMap<String, Command> commands = ((ComponentBase) ((AppComponentHolder) context.getApplicationContext()).component())
                .commandsBuilder().getCommandSupplier().get();
        StringBuilder text = new StringBuilder(context.getPackageName()).append("\nusage: <command> [args...]\n\n<command>\n");
        for (Map.Entry<String, Command> entry : commands.entrySet()) {
            String description = entry.getValue().getDescription();
            // Only descriptions starting with the exact text "@hide ", trailing space included,
            // are skipped; the rest are listed in map order.
            if (!description.startsWith("@hide ")) {
                // Names are left-aligned in 20 columns and never cut: "help" gets 16 padding
                // spaces, then one more before its description.
                text.append(String.format(Locale.US, "  %-20s %s\n", entry.getValue().getName(), description));
            }
        }
        return Futures.immediateFuture(text.toString());
    }
}
