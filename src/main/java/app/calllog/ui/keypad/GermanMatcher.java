package app.calllog.ui.keypad;

/** German keypad: the umlauts and ß on the keys of their base letters. */
public class GermanMatcher extends LatinKeypad {
    public static GermanMatcher INSTANCE;

    public GermanMatcher() {
        super(new String[] {"", "", "äÄ", "", "", "", "öÖ", "ß", "üÜ", ""});
    }
}
