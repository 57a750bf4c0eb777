/*
 * Splits a display name into five parts using four comma-separated word lists given to the
 * constructor. All words are matched case-insensitively in the given locale, with periods ignored.
 * split breaks the name on whitespace and commas, and removes a leading prefix and a trailing
 * suffix only when another token remains. It takes the first token as the given name, then walks
 * back from the end to keep family name prefixes with the last name. Whatever lies between becomes
 * the middle name, unless it starts with a conjunction, in which case it joins the given name.
 */
package app.contacts.avatar;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Splits a display name into given and family name, leaving out titles (prefixes) and suffixes;
 * a family name prefix such as "van" stays with the family name.
 */
public class NameSplitter {
    private final Set<String> prefixes;
    private final Set<String> lastNamePrefixes;
    private final Set<String> suffixes;
    private final Set<String> conjunctions;
    private final Locale locale;

    public static class NameParts {
        public String prefix;
        public String first;
        public String middle;
        public String last;
        public String suffix;
    }

    public NameSplitter(String prefixes, String lastNamePrefixes, String suffixes, String conjunctions, Locale locale) {
        this.locale = locale;
        this.prefixes = toSet(prefixes);
        this.lastNamePrefixes = toSet(lastNamePrefixes);
        this.suffixes = toSet(suffixes);
        this.conjunctions = toSet(conjunctions);
    }

    /**
     * Empty entries such as the gap in "dr,,mr" are dropped. Entries are stored upper-cased so
     * that the lookups in "in" compare equal.
     */
    private Set<String> toSet(String list) {
        Set<String> set = new HashSet<>();
        for (String item : list.split(",")) {
            String trimmed = item.trim();
            if (!trimmed.isEmpty()) {
                set.add(trimmed.toUpperCase(locale));
            }
        }
        return set;
    }

    /**
     * Example: the token "Dr." matches the list entry "dr", because the period is removed and both
     * sides are upper-cased.
     */
    private boolean in(Set<String> set, String token) {
        return set.contains(token.replace(".", "").toUpperCase(locale));
    }

    public void split(NameParts parts, String name) {
        // Clears every part first, so a reused NameParts keeps nothing from an earlier name.
        parts.prefix = parts.first = parts.middle = parts.last = parts.suffix = null;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Example: "Dr. Jan van Dijk, Jr." gives the tokens Dr., Jan, van, Dijk, Jr.
        List<String> tokens = new ArrayList<>(Arrays.asList(name.trim().split("[\\s,]+")));
        // The size check keeps a lone token such as "Dr" as the given name rather than a prefix.
        if (tokens.size() > 1 && in(prefixes, tokens.get(0))) {
            parts.prefix = tokens.remove(0);
        }
        if (tokens.size() > 1 && in(suffixes, tokens.get(tokens.size() - 1))) {
            parts.suffix = tokens.remove(tokens.size() - 1);
        }
        if (tokens.isEmpty()) {
            return;
        }
        parts.first = tokens.remove(0);
        if (tokens.isEmpty()) {
            return;
        }
        int lastStart = tokens.size() - 1;
        // Tracing the example after prefix, suffix and first are removed: tokens are van, Dijk and
        // lastStart is 1. "van" is a last-name prefix, so lastStart drops to 0 and the last name
        // becomes "van Dijk". Reaching 0 lets every remaining token join the last name.
        while (lastStart > 0 && in(lastNamePrefixes, tokens.get(lastStart - 1))) {
            lastStart--;
        }
        // "Ann and Bob Smith": the conjunction and the name after it stay with the given names.
        parts.last = TextUtils.join(" ", tokens.subList(lastStart, tokens.size()));
        List<String> middle = tokens.subList(0, lastStart);
        // For "Ann and Bob Smith", the middle tokens are "and Bob" and the first one is a
        // conjunction, so first becomes "Ann and Bob" and middle stays null.
        if (!middle.isEmpty() && !in(conjunctions, middle.get(0))) {
            parts.middle = TextUtils.join(" ", middle);
        } else if (!middle.isEmpty()) {
            parts.first = parts.first + " " + TextUtils.join(" ", middle);
        }
    }
}
