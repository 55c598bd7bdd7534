/*
 * Binds the Bluetooth fragment's views on construction: the enable checkbox, scan text, paired and
 * bonded-device layouts, device list and switch row. Each one is looked up by id in the given root
 * view and cast to its field's type. unbind nulls all six fields and the stored fragment
 * reference.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class BluetoothFragment_ViewBinding implements Unbinder {
    private BluetoothFragment target;

    @UiThread
    public BluetoothFragment_ViewBinding(BluetoothFragment target, View source) {
        this.target = target;

        // A required lookup does not return null: a missing id or a view of the wrong type throws
        // during binding instead of leaving the field empty.
        target.switchCb = Utils.findRequiredViewAsType(source, R.id.switch_cb, "field 'switchCb'", CheckBox.class);
        target.scanStrTv = Utils.findRequiredViewAsType(source, R.id.scan_str_tv, "field 'scanStrTv'", TextView.class);
        target.pairedLl = Utils.findRequiredViewAsType(source, R.id.paired_ll, "field 'pairedLl'", LinearLayout.class);
        target.bondList = Utils.findRequiredViewAsType(source, R.id.bond_list, "field 'bondList'", ListView.class);
        target.bondedDevicesLl = Utils.findRequiredViewAsType(source, R.id.bonded_devices_ll, "field 'bondedDevicesLl'", LinearLayout.class);
        target.switchLl = Utils.findRequiredViewAsType(source, R.id.switch_ll, "field 'switchLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BluetoothFragment target = this.target;
        // The target is cleared on the first call, so unbinding twice throws rather than silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchCb = null;
        target.scanStrTv = null;
        target.pairedLl = null;
        target.bondList = null;
        target.bondedDevicesLl = null;
        target.switchLl = null;
    }
}
