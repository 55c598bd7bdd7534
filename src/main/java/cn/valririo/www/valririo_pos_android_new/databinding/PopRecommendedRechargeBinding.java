/*
 * Gives typed access to the fifteen children of the pop_recommended_recharge layout. Either
 * inflate overload builds the layout and sends the root to bind, and bind also accepts a view
 * inflated by other code. bind resolves the fifteen ids in declaration order and constructs the
 * object only if all are found, so every public field is non-null on a returned binding. A layout
 * missing any id makes bind throw, naming the first missing one.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopRecommendedRechargeBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout once every child is found; getRoot returns this
   * view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ImageButton closeIb;

  @NonNull
  public final Button customRechargeBtn;

  /**
   * giftAmountLl, giftPointLl and guiderLl must be LinearLayout views in the layout, because bind
   * stores them with that type.
   */
  @NonNull
  public final LinearLayout giftAmountLl;

  @NonNull
  public final TextView giftAmountTv;

  @NonNull
  public final TextView giftPointLabelTv;

  @NonNull
  public final LinearLayout giftPointLl;

  @NonNull
  public final TextView giftPointTv;

  @NonNull
  public final LinearLayout guiderLl;

  @NonNull
  public final TextView guiderTv;

  @NonNull
  public final Button okBtn;

  /**
   * Must be a GridView or a subclass, because bind keeps it in a GridView variable.
   */
  @NonNull
  public final GridView payMethodGv;

  /**
   * Must be a CheckBox or a subclass in the layout, because bind assigns it to a CheckBox.
   */
  @NonNull
  public final CheckBox printCb;

  @NonNull
  public final TextView requireAmountTv;

  @NonNull
  public final TextView ruleNameTv;

  /**
   * Parameters are positional and mirror the field order, and bind passes its fifteen locals in
   * this order. Adding a child means editing the field, this list and bind together.
   */
  private PopRecommendedRechargeBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull ImageButton closeIb, @NonNull Button customRechargeBtn,
      @NonNull LinearLayout giftAmountLl, @NonNull TextView giftAmountTv,
      @NonNull TextView giftPointLabelTv, @NonNull LinearLayout giftPointLl,
      @NonNull TextView giftPointTv, @NonNull LinearLayout guiderLl, @NonNull TextView guiderTv,
      @NonNull Button okBtn, @NonNull GridView payMethodGv, @NonNull CheckBox printCb,
      @NonNull TextView requireAmountTv, @NonNull TextView ruleNameTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.closeIb = closeIb;
    this.customRechargeBtn = customRechargeBtn;
    this.giftAmountLl = giftAmountLl;
    this.giftAmountTv = giftAmountTv;
    this.giftPointLabelTv = giftPointLabelTv;
    this.giftPointLl = giftPointLl;
    this.giftPointTv = giftPointTv;
    this.guiderLl = guiderLl;
    this.guiderTv = guiderTv;
    this.okBtn = okBtn;
    this.payMethodGv = payMethodGv;
    this.printCb = printCb;
    this.requireAmountTv = requireAmountTv;
    this.ruleNameTv = ruleNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopRecommendedRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent for layout params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopRecommendedRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call, so the root is attached only by addView; parent
    // still lets the inflater create matching layout params. If attachToParent is true and parent
    // is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.pop_recommended_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopRecommendedRechargeBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id, searches, and breaks on null. For example, if gift_point_tv and ok_btn
    // are both missing, only gift_point_tv is reported, because ok_btn is never reached.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.custom_recharge_btn;
      Button customRechargeBtn = ViewBindings.findChildViewById(rootView, id);
      if (customRechargeBtn == null) {
        break missingId;
      }

      id = R.id.gift_amount_ll;
      LinearLayout giftAmountLl = ViewBindings.findChildViewById(rootView, id);
      if (giftAmountLl == null) {
        break missingId;
      }

      id = R.id.gift_amount_tv;
      TextView giftAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (giftAmountTv == null) {
        break missingId;
      }

      id = R.id.gift_point_label_tv;
      TextView giftPointLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (giftPointLabelTv == null) {
        break missingId;
      }

      id = R.id.gift_point_ll;
      LinearLayout giftPointLl = ViewBindings.findChildViewById(rootView, id);
      if (giftPointLl == null) {
        break missingId;
      }

      id = R.id.gift_point_tv;
      TextView giftPointTv = ViewBindings.findChildViewById(rootView, id);
      if (giftPointTv == null) {
        break missingId;
      }

      id = R.id.guider_ll;
      LinearLayout guiderLl = ViewBindings.findChildViewById(rootView, id);
      if (guiderLl == null) {
        break missingId;
      }

      id = R.id.guider_tv;
      TextView guiderTv = ViewBindings.findChildViewById(rootView, id);
      if (guiderTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.pay_method_gv;
      GridView payMethodGv = ViewBindings.findChildViewById(rootView, id);
      if (payMethodGv == null) {
        break missingId;
      }

      id = R.id.print_cb;
      CheckBox printCb = ViewBindings.findChildViewById(rootView, id);
      if (printCb == null) {
        break missingId;
      }

      id = R.id.require_amount_tv;
      TextView requireAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (requireAmountTv == null) {
        break missingId;
      }

      id = R.id.rule_name_tv;
      TextView ruleNameTv = ViewBindings.findChildViewById(rootView, id);
      if (ruleNameTv == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups returned views; a root that is not a LinearLayout
      // throws a ClassCastException.
      return new PopRecommendedRechargeBinding((LinearLayout) rootView, cancelBtn, closeIb,
          customRechargeBtn, giftAmountLl, giftAmountTv, giftPointLabelTv, giftPointLl, giftPointTv,
          guiderLl, guiderTv, okBtn, payMethodGv, printCb, requireAmountTv, ruleNameTv);
    }
    // id still holds the failing id, which getResourceName turns into package:id/entry text for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
