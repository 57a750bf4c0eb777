/*
 * Gives each of a fixed set of names an int identifier as a public static final field that other
 * classes read by name. Listed in name groups, the values rise strictly from 2131231133 to
 * 2131232710, so no two fields share a value. Every field but one is a compile-time constant,
 * which the compiler copies into any class that reads it. The exception, ic_arrow_down_24dp, is a
 * blank final set in the static block at the end, so it is read from this class at run time and
 * only once the class is initialized.
 */
package app.res;

/**
 * <br/>类描述:drawable资源文件id类
 */
public final class DrawableIds {
    /**
     * The first run has no gaps. The 88 fields from here through abc_vector_test take every value
     * from 2131231133 to 2131231220, so each field equals 2131231133 plus its zero-based position.
     * For example, abc_btn_check_material, at position 4, is 2131231133 + 4 = 2131231137. Because
     * each value is a constant expression, editing one here reaches callers only after they are
     * recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231133;
    public static final int abc_action_bar_item_background_material = 2131231134;
    public static final int abc_btn_borderless_material = 2131231135;
    public static final int abc_btn_borderless_material_light = 2131231136;
    public static final int abc_btn_check_material = 2131231137;
    public static final int abc_btn_check_material_anim = 2131231138;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231139;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231140;
    public static final int abc_btn_colored_material = 2131231141;
    public static final int abc_btn_default_mtrl_shape = 2131231142;
    public static final int abc_btn_radio_material = 2131231143;
    public static final int abc_btn_radio_material_anim = 2131231144;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231145;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231146;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231147;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231148;
    public static final int abc_cab_background_internal_bg = 2131231149;
    public static final int abc_cab_background_top_material = 2131231150;
    public static final int abc_cab_background_top_mtrl_alpha = 2131231151;
    public static final int abc_control_background_material = 2131231152;
    public static final int abc_dialog_material_background = 2131231153;
    public static final int abc_edit_text_material = 2131231154;
    public static final int abc_ic_ab_back_material = 2131231155;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131231156;
    public static final int abc_ic_clear_material = 2131231157;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231158;
    public static final int abc_ic_go_search_api_material = 2131231159;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231160;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131231161;
    public static final int abc_ic_menu_overflow_material = 2131231162;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231163;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231164;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131231165;
    public static final int abc_ic_search_api_material = 2131231166;
    public static final int abc_ic_star_black_16dp = 2131231167;
    public static final int abc_ic_star_black_36dp = 2131231168;
    public static final int abc_ic_star_black_48dp = 2131231169;
    public static final int abc_ic_star_half_black_16dp = 2131231170;
    public static final int abc_ic_star_half_black_36dp = 2131231171;
    public static final int abc_ic_star_half_black_48dp = 2131231172;
    public static final int abc_ic_voice_search_api_material = 2131231173;
    public static final int abc_item_background_holo_dark = 2131231174;
    public static final int abc_item_background_holo_light = 2131231175;
    public static final int abc_list_divider_material = 2131231176;
    public static final int abc_list_divider_mtrl_alpha = 2131231177;
    public static final int abc_list_focused_holo = 2131231178;
    public static final int abc_list_longpressed_holo = 2131231179;
    public static final int abc_list_pressed_holo_dark = 2131231180;
    public static final int abc_list_pressed_holo_light = 2131231181;
    public static final int abc_list_selector_background_transition_holo_dark = 2131231182;
    public static final int abc_list_selector_background_transition_holo_light = 2131231183;
    public static final int abc_list_selector_disabled_holo_dark = 2131231184;
    public static final int abc_list_selector_disabled_holo_light = 2131231185;
    public static final int abc_list_selector_holo_dark = 2131231186;
    public static final int abc_list_selector_holo_light = 2131231187;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231188;
    public static final int abc_popup_background_mtrl_mult = 2131231189;
    public static final int abc_ratingbar_indicator_material = 2131231190;
    public static final int abc_ratingbar_material = 2131231191;
    public static final int abc_ratingbar_small_material = 2131231192;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231193;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231194;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231195;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131231196;
    public static final int abc_scrubber_track_mtrl_alpha = 2131231197;
    public static final int abc_seekbar_thumb_material = 2131231198;
    public static final int abc_seekbar_tick_mark_material = 2131231199;
    public static final int abc_seekbar_track_material = 2131231200;
    public static final int abc_seekbar_track_material_light = 2131231201;
    public static final int abc_spinner_mtrl_am_alpha = 2131231202;
    public static final int abc_spinner_textfield_background_material = 2131231203;
    public static final int abc_switch_thumb_material = 2131231204;
    public static final int abc_switch_track_mtrl_alpha = 2131231205;
    public static final int abc_tab_indicator_material = 2131231206;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231207;
    public static final int abc_text_cursor_material = 2131231208;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131231209;
    public static final int abc_text_select_handle_left_mtrl_light = 2131231210;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131231211;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131231212;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131231213;
    public static final int abc_text_select_handle_right_mtrl_light = 2131231214;
    public static final int abc_textfield_activated_mtrl_alpha = 2131231215;
    public static final int abc_textfield_default_mtrl_alpha = 2131231216;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231217;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231218;
    public static final int abc_textfield_search_material = 2131231219;
    /**
     * abc_vector_test closes the first run at 2131231220. The next field starts at 2131231241, so
     * the 20 values 2131231221 to 2131231240 belong to no field in this class.
     */
    public static final int abc_vector_test = 2131231220;
    /**
     * The four checkbox fields take the consecutive values 2131231241 to 2131231244.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231241;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231242;
    public static final int btn_checkbox_unchecked_mtrl = 2131231243;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231244;
    /**
     * The four radio fields follow the same naming pattern at 2131231246 to 2131231249, after
     * skipping 2131231245.
     */
    public static final int btn_radio_off_mtrl = 2131231246;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231247;
    public static final int btn_radio_on_mtrl = 2131231248;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231249;
    /**
     * A plain name and its _day_night variant sit on adjacent values here, 2131231288 and
     * 2131231289. The same plain-then-variant adjacency recurs for op_btn_checkbox_material_anim
     * and throughout the op_checkbox block.
     */
    public static final int control_background_40dp_material = 2131231288;
    public static final int control_background_40dp_material_day_night = 2131231289;
    public static final int dialog_background_material = 2131231299;
    public static final int dialog_picker_background_material = 2131231300;
    /**
     * This field is declared without a value. As a blank static final it must be assigned exactly
     * once, and the static block does that with 2131231331. Unlike its neighbours it is not a
     * constant variable, so it cannot serve as a switch case label or annotation element, and
     * callers fetch it from this class instead of inlining it.
     */
    public static final int ic_arrow_down_24dp;
    /**
     * Values from here through ic_menu_share_material are not contiguous. For example,
     * ic_menu_done_material is 2131231416 but ic_menu_phone_material skips to 2131231418, so
     * neighbours in the listing cannot be assumed to differ by one.
     */
    public static final int ic_handle_pressed = 2131231392;
    public static final int ic_menu_delete_material = 2131231415;
    public static final int ic_menu_done_material = 2131231416;
    public static final int ic_menu_phone_material = 2131231418;
    public static final int ic_menu_save_material = 2131231420;
    public static final int ic_menu_search_material = 2131231421;
    public static final int ic_menu_setting_material = 2131231422;
    public static final int ic_menu_share_material = 2131231423;
    /**
     * ic_search_close_selector jumps from 2131231423 to 2131231548, a step of 125.
     */
    public static final int ic_search_close_selector = 2131231548;
    /**
     * notification_action_background is 2131231612. notification_bg then starts an unbroken run of
     * eleven values, from 2131231614 up to notify_panel_notification_icon_bg at 2131231624.
     */
    public static final int notification_action_background = 2131231612;
    public static final int notification_bg = 2131231614;
    public static final int notification_bg_low = 2131231615;
    public static final int notification_bg_low_normal = 2131231616;
    public static final int notification_bg_low_pressed = 2131231617;
    public static final int notification_bg_normal = 2131231618;
    public static final int notification_bg_normal_pressed = 2131231619;
    public static final int notification_icon_background = 2131231620;
    public static final int notification_template_icon_bg = 2131231621;
    public static final int notification_template_icon_low_bg = 2131231622;
    public static final int notification_tile_bg = 2131231623;
    public static final int notify_panel_notification_icon_bg = 2131231624;
    /**
     * The op_ fields start at 2131231824 and keep rising to 2131232493. Some short stretches
     * inside them are contiguous and others have gaps.
     */
    public static final int op_abc_scrubber_control_to_pressed_mtrl_000 = 2131231824;
    public static final int op_abc_scrubber_control_to_pressed_mtrl_005 = 2131231825;
    public static final int op_btn_borderless_mini_material_dark = 2131231840;
    public static final int op_btn_borderless_mini_material_light = 2131231841;
    public static final int op_btn_checkbox_material_anim = 2131231843;
    public static final int op_btn_checkbox_material_anim_day_night = 2131231844;
    /**
     * These three single-choice fields are contiguous at 2131231891 to 2131231893. After them come
     * steps of 3 and 12.
     */
    public static final int op_btn_image_single_choice = 2131231891;
    public static final int op_btn_image_single_choice_selector = 2131231892;
    public static final int op_btn_image_single_choice_uncheck = 2131231893;
    public static final int op_btn_mini_mtrl_shape = 2131231896;
    public static final int op_btn_single_choice_layer = 2131231908;
    /**
     * From here through op_checkbox_unchecked_to_indeterminate_14_day_night, 80 fields occupy
     * every value from 2131231920 to 2131231999. Each plain name sits on an even offset and its
     * _day_night twin follows at plus one. For frame n of op_checkbox_00 to op_checkbox_15, the
     * plain id is 2131231920 + 2n. For example, op_checkbox_05 is 2131231920 + 10 = 2131231930 and
     * its twin is 2131231931.
     */
    public static final int op_checkbox_00 = 2131231920;
    public static final int op_checkbox_00_day_night = 2131231921;
    public static final int op_checkbox_01 = 2131231922;
    public static final int op_checkbox_01_day_night = 2131231923;
    public static final int op_checkbox_02 = 2131231924;
    public static final int op_checkbox_02_day_night = 2131231925;
    public static final int op_checkbox_03 = 2131231926;
    public static final int op_checkbox_03_day_night = 2131231927;
    public static final int op_checkbox_04 = 2131231928;
    public static final int op_checkbox_04_day_night = 2131231929;
    public static final int op_checkbox_05 = 2131231930;
    public static final int op_checkbox_05_day_night = 2131231931;
    public static final int op_checkbox_06 = 2131231932;
    public static final int op_checkbox_06_day_night = 2131231933;
    public static final int op_checkbox_07 = 2131231934;
    public static final int op_checkbox_07_day_night = 2131231935;
    public static final int op_checkbox_08 = 2131231936;
    public static final int op_checkbox_08_day_night = 2131231937;
    public static final int op_checkbox_09 = 2131231938;
    public static final int op_checkbox_09_day_night = 2131231939;
    public static final int op_checkbox_10 = 2131231940;
    public static final int op_checkbox_10_day_night = 2131231941;
    public static final int op_checkbox_11 = 2131231942;
    public static final int op_checkbox_11_day_night = 2131231943;
    public static final int op_checkbox_12 = 2131231944;
    public static final int op_checkbox_12_day_night = 2131231945;
    public static final int op_checkbox_13 = 2131231946;
    public static final int op_checkbox_13_day_night = 2131231947;
    public static final int op_checkbox_14 = 2131231948;
    public static final int op_checkbox_14_day_night = 2131231949;
    public static final int op_checkbox_15 = 2131231950;
    public static final int op_checkbox_15_day_night = 2131231951;
    /**
     * The disabled-state pairs continue the same run without a gap. op_checkbox_checked_disable is
     * 2131231952, directly after op_checkbox_15_day_night at 2131231951.
     */
    public static final int op_checkbox_checked_disable = 2131231952;
    public static final int op_checkbox_checked_disable_day_night = 2131231953;
    /**
     * Seven frame pairs, 01 to 07, run from 2131231954 to 2131231967. Frame k's plain id is
     * 2131231952 + 2k, so frame 03 is 2131231958 and its twin is 2131231959.
     */
    public static final int op_checkbox_checked_to_indeterminate_01 = 2131231954;
    public static final int op_checkbox_checked_to_indeterminate_01_day_night = 2131231955;
    public static final int op_checkbox_checked_to_indeterminate_02 = 2131231956;
    public static final int op_checkbox_checked_to_indeterminate_02_day_night = 2131231957;
    public static final int op_checkbox_checked_to_indeterminate_03 = 2131231958;
    public static final int op_checkbox_checked_to_indeterminate_03_day_night = 2131231959;
    public static final int op_checkbox_checked_to_indeterminate_04 = 2131231960;
    public static final int op_checkbox_checked_to_indeterminate_04_day_night = 2131231961;
    public static final int op_checkbox_checked_to_indeterminate_05 = 2131231962;
    public static final int op_checkbox_checked_to_indeterminate_05_day_night = 2131231963;
    public static final int op_checkbox_checked_to_indeterminate_06 = 2131231964;
    public static final int op_checkbox_checked_to_indeterminate_06_day_night = 2131231965;
    public static final int op_checkbox_checked_to_indeterminate_07 = 2131231966;
    public static final int op_checkbox_checked_to_indeterminate_07_day_night = 2131231967;
    public static final int op_checkbox_indeterminate_disable = 2131231968;
    public static final int op_checkbox_indeterminate_disable_day_night = 2131231969;
    public static final int op_checkbox_unchecked_disable = 2131231970;
    public static final int op_checkbox_unchecked_disable_day_night = 2131231971;
    /**
     * This sequence has fourteen frame pairs, twice as many as the checked-to-indeterminate one.
     * Frame k's plain id is 2131231970 + 2k, so frame 14 is 2131231998, and its _day_night twin at
     * 2131231999 ends the 80-value run.
     */
    public static final int op_checkbox_unchecked_to_indeterminate_01 = 2131231972;
    public static final int op_checkbox_unchecked_to_indeterminate_01_day_night = 2131231973;
    public static final int op_checkbox_unchecked_to_indeterminate_02 = 2131231974;
    public static final int op_checkbox_unchecked_to_indeterminate_02_day_night = 2131231975;
    public static final int op_checkbox_unchecked_to_indeterminate_03 = 2131231976;
    public static final int op_checkbox_unchecked_to_indeterminate_03_day_night = 2131231977;
    public static final int op_checkbox_unchecked_to_indeterminate_04 = 2131231978;
    public static final int op_checkbox_unchecked_to_indeterminate_04_day_night = 2131231979;
    public static final int op_checkbox_unchecked_to_indeterminate_05 = 2131231980;
    public static final int op_checkbox_unchecked_to_indeterminate_05_day_night = 2131231981;
    public static final int op_checkbox_unchecked_to_indeterminate_06 = 2131231982;
    public static final int op_checkbox_unchecked_to_indeterminate_06_day_night = 2131231983;
    public static final int op_checkbox_unchecked_to_indeterminate_07 = 2131231984;
    public static final int op_checkbox_unchecked_to_indeterminate_07_day_night = 2131231985;
    public static final int op_checkbox_unchecked_to_indeterminate_08 = 2131231986;
    public static final int op_checkbox_unchecked_to_indeterminate_08_day_night = 2131231987;
    public static final int op_checkbox_unchecked_to_indeterminate_09 = 2131231988;
    public static final int op_checkbox_unchecked_to_indeterminate_09_day_night = 2131231989;
    public static final int op_checkbox_unchecked_to_indeterminate_10 = 2131231990;
    public static final int op_checkbox_unchecked_to_indeterminate_10_day_night = 2131231991;
    public static final int op_checkbox_unchecked_to_indeterminate_11 = 2131231992;
    public static final int op_checkbox_unchecked_to_indeterminate_11_day_night = 2131231993;
    public static final int op_checkbox_unchecked_to_indeterminate_12 = 2131231994;
    public static final int op_checkbox_unchecked_to_indeterminate_12_day_night = 2131231995;
    public static final int op_checkbox_unchecked_to_indeterminate_13 = 2131231996;
    public static final int op_checkbox_unchecked_to_indeterminate_13_day_night = 2131231997;
    public static final int op_checkbox_unchecked_to_indeterminate_14 = 2131231998;
    public static final int op_checkbox_unchecked_to_indeterminate_14_day_night = 2131231999;
    /**
     * These three fields continue straight on at 2131232000 to 2131232002, one past the end of the
     * checkbox run.
     */
    public static final int op_clear_material = 2131232000;
    public static final int op_clear_material_selector = 2131232001;
    public static final int op_clear_unabled_material = 2131232002;
    /**
     * The values jump by 98 here, from 2131232002 to 2131232100. Because of gaps like this, the
     * number of fields says nothing about the span of values they cover.
     */
    public static final int op_dialog_material_background_bottom = 2131232100;
    public static final int op_dialog_material_background_bottom_edited = 2131232101;
    public static final int op_dialog_material_background_landcape_with_image = 2131232102;
    public static final int op_drop_down_item_background = 2131232104;
    public static final int op_drop_down_item_background_bottom = 2131232105;
    public static final int op_drop_down_item_background_top = 2131232106;
    public static final int op_ic_clear_material = 2131232170;
    public static final int op_ic_clear_material_disabled = 2131232171;
    /**
     * This field and the next are 146 apart (2131232232 and 2131232378), the widest step between
     * two neighbouring op_ fields.
     */
    public static final int op_ic_search_api_material = 2131232232;
    public static final int op_picker_dialog_material_background_bottom = 2131232378;
    /**
     * Sixteen progress fields take every value from 2131232381 to 2131232396. Most are a plain
     * name followed by its _night or _light variant at plus one. For example,
     * op_progress_large_material is 2131232389 and op_progress_large_material_light is 2131232390.
     */
    public static final int op_progress_btn_material = 2131232381;
    public static final int op_progress_btn_material_night = 2131232382;
    public static final int op_progress_btn_mtrl_shape = 2131232383;
    public static final int op_progress_btn_mtrl_shape_night = 2131232384;
    public static final int op_progress_horizontal_material = 2131232385;
    public static final int op_progress_horizontal_material_light = 2131232386;
    public static final int op_progress_indeterminate_horizontal_material = 2131232387;
    public static final int op_progress_indeterminate_horizontal_material_light = 2131232388;
    public static final int op_progress_large_material = 2131232389;
    public static final int op_progress_large_material_light = 2131232390;
    public static final int op_progress_medium_material = 2131232391;
    public static final int op_progress_medium_material_light = 2131232392;
    public static final int op_progress_progressdialog_horizontal_material = 2131232393;
    public static final int op_progress_progressdialog_material = 2131232394;
    public static final int op_progress_small_material = 2131232395;
    public static final int op_progress_small_material_light = 2131232396;
    public static final int op_search_hint_circular_material = 2131232433;
    public static final int op_search_hint_circular_unabled_material = 2131232434;
    /**
     * The eight seekbar fields run without a gap from 2131232436 to 2131232443. They start two
     * above op_search_hint_circular_unabled_material at 2131232434.
     */
    public static final int op_seekbar_thumb_material_anim_dark = 2131232436;
    public static final int op_seekbar_thumb_material_anim_light = 2131232437;
    public static final int op_seekbar_thumb_pressed_to_unpressed_dark = 2131232438;
    public static final int op_seekbar_thumb_unpressed_to_pressed_dark = 2131232439;
    public static final int op_seekbar_thumb_unpressed_to_pressed_light = 2131232440;
    public static final int op_seekbar_tick_dot = 2131232441;
    public static final int op_seekbar_track_material_dark = 2131232442;
    public static final int op_seekbar_track_material_light = 2131232443;
    public static final int op_textfield_input_activated_mtrl_alpha = 2131232478;
    public static final int op_textfiled_search_material = 2131232479;
    /**
     * The nine vector progress fields are contiguous, from 2131232485 to 2131232493. Where a
     * _light variant exists, it is the plain value plus one.
     */
    public static final int op_vector_drawable_progress_bar_large = 2131232485;
    public static final int op_vector_drawable_progress_bar_large_light = 2131232486;
    public static final int op_vector_drawable_progress_bar_medium = 2131232487;
    public static final int op_vector_drawable_progress_bar_medium_light = 2131232488;
    public static final int op_vector_drawable_progress_bar_progressdialog = 2131232489;
    public static final int op_vector_drawable_progress_bar_small = 2131232490;
    public static final int op_vector_drawable_progress_bar_small_light = 2131232491;
    public static final int op_vector_drawable_progress_indeterminate_horizontal = 2131232492;
    public static final int op_vector_drawable_progress_indeterminate_horizontal_light = 2131232493;
    public static final int preference_list_divider_material = 2131232515;
    /**
     * The last seven fields are contiguous, from 2131232704 to 2131232710. That is the largest
     * value in the class, 16,250,937 below Integer.MAX_VALUE, so adding a small offset to any id
     * here cannot overflow an int.
     */
    public static final int switch_track_material = 2131232704;
    public static final int text_select_handle_left_mtrl_alpha = 2131232705;
    public static final int text_select_handle_middle_mtrl_alpha = 2131232706;
    public static final int text_select_handle_right_mtrl_alpha = 2131232707;
    public static final int toast_background = 2131232708;
    public static final int tooltip_frame_dark = 2131232709;
    public static final int tooltip_frame_light = 2131232710;

    static {
        // This runs once, when the class is initialized. Reading ic_arrow_down_24dp triggers that
        // initialization, but reading any constant field above does not. The value lies between
        // 2131231300 and 2131231392, which keeps the ascending order. Moving it into the
        // declaration would make it an inlined constant again, so callers would need recompiling
        // after any later change.
        ic_arrow_down_24dp = 2131231331;
    }
}
