/*
 * Looks up the views of a fragment's layout by resource id, casts each one to the widget type its
 * fragment field expects, and stores it in that field. It also sends taps on 21 of those views to
 * the fragment's single onClick method. The constructor does every lookup in one pass over a
 * source view. unbind reverses this: it nulls the fragment's view fields, removes the 21 click
 * listeners and drops its own references. The fragment reference held here is the state the two
 * share: the constructor sets it and unbind uses it up, so unbind can succeed only once per
 * binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import cn.valririo.www.view.ScrollControlViewPager;

import me.grantland.widget.AutofitTextView;

/**
 * Implements ButterKnife's Unbinder, so the fragment can keep this object as a handle and release
 * its views with one call. The object is single-use: it is bound at construction and cleared by
 * unbind.
 */
public class MainSearchFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled and later cleared. unbind checks it and then sets it to
   * null, which turns a second unbind into an IllegalStateException instead of a silent no-op.
   */
  private MainSearchFragment fragment;

  /**
   * Kept only so that unbind can remove the click listener from this view; the other View fields
   * below do the same, one per view wired to onClick. It is held as a plain View, not the cast
   * type, because setOnClickListener is all unbind needs.
   */
  private View netStateView;

  private View scanModeView;

  private View helpView;

  private View checkoutView;

  private View clearBtnView;

  private View searchView;

  private View clearIconView;

  private View modeView;

  private View customerView;

  private View couponView;

  private View modeNoCodeView;

  private View timeFilterView;

  private View nextStepView;

  private View labelPrintView;

  private View hangView;

  private View scanModeRlView;

  private View exchangeView;

  private View modeNoBarcodeView;

  private View settingView;

  private View correctStockView;

  private View rfidReadView;

  /**
   * Must run on the main thread, as the annotation states, because it touches views and installs
   * listeners. source is the root under which all ids are searched. Lookups run in a fixed order,
   * and any failure throws out of the constructor, leaving the fields set before that point
   * assigned and their listeners attached.
   */
  @UiThread
  public MainSearchFragment_ViewBinding(final MainSearchFragment fragment, View source) {
    this.fragment = fragment;

    // findRequiredViewAsType finds and casts in one step. ButterKnife throws IllegalStateException
    // naming the quoted field if the id is absent or the view is not a LinearLayout. A layout
    // change that drops or retypes this view therefore fails here at bind time, not later with a
    // null.
    fragment.mainBarLl = Utils.findRequiredViewAsType(source, R.id.main_bar_ll, "field 'mainBarLl'", LinearLayout.class);
    // Scratch variable reused for each view that needs both a typed field and a click listener. It
    // lets the uncast View be stored for unbind after castView hands the typed one to the
    // fragment.
    View view;
    // The description string names both the field and the onClick method, so the error for a
    // missing id says which of the two lost its view.
    view = Utils.findRequiredView(source, R.id.net_state_ib, "field 'netStateIb' and method 'onClick'");
    // castView reports a type mismatch; the view itself was already found by the line above.
    fragment.netStateIb = Utils.castView(view, R.id.net_state_ib, "field 'netStateIb'", ImageButton.class);
    netStateView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier
    // debounced click is still pending. It uses a flag shared across all such listeners, so a fast
    // double tap, even on two different bound buttons, reaches onClick once until the main thread
    // re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All 21 bound views end in the same fragment.onClick, so the fragment must tell them
        // apart by the clicked view's id. Passing clicked through unchanged is what makes that
        // possible.
        fragment.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_mode_ib, "field 'scanModeIb' and method 'onClick'");
    fragment.scanModeIb = Utils.castView(view, R.id.scan_mode_ib, "field 'scanModeIb'", ImageButton.class);
    scanModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    fragment.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    // The fields from here through amountTv are bound and typed but given no listener in this
    // class.
    fragment.couponIv = Utils.findRequiredViewAsType(source, R.id.coupon_iv, "field 'couponIv'", ImageView.class);
    fragment.couponTv = Utils.findRequiredViewAsType(source, R.id.coupon_tv, "field 'couponTv'", TextView.class);
    fragment.saleLs = Utils.findRequiredViewAsType(source, R.id.sale_ls, "field 'saleLs'", ListView.class);
    fragment.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
    fragment.subtotalTv = Utils.findRequiredViewAsType(source, R.id.subtotal_tv, "field 'subtotalTv'", TextView.class);
    fragment.discountTv = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discountTv'", TextView.class);
    // amountTv must be the autofit text widget type; if the layout declares another class under
    // amount_tv, castView throws.
    fragment.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", AutofitTextView.class);
    // The checkout container, a LinearLayout, is the click target here rather than a child button
    // inside it.
    view = Utils.findRequiredView(source, R.id.checkout_ll, "field 'checkoutLl' and method 'onClick'");
    fragment.checkoutLl = Utils.castView(view, R.id.checkout_ll, "field 'checkoutLl'", LinearLayout.class);
    checkoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    // keywordEt is cast to the project's DispatchKeyEventEditText and gets no click listener here;
    // any key or input handling for it is up to the fragment.
    fragment.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", DispatchKeyEventEditText.class);
    fragment.checkoutActionTv = Utils.findRequiredViewAsType(source, R.id.checkout_action_tv, "field 'checkoutActionTv'", TextView.class);
    fragment.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", TextView.class);
    // The clear button and the clear icon further down are separate views with separate listeners,
    // both ending in the same onClick.
    view = Utils.findRequiredView(source, R.id.clear_btn, "field 'clearBtn' and method 'onClick'");
    fragment.clearBtn = Utils.castView(view, R.id.clear_btn, "field 'clearBtn'", Button.class);
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_ib, "field 'searchIb' and method 'onClick'");
    fragment.searchIb = Utils.castView(view, R.id.search_ib, "field 'searchIb'", ImageButton.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    // Stored as clearIconView to keep it apart from clearBtnView, since each clear control needs
    // its own listener removed in unbind.
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    fragment.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    // modeTv is a TextView used as a click target; modeLl, bound next, gets no listener.
    view = Utils.findRequiredView(source, R.id.mode_tv, "field 'modeTv' and method 'onClick'");
    fragment.modeTv = Utils.castView(view, R.id.mode_tv, "field 'modeTv'", TextView.class);
    modeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    fragment.modeLl = Utils.findRequiredViewAsType(source, R.id.mode_ll, "field 'modeLl'", LinearLayout.class);
    // titleRl and cartRl are cast to LinearLayout, so the layout must declare those ids as
    // LinearLayout or a subclass; any other class there breaks binding here.
    fragment.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", LinearLayout.class);
    fragment.barcodeTv = Utils.findRequiredViewAsType(source, R.id.barcode_tv, "field 'barcodeTv'", TextView.class);
    fragment.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    // Eleven numbered info text views plus infoQtyTv are bound one by one, with no listeners.
    // Adding another needs its own line here and its own null assignment in unbind.
    fragment.info1Tv = Utils.findRequiredViewAsType(source, R.id.info_1_tv, "field 'info1Tv'", TextView.class);
    fragment.info2Tv = Utils.findRequiredViewAsType(source, R.id.info_2_tv, "field 'info2Tv'", TextView.class);
    fragment.info3Tv = Utils.findRequiredViewAsType(source, R.id.info_3_tv, "field 'info3Tv'", TextView.class);
    fragment.info4Tv = Utils.findRequiredViewAsType(source, R.id.info_4_tv, "field 'info4Tv'", TextView.class);
    fragment.info5Tv = Utils.findRequiredViewAsType(source, R.id.info_5_tv, "field 'info5Tv'", TextView.class);
    fragment.info6Tv = Utils.findRequiredViewAsType(source, R.id.info_6_tv, "field 'info6Tv'", TextView.class);
    fragment.info7Tv = Utils.findRequiredViewAsType(source, R.id.info_7_tv, "field 'info7Tv'", TextView.class);
    fragment.info8Tv = Utils.findRequiredViewAsType(source, R.id.info_8_tv, "field 'info8Tv'", TextView.class);
    fragment.info9Tv = Utils.findRequiredViewAsType(source, R.id.info_9_tv, "field 'info9Tv'", TextView.class);
    fragment.info10Tv = Utils.findRequiredViewAsType(source, R.id.info_10_tv, "field 'info10Tv'", TextView.class);
    fragment.info11Tv = Utils.findRequiredViewAsType(source, R.id.info_11_tv, "field 'info11Tv'", TextView.class);
    fragment.infoQtyTv = Utils.findRequiredViewAsType(source, R.id.info_qty_tv, "field 'infoQtyTv'", TextView.class);
    fragment.cartRl = Utils.findRequiredViewAsType(source, R.id.cart_rl, "field 'cartRl'", LinearLayout.class);
    fragment.customerNameTv = Utils.findRequiredViewAsType(source, R.id.customer_name_tv, "field 'customerNameTv'", TextView.class);
    fragment.customerBalanceTv = Utils.findRequiredViewAsType(source, R.id.customer_balance_tv, "field 'customerBalanceTv'", TextView.class);
    fragment.customerPointTv = Utils.findRequiredViewAsType(source, R.id.customer_point_tv, "field 'customerPointTv'", TextView.class);
    fragment.customerUsePointTv = Utils.findRequiredViewAsType(source, R.id.customer_use_point_tv, "field 'customerUsePointTv'", TextView.class);
    fragment.customerDetailLl = Utils.findRequiredViewAsType(source, R.id.customer_detail_ll, "field 'customerDetailLl'", LinearLayout.class);
    // The customer row is a RelativeLayout click target, while the detail, coupon and image views
    // around it are bound without listeners.
    view = Utils.findRequiredView(source, R.id.customer_rl, "field 'customerRl' and method 'onClick'");
    fragment.customerRl = Utils.castView(view, R.id.customer_rl, "field 'customerRl'", RelativeLayout.class);
    customerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    // customerDv is taken as a plain View with no cast, so any view class under that id binds. The
    // same holds for hangDv, quick_cash_dv, mode_no_barcode_line, logoDv and bottomDiscountDv
    // below.
    fragment.customerDv = Utils.findRequiredView(source, R.id.customer_dv, "field 'customerDv'");
    view = Utils.findRequiredView(source, R.id.coupon_ll, "field 'couponLl' and method 'onClick'");
    fragment.couponLl = Utils.castView(view, R.id.coupon_ll, "field 'couponLl'", LinearLayout.class);
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    fragment.customerCouponLl = Utils.findRequiredViewAsType(source, R.id.customer_coupon_ll, "field 'customerCouponLl'", LinearLayout.class);
    fragment.customerIv = Utils.findRequiredViewAsType(source, R.id.customer_iv, "field 'customerIv'", ImageView.class);
    fragment.loginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'loginTv'", TextView.class);
    // modeNoCodeIb and, further down, mode_no_barcode_ib are distinct ids with distinct listeners;
    // onClick receives whichever of the two was tapped.
    view = Utils.findRequiredView(source, R.id.mode_no_code_ib, "field 'modeNoCodeIb' and method 'onClick'");
    fragment.modeNoCodeIb = Utils.castView(view, R.id.mode_no_code_ib, "field 'modeNoCodeIb'", ImageButton.class);
    modeNoCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    // The time filter container is the click target; the background container and the unselected
    // and selected labels bound after it get no listeners of their own.
    view = Utils.findRequiredView(source, R.id.time_filter_ll, "field 'timeFilterLl' and method 'onClick'");
    fragment.timeFilterLl = Utils.castView(view, R.id.time_filter_ll, "field 'timeFilterLl'", LinearLayout.class);
    timeFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    fragment.timeFilterGbLl = Utils.findRequiredViewAsType(source, R.id.time_filter_gb_ll, "field 'timeFilterGbLl'", LinearLayout.class);
    fragment.timeFilterUnselectTv = Utils.findRequiredViewAsType(source, R.id.time_filter_unselect_tv, "field 'timeFilterUnselectTv'", TextView.class);
    fragment.timeFilterSelectedTv = Utils.findRequiredViewAsType(source, R.id.time_filter_selected_tv, "field 'timeFilterSelectedTv'", TextView.class);
    fragment.mainSearchBottomLl = Utils.findRequiredViewAsType(source, R.id.main_search_bottom_ll, "field 'mainSearchBottomLl'", LinearLayout.class);
    fragment.tvKuan = Utils.findRequiredViewAsType(source, R.id.tv_kuan, "field 'tvKuan'", TextView.class);
    fragment.tvJian = Utils.findRequiredViewAsType(source, R.id.tv_jian, "field 'tvJian'", TextView.class);
    fragment.tvZone = Utils.findRequiredViewAsType(source, R.id.tv_zone, "field 'tvZone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next_step_tv, "field 'nextStepTv' and method 'onClick'");
    fragment.nextStepTv = Utils.castView(view, R.id.next_step_tv, "field 'nextStepTv'", TextView.class);
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    // labelPrintLl is cast to RelativeLayout. The label text and icon bound right after it are
    // stored without listeners.
    view = Utils.findRequiredView(source, R.id.label_print_ll, "field 'labelPrintLl' and method 'onClick'");
    fragment.labelPrintLl = Utils.castView(view, R.id.label_print_ll, "field 'labelPrintLl'", RelativeLayout.class);
    labelPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    fragment.labelPrintTv = Utils.findRequiredViewAsType(source, R.id.label_print_tv, "field 'labelPrintTv'", AutofitTextView.class);
    fragment.print_label_iv = Utils.findRequiredViewAsType(source, R.id.print_label_iv, "field 'print_label_iv'", ImageView.class);
    // customerSideVp is cast to the project's ScrollControlViewPager; binding only stores it and
    // sets no adapter or paging behaviour.
    fragment.customerSideVp = Utils.findRequiredViewAsType(source, R.id.customer_side_vp, "field 'customerSideVp'", ScrollControlViewPager.class);
    fragment.discard_history_tv = Utils.findRequiredViewAsType(source, R.id.discard_history_tv, "field 'discard_history_tv'", TextView.class);
    fragment.promotionRecommendTv = Utils.findRequiredViewAsType(source, R.id.promotion_recommend_tv, "field 'promotionRecommendTv'", TextView.class);
    fragment.clearHangLl = Utils.findRequiredViewAsType(source, R.id.clear_hang_ll, "field 'clearHangLl'", LinearLayout.class);
    fragment.hangDv = Utils.findRequiredView(source, R.id.hang_dv, "field 'hangDv'");
    // hangBtn is clickable, while clearHangLl and hangDv just above it are bound without
    // listeners.
    view = Utils.findRequiredView(source, R.id.hang_btn, "field 'hangBtn' and method 'onClick'");
    fragment.hangBtn = Utils.castView(view, R.id.hang_btn, "field 'hangBtn'", Button.class);
    hangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    // scan_mode_rl and scanModeIb near the top are separate ids with separate listeners. The icon
    // and text bound next are stored without listeners.
    view = Utils.findRequiredView(source, R.id.scan_mode_rl, "field 'scan_mode_rl' and method 'onClick'");
    fragment.scan_mode_rl = Utils.castView(view, R.id.scan_mode_rl, "field 'scan_mode_rl'", RelativeLayout.class);
    scanModeRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    fragment.scan_mode_iv = Utils.findRequiredViewAsType(source, R.id.scan_mode_iv, "field 'scan_mode_iv'", ImageView.class);
    fragment.scan_mode_tv = Utils.findRequiredViewAsType(source, R.id.scan_mode_tv, "field 'scan_mode_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.exchange_btn, "field 'exchangeBtn' and method 'onClick'");
    fragment.exchangeBtn = Utils.castView(view, R.id.exchange_btn, "field 'exchangeBtn'", Button.class);
    exchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    fragment.quick_cash_fl = Utils.findRequiredViewAsType(source, R.id.quick_cash_fl, "field 'quick_cash_fl'", FrameLayout.class);
    fragment.quick_cash_dv = Utils.findRequiredView(source, R.id.quick_cash_dv, "field 'quick_cash_dv'");
    fragment.keyword_ll = Utils.findRequiredViewAsType(source, R.id.keyword_ll, "field 'keyword_ll'", LinearLayout.class);
    fragment.mode_no_barcode_line = Utils.findRequiredView(source, R.id.mode_no_barcode_line, "field 'mode_no_barcode_line'");
    // The view is fetched with findRequiredView and then cast, rather than in one
    // findRequiredViewAsType call, because the uncast View is also needed for the listener and for
    // unbind.
    view = Utils.findRequiredView(source, R.id.mode_no_barcode_ib, "field 'mode_no_barcode_ib' and method 'onClick'");
    fragment.mode_no_barcode_ib = Utils.castView(view, R.id.mode_no_barcode_ib, "field 'mode_no_barcode_ib'", ImageButton.class);
    modeNoBarcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    // setting_tv is a TextView used as a click target, as are helpTv and nextStepTv.
    view = Utils.findRequiredView(source, R.id.setting_tv, "field 'setting_tv' and method 'onClick'");
    fragment.setting_tv = Utils.castView(view, R.id.setting_tv, "field 'setting_tv'", TextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    // The general and flow_in header containers and the flow_in text views are bound without
    // listeners; nothing in this constructor chooses which header is visible.
    fragment.general_header_ll = Utils.findRequiredViewAsType(source, R.id.general_header_ll, "field 'general_header_ll'", LinearLayout.class);
    fragment.flow_in_header_ll = Utils.findRequiredViewAsType(source, R.id.flow_in_header_ll, "field 'flow_in_header_ll'", LinearLayout.class);
    fragment.flow_in_goods_number_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_goods_number_tv, "field 'flow_in_goods_number_tv'", TextView.class);
    fragment.flow_in_supplier_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_supplier_tv, "field 'flow_in_supplier_tv'", TextView.class);
    fragment.flow_in_ctg_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_ctg_tv, "field 'flow_in_ctg_tv'", TextView.class);
    fragment.flow_in_unit_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_unit_tv, "field 'flow_in_unit_tv'", TextView.class);
    fragment.flow_in_mfd_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_mfd_tv, "field 'flow_in_mfd_tv'", TextView.class);
    fragment.flow_in_expired_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_expired_tv, "field 'flow_in_expired_tv'", TextView.class);
    fragment.flow_in_shelf_life_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_shelf_life_tv, "field 'flow_in_shelf_life_tv'", TextView.class);
    fragment.flow_in_last_price_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_last_price_tv, "field 'flow_in_last_price_tv'", TextView.class);
    fragment.flow_in_gift_qty_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_gift_qty_tv, "field 'flow_in_gift_qty_tv'", TextView.class);
    fragment.flow_in_subtotal_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_subtotal_tv, "field 'flow_in_subtotal_tv'", TextView.class);
    fragment.logo_iv = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'logo_iv'", ImageView.class);
    fragment.proLl = Utils.findRequiredViewAsType(source, R.id.pro_ll, "field 'proLl'", LinearLayout.class);
    fragment.proLeftIv = Utils.findRequiredViewAsType(source, R.id.pro_left_iv, "field 'proLeftIv'", ImageView.class);
    fragment.proTv = Utils.findRequiredViewAsType(source, R.id.pro_tv, "field 'proTv'", TextView.class);
    fragment.proRightIv = Utils.findRequiredViewAsType(source, R.id.pro_right_iv, "field 'proRightIv'", ImageView.class);
    fragment.logoDv = Utils.findRequiredView(source, R.id.logo_dv, "field 'logoDv'");
    // correctStockBtn follows the same find, cast, store and listen steps as the other clickable
    // views, and its stored View is detached in unbind.
    view = Utils.findRequiredView(source, R.id.correct_stock_btn, "field 'correctStockBtn' and method 'onClick'");
    fragment.correctStockBtn = Utils.castView(view, R.id.correct_stock_btn, "field 'correctStockBtn'", Button.class);
    correctStockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    fragment.trace_code_tv = Utils.findRequiredViewAsType(source, R.id.trace_code_tv, "field 'trace_code_tv'", TextView.class);
    fragment.bottomDiscountLl = Utils.findRequiredViewAsType(source, R.id.bottom_discount_ll, "field 'bottomDiscountLl'", LinearLayout.class);
    fragment.bottomDiscountDv = Utils.findRequiredView(source, R.id.bottom_discount_dv, "field 'bottomDiscountDv'");
    // This is the last clickable view bound; rfidReadView keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.ivRfidRead, "field 'ivRfidRead' and method 'onClick'");
    fragment.ivRfidRead = Utils.castView(view, R.id.ivRfidRead, "field 'ivRfidRead'", ImageView.class);
    rfidReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    // menu_rv is bound last and only as a RecyclerView; this class sets neither its adapter nor
    // its layout manager.
    fragment.menu_rv = Utils.findRequiredViewAsType(source, R.id.menu_rv, "field 'menu_rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the fragment's fields can still be cleared through it after
    // this.fragment is nulled.
    MainSearchFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled before any other step, so even if a later line throws, a second unbind reports that
    // the bindings are already cleared.
    this.fragment = null;

    // Fields are cleared in the same order they were bound; from here on they read null, so the
    // fragment must not use them after unbind.
    fragment.mainBarLl = null;
    fragment.netStateIb = null;
    fragment.scanModeIb = null;
    fragment.helpTv = null;
    fragment.couponIv = null;
    fragment.couponTv = null;
    fragment.saleLs = null;
    fragment.qtyTv = null;
    fragment.subtotalTv = null;
    fragment.discountTv = null;
    fragment.amountTv = null;
    fragment.checkoutLl = null;
    fragment.keywordEt = null;
    fragment.checkoutActionTv = null;
    fragment.symbolTv = null;
    fragment.clearBtn = null;
    fragment.searchIb = null;
    fragment.clearIb = null;
    fragment.modeTv = null;
    fragment.modeLl = null;
    fragment.titleRl = null;
    fragment.barcodeTv = null;
    fragment.nameTv = null;
    fragment.info1Tv = null;
    fragment.info2Tv = null;
    fragment.info3Tv = null;
    fragment.info4Tv = null;
    fragment.info5Tv = null;
    fragment.info6Tv = null;
    fragment.info7Tv = null;
    fragment.info8Tv = null;
    fragment.info9Tv = null;
    fragment.info10Tv = null;
    fragment.info11Tv = null;
    fragment.infoQtyTv = null;
    fragment.cartRl = null;
    fragment.customerNameTv = null;
    fragment.customerBalanceTv = null;
    fragment.customerPointTv = null;
    fragment.customerUsePointTv = null;
    fragment.customerDetailLl = null;
    fragment.customerRl = null;
    fragment.customerDv = null;
    fragment.couponLl = null;
    fragment.customerCouponLl = null;
    fragment.customerIv = null;
    fragment.loginTv = null;
    fragment.modeNoCodeIb = null;
    fragment.timeFilterLl = null;
    fragment.timeFilterGbLl = null;
    fragment.timeFilterUnselectTv = null;
    fragment.timeFilterSelectedTv = null;
    fragment.mainSearchBottomLl = null;
    fragment.tvKuan = null;
    fragment.tvJian = null;
    fragment.tvZone = null;
    fragment.nextStepTv = null;
    fragment.labelPrintLl = null;
    fragment.labelPrintTv = null;
    fragment.print_label_iv = null;
    fragment.customerSideVp = null;
    fragment.discard_history_tv = null;
    fragment.promotionRecommendTv = null;
    fragment.clearHangLl = null;
    fragment.hangDv = null;
    fragment.hangBtn = null;
    fragment.scan_mode_rl = null;
    fragment.scan_mode_iv = null;
    fragment.scan_mode_tv = null;
    fragment.exchangeBtn = null;
    fragment.quick_cash_fl = null;
    fragment.quick_cash_dv = null;
    fragment.keyword_ll = null;
    fragment.mode_no_barcode_line = null;
    fragment.mode_no_barcode_ib = null;
    fragment.setting_tv = null;
    fragment.general_header_ll = null;
    fragment.flow_in_header_ll = null;
    fragment.flow_in_goods_number_tv = null;
    fragment.flow_in_supplier_tv = null;
    fragment.flow_in_ctg_tv = null;
    fragment.flow_in_unit_tv = null;
    fragment.flow_in_mfd_tv = null;
    fragment.flow_in_expired_tv = null;
    fragment.flow_in_shelf_life_tv = null;
    fragment.flow_in_last_price_tv = null;
    fragment.flow_in_gift_qty_tv = null;
    fragment.flow_in_subtotal_tv = null;
    fragment.logo_iv = null;
    fragment.proLl = null;
    fragment.proLeftIv = null;
    fragment.proTv = null;
    fragment.proRightIv = null;
    fragment.logoDv = null;
    fragment.correctStockBtn = null;
    fragment.trace_code_tv = null;
    fragment.bottomDiscountLl = null;
    fragment.bottomDiscountDv = null;
    fragment.ivRfidRead = null;
    fragment.menu_rv = null;

    // Listeners are removed through the stored views because the fragment's fields were just
    // nulled. Each listener captured the fragment, so leaving one on a view would keep the
    // fragment reachable from that view.
    netStateView.setOnClickListener(null);
    netStateView = null;
    scanModeView.setOnClickListener(null);
    scanModeView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    checkoutView.setOnClickListener(null);
    checkoutView = null;
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    clearIconView.setOnClickListener(null);
    clearIconView = null;
    modeView.setOnClickListener(null);
    modeView = null;
    customerView.setOnClickListener(null);
    customerView = null;
    couponView.setOnClickListener(null);
    couponView = null;
    modeNoCodeView.setOnClickListener(null);
    modeNoCodeView = null;
    timeFilterView.setOnClickListener(null);
    timeFilterView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    labelPrintView.setOnClickListener(null);
    labelPrintView = null;
    hangView.setOnClickListener(null);
    hangView = null;
    scanModeRlView.setOnClickListener(null);
    scanModeRlView = null;
    exchangeView.setOnClickListener(null);
    exchangeView = null;
    modeNoBarcodeView.setOnClickListener(null);
    modeNoBarcodeView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    correctStockView.setOnClickListener(null);
    correctStockView = null;
    // rfidReadView is the last of the 21 stored click targets; after this the binding holds
    // neither views nor the fragment.
    rfidReadView.setOnClickListener(null);
    rfidReadView = null;
  }
}
