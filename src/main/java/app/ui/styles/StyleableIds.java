/*
 * Holds attribute index constants and attribute-id arrays for styled lookups. Each array is passed
 * to obtainStyledAttributes, and each index constant picks a position in the TypedArray that call
 * returns, so index N refers to element N of its array.
 */
package app.ui.styles;

public final class StyleableIds {
    public static final int Dialpad_dialpad_digits_adjustable_height = 0;
    public static final int Dialpad_dialpad_digits_adjustable_text_size = 1;
    public static final int Dialpad_dialpad_key_button_touch_tint = 2;
    public static final int Dialpad_dialpad_key_letters_size_for_dual_alphabets = 3;
    public static final int Dialpad_dialpad_key_letters_size_for_single_alphabet = 4;
    public static final int Dialpad_dialpad_key_number_margin_bottom = 5;
    public static final int Dialpad_dialpad_key_numbers_size = 6;
    public static final int ResizingText_resizing_text_min_size = 0;
    public static final int Theme_Dialpad_dialpad_background = 0;
    public static final int Theme_Dialpad_dialpad_delete_padding = 1;
    public static final int Theme_Dialpad_dialpad_elevation = 2;
    public static final int Theme_Dialpad_dialpad_icon_tint = 3;
    public static final int Theme_Dialpad_dialpad_margin_style = 4;
    public static final int Theme_Dialpad_dialpad_separator_color = 5;
    public static final int Theme_Dialpad_dialpad_text_color = 6;
    public static final int Theme_Dialpad_dialpad_text_color_primary = 7;
    public static final int Theme_Dialpad_dialpad_text_color_secondary = 8;
    public static final int Theme_Dialpad_dialpad_voicemail_tint = 9;
    /**
     * Dialpad has 7 entries matching indices 0 to 6, Theme_Dialpad has 10 matching 0 to 9, and
     * ResizingText has one at index 0. Reordering an array without renumbering its constants reads
     * the wrong attribute.
     */
    public static final int[] Dialpad;
    public static final int[] ResizingText;
    public static final int[] Theme_Dialpad;

    // Attribute resource ids, in the order of the index constants above.
    static {
        // Within each array the values ascend, the order obtainStyledAttributes expects, so keep
        // it when adding attributes.
        int[] dialpadAttrs = new int[7];
        dialpadAttrs[0] = 2130968918;
        dialpadAttrs[1] = 2130968919;
        dialpadAttrs[2] = 2130968923;
        dialpadAttrs[3] = 2130968924;
        dialpadAttrs[4] = 2130968925;
        dialpadAttrs[5] = 2130968926;
        dialpadAttrs[6] = 2130968927;
        Dialpad = dialpadAttrs;
        ResizingText = new int[]{2130969533};
        Theme_Dialpad = new int[]{2130968916, 2130968917, 2130968920, 2130968922, 2130968928, 2130968929, 2130968931, 2130968932, 2130968933, 2130968934};
    }
}
