/*
 * Wraps the view tree of the fragment_setting_label layout so callers reach its rows, checkboxes
 * and text views through typed fields instead of repeated id lookups. Either inflate overload
 * inflates the layout and hands the root to bind. bind finds each required child by id, stops at
 * the first one that is absent, and otherwise builds the object through the private constructor.
 * After construction the fields and root never change, though the views they point at remain
 * mutable.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentSettingLabelBinding implements ViewBinding {
  /**
   * Holds the view bind received, cast to LinearLayout; getRoot returns this exact instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bluetoothPrinterLl;

  @NonNull
  public final CheckBox btPrintTypeCb;

  @NonNull
  public final TextView btStatusTv;

  @NonNull
  public final CheckBox combinePrintCb;

  @NonNull
  public final LinearLayout labelTemplateLl;

  @NonNull
  public final TextView labelTemplateTv;

  @NonNull
  public final LinearLayout printerIpLl;

  @NonNull
  public final TextView printerIpTv;

  @NonNull
  public final LinearLayout printersLl;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already been found
   * by the time it runs.
   */
  private FragmentSettingLabelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bluetoothPrinterLl, @NonNull CheckBox btPrintTypeCb,
      @NonNull TextView btStatusTv, @NonNull CheckBox combinePrintCb,
      @NonNull LinearLayout labelTemplateLl, @NonNull TextView labelTemplateTv,
      @NonNull LinearLayout printerIpLl, @NonNull TextView printerIpTv,
      @NonNull LinearLayout printersLl) {
    this.rootView = rootView;
    this.bluetoothPrinterLl = bluetoothPrinterLl;
    this.btPrintTypeCb = btPrintTypeCb;
    this.btStatusTv = btStatusTv;
    this.combinePrintCb = combinePrintCb;
    this.labelTemplateLl = labelTemplateLl;
    this.labelTemplateTv = labelTemplateTv;
    this.printerIpLl = printerIpLl;
    this.printerIpTv = printerIpTv;
    this.printersLl = printersLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The tree comes back detached, and with no parent the root's XML width and height are not
   * turned into layout params until it is added somewhere.
   */
  @NonNull
  public static FragmentSettingLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given it only shapes the LayoutParams; attaching happens below so bind
    // receives the layout's own root, not the parent that an attaching inflate would return.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_setting_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingLabelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first missing view.
    // For example, if bt_status_tv is absent, the first two lookups succeed, the third breaks, the
    // message names bt_status_tv, and the later ids are never checked.
    missingId: {
      id = R.id.bluetooth_printer_ll;
      LinearLayout bluetoothPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothPrinterLl == null) {
        break missingId;
      }

      id = R.id.bt_print_type_cb;
      CheckBox btPrintTypeCb = ViewBindings.findChildViewById(rootView, id);
      if (btPrintTypeCb == null) {
        break missingId;
      }

      id = R.id.bt_status_tv;
      TextView btStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (btStatusTv == null) {
        break missingId;
      }

      id = R.id.combine_print_cb;
      CheckBox combinePrintCb = ViewBindings.findChildViewById(rootView, id);
      if (combinePrintCb == null) {
        break missingId;
      }

      id = R.id.label_template_ll;
      LinearLayout labelTemplateLl = ViewBindings.findChildViewById(rootView, id);
      if (labelTemplateLl == null) {
        break missingId;
      }

      id = R.id.label_template_tv;
      TextView labelTemplateTv = ViewBindings.findChildViewById(rootView, id);
      if (labelTemplateTv == null) {
        break missingId;
      }

      id = R.id.printer_ip_ll;
      LinearLayout printerIpLl = ViewBindings.findChildViewById(rootView, id);
      if (printerIpLl == null) {
        break missingId;
      }

      id = R.id.printer_ip_tv;
      TextView printerIpTv = ViewBindings.findChildViewById(rootView, id);
      if (printerIpTv == null) {
        break missingId;
      }

      id = R.id.printers_ll;
      LinearLayout printersLl = ViewBindings.findChildViewById(rootView, id);
      if (printersLl == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout; each child's type was
      // already checked where it was assigned.
      return new FragmentSettingLabelBinding((LinearLayout) rootView, bluetoothPrinterLl,
          btPrintTypeCb, btStatusTv, combinePrintCb, labelTemplateLl, labelTemplateTv, printerIpLl,
          printerIpTv, printersLl);
    }
    // getResourceName yields the package:id/name form, so a missing printers_ll gives a message
    // ending in ":id/printers_ll".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
