package app.calllog.ui.keypad;

/** Keypad of a script whose letters no key here holds yet: Latin letters only. */
public class MalayalamMatcher extends LatinKeypad {
    public static MalayalamMatcher INSTANCE;

    public MalayalamMatcher() {
        super(new String[0]);
    }
}
