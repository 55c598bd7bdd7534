/*
 * Gives typed access to the dialog_dish_transfer_mul layout: three buttons, two RecyclerViews and
 * a text view under a LinearLayout root. The inflate overloads build the tree and pass its root to
 * bind, which checks the six ids in field order. It returns a holder only when every one resolves.
 * Because the holder is created in one constructor call with all views, no field is left null for
 * callers.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class DialogDishTransferMulBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final Button okBtn;

  /**
   * Each RecyclerView field has its own id, order_recycler_view and product_recycler_view, and
   * both must exist for bind to succeed.
   */
  @NonNull
  public final RecyclerView orderRecyclerView;

  @NonNull
  public final RecyclerView productRecyclerView;

  @NonNull
  public final Button selectAllBtn;

  @NonNull
  public final TextView tipTv;

  private DialogDishTransferMulBinding(@NonNull LinearLayout rootView, @NonNull Button closeBtn,
      @NonNull Button okBtn, @NonNull RecyclerView orderRecyclerView,
      @NonNull RecyclerView productRecyclerView, @NonNull Button selectAllBtn,
      @NonNull TextView tipTv) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.okBtn = okBtn;
    this.orderRecyclerView = orderRecyclerView;
    this.productRecyclerView = productRecyclerView;
    this.selectAllBtn = selectAllBtn;
    this.tipTv = tipTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDishTransferMulBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater cannot build layout parameters for the root, so a caller
    // adding the view later must account for that.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDishTransferMulBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_dish_transfer_mul, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDishTransferMulBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go close_btn, ok_btn, order_recycler_view, product_recycler_view, select_all_btn,
      // tip_tv. With ok_btn and tip_tv both missing, the break leaves id at R.id.ok_btn and only
      // that is reported.
      id = R.id.close_btn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.order_recycler_view;
      RecyclerView orderRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (orderRecyclerView == null) {
        break missingId;
      }

      id = R.id.product_recycler_view;
      RecyclerView productRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (productRecyclerView == null) {
        break missingId;
      }

      id = R.id.select_all_btn;
      Button selectAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectAllBtn == null) {
        break missingId;
      }

      id = R.id.tip_tv;
      TextView tipTv = ViewBindings.findChildViewById(rootView, id);
      if (tipTv == null) {
        break missingId;
      }

      return new DialogDishTransferMulBinding((LinearLayout) rootView, closeBtn, okBtn,
          orderRecyclerView, productRecyclerView, selectAllBtn, tipTv);
    }
    // The error is a NullPointerException carrying the resource name, e.g. ending in id/tip_tv
    // when only tip_tv is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
