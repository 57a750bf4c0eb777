package app.text;

import android.text.TextDirectionHeuristics;
import android.text.BidiFormatter;

/** A phone number inside other text keeps its left-to-right order, whatever the text's direction. */
public final class NumberTextUtils {
    private NumberTextUtils() {
    }

    public static String format(String number) {
        return BidiFormatter.getInstance().unicodeWrap(number, TextDirectionHeuristics.LTR);
    }
}
