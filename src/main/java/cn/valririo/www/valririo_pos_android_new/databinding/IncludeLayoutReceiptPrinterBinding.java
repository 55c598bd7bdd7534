/*
 * Binds a LinearLayout-rooted layout holding a local IP text view and two LinearLayouts, one for a
 * network receipt printer row and one for a cloud-settings sync control. The class exposes only
 * bind, so it attaches to a view tree that already exists and never inflates one. bind looks up
 * local_ip_tv, net_receipt_printer_ll and sync_cloud_setting_btn in that order and throws on the
 * first one that is absent.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class IncludeLayoutReceiptPrinterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView localIpTv;

  @NonNull
  public final LinearLayout netReceiptPrinterLl;

  /**
   * Despite the btn suffix this view is a LinearLayout. If the layout declares another type at
   * that id, assigning the generic lookup result here throws ClassCastException.
   */
  @NonNull
  public final LinearLayout syncCloudSettingBtn;

  private IncludeLayoutReceiptPrinterBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView localIpTv, @NonNull LinearLayout netReceiptPrinterLl,
      @NonNull LinearLayout syncCloudSettingBtn) {
    this.rootView = rootView;
    this.localIpTv = localIpTv;
    this.netReceiptPrinterLl = netReceiptPrinterLl;
    this.syncCloudSettingBtn = syncCloudSettingBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLayoutReceiptPrinterBinding bind(@NonNull View rootView) {
    int id;
    // id is declared outside the labelled block so the failure path after it can still read which
    // lookup returned null.
    missingId: {
      id = R.id.local_ip_tv;
      AppCompatTextView localIpTv = ViewBindings.findChildViewById(rootView, id);
      if (localIpTv == null) {
        break missingId;
      }

      id = R.id.net_receipt_printer_ll;
      LinearLayout netReceiptPrinterLl = ViewBindings.findChildViewById(rootView, id);
      if (netReceiptPrinterLl == null) {
        break missingId;
      }

      id = R.id.sync_cloud_setting_btn;
      LinearLayout syncCloudSettingBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncCloudSettingBtn == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout; any other root type fails the cast.
      return new IncludeLayoutReceiptPrinterBinding((LinearLayout) rootView, localIpTv,
          netReceiptPrinterLl, syncCloudSettingBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
