/*
 * Holds a flat table of named int ids for drawable resources, each stored in a public static final
 * field that other code reads to refer to a drawable by number. All fields but three take their
 * value from a literal, so they are compile-time constants that the Java compiler copies straight
 * into every class that uses them. The three map-marker fields further down are blank finals that
 * the static initializer at the end assigns, so reads of those go through this class at run time
 * and start its initialization. The values rise strictly in declaration order, with gaps, so no
 * two fields share a value. Nothing is computed; the class only declares and assigns.
 */
package app.res.drawable;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

    /**
     * Smallest value in the table, 2131231133. Every later field holds a larger number, so the
     * declaration order is also numeric order, and finding where a given id falls means comparing
     * it against neighbours in this list. The initializer is a literal, so classes compiled
     * against this field hold 2131231133 in their own bytecode. Editing the number here changes
     * nothing for them until they are recompiled as well.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231133;

    public static final int abc_action_bar_item_background_material = 2131231134;

    public static final int abc_btn_borderless_material = 2131231135;

    public static final int abc_btn_borderless_material_light = 2131231136;

    public static final int abc_btn_check_material = 2131231137;

    public static final int abc_btn_check_material_anim = 2131231138;

    /**
     * This field and the next hold the consecutive values 2131231139 and 2131231140, although
     * their name suffixes are 000 and 015. The ids follow declaration order, not the digits in the
     * names, so a name suffix cannot be turned into an id by arithmetic.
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
     * The same holds here. The suffixes 00001 and 00012 map to the adjacent values 2131231147 and
     * 2131231148, so the step in the name (11) has no link to the step in the id (1).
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

    /**
     * The six star fields from here on run without a break from 2131231167 to 2131231172, three
     * plain sizes followed by three half sizes. Each is exactly one above the field before it, and
     * the run ends at abc_ic_star_half_black_48dp.
     */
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

    /**
     * Dark and light twins are declared in that order and take adjacent ids: this one is
     * 2131231182 and its light twin is 2131231183. The same pairing repeats for the disabled and
     * plain selector fields below, up to 2131231187.
     */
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

    /**
     * Six text-select-handle fields alternate dark and light for left, middle and right, running
     * from 2131231209 to 2131231214. To get the light id, add one to the dark id of the same side;
     * for example, middle dark 2131231211 pairs with middle light 2131231212.
     */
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
     * Ends an unbroken run that began at the first field, 2131231133, and stops here at
     * 2131231220, so it covers 88 fields. The next field below is 2131231222, which means
     * 2131231221 is held by no field in this class.
     */
    public static final int abc_vector_test = 2131231220;


    /**
     * Value 2131231222. It follows a skipped number, so ids in this class are not dense. Code must
     * never derive one id from another by adding an offset across a gap like this one, since the
     * offset that works inside a run breaks at its edge.
     */
    public static final int amu_bubble_mask = 2131231222;

    public static final int amu_bubble_shadow = 2131231223;


    /**
     * Jumps from 2131231223 to 2131231234, a gap of eleven. This pair of fields and the single
     * field after it (2131231237) are further proof that neighbouring declarations need not hold
     * neighbouring numbers.
     */
    public static final int avd_hide_password = 2131231234;

    public static final int avd_show_password = 2131231235;

    public static final int bg_button_round = 2131231237;

    /**
     * Four checkbox fields sit at 2131231241 to 2131231244 without a break. The radio block below
     * starts at 2131231246, which leaves 2131231245 unused between the two groups.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231241;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231242;

    public static final int btn_checkbox_unchecked_mtrl = 2131231243;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231244;

    /**
     * Radio fields run from 2131231246 to 2131231249, ordered off, off-to-on, on, on-to-off. As in
     * the checkbox group above, each animation field sits one above the static state it starts
     * from.
     */
    public static final int btn_radio_off_mtrl = 2131231246;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231247;

    public static final int btn_radio_on_mtrl = 2131231248;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231249;


    /**
     * Heads a block of nineteen consecutive ids that runs from 2131231267 to 2131231285 across the
     * next eighteen fields. Inside this block each field is one above the previous, so the last
     * field in the block holds 2131231267 + 18.
     */
    public static final int common_full_open_on_phone = 2131231267;

    public static final int common_google_signin_btn_icon_dark = 2131231268;

    public static final int common_google_signin_btn_icon_dark_focused = 2131231269;

    public static final int common_google_signin_btn_icon_dark_normal = 2131231270;

    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231271;

    public static final int common_google_signin_btn_icon_disabled = 2131231272;

    public static final int common_google_signin_btn_icon_light = 2131231273;

    public static final int common_google_signin_btn_icon_light_focused = 2131231274;

    public static final int common_google_signin_btn_icon_light_normal = 2131231275;

    public static final int common_google_signin_btn_icon_light_normal_background = 2131231276;

    public static final int common_google_signin_btn_text_dark = 2131231277;

    public static final int common_google_signin_btn_text_dark_focused = 2131231278;

    public static final int common_google_signin_btn_text_dark_normal = 2131231279;

    public static final int common_google_signin_btn_text_dark_normal_background = 2131231280;

    public static final int common_google_signin_btn_text_disabled = 2131231281;

    public static final int common_google_signin_btn_text_light = 2131231282;

    public static final int common_google_signin_btn_text_light_focused = 2131231283;

    public static final int common_google_signin_btn_text_light_normal = 2131231284;

    public static final int common_google_signin_btn_text_light_normal_background = 2131231285;


    /**
     * Three fields with the adjacent values 2131231288, 2131231289 and 2131231290. The block above
     * ended at 2131231285, so 2131231286 and 2131231287 are skipped.
     */
    public static final int control_background_40dp_material = 2131231288;

    public static final int control_background_40dp_material_day_night = 2131231289;

    public static final int control_ic_tooltips_close = 2131231290;


    /**
     * Eight fields run from 2131231293 to 2131231300 with no break, ending at
     * dialog_picker_background_material. After that the next value jumps by 21.
     */
    public static final int design_bottom_navigation_item_background = 2131231293;

    public static final int design_fab_background = 2131231294;

    public static final int design_ic_visibility = 2131231295;

    public static final int design_ic_visibility_off = 2131231296;

    public static final int design_password_eye = 2131231297;

    public static final int design_snackbar_background = 2131231298;

    public static final int dialog_background_material = 2131231299;

    public static final int dialog_picker_background_material = 2131231300;


    /**
     * Two adjacent values, 2131231321 and 2131231322, sit well above the 2131231300 of the
     * previous field, so the twenty numbers in between belong to no field here.
     */
    public static final int googleg_disabled_color_18 = 2131231321;

    public static final int googleg_standard_color_18 = 2131231322;


    /**
     * The ic_ fields from here on are sparse: 2131231331, 2131231333, 2131231340 and 2131231372
     * appear in turn. They still rise in declaration order, which is the only rule a reader can
     * count on.
     */
    public static final int ic_arrow_down_24dp = 2131231331;

    public static final int ic_calendar_black_24dp = 2131231333;

    public static final int ic_clear_black_24dp = 2131231340;

    public static final int ic_crosshairs_gps_black_24dp = 2131231372;

    public static final int ic_edit_black_24dp = 2131231380;

    public static final int ic_error_icon = 2131231382;

    public static final int ic_handle_pressed = 2131231392;

    public static final int ic_keyboard_arrow_left_black_24dp = 2131231402;

    public static final int ic_keyboard_arrow_right_black_24dp = 2131231403;

    public static final int ic_magnify_black_24dp = 2131231407;

    public static final int ic_magnify_toolbar_menu_24dp = 2131231408;

    /**
     * Declared with no initializer, so Java requires the static block at the bottom of the class
     * to assign it exactly once, or compilation fails. The block sets it to 2131231409, which
     * falls between 2131231408 above and 2131231411 below and keeps the order strict. It is not a
     * constant expression, so it cannot serve as a switch case label or annotation element, and
     * every read loads the field, initializing this class on first use.
     */
    public static final int ic_map_marker_black_24dp;

    /**
     * Also a blank final. The static block assigns it 2131231410, so the three fields from
     * ic_magnify_toolbar_menu_24dp through ic_map_marker_select_red_48dp read 2131231408,
     * 2131231410 and 2131231411 in turn. Changing that assignment is picked up by callers without
     * recompiling them, unlike the literal fields.
     */
    public static final int ic_map_marker_radius_black_24dp;

    /**
     * A literal constant, 2131231411, set between two blank finals. Callers get this value inlined
     * at compile time, while its neighbours on either side are read at run time.
     */
    public static final int ic_map_marker_select_red_48dp = 2131231411;

    /**
     * Blank final assigned 2131231412 in the static block, which fills the single slot between
     * 2131231411 above and 2131231413 below. Together with the two fields above it, it makes
     * 2131231407 to 2131231416 an unbroken run.
     */
    public static final int ic_map_marker_solid_red_32dp;

    public static final int ic_menu_arrow_down_black_24dp = 2131231413;

    public static final int ic_menu_arrow_up_black_24dp = 2131231414;

    public static final int ic_menu_delete_material = 2131231415;

    public static final int ic_menu_done_material = 2131231416;

    /**
     * Value 2131231418 follows 2131231416, and the next field holds 2131231420. Two numbers,
     * 2131231417 and 2131231419, are held by no field in this menu group.
     */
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
     * Heads the largest unbroken run in the class: 94 ic_places_ fields from 2131231447 to
     * 2131231540, in alphabetical order by name. Within the run, an id is 2131231447 plus the
     * field's position after this one. For example, ic_places_bank is seventh after it and holds
     * 2131231454.
     */
    public static final int ic_places_accounting = 2131231447;

    public static final int ic_places_airport = 2131231448;

    public static final int ic_places_amusement_park = 2131231449;

    public static final int ic_places_aquarium = 2131231450;

    public static final int ic_places_art_gallery = 2131231451;

    public static final int ic_places_atm = 2131231452;

    public static final int ic_places_bakery = 2131231453;

    public static final int ic_places_bank = 2131231454;

    public static final int ic_places_bar = 2131231455;

    public static final int ic_places_beauty_salon = 2131231456;

    public static final int ic_places_bicycle_store = 2131231457;

    public static final int ic_places_book_store = 2131231458;

    public static final int ic_places_bowling_alley = 2131231459;

    public static final int ic_places_bus_station = 2131231460;

    public static final int ic_places_cafe = 2131231461;

    public static final int ic_places_campground = 2131231462;

    public static final int ic_places_car_dealer = 2131231463;

    public static final int ic_places_car_rental = 2131231464;

    public static final int ic_places_car_repair = 2131231465;

    public static final int ic_places_car_wash = 2131231466;

    public static final int ic_places_casino = 2131231467;

    public static final int ic_places_cemetery = 2131231468;

    public static final int ic_places_church = 2131231469;

    public static final int ic_places_city_hall = 2131231470;

    public static final int ic_places_clothing_store = 2131231471;

    public static final int ic_places_convenience_store = 2131231472;

    public static final int ic_places_courthouse = 2131231473;

    public static final int ic_places_dentist = 2131231474;

    public static final int ic_places_department_store = 2131231475;

    public static final int ic_places_doctor = 2131231476;

    public static final int ic_places_electrician = 2131231477;

    public static final int ic_places_electronics_store = 2131231478;

    public static final int ic_places_embassy = 2131231479;

    /**
     * Value 2131231480, the 34th step past the start of the run. This fits the rule above:
     * 2131231447 + 33 is 2131231480 when this field is counted as the 34th entry, starting from 1
     * at ic_places_accounting.
     */
    public static final int ic_places_establishment = 2131231480;

    public static final int ic_places_finance = 2131231481;

    public static final int ic_places_fire_station = 2131231482;

    public static final int ic_places_florist = 2131231483;

    public static final int ic_places_food = 2131231484;

    public static final int ic_places_funeral_home = 2131231485;

    public static final int ic_places_furniture_store = 2131231486;

    public static final int ic_places_gas_station = 2131231487;

    public static final int ic_places_gym = 2131231488;

    public static final int ic_places_hair_care = 2131231489;

    public static final int ic_places_hardware_store = 2131231490;

    public static final int ic_places_health = 2131231491;

    public static final int ic_places_hindu_temple = 2131231492;

    public static final int ic_places_home_goods_store = 2131231493;

    public static final int ic_places_hospital = 2131231494;

    public static final int ic_places_insurance_agency = 2131231495;

    public static final int ic_places_jewelry_store = 2131231496;

    public static final int ic_places_laundry = 2131231497;

    public static final int ic_places_lawyer = 2131231498;

    public static final int ic_places_library = 2131231499;

    public static final int ic_places_liquor_store = 2131231500;

    public static final int ic_places_local_government_office = 2131231501;

    public static final int ic_places_locksmith = 2131231502;

    public static final int ic_places_lodging = 2131231503;

    public static final int ic_places_meal_takeaway = 2131231504;

    public static final int ic_places_mosque = 2131231505;

    public static final int ic_places_movie_rental = 2131231506;

    public static final int ic_places_movie_theater = 2131231507;

    public static final int ic_places_moving_company = 2131231508;

    public static final int ic_places_museum = 2131231509;

    public static final int ic_places_night_club = 2131231510;

    public static final int ic_places_painter = 2131231511;

    public static final int ic_places_park = 2131231512;

    public static final int ic_places_parking = 2131231513;

    public static final int ic_places_pet_store = 2131231514;

    public static final int ic_places_pharmacy = 2131231515;

    public static final int ic_places_physiotherapist = 2131231516;

    public static final int ic_places_place_of_worship = 2131231517;

    public static final int ic_places_plumber = 2131231518;

    public static final int ic_places_police = 2131231519;

    public static final int ic_places_post_office = 2131231520;

    public static final int ic_places_real_estate_agency = 2131231521;

    public static final int ic_places_restaurant = 2131231522;

    public static final int ic_places_roofing_contractor = 2131231523;

    public static final int ic_places_rv_park = 2131231524;

    public static final int ic_places_school = 2131231525;

    public static final int ic_places_shoe_store = 2131231526;

    public static final int ic_places_shopping_mall = 2131231527;

    public static final int ic_places_spa = 2131231528;

    public static final int ic_places_stadium = 2131231529;

    public static final int ic_places_storage = 2131231530;

    public static final int ic_places_store = 2131231531;

    public static final int ic_places_subway_station = 2131231532;

    public static final int ic_places_supermarket = 2131231533;

    public static final int ic_places_synagogue = 2131231534;

    public static final int ic_places_taxi_stand = 2131231535;

    public static final int ic_places_train_station = 2131231536;

    public static final int ic_places_transit_station = 2131231537;

    public static final int ic_places_travel_agency = 2131231538;

    public static final int ic_places_veterinary_care = 2131231539;

    /**
     * Last field of the 94-field run, 2131231540. The next field, 2131231543, breaks the run, so
     * offset arithmetic based on the start of the run stops being valid here.
     */
    public static final int ic_places_zoo = 2131231540;

    public static final int ic_refresh_black_24dp = 2131231543;

    public static final int ic_search_close_selector = 2131231548;

    public static final int ic_search_hint_material = 2131231549;

    public static final int ic_success_icon = 2131231571;

    public static final int ic_title_bar_back = 2131231572;

    public static final int ic_tooltip_mask = 2131231573;

    /**
     * Ten fields from 2131231600 to 2131231609, each one above the last. The field before this one
     * was 2131231573, so the jump into this group is 27.
     */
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

    public static final int navigation_empty_icon = 2131231611;

    /**
     * Value 2131231612. The next field is 2131231614, so 2131231613 is skipped inside this group,
     * and the notification fields from there on run without a break to 2131231624.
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
     * Fourteen number-picker fields take 2131231626 to 2131231639, grouped as down, input and up
     * with five, four and five states. For instance, the input fields run from 2131231631 to
     * 2131231634.
     */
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


    /**
     * Stands alone at 2131231663, 24 above the 2131231639 before it. The field after it is at
     * 2131231824, so the gap that follows is 161 numbers wide.
     */
    public static final int oneplus_control_bottom_sheet_background = 2131231663;


    /**
     * Start of the op_ fields, which take all the remaining values up to 2131232493 and still rise
     * strictly. Within op_ the groups are short runs divided by gaps, such as the step from
     * 2131231826 to 2131231832 between the next two groups.
     */
    public static final int op_abc_scrubber_control_to_pressed_mtrl_000 = 2131231824;

    public static final int op_abc_scrubber_control_to_pressed_mtrl_005 = 2131231825;

    public static final int op_action_mode_background = 2131231826;


    public static final int op_bg_fast_scroller_popup = 2131231832;

    public static final int op_bottom_actionmode_btn_default_material = 2131231833;

    public static final int op_bottom_actionmode_btn_default_mtrl_shape = 2131231834;

    public static final int op_bottom_navigation_background = 2131231835;

    public static final int op_bottom_sheet_bar = 2131231836;


    public static final int op_btn_borderless_mini_material_dark = 2131231840;

    public static final int op_btn_borderless_mini_material_light = 2131231841;


    public static final int op_btn_checkbox_material_anim = 2131231843;

    public static final int op_btn_checkbox_material_anim_day_night = 2131231844;

    public static final int op_btn_clock_material = 2131231845;


    public static final int op_btn_default_borderless_material = 2131231883;

    public static final int op_btn_default_borderless_sub_colored_material = 2131231884;

    public static final int op_btn_default_material = 2131231885;

    public static final int op_btn_default_material_light = 2131231886;

    public static final int op_btn_default_mtrl_shape = 2131231887;


    public static final int op_btn_image_single_choice = 2131231891;

    public static final int op_btn_image_single_choice_selector = 2131231892;

    public static final int op_btn_image_single_choice_uncheck = 2131231893;

    public static final int op_btn_keyboard_key_material = 2131231894;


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
     * Checkbox frames and their _day_night twins interleave: each frame takes one id and its twin
     * the next. Frame n (0 to 15) is 2131231920 + 2n, and its twin is one more. For example,
     * op_checkbox_15 is 2131231950 and op_checkbox_15_day_night is 2131231951.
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

    public static final int op_checkbox_checked_disable = 2131231952;

    public static final int op_checkbox_checked_disable_day_night = 2131231953;

    /**
     * The checked-to-indeterminate frames 01 to 07 use the same interleaving from 2131231954.
     * Frame k is 2131231952 + 2k, so frame 07 is 2131231966 and its _day_night twin is 2131231967.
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
     * The unchecked-to-indeterminate frames 01 to 14 keep the interleaving from 2131231972. Frame
     * k is 2131231970 + 2k, which gives 2131231998 for frame 14 and 2131231999 for its twin, the
     * last number of this unbroken checkbox stretch.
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
     * Value 2131232000 follows 2131231999 with no gap, so the checkbox stretch and these three
     * clear fields form one run from 2131231920 to 2131232002.
     */
    public static final int op_clear_material = 2131232000;

    public static final int op_clear_material_selector = 2131232001;

    public static final int op_clear_unabled_material = 2131232002;


    /**
     * Jumps from 2131232002 to 2131232091, a gap of 89. Fields below this one fall into small
     * clusters spaced by gaps, so position in the list says nothing about distance in value.
     */
    public static final int op_control_selected_bg = 2131232091;


    public static final int op_dialog_material_background_bottom = 2131232100;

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


    public static final int op_input_edit_text_material = 2131232345;


    public static final int op_label_outline_shape = 2131232346;

    public static final int op_label_raised_shape = 2131232347;


    /**
     * Each op_major_ or op_minor_ field is followed by its _animation field at the next id.
     * Sixteen fields run from 2131232348 to 2131232363, so op_major_a_b is 2131232348 and
     * op_major_a_b_animation is 2131232349.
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

    public static final int op_picker_dialog_material_background_bottom = 2131232378;


    public static final int op_popup_background_material = 2131232379;


    /**
     * Sixteen progress fields run without a break from 2131232381 to 2131232396. The dark/night
     * and light variants are paired where both exist, such as 2131232389 and 2131232390 for the
     * large pair.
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


    /**
     * Only frame 00 has a _light twin, so the radio frames don't follow the checkbox interleaving.
     * Frame 00 is 2131232397 and its twin is 2131232398. For n from 1 to 15, op_radio_btn_n is
     * 2131232398 + n, so op_radio_btn_15 is 2131232413.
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
     * Four disabled radio fields, 2131232414 to 2131232417, alternate plain and _light. They end
     * an unbroken run of 21 ids that began at op_radio_btn_00.
     */
    public static final int op_radio_checked_disable = 2131232414;

    public static final int op_radio_checked_disable_light = 2131232415;

    public static final int op_radio_unchecked_disable = 2131232416;

    public static final int op_radio_unchecked_disable_light = 2131232417;

    public static final int op_search_hint_circular_material = 2131232433;

    public static final int op_search_hint_circular_unabled_material = 2131232434;


    /**
     * Eight seekbar fields take 2131232436 to 2131232443. The search-hint field above ended at
     * 2131232434, so 2131232435 is not used.
     */
    public static final int op_seekbar_thumb_material_anim_dark = 2131232436;

    public static final int op_seekbar_thumb_material_anim_light = 2131232437;

    public static final int op_seekbar_thumb_pressed_to_unpressed_dark = 2131232438;

    public static final int op_seekbar_thumb_unpressed_to_pressed_dark = 2131232439;

    public static final int op_seekbar_thumb_unpressed_to_pressed_light = 2131232440;

    public static final int op_seekbar_tick_dot = 2131232441;

    public static final int op_seekbar_track_material_dark = 2131232442;

    public static final int op_seekbar_track_material_light = 2131232443;


    /**
     * Four switch fields from 2131232455 to 2131232458, thumb then track, each followed by its
     * _light form. The tab fields below continue straight on from 2131232459.
     */
    public static final int op_switch_thumb_material = 2131232455;

    public static final int op_switch_thumb_material_light = 2131232456;

    public static final int op_switch_track_material = 2131232457;

    public static final int op_switch_track_material_light = 2131232458;


    /**
     * Thirteen tab fields run from 2131232459 to 2131232471, joining the switch group above into
     * one run of seventeen ids.
     */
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


    /**
     * Nine vector-drawable progress fields take 2131232485 to 2131232493 across the blank line
     * below. These are the highest values among the op_ fields.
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


    /**
     * Three fields at 2131232512 to 2131232514, followed directly by
     * preference_list_divider_material at 2131232515, which makes one run of four across the blank
     * line.
     */
    public static final int places_autocomplete_toolbar_shadow = 2131232512;

    public static final int places_powered_by_google_dark = 2131232513;

    public static final int places_powered_by_google_light = 2131232514;


    public static final int preference_list_divider_material = 2131232515;


    /**
     * Four sparse values: 2131232521, 2131232549, 2131232553 and 2131232624. They still rise in
     * declaration order, which keeps the strict ordering intact through these scattered ids.
     */
    public static final int quantum_ic_arrow_back_grey600_24 = 2131232521;

    public static final int quantum_ic_clear_grey600_24 = 2131232549;

    public static final int quantum_ic_cloud_off_vd_theme_24 = 2131232553;

    public static final int quantum_ic_search_grey600_24 = 2131232624;


    /**
     * Value 2131232666. The next field is 2131232703, and from that one to the end of the class
     * every field is one above the one before it.
     */
    public static final int rectangle_floating_action_button = 2131232666;


    public static final int switch_floating_action_button = 2131232703;

    public static final int switch_track_material = 2131232704;


    public static final int text_select_handle_left_mtrl_alpha = 2131232705;

    public static final int text_select_handle_middle_mtrl_alpha = 2131232706;

    public static final int text_select_handle_right_mtrl_alpha = 2131232707;


    public static final int toast_background = 2131232708;


    public static final int tooltip_frame_dark = 2131232709;

    /**
     * Largest value in the class, 2131232710. The literal fields therefore span 2131231133 to
     * 2131232710, and the three blank finals fall inside that range.
     */
    public static final int tooltip_frame_light = 2131232710;

    static {
        // Runs once, during class initialization, before any code outside this class can read the
        // field. It satisfies Java's rule that a static blank final be assigned exactly once,
        // since a second assignment or a missing one would not compile. These three assignments
        // read nothing, so their order among themselves has no effect.
        ic_map_marker_black_24dp = 2131231409;
        // Assigns 2131231410, one above the previous assignment. This keeps
        // ic_map_marker_radius_black_24dp between ic_map_marker_black_24dp and
        // ic_map_marker_select_red_48dp in both value and declaration order.
        ic_map_marker_radius_black_24dp = 2131231410;
        // Assigns 2131231412, filling the gap between 2131231411 and 2131231413 so that no two
        // fields in the class share a value. A different number here would reach callers on their
        // next read, with no recompile.
        ic_map_marker_solid_red_32dp = 2131231412;
    }

}
