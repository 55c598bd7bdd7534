/*
 * Binds the adapter_product_check_zero_history layout to a holder with one image view and two text
 * views under a LinearLayout root. inflate builds the view tree and hands its root to bind, which
 * resolves check_iv, name_tv and stock_tv in that order. The holder exists only if all three are
 * found.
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

public final class AdapterProductCheckZeroHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView stockTv;

  private AdapterProductCheckZeroHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkIv, @NonNull TextView nameTv, @NonNull TextView stockTv) {
    this.rootView = rootView;
    this.checkIv = checkIv;
    this.nameTv = nameTv;
    this.stockTv = stockTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterProductCheckZeroHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterProductCheckZeroHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent may be null, as the one-argument overload passes; the inflater then has no parent
    // from which to build layout parameters for the root.
    View root = inflater.inflate(R.layout.adapter_product_check_zero_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterProductCheckZeroHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; a root of another view type throws
      // ClassCastException here, after all three lookups have succeeded.
      return new AdapterProductCheckZeroHistoryBinding((LinearLayout) rootView, checkIv, nameTv,
          stockTv);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so a missing
    // stock_tv gives a message ending in id/stock_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
