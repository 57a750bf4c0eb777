/*
 * Checks dialpad matching in two forms. A typed digit string is looked for at the start of each
 * word of a name in keypad digits, and the character index where the match begins is returned, or
 * -1. A typed number is compared with a formatted stored number.
 */
package app.contacts.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialpadMatcherTest {

    @Test
    public void keypadDigitsMatchTheStartOfAnyWordOfTheName() {
        Context context = RuntimeEnvironment.getApplication();
        // A name already in keypad digits maps to itself.
        assertEquals(0, DialpadMatcher.findDigitMatchIndex("33", "33 33 2", context));
        // "2" begins the third word at index 6 of "33 33 2", so the index counts the spaces and
        // the earlier words.
        assertEquals(6, DialpadMatcher.findDigitMatchIndex("2", "33 33 2", context));
        // No word starts with 9, so the result is -1.
        assertEquals(-1, DialpadMatcher.findDigitMatchIndex("9", "33 33 2", context));
        assertTrue(DialpadMatcher.matchesNumber("555-0123", "+1 (201) 555-0123"));
        assertFalse(DialpadMatcher.matchesNumber("5550199", "+1 (201) 555-0123"));
    }

    @Test
    public void aLaterWordIsFoundWhenTheNameStartsWithABracket() {
        Context context = RuntimeEnvironment.getApplication();
        // The bracketed first word does not stop the search, and "44" is reported at index 5, its
        // position in the original string.
        assertEquals(5, DialpadMatcher.findDigitMatchIndex("44", "(33) 44", context));
    }
}
