/*
 * Binds the icon, name and selection image fields of AdapterBluetooth.ViewHolder to their views by
 * id, and clears them on unbind. A missing or wrongly typed view fails at bind time with the field
 * name in the message; calling unbind twice throws IllegalStateException because the target is
 * cleared on the first call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.bluetooth_printer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AdapterBluetooth$ViewHolder_ViewBinding implements Unbinder {
  private AdapterBluetooth.ViewHolder target;

  @UiThread
  public AdapterBluetooth$ViewHolder_ViewBinding(AdapterBluetooth.ViewHolder target, View source) {
    this.target = target;

    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.selectIv = Utils.findRequiredViewAsType(source, R.id.select_iv, "field 'selectIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterBluetooth.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.nameTv = null;
    target.selectIv = null;
  }
}
