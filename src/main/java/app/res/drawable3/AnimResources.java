/*
 * Holds fifteen int constants, one per named anim entry, with no methods or state. Callers read
 * the numbers directly. Values rise from 2130837506 to 2130837522 without repeats.
 */
package app.res.drawable3;

/**
 * Anim resources
 */
public final class AnimResources {
    public static final int design_appbar_state_list_animator = 2130837506;

    public static final int design_fab_hide_motion_spec = 2130837507;

    public static final int design_fab_show_motion_spec = 2130837508;

    /**
     * The sequence jumps here from 2130837508 to 2130837511, so no field in this class uses
     * 2130837509 or 2130837510.
     */
    public static final int mtrl_btn_state_list_anim = 2130837511;

    public static final int mtrl_btn_unelevated_state_list_anim = 2130837512;

    public static final int mtrl_card_state_list_anim = 2130837513;

    public static final int mtrl_chip_state_list_anim = 2130837514;

    public static final int mtrl_extended_fab_change_size_motion_spec = 2130837515;

    public static final int mtrl_extended_fab_hide_motion_spec = 2130837516;

    public static final int mtrl_extended_fab_show_motion_spec = 2130837517;

    public static final int mtrl_extended_fab_state_list_animator = 2130837518;

    public static final int mtrl_fab_hide_motion_spec = 2130837519;

    public static final int mtrl_fab_show_motion_spec = 2130837520;

    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837521;

    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837522;
}
