package app.resources;

/**
 * Holds int identifiers for user-facing strings, listed alphabetically by name. The numbers rise
 * along with the names but skip values, so a new entry cannot be given the next free number by
 * counting alone. A field with a literal initializer is a compile-time constant, and Java copies
 * its value into every class that reads it. If such a value changes, every class that uses it must
 * be recompiled, or it keeps the old number.
 */
public final class StringIds {
    /**
     * Constant expression, so it can be used as a case label in a switch and is inlined at each
     * use site.
     */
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
     * Blank final with no initializer here. Java requires it to be assigned exactly once in a
     * static initializer of this class before the class finishes initializing. Because it is not a
     * constant expression, callers read it at run time instead of inlining it, and it cannot be
     * used as a switch case label.
     */
    public static final int money;

    public static final int money_error = 2131889675;

    /**
     * Blank final like money. Its value comes from the class's static initialization, not from
     * this line.
     */
    public static final int money_to_upgrade;

    /**
     * The mtrl_ entries follow one naming prefix and sit on consecutive numbers from here through
     * mtrl_picker_toggle_to_year_selection. Inserting one in the middle would break that
     * contiguity.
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
     * Blank final. It is assigned once at class initialization and is not inlined into callers.
     */
    public static final int name_str;

    public static final int need_ext_package = 2131889745;

    public static final int need_not_input = 2131889746;

    public static final int need_refund_payment = 2131889748;

    /**
     * The net_ entries sit on consecutive numbers. Their names only label the strings; nothing in
     * this class checks a network type.
     */
    public static final int net_3g_cm = 2131889753;

    public static final int net_3g_other = 2131889754;

    public static final int net_4g = 2131889755;

    /**
     * Blank final. It is set during static initialization and can never be reassigned afterwards.
     */
    public static final int net_error_warning;

    public static final int new_application;

    public static final int new_appointment_order_arrived = 2131889774;

    public static final int new_self_order_coming = 2131889783;

    public static final int new_web_order_refund_apply_coming = 2131889788;

    public static final int no_adjust_price_product = 2131889793;

    public static final int no_alipay_facepay = 2131889794;

    public static final int no_available_shopping_card = 2131889795;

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
     * Blank final despite its name. It holds whatever int the static initializer assigns, and
     * nothing in this class ties it to a Java null.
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
     * Constant value, inlined at compile time into every class that references it.
     */
    public static final int ok = 2131889991;

    public static final int on_hold = 2131889994;

    public static final int online_cancel_warning = 2131889997;

    public static final int online_pay;

    public static final int online_pay_cancel = 2131889999;

    /**
     * The constants here are ints, so this value cannot overflow. Comparisons between identifiers
     * are plain int equality.
     */
    public static final int online_pay_continue = 2131890000;

    public static final int online_pay_fail;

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
     * The order_source_ entries are all blank finals. None of them can serve as a switch case
     * label; callers that branch on them must use if/else comparisons.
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

    public static final int other;

    public static final int other_extension_has_invalidate_warning = 2131890127;

    public static final int other_extension_has_modified_warning = 2131890128;

    public static final int outbound_receipt;

    public static final int outer_customer = 2131890142;

    public static final int over_stock_not_allow_discard;

    public static final int over_stock_not_allow_flow_out;

    public static final int over_stock_not_allow_out_bound;

    public static final int package_barcode = 2131890149;

    public static final int package_label_barcode_setting = 2131890150;

    /**
     * The trailing digit is part of the name only. The two templates do not get adjacent numbers
     * from this class.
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
     * The pay_type_allinpay entries run on consecutive numbers through pay_type_allinpay_wx. The
     * next pay_type_ entry, pay_type_cash, is a blank final set elsewhere in the class.
     */
    public static final int pay_type_allinpay = 2131890247;

    public static final int pay_type_allinpay_ali = 2131890248;

    public static final int pay_type_allinpay_alp = 2131890249;

    public static final int pay_type_allinpay_bd = 2131890250;

    public static final int pay_type_allinpay_scan = 2131890251;

    public static final int pay_type_allinpay_wx = 2131890252;

    /**
     * Blank final. Like the other uninitialized pay_type_ fields, it must receive exactly one
     * assignment during class initialization.
     */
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

    /**
     * Blank final. It is a single int identifier; the name does not make it hold a count.
     */
    public static final int photo_count;

    public static final int picking_billing;

    public static final int pickup_self;

    public static final int picture_cannot_be_empty = 2131890359;

    /**
     * The pin_print_ group mixes constants and blank finals. Only the ones with literal values can
     * be used in switch labels or other constant expressions.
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

    public static final int plu_code_error;

    public static final int point_ex_money_str;

    public static final int point_exchange_coupon;

    public static final int point_from_customer_str;

    public static final int point_mall = 2131890480;

    public static final int point_mall_search_coupon_hint = 2131890481;

    public static final int point_mall_search_product_hint = 2131890482;

    public static final int point_str;

    public static final int pos_can_client_alipay;

    public static final int pos_can_client_wxpay;

    public static final int pos_platform_payment_no;

    public static final int valririo_service = 2131890508;

    public static final int valririo_wx_mini_app_pay;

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

    public static final int prepaid_card_to;

    public static final int prepaid_card_zhi = 2131890546;

    public static final int prepaidcard_confirm_again = 2131890549;

    public static final int prepaidcard_confirm_msg = 2131890550;

    public static final int prepaidcard_this_time;

    public static final int prepared_stock = 2131890556;

    public static final int prepay_amount;

    public static final int prepay_amount_income;

    public static final int prepay_amount_pay;

    public static final int prepay_money = 2131890562;

    public static final int preset_sell_price = 2131890570;

    public static final int price;

    public static final int price_after_discount = 2131890572;

    public static final int print = 2131890587;

    public static final int print_after_check = 2131890589;

    /**
     * The numeric suffixes 32, 42 and 48 are part of each name. These are three separate
     * blank-final identifiers, not one value scaled by width.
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

    public static final int print_use_pass_product_1;

    public static final int print_use_pass_product_2;

    public static final int print_use_pass_product_3;

    public static final int print_use_pass_product_customer_card;

    public static final int print_use_pass_product_customer_name;

    public static final int print_use_pass_product_customer_tel;

    public static final int print_use_pass_product_last;

    public static final int printer = 2131890647;

    public static final int printer_baud_rate;

    public static final int printer_ble = 2131890650;

    public static final int printer_ble_hint = 2131890651;

    public static final int printer_bt_old = 2131890653;

    public static final int printer_bt_old_hint = 2131890654;

    public static final int printer_connect_fail = 2131890655;

    /**
     * Last entry. New names that sort after this one should take numbers above this value to keep
     * the ascending order.
     */
    public static final int printer_connect_success = 2131890656;
}
