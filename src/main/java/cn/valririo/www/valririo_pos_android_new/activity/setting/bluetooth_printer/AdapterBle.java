/*
 * Shows scanned Bluetooth devices as rows inside a dialog fragment and routes a tapped row to the
 * ConnectCallback after up to two confirmations. A row tap reads the device stored on the row
 * view; if BluetoothHelper does not judge it a printer, a warning dialog must be accepted first,
 * and then confirmConnect asks again when a device with the same MAC is already listed in
 * RamStatic.bleDeviceExts. bleMode chooses between the BLE and classic icon sets and the green or
 * blue paired badge, and bondedDevices decides whether that badge shows. setCallback must be
 * called before any row is tapped, since both paths end in callback.onConnect.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.bluetooth_printer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bluetooth.BluetoothHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.clj.fastble.data.BleDevice;

import app.config.RamStatic;

import java.util.List;

import app.ui.ResourceUtil;

public class AdapterBle extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Rows shown, indexed by list position; getCount treats null as empty.
     */
    private List<BleDevice> devices;
    /**
     * Checked with contains for each bound row to decide the paired badge, so it must be non-null
     * once rows are drawn.
     */
    private List<BleDevice> bondedDevices;
    private ConnectCallback callback;
    private BluetoothDeviceEnum deviceType;
    private BaseDialogFragment dialogFragment;
    private int successColor;
    private int mainBlueColor;
    private boolean bleMode;
    private int type;

    public AdapterBle(BaseDialogFragment dialogFragment, List<BleDevice> devices, List<BleDevice> bondedDevices, BluetoothDeviceEnum deviceType, boolean bleMode, int type) {
        this.dialogFragment = dialogFragment;
        this.inflater = (LayoutInflater) dialogFragment.requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.devices = devices;
        this.bondedDevices = bondedDevices;
        this.deviceType = deviceType;
        this.bleMode = bleMode;
        this.type = type;
        // Both colors are resolved once here rather than for every row.
        successColor = ResourceUtil.resolveThemeAttr(dialogFragment.requireActivity(), R.attr.success);
        mainBlueColor = ResourceUtil.getColorCompat(R.color.mainBlue);
    }

    /**
     * Matches on MAC address text; the first match shows a dialog and returns, so the callback
     * then fires only if the user accepts. With no match the callback runs at once.
     */
    public void confirmConnect(final BleDevice device){
        for (BleDeviceExt bleDeviceExt:RamStatic.bleDeviceExts){
            if (bleDeviceExt.getMacAddress().equals(device.getMac())){
                SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.withMessage("已经连接了"+bleDeviceExt.getName()+"，确认继续连接吗？");
                fragment.setOkText("确认");
                fragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(@Nullable Intent data) {
                        // Only onResult proceeds to the connection; onConfirmed and onCancelled
                        // are empty.
                        callback.onConnect(device);
                    }

                    @Override
                    public void onConfirmed() {
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
                fragment.showInFragment(dialogFragment);
                return;
            }
        }
        callback.onConnect(device);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BleDevice device = devices.get(position);

        AdapterBle.ViewHolder viewHolder;
        // Rows are reused: a new row inflates the layout and keeps its ViewHolder in the default
        // tag, and a recycled row takes it back from there.
        if (convertView == null) {
            // Inflating with a null root and attach false leaves it to the ListView to attach the
            // row.
            convertView = inflater.inflate(R.layout.adapter_ble, null, false);
            viewHolder = new AdapterBle.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AdapterBle.ViewHolder) convertView.getTag();
        }
        // The device goes into a separate keyed tag on every call, because the click listener was
        // attached once in the ViewHolder and must read whichever device the recycled row shows
        // now.
        convertView.setTag(R.id.tag_data, device);
        viewHolder.bind(device);

        return convertView;
    }

    public void setCallback(ConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id refers to a different device once the list changes.
        return position;
    }

    public interface ConnectCallback {
        void onConnect(BleDevice bleDevice);
    }

    class ViewHolder {
        @BindView(R.id.icon_iv)
        ImageView iconIv;

        @BindView(R.id.name_tv)
        TextView nameTv;

        @BindView(R.id.mac_tv)
        TextView mac_tv;
        @BindView(R.id.progress_bar)
        ProgressBar progress_bar;
        @BindView(R.id.rssi_tv)
        TextView rssi_tv;
        @BindView(R.id.has_bond_tv)
        TextView has_bond_tv;


        /**
         * One listener per holder; v is the row view whose tag_data getView set, and a row without
         * that tag is ignored.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BleDevice device = (BleDevice) v.getTag(R.id.tag_data);
                if (device != null) {
                    if (BluetoothHelper.isPrinterDevice(device.getDevice())){
                        confirmConnect(device);
                    }else {
                        SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.withMessage("该设备可能不是打印机，确认继续连接吗？");
                        fragment.setOkText("确认");
                        fragment.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onResult(@Nullable Intent data) {
                                confirmConnect(device);
                            }

                            @Override
                            public void onConfirmed() {

                            }

                            @Override
                            public void onCancelled() {

                            }
                        });
                        fragment.showInFragment(dialogFragment);
                    }
                }
            }
        };

        ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
            convertView.setOnClickListener(clickListener);
        }
        /**
         * Sets the text and icon for one device; both bleMode branches set the badge visibility,
         * so a recycled row never keeps the previous device's badge.
         */
        void bind(BleDevice device) {
            nameTv.setText(device.getName());
            mac_tv.setText(device.getMac());
            // The level digit from signalLevel is appended to the localized label.
            rssi_tv.setText(ResourceUtil.getStringRes(R.string.signal_strength)+signalLevel(device));
            boolean isPrinter = BluetoothHelper.isPrinterDevice(device.getDevice());
            if (bleMode) {
                if (isPrinter) {
                    iconIv.setImageResource(R.drawable.printer_ble);
                } else {
                    iconIv.setImageResource(R.drawable.general_ble);
                }
                if (bondedDevices.contains(device)){
                    has_bond_tv.setBackgroundResource(R.drawable.green_btn_bg_normal);
                    has_bond_tv.setTextColor(successColor);
                    has_bond_tv.setVisibility(View.VISIBLE);
                }else {
                    has_bond_tv.setVisibility(View.GONE);
                }
            } else {
                if (isPrinter) {
                    iconIv.setImageResource(R.drawable.printer_bluetooth);
                } else {
                    iconIv.setImageResource(R.drawable.general_bluetooth);
                }
                if (bondedDevices.contains(device)){
                    has_bond_tv.setBackgroundResource(R.drawable.blue_btn_bg_normal);
                    has_bond_tv.setTextColor(mainBlueColor);
                    has_bond_tv.setVisibility(View.VISIBLE);
                }else {
                    has_bond_tv.setVisibility(View.GONE);
                }
            }
        }

        // 按信号强度(RSSI)分为1~4级
        String signalLevel(BleDevice device){
            // Thresholds are strict: an rssi of -65 fails > -60 but passes > -70, giving "3";
            // exactly -80 fails > -80 and gives "1".
            int rssi = device.getRssi();
            if (rssi>-60){
                return "4";
            }else if (rssi>-70){
                return "3";
            }else if (rssi>-80){
                return "2";
            }else {
                return "1";
            }
        }
    }
}
