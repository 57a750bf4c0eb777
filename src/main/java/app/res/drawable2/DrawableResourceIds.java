/*
 * Declares integer ids for drawable resources as public static final int fields, with no methods
 * and no mutable state. Every value begins with 0x7f08, and the values rise strictly in
 * declaration order, so no two fields share a number. All fields except default_image are set by
 * constant expressions. They are therefore compile-time constants, which javac copies into each
 * class that reads them. default_image is assigned in the static initializer at the end, so other
 * classes read it at run time after this class has been initialized.
 */
package app.res.drawable2;

// Drawable resource id constants (R.drawable style).
public final class DrawableResourceIds {

    /**
     * Together with actionbar_translucent, the abc_ fields use every value from 0x7f08019d to
     * 0x7f0801f5, each one more than the field before it. A new id inserted in this run cannot
     * take a free number without renumbering the rest. Because these are compile-time constants,
     * any renumbering reaches a calling class only after that class is recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08019d;

    public static final int abc_action_bar_item_background_material = 0x7f08019e;

    public static final int abc_btn_borderless_material = 0x7f08019f;

    public static final int abc_btn_borderless_material_light = 0x7f0801a0;

    public static final int abc_btn_check_material = 0x7f0801a1;

    public static final int abc_btn_check_material_anim = 0x7f0801a2;

    /**
     * The _000 and _015 suffixes do not set the spacing: these two ids are adjacent (0x7f0801a3
     * and 0x7f0801a4). The same holds for the _00001 and _00012 pair below (0x7f0801ab and
     * 0x7f0801ac), so the digits in a name cannot be used to compute an id.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0801a3;

    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0801a4;

    public static final int abc_btn_colored_material = 0x7f0801a5;

    public static final int abc_btn_default_mtrl_shape = 0x7f0801a6;

    public static final int abc_btn_radio_material = 0x7f0801a7;

    public static final int abc_btn_radio_material_anim = 0x7f0801a8;

    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0801a9;

    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0801aa;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0801ab;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0801ac;

    public static final int abc_cab_background_internal_bg = 0x7f0801ad;

    public static final int abc_cab_background_top_material = 0x7f0801ae;

    public static final int abc_cab_background_top_mtrl_alpha = 0x7f0801af;

    /**
     * Plain initializers like this one make each field a constant variable in Java's sense. It can
     * therefore appear as a switch case label or an annotation element value, which default_image
     * cannot.
     */
    public static final int abc_control_background_material = 0x7f0801b0;

    public static final int abc_dialog_material_background = 0x7f0801b1;

    public static final int abc_edit_text_material = 0x7f0801b2;

    public static final int abc_ic_ab_back_material = 0x7f0801b3;

    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0801b4;

    public static final int abc_ic_clear_material = 0x7f0801b5;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0801b6;

    public static final int abc_ic_go_search_api_material = 0x7f0801b7;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0801b8;

    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0801b9;

    public static final int abc_ic_menu_overflow_material = 0x7f0801ba;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0801bb;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0801bc;

    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0801bd;

    public static final int abc_ic_search_api_material = 0x7f0801be;

    public static final int abc_ic_star_black_16dp = 0x7f0801bf;

    public static final int abc_ic_star_black_36dp = 0x7f0801c0;

    public static final int abc_ic_star_black_48dp = 0x7f0801c1;

    public static final int abc_ic_star_half_black_16dp = 0x7f0801c2;

    public static final int abc_ic_star_half_black_36dp = 0x7f0801c3;

    public static final int abc_ic_star_half_black_48dp = 0x7f0801c4;

    public static final int abc_ic_voice_search_api_material = 0x7f0801c5;

    public static final int abc_item_background_holo_dark = 0x7f0801c6;

    public static final int abc_item_background_holo_light = 0x7f0801c7;

    public static final int abc_list_divider_material = 0x7f0801c8;

    public static final int abc_list_divider_mtrl_alpha = 0x7f0801c9;

    public static final int abc_list_focused_holo = 0x7f0801ca;

    public static final int abc_list_longpressed_holo = 0x7f0801cb;

    public static final int abc_list_pressed_holo_dark = 0x7f0801cc;

    public static final int abc_list_pressed_holo_light = 0x7f0801cd;

    /**
     * The initializer wraps onto a second line only because the name is long. The value still
     * follows directly on 0x7f0801cd, one step above abc_list_pressed_holo_light.
     */
    public static final int abc_list_selector_background_transition_holo_dark =
            0x7f0801ce;

    public static final int abc_list_selector_background_transition_holo_light =
            0x7f0801cf;

    public static final int abc_list_selector_disabled_holo_dark = 0x7f0801d0;

    public static final int abc_list_selector_disabled_holo_light = 0x7f0801d1;

    public static final int abc_list_selector_holo_dark = 0x7f0801d2;

    public static final int abc_list_selector_holo_light = 0x7f0801d3;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0801d4;

    public static final int abc_popup_background_mtrl_mult = 0x7f0801d5;

    public static final int abc_ratingbar_indicator_material = 0x7f0801d6;

    public static final int abc_ratingbar_material = 0x7f0801d7;

    public static final int abc_ratingbar_small_material = 0x7f0801d8;

    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0801d9;

    /**
     * The _000 and _005 scrubber ids here (0x7f0801da and 0x7f0801db) are separate numbers from
     * the op_abc_ scrubber pair further down (0x7f080450 and 0x7f080451). Code comparing against
     * one pair does not match the other.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 =
            0x7f0801da;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 =
            0x7f0801db;

    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0801dc;

    public static final int abc_scrubber_track_mtrl_alpha = 0x7f0801dd;

    public static final int abc_seekbar_thumb_material = 0x7f0801de;

    public static final int abc_seekbar_tick_mark_material = 0x7f0801df;

    public static final int abc_seekbar_track_material = 0x7f0801e0;

    public static final int abc_seekbar_track_material_light = 0x7f0801e1;

    public static final int abc_spinner_mtrl_am_alpha = 0x7f0801e2;

    public static final int abc_spinner_textfield_background_material =
            0x7f0801e3;

    public static final int abc_switch_thumb_material = 0x7f0801e4;

    public static final int abc_switch_track_mtrl_alpha = 0x7f0801e5;

    public static final int abc_tab_indicator_material = 0x7f0801e6;

    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0801e7;

    public static final int abc_text_cursor_material = 0x7f0801e8;

    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f0801e9;

    public static final int abc_text_select_handle_left_mtrl_light = 0x7f0801ea;

    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f0801eb;

    public static final int abc_text_select_handle_middle_mtrl_light =
            0x7f0801ec;

    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f0801ed;

    public static final int abc_text_select_handle_right_mtrl_light =
            0x7f0801ee;

    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0801ef;

    public static final int abc_textfield_default_mtrl_alpha = 0x7f0801f0;

    public static final int abc_textfield_search_activated_mtrl_alpha =
            0x7f0801f1;

    public static final int abc_textfield_search_default_mtrl_alpha =
            0x7f0801f2;

    public static final int abc_textfield_search_material = 0x7f0801f3;

    public static final int abc_vector_test = 0x7f0801f4;

    public static final int actionbar_translucent = 0x7f0801f5;

    /**
     * The values jump from 0x7f0801f5 to 0x7f080202. None of the twelve numbers 0x7f0801f6 through
     * 0x7f080201 is held by any field in this class.
     */
    public static final int avd_hide_password = 0x7f080202;

    public static final int avd_show_password = 0x7f080203;

    /**
     * The btn_checkbox_ entries run 0x7f080209 to 0x7f08020c, and the btn_radio_ entries run
     * 0x7f08020e to 0x7f080211. 0x7f08020d sits between the two groups and belongs to no field.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f080209;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation =
            0x7f08020a;

    public static final int btn_checkbox_unchecked_mtrl = 0x7f08020b;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation =
            0x7f08020c;

    public static final int btn_radio_off_mtrl = 0x7f08020e;

    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08020f;

    public static final int btn_radio_on_mtrl = 0x7f080210;

    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080211;

    /**
     * The nineteen common_ entries take every value from 0x7f080223 to 0x7f080235. The text_ set
     * mirrors the icon_ set at an offset of nine: icon_dark is 0x7f080224 and text_dark is
     * 0x7f08022d, a difference of 0x9, and the same offset holds for each of the nine suffixes in
     * matching order.
     */
    public static final int common_full_open_on_phone = 0x7f080223;

    public static final int common_google_signin_btn_icon_dark = 0x7f080224;

    public static final int common_google_signin_btn_icon_dark_focused =
            0x7f080225;

    public static final int common_google_signin_btn_icon_dark_normal =
            0x7f080226;

    public static final int common_google_signin_btn_icon_dark_normal_background =
            0x7f080227;

    public static final int common_google_signin_btn_icon_disabled = 0x7f080228;

    public static final int common_google_signin_btn_icon_light = 0x7f080229;

    public static final int common_google_signin_btn_icon_light_focused =
            0x7f08022a;

    public static final int common_google_signin_btn_icon_light_normal =
            0x7f08022b;

    public static final int common_google_signin_btn_icon_light_normal_background =
            0x7f08022c;

    public static final int common_google_signin_btn_text_dark = 0x7f08022d;

    public static final int common_google_signin_btn_text_dark_focused =
            0x7f08022e;

    public static final int common_google_signin_btn_text_dark_normal =
            0x7f08022f;

    public static final int common_google_signin_btn_text_dark_normal_background =
            0x7f080230;

    public static final int common_google_signin_btn_text_disabled = 0x7f080231;

    public static final int common_google_signin_btn_text_light = 0x7f080232;

    public static final int common_google_signin_btn_text_light_focused =
            0x7f080233;

    public static final int common_google_signin_btn_text_light_normal =
            0x7f080234;

    public static final int common_google_signin_btn_text_light_normal_background =
            0x7f080235;

    /**
     * The control_ entries hold 0x7f080238 through 0x7f08023a. 0x7f08023b is used by no field, and
     * 0x7f08023c goes to default_image through the static initializer rather than on its own line.
     */
    public static final int control_background_40dp_material = 0x7f080238;

    public static final int control_background_40dp_material_day_night =
            0x7f080239;

    public static final int control_ic_tooltips_close = 0x7f08023a;

    /**
     * A blank final: it gets no initializer here, and Java requires the static initializer to
     * assign it exactly once. Without an initializer it is not a constant variable. Callers do not
     * get the value copied in. Each read from another class goes through the field at run time,
     * and the first such read triggers initialization of this class. A switch case label cannot
     * use it.
     */
    public static final int default_image;

    /**
     * The design_ and dialog_ entries continue from 0x7f08023d to 0x7f080244 without gaps. This
     * makes default_image's 0x7f08023c the value just below this run.
     */
    public static final int design_bottom_navigation_item_background = 0x7f08023d;

    public static final int design_fab_background = 0x7f08023e;

    public static final int design_ic_visibility = 0x7f08023f;

    public static final int design_ic_visibility_off = 0x7f080240;

    public static final int design_password_eye = 0x7f080241;

    public static final int design_snackbar_background = 0x7f080242;

    public static final int dialog_background_material = 0x7f080243;

    public static final int dialog_picker_background_material = 0x7f080244;

    /**
     * The sequence skips from 0x7f080244 to 0x7f080259, leaving twenty values unused. The two
     * entries here are adjacent to each other.
     */
    public static final int googleg_disabled_color_18 = 0x7f080259;

    public static final int googleg_standard_color_18 = 0x7f08025a;

    /**
     * The ic_ entries are spread with uneven gaps: 0x7f080263, then 0x7f080265, then 0x7f08026c,
     * then 0x7f080294. Their values rise with declaration order but cannot be derived from one
     * another.
     */
    public static final int ic_arrow_down_24dp = 0x7f080263;

    public static final int ic_calendar_black_24dp = 0x7f080265;

    public static final int ic_clear_black_24dp = 0x7f08026c;

    public static final int ic_edit_black_24dp = 0x7f080294;

    public static final int ic_error_icon = 0x7f080296;

    public static final int ic_handle_pressed = 0x7f0802a0;

    public static final int ic_keyboard_arrow_left_black_24dp = 0x7f0802aa;

    public static final int ic_keyboard_arrow_right_black_24dp = 0x7f0802ab;

    /**
     * The ic_menu_ entries run 0x7f0802b5 to 0x7f0802bf with one hole: 0x7f0802b9 lies between
     * ic_menu_done_material at 0x7f0802b8 and ic_menu_phone_material at 0x7f0802ba.
     */
    public static final int ic_menu_arrow_down_black_24dp = 0x7f0802b5;

    public static final int ic_menu_arrow_up_black_24dp = 0x7f0802b6;

    public static final int ic_menu_delete_material = 0x7f0802b7;

    public static final int ic_menu_done_material = 0x7f0802b8;

    public static final int ic_menu_phone_material = 0x7f0802ba;

    public static final int ic_menu_refresh_holo_dark = 0x7f0802bb;

    public static final int ic_menu_save_material = 0x7f0802bc;

    public static final int ic_menu_search_material = 0x7f0802bd;

    public static final int ic_menu_setting_material = 0x7f0802be;

    public static final int ic_menu_share_material = 0x7f0802bf;

    /**
     * The four ic_mtrl_ entries take 0x7f0802c1 through 0x7f0802c4 consecutively. The next field,
     * ic_search_close_selector, jumps by 0x78, or 120, to 0x7f08033c.
     */
    public static final int ic_mtrl_checked_circle = 0x7f0802c1;

    public static final int ic_mtrl_chip_checked_black = 0x7f0802c2;

    public static final int ic_mtrl_chip_checked_circle = 0x7f0802c3;

    public static final int ic_mtrl_chip_close_circle = 0x7f0802c4;

    public static final int ic_search_close_selector = 0x7f08033c;

    public static final int ic_search_hint_material = 0x7f08033d;

    public static final int ic_success_icon = 0x7f080353;

    public static final int ic_title_bar_back = 0x7f080354;

    public static final int ic_tooltip_mask = 0x7f080355;

    /**
     * The ten mtrl_ entries fill 0x7f080370 through 0x7f080379 without a gap.
     */
    public static final int mtrl_dialog_background = 0x7f080370;

    public static final int mtrl_dropdown_arrow = 0x7f080371;

    public static final int mtrl_ic_arrow_drop_down = 0x7f080372;

    public static final int mtrl_ic_arrow_drop_up = 0x7f080373;

    public static final int mtrl_ic_cancel = 0x7f080374;

    public static final int mtrl_ic_error = 0x7f080375;

    public static final int mtrl_popupmenu_background = 0x7f080376;

    public static final int mtrl_popupmenu_background_dark = 0x7f080377;

    public static final int mtrl_slider_label = 0x7f080378;

    public static final int mtrl_tabs_default_indicator = 0x7f080379;

    /**
     * navigation_empty_icon (0x7f08037b) and notification_action_background (0x7f08037c) are
     * followed by a skipped 0x7f08037d. The remaining notification entries then run 0x7f08037e to
     * 0x7f080388.
     */
    public static final int navigation_empty_icon = 0x7f08037b;

    public static final int notification_action_background = 0x7f08037c;

    public static final int notification_bg = 0x7f08037e;

    public static final int notification_bg_low = 0x7f08037f;

    public static final int notification_bg_low_normal = 0x7f080380;

    public static final int notification_bg_low_pressed = 0x7f080381;

    public static final int notification_bg_normal = 0x7f080382;

    public static final int notification_bg_normal_pressed = 0x7f080383;

    public static final int notification_icon_background = 0x7f080384;

    public static final int notification_template_icon_bg = 0x7f080385;

    public static final int notification_template_icon_low_bg = 0x7f080386;

    public static final int notification_tile_bg = 0x7f080387;

    public static final int notify_panel_notification_icon_bg = 0x7f080388;

    /**
     * The fourteen numberpicker_ entries fill 0x7f08038a to 0x7f080397. The down and up groups
     * list the same five states in the same order, so each up id is its down counterpart plus
     * nine; for example, down_pressed 0x7f08038d plus 9 gives up_pressed 0x7f080396. The input
     * group has four states, with no disabled_focused.
     */
    public static final int numberpicker_down_disabled = 0x7f08038a;

    public static final int numberpicker_down_disabled_focused = 0x7f08038b;

    public static final int numberpicker_down_normal = 0x7f08038c;

    public static final int numberpicker_down_pressed = 0x7f08038d;

    public static final int numberpicker_down_selected = 0x7f08038e;

    public static final int numberpicker_input_disabled = 0x7f08038f;

    public static final int numberpicker_input_normal = 0x7f080390;

    public static final int numberpicker_input_pressed = 0x7f080391;

    public static final int numberpicker_input_selected = 0x7f080392;

    public static final int numberpicker_up_disabled = 0x7f080393;

    public static final int numberpicker_up_disabled_focused = 0x7f080394;

    public static final int numberpicker_up_normal = 0x7f080395;

    public static final int numberpicker_up_pressed = 0x7f080396;

    public static final int numberpicker_up_selected = 0x7f080397;

    /**
     * The value leaps from 0x7f080397 to 0x7f0803af. The op_ series that follows then starts at
     * 0x7f080450.
     */
    public static final int oneplus_control_bottom_sheet_background = 0x7f0803af;

    public static final int op_abc_scrubber_control_to_pressed_mtrl_000 =
            0x7f080450;

    public static final int op_abc_scrubber_control_to_pressed_mtrl_005 =
            0x7f080451;

    public static final int op_action_mode_background = 0x7f080452;

    public static final int op_bg_fast_scroller_popup = 0x7f080458;

    public static final int op_bottom_actionmode_btn_default_material =
            0x7f080459;

    public static final int op_bottom_actionmode_btn_default_mtrl_shape =
            0x7f08045a;

    public static final int op_bottom_navigation_background = 0x7f08045b;

    public static final int op_bottom_sheet_bar = 0x7f08045c;

    /**
     * The op_btn_ entries come in clusters with gaps between them. After op_btn_clock_material at
     * 0x7f080465, the next entry is 0x7f08048b, leaving thirty-seven values unassigned.
     */
    public static final int op_btn_borderless_mini_material_dark = 0x7f080460;

    public static final int op_btn_borderless_mini_material_light = 0x7f080461;

    public static final int op_btn_checkbox_material_anim = 0x7f080463;

    public static final int op_btn_checkbox_material_anim_day_night = 0x7f080464;

    public static final int op_btn_clock_material = 0x7f080465;

    public static final int op_btn_default_borderless_material = 0x7f08048b;

    public static final int op_btn_default_borderless_sub_colored_material =
            0x7f08048c;

    public static final int op_btn_default_material = 0x7f08048d;

    public static final int op_btn_default_material_light = 0x7f08048e;

    public static final int op_btn_default_mtrl_shape = 0x7f08048f;

    /**
     * The three single_choice entries take consecutive values 0x7f080493 to 0x7f080495, with the
     * base name first, then _selector, then _uncheck.
     */
    public static final int op_btn_image_single_choice = 0x7f080493;

    public static final int op_btn_image_single_choice_selector = 0x7f080494;

    public static final int op_btn_image_single_choice_uncheck = 0x7f080495;

    public static final int op_btn_keyboard_key_material = 0x7f080496;

    public static final int op_btn_mini_mtrl_shape = 0x7f080498;

    public static final int op_btn_outline_material = 0x7f080499;

    public static final int op_btn_outline_mtrl_shape = 0x7f08049a;

    public static final int op_btn_outline_small_material = 0x7f08049b;

    public static final int op_btn_outline_small_mtrl_shape = 0x7f08049c;

    public static final int op_btn_outline_small_sub_colored_material =
            0x7f08049d;

    public static final int op_btn_outline_sub_colored_material = 0x7f08049e;

    /**
     * The radio material entries run 0x7f08049f to 0x7f0804a1. The next op_btn_ entry,
     * op_btn_single_choice_layer, skips two values to 0x7f0804a4.
     */
    public static final int op_btn_radio_material_anim = 0x7f08049f;

    public static final int op_btn_radio_material_anim_light = 0x7f0804a0;

    public static final int op_btn_radio_to_on_mtrl_checked_disable = 0x7f0804a1;

    public static final int op_btn_single_choice_layer = 0x7f0804a4;

    public static final int op_btn_small_borderless_material = 0x7f0804a5;

    public static final int op_btn_small_borderless_sub_colored_material =
            0x7f0804a6;

    public static final int op_btn_small_material = 0x7f0804a7;

    public static final int op_btn_small_material_light = 0x7f0804a8;

    public static final int op_btn_small_mtrl_shape = 0x7f0804a9;

    public static final int op_bubble_btn_outline_material = 0x7f0804ac;

    public static final int op_bubble_btn_outline_mtrl_shape = 0x7f0804ad;

    /**
     * The sixteen op_checkbox_NN frames each take two adjacent values: the plain id, then its
     * _day_night id. Frame n is therefore 0x7f0804b0 + 2n, and its _day_night variant is one more.
     * For n = 15 this gives 0x7f0804b0 + 30 = 0x7f0804ce and 0x7f0804cf, matching the
     * declarations.
     */
    public static final int op_checkbox_00 = 0x7f0804b0;

    public static final int op_checkbox_00_day_night = 0x7f0804b1;

    public static final int op_checkbox_01 = 0x7f0804b2;

    public static final int op_checkbox_01_day_night = 0x7f0804b3;

    public static final int op_checkbox_02 = 0x7f0804b4;

    public static final int op_checkbox_02_day_night = 0x7f0804b5;

    public static final int op_checkbox_03 = 0x7f0804b6;

    public static final int op_checkbox_03_day_night = 0x7f0804b7;

    public static final int op_checkbox_04 = 0x7f0804b8;

    public static final int op_checkbox_04_day_night = 0x7f0804b9;

    public static final int op_checkbox_05 = 0x7f0804ba;

    public static final int op_checkbox_05_day_night = 0x7f0804bb;

    public static final int op_checkbox_06 = 0x7f0804bc;

    public static final int op_checkbox_06_day_night = 0x7f0804bd;

    public static final int op_checkbox_07 = 0x7f0804be;

    public static final int op_checkbox_07_day_night = 0x7f0804bf;

    public static final int op_checkbox_08 = 0x7f0804c0;

    public static final int op_checkbox_08_day_night = 0x7f0804c1;

    public static final int op_checkbox_09 = 0x7f0804c2;

    public static final int op_checkbox_09_day_night = 0x7f0804c3;

    public static final int op_checkbox_10 = 0x7f0804c4;

    public static final int op_checkbox_10_day_night = 0x7f0804c5;

    public static final int op_checkbox_11 = 0x7f0804c6;

    public static final int op_checkbox_11_day_night = 0x7f0804c7;

    public static final int op_checkbox_12 = 0x7f0804c8;

    public static final int op_checkbox_12_day_night = 0x7f0804c9;

    public static final int op_checkbox_13 = 0x7f0804ca;

    public static final int op_checkbox_13_day_night = 0x7f0804cb;

    public static final int op_checkbox_14 = 0x7f0804cc;

    public static final int op_checkbox_14_day_night = 0x7f0804cd;

    public static final int op_checkbox_15 = 0x7f0804ce;

    public static final int op_checkbox_15_day_night = 0x7f0804cf;

    /**
     * The disabled-checked pair directly follows frame 15 at 0x7f0804d0 and 0x7f0804d1, keeping
     * the plain-then-_day_night pairing.
     */
    public static final int op_checkbox_checked_disable = 0x7f0804d0;

    public static final int op_checkbox_checked_disable_day_night = 0x7f0804d1;

    /**
     * The seven checked_to_indeterminate frames start at 01 and pair plain with _day_night. Frame
     * k is 0x7f0804d2 + 2(k - 1); for k = 7 that is 0x7f0804d2 + 12 = 0x7f0804de, with _day_night
     * at 0x7f0804df.
     */
    public static final int op_checkbox_checked_to_indeterminate_01 = 0x7f0804d2;

    public static final int op_checkbox_checked_to_indeterminate_01_day_night =
            0x7f0804d3;

    public static final int op_checkbox_checked_to_indeterminate_02 = 0x7f0804d4;

    public static final int op_checkbox_checked_to_indeterminate_02_day_night =
            0x7f0804d5;

    public static final int op_checkbox_checked_to_indeterminate_03 = 0x7f0804d6;

    public static final int op_checkbox_checked_to_indeterminate_03_day_night =
            0x7f0804d7;

    public static final int op_checkbox_checked_to_indeterminate_04 = 0x7f0804d8;

    public static final int op_checkbox_checked_to_indeterminate_04_day_night =
            0x7f0804d9;

    public static final int op_checkbox_checked_to_indeterminate_05 = 0x7f0804da;

    public static final int op_checkbox_checked_to_indeterminate_05_day_night =
            0x7f0804db;

    public static final int op_checkbox_checked_to_indeterminate_06 = 0x7f0804dc;

    public static final int op_checkbox_checked_to_indeterminate_06_day_night =
            0x7f0804dd;

    public static final int op_checkbox_checked_to_indeterminate_07 = 0x7f0804de;

    public static final int op_checkbox_checked_to_indeterminate_07_day_night =
            0x7f0804df;

    /**
     * The two disable pairs, indeterminate and unchecked, sit between the two frame sequences at
     * 0x7f0804e0 through 0x7f0804e3.
     */
    public static final int op_checkbox_indeterminate_disable = 0x7f0804e0;

    public static final int op_checkbox_indeterminate_disable_day_night =
            0x7f0804e1;

    public static final int op_checkbox_unchecked_disable = 0x7f0804e2;

    public static final int op_checkbox_unchecked_disable_day_night = 0x7f0804e3;

    /**
     * The unchecked_to_indeterminate sequence has fourteen frames, twice as many as the checked
     * one, laid out the same way. Frame k is 0x7f0804e4 + 2(k - 1), so frame 14 is 0x7f0804e4 + 26
     * = 0x7f0804fe, and its _day_night id 0x7f0804ff closes the checkbox block.
     */
    public static final int op_checkbox_unchecked_to_indeterminate_01 =
            0x7f0804e4;

    public static final int op_checkbox_unchecked_to_indeterminate_01_day_night =
            0x7f0804e5;

    public static final int op_checkbox_unchecked_to_indeterminate_02 =
            0x7f0804e6;

    public static final int op_checkbox_unchecked_to_indeterminate_02_day_night =
            0x7f0804e7;

    public static final int op_checkbox_unchecked_to_indeterminate_03 =
            0x7f0804e8;

    public static final int op_checkbox_unchecked_to_indeterminate_03_day_night =
            0x7f0804e9;

    public static final int op_checkbox_unchecked_to_indeterminate_04 =
            0x7f0804ea;

    public static final int op_checkbox_unchecked_to_indeterminate_04_day_night =
            0x7f0804eb;

    public static final int op_checkbox_unchecked_to_indeterminate_05 =
            0x7f0804ec;

    public static final int op_checkbox_unchecked_to_indeterminate_05_day_night =
            0x7f0804ed;

    public static final int op_checkbox_unchecked_to_indeterminate_06 =
            0x7f0804ee;

    public static final int op_checkbox_unchecked_to_indeterminate_06_day_night =
            0x7f0804ef;

    public static final int op_checkbox_unchecked_to_indeterminate_07 =
            0x7f0804f0;

    public static final int op_checkbox_unchecked_to_indeterminate_07_day_night =
            0x7f0804f1;

    public static final int op_checkbox_unchecked_to_indeterminate_08 =
            0x7f0804f2;

    public static final int op_checkbox_unchecked_to_indeterminate_08_day_night =
            0x7f0804f3;

    public static final int op_checkbox_unchecked_to_indeterminate_09 =
            0x7f0804f4;

    public static final int op_checkbox_unchecked_to_indeterminate_09_day_night =
            0x7f0804f5;

    public static final int op_checkbox_unchecked_to_indeterminate_10 =
            0x7f0804f6;

    public static final int op_checkbox_unchecked_to_indeterminate_10_day_night =
            0x7f0804f7;

    public static final int op_checkbox_unchecked_to_indeterminate_11 =
            0x7f0804f8;

    public static final int op_checkbox_unchecked_to_indeterminate_11_day_night =
            0x7f0804f9;

    public static final int op_checkbox_unchecked_to_indeterminate_12 =
            0x7f0804fa;

    public static final int op_checkbox_unchecked_to_indeterminate_12_day_night =
            0x7f0804fb;

    public static final int op_checkbox_unchecked_to_indeterminate_13 =
            0x7f0804fc;

    public static final int op_checkbox_unchecked_to_indeterminate_13_day_night =
            0x7f0804fd;

    public static final int op_checkbox_unchecked_to_indeterminate_14 =
            0x7f0804fe;

    public static final int op_checkbox_unchecked_to_indeterminate_14_day_night =
            0x7f0804ff;

    /**
     * The op_clear_ entries continue straight on from the checkbox block at 0x7f080500 to
     * 0x7f080502. The next field then jumps to 0x7f08055b.
     */
    public static final int op_clear_material = 0x7f080500;

    public static final int op_clear_material_selector = 0x7f080501;

    public static final int op_clear_unabled_material = 0x7f080502;

    public static final int op_control_selected_bg = 0x7f08055b;

    /**
     * The three dialog background entries are adjacent at 0x7f080564 to 0x7f080566. The drop-down
     * item entries that follow resume at 0x7f080568.
     */
    public static final int op_dialog_material_background_bottom = 0x7f080564;

    public static final int op_dialog_material_background_bottom_edited =
            0x7f080565;

    public static final int op_dialog_material_background_landcape_with_image =
            0x7f080566;

    public static final int op_drop_down_item_background = 0x7f080568;

    public static final int op_drop_down_item_background_bottom = 0x7f080569;

    public static final int op_drop_down_item_background_top = 0x7f08056a;

    public static final int op_edit_text_material = 0x7f08056c;

    public static final int op_empty_view_shape = 0x7f08056f;

    public static final int op_hint_search_view_background = 0x7f080587;

    /**
     * The op_ic_ entries are scattered: 0x7f080588, then 0x7f0805a5 to 0x7f0805ac in a block, then
     * 0x7f0805d2 and 0x7f0805e7 to 0x7f0805e9.
     */
    public static final int op_ic_action_mode_close_material = 0x7f080588;

    public static final int op_ic_checked_material = 0x7f0805a5;

    public static final int op_ic_chevron_end = 0x7f0805a6;

    public static final int op_ic_chevron_start = 0x7f0805a7;

    public static final int op_ic_chip_checked_material = 0x7f0805a8;

    public static final int op_ic_chip_close_material = 0x7f0805a9;

    public static final int op_ic_clear_material = 0x7f0805aa;

    public static final int op_ic_clear_material_disabled = 0x7f0805ab;

    public static final int op_ic_close_material = 0x7f0805ac;

    public static final int op_ic_menu_moreoverflow_material = 0x7f0805d2;

    public static final int op_ic_save = 0x7f0805e7;

    public static final int op_ic_search_api_material = 0x7f0805e8;

    public static final int op_ic_share = 0x7f0805e9;

    public static final int op_input_edit_text_material = 0x7f080659;

    public static final int op_label_outline_shape = 0x7f08065a;

    public static final int op_label_raised_shape = 0x7f08065b;

    /**
     * Each major and minor transition has a static id followed at once by its _animation id. The
     * minor block repeats the major block's order eight values higher: major a_b is 0x7f08065c and
     * minor a_b is 0x7f080664. The last pair, minor c_b, ends at 0x7f08066b.
     */
    public static final int op_major_a_b = 0x7f08065c;

    public static final int op_major_a_b_animation = 0x7f08065d;

    public static final int op_major_b_a = 0x7f08065e;

    public static final int op_major_b_a_animation = 0x7f08065f;

    public static final int op_major_b_c = 0x7f080660;

    public static final int op_major_b_c_animation = 0x7f080661;

    public static final int op_major_c_b = 0x7f080662;

    public static final int op_major_c_b_animation = 0x7f080663;

    public static final int op_minor_a_b = 0x7f080664;

    public static final int op_minor_a_b_animation = 0x7f080665;

    public static final int op_minor_b_a = 0x7f080666;

    public static final int op_minor_b_a_animation = 0x7f080667;

    public static final int op_minor_b_c = 0x7f080668;

    public static final int op_minor_b_c_animation = 0x7f080669;

    public static final int op_minor_c_b = 0x7f08066a;

    public static final int op_minor_c_b_animation = 0x7f08066b;

    /**
     * The four number picker entries hold 0x7f080672 through 0x7f080675. Their names differ in
     * underscore placement (number_picker and numberpicker), and each must be referenced exactly
     * as spelled.
     */
    public static final int op_number_picker_divider_material = 0x7f080672;

    public static final int op_number_picker_divider_material_light =
            0x7f080673;

    public static final int op_number_picker_up_btn = 0x7f080674;

    public static final int op_numberpicker_down_btn = 0x7f080675;

    public static final int op_picker_am_pm_padding = 0x7f080679;

    public static final int op_picker_dialog_material_background_bottom =
            0x7f08067a;

    public static final int op_popup_background_material = 0x7f08067b;

    /**
     * The progress entries take every value from 0x7f08067d to 0x7f08068c. Where a _light or
     * _night variant exists, it is the base id plus one; for example, op_progress_large_material
     * is 0x7f080685 and its _light variant is 0x7f080686.
     */
    public static final int op_progress_btn_material = 0x7f08067d;

    public static final int op_progress_btn_material_night = 0x7f08067e;

    public static final int op_progress_btn_mtrl_shape = 0x7f08067f;

    public static final int op_progress_btn_mtrl_shape_night = 0x7f080680;

    public static final int op_progress_horizontal_material = 0x7f080681;

    public static final int op_progress_horizontal_material_light = 0x7f080682;

    public static final int op_progress_indeterminate_horizontal_material =
            0x7f080683;

    public static final int op_progress_indeterminate_horizontal_material_light =
            0x7f080684;

    public static final int op_progress_large_material = 0x7f080685;

    public static final int op_progress_large_material_light = 0x7f080686;

    public static final int op_progress_medium_material = 0x7f080687;

    public static final int op_progress_medium_material_light = 0x7f080688;

    public static final int op_progress_progressdialog_horizontal_material =
            0x7f080689;

    public static final int op_progress_progressdialog_material = 0x7f08068a;

    public static final int op_progress_small_material = 0x7f08068b;

    public static final int op_progress_small_material_light = 0x7f08068c;

    /**
     * Only frame 00 has a _light variant, so the radio frames are not paired like the checkbox
     * frames. From frame 01 on, frame n is 0x7f08068e + n; for n = 15 that gives 0x7f08069d, as
     * declared.
     */
    public static final int op_radio_btn_00 = 0x7f08068d;

    public static final int op_radio_btn_00_light = 0x7f08068e;

    public static final int op_radio_btn_01 = 0x7f08068f;

    public static final int op_radio_btn_02 = 0x7f080690;

    public static final int op_radio_btn_03 = 0x7f080691;

    public static final int op_radio_btn_04 = 0x7f080692;

    public static final int op_radio_btn_05 = 0x7f080693;

    public static final int op_radio_btn_06 = 0x7f080694;

    public static final int op_radio_btn_07 = 0x7f080695;

    public static final int op_radio_btn_08 = 0x7f080696;

    public static final int op_radio_btn_09 = 0x7f080697;

    public static final int op_radio_btn_10 = 0x7f080698;

    public static final int op_radio_btn_11 = 0x7f080699;

    public static final int op_radio_btn_12 = 0x7f08069a;

    public static final int op_radio_btn_13 = 0x7f08069b;

    public static final int op_radio_btn_14 = 0x7f08069c;

    public static final int op_radio_btn_15 = 0x7f08069d;

    /**
     * The disabled radio states come in base and _light pairs from 0x7f08069e to 0x7f0806a1,
     * continuing directly after frame 15.
     */
    public static final int op_radio_checked_disable = 0x7f08069e;

    public static final int op_radio_checked_disable_light = 0x7f08069f;

    public static final int op_radio_unchecked_disable = 0x7f0806a0;

    public static final int op_radio_unchecked_disable_light = 0x7f0806a1;

    /**
     * The two search hint entries are adjacent. 0x7f0806b3 is held by no field before the seekbar
     * block starts at 0x7f0806b4.
     */
    public static final int op_search_hint_circular_material = 0x7f0806b1;

    public static final int op_search_hint_circular_unabled_material =
            0x7f0806b2;

    /**
     * The eight seekbar entries fill 0x7f0806b4 through 0x7f0806bb. pressed_to_unpressed has only
     * a _dark entry, while unpressed_to_pressed has both _dark and _light, so the dark and light
     * ids do not form regular pairs here.
     */
    public static final int op_seekbar_thumb_material_anim_dark = 0x7f0806b4;

    public static final int op_seekbar_thumb_material_anim_light = 0x7f0806b5;

    public static final int op_seekbar_thumb_pressed_to_unpressed_dark =
            0x7f0806b6;

    public static final int op_seekbar_thumb_unpressed_to_pressed_dark =
            0x7f0806b7;

    public static final int op_seekbar_thumb_unpressed_to_pressed_light =
            0x7f0806b8;

    public static final int op_seekbar_tick_dot = 0x7f0806b9;

    public static final int op_seekbar_track_material_dark = 0x7f0806ba;

    public static final int op_seekbar_track_material_light = 0x7f0806bb;

    /**
     * The switch thumb and track entries pair base then _light across 0x7f0806c7 to 0x7f0806ca.
     * The tab entries then continue without a gap up to 0x7f0806d7.
     */
    public static final int op_switch_thumb_material = 0x7f0806c7;

    public static final int op_switch_thumb_material_light = 0x7f0806c8;

    public static final int op_switch_track_material = 0x7f0806c9;

    public static final int op_switch_track_material_light = 0x7f0806ca;

    public static final int op_tab_bar_background = 0x7f0806cb;

    public static final int op_tabbar_land_large = 0x7f0806cc;

    public static final int op_tabbar_land_normal = 0x7f0806cd;

    public static final int op_tabbar_land_short = 0x7f0806ce;

    public static final int op_tabbar_line_large = 0x7f0806cf;

    public static final int op_tabbar_line_min_short = 0x7f0806d0;

    public static final int op_tabbar_line_short = 0x7f0806d1;

    public static final int op_tabbar_line_three = 0x7f0806d2;

    public static final int op_tabs_background = 0x7f0806d3;

    public static final int op_tabs_selected_bg = 0x7f0806d4;

    public static final int op_tabs_selected_material_bg = 0x7f0806d5;

    public static final int op_tabs_unselected_bg = 0x7f0806d6;

    public static final int op_tabs_unselected_material_bg = 0x7f0806d7;

    /**
     * The text cursor, selection handle, textfield, time picker and toolbar entries take every
     * value from 0x7f0806da to 0x7f0806e2.
     */
    public static final int op_text_cursor_material = 0x7f0806da;

    public static final int op_text_select_handle_left_material = 0x7f0806db;

    public static final int op_text_select_handle_middle_material = 0x7f0806dc;

    public static final int op_text_select_handle_right_material = 0x7f0806dd;

    public static final int op_textfield_input_activated_mtrl_alpha = 0x7f0806de;

    public static final int op_textfiled_search_material = 0x7f0806df;

    public static final int op_time_picker_editable_background = 0x7f0806e0;

    public static final int op_time_separator = 0x7f0806e1;

    public static final int op_toolbar_background = 0x7f0806e2;

    /**
     * The nine vector progress entries fill 0x7f0806e5 to 0x7f0806ed. The _light ids sit one above
     * their base where one exists, except progressdialog, which has no variant.
     */
    public static final int op_vector_drawable_progress_bar_large = 0x7f0806e5;

    public static final int op_vector_drawable_progress_bar_large_light =
            0x7f0806e6;

    public static final int op_vector_drawable_progress_bar_medium = 0x7f0806e7;

    public static final int op_vector_drawable_progress_bar_medium_light =
            0x7f0806e8;

    public static final int op_vector_drawable_progress_bar_progressdialog =
            0x7f0806e9;

    public static final int op_vector_drawable_progress_bar_small = 0x7f0806ea;

    public static final int op_vector_drawable_progress_bar_small_light =
            0x7f0806eb;

    public static final int op_vector_drawable_progress_indeterminate_horizontal =
            0x7f0806ec;

    public static final int op_vector_drawable_progress_indeterminate_horizontal_light =
            0x7f0806ed;

    /**
     * The places_ entries and the preference divider occupy 0x7f080700 to 0x7f080703
     * consecutively.
     */
    public static final int places_autocomplete_toolbar_shadow = 0x7f080700;

    public static final int places_powered_by_google_dark = 0x7f080701;

    public static final int places_powered_by_google_light = 0x7f080702;

    public static final int preference_list_divider_material = 0x7f080703;

    /**
     * The quantum_ ids are far apart (0x7f080709, 0x7f080725, 0x7f080729 and 0x7f080770) but still
     * rise in declaration order.
     */
    public static final int quantum_ic_arrow_back_grey600_24 = 0x7f080709;

    public static final int quantum_ic_clear_grey600_24 = 0x7f080725;

    public static final int quantum_ic_cloud_off_vd_theme_24 = 0x7f080729;

    public static final int quantum_ic_search_grey600_24 = 0x7f080770;

    /**
     * After rectangle_floating_action_button at 0x7f08079a, the values resume at 0x7f0807bf. They
     * then run without gaps to the last field.
     */
    public static final int rectangle_floating_action_button = 0x7f08079a;

    public static final int switch_floating_action_button = 0x7f0807bf;

    public static final int switch_track_material = 0x7f0807c0;

    public static final int text_select_handle_left_mtrl_alpha = 0x7f0807c1;

    public static final int text_select_handle_middle_mtrl_alpha = 0x7f0807c2;

    public static final int text_select_handle_right_mtrl_alpha = 0x7f0807c3;

    public static final int toast_background = 0x7f0807c4;

    public static final int tooltip_frame_dark = 0x7f0807c5;

    /**
     * This is the highest id in the class, 0x7f0807c6. Every field lies between 0x7f08019d and
     * this value.
     */
    public static final int tooltip_frame_light = 0x7f0807c6;

    // Assigned at class initialization, so not a compile-time constant.
    static {
        // This assignment runs once, while the class is initialized, before any other class's read
        // of default_image completes. A second assignment, or removing this one, is a compile
        // error for a blank final static field. The value 0x7f08023c keeps the ascending order
        // between control_ic_tooltips_close and design_bottom_navigation_item_background.
        default_image = 0x7f08023c;
    }
}
