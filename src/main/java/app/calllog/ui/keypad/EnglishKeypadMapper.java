/*
 * Maps a typed character to the keypad digit whose KEY_LETTERS row contains it, and falls back to
 * the LatinKeypad mapping for characters found in no row.
 */
package app.calllog.ui.keypad;

/**
 * 号码中对应字母
 */
public class EnglishKeypadMapper extends LatinKeypad {

    public static EnglishKeypadMapper INSTANCE;
    public static final char[][] KEY_LETTERS = {
        {}, {}, {}, {}, {},
        {'J', 'K', 'L', 'j', 'k', 'l'}, //JKL = 5
        {},
        {'P', 'Q', 'R', 'S', 'p', 'q', 'r', 's'}, //PQRS = 7
        {}, {}
    };

    /**
     * 拿到映射
     */
    public static EnglishKeypadMapper getInstance() {
        // Created lazily on the first call, with no synchronization.
        if (INSTANCE == null) {
            INSTANCE = new EnglishKeypadMapper();
        }

        return INSTANCE;
    }

    @Override
    public String toDigit(char ch) {
        // 依次检查数字键0-9
        int i = 0;
        // Rows 5 and 7 hold letters, so 'k' gives "5" and 'q' gives "7"; any other character
        // reaches i == 10.
        for (; i < 10 && !contains(KEY_LETTERS[i], ch);
             i += 1) {
        }

        return i == 10 ? super.toDigit(ch) : Integer.toString(i);
    }
}
