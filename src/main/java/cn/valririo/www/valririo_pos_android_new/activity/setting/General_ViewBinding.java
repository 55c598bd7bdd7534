/*
 * Binds the views of a settings screen, held in a General instance, to that object's fields and
 * sends clicks on selected rows to its single onClick handler. The constructor looks up each view
 * by resource id under the given source view, casts it to the field's declared type and assigns
 * it, failing fast if an id is absent or the view has the wrong type. For each clickable row it
 * also keeps the view in a private field and installs a debouncing listener that forwards to
 * target.onClick, so that one handler receives every row's clicks. unbind undoes this once: it
 * nulls the bound fields on the target, detaches each stored listener and drops its own
 * references, and a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Implements Unbinder so the owner can keep this object and call unbind when its views go away.
 * One instance serves one target and one view hierarchy, from construction until unbind.
 */
public class General_ViewBinding implements Unbinder {
  /**
   * The screen object being bound. It is set in the constructor and cleared to null in unbind,
   * where null marks the binding as already released.
   */
  private General target;

  /**
   * Each of these View fields keeps a clickable row or button that received a listener, so unbind
   * can later detach it. They are typed as plain View because only setOnClickListener is called on
   * them.
   */
  private View symbolLlView;

  private View netTypeLlView;

  private View scaleDigitLlView;

  private View notifyIntervalLlView;

  private View mainProductShowTypeLlView;

  private View customerBirthdayLlView;

  private View shelfLifeLlView;

  private View maxErrorAmountLlView;

  private View tyroPairLlView;

  private View tyroLoggingLlView;

  private View ticketSaveTimeLlView;

  private View tyroReceiptLlView;

  private View tyroReportLlView;

  private View clearShoppingCarLlView;

  private View themeLlView;

  private View worldPayLlView;

  private View selectSellCategoryLlView;

  private View mainProductSelectTypeLlView;

  private View autoLockScreenLlView;

  private View shoppingCardStyleLlView;

  private View hotkeySettingBtnView;

  private View setDefaultWeighingProductLlView;

  /**
   * Holds the view with id alipay_touch_sn_ll, which is bound to the target field
   * alipay_touch_sn_ll. The holder's own name does not match that id, so trace it by the id.
   */
  private View evdeMexSnLlView;

  /**
   * The last three holders (round_type_ll, adyen_sn_ll, main_interface_style_ll) get a listener
   * but no target field, so these private fields are the only references this code keeps to those
   * views.
   */
  private View roundTypeLlView;

  private View adyenSnLlView;

  private View mainInterfaceStyleLlView;

  /**
   * Must run on the main thread because it calls setOnClickListener on views. Every id below must
   * exist under source, or construction stops with an exception and the target is left with only
   * the fields assigned before that point.
   */
  @UiThread
  public General_ViewBinding(General target, View source) {
    this.target = target;

    // Reused for each clickable row. It carries the found view through four steps: the lookup, the
    // cast into the target field, the save into a private holder and the listener install.
    View view;
    // findRequiredViewAsType both finds and casts the view. The quoted string only names the field
    // in the exception thrown when the id is missing or the view is not a CheckBox.
    target.combineCb = Utils.findRequiredViewAsType(source, R.id.combine_cb, "field 'combineCb'", CheckBox.class);
    target.netOrderRewarningCb = Utils.findRequiredViewAsType(source, R.id.net_order_rewarning_cb, "field 'netOrderRewarningCb'", CheckBox.class);
    target.scanCb = Utils.findRequiredViewAsType(source, R.id.scan_cb, "field 'scanCb'", CheckBox.class);
    target.guiderCb = Utils.findRequiredViewAsType(source, R.id.guider_cb, "field 'guiderCb'", CheckBox.class);
    target.useRevolvingCb = Utils.findRequiredViewAsType(source, R.id.use_revolving_cb, "field 'useRevolvingCb'", CheckBox.class);
    target.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", TextView.class);
    // round_type_tv is bound here as a field. Its row, round_type_ll, only gets a click listener
    // at the end of the constructor and has no field of its own.
    target.round_type_tv = Utils.findRequiredViewAsType(source, R.id.round_type_tv, "field 'round_type_tv'", TextView.class);
    target.checkNetPrinterByCmdCb = Utils.findRequiredViewAsType(source, R.id.check_net_printer_by_cmd_cb, "field 'checkNetPrinterByCmdCb'", CheckBox.class);
    target.netTypeTv = Utils.findRequiredViewAsType(source, R.id.net_type_tv, "field 'netTypeTv'", TextView.class);
    target.scaleDigitTv = Utils.findRequiredViewAsType(source, R.id.scale_digit_tv, "field 'scaleDigitTv'", TextView.class);
    // For a clickable row, the lookup and the cast are split so the same found view can be
    // assigned to the field and also kept for the listener. The description names the method too,
    // because a missing view breaks both bindings.
    view = Utils.findRequiredView(source, R.id.symbol_ll, "field 'symbolLl' and method 'onClick'");
    // castView throws, with the field description, if the layout defines symbol_ll as something
    // other than a LinearLayout, for example a FrameLayout. The mismatch is reported here rather
    // than as a later ClassCastException.
    target.symbolLl = Utils.castView(view, R.id.symbol_ll, "field 'symbolLl'", LinearLayout.class);
    // Saved before the listener is installed so unbind has the exact view whose listener it must
    // clear.
    symbolLlView = view;
    // DebouncingOnClickListener accepts a click only while an enabled flag shared by all such
    // listeners is set. It clears the flag and posts a task that sets it again, and any tap on any
    // bound row before that task runs is dropped. A rapid double tap therefore reaches
    // target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener closes over the constructor parameter target, not this.target. Clearing
        // this.target in unbind alone would not stop clicks reaching the old screen object, which
        // is why unbind also removes each listener.
        target.onClick(p0);
      }
    });
    // Same pattern as symbol_ll. Every clickable row calls the same target.onClick, which receives
    // the clicked view and can tell rows apart only through it, for example by its id.
    view = Utils.findRequiredView(source, R.id.net_type_ll, "field 'netTypeLl' and method 'onClick'");
    target.netTypeLl = Utils.castView(view, R.id.net_type_ll, "field 'netTypeLl'", LinearLayout.class);
    netTypeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scale_digit_ll, "field 'scaleDigitLl' and method 'onClick'");
    target.scaleDigitLl = Utils.castView(view, R.id.scale_digit_ll, "field 'scaleDigitLl'", LinearLayout.class);
    scaleDigitLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // notifyIntervalTv is bound before its row notifyIntervalLl. The order between separate ids
    // does not matter, since each lookup is independent of the others.
    target.notifyIntervalTv = Utils.findRequiredViewAsType(source, R.id.notify_interval_tv, "field 'notifyIntervalTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notify_interval_ll, "field 'notifyIntervalLl' and method 'onClick'");
    target.notifyIntervalLl = Utils.castView(view, R.id.notify_interval_ll, "field 'notifyIntervalLl'", LinearLayout.class);
    notifyIntervalLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // productShowTypeTv and the row main_product_show_type_ll use different id stems, so a search
    // for one id will not find the other.
    target.productShowTypeTv = Utils.findRequiredViewAsType(source, R.id.product_show_type_tv, "field 'productShowTypeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_product_show_type_ll, "field 'mainProductShowTypeLl' and method 'onClick'");
    target.mainProductShowTypeLl = Utils.castView(view, R.id.main_product_show_type_ll, "field 'mainProductShowTypeLl'", LinearLayout.class);
    mainProductShowTypeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.customerBirthdayTv = Utils.findRequiredViewAsType(source, R.id.customer_birthday_tv, "field 'customerBirthdayTv'", TextView.class);
    target.shelfLifeTv = Utils.findRequiredViewAsType(source, R.id.shelf_life_tv, "field 'shelfLifeTv'", TextView.class);
    // Field names and ids do not always match: euseExternalScanCb on the next line is bound to
    // external_scan_cb. Any rename must follow the id used in the layout, not the field name.
    target.useExternalScanLl = Utils.findRequiredViewAsType(source, R.id.use_external_scan_ll, "field 'useExternalScanLl'", LinearLayout.class);
    target.euseExternalScanCb = Utils.findRequiredViewAsType(source, R.id.external_scan_cb, "field 'euseExternalScanCb'", CheckBox.class);
    // customerBirthdayTv and shelfLifeTv were bound above, ahead of their rows, so by this point
    // those fields are already set when the rows get listeners.
    view = Utils.findRequiredView(source, R.id.customer_birthday_ll, "field 'customerBirthdayLl' and method 'onClick'");
    target.customerBirthdayLl = Utils.castView(view, R.id.customer_birthday_ll, "field 'customerBirthdayLl'", LinearLayout.class);
    customerBirthdayLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shelf_life_ll, "field 'shelfLifeLl' and method 'onClick'");
    target.shelfLifeLl = Utils.castView(view, R.id.shelf_life_ll, "field 'shelfLifeLl'", LinearLayout.class);
    shelfLifeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.maxErrorAmountTv = Utils.findRequiredViewAsType(source, R.id.max_error_amount_tv, "field 'maxErrorAmountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.max_error_amount_ll, "field 'maxErrorAmountLl' and method 'onClick'");
    target.maxErrorAmountLl = Utils.castView(view, R.id.max_error_amount_ll, "field 'maxErrorAmountLl'", LinearLayout.class);
    maxErrorAmountLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These header views are bound only as fields with no listener, so this code does nothing with
    // them beyond assigning the references.
    target.troy_header_tv = Utils.findRequiredViewAsType(source, R.id.troy_header_tv, "field 'troy_header_tv'", TextView.class);
    target.troy_header_ll = Utils.findRequiredViewAsType(source, R.id.troy_header_ll, "field 'troy_header_ll'", LinearLayout.class);
    target.tyroLl = Utils.findRequiredViewAsType(source, R.id.tyro_ll, "field 'tyroLl'", LinearLayout.class);
    target.tyroCb = Utils.findRequiredViewAsType(source, R.id.tyro_cb, "field 'tyroCb'", CheckBox.class);
    // The pair and logging rows take clicks, while tyroCb and tyroSurchargeCb get no listener
    // here. Any check-change handling for those boxes has to be set up by the target itself.
    view = Utils.findRequiredView(source, R.id.tyro_pair_ll, "field 'tyroPairLl' and method 'onClick'");
    target.tyroPairLl = Utils.castView(view, R.id.tyro_pair_ll, "field 'tyroPairLl'", LinearLayout.class);
    tyroPairLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tyroSurchargeCb = Utils.findRequiredViewAsType(source, R.id.tyro_surcharge_cb, "field 'tyroSurchargeCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tyro_logging_ll, "field 'tyroLoggingLl' and method 'onClick'");
    target.tyroLoggingLl = Utils.castView(view, R.id.tyro_logging_ll, "field 'tyroLoggingLl'", LinearLayout.class);
    tyroLoggingLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tyroSurchargeLl = Utils.findRequiredViewAsType(source, R.id.tyro_surcharge_ll, "field 'tyroSurchargeLl'", LinearLayout.class);
    target.laneId_tv = Utils.findRequiredViewAsType(source, R.id.laneId_tv, "field 'laneId_tv'", TextView.class);
    // ticketSaveTimeLl is wired before its text field ticketSaveTimeTv is assigned. Since
    // listeners only fire on a later click, both fields are set before any click can arrive.
    view = Utils.findRequiredView(source, R.id.ticket_save_time_ll, "field 'ticketSaveTimeLl' and method 'onClick'");
    target.ticketSaveTimeLl = Utils.castView(view, R.id.ticket_save_time_ll, "field 'ticketSaveTimeLl'", LinearLayout.class);
    ticketSaveTimeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ticketSaveTimeTv = Utils.findRequiredViewAsType(source, R.id.ticket_save_time_tv, "field 'ticketSaveTimeTv'", TextView.class);
    target.wholesaleModeCb = Utils.findRequiredViewAsType(source, R.id.wholesale_mode_cb, "field 'wholesaleModeCb'", CheckBox.class);
    // The field description uses the field name tyro_receipt_ll, while the private holder is
    // tyroReceiptLlView. Only the field name appears in error messages.
    view = Utils.findRequiredView(source, R.id.tyro_receipt_ll, "field 'tyro_receipt_ll' and method 'onClick'");
    target.tyro_receipt_ll = Utils.castView(view, R.id.tyro_receipt_ll, "field 'tyro_receipt_ll'", LinearLayout.class);
    tyroReceiptLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tyro_receipt_cb = Utils.findRequiredViewAsType(source, R.id.tyro_receipt_cb, "field 'tyro_receipt_cb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tyro_report_ll, "field 'tyroReportLl' and method 'onClick'");
    target.tyroReportLl = Utils.castView(view, R.id.tyro_report_ll, "field 'tyroReportLl'", LinearLayout.class);
    tyroReportLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tyro_print_customer_copy_ll = Utils.findRequiredViewAsType(source, R.id.tyro_print_customer_copy_ll, "field 'tyro_print_customer_copy_ll'", LinearLayout.class);
    target.tyro_print_customer_copy_cb = Utils.findRequiredViewAsType(source, R.id.tyro_print_customer_copy_cb, "field 'tyro_print_customer_copy_cb'", CheckBox.class);
    target.clearShoppingCarCb = Utils.findRequiredViewAsType(source, R.id.clear_shopping_car_cb, "field 'clearShoppingCarCb'", CheckBox.class);
    // clearShoppingCarLl gets a listener, while its CheckBox clearShoppingCarCb, bound just above,
    // does not.
    view = Utils.findRequiredView(source, R.id.clear_shopping_car_ll, "field 'clearShoppingCarLl' and method 'onClick'");
    target.clearShoppingCarLl = Utils.castView(view, R.id.clear_shopping_car_ll, "field 'clearShoppingCarLl'", LinearLayout.class);
    clearShoppingCarLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.clearShoppingCarTv = Utils.findRequiredViewAsType(source, R.id.clear_shopping_car_tv, "field 'clearShoppingCarTv'", TextView.class);
    target.theme_group_tv = Utils.findRequiredViewAsType(source, R.id.theme_group_tv, "field 'theme_group_tv'", TextView.class);
    target.theme_group_ll = Utils.findRequiredViewAsType(source, R.id.theme_group_ll, "field 'theme_group_ll'", LinearLayout.class);
    // theme_ll is clickable, while theme_group_tv and theme_group_ll above are bound as fields
    // only.
    view = Utils.findRequiredView(source, R.id.theme_ll, "field 'theme_ll' and method 'onClick'");
    target.theme_ll = Utils.castView(view, R.id.theme_ll, "field 'theme_ll'", LinearLayout.class);
    themeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredView without a type returns a plain View, so theme_color_v can be any widget
    // class in the layout and no cast check is made.
    target.theme_color_v = Utils.findRequiredView(source, R.id.theme_color_v, "field 'theme_color_v'");
    target.dark_mode_cb = Utils.findRequiredViewAsType(source, R.id.dark_mode_cb, "field 'dark_mode_cb'", CheckBox.class);
    target.wholesaleModeLl = Utils.findRequiredViewAsType(source, R.id.wholesale_mode_ll, "field 'wholesaleModeLl'", LinearLayout.class);
    target.cashierAutoLoginCb = Utils.findRequiredViewAsType(source, R.id.cashier_auto_login_cb, "field 'cashierAutoLoginCb'", CheckBox.class);
    target.worldpay_header_tv = Utils.findRequiredViewAsType(source, R.id.worldpay_header_tv, "field 'worldpay_header_tv'", TextView.class);
    target.worldpay_header_ll = Utils.findRequiredViewAsType(source, R.id.worldpay_header_ll, "field 'worldpay_header_ll'", LinearLayout.class);
    // world_pay_ll follows the same row pattern. Its header views worldpay_header_tv and
    // worldpay_header_ll, bound just above, get no listener.
    view = Utils.findRequiredView(source, R.id.world_pay_ll, "field 'world_pay_ll' and method 'onClick'");
    target.world_pay_ll = Utils.castView(view, R.id.world_pay_ll, "field 'world_pay_ll'", LinearLayout.class);
    worldPayLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectSellCategoryTv = Utils.findRequiredViewAsType(source, R.id.select_sell_category_tv, "field 'selectSellCategoryTv'", TextView.class);
    // selectSellCategoryLl and, next, mainProductSelectTypeLl are rows whose values sit in the
    // text fields bound just before each of them.
    view = Utils.findRequiredView(source, R.id.select_sell_category_ll, "field 'selectSellCategoryLl' and method 'onClick'");
    target.selectSellCategoryLl = Utils.castView(view, R.id.select_sell_category_ll, "field 'selectSellCategoryLl'", LinearLayout.class);
    selectSellCategoryLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.productSelectTypeTv = Utils.findRequiredViewAsType(source, R.id.product_select_type_tv, "field 'productSelectTypeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_product_select_type_ll, "field 'mainProductSelectTypeLl' and method 'onClick'");
    target.mainProductSelectTypeLl = Utils.castView(view, R.id.main_product_select_type_ll, "field 'mainProductSelectTypeLl'", LinearLayout.class);
    mainProductSelectTypeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.closePresentationCb = Utils.findRequiredViewAsType(source, R.id.close_presentation_cb, "field 'closePresentationCb'", CheckBox.class);
    target.productDetailUseSimpleLl = Utils.findRequiredViewAsType(source, R.id.product_detail_use_simple_ll, "field 'productDetailUseSimpleLl'", LinearLayout.class);
    target.productDetailUseSimpleCb = Utils.findRequiredViewAsType(source, R.id.product_detail_use_simple_cb, "field 'productDetailUseSimpleCb'", CheckBox.class);
    target.mainShowScaleModuleLl = Utils.findRequiredViewAsType(source, R.id.main_show_scale_module_ll, "field 'mainShowScaleModuleLl'", LinearLayout.class);
    target.mainShowScaleModuleCb = Utils.findRequiredViewAsType(source, R.id.main_show_scale_module_cb, "field 'mainShowScaleModuleCb'", CheckBox.class);
    // zenveFenShowCategoryLl and its CheckBox are bound to the ids quick_cash_show_category_ll and
    // quick_cash_show_category_cb, another case where field name and id differ.
    target.zenveFenShowCategoryLl = Utils.findRequiredViewAsType(source, R.id.quick_cash_show_category_ll, "field 'zenveFenShowCategoryLl'", LinearLayout.class);
    target.zenveFenShowCategoryCb = Utils.findRequiredViewAsType(source, R.id.quick_cash_show_category_cb, "field 'zenveFenShowCategoryCb'", CheckBox.class);
    // auto_lock_screen_ll is wired before auto_lock_screen_tv is assigned. As with other rows,
    // both are set before any click can be delivered.
    view = Utils.findRequiredView(source, R.id.auto_lock_screen_ll, "field 'auto_lock_screen_ll' and method 'onClick'");
    target.auto_lock_screen_ll = Utils.castView(view, R.id.auto_lock_screen_ll, "field 'auto_lock_screen_ll'", LinearLayout.class);
    autoLockScreenLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.auto_lock_screen_tv = Utils.findRequiredViewAsType(source, R.id.auto_lock_screen_tv, "field 'auto_lock_screen_tv'", TextView.class);
    target.show_last_ticket_info_ll = Utils.findRequiredViewAsType(source, R.id.show_last_ticket_info_ll, "field 'show_last_ticket_info_ll'", LinearLayout.class);
    target.show_last_ticket_info_cb = Utils.findRequiredViewAsType(source, R.id.show_last_ticket_info_cb, "field 'show_last_ticket_info_cb'", CheckBox.class);
    // shopping_card_style_ll follows the same pattern, and its text field shopping_card_style_tv
    // is bound right after.
    view = Utils.findRequiredView(source, R.id.shopping_card_style_ll, "field 'shopping_card_style_ll' and method 'onClick'");
    target.shopping_card_style_ll = Utils.castView(view, R.id.shopping_card_style_ll, "field 'shopping_card_style_ll'", LinearLayout.class);
    shoppingCardStyleLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.shopping_card_style_tv = Utils.findRequiredViewAsType(source, R.id.shopping_card_style_tv, "field 'shopping_card_style_tv'", TextView.class);
    target.accurate_barcode_search_cb = Utils.findRequiredViewAsType(source, R.id.accurate_barcode_search_cb, "field 'accurate_barcode_search_cb'", CheckBox.class);
    target.fill_trace_code_ll = Utils.findRequiredViewAsType(source, R.id.fill_trace_code_ll, "field 'fill_trace_code_ll'", LinearLayout.class);
    target.fill_trace_code_cb = Utils.findRequiredViewAsType(source, R.id.fill_trace_code_cb, "field 'fill_trace_code_cb'", CheckBox.class);
    // Unlike the other clickable views, this one is cast to Button. The layout must declare
    // hotkey_setting_btn as a Button or a subclass, such as an AppCompatButton.
    view = Utils.findRequiredView(source, R.id.hotkey_setting_btn, "field 'hotkey_setting_btn' and method 'onClick'");
    target.hotkey_setting_btn = Utils.castView(view, R.id.hotkey_setting_btn, "field 'hotkey_setting_btn'", Button.class);
    hotkeySettingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.adyen_header_tv = Utils.findRequiredViewAsType(source, R.id.adyen_header_tv, "field 'adyen_header_tv'", TextView.class);
    target.adyen_header_ll = Utils.findRequiredViewAsType(source, R.id.adyen_header_ll, "field 'adyen_header_ll'", LinearLayout.class);
    target.adyen_sn_tv = Utils.findRequiredViewAsType(source, R.id.adyen_sn_tv, "field 'adyen_sn_tv'", TextView.class);
    target.adyen_print_customer_copy_cb = Utils.findRequiredViewAsType(source, R.id.adyen_print_customer_copy_cb, "field 'adyen_print_customer_copy_cb'", CheckBox.class);
    target.main_interface_group_tv = Utils.findRequiredViewAsType(source, R.id.main_interface_group_tv, "field 'main_interface_group_tv'", TextView.class);
    target.main_interface_group_ll = Utils.findRequiredViewAsType(source, R.id.main_interface_group_ll, "field 'main_interface_group_ll'", LinearLayout.class);
    target.main_interface_style_tv = Utils.findRequiredViewAsType(source, R.id.main_interface_style_tv, "field 'main_interface_style_tv'", TextView.class);
    target.default_weighing_product_tv = Utils.findRequiredViewAsType(source, R.id.default_weighing_product_tv, "field 'default_weighing_product_tv'", TextView.class);
    target.combo_show_picture_cb = Utils.findRequiredViewAsType(source, R.id.combo_show_picture_cb, "field 'combo_show_picture_cb'", CheckBox.class);
    target.show_keyboard_ll = Utils.findRequiredViewAsType(source, R.id.show_keyboard_ll, "field 'show_keyboard_ll'", LinearLayout.class);
    target.show_keyboard_cb = Utils.findRequiredViewAsType(source, R.id.show_keyboard_cb, "field 'show_keyboard_cb'", CheckBox.class);
    target.gen_scan_detail_ll = Utils.findRequiredViewAsType(source, R.id.gen_scan_detail_ll, "field 'gen_scan_detail_ll'", LinearLayout.class);
    target.accurate_barcode_search_ll = Utils.findRequiredViewAsType(source, R.id.accurate_barcode_search_ll, "field 'accurate_barcode_search_ll'", LinearLayout.class);
    target.click_product_play_sound_ll = Utils.findRequiredViewAsType(source, R.id.click_product_play_sound_ll, "field 'click_product_play_sound_ll'", LinearLayout.class);
    target.click_product_play_sound_cb = Utils.findRequiredViewAsType(source, R.id.click_product_play_sound_cb, "field 'click_product_play_sound_cb'", CheckBox.class);
    // set_default_weighing_product_ll forwards to onClick. default_weighing_product_tv, bound
    // earlier, is a separate field with no listener.
    view = Utils.findRequiredView(source, R.id.set_default_weighing_product_ll, "field 'set_default_weighing_product_ll' and method 'onClick'");
    target.set_default_weighing_product_ll = Utils.castView(view, R.id.set_default_weighing_product_ll, "field 'set_default_weighing_product_ll'", LinearLayout.class);
    setDefaultWeighingProductLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.weight_product_add_ll = Utils.findRequiredViewAsType(source, R.id.weight_product_add_ll, "field 'weight_product_add_ll'", LinearLayout.class);
    target.weight_product_add_cb = Utils.findRequiredViewAsType(source, R.id.weight_product_add_cb, "field 'weight_product_add_cb'", CheckBox.class);
    target.gen_birthday_message_ll = Utils.findRequiredViewAsType(source, R.id.gen_birthday_message_ll, "field 'gen_birthday_message_ll'", LinearLayout.class);
    target.birthday_message_sub_tv = Utils.findRequiredViewAsType(source, R.id.birthday_message_sub_tv, "field 'birthday_message_sub_tv'", TextView.class);
    target.birthday_message_cb = Utils.findRequiredViewAsType(source, R.id.birthday_message_cb, "field 'birthday_message_cb'", CheckBox.class);
    target.new_function_tv = Utils.findRequiredViewAsType(source, R.id.new_function_tv, "field 'new_function_tv'", TextView.class);
    target.standard_price_cb = Utils.findRequiredViewAsType(source, R.id.standard_price_cb, "field 'standard_price_cb'", CheckBox.class);
    // The row stored here is alipay_touch_sn_ll, but its holder is evdeMexSnLlView. unbind clears
    // the listener through that holder name.
    view = Utils.findRequiredView(source, R.id.alipay_touch_sn_ll, "field 'alipay_touch_sn_ll' and method 'onClick'");
    target.alipay_touch_sn_ll = Utils.castView(view, R.id.alipay_touch_sn_ll, "field 'alipay_touch_sn_ll'", LinearLayout.class);
    evdeMexSnLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.alipay_touch_sn_tv = Utils.findRequiredViewAsType(source, R.id.alipay_touch_sn_tv, "field 'alipay_touch_sn_tv'", TextView.class);
    target.showGetHangeByCamaraLl = Utils.findRequiredViewAsType(source, R.id.show_get_hange_by_camara_ll, "field 'showGetHangeByCamaraLl'", LinearLayout.class);
    target.showGetHangeByCamaraCb = Utils.findRequiredViewAsType(source, R.id.show_get_hange_by_camara_cb, "field 'showGetHangeByCamaraCb'", CheckBox.class);
    // Only a listener is wanted for this row, so findRequiredView is used alone and no cast is
    // done. The description names just the method, which the exception message shows if the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.round_type_ll, "method 'onClick'");
    roundTypeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // adyen_sn_ll likewise has no field. The text shown for it is reachable only through the
    // separately bound adyen_sn_tv.
    view = Utils.findRequiredView(source, R.id.adyen_sn_ll, "method 'onClick'");
    adyenSnLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last lookup. If any earlier lookup had thrown, the listeners before it would stay installed
    // and this one would not.
    view = Utils.findRequiredView(source, R.id.main_interface_style_ll, "method 'onClick'");
    mainInterfaceStyleLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and the field resets below work on the same object after
    // this.target is cleared.
    General target = this.target;
    // A null target means unbind already ran. A second call throws before anything is changed,
    // rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the resets so this binding no longer references the screen object from here
    // on.
    this.target = null;

    // Nulling each bound field lets the views be collected even if the target outlives its view
    // hierarchy. The target must not touch these fields after unbind, or it will read null.
    target.combineCb = null;
    target.netOrderRewarningCb = null;
    target.scanCb = null;
    target.guiderCb = null;
    target.useRevolvingCb = null;
    target.symbolTv = null;
    target.round_type_tv = null;
    target.checkNetPrinterByCmdCb = null;
    target.netTypeTv = null;
    target.scaleDigitTv = null;
    target.symbolLl = null;
    target.netTypeLl = null;
    target.scaleDigitLl = null;
    target.notifyIntervalTv = null;
    target.notifyIntervalLl = null;
    target.productShowTypeTv = null;
    target.mainProductShowTypeLl = null;
    target.textView = null;
    target.customerBirthdayTv = null;
    target.shelfLifeTv = null;
    target.useExternalScanLl = null;
    target.euseExternalScanCb = null;
    target.customerBirthdayLl = null;
    target.shelfLifeLl = null;
    target.maxErrorAmountTv = null;
    target.maxErrorAmountLl = null;
    target.troy_header_tv = null;
    target.troy_header_ll = null;
    target.tyroLl = null;
    target.tyroCb = null;
    target.tyroPairLl = null;
    target.tyroSurchargeCb = null;
    target.tyroLoggingLl = null;
    target.tyroSurchargeLl = null;
    target.laneId_tv = null;
    target.ticketSaveTimeLl = null;
    target.ticketSaveTimeTv = null;
    target.wholesaleModeCb = null;
    target.tyro_receipt_ll = null;
    target.tyro_receipt_cb = null;
    target.tyroReportLl = null;
    target.tyro_print_customer_copy_ll = null;
    target.tyro_print_customer_copy_cb = null;
    target.clearShoppingCarCb = null;
    target.clearShoppingCarLl = null;
    target.clearShoppingCarTv = null;
    target.theme_group_tv = null;
    target.theme_group_ll = null;
    target.theme_ll = null;
    target.theme_color_v = null;
    target.dark_mode_cb = null;
    target.wholesaleModeLl = null;
    target.cashierAutoLoginCb = null;
    target.worldpay_header_tv = null;
    target.worldpay_header_ll = null;
    target.world_pay_ll = null;
    target.selectSellCategoryTv = null;
    target.selectSellCategoryLl = null;
    target.productSelectTypeTv = null;
    target.mainProductSelectTypeLl = null;
    target.closePresentationCb = null;
    target.productDetailUseSimpleLl = null;
    target.productDetailUseSimpleCb = null;
    target.mainShowScaleModuleLl = null;
    target.mainShowScaleModuleCb = null;
    target.zenveFenShowCategoryLl = null;
    target.zenveFenShowCategoryCb = null;
    target.auto_lock_screen_ll = null;
    target.auto_lock_screen_tv = null;
    target.show_last_ticket_info_ll = null;
    target.show_last_ticket_info_cb = null;
    target.shopping_card_style_ll = null;
    target.shopping_card_style_tv = null;
    target.accurate_barcode_search_cb = null;
    target.fill_trace_code_ll = null;
    target.fill_trace_code_cb = null;
    target.hotkey_setting_btn = null;
    target.adyen_header_tv = null;
    target.adyen_header_ll = null;
    target.adyen_sn_tv = null;
    target.adyen_print_customer_copy_cb = null;
    target.main_interface_group_tv = null;
    target.main_interface_group_ll = null;
    target.main_interface_style_tv = null;
    target.default_weighing_product_tv = null;
    target.combo_show_picture_cb = null;
    target.show_keyboard_ll = null;
    target.show_keyboard_cb = null;
    target.gen_scan_detail_ll = null;
    target.accurate_barcode_search_ll = null;
    target.click_product_play_sound_ll = null;
    target.click_product_play_sound_cb = null;
    target.set_default_weighing_product_ll = null;
    target.weight_product_add_ll = null;
    target.weight_product_add_cb = null;
    target.gen_birthday_message_ll = null;
    target.birthday_message_sub_tv = null;
    target.birthday_message_cb = null;
    target.new_function_tv = null;
    target.standard_price_cb = null;
    target.alipay_touch_sn_ll = null;
    target.alipay_touch_sn_tv = null;
    target.showGetHangeByCamaraLl = null;
    target.showGetHangeByCamaraCb = null;

    // Each stored row has its listener removed before the reference is dropped. Without this, the
    // row's listener would keep reaching the target through the captured constructor parameter.
    symbolLlView.setOnClickListener(null);
    symbolLlView = null;
    netTypeLlView.setOnClickListener(null);
    netTypeLlView = null;
    scaleDigitLlView.setOnClickListener(null);
    scaleDigitLlView = null;
    notifyIntervalLlView.setOnClickListener(null);
    notifyIntervalLlView = null;
    mainProductShowTypeLlView.setOnClickListener(null);
    mainProductShowTypeLlView = null;
    customerBirthdayLlView.setOnClickListener(null);
    customerBirthdayLlView = null;
    shelfLifeLlView.setOnClickListener(null);
    shelfLifeLlView = null;
    maxErrorAmountLlView.setOnClickListener(null);
    maxErrorAmountLlView = null;
    tyroPairLlView.setOnClickListener(null);
    tyroPairLlView = null;
    tyroLoggingLlView.setOnClickListener(null);
    tyroLoggingLlView = null;
    ticketSaveTimeLlView.setOnClickListener(null);
    ticketSaveTimeLlView = null;
    tyroReceiptLlView.setOnClickListener(null);
    tyroReceiptLlView = null;
    tyroReportLlView.setOnClickListener(null);
    tyroReportLlView = null;
    clearShoppingCarLlView.setOnClickListener(null);
    clearShoppingCarLlView = null;
    themeLlView.setOnClickListener(null);
    themeLlView = null;
    worldPayLlView.setOnClickListener(null);
    worldPayLlView = null;
    selectSellCategoryLlView.setOnClickListener(null);
    selectSellCategoryLlView = null;
    mainProductSelectTypeLlView.setOnClickListener(null);
    mainProductSelectTypeLlView = null;
    autoLockScreenLlView.setOnClickListener(null);
    autoLockScreenLlView = null;
    shoppingCardStyleLlView.setOnClickListener(null);
    shoppingCardStyleLlView = null;
    hotkeySettingBtnView.setOnClickListener(null);
    hotkeySettingBtnView = null;
    setDefaultWeighingProductLlView.setOnClickListener(null);
    setDefaultWeighingProductLlView = null;
    // evdeMexSnLlView holds alipay_touch_sn_ll, whose target field was already nulled above.
    evdeMexSnLlView.setOnClickListener(null);
    evdeMexSnLlView = null;
    // These last three rows have no target field to clear, so detaching the listener and dropping
    // the holder is all unbind does for them.
    roundTypeLlView.setOnClickListener(null);
    roundTypeLlView = null;
    adyenSnLlView.setOnClickListener(null);
    adyenSnLlView = null;
    mainInterfaceStyleLlView.setOnClickListener(null);
    mainInterfaceStyleLlView = null;
  }
}
