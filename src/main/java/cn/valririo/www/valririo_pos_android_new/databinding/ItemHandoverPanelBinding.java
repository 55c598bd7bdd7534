/*
 * Binds item_handover_panel, a LinearLayout holding a title TextView, a header value TextView and
 * a nested RecyclerView for the panel's items. inflate builds the panel, and bind resolves
 * header_value_tv, item_rv and title_tv, returning a holder whose fields are final. The first id
 * that is not found ends binding with a NullPointerException carrying that id's resource name.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class ItemHandoverPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerValueTv;

  /**
   * A list nested inside this item. The holder only exposes it, so the caller must set its adapter
   * and layout manager before it shows any rows.
   */
  @NonNull
  public final RecyclerView itemRv;

  @NonNull
  public final TextView titleTv;

  private ItemHandoverPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView headerValueTv,
      @NonNull RecyclerView itemRv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.headerValueTv = headerValueTv;
    this.itemRv = itemRv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHandoverPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params from it; the root is attached only by
    // the explicit addView below.
    View root = inflater.inflate(R.layout.item_handover_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHandoverPanelBinding bind(@NonNull View rootView) {
    int id;
    // Checks run header_value_tv, then item_rv, then title_tv, so a layout missing both item_rv
    // and title_tv reports item_rv.
    missingId: {
      id = R.id.header_value_tv;
      TextView headerValueTv = ViewBindings.findChildViewById(rootView, id);
      if (headerValueTv == null) {
        break missingId;
      }

      id = R.id.item_rv;
      RecyclerView itemRv = ViewBindings.findChildViewById(rootView, id);
      if (itemRv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ItemHandoverPanelBinding((LinearLayout) rootView, headerValueTv, itemRv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
