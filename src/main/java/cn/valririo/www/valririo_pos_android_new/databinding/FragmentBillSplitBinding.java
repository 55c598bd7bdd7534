/*
 * Holds typed references to the views of the fragment_bill_split layout, whose root is a
 * LinearLayout. Both inflate overloads turn the layout resource into a view tree and pass its root
 * to bind. bind finds each required child by ID and hands them all to the private constructor, so
 * every public field is set once and never reassigned. bind checks the views in a fixed order and
 * stops at the first one it cannot find, throwing a NullPointerException that names that ID, so a
 * partly filled binding is never returned.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentBillSplitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView billDetailTv;

  @NonNull
  public final RecyclerView billItemRv;

  @NonNull
  public final RecyclerView billRv;

  @NonNull
  public final TextView billTotalsTv;

  @NonNull
  public final Button cancelPaymentBtn;

  @NonNull
  public final ImageButton closeIb;

  @NonNull
  public final Button completeOrderBtn;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final LinearLayout payMethodLl;

  @NonNull
  public final TextView payMethodTv;

  @NonNull
  public final TextView qtyEditTv;

  @NonNull
  public final TextView splitMethodTv;

  @NonNull
  public final TextView splitQtyTv;

  @NonNull
  public final TextView splitSubtotalTv;

  @NonNull
  public final TextView subtotalTv;

  @NonNull
  public final TextView totalSummaryTv;

  /**
   * Receives views that bind has already checked for null; it does no lookup or check of its own.
   */
  private FragmentBillSplitBinding(@NonNull LinearLayout rootView, @NonNull TextView billDetailTv,
      @NonNull RecyclerView billItemRv, @NonNull RecyclerView billRv,
      @NonNull TextView billTotalsTv, @NonNull Button cancelPaymentBtn,
      @NonNull ImageButton closeIb, @NonNull Button completeOrderBtn, @NonNull Button deleteBtn,
      @NonNull Button okBtn, @NonNull LinearLayout payMethodLl, @NonNull TextView payMethodTv,
      @NonNull TextView qtyEditTv, @NonNull TextView splitMethodTv, @NonNull TextView splitQtyTv,
      @NonNull TextView splitSubtotalTv, @NonNull TextView subtotalTv,
      @NonNull TextView totalSummaryTv) {
    this.rootView = rootView;
    this.billDetailTv = billDetailTv;
    this.billItemRv = billItemRv;
    this.billRv = billRv;
    this.billTotalsTv = billTotalsTv;
    this.cancelPaymentBtn = cancelPaymentBtn;
    this.closeIb = closeIb;
    this.completeOrderBtn = completeOrderBtn;
    this.deleteBtn = deleteBtn;
    this.okBtn = okBtn;
    this.payMethodLl = payMethodLl;
    this.payMethodTv = payMethodTv;
    this.qtyEditTv = qtyEditTv;
    this.splitMethodTv = splitMethodTv;
    this.splitQtyTv = splitQtyTv;
    this.splitSubtotalTv = splitSubtotalTv;
    this.subtotalTv = subtotalTv;
    this.totalSummaryTv = totalSummaryTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBillSplitBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout parameters from any parent and
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBillSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent still supplies layout
    // parameters, and the result stays the layout's own root rather than the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_bill_split, parent, false);
    // A true attachToParent requires a non-null parent, because addView would otherwise be called
    // on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBillSplitBinding bind(@NonNull View rootView) {
    // id always holds the last ID tried, so after a break it names the view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block; only when all seventeen views are found
    // does control reach the return inside it.
    missingId: {
      id = R.id.bill_detail_tv;
      // findChildViewById searches the root's descendants, and its result is cast to the declared
      // variable type. A view with this ID but of another class therefore fails with a
      // ClassCastException, not the missing-view exception.
      TextView billDetailTv = ViewBindings.findChildViewById(rootView, id);
      if (billDetailTv == null) {
        break missingId;
      }

      id = R.id.bill_item_rv;
      RecyclerView billItemRv = ViewBindings.findChildViewById(rootView, id);
      if (billItemRv == null) {
        break missingId;
      }

      id = R.id.bill_rv;
      RecyclerView billRv = ViewBindings.findChildViewById(rootView, id);
      if (billRv == null) {
        break missingId;
      }

      id = R.id.bill_totals_tv;
      TextView billTotalsTv = ViewBindings.findChildViewById(rootView, id);
      if (billTotalsTv == null) {
        break missingId;
      }

      id = R.id.cancel_payment_btn;
      Button cancelPaymentBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelPaymentBtn == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.complete_order_btn;
      Button completeOrderBtn = ViewBindings.findChildViewById(rootView, id);
      if (completeOrderBtn == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.pay_method_ll;
      LinearLayout payMethodLl = ViewBindings.findChildViewById(rootView, id);
      if (payMethodLl == null) {
        break missingId;
      }

      id = R.id.pay_method_tv;
      TextView payMethodTv = ViewBindings.findChildViewById(rootView, id);
      if (payMethodTv == null) {
        break missingId;
      }

      id = R.id.qty_edit_tv;
      TextView qtyEditTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyEditTv == null) {
        break missingId;
      }

      id = R.id.split_method_tv;
      TextView splitMethodTv = ViewBindings.findChildViewById(rootView, id);
      if (splitMethodTv == null) {
        break missingId;
      }

      id = R.id.split_qty_tv;
      TextView splitQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (splitQtyTv == null) {
        break missingId;
      }

      id = R.id.split_subtotal_tv;
      TextView splitSubtotalTv = ViewBindings.findChildViewById(rootView, id);
      if (splitSubtotalTv == null) {
        break missingId;
      }

      id = R.id.subtotal_tv;
      TextView subtotalTv = ViewBindings.findChildViewById(rootView, id);
      if (subtotalTv == null) {
        break missingId;
      }

      id = R.id.total_summary_tv;
      TextView totalSummaryTv = ViewBindings.findChildViewById(rootView, id);
      if (totalSummaryTv == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a LinearLayout; a root of another type
      // throws a ClassCastException here.
      return new FragmentBillSplitBinding((LinearLayout) rootView, billDetailTv, billItemRv, billRv,
          billTotalsTv, cancelPaymentBtn, closeIb, completeOrderBtn, deleteBtn, okBtn, payMethodLl,
          payMethodTv, qtyEditTv, splitMethodTv, splitQtyTv, splitSubtotalTv, subtotalTv,
          totalSummaryTv);
    }
    // Reached only through a break. Lookups run in alphabetical order of ID name, so the first
    // absent ID wins: if ok_btn and subtotal_tv were both absent, the message would name ok_btn,
    // and subtotal_tv would never be checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
