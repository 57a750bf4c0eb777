/*
 * Holds five named int identifiers with the consecutive values 2131034112 to 2131034116, rising in
 * name order; the two blank finals receive their values in the static block.
 */
package app.ids;

public final class BooleanIds {

    public static final int abc_action_bar_embed_tabs;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent;
    public static final int allow_stacked_button_bar = 2131034116;

    static {
        abc_action_bar_embed_tabs = 2131034112;
        abc_config_showMenuShortcutsWhenKeyboardPresent = 2131034115;
    }
}
