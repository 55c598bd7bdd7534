/*
 * Lists USB devices, one row each, labelled with the device name plus the product name in
 * parentheses when that is not empty. The row whose device equals the selected device gets an
 * activated icon and a visible test button. Tapping test passes that row's device to the
 * OnTestListener given at construction. The selection is set through setSelectedDevice, and the
 * caller must call notifyDataSetChanged to redraw.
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
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ListUtil;

import java.util.List;

public class UsbDeviceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<UsbDevice> devices;
    private UsbDevice selectedDevice;
    private OnTestListener listener;

    /**
     * Receives the device of the row whose test button was tapped.
     */
    public interface OnTestListener {
        void onTest(UsbDevice device);
    }

    public UsbDeviceAdapter(Context context, List<UsbDevice> devices, OnTestListener listener) {
        this.devices = devices;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return ListUtil.isNotEmpty(devices) ? devices.size(): 0;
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

        // A holder is kept in the view tag so recycled rows skip the view lookups.
        UsbDeviceHolder holder = (UsbDeviceHolder) convertView.getTag();
        if (holder == null) {
            holder = new UsbDeviceHolder();
        }
        UsbDevice device = devices.get(position);
        // The click listener captures the device passed to bindViews. It is rebuilt whenever the
        // row shows a different device object, so the test button always reports the device on
        // screen.
        if (holder.device == null || holder.device != device) {
            holder.bindViews(convertView, device);
            convertView.setTag(holder);
        }
        // Runs on every call so the label and selection state follow the current selectedDevice.
        holder.bind(device);

        return convertView;
    }

    public void setSelectedDevice(UsbDevice selectedDevice){
        // Does not redraw; the caller follows with notifyDataSetChanged.
        this.selectedDevice = selectedDevice;
    }


    private class UsbDeviceHolder {
        private ImageView icon;
        private TextView nameTv;
        private Button testBtn;

        /**
         * Last device shown by this holder, compared by reference in getView.
         */
        private UsbDevice device;

        public void bindViews(View convertView, final UsbDevice device) {
            icon = (ImageView) convertView.findViewById(R.id.usb_iv);
            nameTv = (TextView) convertView.findViewById(R.id.usb_name_tv);
            testBtn = (Button) convertView.findViewById(R.id.test_btn);
            testBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTest(device);
                }
            });
        }

        public void bind(UsbDevice device) {
            this.device = device;
            String name = device.getDeviceName();
            if (StringUtil2.isNotEmpty(device.getProductName())) {
                // For example, device name "D" and product name "P" give "D(P)"; an empty product
                // name leaves just "D".
                name = name + "(" + device.getProductName() +")";
            }

            nameTv.setText(name);
            // With no selection, equals against null is false, so every row is unselected and its
            // test button hidden.
            if (device.equals(selectedDevice)) {
                icon.setActivated(true);
                testBtn.setVisibility(View.VISIBLE);
            } else {
                icon.setActivated(false);
                testBtn.setVisibility(View.GONE);
            }
        }
    }
}
