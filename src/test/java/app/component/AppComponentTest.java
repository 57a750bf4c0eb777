/*
 * Checks what the application's component supplies: a command map run through CommandLine, shared
 * executors and the contacts ranker. Commands return futures, so each result is read with get(). A
 * bad argument fails the future with an ExecutionException that wraps Command.CommandException.
 */
package app.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.contacts.component.ContactsComponent;
import app.contacts.component.ranking.DefaultAccountRanker;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.dialer.command.Command;
import app.dialer.command.CommandLine;
import app.inject.AppComponentHolder;

import com.google.common.collect.ImmutableMap;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppComponentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ImmutableMap<String, Command> commands() {
        // The Application object itself holds the component, and the command map comes from its
        // commands builder's supplier.
        AppComponent component = (AppComponent) ((AppComponentHolder) context).component();
        return component.commandsBuilder().getCommandSupplier().get();
    }

    @Test
    public void commandsRunThroughTheApplicationsComponent() throws Exception {
        ImmutableMap<String, Command> commands = commands();
        // version prints "1.0(1)"; echo joins its arguments with a single space.
        assertEquals("1.0(1)", commands.get("version").execute(CommandLine.DEFAULT).get());
        assertEquals("a b", commands.get("echo").execute(CommandLine.parse(new String[] {"a", "b"})).get());

        // help lists each visible command with its description.
        String help = commands.get("help").execute(CommandLine.DEFAULT).get();
        assertTrue(help, help.contains("version") && help.contains("Print dialer version"));
        // Commands whose description starts with "@hide " are not listed.
        assertFalse(help, help.contains("echo") || help.contains("blocking"));

        // With 0 seconds the blocking command returns at once; the 5-second bound keeps a hang
        // from stalling the run.
        assertEquals("blocked for 0 seconds",
                commands.get("blocking").execute(CommandLine.parse(new String[] {"0"})).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void blockingCommandFailsWithoutItsSeconds() throws Exception {
        try {
            // A word where the seconds belong makes the future fail.
            commands().get("blocking").execute(CommandLine.parse(new String[] {"soon"})).get();
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof Command.CommandException);
        }
    }

    @Test
    public void executorsAndContactsPartsComeFromTheComponent() throws Exception {
        ExecutorsComponent executors = ExecutorsComponent.get(context);
        assertTrue(executors instanceof AppComponent.ExecutorBuilder);
        // Two lookups give the same task executor instance, and the background executor runs
        // submitted work.
        assertSame(executors.getTaskExecutor(), ExecutorsComponent.get(context).getTaskExecutor());
        assertEquals("ran", executors.backgroundExecutor().submit(() -> "ran").get(5, TimeUnit.SECONDS));

        // The contacts component, reached through the same context, ranks accounts with
        // DefaultAccountRanker.
        assertTrue(ContactsComponent.from(context).getRanker() instanceof DefaultAccountRanker);
    }
}
