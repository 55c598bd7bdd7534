/*
 * Binds the customer confirmation fragment's view tree to typed final fields. The tree holds
 * customer details, coupon list state, balance and points, the pay amount and confirm buttons,
 * under a LinearLayout root. inflate builds it from
 * R.layout.fragment_auth_code_to_customer_confirm and hands it to bind. bind looks up twenty
 * required descendants in a fixed order and throws with the first missing one's resource name.
 * Otherwise it passes all twenty to the private constructor, which only stores them. Filling text,
 * the ListView adapter, image loading and switching between the coupon state views are left to the
 * code that holds the binding.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentAuthCodeToCustomerConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balanceTv;

  @NonNull
  public final LinearLayout cancelLayout;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final Button confirmPayBtn;

  @NonNull
  public final TextView couponCountTv;

  @NonNull
  public final TextView couponDiscountTv;

  /**
   * couponEmptyView, couponLoadingView, couponSelectedView and noCouponSelectedView are typed as
   * plain View, so any view class with these ids binds. Only View methods such as setVisibility
   * are available without a cast.
   */
  @NonNull
  public final View couponEmptyView;

  @NonNull
  public final View couponLoadingView;

  /**
   * Only the ListView is bound here. Its adapter is set elsewhere before coupons appear.
   */
  @NonNull
  public final ListView couponLv;

  @NonNull
  public final View couponSelectedView;

  @NonNull
  public final TextView customerCategoryTv;

  /**
   * A Volley NetworkImageView. Its image is loaded from a URL with an ImageLoader that callers
   * pass in, not by this binding.
   */
  @NonNull
  public final NetworkImageView customerIv;

  @NonNull
  public final TextView customerNameTv;

  @NonNull
  public final TextView customerNumberTv;

  @NonNull
  public final TextView customerTelTv;

  @NonNull
  public final View noCouponSelectedView;

  @NonNull
  public final TextView payAmountTv;

  @NonNull
  public final TextView pointTv;

  @NonNull
  public final TextView selectedCouponCountTv;

  /**
   * The check box is exposed as is. Its checked state and listener are managed outside the
   * binding.
   */
  @NonNull
  public final CheckBox useBalanceCb;

  /**
   * Twenty views come in by position, with eleven TextViews, four plain Views and two Buttons
   * among them. Swapping two arguments of the same type compiles but binds the wrong views, so
   * this order must match the call in bind.
   */
  private FragmentAuthCodeToCustomerConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull TextView balanceTv, @NonNull LinearLayout cancelLayout, @NonNull Button confirmBtn,
      @NonNull Button confirmPayBtn, @NonNull TextView couponCountTv,
      @NonNull TextView couponDiscountTv, @NonNull View couponEmptyView,
      @NonNull View couponLoadingView, @NonNull ListView couponLv, @NonNull View couponSelectedView,
      @NonNull TextView customerCategoryTv, @NonNull NetworkImageView customerIv,
      @NonNull TextView customerNameTv, @NonNull TextView customerNumberTv,
      @NonNull TextView customerTelTv, @NonNull View noCouponSelectedView,
      @NonNull TextView payAmountTv, @NonNull TextView pointTv,
      @NonNull TextView selectedCouponCountTv, @NonNull CheckBox useBalanceCb) {
    this.rootView = rootView;
    this.balanceTv = balanceTv;
    this.cancelLayout = cancelLayout;
    this.confirmBtn = confirmBtn;
    this.confirmPayBtn = confirmPayBtn;
    this.couponCountTv = couponCountTv;
    this.couponDiscountTv = couponDiscountTv;
    this.couponEmptyView = couponEmptyView;
    this.couponLoadingView = couponLoadingView;
    this.couponLv = couponLv;
    this.couponSelectedView = couponSelectedView;
    this.customerCategoryTv = customerCategoryTv;
    this.customerIv = customerIv;
    this.customerNameTv = customerNameTv;
    this.customerNumberTv = customerNumberTv;
    this.customerTelTv = customerTelTv;
    this.noCouponSelectedView = noCouponSelectedView;
    this.payAmountTv = payAmountTv;
    this.pointTv = pointTv;
    this.selectedCouponCountTv = selectedCouponCountTv;
    this.useBalanceCb = useBalanceCb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthCodeToCustomerConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no container LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthCodeToCustomerConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root that bind needs, not
    // the parent. attachToParent true requires a non-null parent or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_auth_code_to_customer_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthCodeToCustomerConfirmBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each of the twenty lookups, so a break leaves it on the first absent view.
    // For example, if coupon_lv is missing, the eight views before it are found, the ninth check
    // breaks, and the remaining eleven ids are not searched.
    missingId: {
      id = R.id.balance_tv;
      TextView balanceTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceTv == null) {
        break missingId;
      }

      id = R.id.cancel_layout;
      LinearLayout cancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.confirm_pay_btn;
      Button confirmPayBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmPayBtn == null) {
        break missingId;
      }

      id = R.id.coupon_count_tv;
      TextView couponCountTv = ViewBindings.findChildViewById(rootView, id);
      if (couponCountTv == null) {
        break missingId;
      }

      id = R.id.coupon_discount_tv;
      TextView couponDiscountTv = ViewBindings.findChildViewById(rootView, id);
      if (couponDiscountTv == null) {
        break missingId;
      }

      id = R.id.coupon_empty_view;
      View couponEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (couponEmptyView == null) {
        break missingId;
      }

      id = R.id.coupon_loading_view;
      View couponLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (couponLoadingView == null) {
        break missingId;
      }

      id = R.id.coupon_lv;
      ListView couponLv = ViewBindings.findChildViewById(rootView, id);
      if (couponLv == null) {
        break missingId;
      }

      id = R.id.coupon_selected_view;
      View couponSelectedView = ViewBindings.findChildViewById(rootView, id);
      if (couponSelectedView == null) {
        break missingId;
      }

      id = R.id.customer_category_tv;
      TextView customerCategoryTv = ViewBindings.findChildViewById(rootView, id);
      if (customerCategoryTv == null) {
        break missingId;
      }

      id = R.id.customer_iv;
      // The found view is cast to NetworkImageView on assignment. A plain ImageView with
      // customer_iv would throw ClassCastException instead of breaking out with a missing-id
      // error.
      NetworkImageView customerIv = ViewBindings.findChildViewById(rootView, id);
      if (customerIv == null) {
        break missingId;
      }

      id = R.id.customer_name_tv;
      TextView customerNameTv = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTv == null) {
        break missingId;
      }

      id = R.id.customer_number_tv;
      TextView customerNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (customerNumberTv == null) {
        break missingId;
      }

      id = R.id.customer_tel_tv;
      TextView customerTelTv = ViewBindings.findChildViewById(rootView, id);
      if (customerTelTv == null) {
        break missingId;
      }

      id = R.id.no_coupon_selected_view;
      View noCouponSelectedView = ViewBindings.findChildViewById(rootView, id);
      if (noCouponSelectedView == null) {
        break missingId;
      }

      id = R.id.pay_amount_tv;
      TextView payAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (payAmountTv == null) {
        break missingId;
      }

      id = R.id.point_tv;
      TextView pointTv = ViewBindings.findChildViewById(rootView, id);
      if (pointTv == null) {
        break missingId;
      }

      id = R.id.selected_coupon_count_tv;
      TextView selectedCouponCountTv = ViewBindings.findChildViewById(rootView, id);
      if (selectedCouponCountTv == null) {
        break missingId;
      }

      id = R.id.use_balance_cb;
      CheckBox useBalanceCb = ViewBindings.findChildViewById(rootView, id);
      if (useBalanceCb == null) {
        break missingId;
      }

      // Reached only when all twenty children are present. The root must be a LinearLayout or this
      // cast throws ClassCastException.
      return new FragmentAuthCodeToCustomerConfirmBinding((LinearLayout) rootView, balanceTv,
          cancelLayout, confirmBtn, confirmPayBtn, couponCountTv, couponDiscountTv, couponEmptyView,
          couponLoadingView, couponLv, couponSelectedView, customerCategoryTv, customerIv,
          customerNameTv, customerNumberTv, customerTelTv, noCouponSelectedView, payAmountTv,
          pointTv, selectedCouponCountTv, useBalanceCb);
    }
    // getResourceName turns the int id left at the break into its package:id/name form, so the
    // NullPointerException message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
