/*
 * Connects a CouponSelectFragment to the views of its layout. The constructor finds each view by
 * resource id under the root, checks it is of the expected class (including the custom
 * DispatchKeyEventEditText and EmptyView), and writes it into the fragment's fields. Eleven views
 * forward clicks to the fragment's single onClick. Four of them, close_ib, clear_ib, search_btn
 * and comment_coupon_rb, are wired for clicks only and get no fragment field. unbind nulls every
 * field and removes all eleven listeners, and a binding can be unbound once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import cn.valririo.www.valririo_pos_android_new.view.EmptyView;

public class CouponSelectFragment_ViewBinding implements Unbinder {
  private CouponSelectFragment target;

  /**
   * Each click-bound view is kept here, whether or not the fragment also has a field for it,
   * because unbind needs these references to detach listeners after the fragment fields are gone.
   */
  private View scanLlView;

  private View cancelBtnView;

  private View okBtnView;

  private View selectCustomerBtnView;

  private View backIvView;

  private View generalCouponRbView;

  private View douyinCouponRbView;

  private View closeIbView;

  private View clearIbView;

  private View searchBtnView;

  private View commentCouponRbView;

  /**
   * Must be called on the main thread after the layout is inflated. Every lookup is required, so
   * if the layout lacks any of these ids, or a view has another class, construction stops with
   * IllegalStateException naming the field or method being bound, and no later line runs.
   */
  @UiThread
  public CouponSelectFragment_ViewBinding(final CouponSelectFragment target, View source) {
    this.target = target;

    View view;
    target.couponSelectedCountTv = Utils.findRequiredViewAsType(source, R.id.coupon_selected_count_tv, "field 'couponSelectedCountTv'", TextView.class);
    target.couponsRecycleView = Utils.findRequiredViewAsType(source, R.id.coupons_recycle_view, "field 'couponsRecycleView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.selectCustomerTv = Utils.findRequiredViewAsType(source, R.id.select_customer_tv, "field 'selectCustomerTv'", TextView.class);
    // inputTv is typed as DispatchKeyEventEditText, so the layout must declare that custom class
    // at input_tv; a plain EditText there fails the cast check.
    target.inputTv = Utils.findRequiredViewAsType(source, R.id.input_tv, "field 'inputTv'", DispatchKeyEventEditText.class);
    view = Utils.findRequiredView(source, R.id.scan_ll, "field 'scanLl' and method 'onClick'");
    target.scanLl = Utils.castView(view, R.id.scan_ll, "field 'scanLl'", LinearLayout.class);
    scanLlView = view;
    // Every listener here is a debouncing listener that calls the same onClick, so a quick double
    // tap triggers it once. onClick must distinguish the eleven sources by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_customer_btn, "field 'selectCustomerBtn' and method 'onClick'");
    target.selectCustomerBtn = Utils.castView(view, R.id.select_customer_btn, "field 'selectCustomerBtn'", Button.class);
    selectCustomerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field bottomRl is typed as LinearLayout, so the view at bottom_rl must be a LinearLayout
    // or construction throws.
    target.bottomRl = Utils.findRequiredViewAsType(source, R.id.bottom_rl, "field 'bottomRl'", LinearLayout.class);
    target.keyboardFl = Utils.findRequiredViewAsType(source, R.id.keyboard_fl, "field 'keyboardFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.couponSelectLl = Utils.findRequiredViewAsType(source, R.id.coupon_select_ll, "field 'couponSelectLl'", LinearLayout.class);
    target.couponDetailCodeTv = Utils.findRequiredViewAsType(source, R.id.coupon_detail_code_tv, "field 'couponDetailCodeTv'", TextView.class);
    target.couponDetailNameTv = Utils.findRequiredViewAsType(source, R.id.coupon_detail_name_tv, "field 'couponDetailNameTv'", TextView.class);
    target.couponDetailExpiryDateTv = Utils.findRequiredViewAsType(source, R.id.coupon_detail_expiry_date_tv, "field 'couponDetailExpiryDateTv'", TextView.class);
    target.couponDetailRangTv = Utils.findRequiredViewAsType(source, R.id.coupon_detail_rang_tv, "field 'couponDetailRangTv'", TextView.class);
    target.couponDetailDescTv = Utils.findRequiredViewAsType(source, R.id.coupon_detail_desc_tv, "field 'couponDetailDescTv'", TextView.class);
    target.couponDetailSv = Utils.findRequiredViewAsType(source, R.id.coupon_detail_sv, "field 'couponDetailSv'", ScrollView.class);
    // The coupon type controls use underscore field names matching their ids. The radio buttons
    // general_coupon_rb and douyin_coupon_rb are both stored and click-bound, so a tap on either
    // reaches onClick with that button.
    target.coupon_type_ll = Utils.findRequiredViewAsType(source, R.id.coupon_type_ll, "field 'coupon_type_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.general_coupon_rb, "field 'general_coupon_rb' and method 'onClick'");
    target.general_coupon_rb = Utils.castView(view, R.id.general_coupon_rb, "field 'general_coupon_rb'", RadioButton.class);
    generalCouponRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.douyin_coupon_rb, "field 'douyin_coupon_rb' and method 'onClick'");
    target.douyin_coupon_rb = Utils.castView(view, R.id.douyin_coupon_rb, "field 'douyin_coupon_rb'", RadioButton.class);
    douyinCouponRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // coupon_type_dv is bound as a plain View with no type check, so any widget class at that id
    // is accepted.
    target.coupon_type_dv = Utils.findRequiredView(source, R.id.coupon_type_dv, "field 'coupon_type_dv'");
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", LinearLayout.class);
    // From here on the views are bound for clicks only: the description passed on names just the
    // method, and the fragment gets no field for these four views. It can reach them only through
    // the view handed to onClick.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_ib, "method 'onClick'");
    clearIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "method 'onClick'");
    searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // comment_coupon_rb is looked up as a plain View, so no class is enforced for it, unlike
    // general_coupon_rb and douyin_coupon_rb.
    view = Utils.findRequiredView(source, R.id.comment_coupon_rb, "method 'onClick'");
    commentCouponRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking target into a local and clearing the field first makes a repeat unbind throw
    // IllegalStateException before touching any view.
    CouponSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the 25 fields set in the constructor are cleared; the four click-only views never had
    // fragment fields.
    target.couponSelectedCountTv = null;
    target.couponsRecycleView = null;
    target.emptyView = null;
    target.selectCustomerTv = null;
    target.inputTv = null;
    target.scanLl = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.selectCustomerBtn = null;
    target.bottomRl = null;
    target.keyboardFl = null;
    target.backIv = null;
    target.titleTv = null;
    target.couponSelectLl = null;
    target.couponDetailCodeTv = null;
    target.couponDetailNameTv = null;
    target.couponDetailExpiryDateTv = null;
    target.couponDetailRangTv = null;
    target.couponDetailDescTv = null;
    target.couponDetailSv = null;
    target.coupon_type_ll = null;
    target.general_coupon_rb = null;
    target.douyin_coupon_rb = null;
    target.coupon_type_dv = null;
    target.search_layout = null;

    // Listener removal uses the held view references, which are the only handle left for the four
    // click-only views. Each reference is dropped after its listener, so the binding keeps no view
    // alive.
    scanLlView.setOnClickListener(null);
    scanLlView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    selectCustomerBtnView.setOnClickListener(null);
    selectCustomerBtnView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    generalCouponRbView.setOnClickListener(null);
    generalCouponRbView = null;
    douyinCouponRbView.setOnClickListener(null);
    douyinCouponRbView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
    clearIbView.setOnClickListener(null);
    clearIbView = null;
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
    commentCouponRbView.setOnClickListener(null);
    commentCouponRbView = null;
  }
}
