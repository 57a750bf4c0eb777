/*
 * Holds int constants for named integer entries, each a static final compile-time value. Java
 * copies such a value into any class that uses it, so a changed number only reaches those classes
 * after they are recompiled. Values rise without repeats from 2131427328 to 2131427404. That range
 * does not overlap the anim, layout or string constants, so among these classes a number alone
 * shows which one it came from.
 */
package app.res.drawable3;

/**
 * Integer resources
 */
public final class IntegerResources {
    public static final int abc_config_activityDefaultDur = 2131427328;

    public static final int abc_config_activityShortDur = 2131427329;

    /**
     * Skips 2131427330, the only value between this field and the one before it.
     */
    public static final int app_bar_elevation_anim_duration = 2131427331;

    public static final int bottom_sheet_slide_duration = 2131427333;

    public static final int button_pressed_animation_delay = 2131427334;

    public static final int button_pressed_animation_duration = 2131427335;

    public static final int cancel_button_image_alpha = 2131427338;

    public static final int config_tooltipAnimTime = 2131427339;

    public static final int date_picker_header_max_lines_material = 2131427343;

    public static final int date_picker_mode = 2131427344;

    public static final int date_picker_mode_material = 2131427345;

    public static final int design_snackbar_text_max_lines = 2131427347;

    public static final int design_tab_indicator_anim_duration_ms = 2131427348;

    /**
     * Jumps from 2131427348 to 2131427356, so no field here uses the seven values 2131427349
     * through 2131427355.
     */
    public static final int hide_password_duration = 2131427356;

    public static final int mtrl_badge_max_character_count = 2131427358;

    public static final int mtrl_btn_anim_delay_ms = 2131427359;

    public static final int mtrl_btn_anim_duration_ms = 2131427360;

    public static final int mtrl_calendar_header_orientation = 2131427361;

    public static final int mtrl_calendar_selection_text_lines = 2131427362;

    public static final int mtrl_calendar_year_selector_span = 2131427363;

    public static final int mtrl_card_anim_delay_ms = 2131427364;

    public static final int mtrl_card_anim_duration_ms = 2131427365;

    public static final int mtrl_chip_anim_duration = 2131427366;

    public static final int mtrl_tab_indicator_anim_duration_ms = 2131427367;

    /**
     * After 2131427367 the next used value is 2131427371, leaving three numbers free. Any new
     * constant must take a number that no other field here uses.
     */
    public static final int oneplus_selector_button_frame_druation = 2131427371;

    public static final int op_button_text_font_weight = 2131427373;

    /**
     * The suffix in these names is not the stored value. The four spin fields hold the consecutive
     * values 2131427374 to 2131427377, ordered by name text, so the 180 field comes before the 45
     * one.
     */
    public static final int op_control_spin_180 = 2131427374;

    public static final int op_control_spin_360 = 2131427375;

    public static final int op_control_spin_45 = 2131427376;

    public static final int op_control_spin_90 = 2131427377;

    /**
     * The time fields also follow name text rather than the number in the name. op_control_time_75
     * therefore gets the largest value, 2131427386, one above op_control_time_600 at 2131427385.
     */
    public static final int op_control_time_125 = 2131427378;

    public static final int op_control_time_150 = 2131427379;

    public static final int op_control_time_225 = 2131427380;

    public static final int op_control_time_30 = 2131427381;

    public static final int op_control_time_325 = 2131427382;

    public static final int op_control_time_375 = 2131427383;

    public static final int op_control_time_425 = 2131427384;

    public static final int op_control_time_600 = 2131427385;

    public static final int op_control_time_75 = 2131427386;

    public static final int op_date_picker_mode = 2131427387;

    public static final int pageIndicator_alpha_material = 2131427388;

    public static final int pageIndicator_alpha_material_dark = 2131427389;

    public static final int pageIndicator_alpha_material_light = 2131427390;

    /**
     * Jumps from 2131427390 to 2131427396, so no field here uses the five values in between.
     */
    public static final int preference_fragment_scrollbarStyle = 2131427396;

    public static final int preferences_left_pane_weight = 2131427397;

    public static final int preferences_right_pane_weight = 2131427398;

    public static final int show_password_duration = 2131427400;

    public static final int status_bar_notification_info_maxnum = 2131427402;

    public static final int time_picker_mode = 2131427403;

    public static final int time_picker_mode_material = 2131427404;
}
