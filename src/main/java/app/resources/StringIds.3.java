package app.resources;

// String resource IDs.
public final class StringIds {

    /**
     * An Android resource ID packs three parts into one int: package byte, type byte and entry
     * index. Example: 2131888297 is 0x7F1208A9, so the package is 0x7F, the type is 0x12 and the
     * entry is 0x08A9 (2217). Every initialized value in this class shares the 0x7F12 prefix. An
     * ID taken from another type would resolve to the wrong resource or fail.
     */
    public static final int fill_order_not_support = 2131888297;

    public static final int fill_order_notice = 2131888298;

    public static final int fill_order_remark = 2131888299;

    /**
     * A static final field without an initializer is not a compile-time constant. It cannot serve
     * as a switch case label, and callers read it at run time instead of inlining it. The
     * initialized fields are inlined into callers, so changing their numbers only takes effect
     * where callers are recompiled.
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

    public static final int flow_data_done;
    public static final int flow_data_undo;

    public static final int flow_from = 2131888328;

    public static final int flow_in;
    public static final int flow_in_price;

    public static final int flow_in_amount = 2131888332;

    public static final int flow_in_qty_tv = 2131888350;

    public static final int flow_in_show = 2131888355;

    public static final int flow_in_store;

    public static final int flow_out;

    public static final int flow_out_1_str;
    /**
     * Declaration order here differs from value order: 2131888367, then 2131888388, then
     * 2131888370. Sorting or bucketing these by value would change their relative order.
     */
    public static final int flow_out_2_str = 2131888367;
    public static final int flow_out_refund_type = 2131888388;
    /**
     * flow_out_commit (2131888370) sorts below flow_out_refund_type (2131888388) although it is
     * declared after it.
     */
    public static final int flow_out_commit = 2131888370;

    public static final int flow_out_and_more_product;
    public static final int flow_out_product_under_stock;
    public static final int flow_out_price;
    /**
     * flow_out_common_type and flow_out_direct skip 2131888372. Unused numbers between entries are
     * normal, so a missing neighbour does not mean a deleted string.
     */
    public static final int flow_out_common_type = 2131888371;
    public static final int flow_out_direct = 2131888373;

    /**
     * In this group the declared order is not ascending. flow_out_log_null (2131888381) comes
     * before flow_out_log (2131888375), and the entries span 2131888375 to 2131888383 with no
     * duplicates.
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

    public static final int flow_request_1_str;
    public static final int flow_request_2_str;

    public static final int flow_request_all;
    public static final int flow_request_all_selling_amount;
    public static final int flow_request_all_buyprice;
    public static final int flow_request_all_sellingprice;
    public static final int flow_request_undo;
    public static final int flow_request_done;
    public static final int flow_request_reject;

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

    public static final int from_table_not_found;

    public static final int general_coupon = 2131888478;

    public static final int general_kitchen_printer;

    public static final int genernal_balance;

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
    public static final int have_shopping_cards;

    public static final int gift_project = 2131888545;

    public static final int gift_qty = 2131888546;

    public static final int gift_show = 2131888551;

    public static final int gift_str = 2131888552;

    /**
     * go2_use_pass_product (2131888556) is declared before go2_buy_pass_product (2131888555), so
     * here too, declaration order is not value order.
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

    public static final int guider;

    public static final int guider_choose_hint = 2131888579;

    public static final int guider_notice = 2131888582;

    public static final int guider_null;

    public static final int handle_hang_order = 2131888591;

    public static final int handover_after_crash;

    public static final int handover_data;

    public static final int handover_ing = 2131888598;

    public static final int handover_net_amount;

    public static final int handover_pass_product;

    public static final int handover_success;

    public static final int handover_warning = 2131888608;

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
     * (2131888668), so values are not monotonic in declaration order.
     */
    public static final int hang_product_gift_title = 2131888669;

    public static final int hang_product_gift_qty_warning = 2131888668;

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
     * The three payment hotkey IDs are separate fields rather than a base plus an offset. Any
     * indexed access must map index to field explicitly.
     */
    public static final int hotkey_fun_payment_1;
    public static final int hotkey_fun_payment_2;
    public static final int hotkey_fun_payment_3;
    public static final int hotkey_fun_pre_package;

    public static final int hotkey_fun_product_refund;

    public static final int hotkey_fun_product_del;

    public static final int hotkey_fun_product_reverse = 2131888826;

    public static final int hotkey_fun_product_reprint;

    public static final int hotkey_fun_search_customer;

    public static final int hotkey_fun_web_order;

    public static final int hotkey_fun_weight_clear;

    public static final int hotkey_fun_weight_peel;

    public static final int hotkey_group_checkout = 2131888831;

    public static final int hotkey_group_general = 2131888832;

    public static final int hotkey_group_main = 2131888833;

    public static final int hours = 2131888839;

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

    /**
     * http_error_sync, http_error_sync_1 and http_error_sync_2 happen to be consecutive
     * (2131888874 to 2131888876). The rest of the class shows gaps, so consecutiveness is not
     * guaranteed for future entries.
     */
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

    public static final int hys_can_not_buy_current_price;

    public static final int hys_customer_authentication = 2131888891;

    public static final int hys_customer_not_exist = 2131888893;

    public static final int hys_tag_free = 2131888907;

    public static final int icon_content_description = 2131888921;

    public static final int identification_code = 2131888928;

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

    public static final int intelligent_identification;

    public static final int interface_can_not_found;

    public static final int interface_error;

    public static final int invalid_coupon_new_warning;

    public static final int invalid_coupon_warning;

    public static final int invalid_money_str;

    public static final int invoiced_need = 2131889066;

    public static final int invoiced_taxpayer_id = 2131889067;

    public static final int invoiced_title = 2131889068;

    public static final int invoiced_type_company = 2131889069;

    public static final int invoiced_type_person = 2131889070;

    public static final int is_barcode_scale = 2131889075;

    public static final int is_case_product_hint = 2131889076;

    public static final int is_case_product_title = 2131889077;

    public static final int item_discount;

    public static final int item_manual_discount;

    public static final int item_view_role_description = 2131889092;

    public static final int january = 2131889093;

    public static final int jdpay;

    public static final int job_number_auto_login_desc = 2131889096;

    public static final int job_print_error = 2131889098;

    public static final int job_print_finish = 2131889099;

    public static final int job_print_ing = 2131889100;

    public static final int job_print_start = 2131889101;

    public static final int job_print_wait = 2131889102;

    public static final int json_error;

    public static final int july = 2131889104;

    public static final int june = 2131889105;

    public static final int just_show_mode_close = 2131889107;

    public static final int just_show_mode_fresh_v4 = 2131889108;

    public static final int just_show_mode_snack_v4 = 2131889109;

    public static final int just_show_mode_tflite = 2131889110;

    public static final int kds_show_material = 2131889118;

    public static final int key_recovery = 2131889122;

    public static final int kichen_all;

    public static final int kichen_printer;

    public static final int kitchenNotServing = 2131889127;

    public static final int kitchenQuick = 2131889128;

    public static final int kitchenServed = 2131889129;

    public static final int kitchen_print_delay_production = 2131889143;

    public static final int kitchen_printer_use_receipt_new = 2131889167;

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

    public static final int led_can_not_connect;

    public static final int led_can_not_find = 2131889324;

    public static final int led_can_not_open = 2131889325;

    public static final int led_can_not_setting = 2131889326;

    public static final int led_connect = 2131889327;

    /**
     * These nine IDs are consecutive, 2131889329 through 2131889337, one per string from the same
     * library group.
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

    public static final int manager_account_can_not_sale;

    public static final int mapping_data_processing = 2131889453;

    public static final int march = 2131889454;

    public static final int mark_no_can_not_null;

    public static final int mark_no_can_not_zero;

    public static final int mark_str;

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
     * meal_type (2131889513) and measure_date (2131889514) are adjacent values declared without a
     * separating blank line. The grouping carries no meaning beyond that.
     */
    public static final int meal_type = 2131889513;
    public static final int measure_date = 2131889514;

    public static final int meituan_coupon_cancel_fail = 2131889515;

    public static final int membership_id_already_in_use = 2131889522;

    public static final int membership_inquiry_successful = 2131889523;

    public static final int menu_adjust_price = 2131889530;

    public static final int menu_appointment;
    public static final int menu_appointment_bake;

    public static final int menu_enterprise_manager = 2131889542;

    public static final int menu_language = 2131889553;

    public static final int menu_prepaidcard = 2131889569;

    public static final int menu_self_service_order = 2131889592;

    public static final int menu_setting_plan = 2131889594;

    public static final int menu_unattended_mode = 2131889602;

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

    public static final int minute;

    public static final int mobile_payment;

    public static final int model_clear_success = 2131889646;

}
