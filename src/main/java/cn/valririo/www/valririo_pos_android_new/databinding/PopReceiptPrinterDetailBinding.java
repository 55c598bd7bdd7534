/*
 * Gives typed access to the nine children of the pop_receipt_printer_detail layout. inflate builds
 * the layout and passes its root to bind, which can also wrap a view inflated elsewhere. bind
 * resolves the children in declaration order and constructs the object only when every one is
 * found. The first missing id stops the lookups and is reported in a thrown exception.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopReceiptPrinterDetailBinding implements ViewBinding {
  /**
   * Stored from bind's argument after a LinearLayout cast, and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a plain View, so any view class with id badge_port satisfies bind; the same holds
   * for tvCancel.
   */
  @NonNull
  public final View badgePort;

  @NonNull
  public final CheckBox cbCloud;

  @NonNull
  public final CheckBox cbLocal;

  /**
   * etIp and etPort must be EditText views in the layout, because bind stores them as EditText.
   */
  @NonNull
  public final EditText etIp;

  @NonNull
  public final EditText etPort;

  @NonNull
  public final TextView etShowOrderType;

  @NonNull
  public final View tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final ValririoDialogTitleBar tvLocalIp;

  private PopReceiptPrinterDetailBinding(@NonNull LinearLayout rootView, @NonNull View badgePort,
      @NonNull CheckBox cbCloud, @NonNull CheckBox cbLocal, @NonNull EditText etIp,
      @NonNull EditText etPort, @NonNull TextView etShowOrderType, @NonNull View tvCancel,
      @NonNull TextView tvConfirm, @NonNull ValririoDialogTitleBar tvLocalIp) {
    this.rootView = rootView;
    this.badgePort = badgePort;
    this.cbCloud = cbCloud;
    this.cbLocal = cbLocal;
    this.etIp = etIp;
    this.etPort = etPort;
    this.etShowOrderType = etShowOrderType;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvLocalIp = tvLocalIp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReceiptPrinterDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the root is returned unplaced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReceiptPrinterDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, while parent, when given, lets it build fitting
    // layout params. Attaching is done at addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_receipt_printer_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReceiptPrinterDetailBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the id whose lookup returned
    // null.
    missingId: {
      id = R.id.badge_port;
      View badgePort = ViewBindings.findChildViewById(rootView, id);
      if (badgePort == null) {
        break missingId;
      }

      id = R.id.cb_cloud;
      CheckBox cbCloud = ViewBindings.findChildViewById(rootView, id);
      if (cbCloud == null) {
        break missingId;
      }

      id = R.id.cb_local;
      CheckBox cbLocal = ViewBindings.findChildViewById(rootView, id);
      if (cbLocal == null) {
        break missingId;
      }

      id = R.id.et_ip;
      EditText etIp = ViewBindings.findChildViewById(rootView, id);
      if (etIp == null) {
        break missingId;
      }

      id = R.id.et_port;
      EditText etPort = ViewBindings.findChildViewById(rootView, id);
      if (etPort == null) {
        break missingId;
      }

      id = R.id.et_show_order_type;
      TextView etShowOrderType = ViewBindings.findChildViewById(rootView, id);
      if (etShowOrderType == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      View tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The layout must declare this id exactly as tvConfirm; renaming it changes the R.id field
      // that this lookup refers to.
      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_local_ip;
      ValririoDialogTitleBar tvLocalIp = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalIp == null) {
        break missingId;
      }

      // Only reached when all nine lookups are non-null; the cast throws a ClassCastException for
      // a root that is not a LinearLayout.
      return new PopReceiptPrinterDetailBinding((LinearLayout) rootView, badgePort, cbCloud,
          cbLocal, etIp, etPort, etShowOrderType, tvCancel, tvConfirm, tvLocalIp);
    }
    // Builds a message with the full resource name, for example package:id/et_port if et_port is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
