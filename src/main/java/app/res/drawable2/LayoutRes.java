/*
 * Publishes layout identifiers as public static final int fields that callers read through the
 * class name; nothing here computes or changes them. Most fields carry constant initializers, so
 * javac copies their numbers into each caller's bytecode, and a caller compiled against an earlier
 * value keeps that value until it is recompiled. Only photo_activity_view and photo_fragment_view
 * are blank finals filled in by the static block, so reading either loads and initializes the
 * class and fetches the number at run time. Values rise strictly in declaration order, the two
 * block-assigned ones included, and no value repeats within the class.
 */
package app.res.drawable2;

/**
 * Final and with no declared constructor, so the compiler adds a public no-argument one; an
 * instance would hold nothing, since every member is static.
 */
public final class LayoutRes {
    /**
     * Opens a run of twenty fields whose values climb by exactly one per line, from 2131558400
     * here to 2131558419 at about_activity. A field inserted inside the run with a new number
     * would break the strictly rising order the class otherwise follows.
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
    public static final int about_activity = 2131558419;
    /**
     * The sequence jumps from 2131558419 to 2131558433, so the 13 values 2131558420 through
     * 2131558432 have no field here; 2131558434 is skipped again before
     * alert_dialog_title_material.
     */
    public static final int alert_dialog_button_bar_material = 2131558433;
    public static final int alert_dialog_title_material = 2131558435;
    public static final int alert_progress_dialog_button_bar_material = 2131558436;
    public static final int alert_progress_dialog_title_material = 2131558437;
    public static final int breadcrumbs_in_fragment = 2131558451;
    public static final int breadcrumbs_in_fragment_material = 2131558452;
    /**
     * control_banner_view through custom_dialog form an unbroken run of ten values, 2131558474 to
     * 2131558483; the next field skips 2131558484.
     */
    public static final int control_banner_view = 2131558474;
    public static final int control_bottom_actionmode_view = 2131558475;
    public static final int control_bubble_view = 2131558476;
    public static final int control_checkbox_layout = 2131558477;
    public static final int control_empty_text_view = 2131558478;
    public static final int control_empty_view = 2131558479;
    public static final int control_listitem_view = 2131558480;
    public static final int control_tooltip_view = 2131558481;
    public static final int ctrl_preference_blank = 2131558482;
    public static final int custom_dialog = 2131558483;
    /**
     * Sixteen design_ fields follow, 2131558485 to 2131558500, each one more than the line above.
     * A field's position in the list therefore matches its offset from 2131558485:
     * design_text_input_start_icon, the sixteenth, is 2131558485 + 15 = 2131558500.
     */
    public static final int design_bottom_navigation_item = 2131558485;
    public static final int design_bottom_sheet_dialog = 2131558486;
    public static final int design_layout_snackbar = 2131558487;
    public static final int design_layout_snackbar_include = 2131558488;
    public static final int design_layout_tab_icon = 2131558489;
    public static final int design_layout_tab_text = 2131558490;
    public static final int design_menu_item_action_area = 2131558491;
    public static final int design_navigation_item = 2131558492;
    public static final int design_navigation_item_header = 2131558493;
    public static final int design_navigation_item_separator = 2131558494;
    public static final int design_navigation_item_subheader = 2131558495;
    public static final int design_navigation_menu = 2131558496;
    public static final int design_navigation_menu_item = 2131558497;
    public static final int design_text_input_end_icon = 2131558498;
    public static final int design_text_input_password_icon = 2131558499;
    public static final int design_text_input_start_icon = 2131558500;
    public static final int dialog_title_material = 2131558511;
    public static final int expand_button = 2131558533;
    public static final int float_switch_button = 2131558537;
    public static final int image_frame = 2131558567;
    public static final int list_content_simple = 2131558586;
    /**
     * Starts the longest unbroken run in the class: the 28 mtrl_ fields from here to
     * mtrl_picker_text_input_date_range take 2131558594 through 2131558621 in order.
     */
    public static final int mtrl_alert_dialog = 2131558594;
    public static final int mtrl_alert_dialog_actions = 2131558595;
    public static final int mtrl_alert_dialog_title = 2131558596;
    public static final int mtrl_alert_select_dialog_item = 2131558597;
    public static final int mtrl_alert_select_dialog_multichoice = 2131558598;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131558599;
    public static final int mtrl_calendar_day = 2131558600;
    public static final int mtrl_calendar_day_of_week = 2131558601;
    public static final int mtrl_calendar_days_of_week = 2131558602;
    public static final int mtrl_calendar_horizontal = 2131558603;
    public static final int mtrl_calendar_month = 2131558604;
    public static final int mtrl_calendar_month_labeled = 2131558605;
    public static final int mtrl_calendar_month_navigation = 2131558606;
    public static final int mtrl_calendar_months = 2131558607;
    public static final int mtrl_calendar_vertical = 2131558608;
    public static final int mtrl_calendar_year = 2131558609;
    /**
     * mtrl_layout_snackbar and mtrl_layout_snackbar_include are a separate pair from
     * design_layout_snackbar and design_layout_snackbar_include. They hold 2131558610 and
     * 2131558611 against 2131558487 and 2131558488, so swapping a design_ name for the mtrl_ one
     * changes the number a caller receives.
     */
    public static final int mtrl_layout_snackbar = 2131558610;
    public static final int mtrl_layout_snackbar_include = 2131558611;
    public static final int mtrl_picker_actions = 2131558612;
    public static final int mtrl_picker_dialog = 2131558613;
    public static final int mtrl_picker_fullscreen = 2131558614;
    public static final int mtrl_picker_header_dialog = 2131558615;
    public static final int mtrl_picker_header_fullscreen = 2131558616;
    public static final int mtrl_picker_header_selection_text = 2131558617;
    public static final int mtrl_picker_header_title_text = 2131558618;
    public static final int mtrl_picker_header_toggle = 2131558619;
    public static final int mtrl_picker_text_input_date = 2131558620;
    public static final int mtrl_picker_text_input_date_range = 2131558621;
    /**
     * notification_action and notification_action_tombstone take 2131558631 and 2131558632.
     * 2131558633 has no field, and the media and template fields resume at 2131558634 and run
     * unbroken to 2131558646.
     */
    public static final int notification_action = 2131558631;
    public static final int notification_action_tombstone = 2131558632;
    public static final int notification_media_action = 2131558634;
    public static final int notification_media_cancel_action = 2131558635;
    public static final int notification_template_big_media = 2131558636;
    public static final int notification_template_big_media_custom = 2131558637;
    public static final int notification_template_big_media_narrow = 2131558638;
    public static final int notification_template_big_media_narrow_custom = 2131558639;
    public static final int notification_template_custom_big = 2131558640;
    public static final int notification_template_icon_group = 2131558641;
    public static final int notification_template_lines_media = 2131558642;
    public static final int notification_template_media = 2131558643;
    public static final int notification_template_media_custom = 2131558644;
    public static final int notification_template_part_chronometer = 2131558645;
    public static final int notification_template_part_time = 2131558646;
    /**
     * From here to op_year_label_text_view the values are sparse: of the 194 values 2131558652
     * through 2131558845, only 39 have fields here. Neighbouring fields say nothing about which
     * numbers lie unused between them.
     */
    public static final int oneplus_alert_dialog_button_bar_material = 2131558652;
    public static final int oneplus_control_alert_dialog_with_edittext = 2131558663;
    /**
     * op_abc_popup_menu_item_layout (2131558709) and op_search_view (2131558817) are distinct from
     * abc_popup_menu_item_layout (2131558415) and abc_search_view (2131558417). The op_ prefix
     * selects a different value, not an alias.
     */
    public static final int op_abc_popup_menu_item_layout = 2131558709;
    public static final int op_action_mode_close_item_material = 2131558712;
    public static final int op_alert_dialog_material = 2131558714;
    public static final int op_alert_progress_dialog_horizontal = 2131558715;
    public static final int op_alert_progress_dialog_material = 2131558716;
    public static final int op_alert_progress_dialog_spinner = 2131558717;
    public static final int op_animation_grid_list_item = 2131558718;
    public static final int op_complete_layout = 2131558735;
    public static final int op_control_date_picker_dialog = 2131558738;
    public static final int op_control_list_item_material = 2131558739;
    public static final int op_date_picker_header_material = 2131558744;
    public static final int op_date_picker_legacy = 2131558745;
    public static final int op_date_picker_legacy_holo = 2131558746;
    public static final int op_date_picker_material = 2131558747;
    public static final int op_date_picker_month_item_material = 2131558748;
    public static final int op_date_picker_view_animator_material = 2131558749;
    public static final int op_day_picker_content_material = 2131558750;
    public static final int op_floating_action_bar = 2131558763;
    public static final int op_number_picker = 2131558796;
    public static final int op_number_picker_dialog = 2131558797;
    public static final int op_number_picker_material = 2131558798;
    public static final int op_persistent_search_view = 2131558801;
    public static final int op_search_circular_view = 2131558814;
    public static final int op_search_dropdown_item_icons_2line = 2131558816;
    public static final int op_search_view = 2131558817;
    public static final int op_select_dialog_item_material = 2131558821;
    public static final int op_select_dialog_material = 2131558822;
    public static final int op_select_dialog_multichoice_material = 2131558823;
    public static final int op_select_dialog_singlechoice_material = 2131558824;
    public static final int op_tab_bar_item = 2131558829;
    /**
     * Six time picker fields, op_time_header_label through op_time_picker_material, run from
     * 2131558832 to 2131558837; op_year_label_text_view then jumps to 2131558845.
     */
    public static final int op_time_header_label = 2131558832;
    public static final int op_time_picker_dialog = 2131558833;
    public static final int op_time_picker_header_material = 2131558834;
    public static final int op_time_picker_holo = 2131558835;
    public static final int op_time_picker_legacy_material = 2131558836;
    public static final int op_time_picker_material = 2131558837;
    public static final int op_year_label_text_view = 2131558845;
    /**
     * Declared blank here and assigned in the static block, so unlike its neighbours this is not a
     * constant variable. It cannot appear in a switch case label or an annotation value, and every
     * read goes through the field at run time instead of a number copied in by the compiler.
     */
    public static final int photo_activity_view;
    /**
     * Also assigned in the static block; its value is photo_activity_view's plus one.
     * photo_retry_button below continues at the next number, so the two block-assigned fields keep
     * the class's rising order.
     */
    public static final int photo_fragment_view;
    public static final int photo_retry_button = 2131558856;
    /**
     * The eight places_autocomplete_ fields run unbroken from 2131558857 to 2131558864.
     */
    public static final int places_autocomplete_error_text = 2131558857;
    public static final int places_autocomplete_fragment = 2131558858;
    public static final int places_autocomplete_item_powered_by_google = 2131558859;
    public static final int places_autocomplete_item_prediction = 2131558860;
    public static final int places_autocomplete_main_fullscreen = 2131558861;
    public static final int places_autocomplete_main_overlay = 2131558862;
    public static final int places_autocomplete_progress = 2131558863;
    public static final int places_autocomplete_search_bar = 2131558864;
    /**
     * preference through preference_header_item_material take ten consecutive values, 2131558866
     * to 2131558875. 2131558876 is skipped before preference_information, and 2131558885 before
     * preference_widget_checkbox.
     */
    public static final int preference = 2131558866;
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
    public static final int preference_list_fragment = 2131558882;
    public static final int preference_material = 2131558883;
    public static final int preference_recyclerview = 2131558884;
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
    public static final int time_picker_text_input_material = 2131558937;
    public static final int transient_notification = 2131558939;
    public static final int transient_notification_light = 2131558940;
    /**
     * web_browser_activity_layout and web_loading_view hold the two largest values in the class,
     * 2131558955 and 2131558956.
     */
    public static final int web_browser_activity_layout = 2131558955;
    public static final int web_loading_view = 2131558956;

    static {
        // Runs once, when the class is initialized, which the JVM triggers on first active use
        // such as a read of either blank final. The constant fields need no such step because
        // their values are already fixed at compile time. Each blank final must be assigned
        // exactly once here, on every path, or the class will not compile. Moving a value into a
        // field initializer would turn that field into an inlined constant.
        photo_activity_view = 2131558854;
        photo_fragment_view = 2131558855;
    }
}
