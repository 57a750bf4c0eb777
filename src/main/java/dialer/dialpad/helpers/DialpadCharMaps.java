/*
 * Holds dialpad letter layouts as twelve key labels each, and derives from each label set a lookup
 * from lowercase letter to the key character it sits on. Named maps and key arrays are registered
 * in two shared static tables when the class loads. The default layout is not registered there and
 * is reached through its own getters, which load its nested class on first use.
 */
package dialer.dialpad.helpers;

import app.core.dialer.common.Preconditions;

import androidx.collection.ArrayMap;

/**
 * Static helper class for querying letters mapped to dialpad buttons
 */
public class DialpadCharMaps {

    public static String[] getDefaultKeys() {
        return LayoutB.keys;
    }

    /**
     * Looks the field up in the registered maps; an unknown field yields null from getOrDefault,
     * which is then handed to Preconditions.checkNotNull together with the field name.
     */
    public static ArrayMap<Character, Character> getCharMap(String field) {
        ArrayMap<Character, Character> charMap = charMaps.getOrDefault(field, null);
        Preconditions.checkNotNull(charMap, "", new Object[]{field});
        return charMap;
    }

    public static final ArrayMap<String, ArrayMap<Character, Character>> charMaps = new ArrayMap<>();
    public static final ArrayMap<String, String[]> layoutKeys = new ArrayMap<>();

    public static ArrayMap<Character, Character> getDefaultCharMap() { return LayoutB.charMap; }

    /**
     * Maps every letter of the twelve key labels to its key: '0'-'9', then '*' and '#'.
     */
    public static ArrayMap<Character, Character> buildCharMap(String[] strings) {
        // Any other length is rejected, since positions 10 and 11 are the ones that become '*' and
        // '#'.
        Preconditions.checkArgument(strings.length == 12);
        ArrayMap<Character, Character> charMap = new ArrayMap<>();
        for (int i = 0; i < strings.length; i++) {
            String key = strings[i];
            for (int j = 0; j < key.length(); j++) {
                char c = key.charAt(j);
                // Digits, spaces and other non-letters in a label are skipped, and letters are
                // stored lowercase so lookups can ignore case; for example, label "ABC" at index 2
                // maps 'a', 'b' and 'c' to '2'.
                if (Character.isAlphabetic(c)) {
                    Character lowerCase = Character.toLowerCase(c);
                    Preconditions.checkArgument(i >= 0 && i <= 11);
                    char newChar;
                    if (i == 10) {
                        newChar = '*';
                    } else if (i == 11) {
                        newChar = '#';
                    } else {
                        newChar = (char) (i + '0');
                    }
                    // A letter that appears under two keys keeps the later key, because put
                    // overwrites the earlier entry.
                    charMap.put(lowerCase, newChar);
                }
            }
        }
        return charMap;
    }

    public static class LayoutA {
        public static final String[] keys = {"", "", "", "",
                "", "", "", "",
                "", "", "", ""};
        public static final ArrayMap<Character, Character> charMap = buildCharMap(keys);
    }

    public static class LayoutB {
        public static final String[] keys = {"", "", "", "", "", "", "", "", "", "", "",
                ""};
        public static final ArrayMap<Character, Character> charMap = buildCharMap(keys);
    }

    public static class LayoutC {
        public static final String[] keys = {"", "", "", "",
                "", "", "",
                "", "", "", "", ""};
        public static final ArrayMap<Character, Character> charMap = buildCharMap(keys);
    }

    public static class LayoutD {
        public static final String[] keys = {"", "", "", "",
                "", "", "",
                "", "", "", "", ""};
        public static final ArrayMap<Character, Character> charMap = buildCharMap(keys);
    }

    static {
        charMaps.put("", LayoutA.charMap);
        charMaps.put("", LayoutC.charMap);
        charMaps.put("", LayoutD.charMap);
        layoutKeys.put("", LayoutA.keys);
        layoutKeys.put("", LayoutC.keys);
        layoutKeys.put("", LayoutD.keys);
    }
}
