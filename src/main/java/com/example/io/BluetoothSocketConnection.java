/*
 * Carries the Transport calls over a classic Bluetooth RFCOMM socket. initialize fetches the
 * default adapter. connect resolves a MAC, waits for the adapter to turn on, builds a socket from
 * the first UUID the adapter reports and keeps the socket's streams. write and read use those
 * streams directly, and close releases them. Null streams act as the "not connected" state: write
 * and read return -1 while they are null. Each connect attempt past the pre-checks is reported
 * through the callback, and the code passed to the callback can differ from the value returned.
 */
package com.example.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import executor.TaskExecutor;
import strings.ObfuscatedStrings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The Class BluetoothSocketConnection.
 * <p>
 * 蓝牙串口类,继承Transport接口
 */
public class BluetoothSocketConnection implements Transport {
    /**
     * The Constant logTag. 返回标签
     */
    private final String logTag = "BlueToothSDK";
    /**
     * LocalContext 上下文对象
     */
    private Context context;
    /**
     * 蓝牙设备
     */
    private BluetoothDevice device;
    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter adapter;
    /**
     * 连接回调接口。
     */
    private Transport.ConnectionCallback callback;
    /**
     * 蓝牙套接字，用于进行传输等
     */
    // ---------------------------Bluetooth ----BEGIN--------------------------------
    private BluetoothSocket socket;
    /**
     * 输入流对象。
     */
    private InputStream inputStream;
    /**
     * 输出流对象。
     */
    private OutputStream outputStream;
    /**
     * 是否已经连接成功表示标记
     */
    private boolean connected = false;
    /**
     * 蓝牙地址。
     */
    public String deviceAddress = "";

    /**
     * Waits until the adapter is on.
     *
     * @param timeout_msc the timeout msc
     * @return 适配器已开启返回true。
     */
    public boolean waitForAdapter(int timeout_msc) {
        // Polls every 50 ms, giving timeout_msc / 50 tries; for example, 10000 gives 200 checks,
        // about 10 s. A timeout under 50 gives zero tries and returns false without checking.
        // adapter must be non-null.
        int retry = timeout_msc / 50;
        while (retry-- > 0) {
            if (adapter.getState() == BluetoothAdapter.STATE_ON)
                return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }

        return false;
    }

    /**
     * List bonded devices.
     *
     * @param device_names the device names
     * @return 配对蓝牙设备数量
     */
    public int listBondedDevices(List<String> device_names) {
        // Returns -1 when initialize found no adapter. A null list is replaced by a local one, so
        // only the returned count reaches the caller.
        Log.d(logTag, TaskExecutor.unscrambleString(""));

        if (adapter == null)
            return -1;
        if (device_names == null)
            device_names = new ArrayList<String>();
        device_names.clear();

        // Get bonded devices
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

        if (pairedDevices.size() > 0) {
            // add device to list
            for (BluetoothDevice d : pairedDevices) {
                Log.d(logTag, ObfuscatedStrings.unscrambleString("") + d.getBluetoothClass().getMajorDeviceClass());
                // Each entry is the device name and its address joined by a separator string.
                device_names.add(d.getName() + TaskExecutor.unscrambleString("") + d.getAddress());

                BluetoothClass dClass = d.getBluetoothClass();
                int specificClass = dClass.getMajorDeviceClass();

                Log.d(logTag, ObfuscatedStrings.unscrambleString("") + d.getName() + TaskExecutor.unscrambleString("") + Integer.toHexString(specificClass));
            }
        } else {
            String noDevice = ObfuscatedStrings.unscrambleString("");
            Log.e(logTag, noDevice);
        }

        return device_names.size();
    }

    /**
     * Close bluetooth socket device.
     *
     * @return the int
     * <p>关闭蓝牙socket设备</p>
     */
    @Override
    public int close() {
        // connected is cleared first. Each stream and the socket is closed in its own try, so one
        // failure does not stop the others.
        this.connected = false;
        if (socket != null) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Nulling the streams makes read and write return -1. onDisconnect fires and 0 is returned
        // whether or not a socket existed.
        inputStream = null;
        outputStream = null;
        if (this.callback != null)
            this.callback.onDisconnect();

        return 0;
    }

    /**
     * 建立蓝牙与串口连接。
     *
     * @param device_name the device_name 设备名称
     * @return 返回错误码。
     */
    @Override
    public int connect(String device_name) {
        String mac = null;
        int ret = -1;
        // 没有蓝牙设备
        if (adapter == null)
            return -1;

        // A null name reuses the last stored value, which is the full name given before, not only
        // the MAC, so it is split again.
        if (device_name == null && deviceAddress.length() > 0) {
            device_name = deviceAddress;
        }
        // ---------------Bluetooth pre check ---- BEGIN-----------------------
        if (device_name == null)
            return -1;

        // A name containing the separator yields the second split part as mac. If nothing follows
        // the separator, mac stays null.
        if (device_name.contains(TaskExecutor.unscrambleString(""))) {
            String[] split = device_name.split(ObfuscatedStrings.unscrambleString(""));
            if (split.length > 1) {
                mac = split[1];
            }
        } else {
            mac = device_name;
        }
        this.deviceAddress = device_name;

        // onConnecting is raised only after the pre-checks pass; the earlier -1 returns produce no
        // callback.
        if (this.callback != null)
            this.callback.onConnecting();

        // ---------------Bluetooth check ---- BEGIN-----------------------
        if (!waitForAdapter(10000)) {
            if (this.callback != null)
                this.callback.onConnectFinished(-1);
            return -1;
        }

        // Gets the remote device for the MAC address
        device = adapter.getRemoteDevice(mac);
        if (device == null) {
            if (this.callback != null)
                this.callback.onConnectFinished(-1);
            return -1;
        }

        try {
            // An ongoing discovery scan slows a connection attempt, so it is stopped first.
            if (adapter.isDiscovering()) {
                // Cancel the discovery before connecting
                adapter.cancelDiscovery();
            }
            ParcelUuid[] uuids = null;

            // A BluetoothAdapter method named by a string is looked up by reflection and called
            // with no arguments. Its result is used as the UUID list, and the first entry selects
            // the service record for the RFCOMM socket.
            Method localMethod = BluetoothAdapter.class.getDeclaredMethod(TaskExecutor.unscrambleString(""));
            Object[] arrayOfObject = new Object[0];
            uuids = (ParcelUuid[]) localMethod.invoke(adapter, arrayOfObject);

            if (uuids != null) {
                socket = device.createRfcommSocketToServiceRecord(UUID.fromString(uuids[0].toString()));
            } else {
                Log.e(logTag, ObfuscatedStrings.unscrambleString(""));
            }

            try {
                // socket.connect blocks until the link is up or throws IOException.
                socket.connect();
                if (socket.isConnected()) {// 连接成功
                    Log.d(logTag, TaskExecutor.unscrambleString(""));
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                    connected = true;
                    if (this.callback != null)
                        this.callback.onConnectFinished(0);
                    return 0;
                } else {
                    String connError = ObfuscatedStrings.unscrambleString("");
                    Log.e(logTag, connError);
                    // 1 means connect returned without throwing but isConnected reported false.
                    ret = 1;
                    if (this.callback != null)
                        this.callback.onConnectFinished(ret);
                    return ret;
                }
            } catch (IOException connException) {
                connException.printStackTrace();
                // The callback receives -2 while the caller gets -3, whether or not the socket
                // close succeeds.
                if (this.callback != null)
                    this.callback.onConnectFinished(-2);
                try {
                    socket.close();
                    return -3;
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                    return -3;
                }
            }
            // ---------------Bluetooth check ---- END-----------------------
        } catch (NoSuchMethodException m) {
            String noMethodError = TaskExecutor.unscrambleString("") + m.toString();
            Log.e(logTag, noMethodError);
        } catch (Exception e) {
            String error = ObfuscatedStrings.unscrambleString("") + e.toString();

            Log.e(logTag, error);
        }
        if (this.callback != null)
            this.callback.onConnectFinished(-1);
        return -1;
    }

    /**
     * 发送要发送给蓝牙模块的数据
     *
     * @param data 要发送给蓝牙模块的数据
     * @return 返回发送数据的真实长度。
     */
    @Override
    public int write(byte[] data) {
        // A null outputStream means no successful connect since the last close.
        if (outputStream == null) {
            return -1;
        }
        socket.isConnected();
        try {
            outputStream.write(data);
            // OutputStream.write writes all the bytes or throws, so a normal return reports the
            // full length.
            return data.length;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 初始化。
     *
     * @param context the context
     * @param cb      回调对象
     * @return the int
     */
    @Override
    public int initialize(Context context, ConnectionCallback cb) {
        // Resets connected and device. Returns -1 when there is no Bluetooth adapter; connect and
        // listBondedDevices then also return -1.
        this.context = context;
        this.callback = cb;
        connected = false;
        // Make sure we have the adapter
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return -1;
        }
        device = null;

        return 0;
    }

    /**
     * 读取数据
     *
     * @param buffer      要存储数据的缓冲区的指针
     * @param buffer_len  最大读取长度
     * @param timeout_msc 接收等待的毫秒数
     * @return 返回实际读取的数据长度，-1表示失败。
     */
    @Override
    public int read(byte[] buffer, int buffer_len, int timeout_msc) {
        if (inputStream == null) {
            return -1;
        }

        // The timeout becomes a count of 10 ms polls. For example, 250 ms gives 25 polls, and
        // anything under 20 ms gives one poll.
        timeout_msc /= 10;
        if (timeout_msc <= 0)
            timeout_msc = 1;
        int timeout = timeout_msc;

        while (timeout-- > 0) {
            try {
                if (inputStream.available() > 0) {
                    // Returns as soon as available() reports data, with at most buffer_len bytes
                    // from a single read, which may be fewer than were sent.
                    return inputStream.read(buffer, 0, buffer_len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }

            try {
                Thread.sleep(10); /* 休眠10毫秒 */
            } catch (Exception e) {
            }
        }
        // A timeout and an IOException both return -1, so the caller cannot tell them apart.
        return -1;
    }

    /**
     * 标记是传输连接状态。
     *
     * @return true, if is ready
     */
    @Override
    public boolean isReady() {
        // True only between a successful connect and the next close or initialize.
        return connected;
    }

    /**
     * 返回连接串口类型
     *
     * @return 3:bluetooth socket
     */
    @Override
    public int type() {
        // (3:bluetooth socket, 6: BLE)
        return 3;
    }
}
