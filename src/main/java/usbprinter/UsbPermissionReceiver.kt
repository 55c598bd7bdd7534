/*
 * Receives the permission answer requested through UsbDeviceChecker.requestUsbPermission along
 * with the system's attach and detach broadcasts, and acts only when the intent carries a
 * UsbDevice. have2Register decides whether a granted printer is registered here. For attach and
 * detach, UsbDeviceChecker runs first; then a DeviceEvent with device 20 and type 11 or 12 is
 * cached in RamStatic and posted for any device, not only printers.
 */
package usbprinter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Parcelable

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent

import app.config.RamStatic
import app.log.AppLogger
import app.resources.StringIds
import log.Logger2
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * USB 广播接收器
 * - 处理 USB 权限广播：打印机设备授权成功时提示并按需注册打印机，授权失败时提示并发事件；两种情况都会调用 afterPermissionGot。
 * - 处理 ACTION_USB_DEVICE_ATTACHED / ACTION_USB_DEVICE_DETACHED：交给 UsbDeviceChecker.handleUsbEvent 处理并发事件。
 */
class UsbPermissionReceiver(
    private val afterPermissionGot: (UsbDevice) -> Unit,
    private val have2Register: Boolean
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        AppLogger.getInstance().logMessage("收到系统广播：$intent")
        if ("cn.valririo.www.action.USB_PERMISSION" == action) {
            // The lock is this receiver instance, so it orders the answers it receives but not
            // calls into UsbDeviceChecker from elsewhere.
            synchronized(this) {
                // A missing extra, or one of another type, gives null, and the broadcast is then
                // ignored.
                val usbDevice = intent.getParcelableExtra<Parcelable?>(UsbManager.EXTRA_DEVICE) as? UsbDevice
                Logger2.debug("UsbReceiver onReceive usbDevice = $usbDevice")
                if (usbDevice != null) {
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        Logger2.debug("UsbReceiver usbDevice = ${usbDevice}授权成功")
                        if (UsbDeviceChecker.hasPrinterInterface(usbDevice)) {
                            ManagerApp.getInstance().showToast(R.string.printer_permise_success)

                            // With have2Register false, no printer is registered here.
                            if (have2Register) {
                                UsbDeviceChecker.registerInsertPrinter(context, usbDevice)
                            }
                        }
                        afterPermissionGot(usbDevice)
                    } else {
                        if (UsbDeviceChecker.hasPrinterInterface(usbDevice)) {
                            ManagerApp.getInstance().showToast(R.string.printer_not_found)

                            // A type 4 event with no printer name, the same type
                            // checkPrinterPermission posts when permission is missing.
                            UsbDeviceChecker.postPrinterEvent(null, usbDevice, 4)
                        }
                        afterPermissionGot(usbDevice)
                    }
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED == action) {
            val usbDevice = intent.getParcelableExtra<Parcelable?>(UsbManager.EXTRA_DEVICE) as? UsbDevice
            if (usbDevice != null) {
                AppLogger.getInstance()
                    .logMessage("productId = " + usbDevice.productId + ",vendorId = " + usbDevice.vendorId)
                // Runs before the generic event below, so the printer lookups and any permission
                // request come first.
                UsbDeviceChecker.handleUsbEvent(usbDevice, 11)

                val valririoDevice = DeviceEvent()
                valririoDevice.setDevice(20)
                valririoDevice.setType(11)
                RamStatic.updateDeviceEvent(valririoDevice)
                BusProvider.getInstance().post(valririoDevice)
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
            val usbDevice = intent.getParcelableExtra<Parcelable?>(UsbManager.EXTRA_DEVICE) as? UsbDevice
            if (usbDevice != null) {
                AppLogger.getInstance()
                    .logMessage("productId = " + usbDevice.productId + ",vendorId = " + usbDevice.vendorId)
                UsbDeviceChecker.handleUsbEvent(usbDevice, 12)

                val valririoDevice = DeviceEvent()
                valririoDevice.setDevice(20)
                valririoDevice.setType(12)
                RamStatic.updateDeviceEvent(valririoDevice)
                BusProvider.getInstance().post(valririoDevice)
            }
        }
    }
}
