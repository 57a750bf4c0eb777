/*
 * Holds integer ids for drawable resources as public static final int fields, one per drawable
 * name, with no methods and no instance state. Callers read a field by name to get its id. Two
 * kinds of field sit side by side. Fields set in their declaration are compile-time constants, so
 * the Java compiler copies their values into every class that reads them. Blank finals get their
 * values from the static initializer at the end, so reads of them go through the field at run
 * time. Across the listing the values rise strictly in declaration order and no two repeat, but
 * the sequence has gaps.
 */
package app.ids;

/**
 * Drawable resource ids.
 */

public final class DrawableRes {
  /**
   * Blank final: it has no initializer here and gets 2131231133 in the static block below. Because
   * of that it is not a constant variable. It cannot serve as a switch case label or an annotation
   * value, and the first read of it from another class runs this class's static initialization.
   */
  public static final int abc_ab_share_pack_mtrl_alpha;
  /**
   * Set inline, so this is a compile-time constant. Code that reads it holds the number 2131231134
   * directly. Changing the value here only reaches callers once they are recompiled. It also sits
   * one above the blank final before it, so values set in the two styles interleave and must be
   * kept in step.
   */
  public static final int abc_action_bar_item_background_material=2131231134;
  public static final int abc_btn_borderless_material;
  public static final int abc_btn_borderless_material_light=2131231136;
  public static final int abc_btn_check_material;
  public static final int abc_btn_check_material_anim;
  /**
   * The two check frames are adjacent ids, 2131231139 and 2131231140, even though their suffixes
   * are 000 and 015. The number in the name is not an offset from the id.
   */
  public static final int abc_btn_check_to_on_mtrl_000=2131231139;
  public static final int abc_btn_check_to_on_mtrl_015=2131231140;
  public static final int abc_btn_colored_material;
  public static final int abc_btn_default_mtrl_shape;
  public static final int abc_btn_radio_material;
  public static final int abc_btn_radio_material_anim;
  /**
   * The radio frames at 2131231145 and 2131231146 and the switch frames at 2131231147 and
   * 2131231148 follow straight after the two blank finals before them, which hold 2131231143 and
   * 2131231144.
   */
  public static final int abc_btn_radio_to_on_mtrl_000=2131231145;
  public static final int abc_btn_radio_to_on_mtrl_015=2131231146;
  public static final int abc_btn_switch_to_on_mtrl_00001=2131231147;
  public static final int abc_btn_switch_to_on_mtrl_00012=2131231148;
  public static final int abc_cab_background_internal_bg;
  public static final int abc_cab_background_top_material;
  public static final int abc_cab_background_top_mtrl_alpha;
  /**
   * 2131231152 fills the slot between abc_cab_background_top_mtrl_alpha (2131231151, set in the
   * static block) and abc_dialog_material_background (2131231153, also set there).
   */
  public static final int abc_control_background_material=2131231152;
  public static final int abc_dialog_material_background;
  public static final int abc_edit_text_material;
  public static final int abc_ic_ab_back_material=2131231155;
  public static final int abc_ic_arrow_drop_right_black_24dp=2131231156;
  public static final int abc_ic_clear_material=2131231157;
  public static final int abc_ic_commit_search_api_mtrl_alpha;
  public static final int abc_ic_go_search_api_material=2131231159;
  public static final int abc_ic_menu_copy_mtrl_am_alpha;
  public static final int abc_ic_menu_cut_mtrl_alpha;
  public static final int abc_ic_menu_overflow_material=2131231162;
  public static final int abc_ic_menu_paste_mtrl_am_alpha;
  public static final int abc_ic_menu_selectall_mtrl_alpha;
  public static final int abc_ic_menu_share_mtrl_alpha;
  public static final int abc_ic_search_api_material=2131231166;
  /**
   * The star icons come as full and half variants in 16dp, 36dp and 48dp sizes. They take six
   * consecutive ids, 2131231167 through 2131231172, with all full stars before all half stars
   * rather than alternating by size.
   */
  public static final int abc_ic_star_black_16dp=2131231167;
  public static final int abc_ic_star_black_36dp=2131231168;
  public static final int abc_ic_star_black_48dp=2131231169;
  public static final int abc_ic_star_half_black_16dp=2131231170;
  public static final int abc_ic_star_half_black_36dp=2131231171;
  public static final int abc_ic_star_half_black_48dp=2131231172;
  public static final int abc_ic_voice_search_api_material=2131231173;
  public static final int abc_item_background_holo_dark=2131231174;
  public static final int abc_item_background_holo_light=2131231175;
  public static final int abc_list_divider_material=2131231176;
  public static final int abc_list_divider_mtrl_alpha;
  public static final int abc_list_focused_holo=2131231178;
  public static final int abc_list_longpressed_holo=2131231179;
  public static final int abc_list_pressed_holo_dark=2131231180;
  public static final int abc_list_pressed_holo_light=2131231181;
  /**
   * The holo list selectors come in dark and light pairs on consecutive ids. The dark one is
   * always the even member here, for example 2131231182 and 2131231183.
   */
  public static final int abc_list_selector_background_transition_holo_dark=2131231182;
  public static final int abc_list_selector_background_transition_holo_light=2131231183;
  public static final int abc_list_selector_disabled_holo_dark=2131231184;
  public static final int abc_list_selector_disabled_holo_light=2131231185;
  public static final int abc_list_selector_holo_dark=2131231186;
  public static final int abc_list_selector_holo_light=2131231187;
  public static final int abc_menu_hardkey_panel_mtrl_mult;
  public static final int abc_popup_background_mtrl_mult;
  public static final int abc_ratingbar_indicator_material;
  public static final int abc_ratingbar_material;
  public static final int abc_ratingbar_small_material;
  public static final int abc_scrubber_control_off_mtrl_alpha=2131231193;
  public static final int abc_scrubber_control_to_pressed_mtrl_000=2131231194;
  public static final int abc_scrubber_control_to_pressed_mtrl_005=2131231195;
  public static final int abc_scrubber_primary_mtrl_alpha=2131231196;
  public static final int abc_scrubber_track_mtrl_alpha=2131231197;
  public static final int abc_seekbar_thumb_material;
  public static final int abc_seekbar_tick_mark_material;
  public static final int abc_seekbar_track_material=2131231200;
  public static final int abc_seekbar_track_material_light=2131231201;
  public static final int abc_spinner_mtrl_am_alpha;
  public static final int abc_spinner_textfield_background_material;
  public static final int abc_switch_thumb_material;
  public static final int abc_switch_track_mtrl_alpha;
  public static final int abc_tab_indicator_material;
  public static final int abc_tab_indicator_mtrl_alpha=2131231207;
  public static final int abc_text_cursor_material;
  public static final int abc_text_select_handle_left_mtrl_dark;
  public static final int abc_text_select_handle_left_mtrl_light;
  public static final int abc_text_select_handle_middle_mtrl_dark;
  public static final int abc_text_select_handle_middle_mtrl_light;
  public static final int abc_text_select_handle_right_mtrl_dark;
  public static final int abc_text_select_handle_right_mtrl_light;
  public static final int abc_textfield_activated_mtrl_alpha;
  public static final int abc_textfield_default_mtrl_alpha;
  public static final int abc_textfield_search_activated_mtrl_alpha;
  public static final int abc_textfield_search_default_mtrl_alpha;
  public static final int abc_textfield_search_material;
  /**
   * This is the last id of the run that starts at 2131231133. The next field jumps to 2131231241,
   * so 20 values between them have no field in this class.
   */
  public static final int abc_vector_test=2131231220;
  /**
   * The checkbox states and transitions use 2131231241 to 2131231244, then skip 2131231245 before
   * the radio group at 2131231246. A neighbouring id cannot be found by adding one.
   */
  public static final int btn_checkbox_checked_mtrl=2131231241;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=2131231242;
  public static final int btn_checkbox_unchecked_mtrl=2131231243;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=2131231244;
  public static final int btn_radio_off_mtrl=2131231246;
  public static final int btn_radio_off_to_on_mtrl_animation=2131231247;
  public static final int btn_radio_on_mtrl=2131231248;
  public static final int btn_radio_on_to_off_mtrl_animation=2131231249;
  /**
   * This control background pair and the dialog pair below each use two consecutive ids. Between
   * the pairs, 2131231290 to 2131231298 are skipped.
   */
  public static final int control_background_40dp_material=2131231288;
  public static final int control_background_40dp_material_day_night=2131231289;
  public static final int dialog_background_material=2131231299;
  public static final int dialog_picker_background_material=2131231300;
  /**
   * The menu icons from here are sparse: 2131231415, 2131231416, 2131231418, 2131231420 and then
   * 2131231421 to 2131231423. Only the ids that have a field are defined.
   */
  public static final int ic_handle_pressed=2131231392;
  public static final int ic_menu_delete_material=2131231415;
  public static final int ic_menu_done_material=2131231416;
  public static final int ic_menu_phone_material=2131231418;
  public static final int ic_menu_save_material=2131231420;
  public static final int ic_menu_search_material=2131231421;
  public static final int ic_menu_setting_material=2131231422;
  public static final int ic_menu_share_material=2131231423;
  /**
   * 2131231548 lies well past the menu icons and well before the notification group at 2131231612.
   */
  public static final int ic_search_close_selector=2131231548;
  /**
   * The notification drawables start at 2131231612 and skip 2131231613. After that,
   * notification_bg through notify_panel_notification_icon_bg run without gaps from 2131231614 to
   * 2131231624.
   */
  public static final int notification_action_background=2131231612;
  public static final int notification_bg=2131231614;
  public static final int notification_bg_low=2131231615;
  public static final int notification_bg_low_normal=2131231616;
  public static final int notification_bg_low_pressed=2131231617;
  public static final int notification_bg_normal=2131231618;
  public static final int notification_bg_normal_pressed=2131231619;
  public static final int notification_icon_background=2131231620;
  public static final int notification_template_icon_bg=2131231621;
  public static final int notification_template_icon_low_bg=2131231622;
  public static final int notification_tile_bg=2131231623;
  public static final int notify_panel_notification_icon_bg=2131231624;
  /**
   * The op_ prefixed ids begin here at 2131231824. Like the earlier group, they mix inline
   * constants with blank finals that take their values in the static block.
   */
  public static final int op_abc_scrubber_control_to_pressed_mtrl_000=2131231824;
  public static final int op_abc_scrubber_control_to_pressed_mtrl_005=2131231825;
  /**
   * Set in the static block to 2131231840, one below its light twin on the next line. The dark and
   * light variants still form a consecutive pair even though they are initialised differently.
   */
  public static final int op_btn_borderless_mini_material_dark;
  public static final int op_btn_borderless_mini_material_light=2131231841;
  public static final int op_btn_checkbox_material_anim=2131231843;
  public static final int op_btn_checkbox_material_anim_day_night=2131231844;
  public static final int op_btn_image_single_choice=2131231891;
  public static final int op_btn_image_single_choice_selector=2131231892;
  public static final int op_btn_image_single_choice_uncheck=2131231893;
  public static final int op_btn_mini_mtrl_shape=2131231896;
  public static final int op_btn_single_choice_layer=2131231908;
  /**
   * The sixteen checkbox frames 00 to 15 interleave with their day_night twins. Frame n is
   * 2131231920 plus 2n and its day_night twin is one more. For example, frame 15 is 2131231920 +
   * 30 = 2131231950 and its twin is 2131231951.
   */
  public static final int op_checkbox_00=2131231920;
  public static final int op_checkbox_00_day_night=2131231921;
  public static final int op_checkbox_01=2131231922;
  public static final int op_checkbox_01_day_night=2131231923;
  public static final int op_checkbox_02=2131231924;
  public static final int op_checkbox_02_day_night=2131231925;
  public static final int op_checkbox_03=2131231926;
  public static final int op_checkbox_03_day_night=2131231927;
  public static final int op_checkbox_04=2131231928;
  public static final int op_checkbox_04_day_night=2131231929;
  public static final int op_checkbox_05=2131231930;
  public static final int op_checkbox_05_day_night=2131231931;
  public static final int op_checkbox_06=2131231932;
  public static final int op_checkbox_06_day_night=2131231933;
  public static final int op_checkbox_07=2131231934;
  public static final int op_checkbox_07_day_night=2131231935;
  public static final int op_checkbox_08=2131231936;
  public static final int op_checkbox_08_day_night=2131231937;
  public static final int op_checkbox_09=2131231938;
  public static final int op_checkbox_09_day_night=2131231939;
  public static final int op_checkbox_10=2131231940;
  public static final int op_checkbox_10_day_night=2131231941;
  public static final int op_checkbox_11=2131231942;
  public static final int op_checkbox_11_day_night=2131231943;
  public static final int op_checkbox_12=2131231944;
  public static final int op_checkbox_12_day_night=2131231945;
  public static final int op_checkbox_13=2131231946;
  public static final int op_checkbox_13_day_night=2131231947;
  public static final int op_checkbox_14=2131231948;
  public static final int op_checkbox_14_day_night=2131231949;
  public static final int op_checkbox_15=2131231950;
  public static final int op_checkbox_15_day_night=2131231951;
  public static final int op_checkbox_checked_disable=2131231952;
  public static final int op_checkbox_checked_disable_day_night=2131231953;
  /**
   * The seven checked-to-indeterminate frames follow the same interleaving. Frame n is 2131231954
   * + 2(n − 1) with day_night one above, so frame 07 is 2131231954 + 12 = 2131231966.
   */
  public static final int op_checkbox_checked_to_indeterminate_01=2131231954;
  public static final int op_checkbox_checked_to_indeterminate_01_day_night=2131231955;
  public static final int op_checkbox_checked_to_indeterminate_02=2131231956;
  public static final int op_checkbox_checked_to_indeterminate_02_day_night=2131231957;
  public static final int op_checkbox_checked_to_indeterminate_03=2131231958;
  public static final int op_checkbox_checked_to_indeterminate_03_day_night=2131231959;
  public static final int op_checkbox_checked_to_indeterminate_04=2131231960;
  public static final int op_checkbox_checked_to_indeterminate_04_day_night=2131231961;
  public static final int op_checkbox_checked_to_indeterminate_05=2131231962;
  public static final int op_checkbox_checked_to_indeterminate_05_day_night=2131231963;
  public static final int op_checkbox_checked_to_indeterminate_06=2131231964;
  public static final int op_checkbox_checked_to_indeterminate_06_day_night=2131231965;
  public static final int op_checkbox_checked_to_indeterminate_07=2131231966;
  public static final int op_checkbox_checked_to_indeterminate_07_day_night=2131231967;
  /**
   * The disabled checkbox states sit between the two transition runs: indeterminate at 2131231968
   * and unchecked at 2131231970, each followed by its day_night twin.
   */
  public static final int op_checkbox_indeterminate_disable=2131231968;
  public static final int op_checkbox_indeterminate_disable_day_night=2131231969;
  public static final int op_checkbox_unchecked_disable=2131231970;
  public static final int op_checkbox_unchecked_disable_day_night=2131231971;
  /**
   * There are fourteen unchecked-to-indeterminate frames, twice the checked run. Frame n is
   * 2131231972 + 2(n − 1), so frame 14 is 2131231972 + 26 = 2131231998, with its day_night twin at
   * 2131231999.
   */
  public static final int op_checkbox_unchecked_to_indeterminate_01=2131231972;
  public static final int op_checkbox_unchecked_to_indeterminate_01_day_night=2131231973;
  public static final int op_checkbox_unchecked_to_indeterminate_02=2131231974;
  public static final int op_checkbox_unchecked_to_indeterminate_02_day_night=2131231975;
  public static final int op_checkbox_unchecked_to_indeterminate_03=2131231976;
  public static final int op_checkbox_unchecked_to_indeterminate_03_day_night=2131231977;
  public static final int op_checkbox_unchecked_to_indeterminate_04=2131231978;
  public static final int op_checkbox_unchecked_to_indeterminate_04_day_night=2131231979;
  public static final int op_checkbox_unchecked_to_indeterminate_05=2131231980;
  public static final int op_checkbox_unchecked_to_indeterminate_05_day_night=2131231981;
  public static final int op_checkbox_unchecked_to_indeterminate_06=2131231982;
  public static final int op_checkbox_unchecked_to_indeterminate_06_day_night=2131231983;
  public static final int op_checkbox_unchecked_to_indeterminate_07=2131231984;
  public static final int op_checkbox_unchecked_to_indeterminate_07_day_night=2131231985;
  public static final int op_checkbox_unchecked_to_indeterminate_08=2131231986;
  public static final int op_checkbox_unchecked_to_indeterminate_08_day_night=2131231987;
  public static final int op_checkbox_unchecked_to_indeterminate_09=2131231988;
  public static final int op_checkbox_unchecked_to_indeterminate_09_day_night=2131231989;
  public static final int op_checkbox_unchecked_to_indeterminate_10=2131231990;
  public static final int op_checkbox_unchecked_to_indeterminate_10_day_night=2131231991;
  public static final int op_checkbox_unchecked_to_indeterminate_11=2131231992;
  public static final int op_checkbox_unchecked_to_indeterminate_11_day_night=2131231993;
  public static final int op_checkbox_unchecked_to_indeterminate_12=2131231994;
  public static final int op_checkbox_unchecked_to_indeterminate_12_day_night=2131231995;
  public static final int op_checkbox_unchecked_to_indeterminate_13=2131231996;
  public static final int op_checkbox_unchecked_to_indeterminate_13_day_night=2131231997;
  public static final int op_checkbox_unchecked_to_indeterminate_14=2131231998;
  public static final int op_checkbox_unchecked_to_indeterminate_14_day_night=2131231999;
  /**
   * Gets 2131232000 in the static block. The selector on the next line is the inline constant
   * 2131232001, and the unabled variant after it goes back to the static block for 2131232002.
   */
  public static final int op_clear_material;
  public static final int op_clear_material_selector=2131232001;
  public static final int op_clear_unabled_material;
  /**
   * These six dialog and drop-down backgrounds are all blank finals. They take 2131232100 to
   * 2131232102 and 2131232104 to 2131232106, and 2131232103 has no field between the two runs.
   */
  public static final int op_dialog_material_background_bottom;
  public static final int op_dialog_material_background_bottom_edited;
  public static final int op_dialog_material_background_landcape_with_image;
  public static final int op_drop_down_item_background;
  public static final int op_drop_down_item_background_bottom;
  public static final int op_drop_down_item_background_top;
  public static final int op_ic_clear_material=2131232170;
  public static final int op_ic_clear_material_disabled=2131232171;
  public static final int op_ic_search_api_material=2131232232;
  public static final int op_picker_dialog_material_background_bottom=2131232378;
  /**
   * These two button drawables are blank finals at 2131232381 and 2131232382, followed by inline
   * shape ids from 2131232383. From there the progress drawables run without a gap to 2131232396.
   */
  public static final int op_progress_btn_material;
  public static final int op_progress_btn_material_night;
  public static final int op_progress_btn_mtrl_shape=2131232383;
  public static final int op_progress_btn_mtrl_shape_night=2131232384;
  public static final int op_progress_horizontal_material=2131232385;
  public static final int op_progress_horizontal_material_light=2131232386;
  public static final int op_progress_indeterminate_horizontal_material=2131232387;
  public static final int op_progress_indeterminate_horizontal_material_light=2131232388;
  public static final int op_progress_large_material=2131232389;
  public static final int op_progress_large_material_light=2131232390;
  public static final int op_progress_medium_material=2131232391;
  public static final int op_progress_medium_material_light=2131232392;
  public static final int op_progress_progressdialog_horizontal_material=2131232393;
  public static final int op_progress_progressdialog_material=2131232394;
  public static final int op_progress_small_material=2131232395;
  public static final int op_progress_small_material_light=2131232396;
  /**
   * Both search hint drawables are blank finals at 2131232433 and 2131232434. The seekbar thumb
   * ids that follow start at 2131232436, skipping 2131232435.
   */
  public static final int op_search_hint_circular_material;
  public static final int op_search_hint_circular_unabled_material;
  public static final int op_seekbar_thumb_material_anim_dark=2131232436;
  public static final int op_seekbar_thumb_material_anim_light=2131232437;
  public static final int op_seekbar_thumb_pressed_to_unpressed_dark=2131232438;
  public static final int op_seekbar_thumb_unpressed_to_pressed_dark=2131232439;
  public static final int op_seekbar_thumb_unpressed_to_pressed_light=2131232440;
  public static final int op_seekbar_tick_dot=2131232441;
  /**
   * This is the only blank final in the seekbar group. It gets 2131232442 in the static block,
   * between the inline tick dot at 2131232441 and its light twin at 2131232443.
   */
  public static final int op_seekbar_track_material_dark;
  public static final int op_seekbar_track_material_light=2131232443;
  public static final int op_textfield_input_activated_mtrl_alpha=2131232478;
  public static final int op_textfiled_search_material=2131232479;
  /**
   * The vector progress bars use nine consecutive ids, 2131232485 to 2131232493. Most are size
   * variants paired with a _light twin, and the progressdialog entry has none.
   */
  public static final int op_vector_drawable_progress_bar_large=2131232485;
  public static final int op_vector_drawable_progress_bar_large_light=2131232486;
  public static final int op_vector_drawable_progress_bar_medium=2131232487;
  public static final int op_vector_drawable_progress_bar_medium_light=2131232488;
  public static final int op_vector_drawable_progress_bar_progressdialog=2131232489;
  public static final int op_vector_drawable_progress_bar_small=2131232490;
  public static final int op_vector_drawable_progress_bar_small_light=2131232491;
  public static final int op_vector_drawable_progress_indeterminate_horizontal=2131232492;
  public static final int op_vector_drawable_progress_indeterminate_horizontal_light=2131232493;
  /**
   * The final group, from 2131232704 to 2131232710, holds the largest ids in the class and is
   * contiguous.
   */
  public static final int switch_track_material=2131232704;
  public static final int text_select_handle_left_mtrl_alpha=2131232705;
  public static final int text_select_handle_middle_mtrl_alpha=2131232706;
  public static final int text_select_handle_right_mtrl_alpha=2131232707;
  public static final int toast_background=2131232708;
  public static final int tooltip_frame_dark=2131232709;
  public static final int tooltip_frame_light=2131232710;
  static {
    // Runs once, when the class is initialised, and gives every blank final above its value. Java
    // requires each of them to be assigned exactly once here, so adding a blank final without a
    // line here, or assigning one twice, fails to compile.
    abc_ab_share_pack_mtrl_alpha = 2131231133;
    abc_btn_borderless_material = 2131231135;
    abc_btn_check_material = 2131231137;
    abc_btn_check_material_anim = 2131231138;
    abc_btn_colored_material = 2131231141;
    abc_btn_default_mtrl_shape = 2131231142;
    abc_btn_radio_material = 2131231143;
    abc_btn_radio_material_anim = 2131231144;
    abc_cab_background_internal_bg = 2131231149;
    abc_cab_background_top_material = 2131231150;
    abc_cab_background_top_mtrl_alpha = 2131231151;
    abc_dialog_material_background = 2131231153;
    abc_edit_text_material = 2131231154;
    abc_ic_commit_search_api_mtrl_alpha = 2131231158;
    abc_ic_menu_copy_mtrl_am_alpha = 2131231160;
    abc_ic_menu_cut_mtrl_alpha = 2131231161;
    abc_ic_menu_paste_mtrl_am_alpha = 2131231163;
    abc_ic_menu_selectall_mtrl_alpha = 2131231164;
    abc_ic_menu_share_mtrl_alpha = 2131231165;
    abc_list_divider_mtrl_alpha = 2131231177;
    // These assignments follow declaration order. For example, 2131231188 and 2131231189 sit right
    // after the inline abc_list_selector_holo_light at 2131231187, which keeps the overall
    // sequence rising.
    abc_menu_hardkey_panel_mtrl_mult = 2131231188;
    abc_popup_background_mtrl_mult = 2131231189;
    abc_ratingbar_indicator_material = 2131231190;
    abc_ratingbar_material = 2131231191;
    abc_ratingbar_small_material = 2131231192;
    abc_seekbar_thumb_material = 2131231198;
    abc_seekbar_tick_mark_material = 2131231199;
    abc_spinner_mtrl_am_alpha = 2131231202;
    abc_spinner_textfield_background_material = 2131231203;
    abc_switch_thumb_material = 2131231204;
    abc_switch_track_mtrl_alpha = 2131231205;
    abc_tab_indicator_material = 2131231206;
    abc_text_cursor_material = 2131231208;
    abc_text_select_handle_left_mtrl_dark = 2131231209;
    abc_text_select_handle_left_mtrl_light = 2131231210;
    abc_text_select_handle_middle_mtrl_dark = 2131231211;
    abc_text_select_handle_middle_mtrl_light = 2131231212;
    abc_text_select_handle_right_mtrl_dark = 2131231213;
    abc_text_select_handle_right_mtrl_light = 2131231214;
    abc_textfield_activated_mtrl_alpha = 2131231215;
    abc_textfield_default_mtrl_alpha = 2131231216;
    abc_textfield_search_activated_mtrl_alpha = 2131231217;
    abc_textfield_search_default_mtrl_alpha = 2131231218;
    abc_textfield_search_material = 2131231219;
    // The op_ assignments start here. Each value slots into a gap left by the inline op_
    // constants, such as 2131231840 just before op_btn_borderless_mini_material_light at
    // 2131231841.
    op_btn_borderless_mini_material_dark = 2131231840;
    op_clear_material = 2131232000;
    op_clear_unabled_material = 2131232002;
    op_dialog_material_background_bottom = 2131232100;
    op_dialog_material_background_bottom_edited = 2131232101;
    op_dialog_material_background_landcape_with_image = 2131232102;
    op_drop_down_item_background = 2131232104;
    op_drop_down_item_background_bottom = 2131232105;
    op_drop_down_item_background_top = 2131232106;
    op_progress_btn_material = 2131232381;
    op_progress_btn_material_night = 2131232382;
    op_search_hint_circular_material = 2131232433;
    op_search_hint_circular_unabled_material = 2131232434;
    // This last assignment, 2131232442, completes the seekbar track pair. After this block
    // finishes, every field in the class holds a distinct id.
    op_seekbar_track_material_dark = 2131232442;
  }
}
