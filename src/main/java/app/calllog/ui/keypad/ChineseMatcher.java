package app.calllog.ui.keypad;

import android.icu.text.Transliterator;

/** Chinese characters: the keypad digits of their pinyin, read with ICU's Han-Latin transliterator. */
public class ChineseMatcher extends LatinKeypad {
    private static ChineseMatcher instance;
    private final Transliterator pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static ChineseMatcher getInstance() {
        if (instance == null) {
            instance = new ChineseMatcher();
        }
        return instance;
    }

    /** The digits of each reading of a character; null when it has none. */
    public String[] toArrayDigits(char ch) {
        String digits = toDigit(ch);
        return digits == null ? null : new String[] {digits};
    }

    @Override
    public String toDigit(char ch) {
        String reading = pinyin.transliterate(String.valueOf(ch));
        if (reading.isEmpty() || reading.charAt(0) == ch) {
            return super.toDigit(ch);
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < reading.length(); i++) {
            String digit = super.toDigit(reading.charAt(i));
            if (digit != null) {
                digits.append(digit);
            }
        }
        return digits.length() == 0 ? null : digits.toString();
    }
}
