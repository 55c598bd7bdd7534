/*
 * Declares a third table of named int constants, read by name as keys, with values from 2131361860
 * to 2131366723. That is a higher range than either Dimen or Drawable2, so no number repeats
 * across the three tables. Every member is a compile-time constant, so callers hold inlined copies
 * and must be recompiled after a value changes. Unlike the other two tables, the listing here is
 * not strictly in numeric order.
 */
package me;

/**
 * The class is final and holds only static constants. An instance made through the implicit public
 * constructor would carry nothing.
 */
public final class Id
{
    /**
     * The first seven values, 2131361860 to 2131361866, are consecutive. After them the numbers
     * skip: 2131361867, 2131361870 and 2131361872 are not used by any name here.
     */
    public static final int action_bar = 2131361860;
    public static final int action_bar_activity_content = 2131361861;
    public static final int action_bar_container = 2131361862;
    public static final int action_bar_root = 2131361863;
    public static final int action_bar_spinner = 2131361864;
    public static final int action_bar_subtitle = 2131361865;
    public static final int action_bar_title = 2131361866;
    public static final int action_container = 2131361868;
    public static final int action_context_bar = 2131361869;
    public static final int action_divider = 2131361871;
    public static final int action_image = 2131361873;
    public static final int action_menu_divider = 2131361875;
    public static final int action_menu_presenter = 2131361876;
    public static final int action_mode_bar = 2131361877;
    public static final int action_mode_bar_stub = 2131361878;
    public static final int action_mode_close_button = 2131361879;
    public static final int action_text = 2131361880;
    public static final int actions = 2131361882;
    public static final int activity_chooser_view_content = 2131361884;
    public static final int add = 2131361904;
    /**
     * This camelCase name sits among snake_case ones. The exact spelling is the key, so it must
     * not be renamed to match its neighbours without changing every use.
     */
    public static final int alertTitle = 2131361984;
    public static final int async = 2131362074;
    public static final int blocking = 2131362234;
    public static final int bottom = 2131362257;
    public static final int buttonPanel = 2131362304;
    public static final int checkbox = 2131362461;
    public static final int chronometer = 2131362510;
    public static final int content = 2131362665;
    public static final int contentPanel = 2131362666;
    public static final int custom = 2131362821;
    public static final int customPanel = 2131362823;
    public static final int decor_content_parent = 2131362951;
    public static final int default_activity_button = 2131362954;
    public static final int edit_query = 2131363173;
    public static final int end = 2131363198;
    public static final int expand_activities_button = 2131363235;
    public static final int expanded_menu = 2131363237;
    public static final int forever = 2131363354;
    public static final int group_divider = 2131363561;
    public static final int home = 2131363666;
    public static final int icon = 2131363705;
    public static final int icon_group = 2131363707;
    public static final int image = 2131363742;
    public static final int info = 2131363769;
    public static final int italic = 2131363839;
    public static final int item_touch_helper_previous_elevation = 2131363857;
    public static final int left = 2131364021;
    public static final int line1 = 2131364044;
    public static final int line3 = 2131364045;
    public static final int listMode = 2131364057;
    /**
     * These two values, 2131364063 and 2131364064, are declared before list_item even though they
     * are larger than it.
     */
    public static final int listtree_arrowIcon = 2131364063;
    public static final int listtree_head_space = 2131364064;
    /**
     * The ascending order breaks here: 2131364059 comes after 2131364064. Code that needs the
     * values sorted must sort them itself rather than rely on the order of declaration in this
     * class.
     */
    public static final int list_item = 2131364059;
    public static final int message = 2131364279;
    public static final int multiply = 2131364396;
    public static final int none = 2131364465;
    public static final int normal = 2131364467;
    public static final int notification_background = 2131364484;
    public static final int notification_main_column = 2131364485;
    public static final int notification_main_column_container = 2131364486;
    public static final int parentPanel = 2131364718;
    public static final int progress_circular = 2131365181;
    public static final int progress_horizontal = 2131365182;
    public static final int radio = 2131365247;
    public static final int right = 2131365433;
    public static final int right_icon = 2131365443;
    public static final int right_side = 2131365451;
    public static final int screen = 2131365567;
    public static final int scrollIndicatorDown = 2131365571;
    public static final int scrollIndicatorUp = 2131365572;
    public static final int scrollView = 2131365573;
    public static final int search_badge = 2131365578;
    public static final int search_bar = 2131365579;
    public static final int search_button = 2131365581;
    public static final int search_close_btn = 2131365583;
    public static final int search_edit_frame = 2131365587;
    public static final int search_go_btn = 2131365589;
    public static final int search_mag_icon = 2131365595;
    public static final int search_plate = 2131365599;
    public static final int search_src_text = 2131365602;
    public static final int search_voice_btn = 2131365605;
    public static final int select_dialog_listview = 2131365632;
    public static final int shortcut = 2131365746;
    public static final int spacer = 2131365855;
    public static final int split_action_bar = 2131365862;
    /**
     * The three src_ names hold 2131365883 to 2131365885, a consecutive run. As elsewhere, only
     * the name, not an offset from a neighbour, should be used to obtain a value.
     */
    public static final int src_atop = 2131365883;
    public static final int src_in = 2131365884;
    public static final int src_over = 2131365885;
    public static final int start = 2131365895;
    public static final int submenuarrow = 2131366037;
    public static final int submit_area = 2131366038;
    public static final int tabMode = 2131366114;
    /**
     * Values from here on still rise, from 2131366187 up to the final 2131366723, once the single
     * out-of-order entry above is passed.
     */
    public static final int tag_transition_group = 2131366187;
    public static final int tag_unhandled_key_event_manager = 2131366193;
    public static final int tag_unhandled_key_listeners = 2131366194;
    public static final int text = 2131366257;
    public static final int text2 = 2131366258;
    public static final int textSpacerNoButtons = 2131366263;
    public static final int textSpacerNoTitle = 2131366264;
    public static final int time = 2131366301;
    public static final int title = 2131366331;
    public static final int titleDividerNoCustom = 2131366332;
    public static final int title_template = 2131366346;
    public static final int top = 2131366364;
    public static final int topPanel = 2131366365;
    public static final int uniform = 2131366522;
    public static final int up = 2131366539;
    /**
     * The largest value in all three tables, 2131366723.
     */
    public static final int wrap_content = 2131366723;

}
