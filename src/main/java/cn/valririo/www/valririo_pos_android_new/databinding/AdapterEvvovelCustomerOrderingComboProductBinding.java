/*
 * Inflates or wraps a layout whose root is a LinearLayout and keeps final references to three of
 * its children: a name TextView, a quantity TextView and an AppCompatTextView tag. Both inflate
 * overloads end in bind, which finds every child by ID before the private constructor runs, so an
 * instance exists only when all three views were found.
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

import androidx.appcompat.widget.AppCompatTextView;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterEvvovelCustomerOrderingComboProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final AppCompatTextView tagTv;

  /**
   * Private, so bind is the only way to get an instance, and every field is set exactly once here.
   */
  private AdapterEvvovelCustomerOrderingComboProductBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nameTv, @NonNull TextView qtyTv, @NonNull AppCompatTextView tagTv) {
    this.rootView = rootView;
    this.nameTv = nameTv;
    this.qtyTv = qtyTv;
    this.tagTv = tagTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingComboProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingComboProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view below lets a given parent supply
    // layout params while attachment follows the caller's flag; with the flag true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.adapter_evvovel_customer_ordering_combo_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelCustomerOrderingComboProductBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and the first null breaks out with id still holding that
    // view's ID; if name_tv is found but qty_tv is not, the exception names qty_tv.
    missingId: {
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

      id = R.id.tag_tv;
      AppCompatTextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a LinearLayout.
      return new AdapterEvvovelCustomerOrderingComboProductBinding((LinearLayout) rootView, nameTv,
          qtyTv, tagTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
