package app.calllog.ui.keypad;

/** Russian keypad letters; Latin letters as on the base. */
public class CyrillicKeypad extends LatinKeypad {
    public static CyrillicKeypad instance;

    public CyrillicKeypad() {
        super(new String[] {"", "", "абвгАБВГ", "деёжзДЕЁЖЗ", "ийклИЙКЛ", "мнопМНОП", "рстуРСТУ", "фхцчФХЦЧ", "шщъыШЩЪЫ", "ьэюяЬЭЮЯ"});
    }
}
