package app.calllog.ui.keypad;

/** Keypad of a script whose letters no key here holds yet: Latin letters only. */
public class ThaiKeypad extends LatinKeypad {
    public static ThaiKeypad instance;

    public ThaiKeypad() {
        super(new String[0]);
    }
}
