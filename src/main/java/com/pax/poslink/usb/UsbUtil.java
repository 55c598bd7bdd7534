/*
 * Static helpers that find POS devices in the comm library's peer list, pick an interface and
 * endpoint, and handle the runtime USB permission through broadcasts. requestUSBPermissionIfNeed
 * checks permission first. If a device is present, it registers a one-shot receiver for the
 * permission action and then asks UsbManager to send that action. The result reaches a
 * UsbPermissionCallback, and a separate receiver reports detach events.
 */
package com.pax.poslink.usb;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.ArrayList;
import java.util.List;

@TargetApi(12)
public class UsbUtil {

    public interface UsbPermissionCallback {
        void onGranted(UsbDevice usbDevice);

        void onFail();
    }

    /**
     * Returns the first peer flagged by isPaxDevice, or null when the peer list is null or nothing
     * matches.
     */
    public static UsbDevice getDevice(Context context) {
        ICommUsbHost usbHost = PaxGLComm.getInstance(context).createUsbHost();
        ArrayList<ICommUsbHost.IUsbDeviceInfo> infos = usbHost.getPeerDevice();
        if (infos == null) {
            return null;
        }
        for (ICommUsbHost.IUsbDeviceInfo info : infos) {
            if (info.isPaxDevice()) {
                return info.getDevice();
            }
        }
        return null;
    }

    /**
     * Returns null when the peer list itself is null, but an empty list when peers exist and none
     * are flagged.
     */
    public static List<UsbDevice> getDevices(Context context) {
        ICommUsbHost usbHost = PaxGLComm.getInstance(context).createUsbHost();
        ArrayList<ICommUsbHost.IUsbDeviceInfo> infos = usbHost.getPeerDevice();
        List<UsbDevice> info = new ArrayList<UsbDevice>();
        if (infos == null) {
            return null;
        }
        for (ICommUsbHost.IUsbDeviceInfo temp : infos) {
            if (temp.isPaxDevice()) {
                info.add(temp.getDevice());
            }
        }
        return info;
    }

    /**
     * Get UsbDevice by given usbDeviceName
     */
    public static UsbDevice getDevice(Context context, String usbDeviceName) {
        ICommUsbHost usbHost = PaxGLComm.getInstance(context).createUsbHost();
        ArrayList<ICommUsbHost.IUsbDeviceInfo> infos = usbHost.getPeerDevice();
        if (infos == null) {
            return null;
        }
        for (ICommUsbHost.IUsbDeviceInfo info : infos) {
            if (info.isPaxDevice() && usbDeviceName.equals(info.getDevice().getDeviceName())) {
                return info.getDevice();
            }
        }
        return null;
    }

    @TargetApi(12)
    public static UsbInterface getInterface(UsbDevice usbDevice) {
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface anInterface = usbDevice.getInterface(i);
            if (10 == anInterface.getInterfaceClass() || 2 == anInterface.getInterfaceClass()) {
                return anInterface;
            }
        }
        return usbDevice.getInterface(0);
    }

    /**
     * Returns the first endpoint of type 2 going in the given direction, or null when there is
     * none.
     */
    public static UsbEndpoint getEndPoint(UsbInterface usbInterface, int direction) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == 2 && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    /**
     * False when no device is found or the USB service is unavailable; otherwise it returns the
     * manager's answer for that device.
     */
    public static boolean hasPermission(Context context) {
        UsbDevice device = getDevice(context);
        if (device == null) {
            return false;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usbManager != null && usbManager.hasPermission(device);
    }

    /**
     * Calls onDetach when a detached device matches the one currently found, or when no device
     * remains. This method does not unregister the receiver.
     */
    public static void registerAttachDeviceBroadcast(Context context, final Runnable onDetach) {
        IntentFilter detachedFilter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                    UsbDevice currentDevice = getDevice(context);
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Matches on vendor and product id, because the detached device can't be
                    // compared by identity. When no device remains, the detached one was the last.
                    if (device != null && (currentDevice == null || (device.getProductId() == currentDevice.getProductId() && device.getVendorId() == currentDevice.getVendorId()))) {
                        onDetach.run();
                    }
                }
            }
        }, detachedFilter);
    }

    /**
     * @param permissionCallback must not be null
     */
    public static void registerPermissionGrantBroadcast(Context context, final UsbPermissionCallback permissionCallback) {
        IntentFilter permissionFilter = new IntentFilter("com.pax.poslink.USB_PERMISSION");
        // The receiver unregisters itself after the first broadcast it receives, whatever that
        // broadcast's action is.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            @TargetApi(12)
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.pax.poslink.USB_PERMISSION".equals(action)) {
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            // If permission is granted but the intent carries no device, neither
                            // callback runs.
                            if (usbDevice != null) {
                                permissionCallback.onGranted(usbDevice);
                            }
                        } else {
                            permissionCallback.onFail();
                        }
                    }
                }

                context.unregisterReceiver(this);
            }
        }, permissionFilter);
    }

    public static void requestPermission(Context context, UsbManager usbManager, UsbDevice device) {
        // The intent is limited to this app's package, and its action must equal the one
        // registerPermissionGrantBroadcast filters on, or the callback never runs.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("com.pax.poslink.USB_PERMISSION").setPackage(context.getPackageName()),
                app.ipc.PendingIntentFlags.MUTABLE_FLAG);
        usbManager.requestPermission(device, pi);
    }

    /**
     * Returns quietly when permission is already held. With no device, it shows a prompt and
     * registers nothing.
     */
    public static void requestUSBPermissionIfNeed(final Context context) {
        if (!hasPermission(context)) {
            UsbDevice usbDevice = getDevice(context);

            if (usbDevice == null) {
                Toast.makeText(context, "Please plug in the POS machine with USB.", 0).show();
                LogStaticWrapper.getLog().v("Please plug in the POS machine with USB.");
                return;
            }

            // The receiver is registered after the device check, so it is only registered when a
            // device is plugged in.
            registerPermissionGrantBroadcast(context, new UsbPermissionCallback() {
                @Override
                public void onGranted(UsbDevice device) {
                    Toast.makeText(context, "Get permission to access the USB device", Toast.LENGTH_SHORT).show();
                    LogStaticWrapper.getLog().v("USB Permission Granted");
                }

                @Override
                public void onFail() {
                    Toast.makeText(context, "No permission to access the USB device", Toast.LENGTH_SHORT).show();
                    LogStaticWrapper.getLog().v("USB Permission Granted Fail");
                }
            });

            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            requestPermission(context, usbManager, usbDevice);
        }
    }
}
