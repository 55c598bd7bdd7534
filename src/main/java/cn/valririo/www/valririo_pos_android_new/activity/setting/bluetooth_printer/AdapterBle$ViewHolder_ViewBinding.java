/*
 * Binds the six view fields of AdapterBle.ViewHolder to the row layout by id when the holder is
 * built, and can release them later. Each lookup goes through Utils.findRequiredViewAsType, which
 * fails with the quoted field name in its message when the id is missing or the view has another
 * type. unbind nulls every field and the stored target, and a second call throws
 * IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.bluetooth_printer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AdapterBle$ViewHolder_ViewBinding implements Unbinder {
  private AdapterBle.ViewHolder target;

  @UiThread
  public AdapterBle$ViewHolder_ViewBinding(AdapterBle.ViewHolder target, View source) {
    this.target = target;

    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.mac_tv = Utils.findRequiredViewAsType(source, R.id.mac_tv, "field 'mac_tv'", TextView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.rssi_tv = Utils.findRequiredViewAsType(source, R.id.rssi_tv, "field 'rssi_tv'", TextView.class);
    target.has_bond_tv = Utils.findRequiredViewAsType(source, R.id.has_bond_tv, "field 'has_bond_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterBle.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so a repeated unbind is caught by the check above.
    this.target = null;

    target.iconIv = null;
    target.nameTv = null;
    target.mac_tv = null;
    target.progress_bar = null;
    target.rssi_tv = null;
    target.has_bond_tv = null;
  }
}
