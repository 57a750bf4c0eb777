package app.calllog.ui.keypad;

/**
 * Phone keypad letters of one script: toDigit gives the key (0-9) of a character, or null when the
 * keypad has no such character. This base holds the Latin letters (2 ABC ... 9 WXYZ); a script
 * keypad passes its own keys and falls back to these.
 */
public class LatinKeypad {
    private static LatinKeypad instance;
    private static final String[] LATIN_KEYS = {
        "", "", "abcABC", "defDEF", "ghiGHI", "jklJKL", "mnoMNO", "pqrsPQRS", "tuvTUV", "wxyzWXYZ"
    };
    private final String[] keys;

    public LatinKeypad() {
        this(LATIN_KEYS);
    }

    protected LatinKeypad(String[] keys) {
        this.keys = keys;
    }

    public static LatinKeypad getInstance() {
        if (instance == null) {
            instance = new LatinKeypad();
        }
        return instance;
    }

    public static boolean contains(char[] letters, char ch) {
        for (char letter : letters) {
            if (letter == ch) {
                return true;
            }
        }
        return false;
    }

    public String toDigit(char ch) {
        if (ch >= '0' && ch <= '9') {
            return String.valueOf(ch);
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].indexOf(ch) >= 0) {
                return Integer.toString(i);
            }
        }
        return keys == LATIN_KEYS ? null : getInstance().toDigit(ch);
    }
}
