/*
 * Binds the pop_printer_bluetooth layout, exposing nine required children of its outer
 * LinearLayout as typed fields. They are two LinearLayouts, a ListView, a ProgressBar, three
 * TextViews, a ValririoDialogTitleBar and one view kept at the plain View type. Inflation through
 * either inflate overload ends in bind, as does binding an existing root. bind runs the nine
 * lookups in alphabetical field order and builds the binding only if none comes back null. On a
 * null result, the ID held at that moment is turned into a resource name and thrown in a
 * NullPointerException.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopPrinterBluetoothBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as View, so any widget class under R.id.classic_hint passes the assignment in bind.
   */
  @NonNull
  public final View classicHint;

  /**
   * The two LinearLayouts, connectedLl and scanLl, are inner containers distinct from the root
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout connectedLl;

  @NonNull
  public final TextView currentTitleTv;

  @NonNull
  public final ListView deviceLv;

  @NonNull
  public final LinearLayout scanLl;

  @NonNull
  public final ProgressBar scanPb;

  @NonNull
  public final TextView scanTv;

  @NonNull
  public final TextView scannedTitleTv;

  /**
   * Must be a ValririoDialogTitleBar in this layout; another class under R.id.title_bar makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final ValririoDialogTitleBar titleBar;

  /**
   * Private; bind supplies the nine views in the same order as these parameters.
   */
  private PopPrinterBluetoothBinding(@NonNull LinearLayout rootView, @NonNull View classicHint,
      @NonNull LinearLayout connectedLl, @NonNull TextView currentTitleTv,
      @NonNull ListView deviceLv, @NonNull LinearLayout scanLl, @NonNull ProgressBar scanPb,
      @NonNull TextView scanTv, @NonNull TextView scannedTitleTv,
      @NonNull ValririoDialogTitleBar titleBar) {
    this.rootView = rootView;
    this.classicHint = classicHint;
    this.connectedLl = connectedLl;
    this.currentTitleTv = currentTitleTv;
    this.deviceLv = deviceLv;
    this.scanLl = scanLl;
    this.scanPb = scanPb;
    this.scanTv = scanTv;
    this.scannedTitleTv = scannedTitleTv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPrinterBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes the parent only for layout params and attaches manually, so a true attachToParent with
   * a null parent throws NullPointerException on addView.
   */
  @NonNull
  public static PopPrinterBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the inflater returns the layout's own root, which bind needs, rather
    // than the parent.
    View root = inflater.inflate(R.layout.pop_printer_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPrinterBluetoothBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // First of nine lookups. If classic_hint and scan_pb are both absent, only classic_hint is
      // reported, because its lookup comes first.
      id = R.id.classic_hint;
      View classicHint = ViewBindings.findChildViewById(rootView, id);
      if (classicHint == null) {
        break missingId;
      }

      id = R.id.connected_ll;
      LinearLayout connectedLl = ViewBindings.findChildViewById(rootView, id);
      if (connectedLl == null) {
        break missingId;
      }

      id = R.id.current_title_tv;
      TextView currentTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (currentTitleTv == null) {
        break missingId;
      }

      id = R.id.device_lv;
      ListView deviceLv = ViewBindings.findChildViewById(rootView, id);
      if (deviceLv == null) {
        break missingId;
      }

      id = R.id.scan_ll;
      LinearLayout scanLl = ViewBindings.findChildViewById(rootView, id);
      if (scanLl == null) {
        break missingId;
      }

      // The ProgressBar is found only after the two LinearLayouts, the list and current_title_tv
      // have been confirmed.
      id = R.id.scan_pb;
      ProgressBar scanPb = ViewBindings.findChildViewById(rootView, id);
      if (scanPb == null) {
        break missingId;
      }

      id = R.id.scan_tv;
      TextView scanTv = ViewBindings.findChildViewById(rootView, id);
      if (scanTv == null) {
        break missingId;
      }

      id = R.id.scanned_title_tv;
      TextView scannedTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (scannedTitleTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only with all nine views present; the cast requires the root to be a LinearLayout.
      return new PopPrinterBluetoothBinding((LinearLayout) rootView, classicHint, connectedLl,
          currentTitleTv, deviceLv, scanLl, scanPb, scanTv, scannedTitleTv, titleBar);
    }
    // For example, a missing device_lv leaves id at R.id.device_lv, and the message ends in
    // :id/device_lv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
