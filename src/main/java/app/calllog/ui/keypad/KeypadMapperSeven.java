/*
 * Returns the KEY_LETTERS row index containing the character, else LatinKeypad's digit; every row
 * here is empty, so the fallback always applies.
 */
package app.calllog.ui.keypad;

/**
 * 号码中对应字母
 */
public class KeypadMapperSeven extends LatinKeypad {

    public static KeypadMapperSeven INSTANCE;
    public static final char[][] KEY_LETTERS = {{}, {}, {}, {}, {}, {}, {}, {}, {}, {}};

    @Override
    public String toDigit(char ch) {
        // 依次检查数字键0-9
        int i = 0;
        for (; i < 10 && !contains(KEY_LETTERS[i], ch);
             i += 1) {
        }

        return i == 10 ? super.toDigit(ch) : Integer.toString(i);
    }
}
