/*
 * Shows a discovery dialog for a newly inserted USB printer and forwards the user's choice to the
 * caller. The dialog is kept in the activity's printerFinderDialog field so a second one is not
 * opened. Adding and confirming both build SdkUsbInfo, passing 0 or 1 respectively. Cancelling
 * records the device as ignored and reports nulls.
 */
package cn.valririo.www.valririo_pos_android_new.base

import android.content.Intent
import android.hardware.usb.UsbDevice
import cn.valririo.www.mo.SdkUsbInfo
import hardware.my_printer.UsbPrinterFinderDialog
import usbprinter.UsbDeviceChecker

/**
 * 使用 usb 打印机发现对话框并在用户操作后执行指定行为
 *
 * @param insertPrinter        要发现的 usb 打印机设备
 * @param afterPrinterAdded    用户完成对话框操作后的回调，参数为：
 *                             -   usbDevice: 用户添加的打印机
 *                             -   usbInfo: 待添加的打印机信息
 */
fun BaseActivity.showUsbPrinterFinder(
    insertPrinter: UsbDevice,
    afterPrinterAdded: (usbDevice: UsbDevice?, usbInfo: SdkUsbInfo?) -> Unit
) {
    // Returns early only while a dialog is visible and not being removed, so a dialog that is
    // mid-removal gets replaced.
    if (printerFinderDialog?.isShown() == true && printerFinderDialog?.isRemoving == false) {
        return
    }

    printerFinderDialog = UsbPrinterFinderDialog.newInstance(insertPrinter)
    printerFinderDialog!!.setListener(object : BaseDialogFragment.DialogCallback{
        override fun onResult(data: Intent?) {
            // 新增成功
            val usbInfo = UsbDeviceChecker.createSdkUsbInfo(insertPrinter, 0)
            afterPrinterAdded.invoke(insertPrinter, usbInfo)
        }

        override fun onConfirmed() {
            // 设为收银打印机
            val usbInfo = UsbDeviceChecker.createSdkUsbInfo(insertPrinter, 1)

            afterPrinterAdded.invoke(insertPrinter, usbInfo)
        }

        override fun onCancelled() {
            // 忽略
            UsbDeviceChecker.getIgnoredDevices().add(insertPrinter)

            // A null pair tells the caller that no printer was added.
            afterPrinterAdded.invoke(null, null)
        }
    })
    printerFinderDialog!!.showInActivity(this)
}
