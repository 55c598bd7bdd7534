/*
 * Lets the user choose a bonded Bluetooth device for the device kind passed in as a
 * BluetoothDeviceEnum, saving the chosen address and enabled flag on that enum value. The kind is
 * read from the arguments in onCreateView and used by every later callback. onViewCreated wires
 * the enable checkbox and the device-list clicks, and onResume refreshes the bonded list only
 * while no other kind is enabled. For the scale kind, a click only stores the address. For other
 * kinds, a click opens an RFCOMM socket into the shared static RamStatic.bluetoothSocket, bonding
 * first if needed, and connectPrinter connects it on a worker thread before posting the result
 * back to the app handler.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.bluetooth_printer.AdapterBluetooth;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import bluetooth.BluetoothHelper;
import app.config.RamStatic;
import log.Logger2;
import app.log.PrinterManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothFragment extends SettingFragment {
    @BindView(R.id.switch_cb)
    CheckBox switchCb;
    @BindView(R.id.scan_str_tv)
    TextView scanStrTv;
    @BindView(R.id.paired_ll)
    LinearLayout pairedLl;
    @BindView(R.id.bond_list)
    ListView bondList;
    @BindView(R.id.bonded_devices_ll)
    LinearLayout bondedDevicesLl;
    @BindView(R.id.switch_ll)
    LinearLayout switchLl;

    private List<BluetoothDevice> devices;
    private AdapterBluetooth adapter;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set in onCreateView from the arguments, so onViewCreated, onResume and the click handlers
     * all depend on it already being filled.
     */
    private BluetoothDeviceEnum deviceEnum;
    /**
     * 是否显示非打印机设备的警告
     */
    private boolean showNotPrinterWarning = true;

    public BluetoothFragment() {
        animType = 3;
    }

    /**
     * @return no other device in BluetoothDeviceEnum than this.deviceEnum is enabled
     */
    private boolean noOtherDeviceEnabled() {
        // Counts the enum values other than this fragment's own that have their enabled flag set.
        // With one other value enabled, the count is 1 and the method returns false.
        int enabledCount = 0;
        for (BluetoothDeviceEnum device : BluetoothDeviceEnum.values()) {
            if (device != deviceEnum && device.getBtEnable()) {
                enabledCount++;
            }
        }
        return enabledCount <= 0;
    }

    /**
     * 跳转到蓝牙系统设置界面
     */
    private void openBluetoothSettings() {
        // Any exception from starting the settings screen, such as no activity handling the
        // intent, is only printed.
        try {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The enum is stored under "key_from_label", the same key onCreateView reads, so the fragment
     * must be built here or with an argument under that key.
     */
    public static BluetoothFragment newInstance(BluetoothDeviceEnum deviceEnum) {
        BluetoothFragment fragment = new BluetoothFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_from_label", deviceEnum);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Expects RamStatic.bluetoothSocket to already hold an unconnected socket for the device, as
     * the list click handler sets it up. The blocking connect runs on a new thread, and the UI
     * changes go through the app handler's posts.
     */
    protected void connectPrinter(BluetoothDevice device) {
        showLoadingMessageRes(R.string.printer_connectting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks until the socket connects or throws. Any exception leads to the
                    // failure branch.
                    RamStatic.bluetoothSocket.connect();
                    // The address and enabled flag are saved on the worker thread before the UI
                    // post. This is the point where a chosen printer becomes enabled.
                    deviceEnum.saveBtAddress(device.getAddress());
                    deviceEnum.saveBtEnable(true);
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setConnectedDevice(device);
                            adapter.notifyDataSetChanged();
                            hideLoading();
                            showToastRes(R.string.printer_connect_success);
                        }
                    });
                } catch (Exception e) {
                    // Closes the failed socket here. The static field itself is cleared later, on
                    // the handler thread.
                    if (RamStatic.bluetoothSocket != null) {
                        try {
                            RamStatic.bluetoothSocket.close();
                        } catch (IOException closeException) {
                            closeException.printStackTrace();
                        }
                    }
                    Logger2.debug("connect fail");
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the shared socket means a later click on this device is no
                            // longer treated as already connected.
                            RamStatic.bluetoothSocket = null;
                            adapter.setConnectedDevice(null);
                            adapter.notifyDataSetChanged();
                            hideLoading();
                            showToastRes(R.string.printer_connect_fail);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_bluetooth_printer, container, false);
        ButterKnife.bind(this, rootView);
        // The host activity must be a SettingActivity, or this cast fails.
        SettingActivity activity = (SettingActivity) getActivity();
        activity.showReturnButton();

        deviceEnum = (BluetoothDeviceEnum) getArguments().getSerializable("key_from_label");
        return rootView;
    }

    @Override
    public void onPause() {
        // Stops any running device discovery when the screen is left.
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // Notifies bus subscribers with a SettingEvent of type 41 each time this fragment pauses.
        SettingEvent simpleEvent = new SettingEvent();
        simpleEvent.setType(41);
        BusProvider.getInstance().post(simpleEvent);

        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.debug("chl", "BluetoothFragemnt onResume>>> ");

        super.onResume();
        // While another device kind is enabled, the list and the saved address are left unchanged.
        if (noOtherDeviceEnabled()) {
            if (bluetoothAdapter != null) {
                // The bonded set is copied into a new list that both the adapter and the click
                // handler index, so click positions match list rows.
                Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                if (bondedDevices != null && bondedDevices.size() > 0) {
                    // The first resume with bonded devices creates the adapter. Later resumes
                    // reuse it with the fresh list.
                    if (adapter == null) {
                        devices = new ArrayList<>(bondedDevices);
                        adapter = new AdapterBluetooth(getActivity(), devices, deviceEnum);
                        bondList.setAdapter(adapter);
                    } else {
                        devices = new ArrayList<>(bondedDevices);
                        adapter.setDevices(devices);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // With no bonded devices, the list and its connected mark are cleared and the
                    // saved address is emptied, so a device that is no longer paired is not kept.
                    if (adapter != null) {
                        adapter.setDevices(null);
                        adapter.setConnectedDevice(null);
                        adapter.notifyDataSetChanged();
                    }

                    devices = null;
                    deviceEnum.saveBtAddress("");
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only ELE_SCALE changes anything here: it hides the switch row. Other values leave it
        // visible.
        switch (deviceEnum) {
            case ELE_SCALE:
                switchLl.setVisibility(View.GONE);
        }
        // The checkbox starts from the enabled flag saved on the enum.
        switchCb.setChecked(deviceEnum.getBtEnable());

        switchCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked() is
                // already the new state. If another kind is enabled, the toggle is undone and a
                // tip is shown instead.
                if (noOtherDeviceEnabled()) {
                    boolean checked = switchCb.isChecked();
                    deviceEnum.saveBtEnable(checked);
                    switchCb.setChecked(checked);
                } else {
                    // 当前有其他配置界面的蓝牙设备也已启用
                    switchCb.setChecked(false);
                    showToastRes(R.string.setting_bluetooth_printer_tip);
                }
            }
        });

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        bondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, final View itemView, final int position, final long id) {
                // The position indexes devices, the same list the adapter was built from.
                final BluetoothDevice bluetoothDevice = devices.get(position);
                switch (deviceEnum) {
                    case ELE_SCALE:
                        // A scale only needs its address saved. No socket is opened and the shared
                        // printer socket is not touched.
                        deviceEnum.saveBtAddress(bluetoothDevice.getAddress());
                        adapter.notifyDataSetChanged();
                        showToast(getString(R.string.connected_str) + bluetoothDevice.getName() + getString(R.string.setting_bluetooth_scale));
                        break;
                    default:

                        Logger2.debug("KKKKKK RamStatic.bluetoothSocket1 = " + RamStatic.bluetoothSocket);
                        // For a device that BluetoothHelper does not recognise as a printer, a
                        // warning is shown first. Its continue callback turns the warning off and
                        // replays this same click through performItemClick. Its confirm and cancel
                        // callbacks do nothing, so the click is dropped.
                        if (!BluetoothHelper.isPrinterDevice(bluetoothDevice) && showNotPrinterWarning) {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.bluetooth_not_printer);

                            warningDialogFragment.setOkText(getString(R.string.continue_str));
                            warningDialogFragment.ignoreLegacyFlag(false);
                            warningDialogFragment.setConfirmOnCancel(false);
                            warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onResult(Intent intent) {
                                    showNotPrinterWarning = false;
                                    bondList.performItemClick(itemView, position, id);
                                }

                                @Override
                                public void onConfirmed() {
                                }

                                @Override
                                public void onCancelled() {
                                }
                            });
                            warningDialogFragment.showInFragment(BluetoothFragment.this);
                            return;
                        }

                        // Re-arms the warning so the next non-printer click asks again.
                        showNotPrinterWarning = true;

                        // The device counts as already connected when its address matches the
                        // saved one and a shared socket exists.
                        if (bluetoothDevice.getAddress().equals(deviceEnum.getBtAddress()) && RamStatic.bluetoothSocket != null) {
                            showToastRes(R.string.printer_has_connected);
                            return;
                        } else {
                            // An open shared socket is closed only when PrinterManager reports
                            // that no print is in progress.
                            if (!PrinterManager.getInstance().isPrinting()) {
                                if (RamStatic.bluetoothSocket != null && RamStatic.bluetoothSocket.isConnected()) {
                                    try {
                                        RamStatic.bluetoothSocket.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // setChecked does not fire the OnClickListener, so the enabled flag is not
                        // saved here. connectPrinter saves it once the connection succeeds.
                        if (!switchCb.isChecked()) {
                            switchCb.setChecked(true);
                        }

                        // The adapter marks the device as connected before any connection attempt.
                        // Each failure path below resets that mark.
                        final UUID uuid = PrinterManager.getServiceUuid(bluetoothDevice);
                        adapter.setConnectedDevice(bluetoothDevice);
                        try {
                            // The new socket goes into the shared static field, which is where
                            // connectPrinter reads it from.
                            RamStatic.bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                            // Discovery is cancelled before connecting, because a running
                            // discovery slows Bluetooth connections.
                            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                                bluetoothAdapter.cancelDiscovery();
                            }

                            Logger2.debug("KKKKKKK bluetoothDevice.getBondState() = " + bluetoothDevice.getBondState());

                            // A bonded device connects at once. Otherwise createBond is called
                            // through reflection, and a true result leads straight to
                            // connectPrinter. A false result resets the mark and shows a
                            // maybe-not-a-printer toast.
                            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                Logger2.debug("strat connectDevice");
                                connectPrinter(bluetoothDevice);
                            } else {
                                if ((Boolean) BluetoothDevice.class.getMethod("createBond").invoke(bluetoothDevice)) {
                                    connectPrinter(bluetoothDevice);
                                } else {
                                    Logger2.debug("KKKKKKK 22222");
                                    adapter.setConnectedDevice(null);
                                    adapter.notifyDataSetChanged();
                                    showToastRes(R.string.maybe_not_printer);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            RamStatic.bluetoothSocket = null;
                            adapter.setConnectedDevice(null);
                            adapter.notifyDataSetChanged();
                            showToastRes(R.string.printer_connect_fail);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                            openBluetoothSettings();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            openBluetoothSettings();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            openBluetoothSettings();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            openBluetoothSettings();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void notifyClose() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns loadingShown, so the result is true while a loading message, such as the connecting
     * progress, is on screen.
     */
    @Override
    public boolean handleBackPressed() {
        return loadingShown;
    }
}
