/*
 * Lists the phone's already-paired Bluetooth devices and connects the tapped one as the printer
 * over an RFCOMM socket. onResume rebuilds the list from the adapter's bonded set each time the
 * screen comes back, so pairing done in the system settings screen shows up on return. A tap picks
 * a service UUID, replaces the shared socket held in RamStatic, bonds if needed and hands the
 * blocking connect to a worker thread. That thread reports back through MessageHandler with
 * message codes, and the handler updates the list, the loading dialog and the toasts on the main
 * thread. RamStatic.bluetoothSocket and the address saved in AppSettings are the shared state, and
 * this screen reads them together to tell whether the tapped device is already connected.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.bluetooth_printer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.config.RamStatic;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import settings.AppSettings;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import log.Logger2;

/**
 * 蓝牙打印机
 */
public class ActivityPairedDevice extends BaseActivity {

    private TextView titleTv, backTv;
    private ListView pairedListView;
    private Button operationBtn;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Snapshot of the bonded set as a list; its order must match the rows of the list view,
     * because taps index into it by position. Null when no device is paired.
     */
    private List<BluetoothDevice> bondedDevices;
    private AdapterBluetooth adapter;
    /**
     * Created with the activity on the main thread, so its messages are handled there; the worker
     * thread in connectDevice posts to it.
     */
    private MessageHandler handler = new MessageHandler(this);


    /**
     * 跳转系统蓝牙设置界面
     */
    private void openBluetoothSettings() {
        // Failures to start the settings screen, for example when no activity handles the action,
        // are only logged.
        try {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_printer_select);

        // Order matters: setListeners dereferences the views that findViews looks up.
        findViews();

        setListeners();
    }

    @Override
    protected void onResume() {
        // Re-read on every resume so devices paired or unpaired in the system settings are
        // reflected when the user returns.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> deviceSet = bluetoothAdapter.getBondedDevices();

            // Copying the set into a list gives fixed positions for the row taps to index.
            if (deviceSet != null && deviceSet.size() > 0) {
                bondedDevices = new ArrayList<>(deviceSet);

                adapter = new AdapterBluetooth(this, bondedDevices);
                pairedListView.setAdapter(adapter);
                operationBtn.setText(getString(R.string.bluetooth_printer_update_str));
            } else {
                // With nothing paired, the stored connection is cleared too: the socket reference
                // is dropped and the saved printer address emptied.
                bondedDevices = null;
                operationBtn.setText(getString(R.string.bluetooth_printer_add_str));
                pairedListView.setAdapter(null);

                //置空连接对象
                RamStatic.bluetoothSocket = null;
                AppSettings.setBtAddr("");
            }
        } else {
            // A null default adapter means the device has no Bluetooth; the list is left as it
            // was.
            showToastRes(R.string.has_no_bluetooth_printer);
        }

        super.onResume();
    }

    protected void findViews() {
        backTv = (TextView) findViewById(R.id.back_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        pairedListView = (ListView) findViewById(R.id.allready_pair_bluetooth_device_lv);
        operationBtn = (Button) findViewById(R.id.operation_bluetooth_btn);
    }

    protected void setListeners() {
        titleTv.getPaint().setFakeBoldText(true);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button opens the system Bluetooth settings whether it reads add or update; pairing
        // itself happens there.
        operationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开蓝牙设置界面
                try {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    ActivityPairedDevice.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pairedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes bondedDevices directly, which holds because the adapter was
                // built from that same list.
                BluetoothDevice bluetoothDevice = bondedDevices.get(position);
                Logger2.info("KKKKKK deviceClass = " + bluetoothDevice.getBluetoothClass().getDeviceClass());
                // Counts as already connected only when the tapped address equals the saved one
                // and a socket is still held; either one alone falls through to a fresh
                // connection.
                if (bluetoothDevice.getAddress().equals(AppSettings.getBtAddr()) && RamStatic.bluetoothSocket != null) {
                    showToastRes(R.string.printer_has_connected);
                } else {
                    // 默认使用串口服务(SPP)的UUID，设备不支持时改用其第一个UUID
                    UUID u = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                    // flag becomes true once the device advertises the SPP UUID; lowercasing makes
                    // the text comparison case-insensitive.
                    boolean flag = false;
                    ParcelUuid[] parcelUuids = bluetoothDevice.getUuids();
                    if (parcelUuids != null && parcelUuids.length > 0) {
                        for (ParcelUuid parcelUuid : parcelUuids) {
                            Logger2.info("KKKKKKKK parcelUuid = " + parcelUuid);
                            if (parcelUuid.toString().toLowerCase().equals("00001101-0000-1000-8000-00805f9b34fb")) {
                                flag = true;
                                break;
                            }
                        }
                        // Example: a device advertising only some other UUID X gets a socket on X,
                        // while a device advertising nothing, or advertising SPP among others,
                        // keeps SPP.
                        if (!flag) {
                            u = parcelUuids[0].getUuid();
                        }
                    }
                    try {
                        // The previous socket is closed first so only one printer socket is held
                        // at a time; creating the new socket does not connect it yet.
                        closeBluetoothSocket();
                        RamStatic.bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(u);
                        // Discovery is cancelled before connecting because an ongoing scan slows
                        // an RFCOMM connection.
                        if (bluetoothAdapter.isDiscovering()) {
                            bluetoothAdapter.cancelDiscovery();
                        }
                        Logger2.info("KKKKKKK bluetoothDevice.getBondState() = " + bluetoothDevice.getBondState());
                        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                            Logger2.info("strat connectDevice");
                            connectDevice(bluetoothDevice);
                        } else {
                            // createBond is called through reflection; when it returns false no
                            // connection is tried and a not-a-printer toast is shown.
                            Method createBondMethod = BluetoothDevice.class
                                    .getMethod("createBond");
                            Boolean returnValue = (Boolean) createBondMethod
                                    .invoke(bluetoothDevice);
                            if (returnValue.booleanValue()) {
                                connectDevice(bluetoothDevice);
                            } else {
                                Logger2.info("KKKKKKK 22222");
                                showToastRes(R.string.maybe_not_printer);
                            }
                        }
                    } catch (IOException e) {
                        // Only socket creation can throw IOException here; the connect itself runs
                        // on the worker thread and reports failure by message instead.
                        e.printStackTrace();
                        RamStatic.bluetoothSocket = null;
                        adapter.setConnectedDevice(null);
                        adapter.notifyDataSetChanged();
                        showToastRes(R.string.printer_connect_fail);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        // Any reflection failure falls back to sending the user to the system
                        // settings to pair by hand.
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
                }

            }
        });
    }

    /**
     * Closes the stored printer socket, if any, and clears it.
     */
    private static void closeBluetoothSocket() {
        if (RamStatic.bluetoothSocket != null) {
            try {
                RamStatic.bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when close throws, so the next connect always starts from an empty slot.
        RamStatic.bluetoothSocket = null;
    }

    /**
     * Runs the blocking socket connect on a new thread because connect can take seconds; on
     * success it saves the device address and sets the Bluetooth-enabled setting before posting
     * 764953, while an IOException posts 764954.
     */
    protected void connectDevice(final BluetoothDevice device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.info("PPPPPP RamStatic.bluetoothSocket");
                    BluetoothSocket socket = RamStatic.bluetoothSocket;
                    if (socket != null) {
                        socket.connect();
                    }
                    AppSettings.setBtAddr(device.getAddress());
                    AppSettings.setBtEnable(true);
                    handler.sendEmptyMessage(764953);
                } catch (IOException e) {
                    Logger2.info("connect fail");
                    handler.sendEmptyMessage(764954);
                    e.printStackTrace();
                }
            }
        }).start();
        // The loading dialog is shown right after the thread starts; each result message hides it
        // again.
        showLoadingRes(R.string.printer_connectting);
    }

    /**
     * Holds only a weak reference to the activity so a pending message does not keep it alive;
     * handleMessage returns early once it is gone.
     */
    protected class MessageHandler extends Handler {

        protected final WeakReference<Activity> activityRef;

        public MessageHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // 连接成功
                case 764953:
                    // A new adapter built from the same bondedDevices redraws every row after the
                    // connection changes.
                    adapter = new AdapterBluetooth(ActivityPairedDevice.this, bondedDevices);
                    pairedListView.setAdapter(adapter);

                    hideLoading();
                    showToastRes(R.string.printer_connect_success);
                    break;

                // 连接失败
                case 764954:
                    // On failure the unconnected socket is closed and cleared, so the next tap
                    // builds a new one and the already-connected check does not match.
                    closeBluetoothSocket();
                    hideLoading();
                    showToastRes(R.string.printer_connect_fail);
                    break;

                // 连接断开
                case 764952:
                    adapter = new AdapterBluetooth(ActivityPairedDevice.this, bondedDevices);
                    pairedListView.setAdapter(adapter);

                    hideLoading();
                    showToastRes(R.string.printer_disconnect);
                    break;
            }
        }
    }
}
