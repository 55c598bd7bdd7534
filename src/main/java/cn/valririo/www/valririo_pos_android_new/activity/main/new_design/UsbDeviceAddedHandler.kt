/*
 * Handles a newly added USB device. It logs the event, and only when RamStatic.usbInfos exists and
 * both the device and its info are given does it record the info and pass the device to
 * UsbDeviceChecker.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import android.hardware.usb.UsbDevice
import cn.valririo.www.mo.SdkUsbInfo
import app.config.RamStatic
import log.Logger2
import usbprinter.UsbDeviceChecker

internal object UsbDeviceAddedHandler : (UsbDevice?, SdkUsbInfo?) -> Unit {

    /**
     * Lets this object be passed wherever a (UsbDevice?, SdkUsbInfo?) -> Unit callback is
     * expected.
     */
    override fun invoke(device: UsbDevice?, info: SdkUsbInfo?) {
        onUsbDeviceAdded(device, info)
    }

    /**
     * 新增 USB 设备时记录其信息并检查该设备
     */
    fun onUsbDeviceAdded(device: UsbDevice?, info: SdkUsbInfo?){
        Logger2.info("usbusb added")
        RamStatic.usbInfos?.let {usbInfos ->
            if (device != null && info != null) {
                usbInfos.add(info)
                UsbDeviceChecker.handleUsbEvent(device, 11)
            }
        }
    }
}
