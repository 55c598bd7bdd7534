/*
 * Holds named int constants in a final class with no methods. The names are in alphabetical order
 * and the values strictly rise with them, so no two share a value and any of them can serve
 * together as switch case labels. The values fall into consecutive runs separated by gaps. Because
 * they are static final ints initialised from literals, they are compile-time constants that javac
 * inlines into every class that reads them, so a changed value reaches a caller only once that
 * caller is recompiled.
 */
package resids;

public final class StringIds {
    /**
     * The thirteen __picker_ names hold 2131886081 through 2131886093 with no gap.
     */
    public static final int __picker_all_image = 2131886081;

    public static final int __picker_cancel = 2131886082;

    public static final int __picker_confirm_to_delete = 2131886083;

    public static final int __picker_delete = 2131886084;

    public static final int __picker_deleted_a_photo = 2131886085;

    public static final int __picker_done = 2131886086;

    public static final int __picker_done_with_count = 2131886087;

    public static final int __picker_image_count = 2131886088;

    public static final int __picker_image_index = 2131886089;

    public static final int __picker_over_max_count_tips = 2131886090;

    public static final int __picker_title = 2131886091;

    public static final int __picker_undo = 2131886092;

    public static final int __picker_yes = 2131886093;

    /**
     * One value, 2131886094, is skipped before the abc_ block, whose 27 names then fill 2131886095
     * through 2131886121 consecutively.
     */
    public static final int abc_action_bar_home_description = 2131886095;

    public static final int abc_action_bar_up_description = 2131886096;

    public static final int abc_action_menu_overflow_description = 2131886097;

    public static final int abc_action_mode_done = 2131886098;

    public static final int abc_activity_chooser_view_see_all = 2131886099;

    public static final int abc_activitychooserview_choose_application = 2131886100;

    public static final int abc_capital_off = 2131886101;

    public static final int abc_capital_on = 2131886102;

    /**
     * The nine abc_menu_ shortcut label names take 2131886103 to 2131886111.
     */
    public static final int abc_menu_alt_shortcut_label = 2131886103;

    public static final int abc_menu_ctrl_shortcut_label = 2131886104;

    public static final int abc_menu_delete_shortcut_label = 2131886105;

    public static final int abc_menu_enter_shortcut_label = 2131886106;

    public static final int abc_menu_function_shortcut_label = 2131886107;

    public static final int abc_menu_meta_shortcut_label = 2131886108;

    public static final int abc_menu_shift_shortcut_label = 2131886109;

    public static final int abc_menu_space_shortcut_label = 2131886110;

    public static final int abc_menu_sym_shortcut_label = 2131886111;

    public static final int abc_prepend_shortcut_label = 2131886112;

    public static final int abc_search_hint = 2131886113;

    /**
     * The five abc_searchview_description_ names fill 2131886114 to 2131886118.
     */
    public static final int abc_searchview_description_clear = 2131886114;

    public static final int abc_searchview_description_query = 2131886115;

    public static final int abc_searchview_description_search = 2131886116;

    public static final int abc_searchview_description_submit = 2131886117;

    public static final int abc_searchview_description_voice = 2131886118;

    public static final int abc_shareactionprovider_share_with = 2131886119;

    public static final int abc_shareactionprovider_share_with_application = 2131886120;

    public static final int abc_toolbar_collapse_description = 2131886121;

    /**
     * After abc_toolbar_collapse_description, the values jump by 323 to 2131886444.
     */
    public static final int appbar_scrolling_view_behavior = 2131886444;

    /**
     * bottom_sheet_behavior lies 264 above appbar_scrolling_view_behavior.
     */
    public static final int bottom_sheet_behavior = 2131886708;

    /**
     * The three character_counter_ names take 2131887009 to 2131887011.
     */
    public static final int character_counter_content_description = 2131887009;

    public static final int character_counter_overflowed_content_description = 2131887010;

    public static final int character_counter_pattern = 2131887011;

    /**
     * chip_text and clear_text_end_icon_content_description are 46 apart, at 2131887147 and
     * 2131887193.
     */
    public static final int chip_text = 2131887147;

    public static final int clear_text_end_icon_content_description = 2131887193;

    public static final int error_icon_content_description = 2131888189;

    public static final int exposed_dropdown_menu_content_description = 2131888247;

    /**
     * The two fab_transformation_ names are adjacent at 2131888250 and 2131888251, three above
     * exposed_dropdown_menu_content_description.
     */
    public static final int fab_transformation_scrim_behavior = 2131888250;

    public static final int fab_transformation_sheet_behavior = 2131888251;

    /**
     * hide_bottom_view_on_scroll_behavior at 2131888748 and icon_content_description at 2131888921
     * each stand alone.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131888748;

    public static final int icon_content_description = 2131888921;

    public static final int item_view_role_description = 2131889092;

    /**
     * material_slider_range_end takes 2131889468, one below material_slider_range_start, matching
     * their alphabetical order.
     */
    public static final int material_slider_range_end = 2131889468;

    public static final int material_slider_range_start = 2131889469;

    /**
     * The 35 mtrl_ names run without a gap from 2131889690 to 2131889724; the 31 mtrl_picker_
     * names among them start at 2131889694.
     */
    public static final int mtrl_badge_numberless_content_description = 2131889690;

    public static final int mtrl_chip_close_icon_content_description = 2131889691;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131889692;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131889693;

    public static final int mtrl_picker_a11y_next_month = 2131889694;

    public static final int mtrl_picker_a11y_prev_month = 2131889695;

    public static final int mtrl_picker_announce_current_selection = 2131889696;

    public static final int mtrl_picker_cancel = 2131889697;

    public static final int mtrl_picker_confirm = 2131889698;

    public static final int mtrl_picker_date_header_selected = 2131889699;

    public static final int mtrl_picker_date_header_title = 2131889700;

    public static final int mtrl_picker_date_header_unselected = 2131889701;

    public static final int mtrl_picker_day_of_week_column_header = 2131889702;

    public static final int mtrl_picker_invalid_format = 2131889703;

    public static final int mtrl_picker_invalid_format_example = 2131889704;

    public static final int mtrl_picker_invalid_format_use = 2131889705;

    public static final int mtrl_picker_invalid_range = 2131889706;

    public static final int mtrl_picker_navigate_to_year_description = 2131889707;

    public static final int mtrl_picker_out_of_range = 2131889708;

    /**
     * The five mtrl_picker_range_header_ names take 2131889709 through 2131889713.
     */
    public static final int mtrl_picker_range_header_only_end_selected = 2131889709;

    public static final int mtrl_picker_range_header_only_start_selected = 2131889710;

    public static final int mtrl_picker_range_header_selected = 2131889711;

    public static final int mtrl_picker_range_header_title = 2131889712;

    public static final int mtrl_picker_range_header_unselected = 2131889713;

    public static final int mtrl_picker_save = 2131889714;

    public static final int mtrl_picker_text_input_date_hint = 2131889715;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131889716;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131889717;

    public static final int mtrl_picker_text_input_day_abbr = 2131889718;

    public static final int mtrl_picker_text_input_month_abbr = 2131889719;

    public static final int mtrl_picker_text_input_year_abbr = 2131889720;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131889721;

    public static final int mtrl_picker_toggle_to_day_selection = 2131889722;

    /**
     * The four mtrl_picker_toggle_to_ names end the run, at 2131889721 to 2131889724.
     */
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131889723;

    public static final int mtrl_picker_toggle_to_year_selection = 2131889724;

    /**
     * password_toggle_content_description stands alone at 2131890196, three below the
     * path_password_ block.
     */
    public static final int password_toggle_content_description = 2131890196;

    /**
     * The four path_password_ names fill 2131890199 through 2131890202.
     */
    public static final int path_password_eye = 2131890199;

    public static final int path_password_eye_mask_strike_through = 2131890200;

    public static final int path_password_eye_mask_visible = 2131890201;

    public static final int path_password_strike_through = 2131890202;

    /**
     * search_menu_title and status_bar_notification_info_overflow close the class, 429 apart, at
     * 2131891452 and 2131891881.
     */
    public static final int search_menu_title = 2131891452;

    public static final int status_bar_notification_info_overflow = 2131891881;
}
