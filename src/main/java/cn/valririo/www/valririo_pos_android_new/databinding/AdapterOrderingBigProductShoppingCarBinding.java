/*
 * Binds a product row of the ordering cart layout to typed fields: add, subtract and attribute
 * buttons, and name, quantity and tag texts. inflate creates the view and passes it to bind. bind
 * checks the six children in order and returns a binding that keeps the root and each child for
 * the caller.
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

public final class AdapterOrderingBigProductShoppingCarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * addBtn and subtractBtn are separate Button fields; this class only holds them and sets no
   * listeners or text.
   */
  @NonNull
  public final Button addBtn;

  @NonNull
  public final Button attrBtn;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final Button subtractBtn;

  @NonNull
  public final TextView tagTv;

  private AdapterOrderingBigProductShoppingCarBinding(@NonNull LinearLayout rootView,
      @NonNull Button addBtn, @NonNull Button attrBtn, @NonNull TextView nameTv,
      @NonNull TextView qtyTv, @NonNull Button subtractBtn, @NonNull TextView tagTv) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.attrBtn = attrBtn;
    this.nameTv = nameTv;
    this.qtyTv = qtyTv;
    this.subtractBtn = subtractBtn;
    this.tagTv = tagTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout given to the constructor, which is the same view inflate added to
    // the parent when attachToParent was true.
    return rootView;
  }

  @NonNull
  public static AdapterOrderingBigProductShoppingCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterOrderingBigProductShoppingCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_ordering_big_product_shopping_car, parent, false);
    // Callers passing true must also pass a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterOrderingBigProductShoppingCarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits either by returning the finished binding or by break, and only a
    // break reaches the throw. For example, when only the last child is absent, id is R.id.tag_tv.
    missingId: {
      id = R.id.add_btn;
      Button addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.attr_btn;
      Button attrBtn = ViewBindings.findChildViewById(rootView, id);
      if (attrBtn == null) {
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

      id = R.id.subtract_btn;
      Button subtractBtn = ViewBindings.findChildViewById(rootView, id);
      if (subtractBtn == null) {
        break missingId;
      }

      id = R.id.tag_tv;
      TextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      return new AdapterOrderingBigProductShoppingCarBinding((LinearLayout) rootView, addBtn,
          attrBtn, nameTv, qtyTv, subtractBtn, tagTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
