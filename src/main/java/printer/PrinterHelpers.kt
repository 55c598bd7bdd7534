package printer

import app.config.RamStatic
import app.ui.ResourceUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil as ListUtils
import app.db.CloudPrinterDao

// Extension on SdkCloudPrinter: returns the localized display name of the printer brand.
// Returns the brand name string for a cloud printer
fun SdkCloudPrinter.getBrandName(): String {
    // Any brand code other than 2 to 5, including unknown ones, falls back to the feie printer
    // name.
    val resId = when (brand) {
        2 ->
            R.string.yly_printer
        3 ->
            R.string.cs_cloud_printer
        4 ->
            R.string.xp_cloud_printer
        5 ->
            R.string.xp_cloud_printer_new
        else ->
            R.string.feie_printer
    }
    return ManagerApp.getInstance().getString(resId)
}

// Checks whether a printer is bound when no IP is given, looking up by UID.
// Returns 3 for a bound cloud printer, 4 for a bound BLE device, 0 otherwise.
fun getBindingState(printerUid: Long, ip: String?): Int {
    // A non-empty IP means a network printer, so no binding lookup is done and 0 is returned.
    if (ip.isNullOrEmpty()) {
        // Check cloud printer
        val cloudPrinters = CloudPrinterDao.getInstance().queryPrinters(
            "uid=?", arrayOf(printerUid.toString())
        )
        // Cloud printers are checked before BLE devices, so a UID found in both reports 3.
        if (ListUtils.isNotEmpty(cloudPrinters)) {
            return 3
        }

        // Check BLE devices
        for (ext in RamStatic.bleDeviceExts) {
            if (ext.targetUid == printerUid) {
                return 4
            }
        }
    }
    return 0  // Not bound
}

// Get localized default name for system-defined SyncUserPrinter UIDs
// Returns the localized default printer name for system printer UIDs
fun getDefaultPrinterName(printerUid: Long, defaultName: String?): String? {
    // Only UIDs 1 to 5 are system printers; any other UID keeps defaultName, which may be null.
    return when (printerUid) {
        1L -> ResourceUtil.getStringRes(R.string.menu_receipt_printer)        // Receipt printer
        2L -> ResourceUtil.getStringRes(R.string.kitchen_print_ipt)           // Kitchen printer
        3L -> ResourceUtil.getStringRes(R.string.menu_label_printer)          // Label printer
        4L -> ResourceUtil.getStringRes(R.string.menu_price_label_printer)    // Price label printer
        5L -> ResourceUtil.getStringRes(R.string.delivery_print_ipt)          // Delivery printer
        else -> defaultName
    }
}
