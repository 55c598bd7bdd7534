/*
 * Binds the layout_receipt_printer layout, a LinearLayout root holding four TextViews, to typed
 * fields. Inflating goes through bind, and so does binding an existing view. bind checks the
 * children in a fixed order and builds the binding only when all four are found.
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

/**
 * Built only by bind, so its four TextView fields are never null once returned.
 */
public final class LayoutReceiptPrinterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView areaTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView orderTypeTv;

  @NonNull
  public final TextView printerTypeTv;

  /**
   * Plain assignment; all checking happens in bind.
   */
  private LayoutReceiptPrinterBinding(@NonNull LinearLayout rootView, @NonNull TextView areaTv,
      @NonNull TextView nameTv, @NonNull TextView orderTypeTv, @NonNull TextView printerTypeTv) {
    this.rootView = rootView;
    this.areaTv = areaTv;
    this.nameTv = nameTv;
    this.orderTypeTv = orderTypeTv;
    this.printerTypeTv = printerTypeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReceiptPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReceiptPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and attaching happens on the next lines so
    // that the root, not the parent, is bound.
    View root = inflater.inflate(R.layout.layout_receipt_printer, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReceiptPrinterBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so after a break it names the first missing view. For
    // example, it holds R.id.order_type_tv if area_tv and name_tv were found.
    missingId: {
      id = R.id.area_tv;
      TextView areaTv = ViewBindings.findChildViewById(rootView, id);
      if (areaTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.order_type_tv;
      TextView orderTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeTv == null) {
        break missingId;
      }

      id = R.id.printer_type_tv;
      TextView printerTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (printerTypeTv == null) {
        break missingId;
      }

      // Only reached when all four lookups succeeded. The root must be a LinearLayout for this
      // cast.
      return new LayoutReceiptPrinterBinding((LinearLayout) rootView, areaTv, nameTv, orderTypeTv,
          printerTypeTv);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
