/*
 * Binds adapter_evvo_vel_customer_ordering_ctg and exposes an ImageView, a nested LinearLayout and
 * a TextView found below a LinearLayout root. inflate creates the tree and passes it to bind,
 * which returns a binding only when all three ids are present.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterEvvoVelCustomerOrderingCtgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowIv;

  /**
   * A LinearLayout separate from the root; getRoot returns rootView, never this one.
   */
  @NonNull
  public final LinearLayout arrowLayout;

  @NonNull
  public final TextView nameTv;

  private AdapterEvvoVelCustomerOrderingCtgBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowIv, @NonNull LinearLayout arrowLayout, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.arrowIv = arrowIv;
    this.arrowLayout = arrowLayout;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEvvoVelCustomerOrderingCtgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEvvoVelCustomerOrderingCtgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the addView call below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_evvo_vel_customer_ordering_ctg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvoVelCustomerOrderingCtgBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go arrow_iv, arrow_layout, name_tv; the first one to return null breaks out with id
    // still naming it, and the lines after the block throw with that name.
    missingId: {
      id = R.id.arrow_iv;
      ImageView arrowIv = ViewBindings.findChildViewById(rootView, id);
      if (arrowIv == null) {
        break missingId;
      }

      id = R.id.arrow_layout;
      LinearLayout arrowLayout = ViewBindings.findChildViewById(rootView, id);
      if (arrowLayout == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if bind receives a view that is not a
      // LinearLayout.
      return new AdapterEvvoVelCustomerOrderingCtgBinding((LinearLayout) rootView, arrowIv,
          arrowLayout, nameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
