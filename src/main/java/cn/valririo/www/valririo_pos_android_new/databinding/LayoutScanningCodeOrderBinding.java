/*
 * Binds the layout_scanning_code_order layout: a LinearLayout root with two Buttons, an
 * ImageButton, a DispatchKeyEventEditText, an ImageView, a LinearLayout, a TextView and a
 * RecyclerView. inflate creates the view tree and hands its root to bind. bind resolves all eight
 * children by id, in alphabetical order of the id names, and fails on the first one absent. The
 * result holds final references, so callers can keep and reuse the fields for as long as the views
 * live.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;

/**
 * Has no public constructor, so bind is the only way to obtain one, and every public field is
 * non-null.
 */
public final class LayoutScanningCodeOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button checkBtn;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final ImageButton orderCouponClearIb;

  /**
   * Declared with the app's own DispatchKeyEventEditText type. The layout must therefore use that
   * class for order_coupon_et, or the assignment in bind cannot hold it.
   */
  @NonNull
  public final DispatchKeyEventEditText orderCouponEt;

  @NonNull
  public final ImageView orderCouponScanIv;

  @NonNull
  public final LinearLayout orderDetailLl;

  @NonNull
  public final TextView orderDetailTv;

  @NonNull
  public final RecyclerView payMethodsRcv;

  /**
   * Stores the views as given; null checks are done earlier in bind.
   */
  private LayoutScanningCodeOrderBinding(@NonNull LinearLayout rootView, @NonNull Button checkBtn,
      @NonNull Button confirmBtn, @NonNull ImageButton orderCouponClearIb,
      @NonNull DispatchKeyEventEditText orderCouponEt, @NonNull ImageView orderCouponScanIv,
      @NonNull LinearLayout orderDetailLl, @NonNull TextView orderDetailTv,
      @NonNull RecyclerView payMethodsRcv) {
    this.rootView = rootView;
    this.checkBtn = checkBtn;
    this.confirmBtn = confirmBtn;
    this.orderCouponClearIb = orderCouponClearIb;
    this.orderCouponEt = orderCouponEt;
    this.orderCouponScanIv = orderCouponScanIv;
    this.orderDetailLl = orderDetailLl;
    this.orderDetailTv = orderDetailTv;
    this.payMethodsRcv = payMethodsRcv;
  }

  /**
   * Returns the root exactly as passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanningCodeOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the caller places the root and
    // sets its layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanningCodeOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. With a true flag the root is added by hand on the next lines,
    // which keeps inflate returning the layout root instead of the parent.
    View root = inflater.inflate(R.layout.layout_scanning_code_order, parent, false);
    // A true flag with a null parent would call addView on null, so callers must pass both or
    // neither.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanningCodeOrderBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first records its id. A null result breaks out with id naming that view: if
    // check_btn and confirm_btn exist but order_coupon_clear_ib does not, id is
    // R.id.order_coupon_clear_ib.
    missingId: {
      id = R.id.check_btn;
      Button checkBtn = ViewBindings.findChildViewById(rootView, id);
      if (checkBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.order_coupon_clear_ib;
      ImageButton orderCouponClearIb = ViewBindings.findChildViewById(rootView, id);
      if (orderCouponClearIb == null) {
        break missingId;
      }

      id = R.id.order_coupon_et;
      DispatchKeyEventEditText orderCouponEt = ViewBindings.findChildViewById(rootView, id);
      if (orderCouponEt == null) {
        break missingId;
      }

      id = R.id.order_coupon_scan_iv;
      ImageView orderCouponScanIv = ViewBindings.findChildViewById(rootView, id);
      if (orderCouponScanIv == null) {
        break missingId;
      }

      id = R.id.order_detail_ll;
      LinearLayout orderDetailLl = ViewBindings.findChildViewById(rootView, id);
      if (orderDetailLl == null) {
        break missingId;
      }

      id = R.id.order_detail_tv;
      TextView orderDetailTv = ViewBindings.findChildViewById(rootView, id);
      if (orderDetailTv == null) {
        break missingId;
      }

      id = R.id.pay_methods_rcv;
      RecyclerView payMethodsRcv = ViewBindings.findChildViewById(rootView, id);
      if (payMethodsRcv == null) {
        break missingId;
      }

      // Only runs after all eight lookups succeed. The cast requires a LinearLayout root.
      return new LayoutScanningCodeOrderBinding((LinearLayout) rootView, checkBtn, confirmBtn,
          orderCouponClearIb, orderCouponEt, orderCouponScanIv, orderDetailLl, orderDetailTv,
          payMethodsRcv);
    }
    // The missing view's resource name is put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
