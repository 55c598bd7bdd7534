/*
 * Lists attached USB devices as rows that show the device name, with the product name in
 * parentheses when there is one. One device can be marked as selected through setSelectedDevice.
 * When rows are bound, only that row gets an activated icon and a visible test button, whose click
 * passes the row's device to the DeviceClickListener given at construction. Rows are recycled with
 * a holder kept in the view tag, and a holder's views and click handler are rebound only when its
 * row now shows a different device.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.usb_printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;

import java.util.List;

public class UsbPrinterAdapter extends BaseAdapter {

    private List<UsbDevice> devices;
    private Context context;
    private LayoutInflater inflater;
    private DeviceClickListener listener;
    private UsbDevice selectedDevice;


    public UsbPrinterAdapter(Context context, List<UsbDevice> devices, DeviceClickListener listener) {
        this.devices = devices;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;

    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, but getItem and getView index the list without
        // that guard.
        return ListUtil.isNotEmpty(devices) ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_usb_printer, parent, false);
        }

        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder2();
        }

        UsbDevice device = devices.get(position);
        // The test button's handler captures the device passed to bindViews, so it is rebuilt
        // whenever a recycled row now shows another device. holder.device is set only in
        // bindDevice, so a new holder always takes this branch.
        if (holder.device == null || holder.device != device) {
            holder.bindViews(convertView, device);
            convertView.setTag(holder);
        }

        holder.bindDevice(device);
        return convertView;
    }

    private class ViewHolder2 {
        private TextView nameText;
        private ImageView icon;
        private UsbDevice device;
        private Button testButton;

        public void bindViews(View view, final UsbDevice usbDevice) {
            icon = (ImageView) view.findViewById(R.id.usb_iv);
            nameText = (TextView) view.findViewById(R.id.usb_name_tv);
            testButton = (Button) view.findViewById(R.id.test_btn);
            testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeviceClick(usbDevice);
                }
            });

        }

        public void bindDevice(UsbDevice usbDevice) {
            device = usbDevice;

            // For example, a product name of Printer makes the label the device name followed by
            // (Printer), while an empty product name leaves the device name alone.
            String deviceName = usbDevice.getDeviceName();
            if (StringUtil2.isNotEmpty(usbDevice.getProductName())) {
                deviceName += ("(" + usbDevice.getProductName() +")");
            }

            nameText.setText(deviceName);
            // With no selection set, every row shows as unselected.
            if (usbDevice.equals(selectedDevice)) {
                icon.setActivated(true);
                testButton.setVisibility(View.VISIBLE);
            } else {
                icon.setActivated(false);
                testButton.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Only stores the device; the rows change when the list is next redrawn.
     */
    public void setSelectedDevice(UsbDevice selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public interface DeviceClickListener {
        void onDeviceClick(UsbDevice usbDevice);
    }
}
