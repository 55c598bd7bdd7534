/*
 * Carries the Transport calls over Bluetooth LE through a bound BleService. initialize registers a
 * broadcast receiver and binds the service. When the bind completes, the service connection posts
 * message 1 so the handler installs the three listeners, then it initializes the service, enables
 * Bluetooth and starts a scan if the permission check allows it. connect blocks while a
 * TaskExecutor task asks the service to connect and polls the package-visible connected flag.
 * write goes through writeCharacteristic, and read drains receivedPackets under bufferLock.
 * bleService is set only after the bind completes, so connect, write and close depend on that
 * having happened first.
 */
package com.example.io;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.junkchen.blelib.BleService;

import executor.TaskExecutor;
import strings.ObfuscatedStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The Class BleConnection.
 * <p>
 * 蓝牙BLE类,继承Transport接口
 */
public class BleConnection implements Transport {

    /**
     * log输出标记
     */
    private final String tag = "";
    /**
     * The boolean value for bluetooth service connection
     */
    private boolean bound = true;
    /**
     * 连接回调接口。
     */
    private Transport.ConnectionCallback callback = null;
    /**
     * 是否已经连接成功表示标记
     */
    boolean connected = false;
    /**
     * 要连接的蓝牙设备地址
     */
    private String deviceAddress;
    /**
     * buffer data lock
     */
    private ReentrantLock bufferLock = new ReentrantLock();
    /**
     * 缓存接收蓝牙数据。
     */
    private ArrayList<byte[]> receivedPackets = new ArrayList<byte[]>();
    /**
     * 蓝牙接收类
     */
    private BluetoothGattCharacteristic readCharacteristic = null;
    /**
     * 蓝牙write类
     */
    private BluetoothGattCharacteristic writeCharacteristic = null;

    /**
     * The ble service var for bluetooth service
     */
    private BleService bleService;

    /**
     * Context passed to initialize; the runtime permission branch casts it to Activity, so it must
     * be an Activity whenever that branch runs.
     */
    private Context context;

    /**
     * Service Connection, handle when bluetooth service connected or disconnected using the
     * onServiceConnected and onServiceDisconnected callback function.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Runs when the bind completes. Listener setup is handed to the handler first; then
        // initialize and enableBluetooth must both return true, or the method returns before any
        // scan starts.
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            bleService = ((BleService.LocalBinder) iBinder).getService();
            if (bleService != null) {
                // Message 1 is the only code handleMessage acts on. Posting it runs listener setup
                // on the handler's thread instead of inline.
                handler.sendEmptyMessage(1);
            } else {
                Log.e(tag, TaskExecutor.unscrambleString(""));
            }

            if (!bleService.initialize()) {
                return;
            }

            if (!bleService.enableBluetooth(true)) {
                return;
            }

            // If run in android 6.0 more than, this is need request for permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.i(tag, ObfuscatedStrings.unscrambleString(""));
                // The scan starts in this branch only when the check returns PERMISSION_GRANTED.
                // Otherwise either a rationale is logged or requestPermissions is called, and no
                // scan is started from here.
                int hasLocationPermission = ContextCompat.checkSelfPermission(context,
                        ObfuscatedStrings.unscrambleString(""));

                if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    Log.i(tag, ObfuscatedStrings.unscrambleString(""));
                    // Casts context to Activity, which the permission helpers require.
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                            ObfuscatedStrings.unscrambleString(""))) {
                        Log.i(tag, ObfuscatedStrings.unscrambleString(""));
                    } else {
                        // Request code 0x01 identifies this request when the Activity receives the
                        // permission result; two permissions are requested together.
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{ObfuscatedStrings.unscrambleString(""), ObfuscatedStrings.unscrambleString("")}, 0x01);
                    }
                } else {
                    Log.d(tag, ObfuscatedStrings.unscrambleString(""));
                    bleService.scanLeDevice(true);
                }
            } else {
                Log.d(tag, ObfuscatedStrings.unscrambleString(""));
                // Below API 23 permissions are granted at install time, so the scan starts at
                // once.
                bleService.scanLeDevice(true);
            }
            Log.d(tag, ObfuscatedStrings.unscrambleString(""));
        }

        // Clears the service reference and the bound flag; nothing here binds again.
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
            bound = false;
        }
    };

    /**
     * Handler handle message
     */
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // so that thread must have a Looper.
        @Override
        public void handleMessage(Message msg) {
            // Each listener receives this BleConnection so its callbacks can reach this object's
            // state.
            if (msg.what == 1) {
                Log.d(tag, ObfuscatedStrings.unscrambleString(""));
                bleService.setOnServicesDiscoveredListener(new ServicesDiscoveredListener(BleConnection.this));
                bleService.setOnDataAvailableListener(new DataAvailableListener(BleConnection.this));
                bleService.setOnReadRemoteRssiListener(new RssiListener(BleConnection.this));
            }
        }
    };

    /**
     * 多种蓝牙服务。
     */
    private List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
    /**
     * The device names list.
     */
    private List<String> deviceNames = new ArrayList<String>();
    /**
     * char pairs list.
     */
    private List<String[]> characteristicPairs = new ArrayList<String[]>();

    /**
     * Broadcast Receiver to handle action sent by BleService.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Dispatches on the intent action. The first action stores data, the third clears
        // deviceNames and characteristicPairs, and the second and fourth do nothing.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TaskExecutor.unscrambleString(""))) {
                // read data received
                String uuid = intent.getStringExtra(TaskExecutor.unscrambleString(""));
                String data = intent.getStringExtra(TaskExecutor.unscrambleString(""));
                // A null uuid is skipped. A null data value is concatenated as the text null.
                if(uuid != null && uuid.contains(TaskExecutor.unscrambleString(""))) {
                    String message = uuid + TaskExecutor.unscrambleString("") + data;
                    // Entries are only appended here and read by copyMessages, which does not
                    // remove them, so the list keeps growing across broadcasts.
                    receivedMessages.add(message);
                    Log.i(tag, TaskExecutor.unscrambleString("") + uuid + TaskExecutor.unscrambleString("") + data);
                }
            } else if(intent.getAction().equals(TaskExecutor.unscrambleString(""))) {
            } else if(intent.getAction().equals(TaskExecutor.unscrambleString(""))) {
                deviceNames.clear();
                characteristicPairs.clear();
            } else if(intent.getAction().equals(TaskExecutor.unscrambleString(""))) {
            }
        }
    };
    /**
     * The received messages.
     */
    private ArrayList<String> receivedMessages = new ArrayList<String>(); // 接收到的消息

    /**
     * Close connection.
     * <p>关闭连接。</p>
     *
     * @return 0
     */
    @Override
    public int close() {
        // disconnect is called only when connected is set. onDisconnect still fires when no link
        // existed, and 0 is returned in every case.
        if (this.connected) {
            this.bleService.disconnect();
            this.connected = false;
        }

        if (this.callback != null) {
            this.callback.onDisconnect();
        }

        return 0;
    }

    /**
     * Make Connection.
     * <p>建立连接。</p>
     *
     * @param device_name 要连接的设备名称。
     * @return 错误类型 0表示连接成功,-1表示失败。
     */
    @Override
    public int connect(String device_name) {
        // ret stays -1 unless the background task reports success. A null device_name returns -1
        // without any callback.
        int ret = -1;

        if (device_name != null) {
            if (device_name.contains(ObfuscatedStrings.unscrambleString(""))) {
                // split takes a regular expression, and the address is the part after the first
                // match. For example, a name-separator-address string yields the address in
                // split[1].
                String[] split = device_name.split(ObfuscatedStrings.unscrambleString(""));
                deviceAddress = split[1];
            } else {
                deviceAddress = device_name;
            }

            // The calling thread waits in future.get() for the task, so connect blocks its caller
            // for up to about 10 seconds.
            Future<Boolean> future = TaskExecutor.getInstance().submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    if (callback != null) {
                        callback.onConnecting();
                    }

                    // Both characteristics are cleared before each attempt, so write returns -1
                    // until writeCharacteristic is assigned again.
                    readCharacteristic = null;
                    writeCharacteristic = null;
                    bleService.connect(deviceAddress);
                    // 100 polls of 100 ms give a limit of about 10 s. The loop ends early only
                    // when another thread sets connected to true during the wait.
                    int wait = 100;
                    boolean ok = false;
                    while (wait-- > 0) {
                        try {
                            Thread.sleep(100);
                            if (connected) {
                                ok = true;
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }

                    return ok;
                }
            });
            try {
                // An exception thrown by the task or by get leaves ret at -1.
                if (future.get()) {
                    ret = 0;
                }
            } catch (Exception e) {
            }

            // onConnecting was raised on the task thread; this reports 0 on success or -1
            // otherwise on the caller's thread.
            if (callback != null) {
                callback.onConnectFinished(ret);
            }
        }

        return ret;
    }

    /**
     * 发送要发送给蓝牙模块的数据
     *
     * @param data 要发送给蓝牙模块的数据
     */
    @Override
    public int write(byte[] data) {
        // Returns data.length only when data is non-null, the service reports a connection, a
        // write characteristic is set and writeCharacteristic returns true. Every other case
        // returns -1.
        if (data != null && this.bleService.isConnect()) {
            if (writeCharacteristic != null) {
                if (this.bleService.writeCharacteristic(writeCharacteristic, data)) {
                    return data.length;
                }
            }
        }

        return -1;
    }

    /**
     * 初始化对象
     *
     * @param context 上下文
     * @param cb      连接回调接口
     */
    @Override
    public int initialize(Context context, ConnectionCallback cb) {
        // Registration and binding start here, but the bind finishes later in onServiceConnected,
        // so bleService is still unset when this returns 0.
        this.context = context;
        this.callback = cb;

        // register broadcast receiver to receive action sent by BleService.
        context.registerReceiver(broadcastReceiver, makeIntentFilter());
        // bind ble service
        Intent intent = new Intent(context, BleService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // bound is set before the bind outcome is known; only onServiceDisconnected clears it.
        bound = true;

        Log.d(tag, ObfuscatedStrings.unscrambleString(""));

        return 0;
    }

    /**
     * 读取数据
     *
     * @param buffer      要存储数据的缓冲区的指针
     * @param buffer_len  最大读取长度
     * @param timeout_msc 接收等待的毫秒数（未使用）
     * @return 返回实际读取的数据长度，-1表示失败。
     */
    @Override
    public int read(byte[] buffer, int buffer_len, int timeout_msc) {
        // timeout_msc is ignored. The call returns at once with whatever is buffered, or -1 when
        // the buffer is empty.
        return readBuffered(buffer, buffer_len);
    }

    /**
     * Read buffered.
     *
     * @param buffer     the buffer
     * @param buffer_len the buffer len
     * @return 将接收缓存中接收到的数据copy至指定的buffer。
     */
    public int readBuffered(byte[] buffer, int buffer_len) {

        // The lock covers the whole drain, and each exit path unlocks it, including the empty case
        // before returning -1.
        bufferLock.lock();

        int len = 0;
        int pack_cnt = receivedPackets.size();
        if (pack_cnt > 0) {
            for (int i = 0; i < pack_cnt; i++) {
                byte[] pack = receivedPackets.get(i);
            }

            // Packets are copied whole and in order until the next one would pass buffer_len. For
            // example, three 8-byte packets with buffer_len 20 copy 16 bytes. A first packet
            // longer than buffer_len gives 0.
            for (int i = 0; i < pack_cnt; i++) {
                byte[] pack = receivedPackets.get(i);
                if (len + pack.length > buffer_len) {
                    break;
                }
                System.arraycopy(pack, 0, buffer, len, pack.length);
                len += pack.length;
            }

            receivedPackets.clear();
        } else {
            bufferLock.unlock();
            return -1;
        }
        bufferLock.unlock();

        return len;
    }

    /**
     * Intent filter.
     *
     * @return the intent filter
     */
    private IntentFilter makeIntentFilter() {
        // Only broadcasts whose action is one of these four strings reach the receiver's
        // onReceive.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ObfuscatedStrings.unscrambleString(""));
        intentFilter.addAction(ObfuscatedStrings.unscrambleString(""));
        intentFilter.addAction(ObfuscatedStrings.unscrambleString(""));
        intentFilter.addAction(ObfuscatedStrings.unscrambleString(""));
        return intentFilter;
    }

    /**
     * Copies the received messages into the given list.
     *
     * @param strings receive string ArrayList
     * @return 接收到的字符串数。
     */
    public int copyMessages(List<String> strings) {
        // A null argument is replaced by a local list, so the caller sees no data, but the return
        // value still counts the messages.
        if (strings == null)
            strings = new ArrayList<String>();
        // The target list is emptied first. receivedMessages is left as it is, so repeated calls
        // return the same, growing set.
        strings.clear();
        // 读取List<String> receivedMessages中缓冲数据。
        // 将缓冲数据赋值到strings中。
        if (!receivedMessages.isEmpty()) {
            Log.d(tag, ObfuscatedStrings.unscrambleString("") + receivedMessages.size());
            for (String m : receivedMessages) {
                strings.add(m);
            }
        } else {
            Log.d(tag, ObfuscatedStrings.unscrambleString(""));
        }

        return strings.size();
    }

    /**
     * 得到连接的状态
     *
     * @return 连接的状态
     */
    @Override
    public boolean isReady() {

        // Reflects the connected flag; close clears it.
        return this.connected;
    }

    /**
     * <p>获取接口类型。</p>
     * @return 6:bluetooth le
     * <p>Return interface (Transport) type</p>
     *   6: BLE (Bluetooth Low Energy) - this is NOT using socket
     *
     */
    @Override
    public int type() {
        // 6 marks BLE, in contrast to 3 returned by the socket transport.
        return 6;
    }

}
