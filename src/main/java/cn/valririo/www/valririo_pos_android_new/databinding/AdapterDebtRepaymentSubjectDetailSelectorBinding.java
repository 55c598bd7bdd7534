/*
 * Binds adapter_debt_repayment_subject_detail_selector, a LinearLayout root with one ImageView,
 * checkIv, and five TextViews. The one-argument inflate delegates to the three-argument one, which
 * inflates the layout, optionally attaches it and calls bind. bind also works on a view inflated
 * elsewhere, as long as these ids sit below a LinearLayout root.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterDebtRepaymentSubjectDetailSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child that is not a TextView; bind looks it up as an ImageView, so check_iv in the
   * layout must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView checkIv;

  @NonNull
  public final TextView debtAmountTv;

  @NonNull
  public final TextView refundAmountTv;

  @NonNull
  public final TextView snTv;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final TextView unpaidAmountTv;

  private AdapterDebtRepaymentSubjectDetailSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkIv, @NonNull TextView debtAmountTv, @NonNull TextView refundAmountTv,
      @NonNull TextView snTv, @NonNull TextView timeTv, @NonNull TextView unpaidAmountTv) {
    this.rootView = rootView;
    this.checkIv = checkIv;
    this.debtAmountTv = debtAmountTv;
    this.refundAmountTv = refundAmountTv;
    this.snTv = snTv;
    this.timeTv = timeTv;
    this.unpaidAmountTv = unpaidAmountTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDebtRepaymentSubjectDetailSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDebtRepaymentSubjectDetailSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, is used only for layout params; the view is attached by the addView call
    // below and never by the inflater.
    View root = inflater.inflate(R.layout.adapter_debt_repayment_subject_detail_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDebtRepaymentSubjectDetailSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id still set to that lookup's id. Example: if time_tv is
    // absent, check_iv through sn_tv pass, id holds R.id.time_tv and the message names it, while
    // unpaid_amount_tv is never searched.
    missingId: {
      id = R.id.check_iv;
      ImageView checkIv = ViewBindings.findChildViewById(rootView, id);
      if (checkIv == null) {
        break missingId;
      }

      id = R.id.debt_amount_tv;
      TextView debtAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (debtAmountTv == null) {
        break missingId;
      }

      id = R.id.refund_amount_tv;
      TextView refundAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (refundAmountTv == null) {
        break missingId;
      }

      id = R.id.sn_tv;
      TextView snTv = ViewBindings.findChildViewById(rootView, id);
      if (snTv == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.unpaid_amount_tv;
      TextView unpaidAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (unpaidAmountTv == null) {
        break missingId;
      }

      return new AdapterDebtRepaymentSubjectDetailSelectorBinding((LinearLayout) rootView, checkIv,
          debtAmountTv, refundAmountTv, snTv, timeTv, unpaidAmountTv);
    }
    // getResourceName throws if the id is unknown to the resources, which cannot happen here
    // because id always comes from an R.id constant.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
