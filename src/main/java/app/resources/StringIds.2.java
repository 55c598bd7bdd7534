package app.resources;

/**
 * String resource IDs.
 */
public final class StringIds {
  /**
   * Each constant with a literal initializer is a compile-time constant, so the Java compiler
   * copies its value into every class that reads it. If a value here changes, classes compiled
   * earlier still hold the old number until they are recompiled.
   */
  public static final int clear_the_table_manually = 2131887195;

  public static final int clearing_membership_information = 2131887197;

  public static final int clearing_the_table = 2131887198;

  public static final int click_load_more = 2131887200;

  public static final int cnt_fen;

  public static final int cnt_item;

  public static final int combo_ctg;

  public static final int come_closer;

  public static final int client_add = 2131887206;

  public static final int client_can_pos_alipay;

  public static final int client_change = 2131887212;

  public static final int client_can_pos_union = 2131887210;

  public static final int client_del_order = 2131887214;

  public static final int client_can_pos_wxpay;

  public static final int client_serving = 2131887221;

  public static final int client_table_exchanged = 2131887224;

  public static final int client_table_exchanging = 2131887225;

  public static final int close = 2131887226;

  public static final int close_inner_printer = 2131887228;

  public static final int cloud_barcode_format_used_notice = 2131887233;

  public static final int cloud_management_cannot_be_performed = 2131887235;

  public static final int coupon;

  public static final int coupon_refund_on;

  public static final int coupon_use_on;

  public static final int coupon_activation_off;

  public static final int coupon_enjoy_customer_discount;

  public static final int coupon_for_eshop;

  public static final int coupon_for_member;

  public static final int coupon_for_shop;

  public static final int coupon_for_this_purchase;

  public static final int coupon_info_error;

  public static final int coupon_name;

  public static final int coupon_need_customer;

  public static final int coupon_not_valid;

  public static final int cpu_not_support;

  public static final int collect_product_for_label_print = 2131887247;

  public static final int collect_product_for_label_print_desc = 2131887248;

  public static final int collect_product_for_label_print_null = 2131887249;

  public static final int collect_success = 2131887250;

  public static final int collecting = 2131887251;

  public static final int combine_table_alert = 2131887268;

  public static final int combine_table_checkout = 2131887269;

  public static final int combined_table_not_support_scanning_order = 2131887273;

  public static final int combo = 2131887274;

  public static final int combo_can_not_adjust_price = 2131887275;

  public static final int combo_detail_setting = 2131887286;

  public static final int combo_group_select_type_combine = 2131887291;

  public static final int combo_group_select_type_same = 2131887292;

  public static final int combo_ordering_warn = 2131887296;

  public static final int combo_product_not_exist = 2131887298;

  public static final int combo_qty = 2131887299;

  public static final int combo_qty_warning = 2131887300;

  public static final int combo_sub_product_pic = 2131887302;

  public static final int comment_coupon = 2131887317;

  public static final int commit_adjust_price = 2131887319;

  public static final int commit_adjust_price_affirm = 2131887320;

  public static final int commit_ing = 2131887324;

  public static final int commited = 2131887325;

  /**
   * The common_google_play_services entries hold consecutive values from 2131887327 to 2131887341,
   * which is 15 IDs for 15 names. An entry added inside this run would need a value outside that
   * range, or it would collide with an existing one.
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

  public static final int complete_print = 2131887350;

  public static final int completed = 2131887353;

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

  public static final int connect_again = 2131887400;

  public static final int current_ph = 2131887569;

  public static final int current_point_str = 2131887570;

  public static final int current_settings_required = 2131887577;

  public static final int current_stock = 2131887578;

  public static final int customer_add_pet = 2131887583;

  public static final int customer_address_warning_new = 2131887586;

  public static final int customer_baby_name = 2131887587;

  public static final int customer_balance_return;

  public static final int customer_balance_return_amount;

  public static final int customer_balance_return_success = 2131887597;

  public static final int customer_birthday_str = 2131887608;

  public static final int customer_ad_str;

  public static final int customer_cancel_web_order;

  public static final int customer_card = 2131887612;

  public static final int customer_card2card_recharge;

  public static final int customer_category_str;

  public static final int customer_change_store_to_current_to_recharge_loading = 2131887621;

  public static final int customer_change_store_to_current_to_recharge_success = 2131887622;

  public static final int customer_change_store_to_current_to_recharge_warning = 2131887623;

  public static final int customer_coupons;

  public static final int customer_create_user_company = 2131887630;

  public static final int customer_deposit_list = 2131887632;

  public static final int customer_deposit_replace = 2131887633;

  public static final int customer_deposit_replace_product = 2131887634;

  public static final int customer_deposit_take_product = 2131887635;

  public static final int customer_detail_deposit = 2131887645;

  public static final int customer_detail_deposit_add = 2131887646;

  public static final int customer_detail_deposit_take;

  public static final int customer_detail_recharge_continue = 2131887658;

  public static final int customer_detail_recharge_new = 2131887659;

  public static final int customer_discount;

  public static final int customer_discount_details = 2131887668;

  public static final int customer_discount_only = 2131887669;

  public static final int customer_gift_back_recle;

  public static final int customer_gift_day;

  public static final int customer_gift_month;

  public static final int customer_gift_use;

  public static final int customer_gift_week;

  public static final int customer_go_back_main = 2131887688;

  public static final int customer_go_to_recharge = 2131887689;

  public static final int customer_history_order;

  public static final int customer_info_str = 2131887696;

  public static final int customer_mini_balance_warning = 2131887699;

  public static final int customer_name_str;

  public static final int customer_num_str;

  public static final int customer_numer_str;

  public static final int customer_pay_to_renew;

  public static final int customer_pay_upgrade;

  public static final int customer_reverse_recharge;

  /**
   * customer_remark_warning_new (2131887810) is declared before customer_refund_success
   * (2131887807) even though its value is higher. This block is one example of declaration order
   * differing from value order.
   */
  public static final int customer_remark_warning_new = 2131887810;

  public static final int customer_refund_success = 2131887807;

  public static final int customer_refund_str;

  public static final int customer_remarks_str;

  public static final int customer_rewrad;

  public static final int customer_serve_record;

  /**
   * customer_upgrade_print_after_upgrade is 2131887836 but appears before customer_times_hd at
   * 2131887832. Search by name, not by position, when looking for a neighbouring ID.
   */
  public static final int customer_upgrade_print_after_upgrade = 2131887836;

  public static final int customer_tel_str;

  public static final int customer_times_hd = 2131887832;

  public static final int customer_times_with_day_hd = 2131887833;

  /**
   * The coupon_* entries from here, and again further down, have values between 2131887459 and
   * 2131887514. These are lower than the customer_* values just above, so one name prefix can be
   * split across several places in this class.
   */
  public static final int coupon_used_detail = 2131887511;

  public static final int coupon_valid_date = 2131887512;

  public static final int coupon_valid_time = 2131887513;

  public static final int coupon_verification_failed = 2131887514;

  public static final int create = 2131887522;

  public static final int create_adjust_price_list = 2131887523;

  public static final int created_datetime;

  public static final int credit_amount;

  public static final int ctg_check_title = 2131887537;

  public static final int ctg_name_exist = 2131887538;

  public static final int ctg_not_need_choose = 2131887539;

  public static final int current_cashier_no_permissions = 2131887561;

  public static final int current_cashier_no_support_login_type = 2131887562;

  public static final int current_cashier_not_allow_coupon = 2131887563;

  public static final int current_cashier_not_allow_payment = 2131887564;

  public static final int current_discount_better = 2131887566;

  public static final int current_mode_is_not_compatible = 2131887568;

  /**
   * This coupon block uses lower values (2131887459 to 2131887507) than the coupon block just
   * above (2131887511 to 2131887513). Within it, coupon_usable_range at 2131887507 comes before
   * coupon_type_douyin at 2131887503.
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

  public static final int deposit_add = 2131887945;

  public static final int deposit_can_not_use_customer_point = 2131887946;

  public static final int deposit_print_add_surplus;

  public static final int deposit_print_product_name;

  public static final int deposit_print_title;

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

  public static final int deposit_take_print_title;

  public static final int connect_host_fail;

  public static final int connection_channel_opened_failed;

  /**
   * The connect_scale_* values run 2131887404 to 2131887407, which is below the continue_* entries
   * that follow (2131887424 to 2131887434). These fall between the connect_again value
   * (2131887400) and the copy value (2131887441).
   */
  public static final int connect_scale_error = 2131887404;

  public static final int connect_scale_error_check_ip = 2131887405;

  public static final int connect_scale_ing = 2131887406;

  public static final int connect_scale_success = 2131887407;

  public static final int connected_str = 2131887413;

  public static final int contain_pass_product = 2131887422;

  public static final int continue_add = 2131887424;

  public static final int continue_check = 2131887426;

  public static final int continue_check_adjust = 2131887427;

  public static final int continue_last_adjust = 2131887429;

  public static final int continue_last_check = 2131887430;

  public static final int continue_str = 2131887434;

  public static final int continuous_recognition = 2131887435;

  public static final int copy = 2131887441;

  public static final int copy_success_hint = 2131887443;

  public static final int cost_price = 2131887449;

  public static final int count;

  public static final int count_type_qty = 2131887453;

  /**
   * count_type (2131887452) is declared after count_type_qty (2131887453). Either one may be
   * passed wherever an ID is expected, so keeping the right name matters more than keeping their
   * order.
   */
  public static final int count_type = 2131887452;

  public static final int count_type_str = 2131887454;

  public static final int count_type_weight = 2131887455;

  /**
   * dish_qty at 2131888077 and discount_sub at 2131888065 appear ahead of many customer_* entries
   * with much lower values. This is another place where names are grouped in a way that does not
   * match their numbers.
   */
  public static final int dish_qty = 2131888077;

  public static final int discount_sub = 2131888065;

  public static final int discard_chang_str;

  public static final int discard_chang_2_str;

  public static final int dynamic_sensing_recognition = 2131888122;

  public static final int customer_pass_product_available_times;

  public static final int customer_pass_product_cost_desc;

  public static final int customer_pass_product_cost_log_title;

  public static final int customer_pass_product_discount;

  public static final int customer_packs = 2131887712;

  public static final int customer_pay_fail = 2131887728;

  public static final int customer_pay_success = 2131887732;

  public static final int customer_pet_add_success = 2131887736;

  public static final int customer_pet_adding = 2131887737;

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

  public static final int customer_pet_year;

  public static final int customer_phone_has_used = 2131887770;

  public static final int customer_point;

  public static final int customer_point_exchange_money;

  public static final int customer_point_exchange_money_discount;

  public static final int customer_point_exchange_product_discount;

  public static final int customer_point_used = 2131887780;

  public static final int customer_price;

  public static final int customer_recharge;

  public static final int customer_recharge_only_in_created_store = 2131887794;

  public static final int customer_recharge_refuse = 2131887797;

  public static final int customer_recharge_to_head_quarter_can_not_cash = 2131887804;

  public static final int customer_refrush = 2131887805;

  public static final int customer_str;

  public static final int customer_subsidy_amount = 2131887827;

  /**
   * customer_setting_desc is 2131887824 and customer_setting is 2131887823. The description
   * therefore has the next value after its title, but it is declared first.
   */
  public static final int customer_setting_desc = 2131887824;

  public static final int customer_setting = 2131887823;

  public static final int customer_signature = 2131887825;

  public static final int customer_update_title = 2131887834;

  public static final int customer_upgrade = 2131887835;

  public static final int customer_upgrade_success = 2131887837;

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

  public static final int december = 2131887861;

  public static final int decimal_warning_for_three = 2131887863;

  public static final int default_filedownloader_notification_content = 2131887867;

  public static final int default_filedownloader_notification_title = 2131887868;

  public static final int default_group = 2131887869;

  public static final int default_input_ip = 2131887870;

  public static final int default_kds_bake = 2131887872;

  public static final int default_name = 2131887873;

  public static final int default_project_name = 2131887874;

  public static final int default_resolution_height;

  public static final int default_resolution_width;

  public static final int default_str;

  public static final int default_subproject_name = 2131887879;

  /**
   * default_zero_decimal is an ID that points to text, not a numeric zero. Passing the ID where a
   * number is expected would give the large int value 2131887880 instead of zero.
   */
  public static final int default_zero_decimal = 2131887880;

  public static final int define_zxingandroidembedded = 2131887881;

  public static final int del_hang_ok = 2131887883;

  public static final int del_receipt_amount;

  public static final int del_receipt_cnt;

  public static final int del_return_receipt;

  public static final int del_sale_receipt;

  public static final int del_table_data_warning = 2131887890;

  public static final int delete;

  public static final int deleting = 2131887898;

  public static final int delivering2 = 2131887923;

  public static final int delivery_platform_not_support = 2131887928;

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

  public static final int discard_affirm = 2131888027;

  public static final int discard_affirm2 = 2131888028;

  public static final int discard_commit = 2131888032;

  public static final int discard_commit2 = 2131888033;

  public static final int discard_desc = 2131888035;

  public static final int discard_finish;

  public static final int discard_reason;

  public static final int discard_receipt;

  public static final int disconnect = 2131888051;

  public static final int disconnect_warning = 2131888052;

  public static final int disconnected_str = 2131888053;

  public static final int discount_check = 2131888056;

  public static final int discount_check_desc = 2131888057;

  public static final int discount_money;

  public static final int discount_name = 2131888059;

  public static final int discount_summary_sum;

  public static final int dish_refund_print_receipt_switch = 2131888079;

  public static final int dish_refund_receipt;

  public static final int dish_transfer_success = 2131888086;

  public static final int dishes_being_cancel_gift = 2131888089;

  public static final int dishes_being_gift = 2131888090;

  public static final int dishes_being_returned = 2131888091;

  public static final int dishes_gift_reason_required = 2131888092;

  public static final int dishes_refund_reason_required = 2131888093;

  public static final int do_not_add_excess = 2131888095;

  public static final int do_not_participate_in_prepaid_cards = 2131888096;

  public static final int do_not_remove_the_card;

  public static final int douyin_coupon = 2131888102;

  public static final int douyin_coupon_un_support_tip = 2131888103;

  public static final int douyin_coupon_warning;

  public static final int douyin_coupon_warning2;

  public static final int downgrade_order_self_delivery;

  public static final int download_file_error = 2131888107;

  public static final int download_file_ok = 2131888108;

  public static final int download_ing = 2131888111;

  public static final int download_second_ad_resourse = 2131888112;

  public static final int download_second_ads = 2131888113;

  public static final int dsp_welcome = 2131888118;

  public static final int dst_alphabet_and_number = 2131888119;

  public static final int dst_str;

  public static final int duration_in_days = 2131888121;

  public static final int edit_this_product = 2131888138;

  public static final int effective;

  public static final int empty_table = 2131888147;

  public static final int enable_auto_clear_table_at_checkout = 2131888148;

  public static final int enable_order_pending_setting = 2131888149;

  public static final int enable_str = 2131888151;

  public static final int end;

  public static final int end_date = 2131888154;

  public static final int end_time_str;

  public static final int end_timer = 2131888160;

  public static final int enter_prepaid_card = 2131888169;

  public static final int enter_shopping_card_name = 2131888171;

  public static final int entire_discount;

  public static final int epc_binding_not_recognized = 2131888178;

  public static final int epc_binding_not_recognized_return = 2131888179;

  public static final int epc_binding_not_recognized_simple = 2131888180;

  public static final int error_get_picture = 2131888188;

  public static final int error_icon_content_description = 2131888189;

  public static final int error_reprint;

  public static final int estore = 2131888204;

  /**
   * example_weight_code_format (2131888206) and example_weight_code_format_ (2131888207) differ
   * only by the trailing underscore. They are separate IDs, so a typo in the name would silently
   * select the other entry.
   */
  public static final int example_weight_code_format = 2131888206;

  public static final int example_weight_code_format_ = 2131888207;

  public static final int exceed_max_shopping_card_amount = 2131888208;

  public static final int exception_order = 2131888210;

  public static final int exception_order_not_exist = 2131888211;

  public static final int exchange_coupon = 2131888213;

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

  public static final int expired_notice;

  public static final int expired_pass_product = 2131888241;

  public static final int expired_str = 2131888242;

  public static final int exposed_dropdown_menu_content_description = 2131888247;

  public static final int fab_transformation_scrim_behavior = 2131888250;

  public static final int fab_transformation_sheet_behavior = 2131888251;

  public static final int face_camera_exception = 2131888253;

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

  public static final int face_value;

  public static final int fail_loaded;

  public static final int failed_to_hold_the_order = 2131888282;

  public static final int fast_search;

  /**
   * february is 2131888288 and december is 2131887861. Month names are spread by alphabetical
   * position, not by calendar order, so they cannot be computed by adding an offset to one month's
   * ID.
   */
  public static final int february = 2131888288;

  public static final int female = 2131888291;

  public static final int fill_order = 2131888292;

  public static final int fill_order_cancel = 2131888293;

  public static final int fill_order_cashier = 2131888294;

  public static final int fill_order_continue = 2131888295;

  /**
   * fill_order through fill_order_not_allowed hold consecutive values 2131888292 to 2131888296,
   * five IDs for five names.
   */
  public static final int fill_order_not_allowed = 2131888296;
}
