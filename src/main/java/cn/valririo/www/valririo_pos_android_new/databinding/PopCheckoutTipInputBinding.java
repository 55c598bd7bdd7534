/*
 * Binds the pop_checkout_tip_input layout, a LinearLayout root, to five typed child fields. Each
 * field is found by the id with the same name as the field. Inflating ends in bind, which builds
 * the binding only when all five ids are found under the root.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Available only through bind, so its five public fields are non-null once returned.
 */
public final class PopCheckoutTipInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView b;

  @NonNull
  public final FrameLayout c;

  @NonNull
  public final TextView e;

  @NonNull
  public final LinearLayout f;

  @NonNull
  public final TextView g;

  /**
   * Assigns the references as given; bind checked them before this call.
   */
  private PopCheckoutTipInputBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView b,
      @NonNull FrameLayout c, @NonNull TextView e, @NonNull LinearLayout f, @NonNull TextView g) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.e = e;
    this.f = f;
    this.g = g;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCheckoutTipInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCheckoutTipInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. A true flag instead adds the root to parent on the next lines,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_checkout_tip_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCheckoutTipInputBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order b, c, e, f, g, and id is written before each one. A break therefore
    // reports the first absent id, for example R.id.e when b and c were found.
    missingId: {
      id = R.id.b;
      RecyclerView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.c;
      FrameLayout c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.e;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.f;
      LinearLayout f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.g;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      // Only reached when all five lookups succeed. The root must be a LinearLayout for this cast.
      return new PopCheckoutTipInputBinding((LinearLayout) rootView, b, c, e, f, g);
    }
    // The failing id's resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
