/*
 * Wraps the adapter_temporary_valla_dor layout, a LinearLayout root with three text views, in a
 * holder with one public field per view. Both inflate overloads delegate to bind, which looks up
 * amount_tv, qty_tv and time_tv and throws on the first one missing.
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

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterTemporaryVallaDorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView timeTv;

  /**
   * Private so that holders come only from bind, which ensures every argument is non-null before
   * calling it.
   */
  private AdapterTemporaryVallaDorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountTv, @NonNull TextView qtyTv, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.amountTv = amountTv;
    this.qtyTv = qtyTv;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTemporaryVallaDorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the attach branch in the other
    // overload is not taken from here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterTemporaryVallaDorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_temporary_valla_dor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterTemporaryVallaDorBinding bind(@NonNull View rootView) {
    int id;
    // amount_tv is checked first, so if every id were missing the message would name amount_tv and
    // the later ids would not be reached.
    missingId: {
      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      return new AdapterTemporaryVallaDorBinding((LinearLayout) rootView, amountTv, qtyTv, timeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
