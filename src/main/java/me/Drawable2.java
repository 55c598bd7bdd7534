/*
 * Declares a second table of named int constants, read by name as keys, with values rising
 * strictly from 2131231098 to 2131233083. That range lies above every value in Dimen and below
 * every value in Id, so a number taken from one table is never valid in another. Like the other
 * tables, every member is a compile-time constant inlined into the code that names it, so an edit
 * here takes effect in callers only after they are recompiled.
 */
package me;

/**
 * The class is final with only static members. Its implicit public constructor yields an empty
 * object, so callers use the fields directly through the class name.
 */
public final class Drawable2
{
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231098;
    public static final int abc_action_bar_item_background_material = 2131231099;
    public static final int abc_btn_borderless_material = 2131231100;
    /**
     * No constant here takes 2131231102, which lies between this value and the next. Positions in
     * the list cannot be turned into values by counting from the first line.
     */
    public static final int abc_btn_check_material = 2131231101;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231103;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231104;
    public static final int abc_btn_colored_material = 2131231105;
    public static final int abc_btn_default_mtrl_shape = 2131231106;
    public static final int abc_btn_radio_material = 2131231107;
    /**
     * The value 2131231108 is skipped in the same way, so neighbouring names can differ by two
     * rather than one.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231109;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231110;
    /**
     * From this line to abc_vector_test the values are consecutive: 2131231183 minus 2131231111 is
     * 72, which gives 73 constants in an unbroken run.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231111;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231112;
    public static final int abc_cab_background_internal_bg = 2131231113;
    public static final int abc_cab_background_top_material = 2131231114;
    public static final int abc_cab_background_top_mtrl_alpha = 2131231115;
    public static final int abc_control_background_material = 2131231116;
    public static final int abc_dialog_material_background = 2131231117;
    public static final int abc_edit_text_material = 2131231118;
    public static final int abc_ic_ab_back_material = 2131231119;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131231120;
    public static final int abc_ic_clear_material = 2131231121;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231122;
    public static final int abc_ic_go_search_api_material = 2131231123;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231124;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131231125;
    public static final int abc_ic_menu_overflow_material = 2131231126;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231127;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231128;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131231129;
    public static final int abc_ic_search_api_material = 2131231130;
    public static final int abc_ic_star_black_16dp = 2131231131;
    public static final int abc_ic_star_black_36dp = 2131231132;
    public static final int abc_ic_star_black_48dp = 2131231133;
    public static final int abc_ic_star_half_black_16dp = 2131231134;
    public static final int abc_ic_star_half_black_36dp = 2131231135;
    public static final int abc_ic_star_half_black_48dp = 2131231136;
    public static final int abc_ic_voice_search_api_material = 2131231137;
    public static final int abc_item_background_holo_dark = 2131231138;
    public static final int abc_item_background_holo_light = 2131231139;
    public static final int abc_list_divider_material = 2131231140;
    public static final int abc_list_divider_mtrl_alpha = 2131231141;
    public static final int abc_list_focused_holo = 2131231142;
    public static final int abc_list_longpressed_holo = 2131231143;
    public static final int abc_list_pressed_holo_dark = 2131231144;
    public static final int abc_list_pressed_holo_light = 2131231145;
    public static final int abc_list_selector_background_transition_holo_dark = 2131231146;
    public static final int abc_list_selector_background_transition_holo_light = 2131231147;
    public static final int abc_list_selector_disabled_holo_dark = 2131231148;
    public static final int abc_list_selector_disabled_holo_light = 2131231149;
    public static final int abc_list_selector_holo_dark = 2131231150;
    public static final int abc_list_selector_holo_light = 2131231151;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231152;
    public static final int abc_popup_background_mtrl_mult = 2131231153;
    /**
     * Names that share a stem, such as these three, still hold separate values, 2131231154 to
     * 2131231156. Choosing between them means choosing a different key, not a variant of one key.
     */
    public static final int abc_ratingbar_indicator_material = 2131231154;
    public static final int abc_ratingbar_material = 2131231155;
    public static final int abc_ratingbar_small_material = 2131231156;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231157;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231158;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231159;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131231160;
    public static final int abc_scrubber_track_mtrl_alpha = 2131231161;
    public static final int abc_seekbar_thumb_material = 2131231162;
    public static final int abc_seekbar_tick_mark_material = 2131231163;
    public static final int abc_seekbar_track_material = 2131231164;
    public static final int abc_spinner_mtrl_am_alpha = 2131231165;
    public static final int abc_spinner_textfield_background_material = 2131231166;
    public static final int abc_switch_thumb_material = 2131231167;
    public static final int abc_switch_track_mtrl_alpha = 2131231168;
    public static final int abc_tab_indicator_material = 2131231169;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231170;
    public static final int abc_text_cursor_material = 2131231171;
    /**
     * These names come in dark and light pairs with adjacent values. A caller that picks one of a
     * pair by a flag must name both constants explicitly, because no rule derives one value from
     * the other.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131231172;
    public static final int abc_text_select_handle_left_mtrl_light = 2131231173;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131231174;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131231175;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131231176;
    public static final int abc_text_select_handle_right_mtrl_light = 2131231177;
    public static final int abc_textfield_activated_mtrl_alpha = 2131231178;
    public static final int abc_textfield_default_mtrl_alpha = 2131231179;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231180;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231181;
    public static final int abc_textfield_search_material = 2131231182;
    public static final int abc_vector_test = 2131231183;
    /**
     * After 2131231183 the values spread out widely: this one is 2131231468, and the following
     * three are 2131231651, 2131231827 and 2131231837.
     */
    public static final int collapse = 2131231468;
    public static final int expand = 2131231651;
    public static final int ic_arrow_down_f16 = 2131231827;
    public static final int ic_arrow_right_f16 = 2131231837;
    /**
     * Values 2131232567 through 2131232578 run without gaps; 578 minus 567 is 11, which gives the
     * 12 constants down to notify_panel_notification_icon_bg.
     */
    public static final int notification_action_background = 2131232567;
    public static final int notification_bg = 2131232568;
    public static final int notification_bg_low = 2131232569;
    public static final int notification_bg_low_normal = 2131232570;
    public static final int notification_bg_low_pressed = 2131232571;
    public static final int notification_bg_normal = 2131232572;
    public static final int notification_bg_normal_pressed = 2131232573;
    public static final int notification_icon_background = 2131232574;
    public static final int notification_template_icon_bg = 2131232575;
    public static final int notification_template_icon_low_bg = 2131232576;
    public static final int notification_tile_bg = 2131232577;
    public static final int notify_panel_notification_icon_bg = 2131232578;
    /**
     * The last three values, 2131233078, 2131233079 and 2131233083, are the highest in this table
     * and remain below 2131361860, where Id begins.
     */
    public static final int tooltip_frame_dark = 2131233078;
    public static final int tooltip_frame_light = 2131233079;
    public static final int transparent_clickable = 2131233083;

}
