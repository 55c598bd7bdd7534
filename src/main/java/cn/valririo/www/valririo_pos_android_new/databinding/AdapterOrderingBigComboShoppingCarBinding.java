/*
 * Binds the adapter_ordering_big_combo_shopping_car layout to typed fields: combo, copy and
 * quantity buttons, group name and quantity texts, and a PredicateLayout for tags. inflate builds
 * the row and calls bind. bind resolves all six children and casts the root to LinearLayout,
 * throwing a NullPointerException that names the first missing ID.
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

import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterOrderingBigComboShoppingCarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button comboBtn;

  @NonNull
  public final Button copyBtn;

  @NonNull
  public final TextView groupNameTv;

  @NonNull
  public final TextView groupQtyTv;

  @NonNull
  public final Button qtyBtn;

  @NonNull
  public final PredicateLayout tagPl;

  private AdapterOrderingBigComboShoppingCarBinding(@NonNull LinearLayout rootView,
      @NonNull Button comboBtn, @NonNull Button copyBtn, @NonNull TextView groupNameTv,
      @NonNull TextView groupQtyTv, @NonNull Button qtyBtn, @NonNull PredicateLayout tagPl) {
    this.rootView = rootView;
    this.comboBtn = comboBtn;
    this.copyBtn = copyBtn;
    this.groupNameTv = groupNameTv;
    this.groupQtyTv = groupQtyTv;
    this.qtyBtn = qtyBtn;
    this.tagPl = tagPl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterOrderingBigComboShoppingCarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and the root's layout_ attributes are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterOrderingBigComboShoppingCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_ordering_big_combo_shopping_car, parent, false);
    // Attaching is done here rather than by inflate. With attachToRoot true, inflate would return
    // the parent, and bind would then search the wrong view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterOrderingBigComboShoppingCarBinding bind(@NonNull View rootView) {
    int id;
    // Each check writes id first. If copy_btn is missing, combo_btn has already passed and the
    // break leaves id equal to R.id.copy_btn for the message.
    missingId: {
      id = R.id.combo_btn;
      Button comboBtn = ViewBindings.findChildViewById(rootView, id);
      if (comboBtn == null) {
        break missingId;
      }

      id = R.id.copy_btn;
      Button copyBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.group_name_tv;
      TextView groupNameTv = ViewBindings.findChildViewById(rootView, id);
      if (groupNameTv == null) {
        break missingId;
      }

      id = R.id.group_qty_tv;
      TextView groupQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (groupQtyTv == null) {
        break missingId;
      }

      id = R.id.qty_btn;
      Button qtyBtn = ViewBindings.findChildViewById(rootView, id);
      if (qtyBtn == null) {
        break missingId;
      }

      id = R.id.tag_pl;
      PredicateLayout tagPl = ViewBindings.findChildViewById(rootView, id);
      if (tagPl == null) {
        break missingId;
      }

      // All six children were found here. The cast throws ClassCastException if the layout root is
      // not a LinearLayout.
      return new AdapterOrderingBigComboShoppingCarBinding((LinearLayout) rootView, comboBtn,
          copyBtn, groupNameTv, groupQtyTv, qtyBtn, tagPl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
