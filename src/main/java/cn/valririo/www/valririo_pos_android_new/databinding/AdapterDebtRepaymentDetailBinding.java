/*
 * Binds the adapter_debt_repayment_detail layout, a LinearLayout whose eleven TextViews are
 * fetched by id and exposed as final public fields. inflate creates the view tree from the layout
 * and forwards it to bind. bind checks each id in turn and builds the instance only once all
 * eleven views exist.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Instances hold references only; nothing here sets text, so each field shows whatever the layout
 * defines until a caller writes to it.
 */
public final class AdapterDebtRepaymentDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView afterCreditLimitTv;

  @NonNull
  public final TextView createStoreTv;

  @NonNull
  public final TextView createTimeTv;

  @NonNull
  public final TextView debtAmountTv;

  @NonNull
  public final TextView payMethodTv;

  @NonNull
  public final TextView repayAmountTv;

  @NonNull
  public final TextView repayStoreTv;

  @NonNull
  public final TextView repayTimeTv;

  @NonNull
  public final TextView snTv;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView unpaidTv;

  /**
   * Argument order must match the order in which bind passes the views; every parameter after the
   * root is a TextView, so a swapped pair still compiles but puts views in the wrong fields.
   */
  private AdapterDebtRepaymentDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView afterCreditLimitTv, @NonNull TextView createStoreTv,
      @NonNull TextView createTimeTv, @NonNull TextView debtAmountTv, @NonNull TextView payMethodTv,
      @NonNull TextView repayAmountTv, @NonNull TextView repayStoreTv,
      @NonNull TextView repayTimeTv, @NonNull TextView snTv, @NonNull TextView statusTv,
      @NonNull TextView unpaidTv) {
    this.rootView = rootView;
    this.afterCreditLimitTv = afterCreditLimitTv;
    this.createStoreTv = createStoreTv;
    this.createTimeTv = createTimeTv;
    this.debtAmountTv = debtAmountTv;
    this.payMethodTv = payMethodTv;
    this.repayAmountTv = repayAmountTv;
    this.repayStoreTv = repayStoreTv;
    this.repayTimeTv = repayTimeTv;
    this.snTv = snTv;
    this.statusTv = statusTv;
    this.unpaidTv = unpaidTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDebtRepaymentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent may be null only when attachToParent is false, since the attach path
   * calls parent.addView.
   */
  @NonNull
  public static AdapterDebtRepaymentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params without adding the
    // view, which leaves the single addView call below to attach it.
    View root = inflater.inflate(R.layout.adapter_debt_repayment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDebtRepaymentDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id is reassigned before each one, so when a lookup returns
    // null the break leaves id naming that view. Example: if create_store_tv is missing,
    // after_credit_limit_tv is found, id becomes R.id.create_store_tv, the lookup returns null and
    // the exception names create_store_tv.
    missingId: {
      id = R.id.after_credit_limit_tv;
      TextView afterCreditLimitTv = ViewBindings.findChildViewById(rootView, id);
      if (afterCreditLimitTv == null) {
        break missingId;
      }

      id = R.id.create_store_tv;
      TextView createStoreTv = ViewBindings.findChildViewById(rootView, id);
      if (createStoreTv == null) {
        break missingId;
      }

      id = R.id.create_time_tv;
      TextView createTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (createTimeTv == null) {
        break missingId;
      }

      id = R.id.debt_amount_tv;
      TextView debtAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (debtAmountTv == null) {
        break missingId;
      }

      id = R.id.pay_method_tv;
      TextView payMethodTv = ViewBindings.findChildViewById(rootView, id);
      if (payMethodTv == null) {
        break missingId;
      }

      id = R.id.repay_amount_tv;
      TextView repayAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (repayAmountTv == null) {
        break missingId;
      }

      id = R.id.repay_store_tv;
      TextView repayStoreTv = ViewBindings.findChildViewById(rootView, id);
      if (repayStoreTv == null) {
        break missingId;
      }

      id = R.id.repay_time_tv;
      TextView repayTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (repayTimeTv == null) {
        break missingId;
      }

      id = R.id.sn_tv;
      TextView snTv = ViewBindings.findChildViewById(rootView, id);
      if (snTv == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.unpaid_tv;
      TextView unpaidTv = ViewBindings.findChildViewById(rootView, id);
      if (unpaidTv == null) {
        break missingId;
      }

      // Reached only if all eleven lookups succeeded; the cast fails with ClassCastException if
      // the root is not a LinearLayout.
      return new AdapterDebtRepaymentDetailBinding((LinearLayout) rootView, afterCreditLimitTv,
          createStoreTv, createTimeTv, debtAmountTv, payMethodTv, repayAmountTv, repayStoreTv,
          repayTimeTv, snTv, statusTv, unpaidTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
