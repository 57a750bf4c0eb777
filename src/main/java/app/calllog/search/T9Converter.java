package app.calllog.search;

import java.text.Normalizer;

/** A name character as T9 matching sees it: lower case, accents dropped ('É' gives 'e'). */
public class T9Converter {
    public char convert(char c) {
        String base = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
        return Character.toLowerCase(base.charAt(0));
    }
}
