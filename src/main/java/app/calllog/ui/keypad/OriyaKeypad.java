package app.calllog.ui.keypad;

/** Keypad of a script whose letters no key here holds yet: Latin letters only. */
public class OriyaKeypad extends LatinKeypad {
    public static OriyaKeypad instance;

    public OriyaKeypad() {
        super(new String[0]);
    }
}
