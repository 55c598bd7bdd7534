package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.content.Intent
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse
import app.config.PrintConfig
import app.prefs.AppSettings2
import com.google.gson.reflect.TypeToken
import printer.PrinterDeviceUtil

class KitchenPrinterV2 {

    /**
     * 飞鹅响应体类型
     */
    class FeieResponseTypeToken : TypeToken<cn.valririo.www.vo.cloudPrint.FeieResponse<String?>?>()

    /**
     * A TypeToken subclass keeps the generic response type, which would otherwise be erased, so
     * Gson can parse it.
     */
    class YlyResponseTypeToken : TypeToken<cn.valririo.www.vo.cloudPrint.YlyResponse<YlyPrintResponse>>()

    private val confirmCallback = object : BaseDialogFragment.DialogCallback {
        override fun onCancel() {}

        override fun onDismiss() {}

        override fun onConfirm(data: Intent?) {
            handleConfirm()
        }
    }

    private val warningCallback = object : BaseDialogFragment.DialogCallback {
        override fun onCancel() {}

        override fun onDismiss() {}

        override fun onConfirm(data: Intent?) {
            handleWarningConfirm()
        }
    }

    // Applies a found IP either to the receipt printer or to the matching kitchen printer row
    private val onPrinterIpFound: (Long, String, Boolean) -> Unit = { uid, ip, useDefaultType ->
        if (uid == receiptPrinter.userPrinter.uid) {
            receiptPrinter.ip = ip
            // With useDefaultType, the device type is fixed at 1 instead of being looked up by uid
            // and IP.
            if (useDefaultType) {
                receiptPrinter.deviceType = 1
            } else {
                receiptPrinter.deviceType = PrinterDeviceUtil.getDeviceType(uid, ip)
            }
            showReceiptPrinterIp()
            markPrinterChanged(uid)
            // The receipt printer is saved before it is checked, so the new IP is persisted even
            // if the check fails.
            saveReceiptPrinter()
            checkPrinter(receiptPrinter)
        } else {
            var deviceType = 1
            if (!useDefaultType) {
                deviceType = resolveDeviceType(ip, uid)
            }
            // Only the first printer with a matching uid is updated.
            for (printer in PrintConfig.localUserPrinters) {
                if (uid == printer.userPrinter.uid) {
                    printer.ip = ip
                    printer.deviceType = deviceType
                    break
                }
            }
            // Kitchen rows are tagged by uid. If no row is shown, only the printer data changes
            // and no check runs.
            val layout = binding.kitchenPrinterContainer.findViewWithTag<LinearLayout>(uid)
            if (layout != null) {
                val ipEt = layout.findViewById<TextView>(R.id.printer_ip_et)
                val deviceTypeTv = layout.findViewById<TextView>(R.id.device_type_tv)
                val ipRawTv = layout.findViewById<TextView>(R.id.printer_ip_raw_tv)
                setIpText(ipEt, ip, uid)
                setDeviceTypeText(deviceTypeTv, deviceType)
                ipRawTv.text = ip
                refreshIpViews(ipEt, deviceTypeTv)
                markPrinterChanged(uid)
                updatePrinterLayout(layout, findPrinterByUid(uid), null)
                val printer = findPrinterByUid(uid)
                if (printer != null) {
                    checkPrinter(printer)
                }
            }
        }
    }

    /**
     * The uid and the type flag are ignored. The IP is stored in memory, persisted and displayed.
     */
    private val onPrimaryIpFound: (Long, String, Boolean) -> Unit = { _, ip, _ ->
        primaryIp = ip
        AppSettings2.setPrimaryIp(ip)
        showPrimaryIp()
    }

    private val onSecondaryIpFound: (Long, String, Boolean) -> Unit = { _, ip, _ ->
        secondaryIp = ip
        AppSettings2.setSecondaryIp(ip)
        showSecondaryIp()
    }

    private fun createUseReceiptPrinterCallback(
        checkBox: CheckBox,
        printer: LocalUserPrinter,
        layout: LinearLayout
    ) = object : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            checkBox.isChecked = true
            // Confirming checks the box and sets the flag to 1. Cancel and dismiss leave both
            // unchanged.
            printer.kitchenUseReceiptPrinter = 1
            updatePrinterLayout(layout, printer, true)
        }

        override fun onCancel() {}

        override fun onDismiss() {}
    }
}
