/*
 * Turns a phone number into display text in which the part matching a typed search prefix carries
 * one color span. highlightNumber cleans both strings and tries to lay the number out with
 * PhoneNumberUtils for countryCode. It maps the match position found in the bare digits onto the
 * formatted text by stepping over separator characters, and falls back to the cleaned number when
 * formatting returns null.
 */
package app.calllog.tips;

import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

/**
 * 用于高亮显示号码中与搜索内容匹配的部分
 */
public class NumberHighlighter {

    /**
     * The same span object is attached to every result; when it is null, results come back
     * formatted but without a highlight.
     */
    public ForegroundColorSpan highlightSpan;
    public String countryCode;

    public NumberHighlighter(ForegroundColorSpan colorSpan, String countryCode) {
        this.highlightSpan = colorSpan;
        this.countryCode = countryCode;
    }

    public CharSequence highlightNumber(String numberIn, String prefixIn) {
        String number = numberIn;
        String prefix = prefixIn;
        if (prefix != null && number != null) {
            // Dashes and spaces are removed first so that a prefix typed with or without
            // separators finds the same digits.
            number = number.replace("-", "").replace(" ", "");
            prefix = prefix.replace("-", "").replace(" ", "");
            // The character class accepts digits, #, *, + and commas; anything else, such as
            // letters, skips highlighting and returns the cleaned number.
            if (number.matches("[#,*,+,0-9]*") && prefix.matches("[#,*,+,0-9]*")) {
                prefix = PhoneNumberUtils.normalizeNumber(prefix);
                String formatNumber = PhoneNumberUtils.normalizeNumber(number);
                // Numbers of one character or less take the plain substring path further down.
                if (formatNumber != null && formatNumber.length() > 1) {
                    int start = formatNumber.indexOf(prefix);
                    String phoneNumberE164 = PhoneNumberUtils.formatNumber(formatNumber, countryCode);
                    if (phoneNumberE164 != null) {
                        if (start >= 0) {
                            // Shift the range over the characters added by formatting
                            for (int i = 0; i <= start && i < phoneNumberE164.length(); i++) {
                                char c = phoneNumberE164.charAt(i);
                                if ((c < '0' || c > '9') && c != '+') {
                                    start++;
                                }
                            }
                            int end = start + prefix.length();
                            // Separators inside the matched range widen it so the span still
                            // covers the same digits; in the example end becomes 9 and the span
                            // covers "555".
                            for (int i = start; i < end && i < phoneNumberE164.length(); i++) {
                                char c = phoneNumberE164.charAt(i);
                                if ((c < '0' || c > '9') && c != '+') {
                                    end++;
                                }
                            }
                            SpannableString ss = new SpannableString(phoneNumberE164);
                            if (highlightSpan != null) {
                                ss.setSpan(highlightSpan, start, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            return ss;
                        } else {
                            return phoneNumberE164;
                        }

                    } else {
                        // When formatting returns null the cleaned number is used, and the span is
                        // placed on that text instead.
                        int end;
                        if (start >= 0) {
                            SpannableString ss = new SpannableString(number);
                            if (highlightSpan != null) {
                                int length = prefix.length();
                                // Every non-digit at or before start moves start, and every
                                // non-digit after it lengthens the span, including '+' or '#'
                                // after the match.
                                for (int i = 0; i < number.length(); i++) {
                                    if (number.charAt(i) < '0' || number.charAt(i) > '9') {
                                        if (i <= start) {
                                            start++;
                                        } else {
                                            length++;
                                        }
                                    }
                                }
                                end = start + length;
                                // If the shifted range would pass the end of the text, the number
                                // is returned without a span so that setSpan does not throw.
                                if (end > ss.length()) {
                                    Log.e("applyNumberHighlight", "IndexOutOfBoundsException text = "
                                            + number + ";prefix = " + prefix);
                                    return ss;
                                }
                                ss.setSpan(highlightSpan, start, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            return ss;
                        } else {
                            return number;
                        }
                    }
                } else {
                    // No formatting or shifting happens here: the prefix is searched directly in
                    // the cleaned number.
                    int start = number.indexOf(prefix);
                    if (start >= 0) {
                        SpannableString ss = new SpannableString(number);
                        if (highlightSpan != null) {
                            ss.setSpan(highlightSpan, start, start + prefix.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        return ss;
                    }
                }
            }
        }
        // Reached when either input is null (the original number comes back), when the character
        // check fails, or when a short number has no match.
        return number;
    }
}
