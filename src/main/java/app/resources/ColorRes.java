/*
 * Maps color names to fixed int identifiers, stored as public static final int fields of one final
 * class that has no methods and no instance state. A caller reads a field by name, such as
 * ColorRes.black, and gets its int; nothing is computed except the four blank finals that the
 * static initializer assigns. Most fields are compile-time constants, which javac copies into
 * every class that reads them. The four blank finals are instead read from this class at run time,
 * and the first read runs its initializer. Fields are declared in ascending character-code order
 * of name, and their values rise strictly in the same order, so no two fields share a value.
 */
package app.resources;

/**
 * Holds only static fields and is final, so it cannot be subclassed; nothing here reads or changes
 * an instance. A new entry keeps the pattern only if it goes at the point its name sorts to and
 * takes a value between its neighbours' values. For example, a name sorting between black
 * (0x7f060260) and blank (0x7f060261) has no free value left between them.
 */
public final class ColorRes {
  /**
   * Here and in most of the file, a field with an initializer is a constant variable. The compiler
   * copies its value into the bytecode of every class that reads it, and reading it never starts
   * the initialization of ColorRes. If a value here changes, classes compiled earlier keep the old
   * number until they are recompiled. These fields may also serve as switch case labels and as
   * annotation values.
   */
  public static final int abc_background_cache_hint_selector_material_dark=0x7f060211;
  /**
   * Names ending in _dark and _light come in adjacent pairs, with the _light value one above the
   * _dark value. Here 0x7f060212 follows 0x7f060211. The pairs through accent_material_dark and
   * accent_material_light keep this pattern.
   */
  public static final int abc_background_cache_hint_selector_material_light=0x7f060212;
  public static final int abc_btn_colored_borderless_text_material=0x7f060213;
  public static final int abc_btn_colored_text_material=0x7f060214;
  public static final int abc_color_highlight_material=0x7f060215;
  public static final int abc_decor_view_status_guard=0x7f060216;
  public static final int abc_decor_view_status_guard_light=0x7f060217;
  public static final int abc_hint_foreground_material_dark=0x7f060218;
  public static final int abc_hint_foreground_material_light=0x7f060219;
  public static final int abc_primary_text_disable_only_material_dark=0x7f06021a;
  public static final int abc_primary_text_disable_only_material_light=0x7f06021b;
  public static final int abc_primary_text_material_dark=0x7f06021c;
  public static final int abc_primary_text_material_light=0x7f06021d;
  /**
   * abc_search_url_text is a prefix of the three names after it, so it sorts first and takes the
   * lowest of the four values, 0x7f06021e. The _normal, _pressed and _selected entries follow at
   * 0x7f06021f, 0x7f060220 and 0x7f060221.
   */
  public static final int abc_search_url_text=0x7f06021e;
  public static final int abc_search_url_text_normal=0x7f06021f;
  public static final int abc_search_url_text_pressed=0x7f060220;
  public static final int abc_search_url_text_selected=0x7f060221;
  public static final int abc_secondary_text_material_dark=0x7f060222;
  public static final int abc_secondary_text_material_light=0x7f060223;
  public static final int abc_tint_btn_checkable=0x7f060224;
  public static final int abc_tint_default=0x7f060225;
  public static final int abc_tint_edittext=0x7f060226;
  public static final int abc_tint_seek_thumb=0x7f060227;
  public static final int abc_tint_spinner=0x7f060228;
  public static final int abc_tint_switch_track=0x7f060229;
  public static final int accent_material_dark=0x7f06022a;
  public static final int accent_material_light=0x7f06022b;
  /**
   * Declared without a value, as a blank final, this field is a plain static final int rather than
   * a constant variable. Javac accepts the declaration only because the static block assigns it
   * exactly once. Callers cannot use it as a switch case label, and each read goes to this class
   * at run time. If the read happens while ColorRes is still being initialized, for example
   * through a cycle of static initializers, it sees the default 0.
   */
  public static final int ai_mark_box_border;
  public static final int ai_mark_text_bg;
  public static final int ai_mark_text_bg2;
  /**
   * The values jump here from 0x7f06022b (accent_material_light) past the three blank finals,
   * which hold 0x7f06023a to 0x7f06023c, to 0x7f06023d. The values skipped in such gaps belong to
   * no field in this class.
   */
  public static final int aicloud_bg_color=0x7f06023d;
  public static final int aicloud_tv_color=0x7f060245;
  public static final int androidx_core_ripple_material_light=0x7f060246;
  public static final int androidx_core_secondary_text_default_material_light=0x7f060247;
  public static final int appointment_clumn_bg=0x7f060248;
  public static final int background_floating_material_dark=0x7f06024a;
  public static final int background_floating_material_light=0x7f06024b;
  public static final int background_material_dark=0x7f06024c;
  public static final int background_material_light=0x7f06024d;
  /**
   * A gap from background_material_light (0x7f06024d) to 0x7f06025f leaves seventeen values with
   * no field. Gaps like this appear throughout, so a value cannot be found from a field's position
   * in the list.
   */
  public static final int birthday_bg=0x7f06025f;
  public static final int black=0x7f060260;
  public static final int blank=0x7f060261;
  public static final int bright_foreground_disabled_material_dark=0x7f060267;
  public static final int bright_foreground_disabled_material_light=0x7f060268;
  public static final int bright_foreground_inverse_material_dark=0x7f060269;
  public static final int bright_foreground_inverse_material_light=0x7f06026a;
  public static final int bright_foreground_material_dark=0x7f06026b;
  public static final int bright_foreground_material_light=0x7f06026c;
  public static final int brown=0x7f06026d;
  public static final int button_material_dark=0x7f06026f;
  public static final int button_material_light=0x7f060270;
  public static final int cardview_dark_background=0x7f060273;
  public static final int cardview_light_background=0x7f060274;
  public static final int cardview_shadow_end_color=0x7f060275;
  public static final int cardview_shadow_start_color=0x7f060276;
  public static final int checkbox_themeable_attribute_color=0x7f060284;
  /**
   * Names with capital letters sort before names with an underscore at the same position, because
   * 'A' and 'P' have lower character codes than '_'. So colorAccent, colorPrimary and
   * colorPrimaryDark (0x7f0602aa to 0x7f0602ac) come before color_FF113312 (0x7f0602af).
   */
  public static final int colorAccent=0x7f0602aa;
  public static final int colorPrimary=0x7f0602ab;
  public static final int colorPrimaryDark=0x7f0602ac;
  /**
   * The hex-like text in this name and the next is part of the name only; the field's value is the
   * separate identifier 0x7f0602af. The _10 variant follows at 0x7f0602b0.
   */
  public static final int color_FF113312=0x7f0602af;
  public static final int color_FF113312_10=0x7f0602b0;
  public static final int color_bg=0x7f0602b2;
  public static final int color_blue=0x7f0602b3;
  public static final int color_green=0x7f0602b6;
  public static final int color_red=0x7f0602bc;
  /**
   * This run holds eleven consecutive values, 0x7f0602d3 through 0x7f0602dd, with no gaps.
   */
  public static final int common_google_signin_btn_text_dark=0x7f0602d3;
  public static final int common_google_signin_btn_text_dark_default=0x7f0602d4;
  public static final int common_google_signin_btn_text_dark_disabled=0x7f0602d5;
  public static final int common_google_signin_btn_text_dark_focused=0x7f0602d6;
  public static final int common_google_signin_btn_text_dark_pressed=0x7f0602d7;
  public static final int common_google_signin_btn_text_light=0x7f0602d8;
  public static final int common_google_signin_btn_text_light_default=0x7f0602d9;
  public static final int common_google_signin_btn_text_light_disabled=0x7f0602da;
  public static final int common_google_signin_btn_text_light_focused=0x7f0602db;
  public static final int common_google_signin_btn_text_light_pressed=0x7f0602dc;
  public static final int common_google_signin_btn_tint=0x7f0602dd;
  public static final int contents_text=0x7f0602e1;
  public static final int dark_gray=0x7f0602fa;
  public static final int deliver_status_color=0x7f060300;
  public static final int deliver_type_color=0x7f060301;
  /**
   * The design_ names form one unbroken run from 0x7f060306 to 0x7f06032b. Entries with
   * dark_default sort before entries with default, because "da" comes before "de".
   */
  public static final int design_bottom_navigation_shadow_color=0x7f060306;
  public static final int design_box_stroke_color=0x7f060307;
  public static final int design_dark_default_color_background=0x7f060308;
  public static final int design_dark_default_color_error=0x7f060309;
  public static final int design_dark_default_color_on_background=0x7f06030a;
  public static final int design_dark_default_color_on_error=0x7f06030b;
  public static final int design_dark_default_color_on_primary=0x7f06030c;
  public static final int design_dark_default_color_on_secondary=0x7f06030d;
  public static final int design_dark_default_color_on_surface=0x7f06030e;
  public static final int design_dark_default_color_primary=0x7f06030f;
  public static final int design_dark_default_color_primary_dark=0x7f060310;
  public static final int design_dark_default_color_primary_variant=0x7f060311;
  public static final int design_dark_default_color_secondary=0x7f060312;
  public static final int design_dark_default_color_secondary_variant=0x7f060313;
  public static final int design_dark_default_color_surface=0x7f060314;
  /**
   * The design_default_color_ names repeat the thirteen suffixes of the design_dark_default_color_
   * run above in the same order. Their values continue directly from 0x7f060314 to 0x7f060315.
   */
  public static final int design_default_color_background=0x7f060315;
  public static final int design_default_color_error=0x7f060316;
  public static final int design_default_color_on_background=0x7f060317;
  public static final int design_default_color_on_error=0x7f060318;
  public static final int design_default_color_on_primary=0x7f060319;
  public static final int design_default_color_on_secondary=0x7f06031a;
  public static final int design_default_color_on_surface=0x7f06031b;
  public static final int design_default_color_primary=0x7f06031c;
  public static final int design_default_color_primary_dark=0x7f06031d;
  public static final int design_default_color_primary_variant=0x7f06031e;
  public static final int design_default_color_secondary=0x7f06031f;
  public static final int design_default_color_secondary_variant=0x7f060320;
  public static final int design_default_color_surface=0x7f060321;
  public static final int design_error=0x7f060322;
  public static final int design_fab_shadow_end_color=0x7f060323;
  public static final int design_fab_shadow_mid_color=0x7f060324;
  public static final int design_fab_shadow_start_color=0x7f060325;
  public static final int design_fab_stroke_end_inner_color=0x7f060326;
  public static final int design_fab_stroke_end_outer_color=0x7f060327;
  public static final int design_fab_stroke_top_inner_color=0x7f060328;
  public static final int design_fab_stroke_top_outer_color=0x7f060329;
  public static final int design_icon_tint=0x7f06032a;
  public static final int design_snackbar_background_color=0x7f06032b;
  public static final int dim_foreground_disabled_material_dark=0x7f060334;
  public static final int dim_foreground_disabled_material_light=0x7f060335;
  public static final int dim_foreground_material_dark=0x7f060336;
  public static final int dim_foreground_material_light=0x7f060337;
  public static final int encode_view=0x7f060345;
  public static final int error_color_material_dark=0x7f060346;
  public static final int error_color_material_light=0x7f060347;
  public static final int foreground_material_dark=0x7f060354;
  public static final int foreground_material_light=0x7f060355;
  public static final int hang_add_bg=0x7f060369;
  public static final int hang_reprint_color=0x7f060372;
  public static final int help_button_view=0x7f060375;
  public static final int help_view=0x7f060376;
  public static final int highlighted_text_material_dark=0x7f06037a;
  public static final int highlighted_text_material_light=0x7f06037b;
  public static final int item_header_tv=0x7f060384;
  public static final int label_bg_color=0x7f06038d;
  public static final int light_blue=0x7f060393;
  public static final int light_green=0x7f060395;
  public static final int list_text_color=0x7f060398;
  public static final int list_text_light_color=0x7f060399;
  public static final int love_bule=0x7f0603a5;
  public static final int main_ctg_dv_check=0x7f0603b5;
  public static final int main_ctg_dv_uncheck=0x7f0603b6;
  public static final int main_ctg_ls_text=0x7f0603b7;
  public static final int main_fun_text=0x7f0603b8;
  /**
   * Numeric suffixes sort as text, not as numbers. So material_grey_50 (0x7f0603cc) comes after
   * material_grey_300 and before material_grey_600.
   */
  public static final int material_blue_grey_800=0x7f0603c5;
  public static final int material_blue_grey_900=0x7f0603c6;
  public static final int material_blue_grey_950=0x7f0603c7;
  public static final int material_deep_teal_200=0x7f0603c8;
  public static final int material_deep_teal_500=0x7f0603c9;
  public static final int material_grey_100=0x7f0603ca;
  public static final int material_grey_300=0x7f0603cb;
  public static final int material_grey_50=0x7f0603cc;
  public static final int material_grey_600=0x7f0603cd;
  public static final int material_grey_800=0x7f0603ce;
  public static final int material_grey_850=0x7f0603cf;
  public static final int material_grey_900=0x7f0603d0;
  /**
   * The material_on_ names group by background, primary and surface, each with disabled,
   * emphasis_high_type and emphasis_medium entries, and then material_on_surface_stroke. Their
   * values are consecutive from 0x7f0603d1 to 0x7f0603da.
   */
  public static final int material_on_background_disabled=0x7f0603d1;
  public static final int material_on_background_emphasis_high_type=0x7f0603d2;
  public static final int material_on_background_emphasis_medium=0x7f0603d3;
  public static final int material_on_primary_disabled=0x7f0603d4;
  public static final int material_on_primary_emphasis_high_type=0x7f0603d5;
  public static final int material_on_primary_emphasis_medium=0x7f0603d6;
  public static final int material_on_surface_disabled=0x7f0603d7;
  public static final int material_on_surface_emphasis_high_type=0x7f0603d8;
  public static final int material_on_surface_emphasis_medium=0x7f0603d9;
  public static final int material_on_surface_stroke=0x7f0603da;
  public static final int material_slider_active_tick_marks_color=0x7f0603db;
  public static final int material_slider_active_track_color=0x7f0603dc;
  public static final int material_slider_halo_color=0x7f0603dd;
  public static final int material_slider_inactive_tick_marks_color=0x7f0603de;
  public static final int material_slider_inactive_track_color=0x7f0603df;
  public static final int material_slider_thumb_color=0x7f0603e0;
  public static final int menu_selected=0x7f06040b;
  /**
   * The mtrl_ names run from 0x7f060411 to 0x7f060443 with no gap.
   * mtrl_text_btn_text_color_selector sorts before the mtrl_textinput_ entries because '_' is
   * lower than 'i'.
   */
  public static final int mtrl_bottom_nav_colored_item_tint=0x7f060411;
  public static final int mtrl_bottom_nav_colored_ripple_color=0x7f060412;
  public static final int mtrl_bottom_nav_item_tint=0x7f060413;
  public static final int mtrl_bottom_nav_ripple_color=0x7f060414;
  public static final int mtrl_btn_bg_color_selector=0x7f060415;
  public static final int mtrl_btn_ripple_color=0x7f060416;
  public static final int mtrl_btn_stroke_color_selector=0x7f060417;
  public static final int mtrl_btn_text_btn_bg_color_selector=0x7f060418;
  public static final int mtrl_btn_text_btn_ripple_color=0x7f060419;
  public static final int mtrl_btn_text_color_disabled=0x7f06041a;
  public static final int mtrl_btn_text_color_selector=0x7f06041b;
  public static final int mtrl_btn_transparent_bg_color=0x7f06041c;
  public static final int mtrl_calendar_item_stroke_color=0x7f06041d;
  public static final int mtrl_calendar_selected_range=0x7f06041e;
  public static final int mtrl_card_view_foreground=0x7f06041f;
  public static final int mtrl_card_view_ripple=0x7f060420;
  public static final int mtrl_chip_background_color=0x7f060421;
  public static final int mtrl_chip_close_icon_tint=0x7f060422;
  public static final int mtrl_chip_ripple_color=0x7f060423;
  public static final int mtrl_chip_surface_color=0x7f060424;
  public static final int mtrl_chip_text_color=0x7f060425;
  public static final int mtrl_choice_chip_background_color=0x7f060426;
  public static final int mtrl_choice_chip_ripple_color=0x7f060427;
  public static final int mtrl_choice_chip_text_color=0x7f060428;
  public static final int mtrl_error=0x7f060429;
  public static final int mtrl_fab_bg_color_selector=0x7f06042a;
  public static final int mtrl_fab_icon_text_color_selector=0x7f06042b;
  public static final int mtrl_fab_ripple_color=0x7f06042c;
  public static final int mtrl_filled_background_color=0x7f06042d;
  public static final int mtrl_filled_icon_tint=0x7f06042e;
  public static final int mtrl_filled_stroke_color=0x7f06042f;
  public static final int mtrl_indicator_text_color=0x7f060430;
  public static final int mtrl_navigation_item_background_color=0x7f060431;
  public static final int mtrl_navigation_item_icon_tint=0x7f060432;
  public static final int mtrl_navigation_item_text_color=0x7f060433;
  public static final int mtrl_on_primary_text_btn_text_color_selector=0x7f060434;
  public static final int mtrl_outlined_icon_tint=0x7f060435;
  public static final int mtrl_outlined_stroke_color=0x7f060436;
  public static final int mtrl_popupmenu_overlay_color=0x7f060437;
  public static final int mtrl_scrim_color=0x7f060438;
  public static final int mtrl_tabs_colored_ripple_color=0x7f060439;
  public static final int mtrl_tabs_icon_color_selector=0x7f06043a;
  public static final int mtrl_tabs_icon_color_selector_colored=0x7f06043b;
  public static final int mtrl_tabs_legacy_text_color_selector=0x7f06043c;
  public static final int mtrl_tabs_ripple_color=0x7f06043d;
  public static final int mtrl_text_btn_text_color_selector=0x7f06043e;
  public static final int mtrl_textinput_default_box_stroke_color=0x7f06043f;
  public static final int mtrl_textinput_disabled_color=0x7f060440;
  public static final int mtrl_textinput_filled_box_default_background_color=0x7f060441;
  public static final int mtrl_textinput_focused_box_stroke_color=0x7f060442;
  public static final int mtrl_textinput_hovered_box_stroke_color=0x7f060443;
  /**
   * The values resume at 0x7f060445 after the last mtrl_ entry at 0x7f060443, leaving one value
   * with no field.
   */
  public static final int notification_action_color_filter=0x7f060445;
  public static final int notification_icon_bg_color=0x7f060446;
  public static final int notification_material_background_media_default_color=0x7f060447;
  public static final int password_login_send_verify_code=0x7f060452;
  /**
   * The four paytype_ entries form two off/on pairs, for background and text. In each pair the
   * _off entry sorts first and so holds the lower value, for example paytype_bg_off at 0x7f060455
   * and paytype_bg_on at 0x7f060456.
   */
  public static final int paytype_bg_off=0x7f060455;
  public static final int paytype_bg_on=0x7f060456;
  public static final int paytype_text_off=0x7f060457;
  public static final int paytype_text_on=0x7f060458;
  public static final int possible_result_points=0x7f060476;
  public static final int primary_dark_material_dark=0x7f06047d;
  public static final int primary_dark_material_light=0x7f06047e;
  public static final int primary_material_dark=0x7f060481;
  public static final int primary_material_light=0x7f060482;
  public static final int primary_text_default_material_dark=0x7f060484;
  public static final int primary_text_default_material_light=0x7f060485;
  public static final int primary_text_disabled_material_dark=0x7f060486;
  public static final int primary_text_disabled_material_light=0x7f060487;
  /**
   * rad sorts before radiobutton_themeable_attribute_color because it is a prefix of that name, so
   * it holds the lower value, 0x7f0604a8 against 0x7f0604ab.
   */
  public static final int rad=0x7f0604a8;
  public static final int radiobutton_themeable_attribute_color=0x7f0604ab;
  public static final int result_image_border=0x7f0604b5;
  public static final int result_minor_text=0x7f0604b6;
  public static final int result_points=0x7f0604b7;
  public static final int result_text=0x7f0604b8;
  public static final int result_view=0x7f0604b9;
  public static final int ripple_material_dark=0x7f0604ba;
  public static final int ripple_material_light=0x7f0604bb;
  /**
   * The sbc_ entries take six consecutive values, 0x7f0604c5 to 0x7f0604ca, and scan_buy_bg
   * continues the sequence at 0x7f0604cb.
   */
  public static final int sbc_header_text=0x7f0604c5;
  public static final int sbc_header_view=0x7f0604c6;
  public static final int sbc_layout_view=0x7f0604c7;
  public static final int sbc_list_item=0x7f0604c8;
  public static final int sbc_page_number_text=0x7f0604c9;
  public static final int sbc_snippet_text=0x7f0604ca;
  public static final int scan_buy_bg=0x7f0604cb;
  public static final int scrollbar_bg=0x7f0604cf;
  public static final int secondary_text_default_material_dark=0x7f0604d0;
  public static final int secondary_text_default_material_light=0x7f0604d1;
  public static final int secondary_text_disabled_material_dark=0x7f0604d2;
  public static final int secondary_text_disabled_material_light=0x7f0604d3;
  public static final int share_text=0x7f0604f0;
  public static final int share_view=0x7f0604f1;
  public static final int slide_bg=0x7f0604f4;
  public static final int snack_bg=0x7f0604f6;
  public static final int status_text=0x7f0604f9;
  public static final int status_view=0x7f0604fa;
  /**
   * The three switch_thumb pairs (disabled, plain and normal) each keep the dark-then-light order,
   * running from 0x7f060504 to 0x7f060509.
   */
  public static final int switch_thumb_disabled_material_dark=0x7f060504;
  public static final int switch_thumb_disabled_material_light=0x7f060505;
  public static final int switch_thumb_material_dark=0x7f060506;
  public static final int switch_thumb_material_light=0x7f060507;
  public static final int switch_thumb_normal_material_dark=0x7f060508;
  public static final int switch_thumb_normal_material_light=0x7f060509;
  /**
   * The table_ entries continue at 0x7f06050a right after the switch_thumb run. table_gray
   * (0x7f06050e) and table_text_down (0x7f060511) leave two values unused between them.
   */
  public static final int table_box=0x7f06050a;
  public static final int table_box_text=0x7f06050b;
  public static final int table_disable=0x7f06050c;
  public static final int table_enable=0x7f06050d;
  public static final int table_gray=0x7f06050e;
  public static final int table_text_down=0x7f060511;
  public static final int table_text_up=0x7f060512;
  /**
   * Digits sort before letters, so takeout_order_333, takeout_order_3ad and takeout_order_666 lead
   * the takeout_order_ run. That run then goes unbroken to takeout_order_ziying_bg at 0x7f06052a.
   */
  public static final int takeout_order_333=0x7f060514;
  public static final int takeout_order_3ad=0x7f060515;
  public static final int takeout_order_666=0x7f060516;
  public static final int takeout_order_baidu_bg=0x7f060517;
  public static final int takeout_order_detail_list_bg=0x7f060518;
  public static final int takeout_order_douyin_bg=0x7f060519;
  public static final int takeout_order_eee=0x7f06051a;
  public static final int takeout_order_ele_bg=0x7f06051b;
  public static final int takeout_order_item_amount_bg=0x7f06051c;
  public static final int takeout_order_item_cancel=0x7f06051d;
  public static final int takeout_order_item_completed=0x7f06051e;
  public static final int takeout_order_item_remakrs_bg=0x7f06051f;
  /**
   * The three item_state entries are ordered bg, disable_bg, error_bg, which matches both their
   * text order and their values 0x7f060520 to 0x7f060522.
   */
  public static final int takeout_order_item_state_bg=0x7f060520;
  public static final int takeout_order_item_state_disable_bg=0x7f060521;
  public static final int takeout_order_item_state_error_bg=0x7f060522;
  public static final int takeout_order_jingdong_bg=0x7f060523;
  public static final int takeout_order_koubei_bg=0x7f060524;
  public static final int takeout_order_meituan_bg=0x7f060525;
  public static final int takeout_order_search_hint_color=0x7f060526;
  public static final int takeout_order_setting_default_bg=0x7f060527;
  public static final int takeout_order_text_color=0x7f060528;
  public static final int takeout_order_time_text_color=0x7f060529;
  public static final int takeout_order_ziying_bg=0x7f06052a;
  /**
   * test_mtrl_calendar_day sorts after the takeout_order_ entries because 'e' is lower than 'a' is
   * not; "te" follows "ta". Its values, 0x7f06052b and 0x7f06052c, continue directly from
   * 0x7f06052a.
   */
  public static final int test_mtrl_calendar_day=0x7f06052b;
  public static final int test_mtrl_calendar_day_selected=0x7f06052c;
  public static final int text_red=0x7f060535;
  public static final int themeRed=0x7f060537;
  public static final int title_color=0x7f06053a;
  public static final int title_text=0x7f06053b;
  public static final int toast_bg=0x7f06053e;
  public static final int toast_tv=0x7f06053f;
  public static final int tooltip_background_dark=0x7f060540;
  public static final int tooltip_background_light=0x7f060541;
  public static final int transparent=0x7f060542;
  /**
   * The ucrop_ entries take four consecutive values. The next field, viewfinder_frame, jumps to
   * 0x7f060596, leaving the widest gap in the list.
   */
  public static final int ucrop_color_default_crop_frame=0x7f06054a;
  public static final int ucrop_color_default_crop_grid=0x7f06054b;
  public static final int ucrop_color_default_dimmed=0x7f06054c;
  public static final int ucrop_color_default_logo=0x7f06054d;
  public static final int viewfinder_frame=0x7f060596;
  public static final int viewfinder_laser=0x7f060597;
  public static final int viewfinder_mask=0x7f060598;
  public static final int weight_color=0x7f06059b;
  public static final int weight_color_light=0x7f06059c;
  /**
   * Like the three ai_mark_ fields, white is a blank final whose value comes only from the static
   * block. It therefore cannot be a switch case label or an annotation value, and reading it from
   * another class makes ColorRes initialize. Its assigned value, 0x7f0605a1, lies between
   * weight_color_light (0x7f06059c) and word_gray (0x7f0605a3), which keeps the rising order of
   * values.
   */
  public static final int white;
  public static final int word_gray=0x7f0605a3;
  /**
   * The zxing_ entries close the list with ten consecutive values, 0x7f0605a4 to 0x7f0605ad.
   * zxing_custom_ names come first because "c" sorts before "p", "r", "s", "t" and "v".
   */
  public static final int zxing_custom_possible_result_points=0x7f0605a4;
  public static final int zxing_custom_result_view=0x7f0605a5;
  public static final int zxing_custom_viewfinder_laser=0x7f0605a6;
  public static final int zxing_custom_viewfinder_mask=0x7f0605a7;
  public static final int zxing_possible_result_points=0x7f0605a8;
  public static final int zxing_result_view=0x7f0605a9;
  public static final int zxing_status_text=0x7f0605aa;
  public static final int zxing_transparent=0x7f0605ab;
  public static final int zxing_viewfinder_laser=0x7f0605ac;
  public static final int zxing_viewfinder_mask=0x7f0605ad;

  // Assigned at class initialization, so these are not compile-time constants
  static {
    // Each of the four blank finals must be assigned exactly once, here. Removing one of these
    // lines, or assigning one of them anywhere else, stops the class from compiling. The
    // assignments do not depend on one another, so their order inside the block has no effect. The
    // block runs once, the first time any of these four fields is read.
    ai_mark_box_border=0x7f06023a;
    ai_mark_text_bg=0x7f06023b;
    ai_mark_text_bg2=0x7f06023c;
    // This assignment gives white the value 0x7f0605a1, which is higher than every field above it
    // except word_gray and the zxing_ entries. That position matches where white sorts by name.
    white=0x7f0605a1;
  }
}
