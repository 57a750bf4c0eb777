package app.calllog.ui.keypad;

/** Keypad of a script whose letters no key here holds yet: Latin letters only. */
public class HongKongChineseMatcher extends LatinKeypad {
    public static HongKongChineseMatcher INSTANCE;

    public HongKongChineseMatcher() {
        super(new String[0]);
    }
}
