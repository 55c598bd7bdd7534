/*
 * Binds the widgets of the fragment_bakery_sell layout to typed final fields. inflate builds the
 * tree and passes its root to bind, which looks up each of the 8 required children by id, reports
 * the first missing one, and otherwise hands them all to the private constructor.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentBakerySellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final GridView categoryGv;

  @NonNull
  public final ImageButton clearIb;

  @NonNull
  public final RecyclerView productRv;

  @NonNull
  public final EditText searchEt;

  @NonNull
  public final View subcategoryDv;

  @NonNull
  public final LinearLayout subcategoryLl;

  @NonNull
  public final TextView subcategoryTv;

  /**
   * bind supplies these positionally, so the order must match its constructor call.
   */
  private FragmentBakerySellBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull GridView categoryGv, @NonNull ImageButton clearIb,
      @NonNull RecyclerView productRv, @NonNull EditText searchEt, @NonNull View subcategoryDv,
      @NonNull LinearLayout subcategoryLl, @NonNull TextView subcategoryTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.categoryGv = categoryGv;
    this.clearIb = clearIb;
    this.productRv = productRv;
    this.searchEt = searchEt;
    this.subcategoryDv = subcategoryDv;
    this.subcategoryLl = subcategoryLl;
    this.subcategoryTv = subcategoryTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBakerySellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBakerySellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root only when asked; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_bakery_sell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, since the constructor call casts it, and every listed id must
   * appear among its descendants.
   */
  @NonNull
  public static FragmentBakerySellBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // On a failed lookup, break skips the return, and id still holds the id that was not found.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.category_gv;
      GridView categoryGv = ViewBindings.findChildViewById(rootView, id);
      if (categoryGv == null) {
        break missingId;
      }

      id = R.id.clear_ib;
      ImageButton clearIb = ViewBindings.findChildViewById(rootView, id);
      if (clearIb == null) {
        break missingId;
      }

      id = R.id.product_rv;
      RecyclerView productRv = ViewBindings.findChildViewById(rootView, id);
      if (productRv == null) {
        break missingId;
      }

      id = R.id.search_et;
      EditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.subcategory_dv;
      View subcategoryDv = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryDv == null) {
        break missingId;
      }

      id = R.id.subcategory_ll;
      LinearLayout subcategoryLl = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryLl == null) {
        break missingId;
      }

      id = R.id.subcategory_tv;
      TextView subcategoryTv = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryTv == null) {
        break missingId;
      }

      // A layout whose root is not a LinearLayout fails here with a ClassCastException.
      return new FragmentBakerySellBinding((LinearLayout) rootView, cancelBtn, categoryGv, clearIb,
          productRv, searchEt, subcategoryDv, subcategoryLl, subcategoryTv);
    }
    // The message ends with the missing id's resource name, for example id/search_et when that
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
