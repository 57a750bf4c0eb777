/*
 * Turns single characters and whole names into keypad-digit strings. getPinyin reads the device
 * locale from system properties on every call and stores a matching number in languageIndex. It
 * then asks that locale's keypad to map the character, tries a fixed chain of other keypads if
 * that fails, and returns a single space when none maps it. getPinyinKeys runs each character of a
 * name through getPinyin, or through ChineseMatcher for characters in the range containsChinese
 * tests, and keeps one entry for each combination of Chinese readings before packing the entries
 * into two strings. Keypad objects are created lazily in shared static fields and reused across
 * calls and instances.
 */
package app.calllog.ui.keypad;

import android.text.TextUtils;
import android.util.Log;

import app.res.drawable3.util.CarrierUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The only instance state is languageIndex, so two instances differ only in the last locale number
 * each one computed.
 */
public class SmartMatcher {

    /**
     * Locale number last chosen by getPinyin, from 0 through 34, where 0 means no recognised
     * locale. It is overwritten on every getPinyin call. getPinyinKeys therefore leaves it set
     * from the last non-Chinese character it processed, because Chinese characters never go
     * through getPinyin.
     */
    public int languageIndex;

    /**
     * Returns true when at least one character lies in U+4E00 to U+9FA5; null gives false. find
     * searches anywhere in the text, so a single such character in a mixed name switches
     * getPinyinKeys to its multi-reading path.
     */
    public static boolean containsChinese(String text) {
        if(text == null){
            return false;
        }

        // The pattern is compiled anew on each call. Its range is the same as the '一'..'龥' bounds
        // getPinyinKeys tests one character at a time.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        return pattern.matcher(text).find();
    }

    /**
     * Maps one character to its keypad string, and the result is never null. A space returns a
     * space at once. A mapped character returns the first non-null toDigit answer. A character
     * that no keypad maps also returns a single space, so getPinyinKeys treats unknown characters
     * as word breaks.
     */
    public final String getPinyin(char character) {
        if (character == ' ') {
            return " ";
        }
        // Stays empty unless one of the property lookups below yields text. An empty value leads
        // to languageIndex 0.
        String language = "";

        StringBuilder localeBuilder = new StringBuilder(language);
        // The first choice is persist.sys.language plus '_' and persist.sys.country, so 'fr' and
        // 'FR' give 'fr_FR'. A country with no language still gives '_FR'. That string is not
        // empty, so it stops the later fallbacks, matches no branch and ends at languageIndex 0.
        localeBuilder.append(CarrierUtils.getSystemProperty("persist.sys.language", ""));
        String localePart = CarrierUtils.getSystemProperty("persist.sys.country", "");
        if (!localePart.equals("")) {
            localeBuilder.append("_");
            localeBuilder.append(localePart);
        }
        // The product default language and region are tried in the same form only when the first
        // pair gave nothing at all.
        if (localeBuilder.toString().equals("")) {
            localeBuilder.append(CarrierUtils.getSystemProperty("ro.product.locale.language", ""));
            localePart = CarrierUtils.getSystemProperty("ro.product.locale.region", "");
            if (!localePart.equals("")) {
                localeBuilder.append("_");
                localeBuilder.append(localePart);
            }
        }

        // persist.sys.locale and then ro.product.locale follow. Each is taken whole, and each only
        // when everything before it was empty.
        if (localeBuilder.toString().equals("")) {
            localeBuilder.append(CarrierUtils.getSystemProperty("persist.sys.locale", ""));
        }

        if (localeBuilder.toString().equals("")) {
            localeBuilder.append(CarrierUtils.getSystemProperty("ro.product.locale", ""));
        }

        if (!localeBuilder.toString().equals("")) {
            // Hyphens become underscores, so a tag such as 'zh-Hans-CN' becomes 'zh_Hans_CN',
            // which the zh_CN branch also accepts, and 'en-US' becomes 'en_US'.
            language = localeBuilder.toString().replaceAll("-", "_");
        }

        // The comparisons are exact and case-sensitive. 'fr_CA', 'en_GB' or a bare 'fr' with no
        // region match nothing and fall to 0, the same as an empty locale.
        if(TextUtils.isEmpty(language)){
            languageIndex = 0;
        }else{
            if (language.equals("ar_EG")) {
                languageIndex = 1;
            } else if (language.equals("in_ID")) {
                languageIndex = 2;
            } else if (language.equals("bn_IN")) {
                languageIndex = 3;
            } else if (language.equals("fa_AF") || language.equals("fa_IR")) {
                languageIndex = 4;
            } else if (language.equals("fr_FR")) {
                languageIndex = 5;
            } else if (language.equals("de_DE")) {
                languageIndex = 6;
            } else if (language.equals("gu_IN")) {
                languageIndex = 7;
            } else if (language.equals("hi_IN")) {
                languageIndex = 8;
            } else if (language.equals("zh_HK")) {
                languageIndex = 9;
            } else if (language.equals("it_IT")) {
                languageIndex = 10;
            } else if (language.equals("kn_IN")) {
                languageIndex = 11;
            } else if (language.equals("km_KH")) {
                languageIndex = 12;
            } else if (language.equals("lo_LA")) {
                languageIndex = 13;
            } else if (language.equals("en_US")) {
                languageIndex = 14;
            } else if (language.equals("ml_IN")) {
                languageIndex = 15;
            } else if (language.equals("mr_IN")) {
                languageIndex = 16;
            } else if (language.equals("my_MM")) {
                languageIndex = 17;
            } else if (language.equals("or_IN")) {
                languageIndex = 18;
            } else if (language.equals("zh_CN") || language.equals("zh_Hans_CN")) {
                languageIndex = 19;
            } else if (language.equals("pl_PL")) {
                languageIndex = 20;
            } else if (language.equals("pt_BR")) {
                languageIndex = 21;
            } else if (language.equals("ru_RU")) {
                languageIndex = 22;
            } else if (language.equals("sr_BA") || language.equals("sr_CS") || language.equals("sr_ME") || language.equals("sr_RS")) {
                languageIndex = 23;
            } else if (language.equals("sl_SL")) {
                languageIndex = 24;
            } else if (language.equals("es_US")) {
                languageIndex = 25;
            } else if (language.equals("sw_KE") || language.equals("sw_TZ") || language.equals("sw_UG")) {
                languageIndex = 26;
            } else if (language.equals("tl_PH")) {
                languageIndex = 27;
            } else if (language.equals("ta_IN")) {
                languageIndex = 28;
            } else if (language.equals("te_IN")) {
                languageIndex = 29;
            } else if (language.equals("th_TH")) {
                languageIndex = 30;
            } else if (language.equals("tr_TR")) {
                languageIndex = 31;
            } else if (language.equals("uk_UA")) {
                languageIndex = 32;
            } else if (language.equals("ur_IN") || language.equals("ur_PK")) {
                languageIndex = 33;
            } else if (language.equals("vi_VN")) {
                languageIndex = 34;
            } else {
                languageIndex = 0;
            }
        }

        String objPinyin = null;

        // Declared as LatinKeypad, so every keypad the switch assigns is a LatinKeypad, and
        // toDigit is called through that type.
        LatinKeypad currentKeypadBase = null;

        // 0, 2, 14, 20, 21, 23 to 27, 31, 34 and any other value all use LatinKeypad; 5 uses
        // EnglishKeypadMapper and 19 uses ChineseMatcher. Every other number has its own keypad
        // held in a static field.
        switch (languageIndex) {
            case 0:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            case 1:
                // The static field is filled on first need and then reused, both by later calls
                // and by the fallback chain below, which checks the same field.
                if (KeypadMapperOne.INSTANCE == null) {
                    KeypadMapperOne.INSTANCE = new KeypadMapperOne();
                }
                currentKeypadBase = KeypadMapperOne.INSTANCE;
                break;
            case 2:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            case 3:
                if (KeypadMapperTwo.INSTANCE == null) {
                    KeypadMapperTwo.INSTANCE = new KeypadMapperTwo();
                }
                currentKeypadBase = KeypadMapperTwo.INSTANCE;
                break;
            case 4:
                if (KeypadMapperThree.INSTANCE == null) {
                    KeypadMapperThree.INSTANCE = new KeypadMapperThree();
                }
                currentKeypadBase = KeypadMapperThree.INSTANCE;
                break;
            case 5:
                currentKeypadBase= EnglishKeypadMapper.getInstance();
                break;
            case 6:
                if (GermanMatcher.INSTANCE == null) {
                    GermanMatcher.INSTANCE = new GermanMatcher();
                }
                currentKeypadBase = GermanMatcher.INSTANCE;
                break;
            case 7:
                if (KeypadMapperFour.INSTANCE == null) {
                    KeypadMapperFour.INSTANCE = new KeypadMapperFour();
                }
                currentKeypadBase = KeypadMapperFour.INSTANCE;
                break;
            case 8:
                if (KeypadMapperFive.INSTANCE == null) {
                    KeypadMapperFive.INSTANCE = new KeypadMapperFive();
                }
                currentKeypadBase = KeypadMapperFive.INSTANCE;
                break;
            case 9:
                if (HongKongChineseMatcher.INSTANCE == null) {
                    HongKongChineseMatcher.INSTANCE = new HongKongChineseMatcher();
                }
                currentKeypadBase = HongKongChineseMatcher.INSTANCE;
                break;
            case 10:
                if (KeypadMapperSix.INSTANCE == null) {
                    KeypadMapperSix.INSTANCE = new KeypadMapperSix();
                }
                currentKeypadBase = KeypadMapperSix.INSTANCE;
                break;
            case 11:
                if (KeypadMapperSeven.INSTANCE == null) {
                    KeypadMapperSeven.INSTANCE = new KeypadMapperSeven();
                }
                currentKeypadBase = KeypadMapperSeven.INSTANCE;
                break;
            case 12:
                if (KeypadMapperEight.INSTANCE == null) {
                    KeypadMapperEight.INSTANCE = new KeypadMapperEight();
                }
                currentKeypadBase = KeypadMapperEight.INSTANCE;
                break;
            case 13:
                if (LaoKeypad.instance == null) {
                    LaoKeypad.instance = new LaoKeypad();
                }
                currentKeypadBase = LaoKeypad.instance;
                break;
            case 14:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            case 15:
                if (MalayalamMatcher.INSTANCE == null) {
                    MalayalamMatcher.INSTANCE = new MalayalamMatcher();
                }
                currentKeypadBase = MalayalamMatcher.INSTANCE;
                break;
            case 16:
                if (DevanagariKeypad.instance == null) {
                    DevanagariKeypad.instance = new DevanagariKeypad();
                }
                currentKeypadBase = DevanagariKeypad.instance;
                break;
            case 17:
                if (MyanmarKeypad.instance == null) {
                    MyanmarKeypad.instance = new MyanmarKeypad();
                }
                currentKeypadBase = MyanmarKeypad.instance;
                break;
            case 18:
                if (OriyaKeypad.instance == null) {
                    OriyaKeypad.instance = new OriyaKeypad();
                }
                currentKeypadBase = OriyaKeypad.instance;
                break;
            case 19:
                currentKeypadBase= ChineseMatcher.getInstance();
                break;
            case 20:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            case 21:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            case 22:
                if (CyrillicKeypad.instance == null) {
                    CyrillicKeypad.instance = new CyrillicKeypad();
                }
                currentKeypadBase = CyrillicKeypad.instance;
                break;
            case 23:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            case 24:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            case 25:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            case 26:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            case 27:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            case 28:
                if (TamilKeypad.instance == null) {
                    TamilKeypad.instance = new TamilKeypad();
                }
                currentKeypadBase = TamilKeypad.instance;
                break;
            case 29:
                if (TeluguKeypad.instance == null) {
                    TeluguKeypad.instance = new TeluguKeypad();
                }
                currentKeypadBase = TeluguKeypad.instance;
                break;
            case 30:
                if (ThaiKeypad.instance == null) {
                    ThaiKeypad.instance = new ThaiKeypad();
                }
                currentKeypadBase = ThaiKeypad.instance;
                break;
            case 31:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            case 32:
                if (UkrainianKeypad.instance == null) {
                    UkrainianKeypad.instance = new UkrainianKeypad();
                }
                currentKeypadBase = UkrainianKeypad.instance;
                break;
            case 33:
                if (ArabicKeypad.instance == null) {
                    ArabicKeypad.instance = new ArabicKeypad();
                }
                currentKeypadBase = ArabicKeypad.instance;
                break;
            case 34:
                currentKeypadBase= LatinKeypad.getInstance();
                break;
            default:
                currentKeypadBase = LatinKeypad.getInstance();
                break;
        }
        // When the locale's keypad maps the character, its answer wins, even if a fallback keypad
        // would map the same character to a different string.
        objPinyin = currentKeypadBase.toDigit(character);
        if (objPinyin != null) {
            return objPinyin;
        }

        // Not mapped by the locale's keypad: try the other keypads in turn
        if (CyrillicKeypad.instance == null) {
            // Each fallback keypad is created here if the switch has not created it yet.
            CyrillicKeypad.instance = new CyrillicKeypad();
        }
        // A fallback is skipped by identity when it is the keypad already tried. The first
        // non-null answer ends the search, so a character mapped by two fallbacks takes the
        // earlier one's string. LatinKeypad, ChineseMatcher and HongKongChineseMatcher are not in
        // this chain, so they are consulted only when the locale selects them.
        if(CyrillicKeypad.instance != currentKeypadBase){
            objPinyin = CyrillicKeypad.instance.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (UkrainianKeypad.instance == null) {
            UkrainianKeypad.instance = new UkrainianKeypad();
        }
        if(UkrainianKeypad.instance != currentKeypadBase){
            objPinyin = UkrainianKeypad.instance.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (ThaiKeypad.instance == null) {
            ThaiKeypad.instance = new ThaiKeypad();
        }
        if(ThaiKeypad.instance != currentKeypadBase){
            objPinyin = ThaiKeypad.instance.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (TeluguKeypad.instance == null) {
            TeluguKeypad.instance = new TeluguKeypad();
        }
        if(TeluguKeypad.instance != currentKeypadBase){
            objPinyin = TeluguKeypad.instance.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (TamilKeypad.instance == null) {
            TamilKeypad.instance = new TamilKeypad();
        }
        if(TamilKeypad.instance != currentKeypadBase){
            objPinyin = TamilKeypad.instance.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (MyanmarKeypad.instance == null) {
            MyanmarKeypad.instance = new MyanmarKeypad();
        }
        if(MyanmarKeypad.instance != currentKeypadBase){
            objPinyin = MyanmarKeypad.instance.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (DevanagariKeypad.instance == null) {
            DevanagariKeypad.instance = new DevanagariKeypad();
        }
        if(DevanagariKeypad.instance != currentKeypadBase){
            objPinyin = DevanagariKeypad.instance.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (MalayalamMatcher.INSTANCE == null) {
            MalayalamMatcher.INSTANCE = new MalayalamMatcher();
        }
        if(MalayalamMatcher.INSTANCE != currentKeypadBase){
            objPinyin = MalayalamMatcher.INSTANCE.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (LaoKeypad.instance == null) {
            LaoKeypad.instance = new LaoKeypad();
        }
        if(LaoKeypad.instance != currentKeypadBase){
            objPinyin = LaoKeypad.instance.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (KeypadMapperEight.INSTANCE == null) {
            KeypadMapperEight.INSTANCE = new KeypadMapperEight();
        }
        if(KeypadMapperEight.INSTANCE != currentKeypadBase){
            objPinyin = KeypadMapperEight.INSTANCE.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (KeypadMapperSeven.INSTANCE == null) {
            KeypadMapperSeven.INSTANCE = new KeypadMapperSeven();
        }
        if(KeypadMapperSeven.INSTANCE != currentKeypadBase){
            objPinyin = KeypadMapperSeven.INSTANCE.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (KeypadMapperFive.INSTANCE == null) {
            KeypadMapperFive.INSTANCE = new KeypadMapperFive();
        }
        if(KeypadMapperFive.INSTANCE != currentKeypadBase){
            objPinyin = KeypadMapperFive.INSTANCE.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (KeypadMapperFour.INSTANCE == null) {
            KeypadMapperFour.INSTANCE = new KeypadMapperFour();
        }
        if(KeypadMapperFour.INSTANCE != currentKeypadBase){
            objPinyin = KeypadMapperFour.INSTANCE.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (KeypadMapperTwo.INSTANCE == null) {
            KeypadMapperTwo.INSTANCE = new KeypadMapperTwo();
        }
        if(KeypadMapperTwo.INSTANCE != currentKeypadBase){
            objPinyin = KeypadMapperTwo.INSTANCE.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (OriyaKeypad.instance == null) {
            OriyaKeypad.instance = new OriyaKeypad();
        }
        if(OriyaKeypad.instance != currentKeypadBase){
            objPinyin = OriyaKeypad.instance.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (ArabicKeypad.instance == null) {
            ArabicKeypad.instance = new ArabicKeypad();
        }
        if(ArabicKeypad.instance != currentKeypadBase){
            objPinyin = ArabicKeypad.instance.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (KeypadMapperOne.INSTANCE == null) {
            KeypadMapperOne.INSTANCE = new KeypadMapperOne();
        }
        if(KeypadMapperOne.INSTANCE != currentKeypadBase){
            objPinyin = KeypadMapperOne.INSTANCE.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (KeypadMapperThree.INSTANCE == null) {
            KeypadMapperThree.INSTANCE = new KeypadMapperThree();
        }
        if(KeypadMapperThree.INSTANCE != currentKeypadBase){
            objPinyin = KeypadMapperThree.INSTANCE.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        // EnglishKeypadMapper is reached through getInstance rather than a static field, and it is
        // compared with the current keypad through that call.
        if(EnglishKeypadMapper.getInstance() != currentKeypadBase){
            objPinyin = EnglishKeypadMapper.getInstance().toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if(EnglishKeypadMapper.getInstance() != currentKeypadBase){
            objPinyin = EnglishKeypadMapper.getInstance().toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (KeypadMapperSix.INSTANCE == null) {
            KeypadMapperSix.INSTANCE = new KeypadMapperSix();
        }
        if(KeypadMapperSix.INSTANCE != currentKeypadBase){
            objPinyin = KeypadMapperSix.INSTANCE.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }

        if (GermanMatcher.INSTANCE == null) {
            GermanMatcher.INSTANCE = new GermanMatcher();
        }
        if(GermanMatcher.INSTANCE != currentKeypadBase){
            objPinyin = GermanMatcher.INSTANCE.toDigit(character);
            if (objPinyin != null) {
                return objPinyin;
            }
        }
        // Reached only when no keypad maps the character. The space makes getPinyinKeys handle
        // such a character like a real space, ending the current word.
        return " ";
    }

    /**
     * Encodes a name as keypad digit strings. Entries are joined by ';' and words inside an entry
     * by a space. keys[0] holds the first digit of each word per entry, and keys[1] holds the full
     * digits per entry. Example: entries "22 33" and "24 33" give keys[0] = "23;23" and keys[1] =
     * "22 33;24 33". name must be non-null, because its length is read before any check.
     */
    public String[] getPinyinKeys(String name) {
        String[] keys = new String[2];
        ArrayList<StringBuilder> result = new ArrayList<>();
        // prefixBuffer is result's first entry. The non-Chinese path writes straight into it, and
        // the Chinese path may add further entries beside it.
        StringBuilder prefixBuffer = new StringBuilder();
        result.add(prefixBuffer);
        int namelenth = name.length();
        char name_element;
        String[] elementDigits;
        int current_num;
        if (containsChinese(name)) {
            // isFirstelement is true at the start of the name and after a break. It suppresses the
            // space before a break or a Chinese reading, so words are separated by one space with
            // none in front. afterChinese records that the previous character was Chinese, so a
            // following letter starts a new word instead of joining that reading.
            boolean isFirstelement = true;
            boolean afterChinese = false;
            for (int i = 0; i < namelenth; i++) {
                name_element = name.charAt(i);
                // These are the same bounds containsChinese uses. Each such character becomes its
                // own word, with readings from ChineseMatcher instead of getPinyin.
                if (name_element >= '一' && name_element <= '龥') {
                    // Too many combinations already: take only one reading per character
                    if (result.size() > 50) {
                        // The size check happens before the entries are multiplied, so result can
                        // still pass 50. For example, 50 entries and a character with three
                        // readings give 150 entries; only characters after that get a single
                        // reading.
                        elementDigits = new String[1];
                        elementDigits[0] = ChineseMatcher.getInstance().toDigit(name_element);
                        if (elementDigits[0] == null) {
                            Log.e("SmartMatch", "getPrefixAndNameMagic toDigits is null, character = " + name_element);
                            // break ends the scan over name. Later characters are dropped, and the
                            // strings already built are kept and still packed into keys.
                            break;
                        }
                    } else {
                        elementDigits = ChineseMatcher.getInstance().toArrayDigits(name_element);
                        if (elementDigits == null) {
                            Log.e("SmartMatch", "getPrefixAndNameMagic toArrayDigits is null, character = " + name_element);
                            break;
                        }
                    }
                    String[] currentElementdigit;
                    // current_num fixes the count before any copies are added. The loops therefore
                    // touch only entries that existed before this character, never the copies made
                    // for it.
                    current_num = result.size();
                    currentElementdigit = elementDigits;
                    // Readings run from last to first, so the copies for readings 1 and up are
                    // made while the old entries are still untouched. Reading 0 is appended in
                    // place at the end. With one entry 'x' and readings r0, r1, r2: j=2 adds 'x
                    // r2', j=1 adds 'x r1', and j=0 turns 'x' into 'x r0', giving ['x r0', 'x r2',
                    // 'x r1'].
                    for (int j = currentElementdigit.length - 1; j >= 0; j--) {
                        int k;
                        if (j == 0) {
                            for (k = 0; k < current_num; k++) {
                                StringBuilder currentStringBuilder = result.get(k);
                                if (!isFirstelement) {
                                    currentStringBuilder.append(' ');
                                }
                                currentStringBuilder.append(currentElementdigit[j]);
                            }
                        } else {
                            for (k = 0; k < current_num; k++) {
                                StringBuilder copy = new StringBuilder();
                                copy.append(result.get(k));
                                if (!isFirstelement) {
                                    copy.append(' ');
                                }
                                // Each copy goes at the end of result. Entries therefore grow from
                                // current_num to current_num times the number of readings.
                                result.add(copy.append(currentElementdigit[j]));
                            }
                        }
                    }
                    isFirstelement = false;
                    afterChinese = true;
                } else {
                    // Non-Chinese characters go through getPinyin and are applied to every entry
                    // alike, so they never add combinations.
                    String current_name_element = getPinyin(name_element);
                    int s;
                    StringBuilder current;
                    if (current_name_element != null) {
                        // A space result, from a real space or from an unmapped character, is
                        // written only after a word. Repeated breaks and a break at the very start
                        // add nothing.
                        if (" ".equals(current_name_element)) {
                            if (!(isFirstelement)) {
                                for (s = 0; s < result.size(); s++) {
                                    result.get(s).append(current_name_element);
                                }
                                isFirstelement = true;
                            }
                        } else {
                            for (s = 0; s < result.size(); s++) {
                                current = result.get(s);
                                // A letter right after a Chinese character gets a space first. The
                                // letters then form their own word, whose first string becomes one
                                // character of keys[0].
                                if (afterChinese) {
                                    current.append(' ');
                                }
                                current.append(current_name_element);
                            }
                            // Letters never check isFirstelement, so consecutive mapped letters
                            // extend the same word.
                            isFirstelement = false;
                        }
                    } else {
                        if (!(isFirstelement)) {
                            for (s = 0; s < result.size(); s++) {
                                result.get(s).append(' ');
                            }
                        }
                        isFirstelement = true;
                    }
                    // Any non-Chinese character, even a break, clears afterChinese. A letter after
                    // a break therefore gets no extra space, because the break already wrote one.
                    afterChinese = false;
                }
            }
        } else {
            // Without Chinese text there is only one entry. Strings go straight into prefixBuffer,
            // and runs of breaks collapse to one space. isSpace starts true, so leading breaks are
            // dropped. A name ending in a break keeps one trailing space, and split later ignores
            // it.
            boolean isSpace = true;
            for (int s = 0; s < namelenth; s++) {
                String current_char_pinyin = getPinyin(name.charAt(s));
                if (current_char_pinyin != null) {
                    if (" ".equals(current_char_pinyin)) {
                        if (!(isSpace)) {
                            prefixBuffer.append(current_char_pinyin);
                            isSpace = true;
                        }
                    } else {
                        prefixBuffer.append(current_char_pinyin);
                        isSpace = false;
                    }
                }
            }
        }
        // keys[0] takes the first character of each space-separated word of each entry. split
        // drops trailing empty pieces, and the length checks skip any empty piece that is left.
        StringBuilder prefixAndNameKeys = new StringBuilder();
        StringBuilder nameKeysOnly = new StringBuilder();
        // The first entry is written with no leading ';'. Only later entries are preceded by a
        // separator.
        String name_Item = result.get(0).toString();
        if (name_Item.length() > 0) {
            String[] name_first_elements = name_Item.split(" ");
            char first_char;
            for (int i = 0; i < name_first_elements.length; i++) {
                if (name_first_elements[i].length() > 0) {
                    first_char = name_first_elements[i].charAt(0);
                    prefixAndNameKeys.append(first_char);
                }
            }
        }

        nameKeysOnly.append(name_Item);

        // Entries from index 1 on are the copies made for extra Chinese readings, in the order
        // they were added. Without Chinese text this loop does not run.
        for (int i = 1; i < result.size(); i++) {
            String name_elements = result.get(i).toString();
            // An empty later entry adds nothing to keys[0] but still adds ';' to keys[1]. The two
            // fields can then hold a different number of entries.
            if (name_elements.length() > 0) {
                String[] name_elements_same_detail = name_elements.split(" ");
                prefixAndNameKeys.append(';');
                for (int k = 0; k < name_elements_same_detail.length; k++) {
                    if (name_elements_same_detail[k].length() > 0) {
                        char first_element_char = name_elements_same_detail[k].charAt(0);
                        prefixAndNameKeys.append(first_element_char);
                    }
                }
            }
            nameKeysOnly.append(';').append(name_elements);
        }
        keys[0] = prefixAndNameKeys.toString();
        keys[1] = nameKeysOnly.toString();
        return keys;
    }

}
