/*
 * Gives integer resource names fixed int values, rising in declaration order from 2131427328 to
 * 2131427366. Literal-initialized fields are compile-time constants that get copied into their
 * callers. default_label_gap, default_label_height, default_label_width, default_printer_width,
 * printer_brand and toast_margin_top are blank finals set in the static block, so callers read
 * those at run time, after this class has initialized.
 */
package app.resources;

public final class IntegerRes {


    public static final int abc_config_activityDefaultDur = 2131427328;

    public static final int abc_config_activityShortDur = 2131427329;

    public static final int app_bar_elevation_anim_duration = 2131427334;

    public static final int bottom_sheet_slide_duration = 2131427335;

    public static final int cancel_button_image_alpha = 2131427336;

    public static final int config_tooltipAnimTime = 2131427339;

    /**
     * default_label_gap, default_label_height, default_label_width and default_printer_width take
     * the consecutive values 2131427341 to 2131427344. None of them can be an int switch case
     * label, because none is a constant expression.
     */
    public static final int default_label_gap;

    public static final int default_label_height;

    public static final int default_label_width;

    public static final int default_printer_width;

    public static final int design_snackbar_text_max_lines = 2131427345;

    public static final int design_tab_indicator_anim_duration_ms = 2131427346;

    public static final int google_play_services_version = 2131427347;

    public static final int hide_password_duration = 2131427348;

    public static final int mtrl_badge_max_character_count = 2131427352;

    public static final int mtrl_btn_anim_delay_ms = 2131427353;

    public static final int mtrl_btn_anim_duration_ms = 2131427354;

    public static final int mtrl_calendar_header_orientation = 2131427355;

    public static final int mtrl_calendar_selection_text_lines = 2131427356;

    public static final int mtrl_calendar_year_selector_span = 2131427357;

    public static final int mtrl_card_anim_delay_ms = 2131427358;

    public static final int mtrl_card_anim_duration_ms = 2131427359;

    public static final int mtrl_chip_anim_duration = 2131427360;

    public static final int mtrl_tab_indicator_anim_duration_ms = 2131427361;

    /**
     * printer_brand gets 2131427362 in the static block, between
     * mtrl_tab_indicator_anim_duration_ms (2131427361) and show_password_duration (2131427364).
     */
    public static final int printer_brand;

    public static final int show_password_duration = 2131427364;

    public static final int status_bar_notification_info_maxnum = 2131427365;

    /**
     * toast_margin_top gets 2131427366 in the static block, which is the largest value in the
     * class.
     */
    public static final int toast_margin_top;

    static {
        default_label_gap = 2131427341;
        default_label_height = 2131427342;
        default_label_width = 2131427343;
        default_printer_width = 2131427344;
        printer_brand = 2131427362;
        toast_margin_top = 2131427366;
    }

}
