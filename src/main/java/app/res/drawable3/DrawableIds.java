/*
 * Holds a flat table of named int ids as public static final fields, which other code reads
 * directly without creating an instance. Most fields are compile-time constants set where they are
 * declared. Ten are declared blank and get their values once, in the static initializer at the end
 * of the class. The two kinds differ for callers: a literal-initialized field is copied into each
 * reading class when that class compiles, while a blank one is read at run time and makes this
 * class initialize on first read. The values rise strictly from the first field to the last, so no
 * two fields here share an id.
 */
package app.res.drawable3;

/** Drawable resource ids. */
public final class DrawableIds {
    /**
     * This field is initialized with a literal, so it is a constant variable. The compiler copies
     * 2131231133 into every class that reads it. Changing the number here therefore does not reach
     * those classes until they are recompiled as well. It is the smallest value in the class;
     * every later field, including the ten assigned in the static block, holds a larger one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231133;
    public static final int abc_action_bar_item_background_material = 2131231134;
    public static final int abc_btn_borderless_material = 2131231135;
    public static final int abc_btn_borderless_material_light = 2131231136;
    public static final int abc_btn_check_material = 2131231137;
    public static final int abc_btn_check_material_anim = 2131231138;
    /**
     * The _000 and _015 fields are 2131231139 and 2131231140. The digits in a name say nothing
     * about the gap between ids: neighbours differ by one whatever their suffixes are.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231139;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231140;
    public static final int abc_btn_colored_material = 2131231141;
    public static final int abc_btn_default_mtrl_shape = 2131231142;
    public static final int abc_btn_radio_material = 2131231143;
    public static final int abc_btn_radio_material_anim = 2131231144;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231145;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231146;
    /**
     * The _00001 and _00012 fields are also adjacent, at 2131231147 and 2131231148. As elsewhere,
     * the id follows the line's place in the list, not the number written in the name.
     */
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
     * abc_vector_test closes the run of consecutive abc_ ids, which starts at 2131231133 and ends
     * here at 2131231220: 88 fields with no gap between them.
     */
    public static final int abc_vector_test = 2131231220;
    /**
     * The value jumps from 2131231220 on the line above to 2131231234 here, a gap of 14. A reverse
     * lookup built from this class finds no name for 2131231221 through 2131231233. Any id-to-name
     * mapping drawn from these fields has to handle a miss.
     */
    public static final int avd_hide_password = 2131231234;
    public static final int avd_show_password = 2131231235;
    public static final int btn_checkbox_checked_mtrl = 2131231241;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231242;
    public static final int btn_checkbox_unchecked_mtrl = 2131231243;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231244;
    /**
     * The field above is 2131231244 and this one is 2131231246. 2131231245 has no name in this
     * class, so consecutive lines do not always mean consecutive ids.
     */
    public static final int btn_radio_off_mtrl = 2131231246;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231247;
    public static final int btn_radio_on_mtrl = 2131231248;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231249;
    public static final int control_background_40dp_material = 2131231288;
    public static final int control_background_40dp_material_day_night = 2131231289;
    public static final int control_ic_tooltips_close = 2131231290;
    /**
     * Declared with no initializer, this is a blank final. The Java rules require it to be
     * definitely assigned exactly once, and that assignment is the first line of the static block.
     * It is not a constant variable. Each read fetches it at run time, and the first such read
     * triggers initialization of this class. It cannot serve as a case label in a switch or as an
     * annotation element value. Its value, 2131231293, falls between control_ic_tooltips_close
     * (2131231290) and design_fab_background (2131231294), so the rising order still holds across
     * both kinds of field.
     */
    public static final int design_bottom_navigation_item_background;
    public static final int design_fab_background = 2131231294;
    public static final int design_ic_visibility = 2131231295;
    public static final int design_ic_visibility_off = 2131231296;
    public static final int design_password_eye = 2131231297;
    public static final int design_snackbar_background = 2131231298;
    public static final int dialog_background_material = 2131231299;
    public static final int dialog_picker_background_material = 2131231300;
    /**
     * After dialog_picker_background_material at 2131231300 the ids jump to 2131231331 here. The
     * ic_ block that follows has many gaps, such as 2131231333 straight to 2131231340.
     */
    public static final int ic_arrow_down_24dp = 2131231331;
    public static final int ic_calendar_black_24dp = 2131231333;
    public static final int ic_clear_black_24dp = 2131231340;
    public static final int ic_edit_black_24dp = 2131231380;
    public static final int ic_error_icon = 2131231382;
    public static final int ic_handle_pressed = 2131231392;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131231402;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131231403;
    public static final int ic_menu_arrow_down_black_24dp = 2131231413;
    public static final int ic_menu_arrow_up_black_24dp = 2131231414;
    public static final int ic_menu_delete_material = 2131231415;
    public static final int ic_menu_done_material = 2131231416;
    public static final int ic_menu_phone_material = 2131231418;
    public static final int ic_menu_save_material = 2131231420;
    public static final int ic_menu_search_material = 2131231421;
    public static final int ic_menu_setting_material = 2131231422;
    public static final int ic_menu_share_material = 2131231423;
    public static final int ic_mtrl_checked_circle = 2131231425;
    public static final int ic_mtrl_chip_checked_black = 2131231426;
    public static final int ic_mtrl_chip_checked_circle = 2131231427;
    public static final int ic_mtrl_chip_close_circle = 2131231428;
    /**
     * From ic_mtrl_chip_close_circle (2131231428) to this field (2131231548) the value jumps by
     * 120, and nothing in this class fills the space between.
     */
    public static final int ic_search_close_selector = 2131231548;
    public static final int ic_search_hint_material = 2131231549;
    public static final int ic_success_icon = 2131231571;
    /**
     * Another blank final, assigned 2131231572 in the static block. With ic_success_icon at
     * 2131231571 and ic_tooltip_mask at 2131231573, these three lines are consecutive ids even
     * though the middle one is set elsewhere.
     */
    public static final int ic_title_bar_back;
    public static final int ic_tooltip_mask = 2131231573;
    public static final int mtrl_dialog_background = 2131231600;
    public static final int mtrl_dropdown_arrow = 2131231601;
    public static final int mtrl_ic_arrow_drop_down = 2131231602;
    public static final int mtrl_ic_arrow_drop_up = 2131231603;
    public static final int mtrl_ic_cancel = 2131231604;
    public static final int mtrl_ic_error = 2131231605;
    public static final int mtrl_popupmenu_background = 2131231606;
    public static final int mtrl_popupmenu_background_dark = 2131231607;
    public static final int mtrl_slider_label = 2131231608;
    public static final int mtrl_tabs_default_indicator = 2131231609;
    /**
     * Blank final, assigned 2131231611 in the static block. A switch over ids can use
     * mtrl_tabs_default_indicator (2131231609) and notification_action_background (2131231612) as
     * case labels, but not this field. A test against it needs an if comparison or a similar
     * run-time check.
     */
    public static final int navigation_empty_icon;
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
    public static final int numberpicker_down_disabled = 2131231626;
    public static final int numberpicker_down_disabled_focused = 2131231627;
    public static final int numberpicker_down_normal = 2131231628;
    public static final int numberpicker_down_pressed = 2131231629;
    public static final int numberpicker_down_selected = 2131231630;
    public static final int numberpicker_input_disabled = 2131231631;
    public static final int numberpicker_input_normal = 2131231632;
    public static final int numberpicker_input_pressed = 2131231633;
    public static final int numberpicker_input_selected = 2131231634;
    public static final int numberpicker_up_disabled = 2131231635;
    public static final int numberpicker_up_disabled_focused = 2131231636;
    public static final int numberpicker_up_normal = 2131231637;
    public static final int numberpicker_up_pressed = 2131231638;
    public static final int numberpicker_up_selected = 2131231639;
    public static final int oneplus_control_bottom_sheet_background = 2131231663;
    /**
     * The id here, 2131231824, is 161 above the field on the line before (2131231663). This is the
     * largest jump between neighbouring fields in this class.
     */
    public static final int op_abc_scrubber_control_to_pressed_mtrl_000 = 2131231824;
    public static final int op_abc_scrubber_control_to_pressed_mtrl_005 = 2131231825;
    public static final int op_action_mode_background = 2131231826;
    public static final int op_bg_fast_scroller_popup = 2131231832;
    public static final int op_bottom_actionmode_btn_default_material = 2131231833;
    public static final int op_bottom_actionmode_btn_default_mtrl_shape = 2131231834;
    public static final int op_bottom_navigation_background = 2131231835;
    /**
     * Blank final, set to 2131231836 in the static block. It follows
     * op_bottom_navigation_background (2131231835) directly, and the next field resumes at
     * 2131231840.
     */
    public static final int op_bottom_sheet_bar;
    public static final int op_btn_borderless_mini_material_dark = 2131231840;
    public static final int op_btn_borderless_mini_material_light = 2131231841;
    public static final int op_btn_checkbox_material_anim = 2131231843;
    public static final int op_btn_checkbox_material_anim_day_night = 2131231844;
    /**
     * Blank final, set to 2131231845 in the static block. It is one above the field before it,
     * while the next field is 2131231883, a gap of 38.
     */
    public static final int op_btn_clock_material;
    public static final int op_btn_default_borderless_material = 2131231883;
    public static final int op_btn_default_borderless_sub_colored_material = 2131231884;
    public static final int op_btn_default_material = 2131231885;
    public static final int op_btn_default_material_light = 2131231886;
    public static final int op_btn_default_mtrl_shape = 2131231887;
    public static final int op_btn_image_single_choice = 2131231891;
    public static final int op_btn_image_single_choice_selector = 2131231892;
    public static final int op_btn_image_single_choice_uncheck = 2131231893;
    /**
     * Blank final, set to 2131231894 in the static block, which sits between 2131231893 and
     * 2131231896. Like the others without an initializer, reading it causes this class to be
     * initialized if that has not yet happened.
     */
    public static final int op_btn_keyboard_key_material;
    public static final int op_btn_mini_mtrl_shape = 2131231896;
    public static final int op_btn_outline_material = 2131231897;
    public static final int op_btn_outline_mtrl_shape = 2131231898;
    public static final int op_btn_outline_small_material = 2131231899;
    public static final int op_btn_outline_small_mtrl_shape = 2131231900;
    public static final int op_btn_outline_small_sub_colored_material = 2131231901;
    public static final int op_btn_outline_sub_colored_material = 2131231902;
    public static final int op_btn_radio_material_anim = 2131231903;
    public static final int op_btn_radio_material_anim_light = 2131231904;
    public static final int op_btn_radio_to_on_mtrl_checked_disable = 2131231905;
    public static final int op_btn_single_choice_layer = 2131231908;
    public static final int op_btn_small_borderless_material = 2131231909;
    public static final int op_btn_small_borderless_sub_colored_material = 2131231910;
    public static final int op_btn_small_material = 2131231911;
    public static final int op_btn_small_material_light = 2131231912;
    public static final int op_btn_small_mtrl_shape = 2131231913;
    public static final int op_bubble_btn_outline_material = 2131231916;
    public static final int op_bubble_btn_outline_mtrl_shape = 2131231917;
    /**
     * In the op_checkbox_NN run, each plain frame has a _day_night twin exactly one higher. For
     * example, 00 is 2131231920 and 00_day_night is 2131231921. Within this run, the plain frame
     * NN equals op_checkbox_00 + 2 × NN: for NN = 15 that is 2131231920 + 30 = 2131231950, which
     * matches the field below.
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
     * The three _disable entries keep the same pairing, a plain id followed by its _day_night twin
     * one higher: 2131231952/53, 2131231968/69 and 2131231970/71.
     */
    public static final int op_checkbox_checked_disable = 2131231952;
    public static final int op_checkbox_checked_disable_day_night = 2131231953;
    /**
     * The checked_to_indeterminate frames 01 to 07 occupy 2131231954 through 2131231967, with the
     * same plain/_day_night pairs. Frame NN is 2131231954 + 2 × (NN − 1), so frame 07 gives
     * 2131231954 + 12 = 2131231966.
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
     * The unchecked_to_indeterminate frames 01 to 14 use the same layout from 2131231972. Frame 14
     * is 2131231972 + 2 × 13 = 2131231998, and its _day_night twin is 2131231999.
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
     * This field is 2131232000, immediately after the last _day_night frame at 2131231999. The
     * op_checkbox block is therefore contiguous from 2131231920 up to here, apart from the one
     * jump from 2131231953 to 2131231954, which is just the next pair.
     */
    public static final int op_clear_material = 2131232000;
    public static final int op_clear_material_selector = 2131232001;
    public static final int op_clear_unabled_material = 2131232002;
    public static final int op_control_selected_bg = 2131232091;
    /**
     * Blank final, set to 2131232100 in the static block. It lies between op_control_selected_bg
     * (2131232091) and the _edited field right after it (2131232101).
     */
    public static final int op_dialog_material_background_bottom;
    public static final int op_dialog_material_background_bottom_edited = 2131232101;
    public static final int op_dialog_material_background_landcape_with_image = 2131232102;
    public static final int op_drop_down_item_background = 2131232104;
    public static final int op_drop_down_item_background_bottom = 2131232105;
    public static final int op_drop_down_item_background_top = 2131232106;
    public static final int op_edit_text_material = 2131232108;
    public static final int op_empty_view_shape = 2131232111;
    public static final int op_hint_search_view_background = 2131232135;
    public static final int op_ic_action_mode_close_material = 2131232136;
    public static final int op_ic_checked_material = 2131232165;
    public static final int op_ic_chevron_end = 2131232166;
    public static final int op_ic_chevron_start = 2131232167;
    public static final int op_ic_chip_checked_material = 2131232168;
    public static final int op_ic_chip_close_material = 2131232169;
    public static final int op_ic_clear_material = 2131232170;
    public static final int op_ic_clear_material_disabled = 2131232171;
    public static final int op_ic_close_material = 2131232172;
    public static final int op_ic_menu_moreoverflow_material = 2131232210;
    public static final int op_ic_search_api_material = 2131232232;
    /**
     * Blank final, set to 2131232345 in the static block. The field before it is 2131232232 and
     * the one after is 2131232346.
     */
    public static final int op_input_edit_text_material;
    public static final int op_label_outline_shape = 2131232346;
    public static final int op_label_raised_shape = 2131232347;
    /**
     * The op_major_ and op_minor_ transitions come in eight pairs, each plain field followed by
     * its _animation field exactly one higher. For example, op_major_a_b is 2131232348 and
     * op_major_a_b_animation is 2131232349. The pairs fill 2131232348 through 2131232363 without a
     * gap.
     */
    public static final int op_major_a_b = 2131232348;
    public static final int op_major_a_b_animation = 2131232349;
    public static final int op_major_b_a = 2131232350;
    public static final int op_major_b_a_animation = 2131232351;
    public static final int op_major_b_c = 2131232352;
    public static final int op_major_b_c_animation = 2131232353;
    public static final int op_major_c_b = 2131232354;
    public static final int op_major_c_b_animation = 2131232355;
    public static final int op_minor_a_b = 2131232356;
    public static final int op_minor_a_b_animation = 2131232357;
    public static final int op_minor_b_a = 2131232358;
    public static final int op_minor_b_a_animation = 2131232359;
    public static final int op_minor_b_c = 2131232360;
    public static final int op_minor_b_c_animation = 2131232361;
    public static final int op_minor_c_b = 2131232362;
    public static final int op_minor_c_b_animation = 2131232363;
    public static final int op_number_picker_divider_material = 2131232370;
    public static final int op_number_picker_divider_material_light = 2131232371;
    public static final int op_number_picker_up_btn = 2131232372;
    public static final int op_numberpicker_down_btn = 2131232373;
    public static final int op_picker_am_pm_padding = 2131232377;
    /**
     * Blank final, set to 2131232378 in the static block, which puts it between
     * op_picker_am_pm_padding (2131232377) and op_popup_background_material (2131232379).
     */
    public static final int op_picker_dialog_material_background_bottom;
    public static final int op_popup_background_material = 2131232379;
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
    /**
     * Only frame 00 has a _light twin, at 2131232398. Frames 01 to 15 then run one apart, so
     * op_radio_btn_NN for NN ≥ 1 is 2131232398 + NN; for NN = 15 that gives 2131232413. The
     * plain-plus-one twin pattern of the checkbox frames does not apply past frame 00 here.
     */
    public static final int op_radio_btn_00 = 2131232397;
    public static final int op_radio_btn_00_light = 2131232398;
    public static final int op_radio_btn_01 = 2131232399;
    public static final int op_radio_btn_02 = 2131232400;
    public static final int op_radio_btn_03 = 2131232401;
    public static final int op_radio_btn_04 = 2131232402;
    public static final int op_radio_btn_05 = 2131232403;
    public static final int op_radio_btn_06 = 2131232404;
    public static final int op_radio_btn_07 = 2131232405;
    public static final int op_radio_btn_08 = 2131232406;
    public static final int op_radio_btn_09 = 2131232407;
    public static final int op_radio_btn_10 = 2131232408;
    public static final int op_radio_btn_11 = 2131232409;
    public static final int op_radio_btn_12 = 2131232410;
    public static final int op_radio_btn_13 = 2131232411;
    public static final int op_radio_btn_14 = 2131232412;
    public static final int op_radio_btn_15 = 2131232413;
    /**
     * Each _disable field here is followed by its _light twin one higher: 2131232414/15 and
     * 2131232416/17.
     */
    public static final int op_radio_checked_disable = 2131232414;
    public static final int op_radio_checked_disable_light = 2131232415;
    public static final int op_radio_unchecked_disable = 2131232416;
    public static final int op_radio_unchecked_disable_light = 2131232417;
    public static final int op_search_hint_circular_material = 2131232433;
    public static final int op_search_hint_circular_unabled_material = 2131232434;
    public static final int op_seekbar_thumb_material_anim_dark = 2131232436;
    public static final int op_seekbar_thumb_material_anim_light = 2131232437;
    public static final int op_seekbar_thumb_pressed_to_unpressed_dark = 2131232438;
    public static final int op_seekbar_thumb_unpressed_to_pressed_dark = 2131232439;
    public static final int op_seekbar_thumb_unpressed_to_pressed_light = 2131232440;
    public static final int op_seekbar_tick_dot = 2131232441;
    public static final int op_seekbar_track_material_dark = 2131232442;
    public static final int op_seekbar_track_material_light = 2131232443;
    public static final int op_switch_thumb_material = 2131232455;
    public static final int op_switch_thumb_material_light = 2131232456;
    public static final int op_switch_track_material = 2131232457;
    public static final int op_switch_track_material_light = 2131232458;
    public static final int op_tab_bar_background = 2131232459;
    public static final int op_tabbar_land_large = 2131232460;
    public static final int op_tabbar_land_normal = 2131232461;
    public static final int op_tabbar_land_short = 2131232462;
    public static final int op_tabbar_line_large = 2131232463;
    public static final int op_tabbar_line_min_short = 2131232464;
    public static final int op_tabbar_line_short = 2131232465;
    public static final int op_tabbar_line_three = 2131232466;
    public static final int op_tabs_background = 2131232467;
    public static final int op_tabs_selected_bg = 2131232468;
    public static final int op_tabs_selected_material_bg = 2131232469;
    public static final int op_tabs_unselected_bg = 2131232470;
    public static final int op_tabs_unselected_material_bg = 2131232471;
    public static final int op_text_cursor_material = 2131232474;
    public static final int op_text_select_handle_left_material = 2131232475;
    public static final int op_text_select_handle_middle_material = 2131232476;
    public static final int op_text_select_handle_right_material = 2131232477;
    public static final int op_textfield_input_activated_mtrl_alpha = 2131232478;
    public static final int op_textfiled_search_material = 2131232479;
    public static final int op_time_picker_editable_background = 2131232480;
    public static final int op_time_separator = 2131232481;
    public static final int op_toolbar_background = 2131232482;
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
    public static final int rectangle_floating_action_button = 2131232666;
    /**
     * This is the last blank final, set to 2131232703 in the static block. switch_track_material
     * comes directly after it at 2131232704.
     */
    public static final int switch_floating_action_button;
    public static final int switch_track_material = 2131232704;
    public static final int text_select_handle_left_mtrl_alpha = 2131232705;
    public static final int text_select_handle_middle_mtrl_alpha = 2131232706;
    public static final int text_select_handle_right_mtrl_alpha = 2131232707;
    public static final int toast_background = 2131232708;
    public static final int tooltip_frame_dark = 2131232709;
    /**
     * This is the largest id in the class. Integer.MAX_VALUE (2147483647) minus 2131232710 is
     * 16250937. Adding more than that to this value in int arithmetic wraps to a negative number.
     */
    public static final int tooltip_frame_light = 2131232710;

    static {
        // The static block runs once, when the class is initialized. Reading a literal-initialized
        // field from another class does not start that. Reading any of the ten blank finals does,
        // and after that all ten hold their values. Each blank final gets its single assignment
        // here. Removing a line, assigning a field twice, or also giving one of these fields an
        // initializer where it is declared stops the class from compiling.
        design_bottom_navigation_item_background = 2131231293;
        ic_title_bar_back = 2131231572;
        navigation_empty_icon = 2131231611;
        op_bottom_sheet_bar = 2131231836;
        op_btn_clock_material = 2131231845;
        op_btn_keyboard_key_material = 2131231894;
        op_dialog_material_background_bottom = 2131232100;
        op_input_edit_text_material = 2131232345;
        op_picker_dialog_material_background_bottom = 2131232378;
        // The assignments follow the order in which the fields are declared. Nothing here reads
        // another field, so their order has no effect on the values.
        switch_floating_action_button = 2131232703;
    }
}
