/*
 * Publishes string identifiers as public static final int fields for callers to read by name. All
 * but action_share, app_name and failed have constant initializers and are therefore inlined into
 * callers at compile time. Those three are blank finals assigned in the static block: callers read
 * them from the field at run time after class initialization, and they cannot serve as switch
 * labels. Across the whole class, the block-assigned fields included, values rise strictly in
 * declaration order with no repeats, and none coincides with a value in LayoutRes, MenuRes or
 * AttachmentStringRes.
 */
package app.res.drawable2;

/**
 * Final, with only the implicit public constructor; it has no instance state.
 */
public final class StringRes {
    /**
     * The 27 abc_ fields from here to abc_toolbar_collapse_description are consecutive, 2131886095
     * to 2131886121. Each field's value is therefore 2131886095 plus its zero-based position in
     * the run: abc_search_hint, the nineteenth, is 2131886095 + 18 = 2131886113.
     */
    public static final int abc_action_bar_home_description = 2131886095;
    public static final int abc_action_bar_up_description = 2131886096;
    public static final int abc_action_menu_overflow_description = 2131886097;
    public static final int abc_action_mode_done = 2131886098;
    public static final int abc_activity_chooser_view_see_all = 2131886099;
    public static final int abc_activitychooserview_choose_application = 2131886100;
    /**
     * abc_capital_off and abc_capital_on (2131886101, 2131886102) are separate from capital_off
     * and capital_on further down (2131886438, 2131886439). The names differ only by the prefix,
     * but a caller gets a different number from each.
     */
    public static final int abc_capital_off = 2131886101;
    public static final int abc_capital_on = 2131886102;
    public static final int abc_menu_alt_shortcut_label = 2131886103;
    public static final int abc_menu_ctrl_shortcut_label = 2131886104;
    public static final int abc_menu_delete_shortcut_label = 2131886105;
    public static final int abc_menu_enter_shortcut_label = 2131886106;
    public static final int abc_menu_function_shortcut_label = 2131886107;
    public static final int abc_menu_meta_shortcut_label = 2131886108;
    public static final int abc_menu_shift_shortcut_label = 2131886109;
    public static final int abc_menu_space_shortcut_label = 2131886110;
    public static final int abc_menu_sym_shortcut_label = 2131886111;
    public static final int abc_prepend_shortcut_label = 2131886112;
    public static final int abc_search_hint = 2131886113;
    public static final int abc_searchview_description_clear = 2131886114;
    public static final int abc_searchview_description_query = 2131886115;
    public static final int abc_searchview_description_search = 2131886116;
    public static final int abc_searchview_description_submit = 2131886117;
    public static final int abc_searchview_description_voice = 2131886118;
    public static final int abc_shareactionprovider_share_with = 2131886119;
    public static final int abc_shareactionprovider_share_with_application = 2131886120;
    public static final int abc_toolbar_collapse_description = 2131886121;
    /**
     * The about_ fields continue straight after the abc_ run at 2131886122 to 2131886124, then
     * skip 2131886125 before about_privacy_policy.
     */
    public static final int about_action_bar_title = 2131886122;
    public static final int about_app_right_reserved = 2131886123;
    public static final int about_app_version_text = 2131886124;
    public static final int about_privacy_policy = 2131886126;
    public static final int about_release_note_title = 2131886127;
    public static final int about_terms_service = 2131886128;
    /**
     * Blank final, given 2131886140 in the static block. Because it is not a constant variable, it
     * cannot be a case label or an annotation value, and a caller always sees the value the static
     * block assigned rather than one copied in at compile time.
     */
    public static final int action_share;
    /**
     * Also assigned in the static block, with 2131886166, one below appbar_scrolling_view_behavior
     * on the next line, so declaration order still matches numeric order.
     */
    public static final int app_name;
    public static final int appbar_scrolling_view_behavior = 2131886167;
    public static final int attachment_file_description = 2131886179;
    public static final int back_button_label = 2131886188;
    public static final int bottom_sheet_behavior = 2131886230;
    /**
     * bottom_sheet_behavior at 2131886230 and capital_off at 2131886438 are 208 apart, with no
     * field for any value in between.
     */
    public static final int capital_off = 2131886438;
    public static final int capital_on = 2131886439;
    public static final int character_counter_content_description = 2131886455;
    public static final int character_counter_overflowed_content_description = 2131886456;
    public static final int character_counter_pattern = 2131886457;
    public static final int clear_text_end_icon_content_description = 2131886476;
    /**
     * Fifteen common_google_play_services_ fields run unbroken from 2131886477 to 2131886491.
     * clear_text_end_icon_content_description just above sits at 2131886476, so the unbroken
     * stretch starts one field earlier.
     */
    public static final int common_google_play_services_enable_button = 2131886477;
    public static final int common_google_play_services_enable_text = 2131886478;
    public static final int common_google_play_services_enable_title = 2131886479;
    public static final int common_google_play_services_install_button = 2131886480;
    public static final int common_google_play_services_install_text = 2131886481;
    public static final int common_google_play_services_install_title = 2131886482;
    public static final int common_google_play_services_notification_channel_name = 2131886483;
    public static final int common_google_play_services_notification_ticker = 2131886484;
    public static final int common_google_play_services_unknown_issue = 2131886485;
    public static final int common_google_play_services_unsupported_text = 2131886486;
    public static final int common_google_play_services_update_button = 2131886487;
    public static final int common_google_play_services_update_text = 2131886488;
    public static final int common_google_play_services_update_title = 2131886489;
    public static final int common_google_play_services_updating_text = 2131886490;
    public static final int common_google_play_services_wear_update_text = 2131886491;
    public static final int common_open_on_phone = 2131886496;
    public static final int common_signin_button_text = 2131886497;
    public static final int common_signin_button_text_long = 2131886498;
    public static final int copy = 2131886547;
    public static final int date_picker_day_of_week_typeface = 2131886553;
    public static final int date_picker_day_typeface = 2131886554;
    public static final int date_picker_month_typeface = 2131886555;
    public static final int error_icon_content_description = 2131886741;
    public static final int expand_button_title = 2131886748;
    public static final int exposed_dropdown_menu_content_description = 2131886757;
    /**
     * The three fab_ fields take 2131886760 to 2131886762, and failed, assigned in the static
     * block, takes the very next value, 2131886763.
     */
    public static final int fab_scrolling_view_behavior = 2131886760;
    public static final int fab_transformation_scrim_behavior = 2131886761;
    public static final int fab_transformation_sheet_behavior = 2131886762;
    /**
     * Blank final set to 2131886763 in the static block. Like action_share and app_name, it is
     * read at run time, which loads and initializes this class on first access.
     */
    public static final int failed;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886791;
    public static final int icon_content_description = 2131886793;
    /**
     * loading_text at 2131886890 is followed by a jump of 63 to the start of the mtrl_ block.
     */
    public static final int loading_text = 2131886890;
    /**
     * Begins the longest unbroken run in the class: 34 mtrl_ fields, one apart each, from
     * 2131886953 here to mtrl_picker_toggle_to_year_selection at 2131886986.
     */
    public static final int mtrl_badge_numberless_content_description = 2131886953;
    public static final int mtrl_chip_close_icon_content_description = 2131886954;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131886955;
    public static final int mtrl_picker_a11y_next_month = 2131886956;
    public static final int mtrl_picker_a11y_prev_month = 2131886957;
    public static final int mtrl_picker_announce_current_selection = 2131886958;
    public static final int mtrl_picker_cancel = 2131886959;
    public static final int mtrl_picker_confirm = 2131886960;
    public static final int mtrl_picker_date_header_selected = 2131886961;
    public static final int mtrl_picker_date_header_title = 2131886962;
    public static final int mtrl_picker_date_header_unselected = 2131886963;
    public static final int mtrl_picker_day_of_week_column_header = 2131886964;
    public static final int mtrl_picker_invalid_format = 2131886965;
    public static final int mtrl_picker_invalid_format_example = 2131886966;
    public static final int mtrl_picker_invalid_format_use = 2131886967;
    public static final int mtrl_picker_invalid_range = 2131886968;
    public static final int mtrl_picker_navigate_to_year_description = 2131886969;
    public static final int mtrl_picker_out_of_range = 2131886970;
    public static final int mtrl_picker_range_header_only_end_selected = 2131886971;
    public static final int mtrl_picker_range_header_only_start_selected = 2131886972;
    public static final int mtrl_picker_range_header_selected = 2131886973;
    public static final int mtrl_picker_range_header_title = 2131886974;
    public static final int mtrl_picker_range_header_unselected = 2131886975;
    public static final int mtrl_picker_save = 2131886976;
    public static final int mtrl_picker_text_input_date_hint = 2131886977;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886978;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886979;
    public static final int mtrl_picker_text_input_day_abbr = 2131886980;
    public static final int mtrl_picker_text_input_month_abbr = 2131886981;
    public static final int mtrl_picker_text_input_year_abbr = 2131886982;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886983;
    public static final int mtrl_picker_toggle_to_day_selection = 2131886984;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886985;
    public static final int mtrl_picker_toggle_to_year_selection = 2131886986;
    public static final int next_button_label = 2131887025;
    public static final int not_set = 2131887039;
    public static final int oneplus_lunar_leap = 2131887156;
    public static final int oneplus_lunar_year = 2131887157;
    public static final int op_accessibility_quick_settings_page = 2131887191;
    /**
     * op_character_counter_pattern (2131887235) and character_counter_pattern (2131886457) are
     * separate fields. The same holds for op_password_toggle_content_description (2131887339) and
     * password_toggle_content_description (2131887453).
     */
    public static final int op_character_counter_pattern = 2131887235;
    /**
     * The ten op_control_font_ fields are consecutive, 2131887243 to 2131887252.
     */
    public static final int op_control_font_display_h1 = 2131887243;
    public static final int op_control_font_display_h2 = 2131887244;
    public static final int op_control_font_display_h3 = 2131887245;
    public static final int op_control_font_text_body1 = 2131887246;
    public static final int op_control_font_text_button = 2131887247;
    public static final int op_control_font_text_descriptions = 2131887248;
    public static final int op_control_font_text_h4 = 2131887249;
    public static final int op_control_font_text_h5 = 2131887250;
    public static final int op_control_font_text_h6 = 2131887251;
    public static final int op_control_font_text_subtitle = 2131887252;
    public static final int op_password_toggle_content_description = 2131887339;
    public static final int password_toggle_content_description = 2131887453;
    /**
     * The four path_password_ fields take 2131887454 to 2131887457, directly after
     * password_toggle_content_description at 2131887453.
     */
    public static final int path_password_eye = 2131887454;
    public static final int path_password_eye_mask_strike_through = 2131887455;
    public static final int path_password_eye_mask_visible = 2131887456;
    public static final int path_password_strike_through = 2131887457;
    public static final int permission_btn_text_denied = 2131887461;
    public static final int permission_btn_text_grant = 2131887462;
    public static final int permission_dialog_title = 2131887463;
    public static final int photo_view_count = 2131887483;
    /**
     * Eight places_ fields run unbroken, 2131887494 to 2131887501.
     */
    public static final int places_autocomplete_clear_button = 2131887494;
    public static final int places_autocomplete_label = 2131887495;
    public static final int places_autocomplete_no_results_for_query = 2131887496;
    public static final int places_autocomplete_search_hint = 2131887497;
    public static final int places_cancel = 2131887498;
    public static final int places_powered_by_google = 2131887499;
    public static final int places_search_error = 2131887500;
    public static final int places_try_again = 2131887501;
    public static final int preference_copied = 2131887523;
    public static final int retry = 2131887561;
    public static final int save = 2131887581;
    public static final int search_menu_title = 2131887586;
    /**
     * searchview_description_clear, _search, _submit and _voice (2131887596 to 2131887599) are
     * distinct from the abc_searchview_description_ fields at 2131886114 to 2131886118.
     */
    public static final int searchview_description_clear = 2131887596;
    public static final int searchview_description_search = 2131887597;
    public static final int searchview_description_submit = 2131887598;
    public static final int searchview_description_voice = 2131887599;
    /**
     * select_day, select_hours, select_minutes and select_year are not consecutive: 2131887603,
     * 2131887606 and 2131887607 have no field.
     */
    public static final int select_day = 2131887602;
    public static final int select_hours = 2131887604;
    public static final int select_minutes = 2131887605;
    public static final int select_year = 2131887608;
    public static final int skip_button_label = 2131887631;
    public static final int status_bar_notification_info_overflow = 2131887706;
    public static final int summary_collapsed_preference_list = 2131887718;
    /**
     * From time_picker_header_text to timepicker_transition_mid_radius_multiplier, the eighteen
     * fields are consecutive, 2131887779 to 2131887796; titles then skips 2131887797.
     */
    public static final int time_picker_header_text = 2131887779;
    public static final int time_picker_hour_label = 2131887780;
    public static final int time_picker_input_error = 2131887781;
    public static final int time_picker_minute_label = 2131887782;
    public static final int time_picker_prompt_label = 2131887783;
    public static final int time_placeholder = 2131887784;
    public static final int timepicker_ampm_circle_radius_multiplier = 2131887785;
    public static final int timepicker_circle_radius_multiplier = 2131887786;
    public static final int timepicker_circle_radius_multiplier_24HourMode = 2131887787;
    public static final int timepicker_numbers_radius_multiplier_inner = 2131887788;
    public static final int timepicker_numbers_radius_multiplier_normal = 2131887789;
    public static final int timepicker_numbers_radius_multiplier_outer = 2131887790;
    public static final int timepicker_selection_radius_multiplier = 2131887791;
    public static final int timepicker_text_size_multiplier_inner = 2131887792;
    public static final int timepicker_text_size_multiplier_normal = 2131887793;
    public static final int timepicker_text_size_multiplier_outer = 2131887794;
    public static final int timepicker_transition_end_radius_multiplier = 2131887795;
    public static final int timepicker_transition_mid_radius_multiplier = 2131887796;
    public static final int titles = 2131887798;
    /**
     * v7_preference_off and v7_preference_on hold the class's two largest values, 2131887841 and
     * 2131887842.
     */
    public static final int v7_preference_off = 2131887841;
    public static final int v7_preference_on = 2131887842;

    static {
        // Runs once at class initialization and gives the three blank finals their values; each
        // must be assigned exactly once here or compilation fails. The assignments can be
        // reordered freely, since none reads another. The constant fields above need no run-time
        // assignment because their values are fixed at compile time.
        action_share = 2131886140;
        app_name = 2131886166;
        failed = 2131886763;
    }
}
