package galvoto;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.zqcom.zqcom;

import serial.SerialBuffer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Finds a supported USB scale by vendor and product id, claims interface 0 and picks its read and
 * write endpoints. It also watches for newly attached devices.
 */
public class GalvoToDevice {
    static final String ACTION_USB_PERMISSION = "com.google.android.DemoKit.action.USB_PERMISSION";
    private zqcom port0Device = null;
    private OutputStream port0Output = null;
    private InputStream port0Input = null;
    private zqcom port1Device = null;
    private OutputStream port1Output = null;
    private InputStream port1Input = null;
    private zqcom port2Device = null;
    private OutputStream port2Output = null;
    private InputStream port2Input = null;
    private zqcom port3Device = null;
    private OutputStream port3Output = null;
    private InputStream port3Input = null;
    private int portIndex = 1;
    private UsbManager usbManager = null;

    private UsbDevice usbDevice = null;
    private UsbInterface usbInterface = null;
    private UsbEndpoint readEndpoint = null;
    private UsbDeviceConnection usbConnection = null;
    private UsbEndpoint writeEndpoint = null;
    private PendingIntent permissionIntent = null;

    private Context context = null;

    private UsbAttachReceiver attachReceiver;

    private boolean connected;
    private boolean scanAll;
    private boolean legacyProtocol;
    private int timeoutMs, packetSizeIn, packetSizeOut;
    private boolean scanPending;
    private zqcom activePortDevice = null;
    private OutputStream activePortOutput = null;
    private InputStream activePortInput = null;
    private boolean port0Open = false;
    private boolean port1Open = false;
    private boolean port2Open = false;
    private boolean port3Open = false;
    private String charsetName = "gb2312";
    private int filterProductId, filterVendorId;

    public GalvoToDevice(Context context) {
        version = "V1.31";

        connected = false;
        scanAll = true;
        scanPending = true;
        legacyProtocol = false;
        timeoutMs = 5000;
        packetSizeIn = 258;
        packetSizeOut = 256;
        filterProductId = 0;
        filterVendorId = 0;

        attachReceiver = new UsbAttachReceiver(this);

        Log.v(logTag, "Context:" + context.toString());
        // Request code 0 creates one shared broadcast that is used for every permission request.
        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
                app.ipc.PendingIntentFlags.MUTABLE_FLAG);

        this.context = context;
        // Searching before the attach receiver is registered covers a device that is already
        // plugged in; the receiver handles devices attached later.
        findAndOpenDevice();
        context.registerReceiver(attachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));

        // init serial input buffer
        SerialBuffer.init(256, "in");
    }

    /**
     * Returns 0 on success or when a device is already open and no rescan is pending. Returns -11
     * with no context, -1 with no UsbManager, and -2 for no match or any interface, endpoint, open
     * or claim failure.
     */
    final int findAndOpenDevice() {
        if (context == null) return -11;
        if (usbDevice != null) {
            if (!scanPending) {
                return 0;
            } else {
                // On a rescan the old interface is released and the connection closed before the
                // device is forgotten, so the interface can be claimed again.
                if (usbConnection != null && usbInterface != null) {
                    usbConnection.releaseInterface(usbInterface);
                    usbConnection.close();
                }
                usbDevice = null;
            }
        }
        try {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        } catch (Exception ex) {
            Log.v(logTag, ex.getMessage());
        }

        if (usbManager == null) {
            Log.v(logTag, "mManager null");
            return -1;
        }

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            Log.v(logTag, "Device:" + device.getVendorId() + "," + device.getProductId() + "," + device.getDeviceId()
                    + "," + device.getDeviceName() + "," + device.getDeviceClass() + "," + device.getDeviceSubclass()
                    + "," + device.getDeviceProtocol());
            // Fixed ids are matched unless both filter ids are nonzero; with one filter id set and
            // the other zero, the known list is still used.
            if (filterProductId == 0 || filterVendorId == 0) {
                // known devices by vendor id, product id and class
                if (device.getVendorId() == 0x1CBE && device.getProductId() == 0x03 && device.getDeviceClass() == 255
                        && device.getDeviceSubclass() == 0 && device.getDeviceProtocol() == 0) {
                    usbDevice = device;
                    break;
                }
                if (device.getVendorId() == 0x0525 && device.getProductId() == 0xA702 && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0 && device.getDeviceProtocol() == 0) {
                    usbDevice = device;
                    break;
                }
                if (device.getVendorId() == 0x0583 && device.getProductId() == 0x5740 && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0 && device.getDeviceProtocol() == 0) {
                    usbDevice = device;
                    break;
                }
                if (device.getVendorId() == 0x0483 && device.getProductId() == 0x5740 && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0 && device.getDeviceProtocol() == 0) {
                    usbDevice = device;
                    break;
                }
                if (device.getVendorId() == 0x0583 && device.getProductId() == 0x5740 && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0 && device.getDeviceProtocol() == 0) {
                    usbDevice = device;
                    break;
                }
                // For this vendor and the one below, product id 0 is matched exactly and is not
                // treated as a wildcard.
                if (device.getVendorId() == 0x10C4 && device.getProductId() == 0x0000 && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0 && device.getDeviceProtocol() == 0) {
                    usbDevice = device;
                    break;
                }
                // Only vendor and product are compared here; class, subclass and protocol are not
                // checked.
                if (device.getVendorId() == 0x125F && device.getProductId() == 0x0000) {
                    usbDevice = device;
                    break;
                }
                if (device.getVendorId() == 0x0471 && device.getProductId() == 0x0055 && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0 && device.getDeviceProtocol() == 0) {
                    usbDevice = device;
                    break;
                }
                if (device.getVendorId() == 0x28E9 && device.getProductId() == 0x5812 && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0 && device.getDeviceProtocol() == 0) {
                    usbDevice = device;
                    break;
                }
                // these devices also turn off scanAll and legacyProtocol
                if (device.getVendorId() == 0x0519 && device.getProductId() == 0x2013 && device.getDeviceClass() == 2
                        && device.getDeviceSubclass() == 0 && device.getDeviceProtocol() == 0) {
                    usbDevice = device;
                    // Scanning stops at the first matching device in map order, so with several
                    // supported devices attached the one chosen is not fixed.
                    scanAll = false;
                    legacyProtocol = false;
                    break;
                }
                if (device.getVendorId() == 0x0FE6 && device.getProductId() == 0x811E && device.getDeviceClass() == 239
                        && device.getDeviceSubclass() == 2 && device.getDeviceProtocol() == 1) {
                    usbDevice = device;
                    scanAll = false;
                    legacyProtocol = false;
                    break;
                }
                if (device.getVendorId() == 0x0FE6 && device.getProductId() == 0x811E && device.getDeviceClass() == 0
                        && device.getDeviceSubclass() == 0 && device.getDeviceProtocol() == 0) {
                    usbDevice = device;
                    scanAll = false;
                    legacyProtocol = false;
                    break;
                }
            } else {
                if ((device.getProductId() == filterProductId) && (device.getVendorId() == filterVendorId)) {
                    usbDevice = device;
                    break;
                }
            }
        }

        if (usbDevice == null) {
            return -2;
        }

        // requestPermission does not block, so openDevice below may still fail and return -2 until
        // the user grants access; a later rescan can then succeed.
        if (!usbManager.hasPermission(usbDevice)) {
            Log.v(logTag, "requestPermission");
            usbManager.requestPermission(usbDevice, permissionIntent);
        }

        try {
            usbInterface = usbDevice.getInterface(0);
        } catch (Exception ex) {
            Log.v(logTag, String.format("InterfaceCount:%d", usbDevice.getInterfaceCount()));
            return -2;
        }
        if (usbInterface == null) {
            Log.v(logTag, "intf is null");
            return -2;
        }

        // This device has its endpoints in the opposite order: read is endpoint 0 and write is
        // endpoint 1. For every other device read is 1 and write is 0.
        if ((usbDevice.getVendorId() == 0x0519 && usbDevice.getProductId() == 0x2013 && usbDevice.getDeviceClass() == 2
                && usbDevice.getDeviceSubclass() == 0 && usbDevice.getDeviceProtocol() == 0)) {
            readEndpoint = usbInterface.getEndpoint(0);
        } else {
            readEndpoint = usbInterface.getEndpoint(1);
        }

        if (readEndpoint == null) {
            Log.v(logTag, "endpoint1 is null");
            return -2;
        }

        usbConnection = usbManager.openDevice(usbDevice);
        if (usbConnection == null) {
            Log.v(logTag, "connection is null");
            return -2;
        }

        // The second argument forces the claim and detaches any kernel driver bound to the
        // interface.
        boolean claim = usbConnection.claimInterface(usbInterface, true);
        if (!claim) {
            Log.v(logTag, "claimInterface:" + claim);
            usbConnection.close();
            usbConnection = null;
            return -2;
        }

        if ((usbDevice.getVendorId() == 0x0519 && usbDevice.getProductId() == 0x2013 && usbDevice.getDeviceClass() == 2
                && usbDevice.getDeviceSubclass() == 0 && usbDevice.getDeviceProtocol() == 0)) {
            writeEndpoint = usbInterface.getEndpoint(1);
        } else {
            writeEndpoint = usbInterface.getEndpoint(0);
        }

        if (writeEndpoint == null) {
            Log.v(logTag, "endpoint0 is null");
            return -2;
        }

        return 0;

    }

    /**
     * Field initializers run before the constructor body, so logTag is already set when the
     * constructor logs.
     */
    private String logTag = "A1088SDK";
    private final String version;

    /**
     * Unregisters the attach receiver. Call this when the host activity or service is destroyed.
     */
    public void release() {
        if (context != null && attachReceiver != null) {
            context.unregisterReceiver(attachReceiver);
            attachReceiver = null;
        }
    }

    @Override
    public void finalize() {
        // If release was not called, the receiver is unregistered when garbage collection
        // finalizes this object, and that timing is not guaranteed.
        release();
    }
}
