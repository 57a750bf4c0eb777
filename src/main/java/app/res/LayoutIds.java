/*
 * Gives each of a fixed set of names an int identifier as a public static final field. The values
 * rise strictly with the listing, from 2131558400 to 2131558956, so none repeats. Most fields are
 * compile-time constants that the compiler inlines into readers. Five fields
 * (ctrl_preference_blank, expand_button, preference, preference_list_fragment and
 * preference_recyclerview) are blank finals set in the static block at the end and read from this
 * class at run time.
 */
package app.res;

/**
 * <br/>类描述:布局资源文件id类
 */
public final class LayoutIds {
    /**
     * The first 19 fields, through abc_tooltip, take every value from 2131558400 to 2131558418.
     * For example, abc_search_view, at zero-based position 17, is 2131558400 + 17 = 2131558417.
     */
    public static final int abc_action_bar_title_item = 2131558400;
    public static final int abc_action_bar_up_container = 2131558401;
    public static final int abc_action_menu_item_layout = 2131558402;
    public static final int abc_action_menu_layout = 2131558403;
    public static final int abc_action_mode_bar = 2131558404;
    public static final int abc_action_mode_close_item_material = 2131558405;
    public static final int abc_activity_chooser_view = 2131558406;
    public static final int abc_activity_chooser_view_list_item = 2131558407;
    public static final int abc_cascading_menu_item_layout = 2131558408;
    public static final int abc_expanded_menu_layout = 2131558409;
    public static final int abc_list_menu_item_checkbox = 2131558410;
    public static final int abc_list_menu_item_icon = 2131558411;
    public static final int abc_list_menu_item_layout = 2131558412;
    public static final int abc_list_menu_item_radio = 2131558413;
    public static final int abc_popup_menu_header_item_layout = 2131558414;
    public static final int abc_popup_menu_item_layout = 2131558415;
    public static final int abc_search_dropdown_item_icons_2line = 2131558416;
    public static final int abc_search_view = 2131558417;
    public static final int abc_tooltip = 2131558418;
    public static final int alert_dialog_button_bar_material = 2131558433;
    public static final int alert_dialog_title_material = 2131558435;
    public static final int alert_progress_dialog_button_bar_material = 2131558436;
    public static final int alert_progress_dialog_title_material = 2131558437;
    public static final int breadcrumbs_in_fragment = 2131558451;
    public static final int breadcrumbs_in_fragment_material = 2131558452;
    /**
     * This is a blank final, set to 2131558482 in the static block. Because it is not a constant
     * variable, it cannot appear as a switch case label, and a change to its assignment reaches
     * callers without recompiling them.
     */
    public static final int ctrl_preference_blank;
    public static final int custom_dialog = 2131558483;
    public static final int dialog_title_material = 2131558511;
    /**
     * This is also a blank final. Its value from the static block, 2131558533, fits between
     * 2131558511 and 2131558567, which keeps the ascending order.
     */
    public static final int expand_button;
    public static final int image_frame = 2131558567;
    public static final int list_content_simple = 2131558586;
    public static final int notification_action = 2131558631;
    public static final int notification_action_tombstone = 2131558632;
    public static final int notification_template_custom_big = 2131558640;
    public static final int notification_template_icon_group = 2131558641;
    public static final int notification_template_part_chronometer = 2131558645;
    public static final int notification_template_part_time = 2131558646;
    public static final int oneplus_alert_dialog_button_bar_material = 2131558652;
    public static final int oneplus_control_alert_dialog_with_edittext = 2131558663;
    public static final int op_abc_popup_menu_item_layout = 2131558709;
    public static final int op_alert_dialog_material = 2131558714;
    public static final int op_alert_progress_dialog_horizontal = 2131558715;
    public static final int op_alert_progress_dialog_material = 2131558716;
    public static final int op_alert_progress_dialog_spinner = 2131558717;
    public static final int op_control_list_item_material = 2131558739;
    public static final int op_search_circular_view = 2131558814;
    public static final int op_search_dropdown_item_icons_2line = 2131558816;
    public static final int op_search_view = 2131558817;
    public static final int op_select_dialog_item_material = 2131558821;
    public static final int op_select_dialog_material = 2131558822;
    public static final int op_select_dialog_multichoice_material = 2131558823;
    public static final int op_select_dialog_singlechoice_material = 2131558824;
    /**
     * This blank final gets 2131558866, one below preference_category.
     */
    public static final int preference;
    /**
     * The fields from preference_category through preference_header_item_material are contiguous,
     * 2131558867 to 2131558875.
     */
    public static final int preference_category = 2131558867;
    public static final int preference_category_material = 2131558868;
    public static final int preference_category_samll_top_material = 2131558869;
    public static final int preference_dialog_edittext = 2131558870;
    public static final int preference_divider = 2131558871;
    public static final int preference_dropdown = 2131558872;
    public static final int preference_dropdown_material = 2131558873;
    public static final int preference_header_item = 2131558874;
    public static final int preference_header_item_material = 2131558875;
    public static final int preference_information = 2131558877;
    public static final int preference_information_material = 2131558878;
    public static final int preference_list_content = 2131558879;
    public static final int preference_list_content_material = 2131558880;
    public static final int preference_list_content_single = 2131558881;
    /**
     * This field is assigned 2131558882 in the static block. That fills the value between its
     * neighbours, so 2131558879 to 2131558884 form an unbroken run.
     */
    public static final int preference_list_fragment;
    public static final int preference_material = 2131558883;
    /**
     * This field is set to 2131558884. The next field, preference_widget_checkbox, is 2131558886.
     */
    public static final int preference_recyclerview;
    public static final int preference_widget_checkbox = 2131558886;
    public static final int preference_widget_divider_switch = 2131558887;
    public static final int preference_widget_radiobutton = 2131558889;
    public static final int preference_widget_seekbar = 2131558890;
    public static final int preference_widget_seekbar_material = 2131558891;
    public static final int preference_widget_switch = 2131558892;
    public static final int preference_widget_switch_compat = 2131558893;
    public static final int screen_content_include = 2131558904;
    public static final int screen_simple = 2131558905;
    public static final int screen_simple_overlay_action_mode = 2131558906;
    public static final int screen_toolbar = 2131558907;
    public static final int select_dialog_item_with_subtitle_material = 2131558914;
    public static final int select_dialog_multichoice_with_subtitle_material = 2131558915;
    public static final int select_dialog_singlechoice_with_subtitle_material = 2131558916;
    public static final int share_intent_conversation_list_view = 2131558921;
    public static final int simple_spinner_dropdown_item = 2131558923;
    public static final int simple_spinner_item = 2131558924;
    public static final int support_simple_spinner_dropdown_item = 2131558932;
    public static final int switch_preference_material = 2131558935;
    public static final int transient_notification = 2131558939;
    public static final int transient_notification_light = 2131558940;
    public static final int web_browser_activity_layout = 2131558955;
    /**
     * web_loading_view holds the largest value, 2131558956, which is 15,924,691 below
     * Integer.MAX_VALUE.
     */
    public static final int web_loading_view = 2131558956;

    static {
        // Each of the five blank finals must be assigned exactly once here, or compilation fails.
        // The block runs when the class is initialized, which reading one of these five fields
        // triggers but reading a constant field does not.
        ctrl_preference_blank = 2131558482;
        expand_button = 2131558533;
        preference = 2131558866;
        preference_list_fragment = 2131558882;
        preference_recyclerview = 2131558884;
    }
}
