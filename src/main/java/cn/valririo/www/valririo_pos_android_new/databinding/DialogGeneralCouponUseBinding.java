/*
 * Binds the dialog_general_coupon_use layout, two buttons, four text views and a LinearLayout
 * under a LinearLayout root, to a holder with one public field per view. Callers create it through
 * either inflate overload or by passing an existing root to bind. bind resolves the seven ids in
 * field order and stops at the first absent one, throwing a NullPointerException whose message
 * carries that id's resource name. Otherwise it constructs the holder with all seven references.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class DialogGeneralCouponUseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView couponDesc;

  @NonNull
  public final TextView couponName;

  @NonNull
  public final TextView hint;

  /**
   * Typed as TextView, so whatever the layout declares under quantity_input must be a TextView or
   * subclass for the lookup's cast to pass.
   */
  @NonNull
  public final TextView quantityInput;

  @NonNull
  public final LinearLayout titleBar;

  private DialogGeneralCouponUseBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
      @NonNull Button confirmButton, @NonNull TextView couponDesc, @NonNull TextView couponName,
      @NonNull TextView hint, @NonNull TextView quantityInput, @NonNull LinearLayout titleBar) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.couponDesc = couponDesc;
    this.couponName = couponName;
    this.hint = hint;
    this.quantityInput = quantityInput;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGeneralCouponUseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGeneralCouponUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout parameters but is not told to attach, so the
    // returned View is this layout's root in both attach cases.
    View root = inflater.inflate(R.layout.dialog_general_coupon_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGeneralCouponUseBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so at the break id names the view that failed.
    // For example, it is R.id.hint when close_button through coupon_name were found but hint was
    // not.
    missingId: {
      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.coupon_desc;
      TextView couponDesc = ViewBindings.findChildViewById(rootView, id);
      if (couponDesc == null) {
        break missingId;
      }

      id = R.id.coupon_name;
      TextView couponName = ViewBindings.findChildViewById(rootView, id);
      if (couponName == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.quantity_input;
      TextView quantityInput = ViewBindings.findChildViewById(rootView, id);
      if (quantityInput == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast relies on the layout's top-level element being a LinearLayout; otherwise a
      // ClassCastException is thrown after all seven lookups succeed.
      return new DialogGeneralCouponUseBinding((LinearLayout) rootView, closeButton, confirmButton,
          couponDesc, couponName, hint, quantityInput, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
