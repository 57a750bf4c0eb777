/*
 * Checks the keypad keys SmartMatcher builds from a name. The first entry has one digit per word
 * initial, and the second has every letter as its keypad digit, with words split by a space. For
 * example, "John Smith" gives 5 and 7, then 5646 and 76484.
 */
package app.calllog.ui.keypad;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartMatcherTest {

    @Test
    public void latinNameGivesInitialsAndFullDigits() {
        assertArrayEquals(new String[] {"57", "5646 76484"},
                new SmartMatcher().getPinyinKeys("John Smith"));
    }

    @Test
    public void unmappedCharactersBreakWords() {
        // Leading spaces give nothing, while "." and "!" each end a word and leave a space, the
        // last one a trailing space.
        assertArrayEquals(new String[] {"67", "67 76484 "},
                new SmartMatcher().getPinyinKeys("  Mr.Smith!"));
    }

    @Test
    public void otherScriptsAndChineseReadings() {
        assertArrayEquals(new String[] {"2", "2552"}, new SmartMatcher().getPinyinKeys("Анна"));
        // Chinese characters go by their reading: zhang san gives initials 9 and 7 and digits
        // 94264 726.
        assertArrayEquals(new String[] {"97", "94264 726"}, new SmartMatcher().getPinyinKeys("张三"));
    }
}
