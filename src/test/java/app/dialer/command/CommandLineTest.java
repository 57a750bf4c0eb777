/*
 * Checks CommandLine.parse on argument arrays and what the parsed line reports. Flags are accepted
 * as "--name value", "--name=value", a bare "--name" (true) and "--noname" (false), and a "--" or
 * a first token that is not a flag starts the arguments, which are kept verbatim. It also checks
 * getBoolean's default and which exception each malformed input raises.
 */
package app.dialer.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandLineTest {
    @Test
    public void flagsInEachFormThenArguments() throws Exception {
        // Trace: "--a 1" takes the next token as the value, "--b=2" splits at '=', "--c" followed
        // by another flag becomes "true", "--nod" becomes d=false, and "--" ends the flags, so
        // "--x" stays an argument.
        CommandLine line = CommandLine.parse(new String[] {"--a", "1", "--b=2", "--c", "--nod", "--", "--x", "y"});
        assertEquals(ImmutableMap.of("a", "1", "b", "2", "c", "true", "d", "false"), line.flags());
        assertEquals(ImmutableList.of("--x", "y"), line.arguments());
        assertTrue(line.getBoolean("c", false));
        assertFalse(line.getBoolean("d", true));
        // A key absent from the flags returns the supplied default.
        assertTrue(line.getBoolean("missing", true));

        // A first token that is not a flag makes the whole line arguments, even the later "--y".
        CommandLine plain = CommandLine.parse(new String[] {"x", "--y"});
        assertTrue(plain.flags().isEmpty());
        assertEquals(ImmutableList.of("x", "--y"), plain.arguments());
    }

    @Test
    public void malformedLinesAndValuesAreRejected() throws Exception {
        try {
            // Once flags have started, a stray word after a flag's value is a CommandException
            // rather than the start of the arguments.
            CommandLine.parse(new String[] {"--a", "1", "b"});
            fail();
        } catch (Command.CommandException expected) {
        }
        try {
            // Parsing "yes" succeeds; only reading it as a boolean fails, so value checks happen
            // when a flag is read.
            CommandLine.parse(new String[] {"--a", "yes"}).getBoolean("a", false);
            fail();
        } catch (Command.CommandException expected) {
        }
        try {
            // A repeated flag name raises IllegalArgumentException, a different type from the
            // other malformed cases, so code catching only CommandException will not see it.
            CommandLine.parse(new String[] {"--a", "1", "--a", "2"});
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
