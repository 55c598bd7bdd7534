package app.resources;

/**
 * Generated string resource ids for status, stay, stock, store, table, takeout, tuangou,
 * text scale unit and similar labels.
 */
public final class StringIds {

	  /**
	   * Declaration order has no effect: lookups go by value, not by position in this class. The
	   * class groups fields by topic rather than by number, so neighbouring fields need not hold
	   * neighbouring values. For example, stock_after_check (2131891901) sits after stock_str
	   * (2131891922).
	   */
	  public static final int status_bar_notification_info_overflow =2131891881;

	  public static final int status_error =2131891884;

	  /**
	   * Stay labels use their own entries. A nearby value such as 2131891891 must not be borrowed
	   * for another field just because it looks free in this list.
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
	  public static final int stock;
	  public static final int stock_count;
	  public static final int stock_flow_type;
	  /**
	   * Stock flow ids are not contiguous: 2131891908 through 2131891913 are spread over detail,
	   * detail_total, from, list, order and out. Code must not step from one id to the next by
	   * adding 1.
	   */
	  public static final int stock_flow_from = 2131891910;
	  public static final int stock_flow_out = 2131891913;
	  public static final int stock_position = 2131891920;
	  public static final int stock_str = 2131891922;
	  public static final int stock_after_check = 2131891901;
	  public static final int stock_before_check =2131891902;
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
	  /**
	   * stocktaking_template is named without the underscore after "stock". Callers refer to it by
	   * this exact name, so renaming it means updating every reference.
	   */
	  public static final int stocktaking_template = 2131891930;
	  public static final int stock_flow_list =2131891911;
	  public static final int stock_flow_detail_total = 2131891909;
	  /*门店及经营*/
	  public static final int store = 2131891932;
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
	   * The str_ prefix is part of each field's name. It does not mark a separate type; these are
	   * plain int ids like the rest.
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
	  public static final int study_count = 2131891976;
	  public static final int study_count_show = 2131891977;
	  public static final int study_fail = 2131891978;
	  /**
	   * synchronous_study_list is declared among the study labels, but its value (2131892078) lies
	   * with the sync and synchronous entries further down. Placement in this file says nothing
	   * about which string it resolves to.
	   */
	  public static final int synchronous_study_list = 2131892078;
	  public static final int study_species_and_count = 2131891980;
	  public static final int study_success = 2131891981;
	  public static final int study_success_toast = 2131891982;
	  public static final int subproject_finish = 2131891989;
	  public static final int takeout_detail_title =2131892136;
	  public static final int takeout_open_hint =2131892137;

	  public static final int takeout_order =2131892138;

	  public static final int takeout_order_all =2131892139;

	  public static final int takeout_order_no;
	  public static final int takeout_order_help_desc =2131892180;

	  /**
	   * takeout_order_canceed is spelled this way in the field name. Code must use the name
	   * exactly as written.
	   */
	  public static final int takeout_order_canceed =2131892149;
	  public static final int takeout_order_canceling =2131892151;
	  public static final int takeout_order_cancel_search =2131892150;

	  public static final int takeout_order_batch_checkout =2131892144;
	  public static final int takeout_order_batch_delivery =2131892145;
	  public static final int takeout_order_batch_kds =2131892146;
	  public static final int takeout_order_batch_receive =2131892147;


	  /**
	   * takeout_order_null and takeout_order_time_error are label ids like the others. The word
	   * "null" is part of the name only; the field holds an ordinary int.
	   */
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

	  public static final int takeout_order_from;
	  public static final int takeout_order_earning;
	  public static final int takeout_order_setting =2131892210;
	  public static final int takeout_order_batch_str =2131892148;
	  public static final int takeout_order_batch = 2131892143;
	  public static final int takeout_order_state =2131892212;
	  /**
	   * Field names may contain transliterated words such as koubei and hexiao. These are kept
	   * exactly as written, because callers bind to the name.
	   */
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

	  public static final int takeout_source_name;
	  public static final int takeout_total_qty =2131892220;
	  public static final int tax;
	  public static final int tax_amount;
	  public static final int tax_summary;
	  /**
	   * tuangou_hexiao is declared among the takeout and tax labels, but its value (2131892516)
	   * falls inside the tuangou_coupon range, between 2131892515 and 2131892518.
	   */
	  public static final int tuangou_hexiao =2131892516;
	  public static final int technician =2131892226;

	  public static final int tel;
	  public static final int tel_str;
	  public static final int tel_fail_warning =2131892228;
	  public static final int temp_dish = 2131892232;
	  public static final int temp_dish_switch = 2131892233;
	  public static final int temp_save =2131892234;
	  /**
	   * Ticket template ids are not in numeric order of their suffix: _110 is 2131892387, _58 is
	   * 2131892388 and _80 is 2131892389. Do not derive a template id from a paper width or from
	   * the position of a field.
	   */
	  public static final int ticket_temp_110 =2131892387;
	  public static final int ticket_temp_80  =2131892389;
	  public static final int ticket_temp_58  =2131892388;
	  public static final int ticket_uid_signal;
	  public static final int ticket_temp_pin =2131892390;

	  public static final int total_cnt;
	  public static final int total_add_product = 2131892462;

	  public static final int test =2131892243;

	  /**
	   * Scale unit ids are spaced apart (2131892316, 2131892318, 2131892319, 2131892321 …). Each
	   * unit has its own entry, and the ids cannot be indexed as a range.
	   */
	  public static final int text_scale_unit_jin = 2131892319;
	  public static final int text_scale_unit_kg = 2131892321;
	  public static final int text_scale_unit_pound = 2131892325;
	  public static final int text_scale_unit_gongjin_new = 2131892318;
	  public static final int text_scale_unit_liang = 2131892323;
	  public static final int text_scale_unit_anshi = 2131892316;
	  public static final int text_scale_unit_smj = 2131892327;
	  /**
	   * The _new unit labels are separate fields from the plain unit labels above. Code that
	   * switches between the two sets must select both the field and the id.
	   */
	  public static final int text_scale_unit_kg_new;
	  public static final int text_scale_unit_jin_new;
	  public static final int text_scale_unit_liang_new;
	  public static final int text_scale_unit_smj_new;
	  public static final int text_scale_unit_anshi_new;
	  public static final int text_scale_unit_pound_new;

	  public static final int to_clear_up = 2131892450;
	  public static final int to_table_not_found;
	  public static final int toast_order_coming = 2131892453;

	  public static final int tuangou_coupon_has_to_reinput = 2131892512;
      
      public static final int table_exchange_success;
	  public static final int table_exchange_only_single;
	  public static final int table_exchange_only_null;
	  public static final int table_cleared_success = 2131892081;
	  public static final int table_combine_is_not_supported_for_scanning_orders = 2131892082;
	  public static final int table_change_is_not_supported_for_scanning_orders = 2131892080;
	  public static final int table_data_has_changed_warning;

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

	  public static final int tuangou_coupon = 2131892503;
	  public static final int tuangou_coupon_canceling = 2131892509;
	  public static final int tuangou_coupon_cancel_fail = 2131892507;

	  public static final int tuangou_coupon_cancel_success = 2131892508;
	  public static final int tuangou_coupon_cannot_mdf = 2131892510;

	  public static final int tuangou_coupon_calculating = 2131892506;
	  public static final int tuangou_coupon_calculated_fail = 2131892504;
	  public static final int tuangou_coupon_calculated_success = 2131892505;

	  /**
	   * tuangou_coupon_cnt_0 is one fixed label id. The trailing 0 is part of its name, not a
	   * count or an index.
	   */
	  public static final int tuangou_coupon_cnt_0 = 2131892511;
	  public static final int tuangou_coupon_hexing_fail = 2131892513;
	  public static final int tuangou_coupon_hexing_ing = 2131892514;
	  public static final int tuangou_coupon_hexing_success = 2131892515;
	  public static final int tuangou_price_ph = 2131892518;
	  public static final int tuangou_times_ph = 2131892519;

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
	   * sync_fail (2131892052) is numerically lower than sync_success (2131892064) even though it
	   * is declared after it. Comparisons or sorting on these ints carry no meaning.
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
	  public static final int sync_from_current;
	  public static final int sync_from_basedevice;
	  public static final int sync_from_specify_device =2131892056;
      /**
       * switch_old_version and switch_new_version are separate labels. Code that picks between
       * them must pick the matching field.
       */
      public static final int switch_old_version =2131892035;
	  public static final int switch_new_version =2131892033;
	  public static final int switch_failed =2131892031;
	  public static final int switching_tables =2131892042;
	  public static final int switching_to_same_table_is_not_allowed =2131892043;
	  public static final int sync_flow_order_to_local =2131892053;
	  /**
	   * The payment-channel labels (sxf_, ump_, yee_pay_, wxpay) are each their own id. Adding a
	   * channel means adding a field with its own generated value, not reusing one from another
	   * prefix.
	   */
	  public static final int sxf_pay_wx =2131892047;
	  public static final int sxf_pos_pay =2131892048;
	  public static final int sxf_pay_bank =2131892045;
	  public static final int sxf_pay_ali =2131892044;
	  public static final int sxf_pay_bank_scan =2131892046;
	  public static final int sxf_scan_pay =2131892049;

	  public static final int successful_operation =2131891996;
	  public static final int subsidy_balance_str;
	  public static final int success_loaded =2131891995;
	  /*报表预览*/
	  public static final int summaries_amount;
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
	  /**
	   * Only some summaries_ labels carry a literal value here. Do not copy a value from one
	   * summaries_ field to another to fill a gap.
	   */
	  public static final int summaries_payments =2131892014;
	  public static final int summaries_customer_recharges =2131892010;
	  public static final int summaries_report;
	  public static final int summaries_sales_payments;
	  public static final int summaries_category_sale_summary;
	  public static final int summaries_pass_product;
	  public static final int suggestion =2131891997;
	  public static final int surcharge_amount;
	  public static final int sure_transfer_dish_to=2131892028;

	  public static final int total_amount =2131892463;
	  public static final int total_amount_str;
	  public static final int total_service_fee =2131892475;
	  public static final int total_tax;
	  public static final int transfer_coupon;
	  public static final int transfer_dish =2131892491;
	  public static final int transferring_the_dish =2131892498;
	  public static final int table_ticket_print = 2131892121;
	  public static final int table_printer_use_receipt_new = 2131892105;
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
	  public static final int the_customer;
	  public static final int total_card_cnt = 2131892466;
	  public static final int wait_for_password;
	  public static final int wait_call = 2131892725;
	  public static final int warehouse;
	  public static final int unique_barcode_desc = 2131892562;
	  //预订
	  public static final int veserve_verification = 2131892711;
	  public static final int verification_fail = 2131892698;
	  public static final int verification_not_support_instore_pay = 2131892701;
	  public static final int validate_coupon_code = 2131892683;
	  public static final int validate_coupon_date = 2131892684;
	  public static final int validity_date;
	  public static final int view_order_detail = 2131892717;
	  public static final int view_paid_documents = 2131892718;
	  public static final int warning_finish_this_product_check_first = 2131892754;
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

	  public static final int wx_ali_pay =2131892842;
	  public static final int wxpay;
	  public static final int wxpay2 = 2131892850;
	  public static final int wxpay_face;
	  public static final int wxpay_csb;
	  public static final int wx_queue_qrcode_url;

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
	   public static final int use_pass_product;
	  public static final int user_money;
	  public static final int user_gift_money;
	  public static final int use_other_pay=2131892648;
	  public static final int used_setting_plan =2131892666;
	  public static final int unit;
	  public static final int unit_zhi =2131892572;
	  public static final int unit_orders;
	  public static final int unit_ren =2131892569;
	  public static final int unit_ci =2131892565;
	  public static final int unit_zhang;
	  public static final int unknow_order_search_notice =2131892575;
	  public static final int unknow_order_notice =2131892574;
	  public static final int unknown_product = 2131892578;
	  public static final int unknown_host_exception_tips;
	  public static final int un_paid_amount =2131892550;
	  public static final int unknow_combo;
	  public static final int un_pay_channel =2131892551;
	  public static final int unsettled =2131892589;
	  public static final int use_customer_coupon =2131892641;
	  public static final int ump_pay_ali =2131892541;
	  public static final int ump_pay_bank =2131892542;
	  public static final int ump_pay_bank_scan =2131892543;
	  public static final int ump_pay_wx =2131892544;
	  public static final int ump_scan_pay =2131892545;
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
	  public static final int version_update =2131892710;
	  public static final int version_number =2131892709;
	  public static final int version_news =2131892708;
	  public static final int version_new_null =2131892707;
	  public static final int version_new_error;
	  public static final int version_new_already;
	  /**
	   * The v4_ prefix is part of the names of these GPU labels. It is not a version check
	   * performed by this class.
	   */
	  public static final int v4_use_gpu_notice =2131892675;
	  public static final int v4_use_gpu_hint =2131892674;
	  public static final int v4_use_gpu =2131892673;
	  public static final int use_outer_coupon_cancel_warn =2131892650;
	  public static final int use_outer_coupon_cancel =2131892649;

	  /*称重*/
	  public static final int weight_plu_code_error;
	  public static final int weight_refund =2131892824;
	  public static final int weight_error =2131892817;
	  public static final int weight_code =2131892809;
	  /**
	   * weight_code_format_ ends with an underscore that belongs to the name. weight_code_format
	   * without it is a different identifier.
	   */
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
	  public static final int take_away_sign;

	  public static final int wx_take_food_notice =2131892848;

	  /**
	   * The zxing_ entries sit in the same id space as the app's own labels (2131892869 to
	   * 2131892872). They are looked up the same way, through their generated int values.
	   */
	  public static final int zxing_msg_camera_framework_bug =2131892871;
	  public static final int zxing_msg_default_status =2131892872;
	  public static final int zxing_button_ok =2131892870;
	  public static final int zxing_app_name =2131892869;
	  /**
	   * zero_commit_new (2131892868) is a separate entry from zero_commit (2131892867). Replacing
	   * one with the other changes which text is shown.
	   */
	  public static final int zero_commit =2131892867;
	  public static final int zero_audit =2131892866;
	  public static final int zero_commit_new =2131892868;
	}
