/*
 * Binds the fragment_combo_order_unit_qty_input layout, a LinearLayout-rooted screen with a
 * product name, a network-loaded product image and two quantity rows. Each row has its own unit
 * label, quantity text and add and subtract buttons. inflate builds the view tree and delegates to
 * bind. bind resolves twelve required children by ID in fixed order and builds the binding only if
 * every one is present. Otherwise it throws a NullPointerException naming the first missing ID.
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

import com.android.volley.toolbox.NetworkImageView;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentComboOrderUnitQtyInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button auxAddBtn;

  /**
   * Typed as plain View, so the row's layout element can be any view class without a cast failing
   * in bind.
   */
  @NonNull
  public final View auxQtyRow;

  @NonNull
  public final TextView auxQtyTv;

  @NonNull
  public final Button auxSubBtn;

  @NonNull
  public final TextView auxUnitTv;

  @NonNull
  public final Button baseAddBtn;

  @NonNull
  public final View baseQtyRow;

  @NonNull
  public final TextView baseQtyTv;

  @NonNull
  public final Button baseSubBtn;

  @NonNull
  public final TextView baseUnitTv;

  @NonNull
  public final TextView productNameTv;

  /**
   * A Volley NetworkImageView, so a mismatch between this type and the layout element would
   * surface as a ClassCastException inside bind.
   */
  @NonNull
  public final NetworkImageView productNiv;

  private FragmentComboOrderUnitQtyInputBinding(@NonNull LinearLayout rootView,
      @NonNull Button auxAddBtn, @NonNull View auxQtyRow, @NonNull TextView auxQtyTv,
      @NonNull Button auxSubBtn, @NonNull TextView auxUnitTv, @NonNull Button baseAddBtn,
      @NonNull View baseQtyRow, @NonNull TextView baseQtyTv, @NonNull Button baseSubBtn,
      @NonNull TextView baseUnitTv, @NonNull TextView productNameTv,
      @NonNull NetworkImageView productNiv) {
    this.rootView = rootView;
    this.auxAddBtn = auxAddBtn;
    this.auxQtyRow = auxQtyRow;
    this.auxQtyTv = auxQtyTv;
    this.auxSubBtn = auxSubBtn;
    this.auxUnitTv = auxUnitTv;
    this.baseAddBtn = baseAddBtn;
    this.baseQtyRow = baseQtyRow;
    this.baseQtyTv = baseQtyTv;
    this.baseSubBtn = baseSubBtn;
    this.baseUnitTv = baseUnitTv;
    this.productNameTv = productNameTv;
    this.productNiv = productNiv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComboOrderUnitQtyInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComboOrderUnitQtyInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects, not the
    // parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_combo_order_unit_qty_input, parent, false);
    // Passing true with a null parent makes addView run on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComboOrderUnitQtyInputBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it identifies the view that failed.
    int id;
    missingId: {
      id = R.id.aux_add_btn;
      Button auxAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (auxAddBtn == null) {
        break missingId;
      }

      id = R.id.aux_qty_row;
      // The row is looked up as a View, matching its field type; only its presence is checked.
      View auxQtyRow = ViewBindings.findChildViewById(rootView, id);
      if (auxQtyRow == null) {
        break missingId;
      }

      id = R.id.aux_qty_tv;
      TextView auxQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (auxQtyTv == null) {
        break missingId;
      }

      id = R.id.aux_sub_btn;
      Button auxSubBtn = ViewBindings.findChildViewById(rootView, id);
      if (auxSubBtn == null) {
        break missingId;
      }

      id = R.id.aux_unit_tv;
      TextView auxUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (auxUnitTv == null) {
        break missingId;
      }

      id = R.id.base_add_btn;
      Button baseAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (baseAddBtn == null) {
        break missingId;
      }

      id = R.id.base_qty_row;
      View baseQtyRow = ViewBindings.findChildViewById(rootView, id);
      if (baseQtyRow == null) {
        break missingId;
      }

      id = R.id.base_qty_tv;
      TextView baseQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (baseQtyTv == null) {
        break missingId;
      }

      id = R.id.base_sub_btn;
      Button baseSubBtn = ViewBindings.findChildViewById(rootView, id);
      if (baseSubBtn == null) {
        break missingId;
      }

      id = R.id.base_unit_tv;
      TextView baseUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (baseUnitTv == null) {
        break missingId;
      }

      id = R.id.product_name_tv;
      TextView productNameTv = ViewBindings.findChildViewById(rootView, id);
      if (productNameTv == null) {
        break missingId;
      }

      id = R.id.product_niv;
      NetworkImageView productNiv = ViewBindings.findChildViewById(rootView, id);
      if (productNiv == null) {
        break missingId;
      }

      // Every reference here is non-null, and the root must be a LinearLayout for the cast to
      // succeed.
      return new FragmentComboOrderUnitQtyInputBinding((LinearLayout) rootView, auxAddBtn,
          auxQtyRow, auxQtyTv, auxSubBtn, auxUnitTv, baseAddBtn, baseQtyRow, baseQtyTv, baseSubBtn,
          baseUnitTv, productNameTv, productNiv);
    }
    // Reached only when a lookup broke out early; lookups are alphabetical by ID name, so if
    // aux_qty_tv and product_niv were both absent, only aux_qty_tv would be reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
