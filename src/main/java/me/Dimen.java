/*
 * Declares a fixed table of named int constants, one per line, that other code reads by name as
 * keys. Nothing here computes, stores or changes state at run time. Each value is a compile-time
 * constant, so javac copies the number into every class that names it, and reading one of these
 * fields never loads or initializes this class. The values rise strictly from top to bottom. Their
 * range does not overlap the ranges declared in Drawable2 and Id.
 */
package me;

/**
 * The class is final and declares no constructor, so it cannot be subclassed, but Java still
 * supplies a public no-argument constructor. Any instance would carry no data, because every
 * member is static.
 */
public final class Dimen
{
    /**
     * An edited number here reaches only callers compiled after the edit, because each use site
     * holds its own inlined copy of the constant. A class compiled earlier keeps the old number,
     * and nothing flags the mismatch at run time.
     */
    public static final int abc_action_bar_content_inset_material = 2131165188;
    public static final int abc_action_bar_content_inset_with_nav = 2131165189;
    public static final int abc_action_bar_default_height_material = 2131165190;
    public static final int abc_action_bar_default_padding_end_material = 2131165191;
    public static final int abc_action_bar_default_padding_start_material = 2131165192;
    public static final int abc_action_bar_elevation_material = 2131165193;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165194;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165195;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165196;
    public static final int abc_action_bar_stacked_max_height = 2131165197;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165198;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165199;
    /**
     * The first run, from 2131165188 to 2131165235, has no gaps: 2131165235 minus 2131165188 is
     * 47, which gives 48 constants in a row, each one greater than the last.
     */
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165200;
    public static final int abc_action_button_min_height_material = 2131165201;
    public static final int abc_action_button_min_width_material = 2131165202;
    public static final int abc_action_button_min_width_overflow_material = 2131165203;
    public static final int abc_alert_dialog_button_bar_height = 2131165204;
    public static final int abc_alert_dialog_button_dimen = 2131165205;
    public static final int abc_button_inset_horizontal_material = 2131165206;
    public static final int abc_button_inset_vertical_material = 2131165207;
    public static final int abc_button_padding_horizontal_material = 2131165208;
    public static final int abc_button_padding_vertical_material = 2131165209;
    public static final int abc_cascading_menus_min_smallest_width = 2131165210;
    /**
     * This name mixes camelCase into an otherwise lower_snake list. Callers must spell it exactly
     * as written, because the name, not its pattern, is the key.
     */
    public static final int abc_config_prefDialogWidth = 2131165211;
    public static final int abc_control_corner_material = 2131165212;
    public static final int abc_control_inset_material = 2131165213;
    public static final int abc_control_padding_material = 2131165214;
    public static final int abc_dialog_corner_radius_material = 2131165215;
    public static final int abc_dialog_fixed_height_major = 2131165216;
    public static final int abc_dialog_fixed_height_minor = 2131165217;
    public static final int abc_dialog_fixed_width_major = 2131165218;
    public static final int abc_dialog_fixed_width_minor = 2131165219;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165220;
    public static final int abc_dialog_list_padding_top_no_title = 2131165221;
    public static final int abc_dialog_min_width_major = 2131165222;
    public static final int abc_dialog_min_width_minor = 2131165223;
    public static final int abc_dialog_padding_material = 2131165224;
    public static final int abc_dialog_padding_top_material = 2131165225;
    public static final int abc_dialog_title_divider_material = 2131165226;
    /**
     * Because these are compile-time constants, they may serve as case labels in a switch. Two
     * names with the same number would make such a switch fail to compile, and no number repeats
     * within this class.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165227;
    public static final int abc_disabled_alpha_material_light = 2131165228;
    public static final int abc_dropdownitem_icon_width = 2131165229;
    public static final int abc_dropdownitem_text_padding_left = 2131165230;
    public static final int abc_dropdownitem_text_padding_right = 2131165231;
    public static final int abc_edit_text_inset_bottom_material = 2131165232;
    public static final int abc_edit_text_inset_horizontal_material = 2131165233;
    public static final int abc_edit_text_inset_top_material = 2131165234;
    public static final int abc_floating_window_z = 2131165235;
    /**
     * The sequence jumps here from 2131165235 to 2131165239. A constant therefore cannot be found
     * by adding its position in the list to the first value; each one has to be read through its
     * own name.
     */
    public static final int abc_list_item_padding_horizontal_material = 2131165239;
    public static final int abc_panel_menu_list_width = 2131165240;
    public static final int abc_progress_bar_height_material = 2131165241;
    public static final int abc_search_view_preferred_height = 2131165242;
    public static final int abc_search_view_preferred_width = 2131165243;
    public static final int abc_seekbar_track_background_height_material = 2131165244;
    public static final int abc_seekbar_track_progress_height_material = 2131165245;
    public static final int abc_select_dialog_padding_start_material = 2131165246;
    public static final int abc_switch_padding = 2131165247;
    public static final int abc_text_size_body_1_material = 2131165248;
    public static final int abc_text_size_body_2_material = 2131165249;
    public static final int abc_text_size_button_material = 2131165250;
    public static final int abc_text_size_caption_material = 2131165251;
    public static final int abc_text_size_display_1_material = 2131165252;
    public static final int abc_text_size_display_2_material = 2131165253;
    public static final int abc_text_size_display_3_material = 2131165254;
    public static final int abc_text_size_display_4_material = 2131165255;
    public static final int abc_text_size_headline_material = 2131165256;
    public static final int abc_text_size_large_material = 2131165257;
    public static final int abc_text_size_medium_material = 2131165258;
    public static final int abc_text_size_menu_header_material = 2131165259;
    public static final int abc_text_size_menu_material = 2131165260;
    public static final int abc_text_size_small_material = 2131165261;
    public static final int abc_text_size_subhead_material = 2131165262;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165263;
    public static final int abc_text_size_title_material = 2131165264;
    public static final int abc_text_size_title_material_toolbar = 2131165265;
    /**
     * Another jump, from 2131165265 to 2131165319. Past this point the values are spread out in
     * small runs rather than kept consecutive.
     */
    public static final int arrow_size = 2131165319;
    public static final int compat_button_inset_horizontal_material = 2131165395;
    public static final int compat_button_inset_vertical_material = 2131165396;
    public static final int compat_button_padding_horizontal_material = 2131165397;
    public static final int compat_button_padding_vertical_material = 2131165398;
    public static final int compat_control_corner_material = 2131165399;
    public static final int compat_notification_large_icon_max_height = 2131165400;
    public static final int compat_notification_large_icon_max_width = 2131165401;
    /**
     * Two runs meet here: 2131165573 and 2131165574 follow 2131165401, so the ascending order
     * holds even though the spacing is uneven.
     */
    public static final int disabled_alpha_material_dark = 2131165573;
    public static final int disabled_alpha_material_light = 2131165574;
    public static final int fastscroll_default_thickness = 2131165615;
    public static final int fastscroll_margin = 2131165616;
    public static final int fastscroll_minimum_range = 2131165617;
    public static final int highlight_alpha_material_colored = 2131165646;
    public static final int highlight_alpha_material_dark = 2131165647;
    public static final int highlight_alpha_material_light = 2131165648;
    public static final int hint_alpha_material_dark = 2131165649;
    public static final int hint_alpha_material_light = 2131165650;
    public static final int hint_pressed_alpha_material_dark = 2131165651;
    public static final int hint_pressed_alpha_material_light = 2131165652;
    /**
     * The values 2131165681 to 2131165683 form a run of three, and the next run starts at
     * 2131165985.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165681;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165682;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165683;
    /**
     * Values 2131165985 through 2131165999 are consecutive: 999 minus 985 is 14, which gives the
     * 15 constants from this line to the end of the run.
     */
    public static final int notification_action_icon_size = 2131165985;
    public static final int notification_action_text_size = 2131165986;
    public static final int notification_big_circle_margin = 2131165987;
    public static final int notification_content_margin_start = 2131165988;
    public static final int notification_large_icon_height = 2131165989;
    public static final int notification_large_icon_width = 2131165990;
    public static final int notification_main_column_padding_top = 2131165991;
    public static final int notification_media_narrow_margin = 2131165992;
    public static final int notification_right_icon_size = 2131165993;
    public static final int notification_right_side_padding_top = 2131165994;
    public static final int notification_small_icon_background_padding = 2131165995;
    public static final int notification_small_icon_size_as_large = 2131165996;
    public static final int notification_subtext_size = 2131165997;
    public static final int notification_top_pad = 2131165998;
    public static final int notification_top_pad_large_text = 2131165999;
    /**
     * The last run, 2131166359 through 2131166366, holds the largest values in the class. Even its
     * top value, 2131166366, stays below 2131231098, the first value in Drawable2, so the two
     * tables never share a number.
     */
    public static final int tooltip_corner_radius = 2131166359;
    public static final int tooltip_horizontal_padding = 2131166360;
    public static final int tooltip_margin = 2131166361;
    public static final int tooltip_precise_anchor_extra_offset = 2131166362;
    public static final int tooltip_precise_anchor_threshold = 2131166363;
    public static final int tooltip_vertical_padding = 2131166364;
    public static final int tooltip_y_offset_non_touch = 2131166365;
    public static final int tooltip_y_offset_touch = 2131166366;

}
