/*
 * Binds the adapter_person_debt_subject_expired_order row to typed fields. These are name,
 * telephone, balance, arrear, expired-count and expired-money texts, a recharge button, and detail
 * and repay areas that are LinearLayouts rather than buttons. inflate builds the row and passes it
 * to bind, which looks up all nine children in a fixed order and throws a NullPointerException
 * naming the first absent ID. Instances only hold references, and getRoot returns the row's
 * LinearLayout root.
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

public final class AdapterPersonDebtSubjectExpiredOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView arrearText;

  @NonNull
  public final TextView balanceText;

  /**
   * The views at detail_layout and repay_layout must be LinearLayouts or subclasses, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final TextView expiredCountText;

  @NonNull
  public final TextView expiredMoneyText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Button rechargeButton;

  @NonNull
  public final LinearLayout repayLayout;

  @NonNull
  public final TextView telText;

  /**
   * Six TextView and two LinearLayout parameters share types, so only the positional order used by
   * bind pairs each view with its field.
   */
  private AdapterPersonDebtSubjectExpiredOrderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView arrearText, @NonNull TextView balanceText,
      @NonNull LinearLayout detailLayout, @NonNull TextView expiredCountText,
      @NonNull TextView expiredMoneyText, @NonNull TextView nameText,
      @NonNull Button rechargeButton, @NonNull LinearLayout repayLayout,
      @NonNull TextView telText) {
    this.rootView = rootView;
    this.arrearText = arrearText;
    this.balanceText = balanceText;
    this.detailLayout = detailLayout;
    this.expiredCountText = expiredCountText;
    this.expiredMoneyText = expiredMoneyText;
    this.nameText = nameText;
    this.rechargeButton = rechargeButton;
    this.repayLayout = repayLayout;
    this.telText = telText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPersonDebtSubjectExpiredOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPersonDebtSubjectExpiredOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_person_debt_subject_expired_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPersonDebtSubjectExpiredOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arrear_text;
      TextView arrearText = ViewBindings.findChildViewById(rootView, id);
      if (arrearText == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.expired_count_text;
      TextView expiredCountText = ViewBindings.findChildViewById(rootView, id);
      if (expiredCountText == null) {
        break missingId;
      }

      id = R.id.expired_money_text;
      TextView expiredMoneyText = ViewBindings.findChildViewById(rootView, id);
      if (expiredMoneyText == null) {
        break missingId;
      }

      // This ID is nameText in camel case, unlike the snake_case IDs around it, so the layout must
      // declare exactly that name.
      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.recharge_button;
      Button rechargeButton = ViewBindings.findChildViewById(rootView, id);
      if (rechargeButton == null) {
        break missingId;
      }

      id = R.id.repay_layout;
      LinearLayout repayLayout = ViewBindings.findChildViewById(rootView, id);
      if (repayLayout == null) {
        break missingId;
      }

      id = R.id.tel_text;
      TextView telText = ViewBindings.findChildViewById(rootView, id);
      if (telText == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeed. The root cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new AdapterPersonDebtSubjectExpiredOrderBinding((LinearLayout) rootView, arrearText,
          balanceText, detailLayout, expiredCountText, expiredMoneyText, nameText, rechargeButton,
          repayLayout, telText);
    }
    // For example, when recharge_button alone is missing, the six earlier lookups pass, the break
    // leaves id equal to R.id.recharge_button, and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
