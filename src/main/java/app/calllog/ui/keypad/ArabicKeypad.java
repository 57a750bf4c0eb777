package app.calllog.ui.keypad;

/** Arabic-script keypad (Arabic and Urdu letters); Latin letters as on the base. */
public class ArabicKeypad extends LatinKeypad {
    public static ArabicKeypad instance;

    public ArabicKeypad() {
        super(new String[] {"", "", "بتثةپٹ", "اأإآءؤئى", "سشصض", "دذرزڈڑژ", "جحخچ", "نهويںہیے", "فقكلمکگ", "طظعغ"});
    }
}
