package app.calllog.ui.keypad;

/** Ukrainian keypad letters; Latin letters as on the base. */
public class UkrainianKeypad extends LatinKeypad {
    public static UkrainianKeypad instance;

    public UkrainianKeypad() {
        super(new String[] {"", "", "абвгґАБВГҐ", "деєжзДЕЄЖЗ", "иіїйклИІЇЙКЛ", "мнопМНОП", "рстуРСТУ", "фхцчФХЦЧ", "шщШЩ", "ьюяЬЮЯ"});
    }
}
