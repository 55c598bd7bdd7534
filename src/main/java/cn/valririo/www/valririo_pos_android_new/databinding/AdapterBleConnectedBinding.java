/*
 * Binds the adapter_ble_connected layout: bind finds a Button, two TextViews and an ImageView by
 * id under a LinearLayout root and wraps them, and both inflate overloads build the view tree and
 * then hand it to bind. Callers read the public fields instead of searching the tree again.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterBleConnectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button disconnectBtn;

  @NonNull
  public final TextView macTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final ImageView printerIv;

  /**
   * Private, so each instance comes from bind, and only after all four lookups have returned
   * non-null.
   */
  private AdapterBleConnectedBinding(@NonNull LinearLayout rootView, @NonNull Button disconnectBtn,
      @NonNull TextView macTv, @NonNull TextView nameTv, @NonNull ImageView printerIv) {
    this.rootView = rootView;
    this.disconnectBtn = disconnectBtn;
    this.macTv = macTv;
    this.nameTv = nameTv;
    this.printerIv = printerIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBleConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBleConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; parent only supplies layout
    // params, and the addView call below does the attaching, so attachToParent true with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.adapter_ble_connected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBleConnectedBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still holding that lookup's id, so the error names the
    // first missing view in the order disconnect_btn, mac_tv, name_tv, printer_iv.
    missingId: {
      id = R.id.disconnect_btn;
      Button disconnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (disconnectBtn == null) {
        break missingId;
      }

      id = R.id.mac_tv;
      TextView macTv = ViewBindings.findChildViewById(rootView, id);
      if (macTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.printer_iv;
      ImageView printerIv = ViewBindings.findChildViewById(rootView, id);
      if (printerIv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a LinearLayout.
      return new AdapterBleConnectedBinding((LinearLayout) rootView, disconnectBtn, macTv, nameTv,
          printerIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
