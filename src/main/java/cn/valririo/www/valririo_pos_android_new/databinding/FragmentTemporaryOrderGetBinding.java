/*
 * Binds the fragment_temporary_order_get layout to typed fields: a LinearLayout root with two
 * buttons, two TextViews and a ListView found by id. Both inflate methods finish in bind, and bind
 * refuses to build the object unless all five views exist.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentTemporaryOrderGetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final ListView productList;

  @NonNull
  public final TextView subtotalTv;

  @NonNull
  public final Button takeOrderBtn;

  /**
   * Private; bind calls it only after all five lookups return non-null.
   */
  private FragmentTemporaryOrderGetBinding(@NonNull LinearLayout rootView,
      @NonNull Button deleteBtn, @NonNull TextView priceTv, @NonNull ListView productList,
      @NonNull TextView subtotalTv, @NonNull Button takeOrderBtn) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.priceTv = priceTv;
    this.productList = productList;
    this.subtotalTv = subtotalTv;
    this.takeOrderBtn = takeOrderBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): no parent, and nothing is attached.
   */
  @NonNull
  public static FragmentTemporaryOrderGetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to the inflater for layout params only. Attaching there would make the inflater
   * return parent, so the root is added by addView instead, which requires parent to be non-null.
   */
  @NonNull
  public static FragmentTemporaryOrderGetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_temporary_order_get, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemporaryOrderGetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete_btn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      // Lookups run in this fixed order and stop at the first null, so when several views are
      // missing only the earliest is reported.
      id = R.id.product_list;
      ListView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.subtotal_tv;
      TextView subtotalTv = ViewBindings.findChildViewById(rootView, id);
      if (subtotalTv == null) {
        break missingId;
      }

      id = R.id.take_order_btn;
      Button takeOrderBtn = ViewBindings.findChildViewById(rootView, id);
      if (takeOrderBtn == null) {
        break missingId;
      }

      return new FragmentTemporaryOrderGetBinding((LinearLayout) rootView, deleteBtn, priceTv,
          productList, subtotalTv, takeOrderBtn);
    }
    // id here is the value from the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
