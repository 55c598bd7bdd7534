/*
 * Binds a label-reprint selection row to typed fields: attribute, name, quantity and
 * reprint-quantity text views and a check image. inflate builds the layout from
 * adapter_label_reprint_select and hands the root to bind. bind resolves the five children by ID
 * in a fixed order and either returns a complete binding or throws, naming the first ID it could
 * not find.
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

/**
 * Holds references only; whoever owns the instance sets the text and the check image.
 */
public final class AdapterLabelReprintSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView attributeTv;

  @NonNull
  public final ImageView checkIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView reprintQtyTv;

  private AdapterLabelReprintSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView attributeTv, @NonNull ImageView checkIv, @NonNull TextView nameTv,
      @NonNull TextView qtyTv, @NonNull TextView reprintQtyTv) {
    this.rootView = rootView;
    this.attributeTv = attributeTv;
    this.checkIv = checkIv;
    this.nameTv = nameTv;
    this.qtyTv = qtyTv;
    this.reprintQtyTv = reprintQtyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLabelReprintSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the row is not attached and its root layout
    // params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLabelReprintSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_label_reprint_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLabelReprintSelectBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks to the throw below with id still holding that lookup's ID. For
    // example, a layout lacking qty_tv passes attribute_tv, check_iv and name_tv, then exits with
    // id equal to R.id.qty_tv.
    missingId: {
      id = R.id.attribute_tv;
      TextView attributeTv = ViewBindings.findChildViewById(rootView, id);
      if (attributeTv == null) {
        break missingId;
      }

      id = R.id.check_iv;
      ImageView checkIv = ViewBindings.findChildViewById(rootView, id);
      if (checkIv == null) {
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

      id = R.id.reprint_qty_tv;
      TextView reprintQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (reprintQtyTv == null) {
        break missingId;
      }

      return new AdapterLabelReprintSelectBinding((LinearLayout) rootView, attributeTv, checkIv,
          nameTv, qtyTv, reprintQtyTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
