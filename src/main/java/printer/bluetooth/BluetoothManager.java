/*
 * Wraps a Bluetooth printer connection behind one shared instance reached through getInstance.
 * init must run first: it captures the application and the default adapter, and creates an
 * ApiRequest that reports Bluetooth events back through this class's BluetoothCallback methods.
 * Connecting, disconnecting and printing are handed to a PrinterClient. onConnected marks that
 * client as connected and remembers the device name. printBitmap uses that name to decide whether
 * to shrink the image before sending it.
 */
package printer.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import callback.BluetoothCallback;
import callback.RfidConnectListener;
import callback.ResultCallback;
import model.PrintResult;

public class BluetoothManager implements BluetoothCallback {

    private final String tag = "BW_BwbtManager";
    private Application application;
    private BluetoothAdapter adapter;
    /**
     * Owns the socket, the reader thread and the print protocol; every connect, disconnect and
     * print call here ends up in it.
     */
    private PrinterClient client2 = new PrinterClient();
    /**
     * Created in init with this manager as its BluetoothCallback, so its connection events arrive
     * in onConnected and onDisconnect below.
     */
    private ApiRequest client;
    /**
     * Stored by connect and used by onConnected and onDisconnect; while it is null, connection
     * events are not forwarded.
     */
    private RfidConnectListener listener;
    private List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Starts empty rather than null, so the name check in printBitmap works even before any device
     * has connected.
     */
    private String connectedDeviceName="";

    public BluetoothManager() {
    }

    public static BluetoothManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Repeated calls keep the first non-null application and create the adapter and ApiRequest
     * only once; if getDefaultAdapter returns null (no Bluetooth hardware), a later init call
     * tries again.
     */
    public BluetoothManager init(Application application) {
        if (this.application == null && application != null) {
            this.application = application;
        }
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            client = new ApiRequest(this.application, this);
            Log.i(tag, "Init success!");
        }
        return this;
    }

    /**
     * Returns null before init has found an adapter; otherwise getRemoteDevice rejects a malformed
     * address by throwing.
     */
    public BluetoothDevice getDeviceByAddress(String address) {
        if (adapter == null) {
            Log.e(tag, "null == mBluetoothAdapter");
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public void setCallback(ResultCallback callback) {
        client2.setResultCallback(callback);
    }

    /**
     * 连接蓝牙设备
     */
    public void connect(BluetoothDevice device, RfidConnectListener listener) {
        // Drops any current link first, so a new connection never shares the client with an old
        // socket.
        if (isConnected()) {
            disconnect();
        }
        this.listener = listener;
        // If init has not found an adapter, no connection is attempted, but the listener is still
        // stored.
        if (adapter != null) {
            client2.connect(adapter, device, listener);
        }
    }

    public void disconnect() {
        client2.disconnect();
    }

    public boolean isConnected() {
        return client2.isConnected();
    }

    public void clearCallback() {
        client2.clearCallback();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDisconnect(BluetoothDevice device) {
        // Clears the client's socket and state before telling the listener, so isConnected is
        // already false when onDisconnected runs.
        client2.disconnect();
        if (this.listener != null) {
            this.listener.onDisconnected();
        }
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
    }

    @Override
    public void onConnected(BluetoothDevice device) {
        // With no listener, the client is not marked connected, so printBitmap keeps returning
        // BLUE_NO_CONNECTED.
        if (this.listener == null) {
            return;
        }
        client2.connected = true;
        String name=device.getName();
        connectedDeviceName=name!=null?name:"";
        this.listener.onConnected(device);
    }

    /**
     * @param bitmap 图
     * @param rfid   快递单号
     * @return 打印结果
     */
    public PrintResult printBitmap(Bitmap bitmap, String rfid) {

        if (!isConnected()) {
            return PrintResult.BLUE_NO_CONNECTED;
        }
        if (bitmap == null) {
            return PrintResult.NO_BITMAP;
        }
        // 特定机型需要缩小图片
        if (connectedDeviceName.startsWith("BAOWEI")) {
            // For devices whose name starts with the prefix checked here, the bitmap is shrunk by
            // the same factor on both axes, with filtering, before printing.
            Matrix matrix = new Matrix();
            matrix.postScale(0.6779661f, 0.6779661f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // Draws at offset 0,0 and passes the tracking number on, so the client can send it
        // together with the image.
        return client2.printBitmap(bitmap, 0, 0, rfid);
    }

    private static class InstanceHolder {
        private static final BluetoothManager INSTANCE = new BluetoothManager();
    }

}
