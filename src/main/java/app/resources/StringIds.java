/*
 * Binds readable names to int ids for string resources, so callers can refer to a message by field
 * name instead of by its raw number. Each member is a public static final int, and nothing is
 * computed. A value comes either from the literal on its declaration or, for fields declared
 * blank, from a literal assigned in the static initializer at the bottom of the class. That split
 * decides how callers see the value: a field with a literal initializer is a compile-time constant
 * copied into the reading class, while a blank one is fetched from this class at run time.
 * Declaration order follows neither name nor value, and nothing checks for duplicate ids.
 */
package app.resources;

// String resource identifier constants.
public final class StringIds {
    /**
     * A field declared with a literal, like this one, is a compile-time constant, so the compiler
     * copies 0x7f12000f into every class that reads it. Changing the number here leaves
     * already-built readers with the old id until they are rebuilt. The abc_ run that starts here
     * takes 27 consecutive values, 0x7f12000f through 0x7f120029, one per field in declared order,
     * so no free value is left inside it for a new name.
     */
    public static final int abc_action_bar_home_description = 0x7f12000f;
    public static final int abc_action_bar_up_description = 0x7f120010;
    public static final int abc_action_menu_overflow_description = 0x7f120011;
    public static final int abc_action_mode_done = 0x7f120012;
    public static final int abc_activity_chooser_view_see_all = 0x7f120013;
    public static final int abc_activitychooserview_choose_application = 0x7f120014;
    public static final int abc_capital_off = 0x7f120015;
    public static final int abc_capital_on = 0x7f120016;
    public static final int abc_menu_alt_shortcut_label = 0x7f120017;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f120018;
    public static final int abc_menu_delete_shortcut_label = 0x7f120019;
    public static final int abc_menu_enter_shortcut_label = 0x7f12001a;
    public static final int abc_menu_function_shortcut_label = 0x7f12001b;
    public static final int abc_menu_meta_shortcut_label = 0x7f12001c;
    public static final int abc_menu_shift_shortcut_label = 0x7f12001d;
    public static final int abc_menu_space_shortcut_label = 0x7f12001e;
    public static final int abc_menu_sym_shortcut_label = 0x7f12001f;
    public static final int abc_prepend_shortcut_label = 0x7f120020;
    public static final int abc_search_hint = 0x7f120021;
    public static final int abc_searchview_description_clear = 0x7f120022;
    public static final int abc_searchview_description_query = 0x7f120023;
    public static final int abc_searchview_description_search = 0x7f120024;
    public static final int abc_searchview_description_submit = 0x7f120025;
    public static final int abc_searchview_description_voice = 0x7f120026;
    public static final int abc_shareactionprovider_share_with = 0x7f120027;
    public static final int abc_shareactionprovider_share_with_application = 0x7f120028;
    public static final int abc_toolbar_collapse_description = 0x7f120029;
    /**
     * This one is written in decimal while its neighbours use hex, but both notations give the
     * same kind of int. 2131886094 minus 2131886080, which is 0x7f120000, leaves 14, so this id is
     * 0x7f12000e. That is one below abc_action_bar_home_description, even though it is declared
     * after the whole abc_ run. Code must therefore not assume that a later field carries a larger
     * id.
     */
    public static final int a_little_in_the_middle = 2131886094;
    /**
     * 2131886133 minus 2131886080 is 53, so this id is 0x7f120035, and account_check_error next is
     * 0x7f120036. account_data then jumps to 0x7f120039. The choice of hex or decimal literal has
     * no effect at run time; the next few fields mix both and still rise in step.
     */
    public static final int account_can_not_sale = 2131886133;
    public static final int account_check_error = 2131886134;
    public static final int account_data = 0x7f120039;
    public static final int accurate_barcode_search = 0x7f12005f;
    public static final int action_use_pass_product = 0x7f120062;
    public static final int activate = 0x7f120063;
    public static final int activity_description = 0x7f120067;
    public static final int ad_download_fail = 0x7f120069;
    public static final int add_batch = 0x7f120079;
    public static final int add_ble_printer_first = 0x7f12007a;
    public static final int add_customer_need_guider = 0x7f120084;
    /**
     * 2131886223 minus 2131886080 is 143, which is 0x8f, so this id is 0x7f12008f. It falls
     * between add_customer_need_guider (0x7f120084) and add_tuangou_coupon (0x7f1200a7), so in
     * this stretch the mixed decimal and hex literals still ascend with the declaration order.
     */
    public static final int add_print_receipt = 2131886223;
    public static final int add_tuangou_coupon = 0x7f1200a7;
    public static final int additional_fee = 0x7f1200af;
    /**
     * addr_str is 2131886256 (offset 176, 0x7f1200b0) and address is 2131886257 (0x7f1200b1). They
     * come directly after additional_fee at 0x7f1200af, so these three fields form one unbroken
     * run of ids even though the notation switches midway.
     */
    public static final int addr_str = 2131886256;
    public static final int address = 2131886257;
    public static final int adjust_price_check_exit = 0x7f1200b4;
    public static final int adjust_price_list = 0x7f1200b5;
    public static final int adjust_price_product_delete_warning = 0x7f1200b6;
    public static final int adjust_product_price_success = 0x7f1200b7;
    /**
     * 2131886267 is offset 187 from 0x7f120000, i.e. 0x7f1200bb. That places it between
     * adjust_product_price_success (0x7f1200b7) and after_day_range_01 (0x7f1200bf), so ordering
     * by value and ordering by declaration agree here.
     */
    public static final int advance_balance = 2131886267;
    /**
     * The after_day_range_ ids run from 0x7f1200bf to 0x7f1200c8 in declared order, but the
     * numeric suffix is not an offset. _07 is 0x7f1200c5, and _10 is the very next value,
     * 0x7f1200c6, followed by _15 at 0x7f1200c7 and _30 at 0x7f1200c8. A day count cannot be
     * turned into an id by adding it to _01; each range needs its own field.
     */
    public static final int after_day_range_01 = 0x7f1200bf;
    public static final int after_day_range_02 = 0x7f1200c0;
    public static final int after_day_range_03 = 0x7f1200c1;
    public static final int after_day_range_04 = 0x7f1200c2;
    public static final int after_day_range_05 = 0x7f1200c3;
    public static final int after_day_range_06 = 0x7f1200c4;
    public static final int after_day_range_07 = 0x7f1200c5;
    public static final int after_day_range_10 = 0x7f1200c6;
    public static final int after_day_range_15 = 0x7f1200c7;
    public static final int after_day_range_30 = 0x7f1200c8;
    /**
     * The after_ money fields continue the same sequence in decimal: 2131886282 is 0x7f1200ca.
     * after_money_sub_str, written in hex as 0x7f1200cd, falls between after_money_str
     * (2131886284, 0x7f1200cc) and after_recharged_point_str (2131886286, 0x7f1200ce).
     */
    public static final int after_invalid_money_str = 2131886282;
    public static final int after_level_name = 2131886283;
    public static final int after_money_str = 2131886284;
    public static final int after_money_sub_str = 0x7f1200cd;
    public static final int after_recharged_point_str = 2131886286;
    public static final int after_refund_money_str = 2131886287;
    /**
     * after_sale at 0x7f1200d0 follows directly on after_refund_money_str, whose decimal
     * 2131886287 is 0x7f1200cf. agreed (2131886291) is 0x7f1200d3, so the values in between are
     * not used by any field in this stretch.
     */
    public static final int after_sale = 0x7f1200d0;
    public static final int agreed = 2131886291;
    public static final int ai_detect = 0x7f1200d6;
    public static final int ai_setting = 0x7f1200e3;
    public static final int ai_study = 0x7f1200e4;
    public static final int ai_study_list = 0x7f1200e6;
    public static final int ai_update_notice = 0x7f1200e9;
    public static final int aicloud_no_config = 0x7f120107;
    public static final int align_scan_frame_with_code = 0x7f12012f;
    /**
     * alipay is 2131886384, offset 304, i.e. 0x7f120130. The following alipay_ fields continue at
     * 0x131, 0x132, 0x133 (alipay_csb, written in decimal) and 0x134, then skip to 0x136 and
     * 0x138. Sharing the alipay prefix does not tie the ids together; each one is a separate
     * literal.
     */
    public static final int alipay = 2131886384;
    public static final int alipay2 = 0x7f120131;
    public static final int alipay_brush_face = 0x7f120132;
    public static final int alipay_csb = 2131886387;
    public static final int alipay_del = 0x7f120134;
    public static final int alipay_touch_bpass_setting_not_configured = 2131886390;
    public static final int alipay_with_wxpay = 0x7f120138;
    /**
     * all_amount (2131886394, 0x7f12013a) and the all_flow_in/all_flow_out pair (2131886401 and
     * 2131886402, 0x7f120141 and 0x7f120142) surround all_check_commit at 0x7f12013e. Anyone
     * scanning by value will find hex and decimal entries interleaved.
     */
    public static final int all_amount = 2131886394;
    public static final int all_check_commit = 0x7f12013e;
    public static final int all_flow_in = 2131886401;
    public static final int all_flow_out = 2131886402;
    public static final int all_functions = 0x7f120144;
    public static final int all_gift_count = 0x7f120145;
    /**
     * all_gift_print_count is 2131886406, i.e. 0x7f120146, right after all_gift_count at
     * 0x7f120145. The same holds further down, where all_the_date_str (2131886422, 0x7f120156) is
     * followed directly by allocate_and_submit at 0x7f120157.
     */
    public static final int all_gift_print_count = 2131886406;
    public static final int all_money_str = 2131886407;
    public static final int all_odd = 2131886409;
    public static final int all_product_checked_warning = 0x7f12014c;
    public static final int all_qty_str = 2131886413;
    public static final int all_sectors_test = 0x7f12014f;
    public static final int all_self_take_location = 2131886416;
    public static final int all_str2 = 2131886421;
    public static final int all_the_date_str = 2131886422;
    public static final int allocate_and_submit = 0x7f120157;
    public static final int already_purchase = 0x7f12015f;
    /**
     * amount is 0x7f120161 (offset 353) and amount_arrear is 0x7f120163. The field named and, at
     * 0x7f120164, comes next; and is an ordinary identifier in Java, not a keyword.
     * api_type_unkonwn and app_name follow at 0x7f120166 and 0x7f120167.
     */
    public static final int amount = 2131886433;
    public static final int amount_arrear = 2131886435;
    public static final int and = 0x7f120164;
    public static final int api_type_unkonwn = 2131886438;
    public static final int app_name = 2131886439;
    public static final int app_version = 0x7f12016b;
    public static final int appbar_scrolling_view_behavior = 0x7f12016c;
    public static final int append_product_merge_print = 0x7f12016e;
    public static final int appoint_can_not_use_customer_point = 0x7f120171;
    public static final int appointment_can_not_add_no_code_product = 0x7f120173;
    /**
     * The appointment_customer_ pair is 2131886456 and 2131886457 (0x7f120178, 0x7f120179). The
     * five appointment_pickup_ fields below take 2131886479 through 2131886483 (0x7f12018f to
     * 0x7f120193), so they appear in value order as self, send, store, time, type, and
     * appointment_product then resumes in hex at 0x7f120196.
     */
    public static final int appointment_customer_name = 2131886456;
    public static final int appointment_customer_phone = 2131886457;
    public static final int appointment_delivery_address = 2131886461;
    public static final int appointment_manual_help_desc = 0x7f120183;
    public static final int appointment_order_manual = 0x7f120189;
    public static final int appointment_pickup_self = 2131886479;
    public static final int appointment_pickup_send = 2131886480;
    public static final int appointment_pickup_store = 2131886481;
    public static final int appointment_pickup_time = 2131886482;
    public static final int appointment_pickup_type = 2131886483;
    public static final int appointment_product = 0x7f120196;
    public static final int appointment_refund_money_can_not_combine = 0x7f120199;
    public static final int appointment_rest_amount = 2131886492;
    public static final int appointment_time = 2131886498;
    /**
     * Month ids follow name order, not calendar order. april is 0x7f1201a4 (2131886500) and august
     * is 0x7f1201af (2131886511), while january (2131889093) and june (2131889105) are far higher,
     * and july (2131889104) is one below june. A month number cannot be mapped to an id by
     * arithmetic; each month must be picked by its own field.
     */
    public static final int april = 0x7f1201a4;
    public static final int area_str = 0x7f1201a5;
    /**
     * art_no is 2131886502, offset 422, i.e. 0x7f1201a6. It sits directly between area_str
     * (0x7f1201a5) and at_least_one_payment (0x7f1201a7), so this decimal entry fills the one gap
     * in an otherwise hex run.
     */
    public static final int art_no = 2131886502;
    public static final int at_least_one_payment = 0x7f1201a7;
    public static final int audit = 0x7f1201ad;
    public static final int audit_car_empty = 0x7f1201ae;
    public static final int august = 0x7f1201af;
    public static final int auto_login_job_number = 0x7f1201bb;
    public static final int auto_login_number_setting = 0x7f1201bd;
    public static final int auto_print_receipt = 0x7f1201be;
    public static final int auto_print_receipt_hint = 0x7f1201bf;
    public static final int auto_recognize_online_pay = 0x7f1201c0;
    public static final int available_setting_plan = 0x7f1201c2;
    /**
     * The baby_ fields take 36 consecutive values, 0x7f1201c4 through 0x7f1201e7, in the same
     * order as declared, so within this block a later name always has a larger id. The sequence
     * then jumps to back_to_scanning at 0x7f1201fa.
     */
    public static final int baby_add = 0x7f1201c4;
    public static final int baby_add_group_record = 0x7f1201c5;
    public static final int baby_add_grow_up_track = 0x7f1201c6;
    public static final int baby_add_need = 0x7f1201c7;
    public static final int baby_add_preconception_status = 0x7f1201c8;
    public static final int baby_age_of_moon = 0x7f1201c9;
    public static final int baby_birth_day = 0x7f1201ca;
    public static final int baby_birth_mode = 0x7f1201cb;
    public static final int baby_birth_mode_cesarean = 0x7f1201cc;
    public static final int baby_birth_mode_well = 0x7f1201cd;
    public static final int baby_diaper_brand = 0x7f1201ce;
    public static final int baby_diaper_brand_select = 0x7f1201cf;
    public static final int baby_due_date = 0x7f1201d0;
    public static final int baby_grow_record = 0x7f1201d1;
    public static final int baby_height = 0x7f1201d2;
    public static final int baby_info = 0x7f1201d3;
    public static final int baby_info_add_success = 0x7f1201d4;
    public static final int baby_info_del = 0x7f1201d5;
    public static final int baby_info_del_success = 0x7f1201d6;
    public static final int baby_list = 0x7f1201d7;
    public static final int baby_milk_powder_brand = 0x7f1201d8;
    public static final int baby_milk_powder_brand_select = 0x7f1201d9;
    public static final int baby_name = 0x7f1201da;
    public static final int baby_preconception = 0x7f1201db;
    public static final int baby_preconception_del = 0x7f1201dc;
    public static final int baby_preconception_edit = 0x7f1201dd;
    public static final int baby_pregnancy = 0x7f1201de;
    public static final int baby_pregnancy_del = 0x7f1201df;
    public static final int baby_pregnancy_edit = 0x7f1201e0;
    public static final int baby_pregnancy_type_del = 0x7f1201e1;
    public static final int baby_select_due_date = 0x7f1201e2;
    public static final int baby_sex = 0x7f1201e3;
    public static final int baby_to_add = 0x7f1201e4;
    public static final int baby_to_pregnancy = 0x7f1201e5;
    public static final int baby_update_due_date = 0x7f1201e6;
    public static final int baby_weight = 0x7f1201e7;
    /**
     * back_to_scanning through backup_success fill 0x7f1201fa to 0x7f120202 without a gap.
     * backed_up_success (0x7f1201fc) and backup_success (0x7f120202) are separate ids six apart,
     * so picking one by a similar-looking name changes which message is shown.
     */
    public static final int back_to_scanning = 0x7f1201fa;
    public static final int backed_up_error = 0x7f1201fb;
    public static final int backed_up_success = 0x7f1201fc;
    public static final int backup_fail = 0x7f1201fd;
    public static final int backup_ing = 0x7f1201fe;
    public static final int backup_qucik_product_fail = 0x7f1201ff;
    public static final int backup_setting = 0x7f120200;
    public static final int backup_study_list = 0x7f120201;
    public static final int backup_success = 0x7f120202;
    public static final int bake_kds = 0x7f120205;
    public static final int balance_details = 0x7f120209;
    public static final int balance_enble_time = 0x7f12020a;
    /**
     * balance_pay, 2131886603, is offset 523, i.e. 0x7f12020b. Together with balance_enble_time
     * (0x7f12020a), balance_str (2131886604, 0x7f12020c), bank_card (0x7f12020d) and barcode
     * (2131886606, 0x7f12020e), it forms five consecutive ids written in alternating notations.
     */
    public static final int balance_pay = 2131886603;
    public static final int balance_str = 2131886604;
    public static final int bank_card = 0x7f12020d;
    public static final int barcode = 2131886606;
    public static final int barcode_detect = 0x7f120211;
    public static final int barcode_format = 0x7f120212;
    public static final int barcode_product_not_found = 0x7f120215;
    public static final int barcode_scale_plu_no_null = 0x7f120216;
    public static final int barcode_text = 0x7f120218;
    public static final int batch_append_str = 0x7f12021b;
    /**
     * batch_checkout is 2131886620, offset 540, i.e. 0x7f12021c, right after batch_append_str at
     * 0x7f12021b. batch_delivery (0x7f12021d) and batch_kitchen_print (2131886623, 0x7f12021f)
     * follow, and batch_receive, 2131886632, is 0x7f120228.
     */
    public static final int batch_checkout = 2131886620;
    public static final int batch_delivery = 2131886621;
    public static final int batch_kitchen_print = 2131886623;
    public static final int batch_no_str = 0x7f120224;
    public static final int batch_price = 0x7f120225;
    public static final int batch_receive = 2131886632;
    public static final int batch_setting_guide = 0x7f12022d;
    public static final int batch_switch_is_turned_off = 0x7f120230;
    public static final int be_combining_table = 0x7f120231;
    /**
     * beauty_receipt is 2131886642, offset 562, i.e. 0x7f120232, between be_combining_table
     * (0x7f120231) and before_day_range_00 (0x7f120234).
     */
    public static final int beauty_receipt = 2131886642;
    /**
     * The before_day_range_ run starts at _00 (0x7f120234) and ends at _15 (0x7f12023d), with no
     * _30, while the after_day_range_ run above has _30 but no _00. Code that pairs a before field
     * with an after field by suffix will find no partner for those two.
     */
    public static final int before_day_range_00 = 0x7f120234;
    public static final int before_day_range_01 = 0x7f120235;
    public static final int before_day_range_02 = 0x7f120236;
    public static final int before_day_range_03 = 0x7f120237;
    public static final int before_day_range_04 = 0x7f120238;
    public static final int before_day_range_05 = 0x7f120239;
    public static final int before_day_range_06 = 0x7f12023a;
    public static final int before_day_range_07 = 0x7f12023b;
    public static final int before_day_range_10 = 0x7f12023c;
    public static final int before_day_range_15 = 0x7f12023d;
    /**
     * 2131886654 is 0x7f12023e, the value right after before_day_range_15 at 0x7f12023d. The four
     * before_ money and level fields take 0x23e to 0x241 in decimal, and benefit_str continues in
     * hex at 0x7f120242, so the run has no break across the change of notation.
     */
    public static final int before_invalid_money_str = 2131886654;
    public static final int before_level_name = 2131886655;
    public static final int before_money_str = 2131886656;
    public static final int before_refund_money_str = 2131886657;
    public static final int benefit_str = 0x7f120242;
    public static final int bill_cancel_loading_msg = 0x7f120246;
    public static final int bill_cancel_timeout_exception = 0x7f120248;
    /**
     * bill_discount_info is 2131886666, offset 586, i.e. 0x7f12024a, just after
     * bill_cancel_timeout_exception at 0x7f120248. bill_split_complete, 2131886677, is 0x7f120255.
     */
    public static final int bill_discount_info = 2131886666;
    public static final int bill_split_complete = 2131886677;
    public static final int bluetooth_ble = 0x7f120261;
    public static final int bluetooth_classic = 0x7f120262;
    /**
     * bluetooth_electronic_scale (2131886691, 0x7f120263) sits between bluetooth_classic
     * (0x7f120262) and bluetooth_is_closed (0x7f120265). Likewise bluetooth_label_printer
     * (2131886696) is 0x7f120268 and bluetooth_receipt_printer (2131886702) is 0x7f12026e, each
     * directly before the next hex entry.
     */
    public static final int bluetooth_electronic_scale = 2131886691;
    public static final int bluetooth_is_closed = 0x7f120265;
    public static final int bluetooth_is_nonsupport = 0x7f120266;
    public static final int bluetooth_is_not_enabled = 0x7f120267;
    public static final int bluetooth_label_printer = 2131886696;
    public static final int bluetooth_not_printer = 0x7f120269;
    public static final int bluetooth_paired = 0x7f12026a;
    public static final int bluetooth_receipt_printer = 2131886702;
    public static final int bluetooth_scale_connect_fail = 0x7f12026f;
    public static final int bluetooth_scale_not_select = 0x7f120270;
    public static final int bluetooth_scale_pairing_first = 0x7f120271;
    public static final int book = 0x7f120272;
    public static final int booker_required = 0x7f120273;
    public static final int bottom_sheet_behavior = 0x7f120274;
    public static final int bound_items_cannot_found = 0x7f120275;
    public static final int bound_items_out_of_warning = 2131886710;
    /**
     * brand_dahua here (2131886728, 0x7f120288) and scale_brand_dahua, which the static
     * initializer sets to 2131891323, are unrelated ids despite the shared ending. Only the second
     * is a blank final, so only brand_dahua can serve as a switch case label.
     */
    public static final int brand_dahua = 2131886728;
    public static final int brand_rongta = 2131886729;
    public static final int brand_sigang = 2131886730;
    public static final int broadcast_description = 0x7f12028d;
    public static final int bt_hint_only_one_3_ph = 0x7f12028f;
    /**
     * The six business_actual_ fields hold consecutive ids 0x7f1202ad through 0x7f1202b2. The
     * first is written in hex and the rest in decimal; for example, 2131886770 is offset 690, i.e.
     * 0x2b2.
     */
    public static final int business_actual_amount = 0x7f1202ad;
    public static final int business_actual_customer_recharge = 2131886766;
    public static final int business_actual_other = 2131886767;
    public static final int business_actual_pass_product = 2131886768;
    public static final int business_actual_product = 2131886769;
    public static final int business_actual_total = 2131886770;
    /**
     * buy_count is 0x7f1202b5 and buy_count_cnt (2131886774) is 0x7f1202b6. The buy_gift_package
     * trio is 2131886778 to 2131886780 (0x2ba to 0x2bc), and buy_pass_product, 2131886783, is
     * 0x7f1202bf.
     */
    public static final int buy_count = 0x7f1202b5;
    public static final int buy_count_cnt = 2131886774;
    public static final int buy_coupon = 2131886775;
    public static final int buy_gift_package = 2131886778;
    public static final int buy_gift_package_desc = 2131886779;
    public static final int buy_gift_package_price = 2131886780;
    public static final int buy_pass_product = 2131886783;
    /**
     * buy_prepaid_card (0x7f1202c7) and buy_prepaidcard (2131886793, i.e. 0x7f1202c9) are two
     * different ids whose names differ by one underscore. Each resolves to its own entry, so the
     * field chosen matters.
     */
    public static final int buy_prepaid_card = 0x7f1202c7;
    public static final int buy_prepaid_card_success = 0x7f1202c8;
    public static final int buy_prepaidcard = 2131886793;
    public static final int buy_time = 2131886796;
    public static final int bys_last_msg = 2131886798;
    public static final int c_s_version_update = 0x7f1202d3;
    /**
     * calcualte_rods_unsupport is 2131886804, offset 724, i.e. 0x7f1202d4.
     * calculate_rods_is_disconnected is 2131886814, i.e. 0x7f1202de. A search for names starting
     * with calculate_ will not match the first field.
     */
    public static final int calcualte_rods_unsupport = 2131886804;
    public static final int calculate_rods_is_disconnected = 2131886814;
    public static final int calculate_starting = 2131886815;
    public static final int calculate_time_out = 2131886816;
    public static final int calculating_promotion_please_wait = 0x7f1202e2;
    public static final int calculating_subsidies = 0x7f1202e3;
    /**
     * The camera_focus_ options take 0x7f1202ec through 0x7f1202ef, with camera_focus_mode as a
     * plain label among them, and camera_resolution resumes at 0x7f1202f5.
     */
    public static final int camera_focus_auto = 0x7f1202ec;
    public static final int camera_focus_continue_auto = 0x7f1202ed;
    public static final int camera_focus_mode = 0x7f1202ee;
    public static final int camera_focus_off = 0x7f1202ef;
    public static final int camera_resolution = 0x7f1202f5;
    public static final int camera_scanner = 0x7f1202f6;
    /**
     * can_not_pre_save (2131886854) is offset 774, i.e. 0x7f120306, between
     * can_not_find_payment_method (0x7f120301) and can_not_take_card_recharge (0x7f120308).
     */
    public static final int can_not_continue_recharge = 0x7f1202fc;
    public static final int can_not_exchange_point_now = 0x7f1202fd;
    public static final int can_not_extend_expire_date_null = 0x7f1202fe;
    public static final int can_not_find_payment_method = 0x7f120301;
    public static final int can_not_pre_save = 2131886854;
    public static final int can_not_take_card_recharge = 0x7f120308;
    public static final int can_search_product_by_qrcode = 0x7f12030b;
    /**
     * cancel is 2131886860, offset 780, i.e. 0x7f12030c, the value right before
     * cancel_a_print_warn at 0x7f12030d.
     */
    public static final int cancel = 2131886860;
    public static final int cancel_a_print_warn = 0x7f12030d;
    public static final int cancel_coupon_fail_ph = 0x7f12030f;
    public static final int cancel_dish_gift_warn = 0x7f120313;
    public static final int cancel_out_point = 0x7f120315;
    public static final int cancel_out_point_fail = 0x7f120316;
    public static final int cancel_out_point_success = 0x7f120317;
    public static final int cancel_payment = 0x7f120318;
    public static final int cancel_print = 0x7f120319;
    public static final int cancel_print_warn = 0x7f12031a;
    public static final int cancel_tuangou_coupon = 0x7f12031d;
    public static final int cancel_tuangou_coupon_warning = 0x7f12031e;
    public static final int cancellation = 0x7f120320;
    public static final int cannot_mdf_cdp_dynamic_tag = 0x7f120324;
    /**
     * car_id (2131886888) is 0x7f120328 and car_num_str is 0x7f120329. The card_ entries resume at
     * 0x7f120331.
     */
    public static final int car_id = 2131886888;
    public static final int car_num_str = 2131886889;
    /**
     * The card_data_type_ label and its seven variants take eight consecutive ids, 0x7f120335 to
     * 0x7f12033c. An option list built from them has to name each field, since only the names
     * distinguish the options.
     */
    public static final int card_already_in_list = 0x7f120331;
    public static final int card_block = 0x7f120333;
    public static final int card_data_type = 0x7f120335;
    public static final int card_data_type_ascii = 0x7f120336;
    public static final int card_data_type_ascii_end_symbol = 0x7f120337;
    public static final int card_data_type_base64 = 0x7f120338;
    public static final int card_data_type_hex = 0x7f120339;
    public static final int card_data_type_hex2ten = 0x7f12033a;
    public static final int card_data_type_hex2ten_normal = 0x7f12033b;
    public static final int card_data_type_int = 0x7f12033c;
    public static final int card_device_mingtai = 0x7f12033d;
    public static final int card_end = 0x7f12033e;
    public static final int card_end_symbol = 0x7f12033f;
    public static final int card_is_not_yet_valid = 0x7f120340;
    public static final int card_key_is_null = 0x7f120341;
    public static final int card_password = 0x7f120343;
    public static final int card_read_device = 0x7f120344;
    public static final int card_read_no = 0x7f120345;
    public static final int card_read_type = 0x7f120346;
    public static final int card_read_type_check = 0x7f120347;
    public static final int card_read_type_id = 0x7f120348;
    public static final int card_read_type_number = 0x7f120349;
    /**
     * card_reader_not_connected is 2131886922, offset 842, i.e. 0x7f12034a. It sits between
     * card_read_type_number (0x7f120349) and card_rule_add (0x7f12034b), filling the only decimal
     * slot in that hex run.
     */
    public static final int card_reader_not_connected = 2131886922;
    public static final int card_rule_add = 0x7f12034b;
    public static final int card_rule_delete = 0x7f12034c;
    public static final int card_rule_limit = 0x7f12034d;
    public static final int card_rule_name = 0x7f12034e;
    public static final int card_rule_name_default = 0x7f12034f;
    public static final int card_rule_name_is_null = 0x7f120350;
    public static final int card_rule_name_new = 0x7f120351;
    public static final int card_rule_rule = 0x7f120352;
    public static final int card_sector = 0x7f120353;
    public static final int card_start = 0x7f120354;
    public static final int card_start_symbol = 0x7f120355;
    public static final int card_type = 0x7f120357;
    /**
     * card_type_cpu (0x7f120358) is unrelated to cpu_not_support, a blank final that the static
     * initializer sets to 2131887520.
     */
    public static final int card_type_cpu = 0x7f120358;
    public static final int card_type_m1 = 0x7f120359;
    public static final int case_item_product_delete = 0x7f12035b;
    public static final int case_item_product_disable = 0x7f12035c;
    public static final int case_item_product_not_found = 0x7f12035d;
    public static final int case_item_product_not_found2 = 0x7f12035e;
    public static final int case_product_can_not_check = 0x7f120360;
    public static final int case_product_item_for_retail_complete = 0x7f120363;
    public static final int case_product_item_for_retail_warning = 0x7f120364;
    public static final int cash = 0x7f120369;
    public static final int cash_expense = 0x7f12036b;
    public static final int cash_income = 0x7f12036c;
    /**
     * cash_income_expense (2131886957) is offset 877, i.e. 0x7f12036d, right after cash_income at
     * 0x7f12036c. Its _cashier, _expense_amount and _income_amount variants take 0x36e to 0x370,
     * _none is 0x371 in hex, and _print_title (2131886962) is 0x372.
     */
    public static final int cash_income_expense = 2131886957;
    public static final int cash_income_expense_cashier = 2131886958;
    public static final int cash_income_expense_expense_amount = 2131886959;
    public static final int cash_income_expense_income_amount = 2131886960;
    public static final int cash_income_expense_none = 0x7f120371;
    public static final int cash_income_expense_print_title = 2131886962;
    public static final int cash_income_expense_requesting = 0x7f120373;
    public static final int cash_income_expense_success = 0x7f120374;
    public static final int cash_income_expense_type = 2131886965;
    public static final int cash_income_expense_warning = 0x7f120376;
    public static final int cash_pay_not_found = 0x7f120377;
    /**
     * cash_sale is 2131886968, offset 888, i.e. 0x7f120378. cashbox_money (2131886969) is
     * 0x7f120379.
     */
    public static final int cash_sale = 2131886968;
    public static final int cashbox_money = 2131886969;
    public static final int cashier_auto_login = 0x7f12037d;
    public static final int cashier_auto_login_setting = 0x7f12037e;
    public static final int cashier_has_no_check_auth_warning = 0x7f120382;
    public static final int cashier_not_auto_login = 0x7f12038d;
    public static final int cashier_offline_login_success = 0x7f12038e;
    /**
     * cashier_real_cash is 2131886992, offset 912, i.e. 0x7f120390. cashier_str (2131886993) is
     * 0x7f120391, and cashier_unfill_trade_no continues in hex at 0x7f120392.
     */
    public static final int cashier_real_cash = 2131886992;
    public static final int cashier_str = 2131886993;
    public static final int cashier_unfill_trade_no = 0x7f120392;
    public static final int category = 0x7f120394;
    /**
     * category_name is 2131886998, offset 918, i.e. 0x7f120396. It sits between category
     * (0x7f120394) and category_no_contain_product (0x7f120397).
     */
    public static final int category_name = 2131886998;
    public static final int category_no_contain_product = 0x7f120397;
    public static final int character_counter_content_description = 0x7f1203a1;
    public static final int character_counter_overflowed_content_description = 0x7f1203a2;
    public static final int character_counter_pattern = 0x7f1203a3;
    public static final int charge_str = 0x7f1203a5;
    /**
     * check_1_str to check_3_str are 2131887015 to 2131887017, offsets 935 to 937, i.e. 0x7f1203a7
     * to 0x7f1203a9. check_adjust_commit follows at 0x7f1203aa, so the numbered trio is
     * contiguous.
     */
    public static final int check_1_str = 2131887015;
    public static final int check_2_str = 2131887016;
    public static final int check_3_str = 2131887017;
    public static final int check_adjust_commit = 0x7f1203aa;
    /**
     * check_adjusted_qty is 2131887019, i.e. 0x7f1203ab. check_before_adjust_qty (2131887024) is
     * 0x7f1203b0, so the two quantity labels are five ids apart.
     */
    public static final int check_adjusted_qty = 2131887019;
    public static final int check_again = 0x7f1203ac;
    public static final int check_app_new_version = 0x7f1203af;
    public static final int check_before_adjust_qty = 2131887024;
    public static final int check_check_summary = 0x7f1203b2;
    public static final int check_commit_auth_warning = 0x7f1203b3;
    public static final int check_commit_hint = 0x7f1203b4;
    /**
     * check_data (2131887029) is 0x7f1203b5 and check_finish (2131887030) is 0x7f1203b6. The two
     * check_finish_receipt fields (2131887034 and 2131887035) are 0x7f1203ba and 0x7f1203bb,
     * directly before check_finsh_hint at 0x7f1203bc.
     */
    public static final int check_data = 2131887029;
    public static final int check_finish = 2131887030;
    public static final int check_finish_receipt = 2131887034;
    public static final int check_finish_receipt_finish = 2131887035;
    public static final int check_finsh_hint = 0x7f1203bc;
    public static final int check_flow_out_batch_qty = 0x7f1203bd;
    public static final int check_flow_sync_before_check = 0x7f1203be;
    public static final int check_has_not = 0x7f1203bf;
    public static final int check_hide_zero_stock_product = 0x7f1203c0;
    public static final int check_hide_zero_stock_product_hide = 0x7f1203c1;
    public static final int check_hide_zero_stock_product_show = 0x7f1203c2;
    public static final int check_histoiry = 0x7f1203c3;
    public static final int check_lack_check = 0x7f1203c5;
    /**
     * check_list is 2131887046, offset 966, i.e. 0x7f1203c6, the value right after
     * check_lack_check at 0x7f1203c5.
     */
    public static final int check_list = 2131887046;
    public static final int check_net = 0x7f1203cb;
    /**
     * check_out_stock_not_enough (2131887058) through check_patch_ph (2131887061) are 0x7f1203d2
     * to 0x7f1203d5, and check_print_zero_product continues at 0x7f1203d6.
     */
    public static final int check_out_stock_not_enough = 2131887058;
    public static final int check_patch_and_adjust_finish = 2131887059;
    public static final int check_patch_and_adjust_receipt = 2131887060;
    public static final int check_patch_ph = 2131887061;
    public static final int check_print_zero_product = 0x7f1203d6;
    public static final int check_restart_warning = 0x7f1203d9;
    public static final int check_table_occupy_status = 0x7f1203dd;
    public static final int check_to_update_service_fee = 0x7f1203de;
    public static final int check_update_warning = 0x7f1203df;
    /**
     * check_zero is 2131887073, i.e. 0x7f1203e1, and check_zero_1_str is 0x7f1203e2.
     * check_zero_data, 2131887080, is offset 1000, i.e. 0x7f1203e8.
     */
    public static final int check_zero = 2131887073;
    public static final int check_zero_1_str = 2131887074;
    public static final int check_zero_data = 2131887080;
    public static final int check_zero_finish = 2131887081;
    public static final int check_zero_list = 0x7f1203eb;
    public static final int check_zero_recovery_warn = 0x7f1203ed;
    public static final int checking = 0x7f1203f4;
    public static final int checking_stock = 0x7f1203f6;
    public static final int checkout_check = 0x7f1203fa;
    public static final int checkout_check_desc = 0x7f1203fb;
    public static final int checkout_direct = 0x7f1203fd;
    public static final int checkout_guider = 0x7f1203fe;
    public static final int checkout_guider_warning = 0x7f1203ff;
    public static final int checkout_label_combine_print = 0x7f120400;
    public static final int checkout_remark = 0x7f120403;
    public static final int checkout_remark_quick_input = 0x7f120404;
    public static final int child_store_forbid_edit_product = 0x7f120406;
    public static final int chinese_food_items_pending_weighing = 0x7f12040e;
    public static final int chinese_food_synchronization_with_host_failed = 0x7f120417;
    public static final int chinese_food_syncing_to_host = 0x7f120418;
    /**
     * The seven chinese_food_table_status_ ids are consecutive, from 2131887139 (offset 1059,
     * 0x7f120423) to 2131887145 (0x7f120429). Two of them, paid and partial_paid, are written in
     * hex, but they fit in the same sequence.
     */
    public static final int chinese_food_table_status_leisure = 2131887139;
    public static final int chinese_food_table_status_not_order = 2131887140;
    public static final int chinese_food_table_status_ordered = 2131887141;
    public static final int chinese_food_table_status_paid = 0x7f120426;
    public static final int chinese_food_table_status_partial_paid = 0x7f120427;
    public static final int chinese_food_table_status_pre_settlement = 2131887144;
    public static final int chinese_food_table_status_tobecleared = 2131887145;
    public static final int chip_text = 0x7f12042b;
    public static final int choose = 0x7f12042c;
    public static final int choose_check_mode = 0x7f12042f;
    public static final int choose_coupon_to_validate_first = 0x7f120430;
    public static final int choose_end_datetime_first = 0x7f120432;
    public static final int choose_host = 0x7f120435;
    public static final int choose_setting_plan = 0x7f12043d;
    public static final int choose_start_datetime_first = 0x7f12043e;
    public static final int choose_tag_first = 0x7f120440;
    /**
     * clear_success (0x7f120455), clear_table_data_success (0x7f120458) and clear_study_list
     * (0x7f120454) sit close together but are separate ids. confirm_clear_study_list is a separate
     * constant, 2131887363, and is declared further down.
     */
    public static final int clean_self_order_dirty_data = 0x7f120443;
    public static final int clear_data = 0x7f120445;
    public static final int clear_exit = 0x7f120446;
    public static final int clear_member_info_warning = 0x7f12044d;
    public static final int clear_study_list = 0x7f120454;
    public static final int clear_success = 0x7f120455;
    public static final int clear_table = 0x7f120456;
    public static final int clear_table_data = 0x7f120457;
    public static final int clear_table_data_success = 0x7f120458;
    public static final int clear_text_end_icon_content_description = 0x7f120459;
    public static final int clear_the_table_immediately = 0x7f12045a;

  /**
   * From here to the end of the class all literals are decimal. 2131887195 is offset 1115, i.e.
   * 0x7f12045b, directly after clear_the_table_immediately at 0x7f12045a, so the change of
   * notation does not break the sequence.
   */
  public static final int clear_the_table_manually = 2131887195;

  /**
   * clearing_membership_information is 2131887197 (0x7f12045d) and clearing_the_table is
   * 2131887198. click_load_more is 2131887200.
   */
  public static final int clearing_membership_information = 2131887197;

  public static final int clearing_the_table = 2131887198;

  public static final int click_load_more = 2131887200;

  /**
   * From cnt_fen (2131887239) through come_closer (2131887303) the values rise, then client_add
   * drops back to 2131887206. This block is not in value order, so any lookup that expects
   * ascending ids must sort them first.
   */
  public static final int cnt_fen = 2131887239;

  public static final int cnt_item = 2131887240;

  public static final int combo_ctg = 2131887285;

  public static final int come_closer = 2131887303;

  /**
   * The three client_can_pos_ fields are 2131887209 to 2131887211 (alipay, union, wxpay), but they
   * are declared interleaved with client_change (2131887212) and client_del_order (2131887214).
   */
  public static final int client_add = 2131887206;

  public static final int client_can_pos_alipay = 2131887209;

  public static final int client_change = 2131887212;

  public static final int client_can_pos_union = 2131887210;

  public static final int client_del_order = 2131887214;

  public static final int client_can_pos_wxpay = 2131887211;

  public static final int client_serving = 2131887221;

  public static final int client_table_exchanged = 2131887224;

  public static final int client_table_exchanging = 2131887225;

  /**
   * close (2131887226) and close_inner_printer (2131887228) are two apart. The two cloud_ messages
   * (2131887233 and 2131887235) follow.
   */
  public static final int close = 2131887226;

  public static final int close_inner_printer = 2131887228;

  public static final int cloud_barcode_format_used_notice = 2131887233;

  public static final int cloud_management_cannot_be_performed = 2131887235;

  /**
   * coupon is 2131887456, offset 1376, i.e. 0x7f120560. coupon_activation_off, declared after two
   * blank fields, is the next id, 2131887457.
   */
  public static final int coupon = 2131887456;

  /**
   * Declared without a value, so this is a blank final that the static initializer must assign
   * exactly once (it sets 2131887493). Omitting the assignment or repeating it is a compile error.
   * It is not a compile-time constant, so it cannot appear as a switch case label, and readers
   * load it from this class at run time.
   */
  public static final int coupon_refund_on;

  /**
   * Also blank, set to 2131887510 in the static block. Until that block runs, the field holds 0.
   * Nothing here reads it earlier, because every other initializer in the class is a plain
   * literal.
   */
  public static final int coupon_use_on;

  public static final int coupon_activation_off = 2131887457;

  public static final int coupon_enjoy_customer_discount = 2131887470;

  public static final int coupon_for_eshop = 2131887471;

  public static final int coupon_for_member = 2131887472;

  public static final int coupon_for_shop = 2131887473;

  public static final int coupon_for_this_purchase = 2131887474;

  public static final int coupon_info_error = 2131887476;

  public static final int coupon_name = 2131887484;

  public static final int coupon_need_customer = 2131887485;

  /**
   * Its neighbour by value, coupon_not_found (2131887487), is an ordinary constant, while this
   * field gets 2131887488 from the static block. Whether a field is blank therefore does not
   * follow from its value or its name group.
   */
  public static final int coupon_not_valid;

  /**
   * This is declared among the coupon_ fields, but the 2131887520 assigned in the static block
   * falls after coupon_verification_failed (2131887514) and before create (2131887522).
   */
  public static final int cpu_not_support;

  /**
   * The three collect_product_for_label_print fields are 2131887247 to 2131887249, followed by
   * collect_success (2131887250) and collecting (2131887251), five consecutive ids.
   */
  public static final int collect_product_for_label_print = 2131887247;

  public static final int collect_product_for_label_print_desc = 2131887248;

  public static final int collect_product_for_label_print_null = 2131887249;

  public static final int collect_success = 2131887250;

  public static final int collecting = 2131887251;

  /**
   * combine_table_alert and combine_table_checkout are 2131887268 and 2131887269.
   * combined_table_not_support_scanning_order (2131887273) is directly below combo (2131887274),
   * even though combo_ctg, 2131887285, was declared well above.
   */
  public static final int combine_table_alert = 2131887268;

  public static final int combine_table_checkout = 2131887269;

  public static final int combined_table_not_support_scanning_order = 2131887273;

  public static final int combo = 2131887274;

  public static final int combo_can_not_adjust_price = 2131887275;

  public static final int combo_detail_setting = 2131887286;

  public static final int combo_group_select_type_combine = 2131887291;

  public static final int combo_group_select_type_same = 2131887292;

  /**
   * combo_ordering_warn (2131887296), combo_product_not_exist (2131887298), combo_qty
   * (2131887299), combo_qty_warning (2131887300) and combo_sub_product_pic (2131887302) lead
   * straight into come_closer at 2131887303, declared earlier.
   */
  public static final int combo_ordering_warn = 2131887296;

  public static final int combo_product_not_exist = 2131887298;

  public static final int combo_qty = 2131887299;

  public static final int combo_qty_warning = 2131887300;

  public static final int combo_sub_product_pic = 2131887302;

  /**
   * comment_coupon is 2131887317. The commit_ fields then take 2131887319, 2131887320, 2131887324
   * and 2131887325.
   */
  public static final int comment_coupon = 2131887317;

  public static final int commit_adjust_price = 2131887319;

  public static final int commit_adjust_price_affirm = 2131887320;

  public static final int commit_ing = 2131887324;

  public static final int commited = 2131887325;

  /**
   * The 15 common_google_play_services_ fields hold consecutive ids from 2131887327 to 2131887341
   * in declared order, followed directly by common_open_on_phone and the two common_signin_ fields
   * (2131887342 to 2131887344).
   */
  public static final int common_google_play_services_enable_button = 2131887327;

  public static final int common_google_play_services_enable_text = 2131887328;

  public static final int common_google_play_services_enable_title = 2131887329;

  public static final int common_google_play_services_install_button = 2131887330;

  public static final int common_google_play_services_install_text = 2131887331;

  public static final int common_google_play_services_install_title = 2131887332;

  public static final int common_google_play_services_notification_channel_name = 2131887333;

  public static final int common_google_play_services_notification_ticker = 2131887334;

  public static final int common_google_play_services_unknown_issue = 2131887335;

  public static final int common_google_play_services_unsupported_text = 2131887336;

  public static final int common_google_play_services_update_button = 2131887337;

  public static final int common_google_play_services_update_text = 2131887338;

  public static final int common_google_play_services_update_title = 2131887339;

  public static final int common_google_play_services_updating_text = 2131887340;

  public static final int common_google_play_services_wear_update_text = 2131887341;

  public static final int common_open_on_phone = 2131887342;

  public static final int common_signin_button_text = 2131887343;

  public static final int common_signin_button_text_long = 2131887344;

  /**
   * complete_print (2131887350) and completed (2131887353) differ by three ids despite similar
   * names.
   */
  public static final int complete_print = 2131887350;

  public static final int completed = 2131887353;

  /**
   * The confirm_ ids rise in declared order from 2131887355 to 2131887394 but with gaps, e.g.
   * confirm_consume at 2131887366 and confirm_fill_order at 2131887375.
   */
  public static final int confirm_account_logout = 2131887355;

  public static final int confirm_backed_up = 2131887358;

  public static final int confirm_card_pay = 2131887360;

  public static final int confirm_clear_study_list = 2131887363;

  public static final int confirm_combine_table = 2131887365;

  public static final int confirm_consume = 2131887366;

  public static final int confirm_fill_order = 2131887375;

  public static final int confirm_print = 2131887384;

  public static final int confirm_unpaid_orders_pending = 2131887391;

  public static final int confirm_update_model = 2131887393;

  public static final int confirm_use = 2131887394;

  /**
   * connect_again is 2131887400. The other connect_ fields, declared much further down, continue
   * from 2131887402 (connect_host_fail).
   */
  public static final int connect_again = 2131887400;

  /**
   * The current_ fields here (2131887569 to 2131887578) come after the current_cashier_ group
   * (2131887561 to 2131887564), which is declared later in the class.
   */
  public static final int current_ph = 2131887569;

  public static final int current_point_str = 2131887570;

  public static final int current_settings_required = 2131887577;

  public static final int current_stock = 2131887578;

  /**
   * customer_add_pet is 2131887583. customer_ad_str, a blank final declared below, gets the lower
   * 2131887580 from the static block.
   */
  public static final int customer_add_pet = 2131887583;

  public static final int customer_address_warning_new = 2131887586;

  public static final int customer_baby_name = 2131887587;

  /**
   * customer_balance_return and customer_balance_return_amount are blank finals (2131887595 and
   * 2131887596 in the static block). customer_balance_return_success, the next id 2131887597, is
   * initialized on its declaration, so three consecutive ids are split across the two forms.
   */
  public static final int customer_balance_return;

  public static final int customer_balance_return_amount;

  public static final int customer_balance_return_success = 2131887597;

  /**
   * customer_birthday_str is 2131887608. The blank customer_cancel_web_order, declared below, gets
   * 2131887611.
   */
  public static final int customer_birthday_str = 2131887608;

  public static final int customer_ad_str;

  public static final int customer_cancel_web_order;

  /**
   * customer_card (2131887612) is a constant. customer_card2card_recharge, next by value at
   * 2131887613, is blank and set in the static block.
   */
  public static final int customer_card = 2131887612;

  public static final int customer_card2card_recharge;

  public static final int customer_category_str;

  /**
   * The three customer_change_store_to_current_to_recharge_ fields hold consecutive ids 2131887621
   * to 2131887623, in loading, success, warning order.
   */
  public static final int customer_change_store_to_current_to_recharge_loading = 2131887621;

  public static final int customer_change_store_to_current_to_recharge_success = 2131887622;

  public static final int customer_change_store_to_current_to_recharge_warning = 2131887623;

  public static final int customer_coupons;

  /**
   * customer_create_user_company (2131887630) is followed by the deposit fields 2131887632 to
   * 2131887635. customer_detail_deposit and customer_detail_deposit_add are 2131887645 and
   * 2131887646.
   */
  public static final int customer_create_user_company = 2131887630;

  public static final int customer_deposit_list = 2131887632;

  public static final int customer_deposit_replace = 2131887633;

  public static final int customer_deposit_replace_product = 2131887634;

  public static final int customer_deposit_take_product = 2131887635;

  public static final int customer_detail_deposit = 2131887645;

  public static final int customer_detail_deposit_add = 2131887646;

  /**
   * Blank final, set to 2131887647 in the static block. That places it between
   * customer_detail_deposit_add (2131887646) and the recharge pair at 2131887658, though all its
   * neighbours are plain constants.
   */
  public static final int customer_detail_deposit_take;

  public static final int customer_detail_recharge_continue = 2131887658;

  public static final int customer_detail_recharge_new = 2131887659;

  /**
   * customer_discount is blank (2131887667 in the static block), while customer_discount_details
   * and customer_discount_only, the next two ids 2131887668 and 2131887669, are constants.
   */
  public static final int customer_discount;

  public static final int customer_discount_details = 2131887668;

  public static final int customer_discount_only = 2131887669;

  /**
   * The five customer_gift_ fields are all blank and get 2131887677, 2131887679, 2131887681,
   * 2131887686 and 2131887687 in the static block. Here back_recle, day and month come before use
   * and week.
   */
  public static final int customer_gift_back_recle;

  public static final int customer_gift_day;

  public static final int customer_gift_month;

  public static final int customer_gift_use;

  public static final int customer_gift_week;

  /**
   * customer_go_back_main and customer_go_to_recharge are 2131887688 and 2131887689.
   * customer_history_order, blank, gets 2131887691.
   */
  public static final int customer_go_back_main = 2131887688;

  public static final int customer_go_to_recharge = 2131887689;

  public static final int customer_history_order;

  public static final int customer_info_str = 2131887696;

  public static final int customer_mini_balance_warning = 2131887699;

  /**
   * customer_name_str, customer_num_str and customer_numer_str are three different blank finals,
   * set to 2131887704, 2131887708 and 2131887710. Names this close must be chosen with care.
   */
  public static final int customer_name_str;

  public static final int customer_num_str;

  public static final int customer_numer_str;

  /**
   * customer_pay_to_renew (2131887734) and customer_pay_upgrade (2131887735) are blank, while
   * customer_pay_fail (2131887728) and customer_pay_success (2131887732), declared further down,
   * are constants.
   */
  public static final int customer_pay_to_renew;

  public static final int customer_pay_upgrade;

  public static final int customer_reverse_recharge;

  /**
   * customer_remark_warning_new (2131887810) is declared before customer_refund_success
   * (2131887807) and the blank customer_refund_str (2131887806), so values here run backwards
   * against declaration order.
   */
  public static final int customer_remark_warning_new = 2131887810;

  public static final int customer_refund_success = 2131887807;

  public static final int customer_refund_str;

  public static final int customer_remarks_str;

  /**
   * customer_rewrad and customer_serve_record are blank, set to 2131887815 and 2131887819.
   */
  public static final int customer_rewrad;

  public static final int customer_serve_record;

  /**
   * customer_upgrade_print_after_upgrade is 2131887836. It sits numerically between
   * customer_upgrade (2131887835) and customer_upgrade_success (2131887837), both declared much
   * later.
   */
  public static final int customer_upgrade_print_after_upgrade = 2131887836;

  public static final int customer_tel_str;

  /**
   * customer_times_hd and customer_times_with_day_hd are consecutive, 2131887832 and 2131887833,
   * while the blank customer_tel_str just above gets 2131887830.
   */
  public static final int customer_times_hd = 2131887832;

  public static final int customer_times_with_day_hd = 2131887833;

  /**
   * The coupon_ fields here (2131887511 to 2131887514) continue the range that coupon_use_on
   * (blank, 2131887510) ends.
   */
  public static final int coupon_used_detail = 2131887511;

  public static final int coupon_valid_date = 2131887512;

  public static final int coupon_valid_time = 2131887513;

  public static final int coupon_verification_failed = 2131887514;

  /**
   * create and create_adjust_price_list are 2131887522 and 2131887523. The blank created_datetime
   * and credit_amount below get 2131887525 and 2131887526.
   */
  public static final int create = 2131887522;

  public static final int create_adjust_price_list = 2131887523;

  public static final int created_datetime;

  public static final int credit_amount;

  /**
   * ctg_check_title, ctg_name_exist and ctg_not_need_choose take three consecutive ids, 2131887537
   * to 2131887539.
   */
  public static final int ctg_check_title = 2131887537;

  public static final int ctg_name_exist = 2131887538;

  public static final int ctg_not_need_choose = 2131887539;

  /**
   * The four current_cashier_ fields hold 2131887561 to 2131887564. current_discount_better
   * (2131887566) and current_mode_is_not_compatible (2131887568) follow with single-id gaps.
   */
  public static final int current_cashier_no_permissions = 2131887561;

  public static final int current_cashier_no_support_login_type = 2131887562;

  public static final int current_cashier_not_allow_coupon = 2131887563;

  public static final int current_cashier_not_allow_payment = 2131887564;

  public static final int current_discount_better = 2131887566;

  public static final int current_mode_is_not_compatible = 2131887568;

  /**
   * These coupon_ constants, 2131887459 to 2131887506, are declared after the customer_ block.
   * coupon_usable_range (2131887507) is listed ahead of the coupon_type_ fields (2131887503,
   * 2131887505, 2131887506).
   */
  public static final int coupon_can_not_use = 2131887459;

  public static final int coupon_code_invalid = 2131887461;

  public static final int coupon_code_invalid_pb = 2131887462;

  public static final int coupon_douyin = 2131887469;

  public static final int coupon_hexing_ing = 2131887475;

  public static final int coupon_meituan = 2131887483;

  public static final int coupon_not_found = 2131887487;

  public static final int coupon_valririo = 2131887489;

  public static final int coupon_usable_range = 2131887507;

  public static final int coupon_type_douyin = 2131887503;

  public static final int coupon_type_meituan = 2131887505;

  public static final int coupon_type_valririo = 2131887506;

  /**
   * All thirteen deliver_ fields from here to deliver_uupt are blank finals, set in the static
   * block to values from 2131887901 to 2131887918. None of them can be used as a switch case
   * label, while deliver_waiting_retry_receive below (2131887920) can.
   */
  public static final int deliver_dada;

  public static final int deliver_fengniao;

  public static final int deliver_fnka;

  public static final int deliver_fnpt;

  public static final int deliver_kfw;

  public static final int deliver_merchant;

  public static final int deliver_mt;

  public static final int deliver_myt;

  public static final int deliver_platform;

  public static final int deliver_self;

  public static final int deliver_sf;

  public static final int deliver_ss;

  public static final int deliver_uupt;

  public static final int deliver_waiting_retry_receive = 2131887920;

  /**
   * deposit_add (2131887945) and deposit_can_not_use_customer_point (2131887946) are constants.
   * The three deposit_print_ fields below are blank (2131887948 to 2131887950), and
   * deposit_product resumes constants at 2131887951.
   */
  public static final int deposit_add = 2131887945;

  public static final int deposit_can_not_use_customer_point = 2131887946;

  public static final int deposit_print_add_surplus;

  public static final int deposit_print_product_name;

  public static final int deposit_print_title;

  /**
   * deposit_product through deposit_product_take_success occupy nine consecutive ids, 2131887951
   * to 2131887959.
   */
  public static final int deposit_product = 2131887951;

  public static final int deposit_product_add_success = 2131887952;

  public static final int deposit_product_history = 2131887953;

  public static final int deposit_product_history_guider = 2131887954;

  public static final int deposit_product_history_in_out = 2131887955;

  public static final int deposit_product_qty = 2131887956;

  public static final int deposit_product_surplus_qty = 2131887957;

  public static final int deposit_product_take_qty = 2131887958;

  public static final int deposit_product_take_success = 2131887959;

  public static final int deposit_qty_out_of_rang = 2131887962;

  public static final int deposit_take = 2131887967;

  /**
   * Blank final set to 2131887968, one past deposit_take (2131887967) just above, so a constant
   * and a blank field are adjacent in value.
   */
  public static final int deposit_take_print_title;

  /**
   * These connect_ and continue_ constants are declared after the deposit_ group although their
   * ids (from 2131887402) are lower. connection_channel_opened_failed (2131887414) is declared
   * before connect_scale_error (2131887404).
   */
  public static final int connect_host_fail = 2131887402;

  public static final int connection_channel_opened_failed = 2131887414;

  public static final int connect_scale_error = 2131887404;

  public static final int connect_scale_error_check_ip = 2131887405;

  public static final int connect_scale_ing = 2131887406;

  public static final int connect_scale_success = 2131887407;

  public static final int connected_str = 2131887413;

  public static final int contain_pass_product = 2131887422;

  /**
   * continue_add is 2131887424. The continue_ fields rise to continue_str at 2131887434, and
   * continuous_recognition at 2131887435 follows.
   */
  public static final int continue_add = 2131887424;

  public static final int continue_check = 2131887426;

  public static final int continue_check_adjust = 2131887427;

  public static final int continue_last_adjust = 2131887429;

  public static final int continue_last_check = 2131887430;

  public static final int continue_str = 2131887434;

  public static final int continuous_recognition = 2131887435;

  /**
   * copy (2131887441), copy_success_hint (2131887443), cost_price (2131887449) and count
   * (2131887450) rise in declared order, but count_type_qty (2131887453) is declared before
   * count_type (2131887452).
   */
  public static final int copy = 2131887441;

  public static final int copy_success_hint = 2131887443;

  public static final int cost_price = 2131887449;

  public static final int count = 2131887450;

  public static final int count_type_qty = 2131887453;

  public static final int count_type = 2131887452;

  public static final int count_type_str = 2131887454;

  public static final int count_type_weight = 2131887455;

  /**
   * dish_qty (2131888077) and discount_sub (2131888065) are declared here among unrelated names.
   * The discard_chang_ pair just below is blank, so their values appear only in the static block.
   */
  public static final int dish_qty = 2131888077;

  public static final int discount_sub = 2131888065;

  /**
   * discard_chang_str is declared first but gets the higher id, 2131888031, while
   * discard_chang_2_str gets 2131888030. The numeric suffix does not order these ids.
   */
  public static final int discard_chang_str;

  public static final int discard_chang_2_str;

  public static final int dynamic_sensing_recognition = 2131888122;

  /**
   * The four customer_pass_product_ fields are blank, set to 2131887713 to 2131887716. Their value
   * range sits right after customer_packs (2131887712) below, which is a constant.
   */
  public static final int customer_pass_product_available_times;

  public static final int customer_pass_product_cost_desc;

  public static final int customer_pass_product_cost_log_title;

  public static final int customer_pass_product_discount;

  public static final int customer_packs = 2131887712;

  public static final int customer_pay_fail = 2131887728;

  public static final int customer_pay_success = 2131887732;

  public static final int customer_pet_add_success = 2131887736;

  public static final int customer_pet_adding = 2131887737;

  /**
   * customer_pet_day is blank (2131887738), between customer_pet_adding (2131887737) and
   * customer_pet_delete_success (2131887739), which are both constants.
   */
  public static final int customer_pet_day;

  public static final int customer_pet_delete_success = 2131887739;

  public static final int customer_pet_deleting = 2131887740;

  public static final int customer_pet_detail = 2131887741;

  public static final int customer_pet_detail_birth = 2131887742;

  public static final int customer_pet_detail_edit = 2131887743;

  public static final int customer_pet_detail_female = 2131887744;

  public static final int customer_pet_detail_male = 2131887745;

  public static final int customer_pet_detail_name = 2131887746;

  public static final int customer_pet_detail_remark = 2131887747;

  public static final int customer_pet_detail_sex = 2131887748;

  public static final int customer_pet_detail_sterilisation = 2131887749;

  public static final int customer_pet_detail_type = 2131887750;

  public static final int customer_pet_edit = 2131887752;

  /**
   * customer_pet_month and customer_pet_name are blank, set to 2131887753 and 2131887754.
   * customer_pet_name_hint, the next id 2131887755, is a constant.
   */
  public static final int customer_pet_month;

  public static final int customer_pet_name;

  public static final int customer_pet_name_hint = 2131887755;

  public static final int customer_pet_name_warning = 2131887756;

  public static final int customer_pet_quantity = 2131887757;

  public static final int customer_pet_search_hint = 2131887758;

  public static final int customer_pet_sex = 2131887759;

  public static final int customer_pet_type_warning = 2131887764;

  public static final int customer_pet_update_success = 2131887765;

  public static final int customer_pet_updating = 2131887766;

  /**
   * Blank final, set to 2131887767, right after customer_pet_updating (2131887766).
   */
  public static final int customer_pet_year;

  public static final int customer_phone_has_used = 2131887770;

  /**
   * customer_point and the three customer_point_exchange_ fields are blank (2131887773, 2131887775
   * to 2131887777). customer_point_used (2131887780) is a constant.
   */
  public static final int customer_point;

  public static final int customer_point_exchange_money;

  public static final int customer_point_exchange_money_discount;

  public static final int customer_point_exchange_product_discount;

  public static final int customer_point_used = 2131887780;

  /**
   * customer_price and customer_recharge are blank, set to 2131887781 and 2131887786. The
   * customer_recharge_ variants that follow are constants from 2131887794.
   */
  public static final int customer_price;

  public static final int customer_recharge;

  public static final int customer_recharge_only_in_created_store = 2131887794;

  public static final int customer_recharge_refuse = 2131887797;

  public static final int customer_recharge_to_head_quarter_can_not_cash = 2131887804;

  public static final int customer_refrush = 2131887805;

  /**
   * Blank final, set to 2131887826. customer_subsidy_amount, declared next, is the constant
   * 2131887827.
   */
  public static final int customer_str;

  public static final int customer_subsidy_amount = 2131887827;

  /**
   * customer_setting_desc (2131887824) is declared before customer_setting (2131887823).
   * customer_signature (2131887825) falls between them and customer_str.
   */
  public static final int customer_setting_desc = 2131887824;

  public static final int customer_setting = 2131887823;

  public static final int customer_signature = 2131887825;

  public static final int customer_update_title = 2131887834;

  public static final int customer_upgrade = 2131887835;

  public static final int customer_upgrade_success = 2131887837;

  /**
   * data_error through data_upload take 2131887843 to 2131887848, but two of the fields in that
   * run, data_type_error (2131887847) and database_cannot_be_inserted (2131887849), are blank.
   */
  public static final int data_error = 2131887843;

  public static final int data_processing_please_wait = 2131887844;

  public static final int data_sync = 2131887845;

  public static final int data_synchronizing = 2131887846;

  public static final int data_type_error;

  public static final int data_upload = 2131887848;

  public static final int database_cannot_be_inserted;

  public static final int date_range = 2131887853;

  public static final int days = 2131887857;

  public static final int db_operate_error = 2131887859;

  public static final int deal_with_web_order_canceled = 2131887860;

  /**
   * december is 2131887861, far below the other months. The month fields can only be ordered by
   * naming each one, not by sorting ids.
   */
  public static final int december = 2131887861;

  public static final int decimal_warning_for_three = 2131887863;

  /**
   * The two default_filedownloader_notification_ fields are 2131887867 and 2131887868. The
   * default_ fields after them rise to default_zero_decimal at 2131887880.
   */
  public static final int default_filedownloader_notification_content = 2131887867;

  public static final int default_filedownloader_notification_title = 2131887868;

  public static final int default_group = 2131887869;

  public static final int default_input_ip = 2131887870;

  public static final int default_kds_bake = 2131887872;

  public static final int default_name = 2131887873;

  public static final int default_project_name = 2131887874;

  /**
   * default_resolution_height and default_resolution_width are blank, set to 2131887876 and
   * 2131887877. default_str (2131887878) is also blank, while default_subproject_name (2131887879)
   * is a constant.
   */
  public static final int default_resolution_height;

  public static final int default_resolution_width;

  public static final int default_str;

  public static final int default_subproject_name = 2131887879;

  public static final int default_zero_decimal = 2131887880;

  public static final int define_zxingandroidembedded = 2131887881;

  public static final int del_hang_ok = 2131887883;

  /**
   * The four del_ receipt fields are all blank, set to 2131887885 through 2131887888 in the static
   * block.
   */
  public static final int del_receipt_amount;

  public static final int del_receipt_cnt;

  public static final int del_return_receipt;

  public static final int del_sale_receipt;

  public static final int del_table_data_warning = 2131887890;

  /**
   * delete is not a Java keyword, so it is a valid field name. It is blank and set to 2131887891.
   */
  public static final int delete;

  public static final int deleting = 2131887898;

  public static final int delivering2 = 2131887923;

  public static final int delivery_platform_not_support = 2131887928;

  /**
   * delivery_receipt, delivery_self, delivery_subscribe and delivery_takeout_order are blank
   * (2131887932 to 2131887935), and delivery_type (2131887936) is a constant. The five
   * delivery_type_ variants after it are blank again.
   */
  public static final int delivery_receipt;

  public static final int delivery_self;

  public static final int delivery_subscribe;

  public static final int delivery_takeout_order;

  public static final int delivery_type = 2131887936;

  public static final int delivery_type_current;

  public static final int delivery_type_get_hang;

  public static final int delivery_type_send;

  public static final int delivery_type_take;

  public static final int delivery_type_web_order;

  public static final int desc_count = 2131887970;

  public static final int designated = 2131887972;

  public static final int details = 2131887974;

  /**
   * The device_ constants rise from 2131887980 to 2131888002 in declared order with gaps, e.g.
   * device_info at 2131887985 and device_name at 2131887993.
   */
  public static final int device_bind_sn = 2131887980;

  public static final int device_bind_sn_hint = 2131887981;

  public static final int device_info = 2131887985;

  public static final int device_name = 2131887993;

  public static final int device_not_support_nfc = 2131887995;

  public static final int device_sn = 2131887999;

  public static final int device_start_nfc_warning = 2131888000;

  public static final int device_uid = 2131888002;

  public static final int difference = 2131888012;

  public static final int direct_audit = 2131888016;

  public static final int direct_commit = 2131888018;

  public static final int direct_commit_new = 2131888019;

  public static final int director_parent = 2131888023;

  public static final int director_root = 2131888024;

  public static final int disable_customer_coupon = 2131888025;

  public static final int disable_this_product_hint = 2131888026;

  /**
   * discard_affirm, discard_affirm2, discard_commit and discard_commit2 are 2131888027,
   * 2131888028, 2131888032 and 2131888033. discard_desc is 2131888035.
   */
  public static final int discard_affirm = 2131888027;

  public static final int discard_affirm2 = 2131888028;

  public static final int discard_commit = 2131888032;

  public static final int discard_commit2 = 2131888033;

  public static final int discard_desc = 2131888035;

  /**
   * discard_finish, discard_reason and discard_receipt are blank, set to 2131888036, 2131888045
   * and 2131888046.
   */
  public static final int discard_finish;

  public static final int discard_reason;

  public static final int discard_receipt;

  public static final int disconnect = 2131888051;

  public static final int disconnect_warning = 2131888052;

  public static final int disconnected_str = 2131888053;

  /**
   * The two discount_check fields are 2131888056 and 2131888057. discount_money (blank,
   * 2131888058) and discount_name (2131888059) follow, and the blank discount_summary_sum is
   * 2131888066.
   */
  public static final int discount_check = 2131888056;

  public static final int discount_check_desc = 2131888057;

  public static final int discount_money;

  public static final int discount_name = 2131888059;

  public static final int discount_summary_sum;

  /**
   * dish_refund_print_receipt_switch (2131888079) is a constant, the blank dish_refund_receipt
   * gets the next id 2131888080, and dish_transfer_success is 2131888086.
   */
  public static final int dish_refund_print_receipt_switch = 2131888079;

  public static final int dish_refund_receipt;

  public static final int dish_transfer_success = 2131888086;

  /**
   * The five dishes_ fields take consecutive ids 2131888089 to 2131888093.
   */
  public static final int dishes_being_cancel_gift = 2131888089;

  public static final int dishes_being_gift = 2131888090;

  public static final int dishes_being_returned = 2131888091;

  public static final int dishes_gift_reason_required = 2131888092;

  public static final int dishes_refund_reason_required = 2131888093;

  public static final int do_not_add_excess = 2131888095;

  public static final int do_not_participate_in_prepaid_cards = 2131888096;

  /**
   * Blank final set to 2131888097. please_do_not_remove_the_card, declared later as 2131890402, is
   * a separate id, so the two names resolve to different strings.
   */
  public static final int do_not_remove_the_card;

  public static final int douyin_coupon = 2131888102;

  public static final int douyin_coupon_un_support_tip = 2131888103;

  /**
   * douyin_coupon_warning and douyin_coupon_warning2 are blank (2131888104, 2131888105), while
   * douyin_coupon (2131888102) and douyin_coupon_un_support_tip (2131888103) are constants.
   */
  public static final int douyin_coupon_warning;

  public static final int douyin_coupon_warning2;

  public static final int downgrade_order_self_delivery;

  public static final int download_file_error = 2131888107;

  public static final int download_file_ok = 2131888108;

  public static final int download_ing = 2131888111;

  public static final int download_second_ad_resourse = 2131888112;

  public static final int download_second_ads = 2131888113;

  /**
   * dsp_welcome is 2131888118. hello_dsp_welcome, declared later, is a different id, 2131888737.
   */
  public static final int dsp_welcome = 2131888118;

  public static final int dst_alphabet_and_number = 2131888119;

  public static final int dst_str;

  public static final int duration_in_days = 2131888121;

  public static final int edit_this_product = 2131888138;

  /**
   * Blank final set to 2131888139, one past edit_this_product (2131888138).
   */
  public static final int effective;

  public static final int empty_table = 2131888147;

  public static final int enable_auto_clear_table_at_checkout = 2131888148;

  public static final int enable_order_pending_setting = 2131888149;

  public static final int enable_str = 2131888151;

  /**
   * end is not a reserved word in Java. It is blank and set to 2131888152, while end_date
   * (2131888154) and end_timer (2131888160) are constants.
   */
  public static final int end;

  public static final int end_date = 2131888154;

  public static final int end_time_str;

  public static final int end_timer = 2131888160;

  public static final int enter_prepaid_card = 2131888169;

  public static final int enter_shopping_card_name = 2131888171;

  public static final int entire_discount;

  /**
   * The three epc_binding_not_recognized fields take consecutive ids, 2131888178 to 2131888180.
   */
  public static final int epc_binding_not_recognized = 2131888178;

  public static final int epc_binding_not_recognized_return = 2131888179;

  public static final int epc_binding_not_recognized_simple = 2131888180;

  public static final int error_get_picture = 2131888188;

  public static final int error_icon_content_description = 2131888189;

  public static final int error_reprint;

  public static final int estore = 2131888204;

  public static final int example_weight_code_format = 2131888206;

  /**
   * example_weight_code_format (2131888206) and example_weight_code_format_ (2131888207) are
   * distinct identifiers, with and without the trailing underscore, holding consecutive ids.
   */
  public static final int example_weight_code_format_ = 2131888207;

  public static final int exceed_max_shopping_card_amount = 2131888208;

  public static final int exception_order = 2131888210;

  public static final int exception_order_not_exist = 2131888211;

  public static final int exchange_coupon = 2131888213;

  /**
   * exchange_item and exchange_job are blank (2131888214, 2131888215). The later
   * exchange_table_receipt and exchange_table_to are blank as well (2131888222, 2131888223).
   */
  public static final int exchange_item;

  public static final int exchange_job;

  public static final int exchange_receipt = 2131888218;

  public static final int exchange_table_alert = 2131888220;

  public static final int exchange_table_print_detail = 2131888221;

  public static final int exchange_table_receipt;

  public static final int exchange_table_to;

  public static final int execution_time = 2131888224;

  public static final int exit_ad = 2131888227;

  public static final int exit_commit_warning = 2131888230;

  public static final int exit_current_account = 2131888231;

  public static final int exiting = 2131888235;

  public static final int exp_unlimited;

  public static final int expire_date_time = 2131888239;

  /**
   * Blank final set to 2131888240, between expire_date_time (2131888239) and expired_pass_product
   * (2131888241).
   */
  public static final int expired_notice;

  public static final int expired_pass_product = 2131888241;

  public static final int expired_str = 2131888242;

  public static final int exposed_dropdown_menu_content_description = 2131888247;

  public static final int fab_transformation_scrim_behavior = 2131888250;

  public static final int fab_transformation_sheet_behavior = 2131888251;

  public static final int face_camera_exception = 2131888253;

  /**
   * face_identifying, face_init_error and face_initializing_please_wait are blank (2131888262 to
   * 2131888264). The face_ constants that follow resume at 2131888267.
   */
  public static final int face_identifying;

  public static final int face_init_error;

  public static final int face_initializing_please_wait;

  public static final int face_model_downloading_please_wait = 2131888267;

  public static final int face_not_initialized = 2131888268;

  public static final int face_not_initialized_please_try_restarting = 2131888269;

  public static final int face_pay = 2131888270;

  public static final int face_pay_alipay = 2131888271;

  public static final int face_pay_weixin = 2131888273;

  public static final int face_service_shut_down;

  public static final int face_setting = 2131888276;

  /**
   * face_value and fail_loaded are blank (2131888277, 2131888280), and fast_search below is too
   * (2131888287). failed_to_hold_the_order (2131888282) is a constant.
   */
  public static final int face_value;

  public static final int fail_loaded;

  public static final int failed_to_hold_the_order = 2131888282;

  public static final int fast_search;

  public static final int february = 2131888288;

  public static final int female = 2131888291;

  /**
   * The fill_order_ constants take 2131888292 to 2131888299 with no gap, from fill_order through
   * fill_order_remark.
   */
  public static final int fill_order = 2131888292;

  public static final int fill_order_cancel = 2131888293;

  public static final int fill_order_cashier = 2131888294;

  public static final int fill_order_continue = 2131888295;

  public static final int fill_order_not_allowed = 2131888296;


    public static final int fill_order_not_support = 2131888297;

    public static final int fill_order_notice = 2131888298;

    public static final int fill_order_remark = 2131888299;

    /**
     * Blank final set to 2131888300. fill_order_time (2131888301) is a constant, so the remark
     * pair sits on both sides of the constant/blank split.
     */
    public static final int fill_order_remark2;

    public static final int fill_order_time = 2131888301;

    public static final int find_exception_order = 2131888303;

    public static final int finish_adjust_price = 2131888307;

    public static final int first_language = 2131888315;

    public static final int first_language_hint = 2131888316;

    public static final int first_language_select_hint = 2131888317;

    public static final int first_use_ph = 2131888318;

    public static final int fixed_price_item_cannot_enjoy_free_discount = 2131888322;

    public static final int fixed_price_item_enjoy_free_discount = 2131888323;

    public static final int flow_check_search_barcode_accurately = 2131888325;

    /**
     * flow_data_done and flow_data_undo are both blank, set to 2131888326 and 2131888327 in the
     * static block.
     */
    public static final int flow_data_done;
    public static final int flow_data_undo;

    public static final int flow_from = 2131888328;

    /**
     * flow_in (2131888329) and flow_in_price (2131888346) are blank, while flow_in_amount
     * (2131888332) is a constant.
     */
    public static final int flow_in;
    public static final int flow_in_price;

    public static final int flow_in_amount = 2131888332;

    public static final int flow_in_qty_tv = 2131888350;

    public static final int flow_in_show = 2131888355;

    public static final int flow_in_store;

    public static final int flow_out;

    /**
     * flow_out_1_str is blank (2131888366), but flow_out_2_str on the next line is the constant
     * 2131888367. The numbered pair cannot be used together in switch case labels.
     */
    public static final int flow_out_1_str;
    public static final int flow_out_2_str = 2131888367;
    /**
     * flow_out_refund_type (2131888388) is declared ahead of flow_out_commit (2131888370), so
     * declared order does not follow value order in this group.
     */
    public static final int flow_out_refund_type = 2131888388;
    public static final int flow_out_commit = 2131888370;

    /**
     * flow_out_and_more_product, flow_out_product_under_stock and flow_out_price are blank
     * (2131888369, 2131888385, 2131888384).
     */
    public static final int flow_out_and_more_product;
    public static final int flow_out_product_under_stock;
    public static final int flow_out_price;
    public static final int flow_out_common_type = 2131888371;
    public static final int flow_out_direct = 2131888373;

    /**
     * The flow_out_log_ ids run from 2131888375 (flow_out_log) to 2131888383 (flow_out_log_store),
     * but they are declared in a shuffled order; flow_out_log_null, declared first, is 2131888381.
     */
    public static final int flow_out_log_null = 2131888381;
    public static final int flow_out_log_get_ing = 2131888380;
    public static final int flow_out_log = 2131888375;
    public static final int flow_out_log_detail = 2131888378;
    public static final int flow_out_log_create_date_time = 2131888377;
    public static final int flow_out_log_store = 2131888383;
    public static final int flow_out_log_remark = 2131888382;
    public static final int flow_out_log_cashier = 2131888376;
    public static final int flow_out_log_ext_msg = 2131888379;

    public static final int flow_request;

    /**
     * The flow_request_ fields are all blank. In the static block they get 2131888396
     * (flow_request) up to 2131888406 (flow_request_undo), with flow_request_all_buyprice at
     * 2131888400 below flow_request_all_selling_amount at 2131888401, although the latter is
     * declared first.
     */
    public static final int flow_request_1_str;
    public static final int flow_request_2_str;

    public static final int flow_request_all;
    public static final int flow_request_all_selling_amount;
    public static final int flow_request_all_buyprice;
    public static final int flow_request_all_sellingprice;
    public static final int flow_request_undo;
    public static final int flow_request_done;
    public static final int flow_request_reject;

    /**
     * flow_sell_amount, flow_send_to and flow_system are constants (2131888408, 2131888409,
     * 2131888411). flow_to_store below is blank (2131888413).
     */
    public static final int flow_sell_amount = 2131888408;

    public static final int flow_send_to = 2131888409;

    public static final int flow_system = 2131888411;

    public static final int flow_to_store;

    public static final int fn_need_weight = 2131888416;

    public static final int follow_cloud_setting = 2131888417;

    public static final int for_pay = 2131888419;

    public static final int for_sale = 2131888420;

    public static final int forbid_no_card_input = 2131888421;

    public static final int force_complete_hint = 2131888425;

    public static final int force_install_app_hint = 2131888426;

    public static final int fresh_show_count = 2131888434;

    /**
     * Blank final set to 2131888439. to_table_not_found, declared much later, is blank too and
     * gets 2131888452.
     */
    public static final int from_table_not_found;

    public static final int general_coupon = 2131888478;

    public static final int general_kitchen_printer;

    /**
     * genernal_balance (2131888487) and general_kitchen_printer (2131888479) are blank, while
     * general_coupon (2131888478) is a constant.
     */
    public static final int genernal_balance;

    /**
     * Blank final set to 2131888465. It is declared here, away from matching_algorithm_one
     * (2131888464) and matching_algorithm_two (2131888467).
     */
    public static final int matching_algorithm_three;

    public static final int get_flow_out_price = 2131888493;

    public static final int get_flow_request_price = 2131888494;

    public static final int get_host_hang_order_error = 2131888500;

    public static final int get_rider_position_error = 2131888507;

    public static final int get_rider_position_ing = 2131888508;

    public static final int get_sn_fail = 2131888514;

    public static final int get_stock_taking = 2131888517;

    public static final int get_web_order_state = 2131888518;

    public static final int get_weight_by_input = 2131888519;

    public static final int get_weight_by_scale = 2131888520;

    public static final int getting_system_camera = 2131888525;

    /**
     * gift_card_discount is blank (2131888527). The gift_money trio and the six gift_package_
     * fields after it are blank too, with ids from 2131888531 to 2131888542.
     */
    public static final int gift_card_discount;

    public static final int gift_money;
    public static final int gift_money_str;
    public static final int gift_money_to;

    public static final int gift_package_balance;

    public static final int gift_package_coupon;

    public static final int gift_package_pass_product;

    public static final int gift_package_point;

    public static final int gift_package_privilege_card;

    public static final int gift_package_shopping_card;
    /**
     * Declared next to gift_package_shopping_card, but the static block sets it to 2131888731, far
     * from that neighbour's 2131888542.
     */
    public static final int have_shopping_cards;

    public static final int gift_project = 2131888545;

    public static final int gift_qty = 2131888546;

    public static final int gift_show = 2131888551;

    public static final int gift_str = 2131888552;

    /**
     * The go2_ fields are declared as back, use, buy, but their ids are 2131888554, 2131888556 and
     * 2131888555, so use and buy are swapped relative to declaration.
     */
    public static final int go2_back_pass_product = 2131888554;

    public static final int go2_use_pass_product = 2131888556;

    public static final int go2_buy_pass_product = 2131888555;

    public static final int go_on_print = 2131888559;

    public static final int go_to = 2131888560;

    public static final int go_to_see = 2131888562;

    public static final int go_to_set = 2131888563;

    public static final int go_to_set_label_template_first = 2131888564;

    public static final int goods_number = 2131888567;

    public static final int goods_number_ph = 2131888568;

    public static final int group_product_qty_max_warning = 2131888573;

    /**
     * guider and guider_null are blank (2131888578, 2131888583), while guider_choose_hint
     * (2131888579) and guider_notice (2131888582) in between are constants.
     */
    public static final int guider;

    public static final int guider_choose_hint = 2131888579;

    public static final int guider_notice = 2131888582;

    public static final int guider_null;

    public static final int handle_hang_order = 2131888591;

    /**
     * The handover_ fields alternate: handover_after_crash (2131888592), handover_data
     * (2131888596), handover_net_amount (2131888602), handover_pass_product (2131888604) and
     * handover_success (2131888607) are blank. handover_ing and handover_warning are constants.
     */
    public static final int handover_after_crash;

    public static final int handover_data;

    public static final int handover_ing = 2131888598;

    public static final int handover_net_amount;

    public static final int handover_pass_product;

    public static final int handover_success;

    public static final int handover_warning = 2131888608;

    /**
     * Most hang_ error fields in this group are blank and get ids from 2131888610 upward in the
     * static block. A few, such as hang_add_can_not_change (2131888612) and hang_all_recovery
     * (2131888615), are constants, so switching over these ids only works with the constant ones.
     */
    public static final int hang_account_error;

    public static final int hang_add_can_not_change = 2131888612;

    public static final int hang_add_none_error;

    public static final int hang_all_recovery = 2131888615;

    public static final int hang_combined_need_more_error;

    public static final int hang_combined_need_none_table_error;

    public static final int hang_combined_single_error;

    public static final int hang_combined_split_error;

    public static final int hang_connect_error;

    public static final int hang_data_error;

    public static final int hang_handle_error;

    public static final int hang_handler_ok;

    public static final int hang_host_no_table_error;

    public static final int hang_markno_setting = 2131888647;

    public static final int hang_mode_error;

    public static final int hang_myself_success = 2131888649;

    public static final int hang_no_item_error;

    public static final int hang_no_receipt_error;

    public static final int hang_no_table_error;

    public static final int hang_order = 2131888654;

    public static final int hang_order_has_changed = 2131888656;

    public static final int hang_order_has_paied = 2131888657;

    public static final int hang_other_error;

    public static final int hang_phone_host_error;

    public static final int hang_product_del = 2131888662;

    public static final int hang_product_del_qty = 2131888663;

    public static final int hang_product_del_qty_warning = 2131888664;

    public static final int hang_product_del_title = 2131888665;

    public static final int hang_product_gift = 2131888666;

    public static final int hang_product_gift_qty = 2131888667;

    /**
     * hang_product_gift_title (2131888669) is declared before hang_product_gift_qty_warning
     * (2131888668), one of the places where the order is reversed.
     */
    public static final int hang_product_gift_title = 2131888669;

    public static final int hang_product_gift_qty_warning = 2131888668;

    /**
     * hang_receipt_not_paid_amount and hang_receipt_not_paid_count are blank, set to 2131888672
     * and 2131888673.
     */
    public static final int hang_receipt_not_paid_amount;

    public static final int hang_receipt_not_paid_count;

    public static final int hang_return_error;

    public static final int hang_search_hint = 2131888678;

    public static final int hang_single_need_one_error;

    public static final int hang_split_need_one_error;

    public static final int hang_table_combine = 2131888686;

    public static final int hang_timeout_error;

    public static final int hang_wait_can_not_change = 2131888694;

    public static final int hang_wait_can_not_print_table = 2131888695;

    public static final int hang_wait_support = 2131888696;

    public static final int hang_wake_up = 2131888697;

    public static final int hang_wake_up_warning = 2131888698;

    public static final int hang_web_order_warning = 2131888699;

    public static final int has_adjust_product_price_history = 2131888701;

    public static final int has_case_product_stock = 2131888704;

    public static final int has_check_history = 2131888705;

    public static final int has_colsed_str = 2131888711;

    public static final int has_no_auth = 2131888717;

    /**
     * Blank final set to 2131888720, between has_no_auth (2131888717) and has_same_tuangou_coupon
     * (2131888725).
     */
    public static final int has_no_sync_web_order;

    public static final int has_same_tuangou_coupon = 2131888725;

    public static final int has_use = 2131888730;

    public static final int hello_dsp_welcome = 2131888737;

    public static final int hexiao = 2131888744;

    public static final int hexiao_fail = 2131888745;

    public static final int hexiao_ing = 2131888746;

    public static final int hexiao_success = 2131888747;

    public static final int hide_bottom_view_on_scroll_behavior = 2131888748;

    public static final int hint_apk_install_now = 2131888750;

    /**
     * Blank final set to 2131888753. history_order_search_warning (2131888782) is a constant.
     */
    public static final int history_handover;

    public static final int history_order_search_warning = 2131888782;

    public static final int history_sale_amount_hit = 2131888789;

    public static final int history_sale_amount_hit_simple = 2131888790;

    public static final int host_data_setting = 2131888793;

    public static final int host_data_sync = 2131888794;

    public static final int host_not_found = 2131888795;

    public static final int host_print_all_receipt = 2131888796;

    public static final int host_print_all_receipt_desc = 2131888797;

    public static final int host_print_desc = 2131888799;

    public static final int host_print_kitchen_receipt = 2131888800;

    public static final int host_print_refund_dish = 2131888801;

    public static final int host_print_type = 2131888802;

    public static final int host_server_change = 2131888803;

    /**
     * hotkey_fun_add_cart is a constant (2131888806), but most hotkey_fun_ fields after it are
     * blank. Only hotkey_fun_msg_center (2131888817) and hotkey_fun_product_reverse (2131888826)
     * are initialized on their own declarations.
     */
    public static final int hotkey_fun_add_cart = 2131888806;

    public static final int hotkey_fun_add_customer;

    public static final int hotkey_fun_change_product_dst;

    public static final int hotkey_fun_change_product_price;

    public static final int hotkey_fun_change_product_qty;

    public static final int hotkey_fun_clear_cart;

    public static final int hotkey_fun_get_hang;

    public static final int hotkey_fun_hand_over;

    public static final int hotkey_fun_hang;

    public static final int hotkey_fun_history_order;

    public static final int hotkey_fun_menu;

    public static final int hotkey_fun_msg_center = 2131888817;

    public static final int hotkey_fun_open_drawer;

    /**
     * hotkey_fun_payment_1 to _3 are blank, set to 2131888819, 2131888820 and 2131888821, where
     * the suffix does match the step. hotkey_fun_pre_package is 2131888822.
     */
    public static final int hotkey_fun_payment_1;
    public static final int hotkey_fun_payment_2;
    public static final int hotkey_fun_payment_3;
    public static final int hotkey_fun_pre_package;

    /**
     * hotkey_fun_product_refund is declared before hotkey_fun_product_del, but the static block
     * gives refund 2131888824 and del 2131888823.
     */
    public static final int hotkey_fun_product_refund;

    public static final int hotkey_fun_product_del;

    public static final int hotkey_fun_product_reverse = 2131888826;

    public static final int hotkey_fun_product_reprint;

    public static final int hotkey_fun_search_customer;

    public static final int hotkey_fun_web_order;

    public static final int hotkey_fun_weight_clear;

    public static final int hotkey_fun_weight_peel;

    /**
     * The three hotkey_group_ ids, 2131888831 to 2131888833, are consecutive constants.
     */
    public static final int hotkey_group_checkout = 2131888831;

    public static final int hotkey_group_general = 2131888832;

    public static final int hotkey_group_main = 2131888833;

    public static final int hours = 2131888839;

    /**
     * The 42 http_error_ fields run without gaps from 2131888840 to 2131888881 in declared order.
     * The four http_success_ fields below continue at 2131888882 to 2131888885, giving 46
     * consecutive ids in all.
     */
    public static final int http_error_account_login = 2131888840;

    public static final int http_error_account_password = 2131888841;

    public static final int http_error_add_coupon = 2131888842;

    public static final int http_error_add_customer = 2131888843;

    public static final int http_error_add_product = 2131888844;

    public static final int http_error_add_summaries = 2131888845;

    public static final int http_error_cashier_login = 2131888846;

    public static final int http_error_check = 2131888847;

    public static final int http_error_check_zero = 2131888848;

    public static final int http_error_comfirm_weborder = 2131888849;

    public static final int http_error_del = 2131888850;

    public static final int http_error_discard = 2131888851;

    public static final int http_error_flow = 2131888852;

    public static final int http_error_generate_pay_qrcode = 2131888853;

    public static final int http_error_get_customer_ctg = 2131888854;

    public static final int http_error_get_stock = 2131888855;

    public static final int http_error_get_stocks = 2131888856;

    public static final int http_error_get_store_info = 2131888857;

    public static final int http_error_get_summaries = 2131888858;

    public static final int http_error_get_user_conf = 2131888859;

    public static final int http_error_get_user_info = 2131888860;

    public static final int http_error_guess_product = 2131888861;

    public static final int http_error_handover = 2131888862;

    public static final int http_error_online_reverse = 2131888863;

    public static final int http_error_pay = 2131888864;

    public static final int http_error_produce_null = 2131888865;

    public static final int http_error_product_conf = 2131888866;

    public static final int http_error_product_produce = 2131888867;

    public static final int http_error_recharge_customer = 2131888868;

    public static final int http_error_regist_user = 2131888869;

    public static final int http_error_request = 2131888870;

    public static final int http_error_search_customer = 2131888871;

    public static final int http_error_send = 2131888872;

    public static final int http_error_stock_in = 2131888873;

    public static final int http_error_sync = 2131888874;

    public static final int http_error_sync_1 = 2131888875;

    public static final int http_error_sync_2 = 2131888876;

    public static final int http_error_sync_time_out = 2131888877;

    public static final int http_error_use_coupon = 2131888878;

    public static final int http_error_valid_pay = 2131888879;

    public static final int http_error_validate_coupon = 2131888880;

    public static final int http_error_validate_customer = 2131888881;

    public static final int http_success_add_coupon = 2131888882;

    public static final int http_success_del = 2131888883;

    public static final int http_success_send = 2131888884;

    public static final int http_success_use_coupon = 2131888885;

    /**
     * Blank final set to 2131888889. The other hys_ fields (2131888891, 2131888893, 2131888907)
     * are constants.
     */
    public static final int hys_can_not_buy_current_price;

    public static final int hys_customer_authentication = 2131888891;

    public static final int hys_customer_not_exist = 2131888893;

    public static final int hys_tag_free = 2131888907;

    public static final int icon_content_description = 2131888921;

    public static final int identification_code = 2131888928;

    /**
     * Blank final set to 2131888929, one past identification_code (2131888928).
     */
    public static final int identification_failure;

    public static final int identify_sensing_mode = 2131888933;

    public static final int if_reprint_delivery_order = 2131888936;

    public static final int if_send_wx_take_food_notice = 2131888937;

    public static final int ignore_and_handover = 2131888938;

    public static final int img_can_not_print = 2131888947;

    public static final int include_tax_amount = 2131888950;

    public static final int infrared_scanner = 2131888973;

    public static final int initializing_please_wait = 2131888974;

    public static final int input_card_range_error = 2131888985;

    public static final int input_ctg_check_subproject_name_hint = 2131888992;

    public static final int input_dishes_refund_reason = 2131888997;

    public static final int input_end_card_num_first = 2131888998;

    public static final int input_error = 2131888999;

    public static final int input_first = 2131889000;

    public static final int input_free_discount_reason = 2131889001;

    public static final int input_full_tuangou_coupon = 2131889002;

    public static final int input_hexiao_code = 2131889004;

    public static final int input_money_error = 2131889010;

    public static final int input_pay_code = 2131889015;

    public static final int input_qty_warning = 2131889027;

    public static final int input_scale_ip = 2131889035;

    public static final int input_start_card_num_first = 2131889036;

    public static final int instore = 2131889043;

    public static final int instore_order_print_receipt = 2131889044;

    /**
     * intelligent_identification, interface_can_not_found and interface_error are blank, set to
     * 2131889048 to 2131889050. invalid_coupon_new_warning, invalid_coupon_warning and
     * invalid_money_str are blank as well.
     */
    public static final int intelligent_identification;

    public static final int interface_can_not_found;

    public static final int interface_error;

    public static final int invalid_coupon_new_warning;

    public static final int invalid_coupon_warning;

    public static final int invalid_money_str;

    /**
     * The five invoiced_ constants take consecutive ids 2131889066 to 2131889070.
     */
    public static final int invoiced_need = 2131889066;

    public static final int invoiced_taxpayer_id = 2131889067;

    public static final int invoiced_title = 2131889068;

    public static final int invoiced_type_company = 2131889069;

    public static final int invoiced_type_person = 2131889070;

    public static final int is_barcode_scale = 2131889075;

    public static final int is_case_product_hint = 2131889076;

    public static final int is_case_product_title = 2131889077;

    /**
     * item_discount and item_manual_discount are blank (2131889087, 2131889088).
     * item_view_role_description is the constant 2131889092.
     */
    public static final int item_discount;

    public static final int item_manual_discount;

    public static final int item_view_role_description = 2131889092;

    public static final int january = 2131889093;

    /**
     * Blank final set to 2131889094, one past january (2131889093).
     */
    public static final int jdpay;

    public static final int job_number_auto_login_desc = 2131889096;

    /**
     * The job_print_ constants hold consecutive ids 2131889098 to 2131889102 in the order error,
     * finish, ing, start, wait.
     */
    public static final int job_print_error = 2131889098;

    public static final int job_print_finish = 2131889099;

    public static final int job_print_ing = 2131889100;

    public static final int job_print_start = 2131889101;

    public static final int job_print_wait = 2131889102;

    /**
     * Blank final set to 2131889103, directly before july (2131889104) and june (2131889105).
     */
    public static final int json_error;

    public static final int july = 2131889104;

    public static final int june = 2131889105;

    /**
     * The four just_show_mode_ fields take 2131889107 to 2131889110.
     */
    public static final int just_show_mode_close = 2131889107;

    public static final int just_show_mode_fresh_v4 = 2131889108;

    public static final int just_show_mode_snack_v4 = 2131889109;

    public static final int just_show_mode_tflite = 2131889110;

    public static final int kds_show_material = 2131889118;

    public static final int key_recovery = 2131889122;

    /**
     * kichen_all and kichen_printer are blank, set to 2131889125 and 2131889126.
     */
    public static final int kichen_all;

    public static final int kichen_printer;

    /**
     * kitchenNotServing, kitchenQuick and kitchenServed (2131889127 to 2131889129) use camel case.
     * Java names are case-sensitive, so they can never clash with a snake_case field.
     */
    public static final int kitchenNotServing = 2131889127;

    public static final int kitchenQuick = 2131889128;

    public static final int kitchenServed = 2131889129;

    public static final int kitchen_print_delay_production = 2131889143;

    public static final int kitchen_printer_use_receipt_new = 2131889167;

    /**
     * All ten kitchen_receipt_ fields are blank and get consecutive ids 2131889168 to 2131889177.
     * Each must appear exactly once among the static block assignments.
     */
    public static final int kitchen_receipt_add;

    public static final int kitchen_receipt_modify;

    public static final int kitchen_receipt_reprint;

    public static final int kitchen_receipt_reprint_desc;

    public static final int kitchen_receipt_reservations;

    public static final int kitchen_receipt_return;

    public static final int kitchen_receipt_wait;

    public static final int kitchen_receipt_wait_desc;

    public static final int kitchen_receipt_wake_up;

    public static final int kitchen_receipt_wake_up_desc;

    /**
     * koubei_hexiao is a constant (2131889181). koubei_order is blank, set to 2131889182.
     */
    public static final int koubei_hexiao = 2131889181;

    public static final int koubei_order;

    public static final int label_between_gap = 2131889185;

    public static final int label_black_line_setting = 2131889186;

    public static final int label_bline_height = 2131889187;

    public static final int label_bline_height_hint = 2131889188;

    public static final int label_bline_margin = 2131889189;

    public static final int label_bline_margin_hint = 2131889190;

    public static final int label_bline_pars_ph = 2131889191;

    public static final int label_ezpl = 2131889207;

    public static final int label_print_product_qty_zero_warn = 2131889243;

    public static final int label_printer_title = 2131889262;

    public static final int label_size = 2131889269;

    public static final int label_space = 2131889270;

    public static final int label_space_desc = 2131889271;

    public static final int label_template = 2131889273;

    public static final int label_tsc = 2131889276;

    public static final int label_use_black_line = 2131889277;

    public static final int label_use_space_default = 2131889278;

    public static final int lack_of_balance = 2131889283;

    public static final int language_arabic = 2131889287;

    public static final int language_khmer = 2131889292;

    public static final int language_null = 2131889293;

    public static final int language_setting = 2131889296;

    public static final int language_thai = 2131889299;

    public static final int language_uyghur = 2131889301;

    /**
     * Blank final set to 2131889323. The other led_ fields (2131889324 to 2131889327) are
     * constants.
     */
    public static final int led_can_not_connect;

    public static final int led_can_not_find = 2131889324;

    public static final int led_can_not_open = 2131889325;

    public static final int led_can_not_setting = 2131889326;

    public static final int led_connect = 2131889327;

    /**
     * The nine library_zxingandroidembedded_ fields take consecutive ids 2131889329 to 2131889337.
     */
    public static final int library_zxingandroidembedded_author = 2131889329;

    public static final int library_zxingandroidembedded_authorWebsite = 2131889330;

    public static final int library_zxingandroidembedded_isOpenSource = 2131889331;

    public static final int library_zxingandroidembedded_libraryDescription = 2131889332;

    public static final int library_zxingandroidembedded_libraryName = 2131889333;

    public static final int library_zxingandroidembedded_libraryVersion = 2131889334;

    public static final int library_zxingandroidembedded_libraryWebsite = 2131889335;

    public static final int library_zxingandroidembedded_licenseId = 2131889336;

    public static final int library_zxingandroidembedded_repositoryLink = 2131889337;

    public static final int limit_tuangou_qty_hint = 2131889339;

    public static final int line_show_product_num = 2131889340;

    public static final int line_show_product_num_tv = 2131889341;

    public static final int list_end = 2131889343;

    public static final int list_is_end = 2131889344;

    public static final int load_fail = 2131889346;

    public static final int loading = 2131889347;

    public static final int loading_learning = 2131889348;

    /**
     * Blank final set to 2131889366.
     */
    public static final int log_push_to_bright_tv_rey_use_up;

    public static final int log_upload_ing = 2131889371;

    public static final int login_job_number_verify = 2131889385;

    public static final int login_job_number_verify_success = 2131889386;

    public static final int login_member_with_code = 2131889387;

    public static final int logout_error_handover = 2131889399;

    public static final int lowest_discount_warning = 2131889411;

    public static final int lowest_price_warning = 2131889412;

    public static final int main_product_select_type_default = 2131889429;

    public static final int main_product_select_type_one = 2131889430;

    public static final int main_show_scale_module = 2131889438;

    public static final int main_update_pass_product_warning = 2131889439;

    public static final int main_update_warning = 2131889440;

    public static final int man = 2131889450;

    /**
     * Blank final set to 2131889451. account_can_not_sale at the top of the class is a separate
     * constant, 2131886133.
     */
    public static final int manager_account_can_not_sale;

    public static final int mapping_data_processing = 2131889453;

    public static final int march = 2131889454;

    /**
     * mark_no_can_not_null, mark_no_can_not_zero and mark_str are blank, set to 2131889456 to
     * 2131889458.
     */
    public static final int mark_no_can_not_null;

    public static final int mark_no_can_not_zero;

    public static final int mark_str;

    /**
     * The matching_algorithm fields interleave constant and blank ids. matching_algorithm
     * (2131889463) and _title (2131889466) are constants, while _one (2131889464), _three
     * (2131889465) and _two (2131889467) are blank.
     */
    public static final int matching_algorithm = 2131889463;

    public static final int matching_algorithm_one;

    public static final int matching_algorithm_title = 2131889466;

    public static final int matching_algorithm_two;

    public static final int material_slider_range_end = 2131889468;

    public static final int material_slider_range_start = 2131889469;

    public static final int max_amount_error = 2131889470;

    public static final int max_amount_error_warn = 2131889471;

    public static final int max_amount_set_warn = 2131889472;

    public static final int max_gift_qty = 2131889474;

    public static final int max_money_str = 2131889476;

    public static final int may = 2131889477;

    public static final int maybe_not_printer = 2131889478;

    public static final int mdf_product_qty_success = 2131889480;

    /**
     * meal_type and measure_date are consecutive constants, 2131889513 and 2131889514.
     */
    public static final int meal_type = 2131889513;
    public static final int measure_date = 2131889514;

    public static final int meituan_coupon_cancel_fail = 2131889515;

    public static final int membership_id_already_in_use = 2131889522;

    public static final int membership_inquiry_successful = 2131889523;

    public static final int menu_adjust_price = 2131889530;

    /**
     * menu_appointment and menu_appointment_bake are blank, set to 2131889533 and 2131889534.
     */
    public static final int menu_appointment;
    public static final int menu_appointment_bake;

    public static final int menu_enterprise_manager = 2131889542;

    public static final int menu_language = 2131889553;

    public static final int menu_prepaidcard = 2131889569;

    public static final int menu_self_service_order = 2131889592;

    public static final int menu_setting_plan = 2131889594;

    public static final int menu_unattended_mode = 2131889602;

    /**
     * Blank final set to 2131889607. merge_print is the constant 2131889608.
     */
    public static final int merge_none_error;

    public static final int merge_print = 2131889608;

    public static final int message_install_app_hint = 2131889619;

    public static final int message_product_price_schedule = 2131889622;

    public static final int message_service_expire = 2131889625;

    public static final int message_system = 2131889628;

    public static final int min_discount = 2131889632;

    public static final int min_discount_set_warn = 2131889633;

    public static final int min_quantity_notice = 2131889635;

    public static final int mini_cash_str = 2131889636;

    /**
     * minute and mobile_payment are blank, set to 2131889641 and 2131889645.
     */
    public static final int minute;

    public static final int mobile_payment;

    public static final int model_clear_success = 2131889646;

    public static final int model_downloading_please_wait = 2131889648;

    public static final int model_update = 2131889656;

    public static final int model_update_failed = 2131889657;

    public static final int modify_dishes_status_fail = 2131889661;

    public static final int modify_people_quantity_fail = 2131889663;

    public static final int modify_price_limit = 2131889664;

    public static final int modifying_dishes = 2131889665;

    public static final int modifying_member = 2131889666;

    public static final int modifying_number_of_dinners = 2131889667;

    public static final int modifying_operator = 2131889668;

    public static final int modifying_remarks = 2131889669;

    public static final int modifying_single_guide = 2131889670;

    public static final int modifying_table_info = 2131889671;

    public static final int modifying_whole_order_guide = 2131889672;

    public static final int module_is_not_initialized = 2131889673;

    /**
     * money (blank, 2131889674), money_error (constant, 2131889675) and money_to_upgrade (blank,
     * 2131889676) are three consecutive ids split across both forms.
     */
    public static final int money;

    public static final int money_error = 2131889675;

    public static final int money_to_upgrade;

    /**
     * The 35 mtrl_ fields take consecutive ids 2131889690 to 2131889724 in declared order.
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

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131889723;

    public static final int mtrl_picker_toggle_to_year_selection = 2131889724;

    public static final int multi_check = 2131889725;

    public static final int multi_check_finish = 2131889726;

    public static final int must_be_two_digits = 2131889732;

    public static final int name = 2131889736;

    public static final int name_service_expire = 2131889737;

    /**
     * Blank final set to 2131889738. name (2131889736) and name_service_expire (2131889737) are
     * constants.
     */
    public static final int name_str;

    public static final int need_ext_package = 2131889745;

    public static final int need_not_input = 2131889746;

    public static final int need_refund_payment = 2131889748;

    public static final int net_3g_cm = 2131889753;

    public static final int net_3g_other = 2131889754;

    public static final int net_4g = 2131889755;

    /**
     * Blank final set to 2131889758. The net_ constants above run 2131889753 to 2131889755.
     */
    public static final int net_error_warning;

    public static final int new_application;

    public static final int new_appointment_order_arrived = 2131889774;

    public static final int new_self_order_coming = 2131889783;

    public static final int new_web_order_refund_apply_coming = 2131889788;

    public static final int no_adjust_price_product = 2131889793;

    public static final int no_alipay_facepay = 2131889794;

    public static final int no_available_shopping_card = 2131889795;

    /**
     * no_batch_to_sale is blank (2131889806), while no_batch_to_sale_current, the next id
     * 2131889807, is a constant.
     */
    public static final int no_batch_to_sale;

    public static final int no_batch_to_sale_current = 2131889807;

    public static final int no_card_please_retry;

    public static final int no_category;

    public static final int no_check_products = 2131889814;

    public static final int no_code_product;

    public static final int no_code_product_not_free = 2131889818;

    public static final int no_conversion = 2131889820;

    public static final int no_customer_face_data;

    public static final int no_edit_jurisdiction = 2131889824;

    public static final int no_enough_batch_to_sale;

    public static final int no_face;

    public static final int no_hang_receipt = 2131889832;

    public static final int no_hzf_alipay_facepay = 2131889833;

    public static final int no_hzf_alipay_facepay_error = 2131889834;

    public static final int no_jf_alipay_facepay_error = 2131889836;

    public static final int no_kx_alipay_facepay = 2131889837;

    public static final int no_kx_alipay_facepay_error = 2131889838;

    public static final int no_label_print_product_warn = 2131889840;

    public static final int no_longer_prompt = 2131889842;

    public static final int no_mapping_list;

    public static final int no_market = 2131889845;

    public static final int no_message = 2131889846;

    public static final int no_message_service_expire = 2131889848;

    public static final int no_more_data;

    public static final int no_msf_alipay_facepay = 2131889850;

    public static final int no_msf_alipay_facepay_error = 2131889851;

    public static final int no_other_device_found = 2131889858;

    public static final int no_printer_go_setting = 2131889862;

    public static final int no_product_list = 2131889864;

    public static final int no_product_price_schedule_notify = 2131889866;

    public static final int no_products_to_print = 2131889869;

    public static final int no_refund_products = 2131889874;

    public static final int no_self_service_order_notify = 2131889879;

    public static final int no_speed_limit;

    public static final int no_stock_flow_list = 2131889882;

    public static final int no_suitable_resolution = 2131889883;

    public static final int no_support_mi;

    public static final int no_wx_facepay = 2131889892;

    public static final int no_xjl_wx_facepay = 2131889893;

    public static final int normal_billing;

    public static final int not_configured_face_payment = 2131889902;

    public static final int not_contain_return_amount;

    public static final int not_found_related_product;

    public static final int not_initialized_please_try_restarting = 2131889909;

    public static final int not_limit_times;

    public static final int not_paid = 2131889916;

    public static final int not_pay = 2131889917;

    public static final int not_reserve_order = 2131889918;

    public static final int not_serial_scale;

    public static final int not_support_now = 2131889927;

    public static final int not_support_operation = 2131889928;

    public static final int not_supported_in_current_mode = 2131889929;

    public static final int not_this_type_products = 2131889934;

    public static final int not_turn_on = 2131889936;

    public static final int november = 2131889954;

    public static final int null_authid_adjust_product_price_account = 2131889955;

    /**
     * null_str, num_str, number_customers and nursing_project are blank, set to 2131889957,
     * 2131889977, 2131889980 and 2131889986.
     */
    public static final int null_str;

    public static final int num_str;

    public static final int number_customers;

    public static final int nursing_project;

    public static final int october = 2131889987;

    public static final int official_qq = 2131889988;

    public static final int official_url = 2131889989;

    public static final int offline_handover_success;

    /**
     * ok is 2131889991, offset 3911 from 0x7f120000, i.e. 0x7f120f47.
     */
    public static final int ok = 2131889991;

    public static final int on_hold = 2131889994;

    public static final int online_cancel_warning = 2131889997;

    /**
     * online_pay (2131889998) is blank. online_pay_cancel (2131889999) and online_pay_continue
     * (2131890000) are constants, and online_pay_fail (2131890001) is blank.
     */
    public static final int online_pay;

    public static final int online_pay_cancel = 2131889999;

    public static final int online_pay_continue = 2131890000;

    public static final int online_pay_fail;

    /**
     * The four blank online_pay_status_ fields get 2131890005 and 2131890007 to 2131890009.
     * online_pay_status_error (2131890006) and online_pay_status_paying (2131890010) are
     * constants.
     */
    public static final int online_pay_status_cancelled_fail;

    public static final int online_pay_status_error = 2131890006;

    public static final int online_pay_status_has_cancelled;

    public static final int online_pay_status_has_closed;

    public static final int online_pay_status_has_refunded;

    public static final int online_pay_status_paying = 2131890010;

    public static final int online_payment_can_not_combine = 2131890012;

    public static final int online_payment_is_not_allowed_for_returns = 2131890013;

    public static final int only_one_tuangou_coupon_warning = 2131890020;

    public static final int only_support_host = 2131890021;

    public static final int open_door_null_tips = 2131890026;

    /**
     * order_cancel and order_canceled are blank, set to 2131890046 and 2131890048.
     */
    public static final int order_cancel;

    public static final int order_canceled;

    public static final int order_checkout = 2131890050;

    public static final int order_completed;

    public static final int order_delivery;

    public static final int order_from_whole;

    public static final int order_has_bean_canceled;

    public static final int order_kds = 2131890069;

    public static final int order_not_current_meal = 2131890072;

    public static final int order_not_found = 2131890073;

    public static final int order_page_setting_single_guide = 2131890078;

    public static final int order_receive = 2131890084;

    public static final int order_refund = 2131890085;

    public static final int order_remark_quick_input = 2131890086;

    /**
     * The thirteen order_source_ fields are all blank and get consecutive ids 2131890091 to
     * 2131890103.
     */
    public static final int order_source_aoxiang;

    public static final int order_source_baidu;

    public static final int order_source_douyin;

    public static final int order_source_douyin_hour;

    public static final int order_source_ele;

    public static final int order_source_eleBe;

    public static final int order_source_eleme_retail;

    public static final int order_source_jingdong;

    public static final int order_source_koubei;

    public static final int order_source_meituan;

    public static final int order_source_ziying;

    public static final int order_source_ziying_platform;

    public static final int order_source_ziying_platform_pay;

    public static final int order_status_modified_fail = 2131890104;

    public static final int order_status_modified_successfully = 2131890105;

    public static final int order_wait_for_instore = 2131890117;

    public static final int ordering_page_show_payment = 2131890120;

    public static final int ordering_refun_dish_print_help_iv = 2131890121;

    public static final int original_sell_price = 2131890124;

    /**
     * Blank final set to 2131890125.
     */
    public static final int other;

    public static final int other_extension_has_invalidate_warning = 2131890127;

    public static final int other_extension_has_modified_warning = 2131890128;

    public static final int outbound_receipt;

    public static final int outer_customer = 2131890142;

    /**
     * The three over_stock_not_allow_ fields are blank (2131890145 to 2131890147). The similar
     * stock_below_zero_not_allow_ trio declared later is also blank, with separate ids 2131891903
     * to 2131891905.
     */
    public static final int over_stock_not_allow_discard;

    public static final int over_stock_not_allow_flow_out;

    public static final int over_stock_not_allow_out_bound;

    public static final int package_barcode = 2131890149;

    public static final int package_label_barcode_setting = 2131890150;

    /**
     * The two package_label_template_default_ fields are blank, set to 2131890151 and 2131890152.
     */
    public static final int package_label_template_default_1;

    public static final int package_label_template_default_2;

    public static final int paid_order_submit_warn = 2131890158;

    public static final int paid_unable_proceed = 2131890159;

    public static final int paied_can_not_handle = 2131890160;

    public static final int paihao_str;

    public static final int parameter_error = 2131890163;

    public static final int partially_paid_and_unable_voided = 2131890164;

    public static final int pass_product_extend = 2131890171;

    public static final int pass_product_extend_max = 2131890172;

    public static final int pass_product_extend_success = 2131890173;

    public static final int pass_product_lack = 2131890175;

    public static final int pass_product_not_yet_effective = 2131890177;

    public static final int pass_product_ok_buy = 2131890178;

    public static final int pass_product_times = 2131890182;

    public static final int pass_product_usage_none = 2131890184;

    public static final int pass_product_use_count = 2131890185;

    public static final int pass_product_use_datetime = 2131890186;

    public static final int pass_product_use_log = 2131890187;

    /**
     * Blank final set to 2131890194.
     */
    public static final int password_error;

    public static final int password_toggle_content_description = 2131890196;

    public static final int patch_product_cannot_edit = 2131890198;

    public static final int path_password_eye = 2131890199;

    public static final int path_password_eye_mask_strike_through = 2131890200;

    public static final int path_password_eye_mask_visible = 2131890201;

    public static final int path_password_strike_through = 2131890202;

    public static final int pause_print = 2131890203;

    public static final int pay_and_buy = 2131890207;

    public static final int pay_by_cash = 2131890208;

    public static final int pay_cancel_already;

    public static final int pay_face;

    public static final int pay_fail_notice;

    public static final int pay_last_str = 2131890222;

    public static final int pay_money_overflow = 2131890225;

    public static final int pay_money_str = 2131890226;

    public static final int pay_surchages_discount;

    public static final int pay_to_update = 2131890244;

    /**
     * The six pay_type_allinpay fields are constants from 2131890247 to 2131890252, but the
     * pay_type_ fields after them are mostly blank. Only pay_type_credit (2131890255) and
     * pay_type_more (2131890264) are initialized on their declarations.
     */
    public static final int pay_type_allinpay = 2131890247;

    public static final int pay_type_allinpay_ali = 2131890248;

    public static final int pay_type_allinpay_alp = 2131890249;

    public static final int pay_type_allinpay_bd = 2131890250;

    public static final int pay_type_allinpay_scan = 2131890251;

    public static final int pay_type_allinpay_wx = 2131890252;

    public static final int pay_type_cash;

    public static final int pay_type_cash_space;

    public static final int pay_type_credit = 2131890255;

    public static final int pay_type_customer;

    public static final int pay_type_dai_jin_quan;

    public static final int pay_type_estore_alipay;

    public static final int pay_type_estore_cash;

    public static final int pay_type_estore_customer;

    public static final int pay_type_estore_weixin;

    public static final int pay_type_hanging;

    public static final int pay_type_koolpos;

    public static final int pay_type_more = 2131890264;

    public static final int pay_type_pass_product;

    public static final int pay_type_prepaidcard;

    public static final int pay_type_shopping_card;

    public static final int pay_type_str;

    public static final int pay_type_tp;

    public static final int pay_type_uion;

    public static final int paying = 2131890276;

    public static final int payment_can_not_combine = 2131890280;

    /**
     * payment_code_is_not_supported and payment_code_is_wrong are blank, set to 2131890281 and
     * 2131890282.
     */
    public static final int payment_code_is_not_supported;

    public static final int payment_code_is_wrong;

    public static final int payment_config_drag_1 = 2131890284;

    public static final int payment_config_drag_2 = 2131890285;

    public static final int payment_error = 2131890286;

    public static final int payment_not_support = 2131890289;

    public static final int payment_null_toast = 2131890290;

    public static final int payment_setting = 2131890291;

    public static final int payment_settings_not_found;

    public static final int payment_status_unknown = 2131890293;

    public static final int payment_successful = 2131890294;

    public static final int pending_order = 2131890297;

    public static final int pending_order_coupon_warn = 2131890298;

    public static final int pending_order_fail = 2131890299;

    public static final int pending_order_has_paid_commit_ticket = 2131890300;

    public static final int pending_order_online_pay_lock_warn;

    public static final int people_quantity_unit = 2131890305;

    public static final int pet_appointment_delete = 2131890329;

    public static final int pet_appointment_delete_log = 2131890330;

    public static final int pet_appointment_success = 2131890331;

    public static final int pet_change_table = 2131890332;

    public static final int pet_change_table_success = 2131890333;

    public static final int pet_combine_ticket = 2131890334;

    public static final int pet_combine_ticket_product_not_exist = 2131890335;

    public static final int pet_hang_beauty_receipts = 2131890336;

    public static final int pet_need_change_table = 2131890338;

    public static final int pet_need_combine_table = 2131890339;

    public static final int pet_not_belong_one_customer = 2131890341;

    public static final int pet_table_used_choose_other = 2131890344;

    public static final int photo_count;

    public static final int picking_billing;

    public static final int pickup_self;

    public static final int picture_cannot_be_empty = 2131890359;

    /**
     * The pin_print_ fields mix forms. Most are blank, with ids from 2131890362 to 2131890390,
     * while pin_print_customer_arrearage (2131890364), pin_print_customer_barcode (2131890365),
     * pin_print_customer_remain and pin_print_customer_unit are constants.
     */
    public static final int pin_print_all_amount;

    public static final int pin_print_customer_address;

    public static final int pin_print_customer_arrearage = 2131890364;

    public static final int pin_print_customer_barcode = 2131890365;

    public static final int pin_print_customer_cashier;

    public static final int pin_print_customer_money;

    public static final int pin_print_customer_name;

    public static final int pin_print_customer_phone;

    public static final int pin_print_customer_point;

    public static final int pin_print_customer_remain = 2131890371;

    public static final int pin_print_customer_unit = 2131890372;

    public static final int pin_print_dst_price;

    public static final int pin_print_guider;

    public static final int pin_print_num;

    public static final int pin_print_orignal_price;

    public static final int pin_print_pay_type;

    public static final int pin_print_product_name;

    public static final int pin_print_product_num;

    public static final int pin_print_return_exchange_instructions;

    public static final int pin_print_sale_date;

    public static final int pin_print_sale_order;

    public static final int pin_print_store_address;

    public static final int pin_print_store_phone;

    /**
     * pin_print_store_phone_address (2131890385) is a constant between the blank
     * pin_print_store_phone (2131890384) and pin_print_take_money (2131890386).
     */
    public static final int pin_print_store_phone_address = 2131890385;

    public static final int pin_print_take_money;

    public static final int pin_print_template_configuration = 2131890387;

    public static final int pin_print_total_amount;

    public static final int pin_print_unit_null = 2131890389;

    public static final int pin_print_water_number;

    public static final int please_check_whether_the_local_time_is_correct;

    public static final int please_do_not_remove_the_card = 2131890402;

    public static final int please_input = 2131890406;

    public static final int please_input_barcode = 2131890407;

    public static final int please_input_search_key_word = 2131890414;

    public static final int please_input_trade_no = 2131890416;

    public static final int please_learn_first = 2131890418;

    public static final int please_rearrange = 2131890420;

    public static final int please_refresh_customer_dynamic_code = 2131890421;

    public static final int please_refresh_customer_dynamic_code_short = 2131890422;

    public static final int please_select = 2131890424;

    public static final int please_select_an_empty_table = 2131890425;

    public static final int please_select_customer_level = 2131890427;

    public static final int please_select_kds_bake = 2131890428;

    public static final int please_select_product_select_by_category = 2131890430;

    public static final int please_select_product_select_by_tag = 2131890431;

    public static final int please_select_reprint_product = 2131890432;

    public static final int please_upgrade_first = 2131890437;

    public static final int please_use_the_correct_code = 2131890438;

    public static final int please_wait_is_being_backed_up = 2131890439;

    public static final int pls_choose_prepaid_card = 2131890447;

    public static final int pls_choose_shopping_card = 2131890448;

    public static final int pls_configure_first = 2131890450;

    public static final int pls_input_weight_code = 2131890456;

    public static final int pls_select_scale_type_first = 2131890459;

    /**
     * Blank final set to 2131890464. weight_plu_code_error, declared later, is separate and blank,
     * set to 2131892818.
     */
    public static final int plu_code_error;

    public static final int point_ex_money_str;

    public static final int point_exchange_coupon;

    public static final int point_from_customer_str;

    public static final int point_mall = 2131890480;

    public static final int point_mall_search_coupon_hint = 2131890481;

    public static final int point_mall_search_product_hint = 2131890482;

    public static final int point_str;

    /**
     * pos_can_client_alipay and pos_can_client_wxpay are blank (2131890500, 2131890501). The
     * client_can_pos_ fields declared earlier are different constants, 2131887209 and 2131887211.
     */
    public static final int pos_can_client_alipay;

    public static final int pos_can_client_wxpay;

    public static final int pos_platform_payment_no;

    /**
     * valririo_service is 2131890508 and the blank valririo_wx_mini_app_pay gets 2131890512. Both
     * lie between pos_platform_payment_no (2131890502) and pospalface_clear_data (2131890513).
     */
    public static final int valririo_service = 2131890508;

    public static final int valririo_wx_mini_app_pay;

    /**
     * The eleven pospalface_ constants take 2131890513 to 2131890523 without a gap. The blank
     * pospalface_version_show gets 2131890524.
     */
    public static final int pospalface_clear_data = 2131890513;

    public static final int pospalface_clear_data_notice = 2131890514;

    public static final int pospalface_clear_data_success = 2131890515;

    public static final int pospalface_data = 2131890516;

    public static final int pospalface_face_count = 2131890517;

    public static final int pospalface_faceid_is_null = 2131890518;

    public static final int pospalface_sync_data = 2131890519;

    public static final int pospalface_sync_data_notice = 2131890520;

    public static final int pospalface_sync_data_success = 2131890521;

    public static final int pospalface_usegpu = 2131890522;

    public static final int pospalface_version = 2131890523;

    public static final int pospalface_version_show;

    public static final int postpone = 2131890525;

    public static final int power_on_start_app = 2131890526;

    public static final int pre_ticket_print = 2131890527;

    public static final int pre_ticket_printer_template;

    public static final int prefix_please_input = 2131890529;

    public static final int prepaid_card = 2131890530;

    public static final int prepaid_card_amount = 2131890531;

    public static final int prepaid_card_balance = 2131890532;

    public static final int prepaid_card_balance_down = 2131890533;

    public static final int prepaid_card_can_not_find = 2131890535;

    public static final int prepaid_card_enddatetime = 2131890536;

    public static final int prepaid_card_expired = 2131890537;

    public static final int prepaid_card_expiry_date = 2131890538;

    public static final int prepaid_card_face_value = 2131890539;

    public static final int prepaid_card_is_active = 2131890540;

    public static final int prepaid_card_num = 2131890541;

    public static final int prepaid_card_pay = 2131890542;

    public static final int prepaid_card_rule_disable = 2131890543;

    public static final int prepaid_card_sellprice = 2131890544;

    /**
     * Blank final set to 2131890545, between prepaid_card_sellprice (2131890544) and
     * prepaid_card_zhi (2131890546).
     */
    public static final int prepaid_card_to;

    public static final int prepaid_card_zhi = 2131890546;

    public static final int prepaidcard_confirm_again = 2131890549;

    public static final int prepaidcard_confirm_msg = 2131890550;

    public static final int prepaidcard_this_time;

    public static final int prepared_stock = 2131890556;

    /**
     * prepay_amount, prepay_amount_income and prepay_amount_pay are blank, set to 2131890558 to
     * 2131890560. prepay_money (2131890562) is a constant.
     */
    public static final int prepay_amount;

    public static final int prepay_amount_income;

    public static final int prepay_amount_pay;

    public static final int prepay_money = 2131890562;

    public static final int preset_sell_price = 2131890570;

    /**
     * Blank final set to 2131890571. price_after_discount (2131890572) is a constant.
     */
    public static final int price;

    public static final int price_after_discount = 2131890572;

    public static final int print = 2131890587;

    public static final int print_after_check = 2131890589;

    /**
     * The print_buy_pass_product_info_ suffixes 32, 42 and 48 map to the blank ids 2131890593 to
     * 2131890595. A suffix cannot be turned into an id by arithmetic, so each needs its own field.
     */
    public static final int print_buy_pass_product_info_32;

    public static final int print_buy_pass_product_info_42;

    public static final int print_buy_pass_product_info_48;

    public static final int print_by_modify_date = 2131890596;

    public static final int print_by_modify_date_desc = 2131890597;

    public static final int print_by_product_ctg = 2131890598;

    public static final int print_by_product_ctg_desc = 2131890599;

    public static final int print_by_stock_flow = 2131890600;

    public static final int print_by_stock_flow_desc = 2131890601;

    public static final int print_count = 2131890604;

    public static final int print_gratuity_recommend;

    public static final int print_kitchen_receipt;

    public static final int print_label_receipt;

    public static final int print_pre_order_receipt;

    public static final int print_receive_receipts = 2131890623;

    public static final int print_receive_receipts_deliver = 2131890624;

    public static final int print_receive_receipts_time = 2131890625;

    public static final int print_receive_receipts_time_deliver = 2131890626;

    public static final int print_table_receipt;

    public static final int print_table_ticket = 2131890631;

    public static final int print_time;

    /**
     * The seven print_use_pass_product_ fields are blank and get consecutive ids 2131890638 to
     * 2131890644.
     */
    public static final int print_use_pass_product_1;

    public static final int print_use_pass_product_2;

    public static final int print_use_pass_product_3;

    public static final int print_use_pass_product_customer_card;

    public static final int print_use_pass_product_customer_name;

    public static final int print_use_pass_product_customer_tel;

    public static final int print_use_pass_product_last;

    public static final int printer = 2131890647;

    /**
     * Blank final set to 2131890649. printer_ble (2131890650) is a constant.
     */
    public static final int printer_baud_rate;

    public static final int printer_ble = 2131890650;

    public static final int printer_ble_hint = 2131890651;

    public static final int printer_bt_old = 2131890653;

    public static final int printer_bt_old_hint = 2131890654;

    public static final int printer_connect_fail = 2131890655;

    public static final int printer_connect_success = 2131890656;


    /**
     * One declaration with many comma-separated declarators, ending only at statistical_time. Each
     * name is a separate static final int. Names given a literal here are constants, and names
     * without one are blank finals that the static block must assign. Adding a name needs a comma,
     * and moving a name between forms needs its static-block assignment added or removed. Example:
     * printer_connectting is 2131890657, while printer_disconnected_reprint is blank and set to
     * 2131890660.
     */
    public static final int
            printer_connectting = 2131890657,
            printer_disconnected_reprint,
            printer_has_connected = 2131890661,
            printer_model = 2131890667,
            printer_model_esc = 2131890668,
            printer_model_esc_offset = 2131890669,
            printer_model_gilong = 2131890670,
            printer_model_hending = 2131890671,
            printer_model_icod = 2131890672,
            printer_model_ningzhi = 2131890673,
            printer_model_opo = 2131890674,
            printer_model_qihua = 2131890675,
            printer_model_ronsing = 2131890676,
            printer_model_shangqiao = 2131890677,
            printer_model_sunmi,
            printer_model_tspl,
            printer_model_wintec,
            printer_model_wintec_old = 2131890681,
            printer_model_zhiguang = 2131890682,
            printer_model_zhiqi,
            printer_name_ble,
            printer_name_bluetooth,
            printer_name_bluetooth_label,
            printer_name_delivery,
            printer_name_inner = 2131890688,
            printer_name_kitchen,
            printer_name_label,
            printer_name_price_label,
            printer_name_receipt,
            printer_name_serial,
            printer_name_serial_label,
            printer_name_table,
            printer_name_usb_label,
            printer_name_usb_receipt,
            printer_name_usb_serial_receipt,
            printer_not_connected = 2131890701,
            printer_not_found,
            printer_permise_fail = 2131890707,
            printer_permise_success,
            printer_setting = 2131890710,
            printer_speed = 2131890712,
            printer_test,
            printer_use_receipt = 2131890717,
            printer_use_receipt_warning = 2131890718,
            prior_print = 2131890719,
            produce_qty_negative_cannot_mdf = 2131890736,
            product = 2131890746,
            product_add_material = 2131890757,
            product_add_name_warning_new = 2131890760,
            product_add_originalPlace = 2131890762,
            product_add_performStandard = 2131890763,
            product_add_product_desc_warning_new = 2131890769,
            product_add_stc = 2131890774,
            product_attr_1 = 2131890780,
            product_buy_price_compare_to_sellPrice_tip = 2131890789,
            product_buy_price_compare_to_sellPrice_tip_new = 2131890790,
            product_check,
            product_data = 2131890801,
            product_detail_use_simple = 2131890807,
            product_detail_use_simple_desc = 2131890808,
            product_has_added,
            product_has_been_disable = 2131890821,
            product_has_changed = 2131890822,
            product_has_deleted = 2131890823,
            product_has_stopped_selling,
            product_image_null = 2131890826,
            product_include_tax = 2131890829,
            product_is_the_same_supplier = 2131890832,
            product_list = 2131890834,
            product_list_of_combo = 2131890835,
            product_name,
            product_name_barcode,
            product_not_exist,
            product_price_exceed = 2131890851,
            product_price_not_change = 2131890852,
            product_print_count_update = 2131890854,
            product_print_count_update2 = 2131890855,
            product_print_free,
            product_produce_success = 2131890857,
            product_search = 2131890865,
            product_search_hint = 2131890866,
            product_select_by_category = 2131890867,
            product_select_by_tag = 2131890868,
            product_select_type = 2131890869,
            product_sell_scope_not_limit = 2131890870,
            product_stock_not_enough = 2131890889,
            product_tag_changed = 2131890891,
            product_under_other_category = 2131890899,
            product_wait_print = 2131890900,
            production_date_print = 2131890902,
            production_inventory_toast = 2131890904,
            products_stock_not_enough = 2131890905,
            project = 2131890906,
            project_name = 2131890907,
            promotion_cash_back,
            promotion_combo,
            promotion_data = 2131890912,
            promotion_gift,
            promotion_gradient = 2131890914,
            promotion_gradient_discount,
            promotion_item_gift,
            promotion_none,
            promotion_pass_product = 2131890918,
            promotion_product_discount,
            promotion_product_half_price,
            promotion_product_redemption,
            promotion_summaries = 2131890923,
            promotion_type,
            qty,
            query_online = 2131890939,
            query_pay_result = 2131890940,
            query_sync_time_less = 2131890942,
            quick_cash_product,
            re_enable_this_product = 2131890955,
            re_enable_this_product_hint = 2131890956,
            re_select_coupon_warning = 2131890958,
            real_pay_money_str = 2131890961,
            real_take_info = 2131890962,
            real_take_with_change_info = 2131890963,
            receipt_backup,
            receipt_main_language = 2131890972,
            receipt_main_language_hint = 2131890973,
            receipt_mdf_price_str,
            receipt_mdf_str,
            receipt_print_as_image = 2131890977,
            receipt_print_as_image_hint = 2131890978,
            receipt_print_as_image_hint_2 = 2131890979,
            receipt_print_as_image_hint_3 = 2131890980,
            receipt_print_qrcode = 2131890984,
            receipt_print_qrcode_hint = 2131890985,
            receipt_quick_str,
            receipt_undo_str,
            receipt_update_next_time,
            receipt_wait_kitchen_print_item = 2131890997,
            receipt_wake_up_kitchen_print_item = 2131890998,
            receivable_amount = 2131890999,
            receive_order,
            recent_login_customer = 2131891008,
            recharge_by_cash = 2131891009,
            recharge_gen,
            recharge_money_str,
            recharge_money_to,
            recharge_point_str = 2131891016,
            recharge_refund_pay_method_not_found = 2131891017,
            recharge_str = 2131891018,
            recharge_time_str,
            recharge_type_str,
            recognition_mode = 2131891023,
            recognition_mode_bake_check_v4,
            recognition_mode_bake_produced_v4,
            recognition_mode_bake_v4,
            recognition_mode_calculate_rods_1,
            recognition_mode_calculate_rods_2,
            recognition_mode_calculate_rods_fresh_2,
            recognition_mode_check_v4,
            recognition_mode_close,
            recognition_mode_count,
            recognition_mode_dishes_v4,
            recognition_mode_flowers_v1,
            recognition_mode_fresh_v3 = 2131891035,
            recognition_mode_fresh_v4,
            recognition_mode_local_android,
            recognition_mode_local_host,
            recognition_mode_loss_scan_v4 = 2131891039,
            recognition_mode_natural_collect,
            recognition_mode_plate_v4,
            recognition_mode_quick_collect,
            recognition_mode_retial,
            recognition_mode_snack_v4,
            recognition_mode_tflite,
            recognition_mode_tflite_loading = 2131891046,
            recognition_setting = 2131891048,
            recognition_speed = 2131891049,
            recognition_times_have_run_out,
            recognizing = 2131891051,
            recommended = 2131891053,
            recovery,
            redirecting_check = 2131891058,
            refresh_pass_product = 2131891061,
            refresh_shopping_card = 2131891062,
            refund_affirm = 2131891072,
            refund_exchange,
            refund_fail = 2131891079,
            refund_money_str,
            refund_pass_product,
            refund_pay_amount,
            refund_pay_method,
            refund_success = 2131891096,
            refund_type_str,
            refund_wholde_ticket = 2131891101,
            refunding = 2131891102,
            refused,
            register_agree_protocol = 2131891107,
            register_privacy_protocol = 2131891111,
            register_service_protocol = 2131891112,
            relogin_account = 2131891121,
            remain_amount = 2131891122,
            remainder_point_str,
            remainder_times_not_enough = 2131891125,
            remark,
            remark_of_dish_del = 2131891133,
            remark_of_reverse_receipt,
            remember_job_number_and_pwd = 2131891136,
            remove_package,
            remove_selected_prepaid_card = 2131891142,
            renew_card_recharge_balance_str,
            renew_card_recharge_coupon_str,
            renew_card_recharge_detail_str = 2131891150,
            renew_card_recharge_point_str,
            renew_card_recharge_str_,
            replenish_ticket = 2131891159,
            replenish_ticket_model = 2131891160,
            replenish_ticket_model_date,
            replenish_ticket_model_date_select = 2131891162,
            replenish_ticket_remark = 2131891163,
            reprint = 2131891164,
            reprint_delivery_receipt = 2131891167,
            reprint_kitchen_receipt,
            reprint_label = 2131891173,
            reprint_order_kds = 2131891175,
            reprint_receive_order = 2131891178,
            reprint_send_success = 2131891179,
            reprint_table_receipt,
            request_error,
            request_order_arrive_date = 2131891184,
            request_order_commit = 2131891185,
            request_order_delivery_date = 2131891186,
            request_parameter_error,
            request_print = 2131891190,
            request_timeout,
            rescan = 2131891193,
            reservation_time = 2131891194,
            reserve_breakfast = 2131891195,
            reserve_date = 2131891196,
            reserve_dinner = 2131891197,
            reserve_lunch = 2131891198,
            reserve_midnight = 2131891199,
            reserve_order_not_found = 2131891200,
            reserve_order_not_matching = 2131891201,
            reset_last_adjust = 2131891203,
            reset_last_check = 2131891204,
            resolve_money,
            restart_now = 2131891210,
            restore_backup = 2131891211,
            restore_backup_not_found = 2131891212,
            restore_backup_warning = 2131891213,
            restore_default = 2131891216,
            restore_default_success = 2131891217,
            restore_default_warning = 2131891218,
            restore_success = 2131891220,
            restore_to_prepare = 2131891221,
            restored_data = 2131891222,
            retry_send_wx_take_food_notice_success = 2131891227,
            return_food_fail = 2131891239,
            return_food_success = 2131891240,
            return_goods,
            return_login = 2131891243,
            return_money,
            return_receipt,
            reverse_affirm = 2131891252,
            reverse_print = 2131891256,
            revoke_combine_table_bill_warn = 2131891259,
            rfid_power = 2131891260,
            round_type_to_fen = 2131891263,
            round_type_to_jiao = 2131891264,
            round_type_wipe_fen = 2131891265,
            round_type_wipe_jiao = 2131891266,
            rounding,
            rounding_type_malaysia_three = 2131891270,
            rounding_type_malaysia_three_hint = 2131891271,
            rounding_type_singapore_down = 2131891272,
            rounding_type_singapore_down_hint = 2131891273,
            rounding_type_singapore_middle = 2131891274,
            rounding_type_singapore_middle_hint = 2131891275,
            rounding_type_singapore_up = 2131891276,
            rounding_type_singapore_up_hint = 2131891277,
            sale_product_table,
            sale_tax,
            sales_model_header_item = 2131891289,
            sales_promotion_str,
            same_day,
            save_exit = 2131891304,
            scale_barcode = 2131891312,
            scale_barcode_desc = 2131891314,
            scale_barcode_error = 2131891315,
            scale_brand_dahua,
            scale_brand_rongda,
            scale_continuous_weight_mode = 2131891350,
            scale_error,
            scale_ip = 2131891359,
            scale_net_weight = 2131891360,
            scale_path_auto_match_success = 2131891362,
            scale_path_auto_match_unsupport,
            scale_path_auto_matching = 2131891364,
            scale_path_is_null,
            scale_path_match_fail,
            scale_peel = 2131891367,
            scale_readding = 2131891368,
            scale_stable = 2131891371,
            scale_zero = 2131891384,
            scan_code_for_invoicing,
            scan_coupon_order_and_select_quantity = 2131891392,
            scan_coupon_order_and_select_quantity_desc = 2131891393,
            scan_feedback,
            scan_ing = 2131891395,
            scan_jd = 2131891397,
            scan_or_input_batch_no = 2131891401,
            scan_tip = 2131891407,
            scan_to_link_service = 2131891408,
            scan_weixin = 2131891409,
            scan_wx_customer = 2131891410,
            scan_zfb = 2131891411,
            scanner_key_cannot_work_with_camera = 2131891414,
            scanning_code_order = 2131891420,
            scanning_code_order_successful = 2131891421,
            scanning_code_order_unsupport_combine_table = 2131891422,
            scanning_code_order_warn_1,
            scanning_code_order_warn_10,
            scanning_code_order_warn_11 = 2131891425,
            scanning_code_order_warn_12,
            scanning_code_order_warn_2,
            scanning_code_order_warn_3,
            scanning_code_order_warn_4 = 2131891429,
            scanning_code_order_warn_5,
            scanning_code_order_warn_6,
            scanning_code_order_warn_7,
            scanning_code_order_warn_8,
            scanning_code_order_warn_9,
            search_by = 2131891442,
            search_by_keyword = 2131891443,
            search_ctg_not_found = 2131891447,
            search_customer_info = 2131891449,
            search_host = 2131891451,
            search_menu_title = 2131891452,
            search_product_null = 2131891455,
            search_store = 2131891457,
            seat_fee_str,
            second_language = 2131891463,
            second_language_hint = 2131891464,
            secret = 2131891467,
            sector_block_no_data = 2131891468,
            select_ad_type_first = 2131891470,
            select_all = 2131891471,
            select_append_type = 2131891472,
            select_at_least_two_table_alert = 2131891475,
            select_batch_date_error = 2131891477,
            select_date = 2131891493,
            select_dish_first = 2131891501,
            select_gift_package_first = 2131891506,
            select_image_product = 2131891512,
            select_label_template_first = 2131891519,
            select_none = 2131891523,
            select_or_add_batch = 2131891524,
            select_price_label_template_first = 2131891533,
            select_replace_product = 2131891551,
            select_reprint_type = 2131891552,
            select_restaurant_area = 2131891553,
            select_restaurant_table = 2131891554,
            select_sell_category = 2131891557,
            select_sell_scope = 2131891558,
            select_sync_data_warning = 2131891567,
            select_table_please = 2131891570,
            select_table_to_be_switched_to = 2131891571,
            select_template_name = 2131891578,
            select_template_size = 2131891579,
            select_time_warn = 2131891582,
            selected_product_count = 2131891587,
            selected_supplier,
            self_datetime_order_subtotal = 2131891595,
            self_order = 2131891598,
            self_order_auto_hang = 2131891599,
            self_order_auto_hang_add = 2131891600,
            self_order_customer = 2131891601,
            self_order_hang_confirm = 2131891602,
            self_order_hang_table = 2131891603,
            self_order_next = 2131891604,
            self_order_pending = 2131891606,
            self_order_people_num = 2131891607,
            self_order_previous = 2131891608,
            self_order_receive_switch = 2131891609,
            self_order_remark = 2131891610,
            self_order_subtotal = 2131891611,
            self_order_table = 2131891612,
            self_service,
            self_table_combine_warning = 2131891629,
            self_table_exchange_warning = 2131891630,
            sell_category_selected_count = 2131891632,
            sell_print_amount,
            sell_tag_group_selected_count = 2131891639,
            selling_price = 2131891640,
            send_receipt,
            send_wx_take_food_notice_success = 2131891649,
            sending_the_print_task_succeeded = 2131891650,
            separate_product,
            separate_product_detail,
            separate_product_receipt,
            september = 2131891660,
            served = 2131891675,
            service_amount,
            service_bell_voice_broadcast,
            service_call,
            service_fee,
            service_is_expired,
            service_not_open,
            service_pass_product = 2131891685,
            service_renewal = 2131891686,
            service_tel = 2131891687,
            service_validity_date,
            set_label_printer_first = 2131891695,
            set_label_printer_warn = 2131891696,
            set_label_template = 2131891697,
            set_network_manual,
            set_now = 2131891700,
            set_template_warn = 2131891711,
            set_unique_barcode = 2131891713,
            setting_bluetooth_printer = 2131891719,
            setting_bluetooth_scale = 2131891721,
            setting_guide = 2131891728,
            setting_plan_already = 2131891729,
            setting_plan_item_choose = 2131891730,
            setting_plan_item_update = 2131891731,
            setting_plan_notice = 2131891732,
            setting_plan_notice2 = 2131891733,
            setting_plan_success = 2131891734,
            setting_plan_update = 2131891735,
            setting_plan_update_success = 2131891736,
            settle_sucess = 2131891740,
            sex = 2131891741,
            sex_boy = 2131891742,
            sex_girl = 2131891743,
            shelf_life,
            shelf_life_print = 2131891749,
            shopping_card_balance_warn = 2131891756,
            shopping_card_cannot_use_in_other_stores,
            shopping_card_cannot_use_in_other_stores_full,
            shopping_card_changed = 2131891761,
            shopping_card_pay = 2131891770,
            shopping_card_unknow = 2131891777,
            show_guider = 2131891785,
            show_last_ticket_info = 2131891787,
            show_remark = 2131891789,
            show_return_visit_date = 2131891790,
            shunfeng_default_goods_type = 2131891795,
            single_check = 2131891797,
            skip = 2131891801,
            skip_check_adjust_next = 2131891802,
            sn = 2131891808,
            sn_is_sold_out,
            sn_used = 2131891812,
            some_models_not_support = 2131891814,
            sort = 2131891815,
            space_not_enough_storage = 2131891817,
            speed_extreme = 2131891821,
            speed_fast = 2131891822,
            speed_stable = 2131891823,
            standard_package = 2131891835,
            standard_package_combo,
            standard_package_order = 2131891837,
            standard_package_ordering_warn = 2131891838,
            standard_package_setting = 2131891839,
            standard_package_take_order = 2131891840,
            start,
            start_date = 2131891844,
            start_loading,
            start_num_hit = 2131891848,
            start_print = 2131891849,
            start_time_str,
            start_timer = 2131891855,
            start_up_date_time = 2131891856,
            statistical_time;


	  /**
	   * status_bar_notification_info_overflow and status_error are constants (2131891881,
	   * 2131891884).
	   */
	  public static final int status_bar_notification_info_overflow =2131891881;

	  public static final int status_error =2131891884;

	  /**
	   * stay_checkout, stay_receive, stay_ship and stay_kds are blank. The static block sets them
	   * to 2131891890, 2131891894, 2131891896 and 2131891892, interleaved with the constants
	   * stay_instore_take (2131891891), stay_pickup_self (2131891893) and stay_self_order_wait
	   * (2131891895).
	   */
	  public static final int stay_checkout;
	  public static final int stay_receive;
	  public static final int stay_ship;
	  public static final int stay_kds;
	  public static final int stay_instore_take =2131891891;
	  public static final int stay_pickup_self =2131891893;
	  public static final int stay_self_order_wait =2131891895;

	  /*库存*/
	  public static final int stock_not_enough;
	  /**
	   * stock and stock_count are blank (2131891900, 2131891907), as is stock_flow_type
	   * (2131891914). stock_after_check and stock_before_check (2131891901, 2131891902) are
	   * constants declared a few lines below.
	   */
	  public static final int stock;
	  public static final int stock_count;
	  public static final int stock_flow_type;
	  public static final int stock_flow_from = 2131891910;
	  public static final int stock_flow_out = 2131891913;
	  public static final int stock_position = 2131891920;
	  public static final int stock_str = 2131891922;
	  public static final int stock_after_check = 2131891901;
	  public static final int stock_before_check =2131891902;
	  /**
	   * The three stock_below_zero_not_allow_ fields are blank, set to 2131891903 to 2131891905.
	   * They are declared as discard, out_bound, flow_out, while their values go discard,
	   * flow_out, out_bound.
	   */
	  public static final int stock_below_zero_not_allow_discard;
	  public static final int stock_below_zero_not_allow_out_bound;
	  public static final int stock_below_zero_not_allow_flow_out;
	  public static final int stock_taking_has_not_finish = 2131891928;
	  public static final int stock_taking_subproject_has_not_finish = 2131891929;
	  public static final int stock_flow_order = 2131891912;
	  public static final int stock_sync_ok = 2131891925;
	  public static final int stock_sync_accept_refuse = 2131891924;
	  public static final int stock_sync_refuse = 2131891926;
	  public static final int stock_taking_creator =2131891927;
	  public static final int stock_flow_detail = 2131891908;
	  public static final int stocktaking_template = 2131891930;
	  public static final int stock_flow_list =2131891911;
	  public static final int stock_flow_detail_total = 2131891909;
	  /*门店及经营*/
	  public static final int store = 2131891932;
	  /**
	   * store_hand_order_no is blank (2131891933), and store (2131891932) and store_income_expense
	   * (2131891934) are constants. The three store_income_expense_ amount and title fields are
	   * blank (2131891935 to 2131891937).
	   */
	  public static final int store_hand_order_no;
	  public static final int store_income_expense = 2131891934;
	  public static final int store_notification_sign;
	  public static final int store_name_str;
	  public static final int store_income_expense_print_title;
	  public static final int store_income_expense_income_amount;
	  public static final int store_income_expense_expense_amount;
	  public static final int store_income_expense_requesting = 2131891938;
	  public static final int store_income_expense_success = 2131891939;
	  /**
	   * str_XH is 2131891948, the lowest of the str_ group, below str_appointment_time at
	   * 2131891950.
	   */
	  public static final int str_XH = 2131891948;
	  public static final int str_open_table_no_dialog = 2131891965;
	  public static final int str_open_table_no_dialog_tip = 2131891966;
	  public static final int str_delete_order_reason =2131891954;
	  public static final int str_delete_order_reason_tip =2131891956;
	  public static final int str_delete_order_reason_input =2131891955;
	  public static final int str_takeout_food_delivery =2131891969;
	  public static final int str_takeout_food_delivery_success =2131891970;
	  public static final int str_update_time =2131891973;
	  public static final int str_weight_unit_error_tip =2131891974;
	  public static final int str_appointment_time =2131891950;
	  public static final int str_is_need_weight_unit =2131891959;
	  public static final int str_selected_attribute_num=2131891968;
	  /**
	   * The study_ constants run from 2131891976 to 2131891982. synchronous_study_list, declared
	   * among them, is 2131892078, far away.
	   */
	  public static final int study_count = 2131891976;
	  public static final int study_count_show = 2131891977;
	  public static final int study_fail = 2131891978;
	  public static final int synchronous_study_list = 2131892078;
	  public static final int study_species_and_count = 2131891980;
	  public static final int study_success = 2131891981;
	  public static final int study_success_toast = 2131891982;
	  public static final int subproject_finish = 2131891989;
	  public static final int takeout_detail_title =2131892136;
	  public static final int takeout_open_hint =2131892137;

	  public static final int takeout_order =2131892138;

	  public static final int takeout_order_all =2131892139;

	  /**
	   * Blank final set to 2131892187.
	   */
	  public static final int takeout_order_no;
	  public static final int takeout_order_help_desc =2131892180;

	  public static final int takeout_order_canceed =2131892149;
	  public static final int takeout_order_canceling =2131892151;
	  public static final int takeout_order_cancel_search =2131892150;

	  /**
	   * The four takeout_order_batch_ fields are 2131892144 to 2131892147. takeout_order_batch
	   * (2131892143) and takeout_order_batch_str (2131892148), declared much later, bracket them.
	   */
	  public static final int takeout_order_batch_checkout =2131892144;
	  public static final int takeout_order_batch_delivery =2131892145;
	  public static final int takeout_order_batch_kds =2131892146;
	  public static final int takeout_order_batch_receive =2131892147;


	  public static final int takeout_order_null =2131892188;
	  public static final int takeout_order_time_error =2131892213;

	  public static final int takeout_order_receive =2131892197;
	  public static final int takeout_order_receiving =2131892205;
	  public static final int takeout_order_receive_confirm =2131892198;
	  public static final int takeout_order_receive_confirm_desc =2131892199;
	  public static final int takeout_order_receive_confirm_yes =2131892201;
	  public static final int takeout_order_receive_confirm_not =2131892200;
	  public static final int takeout_order_receive_setting =2131892202;
	  public static final int takeout_order_receive_setting_warn =2131892203;
	  public static final int takeout_order_auto_receive_setting =2131892142;

	  public static final int takeout_order_deliverying =2131892174;
	  public static final int takeout_order_have_deliveried =2131892179;
	  public static final int takeout_order_delivery =2131892168;
	  public static final int takeout_order_delivery_now =2131892173;
	  public static final int takeout_order_delivery_confirm =2131892169;
	  public static final int takeout_order_delivery_confirm_desc =2131892170;
	  public static final int takeout_order_delivery_confirm_yes =2131892172;
	  public static final int takeout_order_delivery_confirm_not =2131892171;
	  public static final int takeout_order_auto_delivery_setting =2131892140;
	  public static final int takeout_order_auto_processing =2131892141;

	  /**
	   * Blank final set to 2131892178. The takeout_order_checkout_ constants below run 2131892153
	   * to 2131892167 but are declared in a shuffled order.
	   */
	  public static final int takeout_order_have_checkouted;
	  public static final int takeout_order_checkout_completed =2131892155;
	  public static final int takeout_order_checkout_confirm =2131892156;
	  public static final int takeout_order_checkout_confirm_desc =2131892157;
	  public static final int takeout_order_checkout_confirm_yes =2131892159;
	  public static final int takeout_order_checkout_print =2131892162;
	  public static final int takeout_order_checkout_online =2131892161;
	  public static final int takeout_order_checkout_confirm_not =2131892158;
	  public static final int takeout_order_checkout_total_discount =2131892163;
	  public static final int takeout_order_checkout_no_discount =2131892160;
	  public static final int takeout_order_checkout_complete_desc =2131892154;
	  public static final int takeout_order_checkout_back_tip =2131892153;
	  public static final int takeout_order_checkout_warning =2131892164;
	  public static final int takeout_order_checkout_warning_desc =2131892165;
	  public static final int takeout_order_checkout_warning_yes =2131892167;
	  public static final int takeout_order_checkout_warning_not =2131892166;

	  /**
	   * takeout_order_from and takeout_order_earning are blank. The static block gives earning
	   * 2131892176 and from 2131892177, the reverse of declaration order.
	   */
	  public static final int takeout_order_from;
	  public static final int takeout_order_earning;
	  public static final int takeout_order_setting =2131892210;
	  public static final int takeout_order_batch_str =2131892148;
	  public static final int takeout_order_batch = 2131892143;
	  public static final int takeout_order_state =2131892212;
	  public static final int takeout_order_koubei_hexiao_setting =2131892186;

	  public static final int takeout_order_receivable_amount =2131892196;
	  public static final int takeout_order_received_amount =2131892204;
	  public static final int takeout_order_platform =2131892192;

	  public static final int takeout_order_selector_text =2131892209;
	  public static final int takeout_order_selector_state =2131892208;
	  public static final int takeout_order_selector_platform =2131892207;

	  public static final int takeout_order_print_receipt =2131892193;
	  public static final int takeout_order_kds_confirm =2131892182;
	  public static final int takeout_order_kds_confirm_desc =2131892183;
	  public static final int takeout_order_kds_confirm_yes =2131892185;
	  public static final int takeout_order_kds_confirm_not =2131892184;
	  public static final int takeout_order_kds_again =2131892181;

	  public static final int takeout_order_search_text =2131892206;
	  /**
	   * Blank final set to 2131892191. takeout_order_cash_on_delivery (2131892152) is a constant.
	   */
	  public static final int takeout_order_pay_online;
	  public static final int takeout_order_cash_on_delivery =2131892152;

	  public static final int takeout_state =2131892219;
	  public static final int takeout_reversation =2131892216;
	  public static final int takeout_order_prompt_setting =2131892195;
	  public static final int takeout_order_product_total_amount =2131892194;
	  public static final int takeout_order_package_fee =2131892190;
	  public static final int takeout_order_shipping_fee =2131892211;
	  public static final int takeout_order_total =2131892214;
	  public static final int takeout_order_online =2131892189;
	  public static final int takeout_order_zhi =2131892215;
	  public static final int takeout_source =2131892217;

	  /**
	   * Blank final set to 2131892218. tax, tax_amount and tax_summary below are also blank
	   * (2131892223 to 2131892225).
	   */
	  public static final int takeout_source_name;
	  public static final int takeout_total_qty =2131892220;
	  public static final int tax;
	  public static final int tax_amount;
	  public static final int tax_summary;
	  /**
	   * tuangou_hexiao is declared among the tax fields, but its id 2131892516 belongs with the
	   * tuangou_coupon_ range (2131892503 to 2131892515).
	   */
	  public static final int tuangou_hexiao =2131892516;
	  public static final int technician =2131892226;

	  /**
	   * tel and tel_str are blank, set to 2131892227 and 2131892230. tel_fail_warning (2131892228)
	   * is a constant.
	   */
	  public static final int tel;
	  public static final int tel_str;
	  public static final int tel_fail_warning =2131892228;
	  public static final int temp_dish = 2131892232;
	  public static final int temp_dish_switch = 2131892233;
	  public static final int temp_save =2131892234;
	  /**
	   * The ticket_temp_ ids follow the suffix as text, not as a number: _110 is 2131892387, _58
	   * is 2131892388 and _80 is 2131892389, so _58 sits above _110. ticket_temp_pin is
	   * 2131892390.
	   */
	  public static final int ticket_temp_110 =2131892387;
	  public static final int ticket_temp_80  =2131892389;
	  public static final int ticket_temp_58  =2131892388;
	  /**
	   * Blank final set to 2131892392.
	   */
	  public static final int ticket_uid_signal;
	  public static final int ticket_temp_pin =2131892390;

	  /**
	   * total_cnt is blank (2131892468). total_add_product (2131892462) is a constant.
	   */
	  public static final int total_cnt;
	  public static final int total_add_product = 2131892462;

	  public static final int test =2131892243;

	  /**
	   * The text_scale_unit_ ids alternate between constant and blank: anshi 2131892316, anshi_new
	   * 2131892317 (blank), gongjin_new 2131892318, jin 2131892319, jin_new 2131892320 (blank),
	   * and so on up to smj_new 2131892328 (blank).
	   */
	  public static final int text_scale_unit_jin = 2131892319;
	  public static final int text_scale_unit_kg = 2131892321;
	  public static final int text_scale_unit_pound = 2131892325;
	  public static final int text_scale_unit_gongjin_new = 2131892318;
	  public static final int text_scale_unit_liang = 2131892323;
	  public static final int text_scale_unit_anshi = 2131892316;
	  public static final int text_scale_unit_smj = 2131892327;
	  public static final int text_scale_unit_kg_new;
	  public static final int text_scale_unit_jin_new;
	  public static final int text_scale_unit_liang_new;
	  public static final int text_scale_unit_smj_new;
	  public static final int text_scale_unit_anshi_new;
	  public static final int text_scale_unit_pound_new;

	  public static final int to_clear_up = 2131892450;
	  /**
	   * Blank final set to 2131892452. toast_order_coming (2131892453) is a constant.
	   */
	  public static final int to_table_not_found;
	  public static final int toast_order_coming = 2131892453;

	  public static final int tuangou_coupon_has_to_reinput = 2131892512;
      
      /**
       * table_exchange_success, table_exchange_only_single and table_exchange_only_null are blank.
       * The static block gives only_null 2131892089, only_single 2131892090 and success
       * 2131892091, the reverse of declaration order.
       */
      public static final int table_exchange_success;
	  public static final int table_exchange_only_single;
	  public static final int table_exchange_only_null;
	  public static final int table_cleared_success = 2131892081;
	  public static final int table_combine_is_not_supported_for_scanning_orders = 2131892082;
	  public static final int table_change_is_not_supported_for_scanning_orders = 2131892080;
	  public static final int table_data_has_changed_warning;

      /**
       * table_info (2131892094), time_str (2131892403), time_of_next_return_visit (2131892399),
       * time_out_pls_check_net (2131892400), table_end (2131892088) and table_num (2131892102) are
       * all blank.
       */
      public static final int table_info;
      public static final int time_str;
      public static final int time_of_next_return_visit;
      public static final int time_error_goon = 2131892396;
      public static final int time_error_pls_update = 2131892397;
      public static final int time_error_to_setting = 2131892398;
      public static final int time_out_pls_check_net;
      public static final int table_end;
      public static final int table_num;

      public static final int the_bill_has_been_settled = 2131892357;
      public static final int the_card_is_not_activated = 2131892359;
      public static final int the_way_cashier_payment_auth = 2131892366;
      public static final int the_order_has_refunding = 2131892363;
      public static final int third_party_payment_can_not_combine = 2131892368;
      public static final int this_time_use = 2131892372;
      public static final int this_table_switching_is_not_supported = 2131892371;

	  /**
	   * The tuangou_coupon_ constants are declared in groups out of value order.
	   * tuangou_coupon_calculated_fail (2131892504) follows tuangou_coupon_calculating
	   * (2131892506) in the source.
	   */
	  public static final int tuangou_coupon = 2131892503;
	  public static final int tuangou_coupon_canceling = 2131892509;
	  public static final int tuangou_coupon_cancel_fail = 2131892507;

	  public static final int tuangou_coupon_cancel_success = 2131892508;
	  public static final int tuangou_coupon_cannot_mdf = 2131892510;

	  public static final int tuangou_coupon_calculating = 2131892506;
	  public static final int tuangou_coupon_calculated_fail = 2131892504;
	  public static final int tuangou_coupon_calculated_success = 2131892505;

	  public static final int tuangou_coupon_cnt_0 = 2131892511;
	  public static final int tuangou_coupon_hexing_fail = 2131892513;
	  public static final int tuangou_coupon_hexing_ing = 2131892514;
	  public static final int tuangou_coupon_hexing_success = 2131892515;
	  public static final int tuangou_price_ph = 2131892518;
	  public static final int tuangou_times_ph = 2131892519;

	  /**
	   * Blank final set to 2131892539.
	   */
	  public static final int type_str;

	  public static final int template_check_not_found = 2131892238;
	  public static final int to_process = 2131892451;

	  public static final int the_system_data_is_corrupted = 2131892365;

	  public static final int title_check_history = 2131892419;
	  public static final int title_disable_customer_coupon = 2131892427;
	  public static final int title_has_checked = 2131892432;
	  public static final int title_has_not_checked = 2131892433;
	  public static final int title_product_msg = 2131892442;
	  public static final int tipping = 2131892410;
	  public static final int tips_no_wifi_update = 2131892411;

	  /**
	   * sync_success (2131892064) is declared before sync_fail (2131892052). The sync_ ids in this
	   * group range from 2131892052 to 2131892070.
	   */
	  public static final int sync_success = 2131892064;
	  public static final int sync_fail = 2131892052;
	  public static final int sync_table_data = 2131892065;

	  public static final int sync_table_data_success = 2131892066;

	  public static final int synchronous_model_success =2131892075;
	  public static final int synchronous_model_error =2131892074;
	  public static final int sync_timeout_warning =2131892068;
	  public static final int sync_web_order_to_local =2131892070;
	  public static final int sync_warning =2131892069;
	  public static final int sync_host_table_data_ing =2131892057;
	  /**
	   * sync_from_current and sync_from_basedevice are blank. The static block gives basedevice
	   * 2131892054 and current 2131892055, while sync_from_specify_device (2131892056) is a
	   * constant.
	   */
	  public static final int sync_from_current;
	  public static final int sync_from_basedevice;
	  public static final int sync_from_specify_device =2131892056;
      /**
       * switch_old_version (2131892035), switch_new_version (2131892033) and switch_failed
       * (2131892031) are declared in descending value order.
       */
      public static final int switch_old_version =2131892035;
	  public static final int switch_new_version =2131892033;
	  public static final int switch_failed =2131892031;
	  public static final int switching_tables =2131892042;
	  public static final int switching_to_same_table_is_not_allowed =2131892043;
	  public static final int sync_flow_order_to_local =2131892053;
	  /**
	   * The six sxf_ constants take 2131892044 to 2131892049. They are declared starting with
	   * sxf_pay_wx (2131892047), not in value order.
	   */
	  public static final int sxf_pay_wx =2131892047;
	  public static final int sxf_pos_pay =2131892048;
	  public static final int sxf_pay_bank =2131892045;
	  public static final int sxf_pay_ali =2131892044;
	  public static final int sxf_pay_bank_scan =2131892046;
	  public static final int sxf_scan_pay =2131892049;

	  public static final int successful_operation =2131891996;
	  /**
	   * Blank final set to 2131891991.
	   */
	  public static final int subsidy_balance_str;
	  public static final int success_loaded =2131891995;
	  /*报表预览*/
	  public static final int summaries_amount;
	  /**
	   * Nearly all summaries_ fields are blank, set from 2131891998 upward. Only
	   * summaries_payments (2131892014) and summaries_customer_recharges (2131892010) are
	   * constants.
	   */
	  public static final int summaries_amount_in_store;
	  public static final int summaries_amount_out_store;
	  public static final int summaries_avg_in_store;
	  public static final int summaries_receipt_cnt;
	  public static final int summaries_receipt_cnt_in_store;
	  public static final int summaries_receipt_cnt_out_store;
	  public static final int summaries_profit;
	  public static final int summaries_people_in_store;
	  public static final int summaries_customer_recharge;
	  public static final int summaries_gift_sales_payments;
	  public static final int summaries_promotions;
	  public static final int summaries_payments =2131892014;
	  /**
	   * summaries_customer_recharges (constant, 2131892010) and summaries_customer_recharge
	   * (blank, 2131892009) differ by a trailing s and by one id.
	   */
	  public static final int summaries_customer_recharges =2131892010;
	  public static final int summaries_report;
	  public static final int summaries_sales_payments;
	  public static final int summaries_category_sale_summary;
	  public static final int summaries_pass_product;
	  public static final int suggestion =2131891997;
	  public static final int surcharge_amount;
	  public static final int sure_transfer_dish_to=2131892028;

	  /**
	   * total_amount is a constant (2131892463), while total_amount_str (2131892464) and total_tax
	   * (2131892478) are blank.
	   */
	  public static final int total_amount =2131892463;
	  public static final int total_amount_str;
	  public static final int total_service_fee =2131892475;
	  public static final int total_tax;
	  public static final int transfer_coupon;
	  public static final int transfer_dish =2131892491;
	  public static final int transferring_the_dish =2131892498;
	  public static final int table_ticket_print = 2131892121;
	  public static final int table_printer_use_receipt_new = 2131892105;
	  /**
	   * The table_receipt_ fields are blank from 2131892106 to 2131892114, except
	   * table_receipt_qty, which is the constant 2131892113.
	   */
	  public static final int table_receipt;
	  public static final int table_receipt_dayseq;
	  public static final int table_receipt_num;
	  public static final int table_receipt_msg;
	  public static final int table_receipt_name;
	  public static final int table_receipt_price;
	  public static final int table_switch_success = 2131892120;
	  public static final int table_str = 2131892119;
	  public static final int table_receipt_qty = 2131892113;
	  public static final int table_receipt_delivery_type;
	  public static final int table_receipt_remarks;
	  public static final int table_not_hang = 2131892101;
	  public static final int table_not_found = 2131892100;
	  public static final int table_linked_success = 2131892096;
	  public static final int table_fee;
	  public static final int table_does_not_support_linking = 2131892087;
	  /**
	   * Blank final set to 2131892360.
	   */
	  public static final int the_customer;
	  public static final int total_card_cnt = 2131892466;
	  /**
	   * wait_for_password and warehouse are blank, set to 2131892727 and 2131892750. wait_call
	   * (2131892725) is a constant.
	   */
	  public static final int wait_for_password;
	  public static final int wait_call = 2131892725;
	  public static final int warehouse;
	  public static final int unique_barcode_desc = 2131892562;
	  //预订
	  public static final int veserve_verification = 2131892711;
	  /**
	   * verification_fail (2131892698) and verification_not_support_instore_pay (2131892701) are
	   * constants. validity_date, declared among them, is blank and set to 2131892690.
	   */
	  public static final int verification_fail = 2131892698;
	  public static final int verification_not_support_instore_pay = 2131892701;
	  public static final int validate_coupon_code = 2131892683;
	  public static final int validate_coupon_date = 2131892684;
	  public static final int validity_date;
	  public static final int view_order_detail = 2131892717;
	  public static final int view_paid_documents = 2131892718;
	  public static final int warning_finish_this_product_check_first = 2131892754;
	  /**
	   * The web_order_ fields are partly blank. web_order_number (2131892780), web_order_earning
	   * (2131892773), web_order_delivery_time (2131892769) and web_order_customer (2131892764)
	   * receive their values in the static block.
	   */
	  public static final int web_order_after_sale = 2131892755;
	  public static final int web_order_cancel_by_rider = 2131892760;
	  public static final int web_order_cancel_warning = 2131892761;
	  public static final int web_order_number;
	  public static final int web_order_wx_take_food_notice = 2131892792;
	  public static final int web_order_print_combo_detail = 2131892783;
	  public static final int web_order_earning;
	  public static final int web_order_delivery_time;
	  public static final int web_order_downgrade_warning = 2131892772;
	  public static final int web_order_weight_not_refund_cannot_delivery = 2131892791;
	  public static final int web_order_customer;
	  public static final int weborder_refund_success = 2131892796;
	  public static final int weborder_refunding = 2131892797;
	  public static final int whole_order_guide_default_login_job = 2131892830;
	  public static final int whole_order_guide = 2131892829;
	  public static final int wifi_not_open;
	  public static final int welcome;
	  public static final int weighing_count_format = 2131892803;
	  public static final int wk_stall_check = 2131892841;

	  /**
	   * wx_ali_pay (2131892842) is a constant. wxpay, wxpay_face and wxpay_csb are blank
	   * (2131892849, 2131892852, 2131892851), and wxpay2 (2131892850) is a constant.
	   */
	  public static final int wx_ali_pay =2131892842;
	  public static final int wxpay;
	  public static final int wxpay2 = 2131892850;
	  public static final int wxpay_face;
	  public static final int wxpay_csb;
	  /**
	   * Blank final set to 2131892847, one below wx_take_food_notice (2131892848).
	   */
	  public static final int wx_queue_qrcode_url;

	  /**
	   * The yee_pay_ fields are 2131892855 (card), 2131892856 (card_f) and 2131892857 (pos_scan).
	   * They are declared card_f first.
	   */
	  public static final int yee_pay_card_f =2131892856;
	  public static final int yee_pay_card =2131892855;
	  public static final int yee_pay_pos_scan =2131892857;
	  public static final int you_has_no_auth = 2131892863;
	  public static final int update_complete_restart = 2131892591;
	  public static final int update_in_app_market =2131892593;
	  public static final int updating_pls_wait =2131892600;
	  public static final int update_now =2131892595;
	  public static final int urge_serve =2131892613;
	  public static final int use_coupon_fail_ph =2131892640;
	  public static final int unpack_big_product_not_exist = 2131892580;
	  public static final int unpack_big_product_stock_not_enough = 2131892581;
	  /**
	   * usb_rfid_upload_fail, usb_rfid_upload_success and usb_printer_disconnect are blank, set to
	   * 2131892634, 2131892635 and 2131892618.
	   */
	  public static final int usb_rfid_upload_fail;
	  public static final int usb_rfid_upload_success;
	  public static final int usb_printer_disconnect;
	  public static final int used_str =2131892667;
	  public static final int used_str2 =2131892668;
	  public static final int used_time =2131892669;
	  public static final int use_combo_pass_product_fail =2131892638;
	  public static final int use_pass_product_fail =2131892654;
	  public static final int use_point_to_money;
	  public static final int use_point_str;
	  public static final int used_pass_product = 2131892665;
	  public static final int user_cashier_data =2131892670;
	   /**
	    * use_pass_product, user_money and user_gift_money are blank (2131892653, 2131892672,
	    * 2131892671). use_pass_product_fail (2131892654) and used_pass_product (2131892665) are
	    * constants.
	    */
	   public static final int use_pass_product;
	  public static final int user_money;
	  public static final int user_gift_money;
	  public static final int use_other_pay=2131892648;
	  public static final int used_setting_plan =2131892666;
	  /**
	   * The unit_ fields mix forms. unit (2131892563), unit_orders (2131892568) and unit_zhang
	   * (2131892571) are blank, while unit_ci (2131892565), unit_ren (2131892569) and unit_zhi
	   * (2131892572) are constants.
	   */
	  public static final int unit;
	  public static final int unit_zhi =2131892572;
	  public static final int unit_orders;
	  public static final int unit_ren =2131892569;
	  public static final int unit_ci =2131892565;
	  public static final int unit_zhang;
	  public static final int unknow_order_search_notice =2131892575;
	  public static final int unknow_order_notice =2131892574;
	  public static final int unknown_product = 2131892578;
	  /**
	   * unknown_host_exception_tips (blank, 2131892577) and unknown_product (constant, 2131892578)
	   * are adjacent ids. unknow_combo (blank) is 2131892573.
	   */
	  public static final int unknown_host_exception_tips;
	  public static final int un_paid_amount =2131892550;
	  public static final int unknow_combo;
	  public static final int un_pay_channel =2131892551;
	  public static final int unsettled =2131892589;
	  public static final int use_customer_coupon =2131892641;
	  /**
	   * The five ump_ constants take 2131892541 to 2131892545.
	   */
	  public static final int ump_pay_ali =2131892541;
	  public static final int ump_pay_bank =2131892542;
	  public static final int ump_pay_bank_scan =2131892543;
	  public static final int ump_pay_wx =2131892544;
	  public static final int ump_scan_pay =2131892545;
	  /**
	   * The unattend_mode_ constants take 2131892554 to 2131892558. They are declared starting
	   * with unattend_mode_cashier_hint (2131892556).
	   */
	  public static final int unattend_mode_cashier_hint =2131892556;
	  public static final int unattend_mode_boss =2131892554;
	  public static final int unattend_mode_cashier =2131892555;
	  public static final int unattend_mode_in_store_hint =2131892558;
	  public static final int unattend_mode_in_store =2131892557;
	  public static final int upgrade_software_error =2131892602;
	  public static final int use =2131892636;
	  public static final int use_tuangou_coupon_ph =2131892664;
	  public static final int use_tuangou_coupon_first =2131892663;
	  public static final int use_outer_coupon_warn =2131892652;
	  public static final int use_outer_coupon_continue =2131892651;
	  /**
	   * The version_ fields go from version_update (2131892710) down to version_new_null
	   * (2131892707). version_new_error and version_new_already are blank, set to 2131892706 and
	   * 2131892705.
	   */
	  public static final int version_update =2131892710;
	  public static final int version_number =2131892709;
	  public static final int version_news =2131892708;
	  public static final int version_new_null =2131892707;
	  public static final int version_new_error;
	  public static final int version_new_already;
	  /**
	   * The v4_use_gpu fields are declared notice, hint, base, while their ids are 2131892675,
	   * 2131892674 and 2131892673.
	   */
	  public static final int v4_use_gpu_notice =2131892675;
	  public static final int v4_use_gpu_hint =2131892674;
	  public static final int v4_use_gpu =2131892673;
	  public static final int use_outer_coupon_cancel_warn =2131892650;
	  public static final int use_outer_coupon_cancel =2131892649;

	  /*称重*/
	  public static final int weight_plu_code_error;
	  /**
	   * The weight_code_ constants take 2131892809 to 2131892816 but are declared out of order.
	   * weight_error (2131892817) and weight_refund (2131892824) sit outside that run.
	   */
	  public static final int weight_refund =2131892824;
	  public static final int weight_error =2131892817;
	  public static final int weight_code =2131892809;
	  public static final int weight_code_format_ =2131892813;
	  public static final int weight_code_price =2131892815;
	  public static final int weight_code_amount =2131892810;
	  public static final int weight_code_weight =2131892816;
	  public static final int weight_code_decimal_places =2131892812;
	  public static final int weight_code_is_not_set =2131892814;
	  public static final int weight_code_check_digit =2131892811;
	  public static final int tag_group_no_child_tag =2131892122;
	  public static final int take_out_meal_complete_notice =2131892132;
	  public static final int take_out_meal_complete_notice_notice_success =2131892133;
	  public static final int take_out_meal_complete =2131892131;
	  /**
	   * Blank final set to 2131892129. take_out_meal_complete (2131892131) is a constant.
	   */
	  public static final int take_away_sign;

	  public static final int wx_take_food_notice =2131892848;

	  /**
	   * The zxing_ constants take 2131892869 to 2131892872. zxing_msg_default_status, 2131892872,
	   * is offset 6792 from 0x7f120000, i.e. 0x7f121a88.
	   */
	  public static final int zxing_msg_camera_framework_bug =2131892871;
	  public static final int zxing_msg_default_status =2131892872;
	  public static final int zxing_button_ok =2131892870;
	  public static final int zxing_app_name =2131892869;
	  /**
	   * zero_audit, zero_commit and zero_commit_new are 2131892866 to 2131892868. zero_commit_new
	   * is 0x7f121a84.
	   */
	  public static final int zero_commit =2131892867;
	  public static final int zero_audit =2131892866;
	  public static final int zero_commit_new =2131892868;

    static {
        // Every blank final declared above gets its only assignment here. The block runs once when
        // the class is initialized, after all field initializers, since it comes last in the
        // source. The assignments are sorted by name rather than by declaration, which has no
        // effect because each one only stores a literal.
        coupon_not_valid = 2131887488;
        coupon_refund_on = 2131887493;
        coupon_use_on = 2131887510;
        cpu_not_support = 2131887520;
        created_datetime = 2131887525;
        credit_amount = 2131887526;
        customer_ad_str = 2131887580;
        customer_balance_return = 2131887595;
        customer_balance_return_amount = 2131887596;
        customer_cancel_web_order = 2131887611;
        customer_card2card_recharge = 2131887613;
        customer_category_str = 2131887619;
        customer_coupons = 2131887629;
        customer_detail_deposit_take = 2131887647;
        customer_discount = 2131887667;
        customer_gift_back_recle = 2131887677;
        customer_gift_day = 2131887679;
        customer_gift_month = 2131887681;
        customer_gift_use = 2131887686;
        customer_gift_week = 2131887687;
        customer_history_order = 2131887691;
        customer_name_str = 2131887704;
        customer_num_str = 2131887708;
        customer_numer_str = 2131887710;
        customer_pass_product_available_times = 2131887713;
        customer_pass_product_cost_desc = 2131887714;
        customer_pass_product_cost_log_title = 2131887715;
        customer_pass_product_discount = 2131887716;
        customer_pay_to_renew = 2131887734;
        customer_pay_upgrade = 2131887735;
        customer_pet_day = 2131887738;
        customer_pet_month = 2131887753;
        customer_pet_name = 2131887754;
        customer_pet_year = 2131887767;
        customer_point = 2131887773;
        customer_point_exchange_money = 2131887775;
        customer_point_exchange_money_discount = 2131887776;
        customer_point_exchange_product_discount = 2131887777;
        customer_price = 2131887781;
        customer_recharge = 2131887786;
        customer_refund_str = 2131887806;
        customer_remarks_str = 2131887811;
        customer_reverse_recharge = 2131887814;
        customer_rewrad = 2131887815;
        customer_serve_record = 2131887819;
        customer_str = 2131887826;
        customer_tel_str = 2131887830;
        data_type_error = 2131887847;
        database_cannot_be_inserted = 2131887849;
        default_resolution_height = 2131887876;
        default_resolution_width = 2131887877;
        default_str = 2131887878;
        del_receipt_amount = 2131887885;
        del_receipt_cnt = 2131887886;
        del_return_receipt = 2131887887;
        del_sale_receipt = 2131887888;
        // delete gets 2131887891 here. Removing this assignment, or giving delete a literal on its
        // declaration while keeping it here, would stop the class from compiling.
        delete = 2131887891;
        deliver_dada = 2131887901;
        deliver_fengniao = 2131887903;
        deliver_fnka = 2131887904;
        deliver_fnpt = 2131887905;
        deliver_kfw = 2131887906;
        deliver_merchant = 2131887908;
        deliver_mt = 2131887909;
        deliver_myt = 2131887910;
        deliver_platform = 2131887912;
        deliver_self = 2131887913;
        deliver_sf = 2131887914;
        deliver_ss = 2131887915;
        deliver_uupt = 2131887918;
        delivery_receipt = 2131887932;
        delivery_self = 2131887933;
        delivery_subscribe = 2131887934;
        delivery_takeout_order = 2131887935;
        delivery_type_current = 2131887938;
        delivery_type_get_hang = 2131887939;
        delivery_type_send = 2131887940;
        delivery_type_take = 2131887941;
        delivery_type_web_order = 2131887942;
        deposit_print_add_surplus = 2131887948;
        deposit_print_product_name = 2131887949;
        deposit_print_title = 2131887950;
        deposit_take_print_title = 2131887968;
        discard_chang_2_str = 2131888030;
        discard_chang_str = 2131888031;
        discard_finish = 2131888036;
        discard_reason = 2131888045;
        discard_receipt = 2131888046;
        discount_money = 2131888058;
        discount_summary_sum = 2131888066;
        dish_refund_receipt = 2131888080;
        do_not_remove_the_card = 2131888097;
        douyin_coupon_warning = 2131888104;
        douyin_coupon_warning2 = 2131888105;
        downgrade_order_self_delivery = 2131888106;
        dst_str = 2131888120;
        effective = 2131888139;
        // end gets 2131888152. Because it is blank, reading StringIds.end from another class loads
        // the field at run time instead of using a copied constant.
        end = 2131888152;
        end_time_str = 2131888159;
        entire_discount = 2131888177;
        error_reprint = 2131888198;
        exchange_item = 2131888214;
        exchange_job = 2131888215;
        exchange_table_receipt = 2131888222;
        exchange_table_to = 2131888223;
        exp_unlimited = 2131888238;
        expired_notice = 2131888240;
        face_identifying = 2131888262;
        face_init_error = 2131888263;
        face_initializing_please_wait = 2131888264;
        face_service_shut_down = 2131888275;
        face_value = 2131888277;
        fail_loaded = 2131888280;
        fast_search = 2131888287;
        fill_order_remark2 = 2131888300;
        flow_data_done = 2131888326;
        flow_data_undo = 2131888327;
        flow_in = 2131888329;
        flow_in_price = 2131888346;
        flow_in_store = 2131888357;
        flow_out = 2131888365;
        flow_out_1_str = 2131888366;
        flow_out_and_more_product = 2131888369;
        flow_out_price = 2131888384;
        flow_out_product_under_stock = 2131888385;
        flow_request = 2131888396;
        flow_request_1_str = 2131888397;
        flow_request_2_str = 2131888398;
        flow_request_all = 2131888399;
        flow_request_all_buyprice = 2131888400;
        flow_request_all_selling_amount = 2131888401;
        flow_request_all_sellingprice = 2131888402;
        flow_request_done = 2131888403;
        flow_request_reject = 2131888404;
        flow_request_undo = 2131888406;
        flow_to_store = 2131888413;
        from_table_not_found = 2131888439;
        general_kitchen_printer = 2131888479;
        genernal_balance = 2131888487;
        gift_card_discount = 2131888527;
        gift_money = 2131888531;
        gift_money_str = 2131888533;
        gift_money_to = 2131888534;
        gift_package_balance = 2131888535;
        gift_package_coupon = 2131888536;
        gift_package_pass_product = 2131888539;
        gift_package_point = 2131888540;
        gift_package_privilege_card = 2131888541;
        gift_package_shopping_card = 2131888542;
        guider = 2131888578;
        guider_null = 2131888583;
        handover_after_crash = 2131888592;
        handover_data = 2131888596;
        handover_net_amount = 2131888602;
        handover_pass_product = 2131888604;
        handover_success = 2131888607;
        hang_account_error = 2131888610;
        hang_add_none_error = 2131888614;
        hang_combined_need_more_error = 2131888620;
        hang_combined_need_none_table_error = 2131888621;
        hang_combined_single_error = 2131888622;
        hang_combined_split_error = 2131888623;
        hang_connect_error = 2131888630;
        hang_data_error = 2131888631;
        hang_handle_error = 2131888634;
        hang_handler_ok = 2131888635;
        hang_host_no_table_error = 2131888636;
        hang_mode_error = 2131888648;
        hang_no_item_error = 2131888650;
        hang_no_receipt_error = 2131888651;
        hang_no_table_error = 2131888652;
        hang_other_error = 2131888660;
        hang_phone_host_error = 2131888661;
        hang_receipt_not_paid_amount = 2131888672;
        hang_receipt_not_paid_count = 2131888673;
        hang_return_error = 2131888676;
        hang_single_need_one_error = 2131888683;
        hang_split_need_one_error = 2131888684;
        hang_timeout_error = 2131888691;
        has_no_sync_web_order = 2131888720;
        have_shopping_cards = 2131888731;
        history_handover = 2131888753;
        hotkey_fun_add_customer = 2131888807;
        hotkey_fun_change_product_dst = 2131888808;
        hotkey_fun_change_product_price = 2131888809;
        hotkey_fun_change_product_qty = 2131888810;
        hotkey_fun_clear_cart = 2131888811;
        hotkey_fun_get_hang = 2131888812;
        hotkey_fun_hand_over = 2131888813;
        hotkey_fun_hang = 2131888814;
        hotkey_fun_history_order = 2131888815;
        hotkey_fun_menu = 2131888816;
        hotkey_fun_open_drawer = 2131888818;
        hotkey_fun_payment_1 = 2131888819;
        hotkey_fun_payment_2 = 2131888820;
        hotkey_fun_payment_3 = 2131888821;
        hotkey_fun_pre_package = 2131888822;
        hotkey_fun_product_del = 2131888823;
        hotkey_fun_product_refund = 2131888824;
        hotkey_fun_product_reprint = 2131888825;
        hotkey_fun_search_customer = 2131888827;
        hotkey_fun_web_order = 2131888828;
        hotkey_fun_weight_clear = 2131888829;
        hotkey_fun_weight_peel = 2131888830;
        hys_can_not_buy_current_price = 2131888889;
        identification_failure = 2131888929;
        intelligent_identification = 2131889048;
        interface_can_not_found = 2131889049;
        interface_error = 2131889050;
        invalid_coupon_new_warning = 2131889054;
        invalid_coupon_warning = 2131889055;
        invalid_money_str = 2131889059;
        item_discount = 2131889087;
        item_manual_discount = 2131889088;
        jdpay = 2131889094;
        json_error = 2131889103;
        kichen_all = 2131889125;
        kichen_printer = 2131889126;
        kitchen_receipt_add = 2131889168;
        kitchen_receipt_modify = 2131889169;
        kitchen_receipt_reprint = 2131889170;
        kitchen_receipt_reprint_desc = 2131889171;
        kitchen_receipt_reservations = 2131889172;
        kitchen_receipt_return = 2131889173;
        kitchen_receipt_wait = 2131889174;
        kitchen_receipt_wait_desc = 2131889175;
        kitchen_receipt_wake_up = 2131889176;
        kitchen_receipt_wake_up_desc = 2131889177;
        koubei_order = 2131889182;
        led_can_not_connect = 2131889323;
        log_push_to_bright_tv_rey_use_up = 2131889366;
        manager_account_can_not_sale = 2131889451;
        mark_no_can_not_null = 2131889456;
        mark_no_can_not_zero = 2131889457;
        mark_str = 2131889458;
        matching_algorithm_one = 2131889464;
        matching_algorithm_three = 2131889465;
        matching_algorithm_two = 2131889467;
        menu_appointment = 2131889533;
        menu_appointment_bake = 2131889534;
        merge_none_error = 2131889607;
        minute = 2131889641;
        mobile_payment = 2131889645;
        money = 2131889674;
        money_to_upgrade = 2131889676;
        name_str = 2131889738;
        net_error_warning = 2131889758;
        new_application = 2131889772;
        no_batch_to_sale = 2131889806;
        no_card_please_retry = 2131889811;
        no_category = 2131889813;
        no_code_product = 2131889817;
        no_customer_face_data = 2131889821;
        no_enough_batch_to_sale = 2131889825;
        no_face = 2131889827;
        no_mapping_list = 2131889844;
        no_more_data = 2131889849;
        no_speed_limit = 2131889881;
        no_support_mi = 2131889884;
        normal_billing = 2131889895;
        not_contain_return_amount = 2131889903;
        not_found_related_product = 2131889908;
        not_limit_times = 2131889914;
        not_serial_scale = 2131889924;
        null_str = 2131889957;
        num_str = 2131889977;
        number_customers = 2131889980;
        nursing_project = 2131889986;
        offline_handover_success = 2131889990;
        online_pay = 2131889998;
        online_pay_fail = 2131890001;
        online_pay_status_cancelled_fail = 2131890005;
        online_pay_status_has_cancelled = 2131890007;
        online_pay_status_has_closed = 2131890008;
        online_pay_status_has_refunded = 2131890009;
        order_cancel = 2131890046;
        order_canceled = 2131890048;
        order_completed = 2131890052;
        order_delivery = 2131890059;
        order_from_whole = 2131890062;
        order_has_bean_canceled = 2131890064;
        order_source_aoxiang = 2131890091;
        order_source_baidu = 2131890092;
        order_source_douyin = 2131890093;
        order_source_douyin_hour = 2131890094;
        order_source_ele = 2131890095;
        order_source_eleBe = 2131890096;
        order_source_eleme_retail = 2131890097;
        order_source_jingdong = 2131890098;
        order_source_koubei = 2131890099;
        order_source_meituan = 2131890100;
        order_source_ziying = 2131890101;
        order_source_ziying_platform = 2131890102;
        order_source_ziying_platform_pay = 2131890103;
        other = 2131890125;
        outbound_receipt = 2131890138;
        over_stock_not_allow_discard = 2131890145;
        over_stock_not_allow_flow_out = 2131890146;
        over_stock_not_allow_out_bound = 2131890147;
        package_label_template_default_1 = 2131890151;
        package_label_template_default_2 = 2131890152;
        paihao_str = 2131890161;
        password_error = 2131890194;
        pay_cancel_already = 2131890209;
        pay_face = 2131890217;
        pay_fail_notice = 2131890219;
        pay_surchages_discount = 2131890238;
        pay_type_cash = 2131890253;
        pay_type_cash_space = 2131890254;
        pay_type_customer = 2131890256;
        pay_type_dai_jin_quan = 2131890257;
        pay_type_estore_alipay = 2131890258;
        pay_type_estore_cash = 2131890259;
        pay_type_estore_customer = 2131890260;
        pay_type_estore_weixin = 2131890261;
        pay_type_hanging = 2131890262;
        pay_type_koolpos = 2131890263;
        pay_type_pass_product = 2131890265;
        pay_type_prepaidcard = 2131890266;
        pay_type_shopping_card = 2131890267;
        pay_type_str = 2131890268;
        pay_type_tp = 2131890269;
        pay_type_uion = 2131890270;
        payment_code_is_not_supported = 2131890281;
        payment_code_is_wrong = 2131890282;
        payment_settings_not_found = 2131890292;
        pending_order_online_pay_lock_warn = 2131890301;
        photo_count = 2131890349;
        picking_billing = 2131890354;
        pickup_self = 2131890356;
        pin_print_all_amount = 2131890362;
        pin_print_customer_address = 2131890363;
        pin_print_customer_cashier = 2131890366;
        pin_print_customer_money = 2131890367;
        pin_print_customer_name = 2131890368;
        pin_print_customer_phone = 2131890369;
        pin_print_customer_point = 2131890370;
        pin_print_dst_price = 2131890373;
        pin_print_guider = 2131890374;
        pin_print_num = 2131890375;
        pin_print_orignal_price = 2131890376;
        pin_print_pay_type = 2131890377;
        pin_print_product_name = 2131890378;
        pin_print_product_num = 2131890379;
        pin_print_return_exchange_instructions = 2131890380;
        pin_print_sale_date = 2131890381;
        pin_print_sale_order = 2131890382;
        pin_print_store_address = 2131890383;
        pin_print_store_phone = 2131890384;
        pin_print_take_money = 2131890386;
        pin_print_total_amount = 2131890388;
        pin_print_water_number = 2131890390;
        please_check_whether_the_local_time_is_correct = 2131890397;
        plu_code_error = 2131890464;
        point_ex_money_str = 2131890473;
        point_exchange_coupon = 2131890475;
        point_from_customer_str = 2131890478;
        point_str = 2131890484;
        pos_can_client_alipay = 2131890500;
        pos_can_client_wxpay = 2131890501;
        pos_platform_payment_no = 2131890502;
        valririo_wx_mini_app_pay = 2131890512;
        pospalface_version_show = 2131890524;
        pre_ticket_printer_template = 2131890528;
        prepaid_card_to = 2131890545;
        prepaidcard_this_time = 2131890553;
        prepay_amount = 2131890558;
        prepay_amount_income = 2131890559;
        prepay_amount_pay = 2131890560;
        price = 2131890571;
        print_buy_pass_product_info_32 = 2131890593;
        print_buy_pass_product_info_42 = 2131890594;
        print_buy_pass_product_info_48 = 2131890595;
        print_gratuity_recommend = 2131890613;
        print_kitchen_receipt = 2131890616;
        print_label_receipt = 2131890617;
        print_pre_order_receipt = 2131890620;
        print_table_receipt = 2131890630;
        print_time = 2131890637;
        print_use_pass_product_1 = 2131890638;
        print_use_pass_product_2 = 2131890639;
        print_use_pass_product_3 = 2131890640;
        print_use_pass_product_customer_card = 2131890641;
        print_use_pass_product_customer_name = 2131890642;
        print_use_pass_product_customer_tel = 2131890643;
        print_use_pass_product_last = 2131890644;
        printer_baud_rate = 2131890649;
        // printer_disconnected_reprint is declared without a value inside the long comma-separated
        // printer_ declaration. Its value, 2131890660, lives only here.
        printer_disconnected_reprint = 2131890660;
        printer_model_sunmi = 2131890678;
        printer_model_tspl = 2131890679;
        printer_model_wintec = 2131890680;
        printer_model_zhiqi = 2131890683;
        // The printer_name_ values from the multi-declarator are set here, 2131890684 to
        // 2131890699, except printer_name_inner (2131890688), which is initialized where it is
        // declared. No value is given here to 2131890691.
        printer_name_ble = 2131890684;
        printer_name_bluetooth = 2131890685;
        printer_name_bluetooth_label = 2131890686;
        printer_name_delivery = 2131890687;
        printer_name_kitchen = 2131890689;
        printer_name_label = 2131890690;
        printer_name_price_label = 2131890692;
        printer_name_receipt = 2131890693;
        printer_name_serial = 2131890694;
        printer_name_serial_label = 2131890695;
        printer_name_table = 2131890696;
        printer_name_usb_label = 2131890697;
        printer_name_usb_receipt = 2131890698;
        printer_name_usb_serial_receipt = 2131890699;
        printer_not_found = 2131890702;
        printer_permise_success = 2131890708;
        printer_test = 2131890714;
        product_check = 2131890799;
        product_has_added = 2131890820;
        product_has_stopped_selling = 2131890824;
        product_name = 2131890840;
        product_name_barcode = 2131890841;
        product_not_exist = 2131890844;
        product_print_free = 2131890856;
        promotion_cash_back = 2131890910;
        promotion_combo = 2131890911;
        promotion_gift = 2131890913;
        promotion_gradient_discount = 2131890915;
        promotion_item_gift = 2131890916;
        promotion_none = 2131890917;
        promotion_product_discount = 2131890920;
        promotion_product_half_price = 2131890921;
        promotion_product_redemption = 2131890922;
        promotion_type = 2131890924;
        qty = 2131890931;
        quick_cash_product = 2131890944;
        receipt_backup = 2131890967;
        receipt_mdf_price_str = 2131890974;
        receipt_mdf_str = 2131890975;
        receipt_quick_str = 2131890990;
        receipt_undo_str = 2131890994;
        receipt_update_next_time = 2131890995;
        receive_order = 2131891004;
        recharge_gen = 2131891011;
        recharge_money_str = 2131891012;
        recharge_money_to = 2131891013;
        recharge_time_str = 2131891019;
        recharge_type_str = 2131891020;
        // The blank recognition_mode_ variants get 2131891024 to 2131891045. Three others,
        // recognition_mode_fresh_v3 (2131891035), recognition_mode_loss_scan_v4 (2131891039) and
        // recognition_mode_tflite_loading (2131891046), are constants in the declaration.
        recognition_mode_bake_check_v4 = 2131891024;
        recognition_mode_bake_produced_v4 = 2131891025;
        recognition_mode_bake_v4 = 2131891026;
        recognition_mode_calculate_rods_1 = 2131891027;
        recognition_mode_calculate_rods_2 = 2131891028;
        recognition_mode_calculate_rods_fresh_2 = 2131891029;
        recognition_mode_check_v4 = 2131891030;
        recognition_mode_close = 2131891031;
        recognition_mode_count = 2131891032;
        recognition_mode_dishes_v4 = 2131891033;
        recognition_mode_flowers_v1 = 2131891034;
        recognition_mode_fresh_v4 = 2131891036;
        recognition_mode_local_android = 2131891037;
        recognition_mode_local_host = 2131891038;
        recognition_mode_natural_collect = 2131891040;
        recognition_mode_plate_v4 = 2131891041;
        recognition_mode_quick_collect = 2131891042;
        recognition_mode_retial = 2131891043;
        recognition_mode_snack_v4 = 2131891044;
        recognition_mode_tflite = 2131891045;
        recognition_times_have_run_out = 2131891050;
        recovery = 2131891056;
        refund_exchange = 2131891078;
        refund_money_str = 2131891080;
        refund_pass_product = 2131891083;
        refund_pay_amount = 2131891086;
        refund_pay_method = 2131891087;
        refund_type_str = 2131891100;
        refused = 2131891104;
        remainder_point_str = 2131891124;
        remark = 2131891128;
        remark_of_reverse_receipt = 2131891134;
        remove_package = 2131891141;
        renew_card_recharge_balance_str = 2131891148;
        renew_card_recharge_coupon_str = 2131891149;
        renew_card_recharge_point_str = 2131891151;
        renew_card_recharge_str_ = 2131891152;
        replenish_ticket_model_date = 2131891161;
        reprint_kitchen_receipt = 2131891171;
        reprint_table_receipt = 2131891181;
        request_error = 2131891183;
        request_parameter_error = 2131891187;
        request_timeout = 2131891191;
        resolve_money = 2131891208;
        return_goods = 2131891241;
        return_money = 2131891244;
        return_receipt = 2131891248;
        rounding = 2131891267;
        sale_product_table = 2131891286;
        sale_tax = 2131891288;
        sales_promotion_str = 2131891290;
        same_day = 2131891297;
        scale_brand_dahua = 2131891323;
        scale_brand_rongda = 2131891335;
        scale_error = 2131891358;
        scale_path_auto_match_unsupport = 2131891363;
        scale_path_is_null = 2131891365;
        scale_path_match_fail = 2131891366;
        scan_code_for_invoicing = 2131891391;
        scan_feedback = 2131891394;
        // The scanning_code_order_warn_ ids follow the suffix as text: _1 is 2131891423, _10 is
        // 2131891424, _11 is 2131891425 (a constant), _12 is 2131891426, and _2 is 2131891427. So
        // _N cannot be computed from _1 plus N.
        scanning_code_order_warn_1 = 2131891423;
        scanning_code_order_warn_10 = 2131891424;
        scanning_code_order_warn_12 = 2131891426;
        scanning_code_order_warn_2 = 2131891427;
        scanning_code_order_warn_3 = 2131891428;
        scanning_code_order_warn_5 = 2131891430;
        scanning_code_order_warn_6 = 2131891431;
        scanning_code_order_warn_7 = 2131891432;
        scanning_code_order_warn_8 = 2131891433;
        scanning_code_order_warn_9 = 2131891434;
        seat_fee_str = 2131891462;
        selected_supplier = 2131891588;
        self_service = 2131891626;
        sell_print_amount = 2131891638;
        send_receipt = 2131891647;
        separate_product = 2131891654;
        separate_product_detail = 2131891655;
        separate_product_receipt = 2131891657;
        service_amount = 2131891677;
        service_bell_voice_broadcast = 2131891678;
        service_call = 2131891679;
        service_fee = 2131891681;
        service_is_expired = 2131891682;
        service_not_open = 2131891684;
        service_validity_date = 2131891688;
        set_network_manual = 2131891699;
        shelf_life = 2131891747;
        shopping_card_cannot_use_in_other_stores = 2131891758;
        shopping_card_cannot_use_in_other_stores_full = 2131891759;
        sn_is_sold_out = 2131891810;
        standard_package_combo = 2131891836;
        start = 2131891842;
        start_loading = 2131891846;
        start_time_str = 2131891854;
        // statistical_time, the last name of the long comma-separated declaration, gets 2131891878
        // here.
        statistical_time = 2131891878;
        stay_checkout = 2131891890;
        stay_kds = 2131891892;
        stay_receive = 2131891894;
        stay_ship = 2131891896;
        stock = 2131891900;
        stock_below_zero_not_allow_discard = 2131891903;
        stock_below_zero_not_allow_flow_out = 2131891904;
        stock_below_zero_not_allow_out_bound = 2131891905;
        stock_count = 2131891907;
        stock_flow_type = 2131891914;
        stock_not_enough = 2131891917;
        store_hand_order_no = 2131891933;
        store_income_expense_expense_amount = 2131891935;
        store_income_expense_income_amount = 2131891936;
        store_income_expense_print_title = 2131891937;
        store_name_str = 2131891942;
        store_notification_sign = 2131891943;
        subsidy_balance_str = 2131891991;
        summaries_amount = 2131891998;
        summaries_amount_in_store = 2131891999;
        summaries_amount_out_store = 2131892000;
        summaries_avg_in_store = 2131892001;
        summaries_category_sale_summary = 2131892002;
        summaries_customer_recharge = 2131892009;
        summaries_gift_sales_payments = 2131892011;
        summaries_pass_product = 2131892013;
        summaries_people_in_store = 2131892015;
        summaries_profit = 2131892016;
        summaries_promotions = 2131892017;
        summaries_receipt_cnt = 2131892018;
        summaries_receipt_cnt_in_store = 2131892019;
        summaries_receipt_cnt_out_store = 2131892020;
        summaries_report = 2131892021;
        summaries_sales_payments = 2131892022;
        surcharge_amount = 2131892027;
        sync_from_basedevice = 2131892054;
        sync_from_current = 2131892055;
        table_data_has_changed_warning = 2131892086;
        table_end = 2131892088;
        table_exchange_only_null = 2131892089;
        table_exchange_only_single = 2131892090;
        table_exchange_success = 2131892091;
        table_fee = 2131892092;
        table_info = 2131892094;
        table_num = 2131892102;
        table_receipt = 2131892106;
        table_receipt_dayseq = 2131892107;
        table_receipt_delivery_type = 2131892108;
        table_receipt_msg = 2131892109;
        table_receipt_name = 2131892110;
        table_receipt_num = 2131892111;
        table_receipt_price = 2131892112;
        table_receipt_remarks = 2131892114;
        take_away_sign = 2131892129;
        takeout_order_earning = 2131892176;
        takeout_order_from = 2131892177;
        takeout_order_have_checkouted = 2131892178;
        takeout_order_no = 2131892187;
        takeout_order_pay_online = 2131892191;
        takeout_source_name = 2131892218;
        tax = 2131892223;
        tax_amount = 2131892224;
        tax_summary = 2131892225;
        tel = 2131892227;
        tel_str = 2131892230;
        // text_scale_unit_anshi_new gets 2131892317, one above the constant text_scale_unit_anshi
        // (2131892316). Each _new field here likewise follows its base unit by one.
        text_scale_unit_anshi_new = 2131892317;
        text_scale_unit_jin_new = 2131892320;
        text_scale_unit_kg_new = 2131892322;
        text_scale_unit_liang_new = 2131892324;
        text_scale_unit_pound_new = 2131892326;
        text_scale_unit_smj_new = 2131892328;
        the_customer = 2131892360;
        ticket_uid_signal = 2131892392;
        time_of_next_return_visit = 2131892399;
        time_out_pls_check_net = 2131892400;
        time_str = 2131892403;
        to_table_not_found = 2131892452;
        total_amount_str = 2131892464;
        total_cnt = 2131892468;
        total_tax = 2131892478;
        transfer_coupon = 2131892489;
        type_str = 2131892539;
        unit = 2131892563;
        unit_orders = 2131892568;
        unit_zhang = 2131892571;
        unknow_combo = 2131892573;
        unknown_host_exception_tips = 2131892577;
        usb_printer_disconnect = 2131892618;
        usb_rfid_upload_fail = 2131892634;
        usb_rfid_upload_success = 2131892635;
        use_pass_product = 2131892653;
        use_point_str = 2131892656;
        use_point_to_money = 2131892657;
        user_gift_money = 2131892671;
        user_money = 2131892672;
        validity_date = 2131892690;
        version_new_already = 2131892705;
        version_new_error = 2131892706;
        wait_for_password = 2131892727;
        warehouse = 2131892750;
        web_order_customer = 2131892764;
        web_order_delivery_time = 2131892769;
        web_order_earning = 2131892773;
        web_order_number = 2131892780;
        weight_plu_code_error = 2131892818;
        welcome = 2131892825;
        wifi_not_open = 2131892834;
        wx_queue_qrcode_url = 2131892847;
        wxpay = 2131892849;
        wxpay_csb = 2131892851;
        // wxpay_face gets 2131892852, offset 6772 from 0x7f120000, i.e. 0x7f121a74, between
        // wxpay_csb (2131892851) and yee_pay_card (2131892855).
        wxpay_face = 2131892852;
    }
}
