/*
 * Lists Bluetooth devices in a ListView. Each row shows the device name, or its address when the
 * name is null or empty, with a printer or unknown icon and a select marker. The marker is
 * activated for the device equal to the remembered connected device while
 * RamStatic.bluetoothSocket is non-null. In ELE_SCALE mode it is also activated for the device
 * whose address equals the saved scale address. The connected device is read from the shared
 * socket at construction and can be replaced through setConnectedDevice. Rows are recycled through
 * a ViewHolder kept as the view tag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.bluetooth_printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.config.RamStatic;
import bluetooth.BluetoothHelper;
import settings.AppSettings;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.List;

import log.Logger2;

public class AdapterBluetooth extends BaseAdapter {
    private List<BluetoothDevice> devices;
    private LayoutInflater inflater;
    /**
     * Null when built with the two-argument constructor; only ELE_SCALE changes how rows are
     * marked.
     */
    private BluetoothDeviceEnum deviceType;
    private BluetoothDevice connectedDevice;

    public AdapterBluetooth(Context context, List<BluetoothDevice> devices) {
        // Passes a null type, so rows are marked only by the connected-device check.
        this(context, devices, null);
    }

    public void setConnectedDevice(BluetoothDevice connectedDevice) {
        // Nothing is redrawn here; the caller must call notifyDataSetChanged for rows to reflect
        // the new device.
        this.connectedDevice = connectedDevice;
        Logger2.debug("kxy", "setConnectedDevice = ", connectedDevice);
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // getView is only reached for positions below getCount, which is 0 when the list is null.
        BluetoothDevice device = devices.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_bluetooth_paired, null, false);
            holder = new ViewHolder(convertView);

            // Storing the holder as the tag lets a recycled view reuse its bound subviews instead
            // of looking them up again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call because a recycled view may still show a different device.
        holder.bind(device, connectedDevice);

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.icon_iv)
        ImageView iconIv;
        @BindView(R.id.select_iv)
        ImageView selectIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(BluetoothDevice device, BluetoothDevice connected) {
            String name = device.getName();
            // A device with no name, for example a null name with address AA:BB, shows "AA:BB".
            if (name == null || name.equals("")) {
                nameTv.setText(device.getAddress());
            } else {
                nameTv.setText(name);
            }

            if(BluetoothHelper.isPrinterDevice(device)) {
                iconIv.setImageResource(R.drawable.icon_printer);
            } else {
                iconIv.setImageResource(R.drawable.icon_unknown);
            }

            // Reset first, because a recycled row may still be activated from the device it showed
            // before.
            selectIv.setActivated(false);
            if (connected != null) {
                Logger2.debug("kxy", "connectedDevice == >> ", connected);
                // Both conditions must hold, so a remembered device stops being marked once the
                // shared socket is cleared.
                if (connected.equals(device)
                        && RamStatic.bluetoothSocket != null) {
                    selectIv.setActivated(true);
                }
            }

            // This check can only turn the marker on, so in scale mode a row can be marked by
            // either rule.
            if (deviceType != null) {
                switch (deviceType) {
                    case ELE_SCALE:
                        if (device.getAddress().equals(AppSettings.getBluetoothScaleAddress())) {
                            selectIv.setActivated(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public AdapterBluetooth(Context context, List<BluetoothDevice> devices, BluetoothDeviceEnum device) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.devices = devices;
        this.deviceType = device;

        // Snapshot of the socket's remote device at construction; later socket changes are seen
        // only through setConnectedDevice or the socket check in bind.
        if (RamStatic.bluetoothSocket != null) {
            connectedDevice = RamStatic.bluetoothSocket.getRemoteDevice();
        } else {
            connectedDevice = null;
        }
    }

    public void setDevices(List<BluetoothDevice> devices) {
        // Replaces the list without notifying; the caller must call notifyDataSetChanged.
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
