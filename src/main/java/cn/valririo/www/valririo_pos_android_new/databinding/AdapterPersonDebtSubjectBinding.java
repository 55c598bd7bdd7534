/*
 * Binds the adapter_person_debt_subject row to typed fields. These are name, telephone, balance,
 * credit-limit, available-amount and amount-in-arrear texts, plus detail, recharge and repay
 * buttons. inflate builds the row, attaches it if asked, and calls bind, which checks all nine
 * children by ID before constructing the binding. The constructor only stores references, so each
 * field points at the same view for the life of the instance.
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

public final class AdapterPersonDebtSubjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding holds these amount text views without formatting anything; the text shown is
   * whatever the caller sets.
   */
  @NonNull
  public final TextView amountInArrearTv;

  @NonNull
  public final TextView availableAmountTv;

  @NonNull
  public final TextView balanceTv;

  @NonNull
  public final TextView creditLimitTv;

  @NonNull
  public final Button detailBtn;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final Button rechargeBtn;

  @NonNull
  public final Button repayBtn;

  @NonNull
  public final TextView telTv;

  /**
   * Parameters follow the order in which bind passes them. Most are TextView, so swapping two
   * would still compile and silently pair a field with the wrong view.
   */
  private AdapterPersonDebtSubjectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountInArrearTv, @NonNull TextView availableAmountTv,
      @NonNull TextView balanceTv, @NonNull TextView creditLimitTv, @NonNull Button detailBtn,
      @NonNull TextView nameTv, @NonNull Button rechargeBtn, @NonNull Button repayBtn,
      @NonNull TextView telTv) {
    this.rootView = rootView;
    this.amountInArrearTv = amountInArrearTv;
    this.availableAmountTv = availableAmountTv;
    this.balanceTv = balanceTv;
    this.creditLimitTv = creditLimitTv;
    this.detailBtn = detailBtn;
    this.nameTv = nameTv;
    this.rechargeBtn = rechargeBtn;
    this.repayBtn = repayBtn;
    this.telTv = telTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPersonDebtSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPersonDebtSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the row root so that bind gets it; attachment happens
    // below.
    View root = inflater.inflate(R.layout.adapter_person_debt_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPersonDebtSubjectBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups run in order from amount_in_arrear_tv to tel_tv. The first null result breaks
    // out with id set to it, so a layout missing both repay_btn and tel_tv reports repay_btn.
    missingId: {
      id = R.id.amount_in_arrear_tv;
      TextView amountInArrearTv = ViewBindings.findChildViewById(rootView, id);
      if (amountInArrearTv == null) {
        break missingId;
      }

      id = R.id.available_amount_tv;
      TextView availableAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (availableAmountTv == null) {
        break missingId;
      }

      id = R.id.balance_tv;
      TextView balanceTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceTv == null) {
        break missingId;
      }

      id = R.id.credit_limit_tv;
      TextView creditLimitTv = ViewBindings.findChildViewById(rootView, id);
      if (creditLimitTv == null) {
        break missingId;
      }

      id = R.id.detail_btn;
      Button detailBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailBtn == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.recharge_btn;
      Button rechargeBtn = ViewBindings.findChildViewById(rootView, id);
      if (rechargeBtn == null) {
        break missingId;
      }

      id = R.id.repay_btn;
      Button repayBtn = ViewBindings.findChildViewById(rootView, id);
      if (repayBtn == null) {
        break missingId;
      }

      id = R.id.tel_tv;
      TextView telTv = ViewBindings.findChildViewById(rootView, id);
      if (telTv == null) {
        break missingId;
      }

      return new AdapterPersonDebtSubjectBinding((LinearLayout) rootView, amountInArrearTv,
          availableAmountTv, balanceTv, creditLimitTv, detailBtn, nameTv, rechargeBtn, repayBtn,
          telTv);
    }
    // Reached only through break; getResourceName renders id as its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
