/*
 * Decides what happens when a USB device is attached (type 11) or detached (type 12). Devices with
 * a printer-class interface go through lookups that end in a permission check and printer
 * registration, or in a type 10 event asking the UI for a printer type; other devices accepted by
 * UsbCardReaderManager only produce a type 14 event. Detaches wait 2000 ms on a Handler so that a
 * quick re-plug cancels them. Known printers live in RamStatic.usbInfos and are persisted through
 * PrinterDao. An entry's extraType and protocolType pick both the class that registerInsertPrinter
 * builds and the name resolvePrinterName reports. Results go out as DeviceEvent and ToastEvent
 * posts on the BusProvider bus.
 */
package usbprinter

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.SystemClock

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.ToastEvent
import cn.valririo.www.util.ListUtil

import app.card.UsbCardReaderManager
import app.config.RamStatic
import app.log.AppLogger
import app.log.PrinterManager
import app.printer.PrinterBase
import app.printer2.BasePrinter
import app.printer2.UsbPrinter
import printer2.UsbTscPrinter as UsbReceiptPrinter
import printer2.UsbEscPrinter as UsbSerialPrinter
import printer2.UsbCpclPrinter as UsbTicketPrinter
import app.resources.StringIds
import log.Logger2
import app.db.PrinterDao

/**
 * USB打印机设备检测逻辑
 * - 插入/拔出分发、权限检查与打印机注册
 */
object UsbDeviceChecker {
    /**
     * Together with pendingDisconnect, this holds back a detach for 2000 ms. It stays true until
     * onPrinterDetached runs or a printer is inserted again.
     */
    private var pendingRemoval = false
    /**
     * The last delayed removal posted on handler, kept so that a re-insert can cancel it or
     * another detach can run it early.
     */
    private var pendingDisconnect: Runnable? = null
    /**
     * Device of the pending removal, compared with the next detached device.
     */
    private var pendingDevice: UsbDevice? = null
    /**
     * Created with Handler() on the first printer event, so it posts to the looper of the thread
     * that made that call; a thread without a Looper makes the constructor throw.
     */
    private var handler: Handler? = null
    /**
     * Devices skipped on insert. Other code fills it through getIgnoredDevices, onPrinterDetached
     * removes a device once it is detached, and membership uses UsbDevice.equals.
     */
    private val ignoredDevices: MutableList<UsbDevice> = mutableListOf()

    fun getIgnoredDevices(): MutableList<UsbDevice> = ignoredDevices

    /**
     * Checks only each interface's class, so a composite device with one printer interface counts
     * as a printer.
     */
    fun hasPrinterInterface(usbDevice: UsbDevice): Boolean {
        for (i in 0 until usbDevice.interfaceCount) {
            val intf = usbDevice.getInterface(i)
            if (intf.interfaceClass == UsbConstants.USB_CLASS_PRINTER) return true
        }
        return false
    }

    /**
     * A printer insert checks, in order, a pending removal, getSupportedUsbDevices,
     * ignoredDevices, RamStatic.usbInfos, PrinterBase.knownUsbPrinters and PrinterDao; the first
     * hit decides, and only the last three lead to checkPrinterPermission. A card-reader event
     * carries status 0 for insert and 1 for any other type.
     */
    @Synchronized
    fun handleUsbEvent(usbDevice: UsbDevice?, type: Int) {
        if (usbDevice != null && hasPrinterInterface(usbDevice)) {
            if (handler == null) handler = Handler()
            if (type == 11) {
                AppLogger.getInstance().logMessage("usb打印机 插入：$usbDevice")
                // 拔出后尚未处理时又插入，取消待处理的拔出
                if (pendingRemoval) {
                    handler?.removeCallbacks(pendingDisconnect)
                    pendingRemoval = false
                    AppLogger.getInstance().logMessage("usb打印机拔出后迅速插入，不做任何处理")
                    // Returning here skips registration; the printer registered before the detach
                    // is still in PrinterManager because onPrinterDetached never ran.
                    return
                }
                Logger2.debug("usbusb checkInsertUsb")
                var excludePrinter: SdkUsbInfo? = null
                for (info in ManagerApp.launchHelper.getSupportedUsbDevices()) {
                    if (info.isSameDeviceWithoutSerial(usbDevice)) {
                        excludePrinter = info
                        break
                    }
                }
                if (excludePrinter != null) {
                    Logger2.debug("usbusb excludePrinters")
                    AppLogger.getInstance().logMessage("排除在外的usb打印机 ManagerApp.valririoIniter.excludePrinters")
                    return
                }
                val isIgnored = ignoredDevices.contains(usbDevice)
                if (isIgnored) {
                    AppLogger.getInstance().logMessage("排除在外的usb打印机 ignoreUsbDevices")
                    Logger2.debug("usbusb ignoreUsbDevices")
                    return
                }
                var hasPrinter = false
                val usbInfos = RamStatic.usbInfos
                if (usbInfos != null) {
                    for (info in usbInfos) {
                        if (info != null && info.isSameDeviceWithoutSerial(usbDevice)) {
                            hasPrinter = true
                            break
                        }
                    }
                }
                if (hasPrinter) {
                    this.checkPrinterPermission(usbDevice)
                    return
                }
                val data = PrinterBase.knownUsbPrinters
                if (data != null) {
                    for (info in data) {
                        if (info != null && info.isSameDeviceWithoutSerial(usbDevice)) {
                            // Persisted and added to RamStatic.usbInfos before the permission
                            // check, since registerInsertPrinter finds the printer through that
                            // list.
                            PrinterDao.getInstance().insertPrinter(info)
                            RamStatic.usbInfos.add(info)
                            this.checkPrinterPermission(usbDevice)
                            return
                        }
                    }
                }

                val sdkUsbInfo = PrinterDao.getInstance().findPrinter(usbDevice)
                if (sdkUsbInfo != null) {
                    AppLogger.getInstance().logMessage("已经选择过打印机类型不再弹窗提示")
                    if (!RamStatic.usbInfos.contains(sdkUsbInfo)) RamStatic.usbInfos.add(sdkUsbInfo)
                    this.checkPrinterPermission(usbDevice)
                    return
                }

                AppLogger.getInstance().logMessage("由界面弹窗确认打印机类型并添加")
                // The event carries the device in its Intent under myUsbDevice; no permission is
                // requested yet.
                this.postPrinterEvent(null, usbDevice, 10)
            } else if (type == 12) {
                AppLogger.getInstance().logMessage("usb打印机 拔出：$usbDevice")
                // A repeated detach of the same device restarts the 2000 ms wait instead of queuing a
                // second removal; a detach of another device first completes the pending removal.
                handler?.removeCallbacks(pendingDisconnect)
                if (pendingRemoval && pendingDevice != usbDevice) pendingDisconnect?.run()
                pendingDevice = usbDevice
                pendingDisconnect = Runnable {
                    onPrinterDetached(usbDevice)
                }
                // Example: a detach of A at 0 ms schedules A's removal for 2000 ms; a detach of B
                // at 500 ms removes that callback, runs A's removal at once and schedules B's for
                // 2500 ms.
                handler?.postDelayed(pendingDisconnect, 2000L)
                pendingRemoval = true
            }
        } else if (UsbCardReaderManager.isSupportedDevice(usbDevice)) {
            val deviceEvent = DeviceEvent()
            deviceEvent.setType(14)
            deviceEvent.status = if (type == 11) 0 else 1
            BusProvider.getInstance().post(deviceEvent)
        }
    }

    /**
     * Runs from handler, or directly from handleUsbEvent when another device is detached. Only the
     * first usbInfos entry that matchesPrinter is handled, and it is removed from PrinterManager
     * only. Its SdkUsbInfo stays in RamStatic.usbInfos, so a re-plug takes the known-printer path
     * in handleUsbEvent.
     */
    private fun onPrinterDetached(device: UsbDevice) {
        AppLogger.getInstance().logMessage("删除拔出的打印机")
        pendingRemoval = false
        Logger2.debug("checkPullUsb")
        if (ignoredDevices.contains(device)) {
            ignoredDevices.remove(device)
        }
        for (info in RamStatic.usbInfos) {
            if (this.matchesPrinter(device, info)) {
                BusProvider.getInstance()
                    .post(ToastEvent(ManagerApp.getInstance().getString(StringIds.usb_printer_disconnect)))
                Logger2.debug("pullDevice = " + info)
                PrinterManager.getInstance().removePrinter(info)

                this.postPrinterEvent(this.resolvePrinterName(info), device, 4)
                break
            }
        }
    }

    /**
     * Must pick the same class as registerInsertPrinter: extraType 0 gives UsbSerialPrinter for
     * protocolType 0 and UsbTicketPrinter otherwise; any other extraType gives UsbPrinter for
     * protocolType 0 and UsbReceiptPrinter otherwise.
     */
    private fun resolvePrinterName(printer: SdkUsbInfo): String? {
        return if (printer.extraType == 0) {

            if (printer.protocolType == 0) {
                UsbSerialPrinter.PRINTER_NAME
            } else {
                UsbTicketPrinter.PRINTER_NAME
            }
        } else {
            if (printer.protocolType == 0) {
                UsbPrinter.PRINTER_NAME
            } else {
                UsbReceiptPrinter.PRINTER_NAME
            }
        }
    }

    /**
     * Returns the first RamStatic.usbInfos entry that matchesPrinter, or null for an empty list or
     * no match. Serial numbers are not compared, so identical printers resolve to the same entry.
     */
    fun findPrinter(usbDevice: UsbDevice): SdkUsbInfo? {
        if (ListUtil.isNotEmpty(RamStatic.usbInfos)) {
            for (info in RamStatic.usbInfos) {
                if (this.matchesPrinter(usbDevice, info)) return info
            }
        }
        return null
    }

    /**
     * A null stored vendor or product name acts as a wildcard: an entry with vendorId 10,
     * productId 20 and both names null matches every device reporting those two ids.
     */
    fun matchesPrinter(insertDevice: UsbDevice, printer: SdkUsbInfo): Boolean {
        return printer.getVendorId() == insertDevice.vendorId
                && printer.getProductId() == insertDevice.productId
                && (printer.getVendorName() == null || printer.getVendorName() == insertDevice.getManufacturerName())
                && (printer.getProductName() == null || printer.getProductName() == insertDevice.productName)
    }

    /**
     * Without permission it requests it and returns false, and a known printer gets a type 4 event
     * meanwhile; the answer arrives later as a broadcast handled by UsbPermissionReceiver. With
     * permission it registers the printer at once and returns true. The 50 ms sleep blocks the
     * caller while it holds this object's lock, and a missing USB service makes the !! throw.
     */
    @Synchronized
    fun checkPrinterPermission(insertDevice: UsbDevice): Boolean {
        Logger2.debug("usb打印机 checkOutUsbPrinterPermission insertDevice = $insertDevice")
        val usbManager = ManagerApp.getInstance().getSystemService(Context.USB_SERVICE) as UsbManager?
        if (!usbManager!!.hasPermission(insertDevice)) {
            AppLogger.getInstance().logMessage("usb打印机未授权：pid=" + insertDevice.productId + ",vid = " + insertDevice.vendorId)
            Logger2.debug("usb打印机 usbManager.hasPermission = false")
            SystemClock.sleep(50)
            this.requestUsbPermission(insertDevice)
            val newInfo = this.findPrinter(insertDevice)
            if (newInfo != null) {
                val printerName = this.resolvePrinterName(newInfo)
                AppLogger.getInstance().logMessage("usb打印机未授权：printerName=$printerName")
                this.postPrinterEvent(printerName, insertDevice, 4)
            }
            return false
        } else {
            AppLogger.getInstance().logMessage(
                "usb打印机已获得权限：pid=" + insertDevice.productId
                        + ",vid = " + insertDevice.vendorId
            )
            val context = ManagerApp.getInstance()
            registerInsertPrinter(context, insertDevice)
        }

        return true
    }

    /**
     * The SdkUsbInfo must already be in RamStatic.usbInfos, or only a log line results. The
     * printer is initialised before it is added to PrinterManager, and then a type 1 event carries
     * its deviceName.
     */
    fun registerInsertPrinter(context: Context, usbDevice: UsbDevice) {
        val sdkUsbInfo = this.findPrinter(usbDevice)
        if (sdkUsbInfo != null) {
            var printer: BasePrinter?
            if (sdkUsbInfo.getExtraType() == 0) {
                if (sdkUsbInfo.getProtocolType() == 0) {
                    printer = UsbSerialPrinter(context, usbDevice)
                } else {
                    printer = UsbTicketPrinter(context, usbDevice)
                }
            } else {
                if (sdkUsbInfo.getProtocolType() == 0) {
                    printer = UsbPrinter(context, usbDevice)
                } else {
                    printer = UsbReceiptPrinter(context, usbDevice)
                }
            }

            Logger2.debug("usb打印机 registerInsertPrinter = $printer")

            PrinterManager.getInstance().initPrinter(printer, true)
            PrinterManager.getInstance().addPrinter(printer)
            this.postPrinterEvent(printer.deviceName, usbDevice, 1)
        } else {
            AppLogger.getInstance().logMessage("usb打印机 注册失败，不在打印机列表：RamStatic.printers")
        }
    }

    /**
     * The same request code and Intent are used each time, so getBroadcast returns the matching
     * existing PendingIntent. Exceptions are only printed.
     */
    fun requestUsbPermission(usbDevice: UsbDevice) {
        Logger2.debug("requestUsbPermission = $usbDevice")
        try {
            val mPermissionIntent: PendingIntent
            // The system adds the device and its answer to this intent, so it is mutable, and (from
            // Android 14 on, as a mutable one must be) names this app.
            val mPermissionIntent1 = PendingIntent.getBroadcast(
                ManagerApp.getInstance(), 0, Intent("cn.valririo.www.action.USB_PERMISSION").setPackage(ManagerApp.getInstance().packageName), PendingIntent.FLAG_MUTABLE
            )
            mPermissionIntent = mPermissionIntent1
            val usbManager: UsbManager
            val usbManager1 = ManagerApp.getInstance().getSystemService(Context.USB_SERVICE) as UsbManager?
            usbManager = usbManager1!!
            usbManager.requestPermission(usbDevice, mPermissionIntent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Builds an entry with extraType 0 and type 2 from the device's ids, names and serial, and
     * persists it through PrinterDao. It is not added to RamStatic.usbInfos, so findPrinter misses
     * it until a caller adds it.
     */
    fun createSdkUsbInfo(usbDevice: UsbDevice, protocolType: Int): SdkUsbInfo {
        val sdkUsbInfo = SdkUsbInfo()
        sdkUsbInfo.setExtraType(0)
        sdkUsbInfo.setDeviceName(usbDevice.deviceName)
        sdkUsbInfo.setProductId(usbDevice.productId)
        sdkUsbInfo.setVendorId(usbDevice.vendorId)
        sdkUsbInfo.setProtocolType(protocolType)
        sdkUsbInfo.setType(2)
        sdkUsbInfo.setVendorName(usbDevice.getManufacturerName())
        sdkUsbInfo.setProductName(usbDevice.productName)
        sdkUsbInfo.serialNumber = usbDevice.serialNumber
        PrinterDao.getInstance().insertPrinter(sdkUsbInfo)
        return sdkUsbInfo
    }

    /**
     * deviceName and showName both get printerName, which may be null. RamStatic.updateDeviceEvent
     * runs before the bus post.
     */
    fun postPrinterEvent(printerName: String?, usbDevice: UsbDevice?, typeDisable: Int) {
        val disable = DeviceEvent()
        disable.setDevice(0)
        disable.setType(typeDisable)
        disable.setDeviceName(printerName)
        disable.setShowName(printerName)
        if (usbDevice != null) {
            val data = Intent()
            data.putExtra("myUsbDevice", usbDevice)
            disable.setData(data)
        }
        RamStatic.updateDeviceEvent(disable)
        BusProvider.getInstance().post(disable)
    }
}
