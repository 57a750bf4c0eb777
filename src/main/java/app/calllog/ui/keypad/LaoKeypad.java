package app.calllog.ui.keypad;

/** Keypad of a script whose letters no key here holds yet: Latin letters only. */
public class LaoKeypad extends LatinKeypad {
    public static LaoKeypad instance;

    public LaoKeypad() {
        super(new String[0]);
    }
}
