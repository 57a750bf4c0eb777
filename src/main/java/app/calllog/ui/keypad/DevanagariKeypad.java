package app.calllog.ui.keypad;

/** Keypad of a script whose letters no key here holds yet: Latin letters only. */
public class DevanagariKeypad extends LatinKeypad {
    public static DevanagariKeypad instance;

    public DevanagariKeypad() {
        super(new String[0]);
    }
}
