package app.calllog.ui.keypad;

/** Keypad of a script whose letters no key here holds yet: Latin letters only. */
public class MyanmarKeypad extends LatinKeypad {
    public static MyanmarKeypad instance;

    public MyanmarKeypad() {
        super(new String[0]);
    }
}
