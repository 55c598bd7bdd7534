/*
 * Holds named int constants in a final class with no methods. The names are in alphabetical order
 * and the values strictly rise with them, so every value is distinct and any two can appear
 * together as switch case labels. The values form consecutive runs broken by gaps. Because they
 * are static final ints set from literals, they are compile-time constants that javac inlines into
 * each class that reads them, so a changed value takes effect there only after that class is
 * recompiled.
 */
package resids;

public final class DrawableIds {
    /**
     * The nine __picker_ values run without a gap from 2131231089 to 2131231097, and the abc_ run
     * below continues straight on from 2131231098.
     */
    public static final int __picker_camera = 2131231089;

    public static final int __picker_checkbox_bg = 2131231090;

    public static final int __picker_checkbox_marked = 2131231091;

    public static final int __picker_checkbox_n = 2131231092;

    public static final int __picker_delete = 2131231093;

    public static final int __picker_ic_camera_n = 2131231094;

    public static final int __picker_ic_camera_p = 2131231095;

    public static final int __picker_ic_delete_n = 2131231096;

    public static final int __picker_ic_delete_p = 2131231097;

    /**
     * The 86 abc_ constants occupy 2131231098 through 2131231183 with none skipped, so this block
     * and the picker names before it span 95 consecutive values.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231098;

    public static final int abc_action_bar_item_background_material = 2131231099;

    /**
     * The thirteen abc_btn_ names take 2131231100 through 2131231112 in a row.
     */
    public static final int abc_btn_borderless_material = 2131231100;

    public static final int abc_btn_check_material = 2131231101;

    public static final int abc_btn_check_material_anim = 2131231102;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131231103;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131231104;

    public static final int abc_btn_colored_material = 2131231105;

    public static final int abc_btn_default_mtrl_shape = 2131231106;

    public static final int abc_btn_radio_material = 2131231107;

    public static final int abc_btn_radio_material_anim = 2131231108;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231109;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231110;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231111;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231112;

    /**
     * The three abc_cab_background_ names sit at 2131231113 to 2131231115.
     */
    public static final int abc_cab_background_internal_bg = 2131231113;

    public static final int abc_cab_background_top_material = 2131231114;

    public static final int abc_cab_background_top_mtrl_alpha = 2131231115;

    public static final int abc_control_background_material = 2131231116;

    public static final int abc_dialog_material_background = 2131231117;

    public static final int abc_edit_text_material = 2131231118;

    /**
     * The abc_ic_ names run from 2131231119 to 2131231137, nineteen values.
     */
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

    /**
     * The twelve abc_list_ names take 2131231140 through 2131231151.
     */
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
     * The three abc_ratingbar_ names sit at 2131231154 to 2131231156.
     */
    public static final int abc_ratingbar_indicator_material = 2131231154;

    public static final int abc_ratingbar_material = 2131231155;

    public static final int abc_ratingbar_small_material = 2131231156;

    /**
     * The five abc_scrubber_ names take 2131231157 through 2131231161.
     */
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
     * The six abc_text_select_handle_ names, dark and light for left, middle and right, fill
     * 2131231172 through 2131231177.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131231172;

    public static final int abc_text_select_handle_left_mtrl_light = 2131231173;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131231174;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131231175;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131231176;

    public static final int abc_text_select_handle_right_mtrl_light = 2131231177;

    /**
     * The five abc_textfield_ names take 2131231178 through 2131231182, just before
     * abc_vector_test closes the abc_ block.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131231178;

    public static final int abc_textfield_default_mtrl_alpha = 2131231179;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231180;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131231181;

    public static final int abc_textfield_search_material = 2131231182;

    public static final int abc_vector_test = 2131231183;

    /**
     * After abc_vector_test at 2131231183, the values jump by 127 to 2131231310; the two avd_
     * names then take adjacent values.
     */
    public static final int avd_hide_password = 2131231310;

    public static final int avd_show_password = 2131231311;

    /**
     * bg_material_item stands alone at 2131231351, 40 above avd_show_password and 43 below the
     * first btn_ value.
     */
    public static final int bg_material_item = 2131231351;

    /**
     * The four btn_checkbox_ names take 2131231394 through 2131231397.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231394;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231395;

    public static final int btn_checkbox_unchecked_mtrl = 2131231396;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231397;

    /**
     * Four values, 2131231398 to 2131231401, are skipped before the btn_radio_ block, which holds
     * the next four, 2131231402 to 2131231405.
     */
    public static final int btn_radio_off_mtrl = 2131231402;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231403;

    public static final int btn_radio_on_mtrl = 2131231404;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231405;

    /**
     * The six design_ names fill 2131231621 through 2131231626 in alphabetical order.
     */
    public static final int design_bottom_navigation_item_background = 2131231621;

    public static final int design_fab_background = 2131231622;

    public static final int design_ic_visibility = 2131231623;

    public static final int design_ic_visibility_off = 2131231624;

    public static final int design_password_eye = 2131231625;

    public static final int design_snackbar_background = 2131231626;

    /**
     * The two leading ic_ values are isolated: 2131231861 and, 63 higher, 2131231924.
     */
    public static final int ic_broken_image_black_48dp = 2131231861;

    public static final int ic_delete_black_24dp = 2131231924;

    /**
     * The four ic_mtrl_ names take 2131232089 through 2131232092; ic_photo_black_48dp follows 47
     * higher, at 2131232139.
     */
    public static final int ic_mtrl_checked_circle = 2131232089;

    public static final int ic_mtrl_chip_checked_black = 2131232090;

    public static final int ic_mtrl_chip_checked_circle = 2131232091;

    public static final int ic_mtrl_chip_close_circle = 2131232092;

    public static final int ic_photo_black_48dp = 2131232139;

    /**
     * The seven material_ic_ names fill 2131232478 through 2131232484 with no gap.
     */
    public static final int material_ic_calendar_black_24dp = 2131232478;

    public static final int material_ic_clear_black_24dp = 2131232479;

    public static final int material_ic_edit_black_24dp = 2131232480;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232481;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232482;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131232483;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131232484;

    /**
     * The nine mtrl_ names span 2131232543 to 2131232551, each one above the last.
     */
    public static final int mtrl_dialog_background = 2131232543;

    public static final int mtrl_dropdown_arrow = 2131232544;

    public static final int mtrl_ic_arrow_drop_down = 2131232545;

    public static final int mtrl_ic_arrow_drop_up = 2131232546;

    public static final int mtrl_ic_cancel = 2131232547;

    public static final int mtrl_ic_error = 2131232548;

    public static final int mtrl_popupmenu_background = 2131232549;

    public static final int mtrl_popupmenu_background_dark = 2131232550;

    public static final int mtrl_tabs_default_indicator = 2131232551;

    /**
     * navigation_empty_icon sits alone at 2131232556, five above the last mtrl_ value.
     */
    public static final int navigation_empty_icon = 2131232556;

    /**
     * The eleven notification_ names and notify_panel_notification_icon_bg form one unbroken run,
     * 2131232567 through 2131232578.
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
     * photo_bg stands alone at 2131232617.
     */
    public static final int photo_bg = 2131232617;

    /**
     * test_custom_background jumps 434 past photo_bg, to 2131233051.
     */
    public static final int test_custom_background = 2131233051;

    /**
     * The two tooltip_frame_ names take 2131233078 and 2131233079, the largest values in the
     * class, 27 above test_custom_background.
     */
    public static final int tooltip_frame_dark = 2131233078;

    public static final int tooltip_frame_light = 2131233079;
}
