/*
 * Binds a LinearLayout root to five required children: a ListView plus name, quantity, subtotal
 * and tag text views. inflate loads the layout and hands its root to bind, which resolves the
 * children one at a time and either builds the binding from all of them or throws naming the first
 * ID it could not find. Each field is final and public, so callers fill the views directly and use
 * getRoot as the item's view.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.appcompat.widget.AppCompatTextView;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterEvvovelCustomerOrderingOrderedDishesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView comboProductLv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView subtotalTv;

  @NonNull
  public final AppCompatTextView tagTv;

  private AdapterEvvovelCustomerOrderingOrderedDishesBinding(@NonNull LinearLayout rootView,
      @NonNull ListView comboProductLv, @NonNull TextView nameTv, @NonNull TextView qtyTv,
      @NonNull TextView subtotalTv, @NonNull AppCompatTextView tagTv) {
    this.rootView = rootView;
    this.comboProductLv = comboProductLv;
    this.nameTv = nameTv;
    this.qtyTv = qtyTv;
    this.subtotalTv = subtotalTv;
    this.tagTv = tagTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingOrderedDishesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied until the view is placed in a
    // container that assigns params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingOrderedDishesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here; it is added below only when
    // attachToParent is true, and a null parent with that flag set makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.adapter_evvovel_customer_ordering_ordered_dishes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingOrderedDishesBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for every failed lookup, so the error path is
    // written once; id is reassigned before each lookup so it always names the view being sought.
    missingId: {
      id = R.id.combo_product_lv;
      ListView comboProductLv = ViewBindings.findChildViewById(rootView, id);
      if (comboProductLv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.subtotal_tv;
      TextView subtotalTv = ViewBindings.findChildViewById(rootView, id);
      if (subtotalTv == null) {
        break missingId;
      }

      id = R.id.tag_tv;
      AppCompatTextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null views, so the constructor never
      // receives a null child.
      return new AdapterEvvovelCustomerOrderingOrderedDishesBinding((LinearLayout) rootView,
          comboProductLv, nameTv, qtyTv, subtotalTv, tagTv);
    }
    // getResourceName turns the numeric ID into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
