/*
 * Matches digit queries typed on the dialpad against names and numbers. Names are lowercased and
 * mapped to dialpad characters with mapChar, and extractDigits strips everything but digits, so
 * comparisons happen on digit strings.
 */
package app.contacts.query;

import app.dialer.common.concurrent.ThreadUtils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import dialer.dialpad.helpers.DialpadCharMaps;

import androidx.collection.ArrayMap;

import java.util.regex.Pattern;

public class DialpadMatcher
{

    public static final ArrayMap<Character, Character> CHAR_MAP = DialpadCharMaps.getDefaultCharMap();
    public static final Pattern DIGITS_PATTERN = Pattern.compile("[\\-()2-9]+");

    public DialpadMatcher()
    {
    }

    // Maps the name to dialpad digits and returns the index where the query's digits start, or -1.
    public static int findDigitMatchIndex(String s, String s1, Context context)
    {
        // The mapped name keeps one character per input character, so an index into s3 is also an
        // index into the name. If the query has no digits, s4 starts with the empty string and the
        // result is 0.
        String s2 = extractDigits(s);
        StringBuilder stringbuilder = new StringBuilder(s1.length());
        char ac[] = s1.toLowerCase().toCharArray();
        int i = 0;
        for (char c : ac)
        {
            stringbuilder.append(mapChar(c, context));
        }

        String s3 = stringbuilder.toString();
        String s4 = extractDigits(s3);
        if (s4.startsWith(s2))
        {
            return 0;
        }
        // i counts the non-digits seen so far, which turns position j in s3 into position j - i in
        // the digits-only s4. A match can only begin where a digit run starts. For example, with
        // mapped name "25 26" and query "26", j=3 follows the space, i is 1, s4 "2526" has "26" at
        // 2, and the method returns 3.
        if (!s3.isEmpty() && !Character.isDigit(s3.charAt(0)))
        {
            i++;
        }
        for (int j = 1; j < s3.length(); j++)
        {
            if (!Character.isDigit(s3.charAt(j)))
            {
                i++;
            } else if (!Character.isDigit(s3.charAt(j - 1)) && s4.startsWith(s2, j - i))
            {
                return j;
            }
        }
        return -1;
    }

    public static boolean matchesNumber(String s, String s1)
    {
        // Requires s to pass the global phone number check, then accepts its digits anywhere
        // within s1's digits; an s with no digits matches any s1.
        return PhoneNumberUtils.isGlobalPhoneNumber(s) && extractDigits(s1).indexOf(extractDigits(s)) != -1;
    }

    public static String extractDigits(String s)
    {
        StringBuilder stringbuilder = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (Character.isDigit(c))
            {
                stringbuilder.append(c);
            }
        }

        return stringbuilder.toString();
    }

    public static char mapChar(char c, Context context)
    {
        // The default map is tried first; the locale map, keyed by the ISO3 language code, is
        // tried only after that, and unmapped characters come back unchanged.
        Character character = CHAR_MAP.get(c);
        if (character != null)
        {
            return character;
        }
        ArrayMap<Character, Character> localeMap = DialpadCharMaps.charMaps.get(ThreadUtils.getLocale(context).getISO3Language());
        if (localeMap != null)
        {
            Character mapped = localeMap.get(c);
            if (mapped != null)
            {
                c = mapped;
            }
        }
        return c;
    }

}
