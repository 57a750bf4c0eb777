package app.calllog.ui.keypad;

/** Keypad of a script whose letters no key here holds yet: Latin letters only. */
public class TeluguKeypad extends LatinKeypad {
    public static TeluguKeypad instance;

    public TeluguKeypad() {
        super(new String[0]);
    }
}
