/*
 * Holds typed references to the views of the adapter_product_check_zero layout: a LinearLayout
 * root with a delete button and three text views. Both inflate overloads end in bind, which finds
 * each child by id and returns a holder only when all four exist. If any is missing it throws,
 * naming the missing id.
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

public final class AdapterProductCheckZeroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView numberTv;

  @NonNull
  public final TextView qtyTv;

  private AdapterProductCheckZeroBinding(@NonNull LinearLayout rootView, @NonNull Button deleteBtn,
      @NonNull TextView nameTv, @NonNull TextView numberTv, @NonNull TextView qtyTv) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.nameTv = nameTv;
    this.numberTv = numberTv;
    this.qtyTv = qtyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterProductCheckZeroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterProductCheckZeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so it returns the layout's own root rather than the parent, and
    // that root is what bind needs. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.adapter_product_check_zero, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterProductCheckZeroBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the id just tried, so the
    // error below names exactly that view. Lookups go delete_btn, name_tv, number_tv, qty_tv, and
    // only the first missing one is reported.
    missingId: {
      id = R.id.delete_btn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.number_tv;
      TextView numberTv = ViewBindings.findChildViewById(rootView, id);
      if (numberTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      return new AdapterProductCheckZeroBinding((LinearLayout) rootView, deleteBtn, nameTv,
          numberTv, qtyTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
