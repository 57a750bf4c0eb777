package app.calllog.ui.keypad;

/** Keypad of a script whose letters no key here holds yet: Latin letters only. */
public class TamilKeypad extends LatinKeypad {
    public static TamilKeypad instance;

    public TamilKeypad() {
        super(new String[0]);
    }
}
