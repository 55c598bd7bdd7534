/*
 * Binds the label-print product input dialog's view tree to typed fields. Both inflate overloads
 * build the tree from R.layout.dialog_label_print_product_input and then call bind. bind looks up
 * six required children by id and passes them, with the LinearLayout root, to the private
 * constructor. Every field is final and set only there, so an instance stays tied to the one tree
 * it was built from.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class DialogLabelPrintProductInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeIb;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final ImageView pictureIv;

  @NonNull
  public final TextView printByStockTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView stockTv;

  private DialogLabelPrintProductInputBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeIb, @NonNull TextView nameTv, @NonNull ImageView pictureIv,
      @NonNull TextView printByStockTv, @NonNull TextView qtyTv, @NonNull TextView stockTv) {
    this.rootView = rootView;
    this.closeIb = closeIb;
    this.nameTv = nameTv;
    this.pictureIv = pictureIv;
    this.printByStockTv = printByStockTv;
    this.qtyTv = qtyTv;
    this.stockTv = stockTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLabelPrintProductInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_* attributes are not applied until some caller adds the view with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLabelPrintProductInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root rather than the
    // parent, and bind needs the root. The parent still supplies LayoutParams. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_label_print_product_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLabelPrintProductInputBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id into id before searching, so a break leaves id naming the view that
    // failed. For example, if picture_iv is absent, close_ib and name_tv are found, the third
    // check breaks, and qty_tv and the later ids are never searched.
    missingId: {
      id = R.id.close_ib;
      // findChildViewById searches only below rootView, not rootView itself. Its result is cast to
      // the declared type on assignment, so a view with this id but another class throws
      // ClassCastException.
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.picture_iv;
      ImageView pictureIv = ViewBindings.findChildViewById(rootView, id);
      if (pictureIv == null) {
        break missingId;
      }

      id = R.id.print_by_stock_tv;
      TextView printByStockTv = ViewBindings.findChildViewById(rootView, id);
      if (printByStockTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast throws ClassCastException if the
      // inflated root is not a LinearLayout.
      return new DialogLabelPrintProductInputBinding((LinearLayout) rootView, closeIb, nameTv,
          pictureIv, printByStockTv, qtyTv, stockTv);
    }
    // getResourceName turns the int id into its package:id/name form, so the message names the
    // missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
