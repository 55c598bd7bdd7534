/*
 * Settings screen for kitchen, table and delivery printers. loadSettings reads the stored options
 * into fields, setupViews builds one row per kitchen printer plus a general kitchen row, and
 * saveSettings writes everything back. Printer choices come back through dialog callbacks and bus
 * SettingEvents; these update the LocalUserPrinter, redraw its row and queue the printer for a
 * connection check. Checks run one at a time from pendingUids: processPendingQueue marks
 * pendingTableUid, testPrinter checks by cloud API, Bluetooth bond or TCP port, and
 * onConnectResult stores 1 or 2 in printerStatusMap, redraws the wifi icon and moves the queue on.
 * Timeouts are posted on the root view and use sequence counters, so a timer does nothing once its
 * wait has been cleared.
 */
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
import settings.AppSettings as AppSettings2
import com.google.gson.reflect.TypeToken
import printer.getBindingState
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import config.AppSettings
import app.config.RamStatic
import app.printer3.PrintCallback
import com.android.volley.VolleyError
import app.printer3.PrinterRegistry
import cn.valririo.www.mo.BleDeviceExt
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.PopPrinterSettingFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingKichenPrinterV2Binding
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.KdsBakeResult
import cn.valririo.www.vo.PrinterPortTypeRule
import cn.valririo.www.vo.cloudPrint.ChaseResponse
import cn.valririo.www.vo.cloudPrint.FeieResponse
import cn.valririo.www.vo.cloudPrint.XPPrintResponse
import cn.valririo.www.vo.cloudPrint.YlyResponse
import app.db.CloudPrinterDao
import app.db.UserPrinterTable as UserPrinterDao
import com.squareup.otto.Subscribe
import java.net.InetSocketAddress
import java.net.Socket
import java.util.ArrayDeque
import java.util.HashMap
import log.Logger2 as Logger
import printer.getBrandName
import app.ui.ResourceUtil
import app.settings.OptionsStore

/**
 * @description 厨房打印
 */
class KitchenPrinterV2 : SettingFragment() {

    /**
     * 飞鹅响应体类型
     */
    class FeieResponseTypeToken : TypeToken<cn.valririo.www.vo.cloudPrint.FeieResponse<String?>?>()

    /**
     * A Gson TypeToken subclass that keeps the generic argument YlyPrintResponse, which a plain
     * class literal would lose at runtime.
     */
    class YlyResponseTypeToken : TypeToken<cn.valririo.www.vo.cloudPrint.YlyResponse<YlyPrintResponse>>()

    /**
     * Only onResult does anything. Confirming the warning switches the kitchen to the receipt
     * printer and locks the kitchen printer controls.
     */
    private val confirmCallback = object : BaseDialogFragment.DialogCallback {
        override fun onCancelled() {}

        override fun onConfirmed() {}

        override fun onResult(data: Intent?) {
            disableKitchenReceipt()
        }
    }

    /**
     * Same pattern for the table printer: confirming the warning locks the table IP and
     * paper-width controls.
     */
    private val warningCallback = object : BaseDialogFragment.DialogCallback {
        override fun onCancelled() {}

        override fun onConfirmed() {}

        override fun onResult(data: Intent?) {
            disableTableReceipt()
        }
    }

    // Applies a found IP either to the receipt printer or to the matching kitchen printer row
    private val onPrinterIpFound: (Long, String?, Boolean) -> Unit = { uid, ip, useDefaultType ->
        if (uid == generalKitchenPrinter.userPrinter.uid) {
            // The general kitchen printer is stored directly. useDefaultType forces type 1;
            // otherwise getBindingState decides the type for this uid and IP. The printer is saved
            // to the database at once, not in saveSettings.
            generalKitchenPrinter.ip = ip
            if (useDefaultType) {
                generalKitchenPrinter.deviceType = 1
            } else {
                generalKitchenPrinter.deviceType = getBindingState(uid, ip)
            }
            refreshGeneralSummary()
            clearPrinterState(uid)
            UserPrinterDao.getInstance().savePrinter(generalKitchenPrinter)
            refreshPrinterRow(generalKitchenPrinter)
        } else {
            // Other printers start at type 1. Otherwise the type comes from resolveDeviceType,
            // which returns 0 for any non-empty IP. So a chosen IP without useDefaultType ends up
            // as type 0.
            var deviceType = 1
            if (!useDefaultType) {
                deviceType = resolveDeviceType(ip, uid)
            }
            for (printer in PrintConfig.userPrinters) {
                if (uid == printer.userPrinter.uid) {
                    printer.ip = ip
                    printer.deviceType = deviceType
                    break
                }
            }
            // Rows are tagged with their uid in setupViews. When no row is found, only the model
            // in PrintConfig.userPrinters is changed.
            val layout = requireBinding().kitchenPrinterLl.findViewWithTag<LinearLayout>(uid)
            if (layout != null) {
                val ipEt = layout.findViewById<TextView>(R.id.printer_ip_et)
                val deviceTypeTv = layout.findViewById<TextView>(R.id.device_type_tv)
                val ipRawTv = layout.findViewById<TextView>(R.id.printer_ip_raw_tv)
                fillPrinterSummary(ipEt, ip, uid)
                setDeviceTypeText(deviceTypeTv, deviceType)
                ipRawTv.text = ip
                updateSummary(ipEt, deviceTypeTv)
                clearPrinterState(uid)
                // The row is redrawn with the entry that was just updated; refreshPrinterRow then
                // puts that uid back in the check queue with a cleared status.
                bindPrinterRow(layout, findLocalPrinter(uid), null)
                val printer = findLocalPrinter(uid)
                if (printer != null) {
                    refreshPrinterRow(printer)
                }
            }
        }
    }

    /**
     * Table printer result: the IP is stored through AppSettings2 straight away, not in
     * saveSettings, and the shown text is rebuilt with uid 2.
     */
    private val onPrimaryIpFound: (Long, String?, Boolean) -> Unit = { _, ip, _ ->
        tableIp = ip
        AppSettings2.setTablePrinterIpInfo3(ip)
        refreshTableIp()
    }

    /**
     * Delivery printer result: stored at once and shown through fillPrinterSummary with uid 5.
     */
    private val onSecondaryIpFound: (Long, String?, Boolean) -> Unit = { _, ip, _ ->
        deliveryIp = ip
        AppSettings2.setDeliveryPrinterIpInfo(ip)
        refreshDeliveryIp()
    }

    /**
     * Built for each row so that a confirmed warning checks that row's box. The box was unchecked
     * before the dialog opened, so it only ends up checked after confirmation.
     */
    private fun createUseReceiptPrinterCallback(
        checkBox: CheckBox,
        printer: LocalUserPrinter,
        layout: LinearLayout
    ) = object : BaseDialogFragment.DialogCallback {
        override fun onResult(data: Intent?) {
            checkBox.isChecked = true
            printer.kitchenUseReceiptPrinter = 1
            // Passing true for forceUseReceipt takes away editing and testing on this row straight
            // away, without waiting for the stored flag.
            bindPrinterRow(layout, printer, true)
        }

        override fun onCancelled() {}

        override fun onConfirmed() {}
    }

    /**
     * The delivery and table IPs, shown through fillPrinterSummary, which falls back to a cloud or
     * Bluetooth name when they are empty.
     */
    private var deliveryIp: String? = null
    private var tableIp: String? = null

    private var printSeparately = false
    private var printReceiptSeparately = false
    /**
     * 0 means the kitchen uses the receipt printer (checkbox checked) and 1 means it does not;
     * saveSettings stores the inverse of the checkbox. tableUseReceipt follows the same rule.
     */
    private var kitchenUseReceipt = 0
    private var tableUseReceipt = 0
    private var autoPrintEnabled = false
    private var kitchenPaper58mm = false
    private var tablePaper58mm = false
    private var showDetailEnabled = false
    private var tableUseMaterial = false
    private var tableShowDetail = false
    private var primaryPrintOption = false
    private var secondaryPrintOption = false
    private var shopType = 0
    private lateinit var hostPrintTypeArray: Array<String>
    private lateinit var receiptTimes: Array<String>
    /**
     * Index into receiptTimes. The stored copy count is this index plus 1.
     */
    private var receiptTimesIndex: Int = 0

    /**
     * Set only between onCreateView and onDestroyView. Posted callbacks read it through binding?.
     * so that results arriving after destruction are dropped.
     */
    private var binding: FragmentSettingKichenPrinterV2Binding? = null
    /**
     * Set in loadSettings; until then saveSettings returns without writing anything.
     */
    private var viewsReady = false

    /**
     * The default printer. reloadPrinters replaces it and writes the new object back to
     * PrintConfig.userPrinter.
     */
    private var generalKitchenPrinter: LocalUserPrinter = PrintConfig.userPrinter
    /**
     * Assigned in setupViews before any printer row is bound. updateRowControls attaches it to the
     * set buttons, so no row may be bound earlier.
     */
    private lateinit var kitchenPrinterSettingListener: View.OnClickListener

    // ---- 异步打印应答与一键质检状态 ----
    // 连接状态：1 已连接，2 连接失败
    private val printerStatusMap = HashMap<Long, Int>()
    /**
     * FIFO queue of uids waiting for a connection check. refreshPrinterRow removes a uid before
     * adding it again, so each uid is in the queue at most once and moves to the back.
     */
    private val pendingUids = ArrayDeque<Long>()
    /**
     * The uid whose test is waiting for a result, whether a cloud print, a Bluetooth print or a
     * network print. DeviceEvent, the socket probe or the 6 s timeout settles it.
     */
    private var pendingKitchenUid: Long? = null
    /**
     * The uid whose queued connection check is running. While it is non-null, processPendingQueue
     * starts nothing else.
     */
    private var pendingTableUid: Long? = null
    /**
     * Raised every time a wait is cleared. A posted timeout acts only if its captured value still
     * matches; a timer that captured 3 is ignored once the counter reaches 4.
     */
    private var kitchenTimeoutSeq = 0L
    private var tableTimeoutSeq = 0L

    private fun requireBinding(): FragmentSettingKichenPrinterV2Binding = requireNotNull(binding)

    /**
     * Each cloud brand number is parsed with its own response class (1 Feie, 2 Yly, 3 Chase, 4 XP)
     * and its own success field. Any other brand, or any parse exception, counts as failure.
     */
    private fun isPrintResponseOk(cp: SdkCloudPrinter, resp: String): Boolean {
        return try {
            when (cp.brand) {
                1 -> {
                    val r: FeieResponse<String> = JsonUtil.getInstance().fromJson(resp, object : TypeToken<FeieResponse<String>>() {}.type)
                    r.ret == 0
                }

                2 -> {
                    val r: YlyResponse<Any> = JsonUtil.getInstance().fromJson(resp, object : TypeToken<YlyResponse<Any>>() {}.type)
                    r.error == "0"
                }

                3 -> {
                    val r: ChaseResponse = JsonUtil.getInstance().fromJson(resp, ChaseResponse::class.java)
                    r.code == "0"
                }

                4 -> {
                    val r: XPPrintResponse = JsonUtil.getInstance().fromJson(resp, XPPrintResponse::class.java)
                    r.code == 0
                }

                else -> false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Sets both flags, so a disabled button ignores taps even if a listener is still attached.
     */
    private fun setButtonEnabled(btn: TextView, enabled: Boolean) {
        // 已禁用的保持可见但不可点
        btn.isEnabled = enabled
        btn.isClickable = enabled
    }

    /**
     * Keeps summaryTv as "ip / type". Any earlier " / " suffix is cut off first, so repeated calls
     * don't stack: "A / old" with type "new" becomes "A / new", and an empty IP part leaves just
     * "new". When not configured, the text is replaced by the not-set string.
     */
    private fun updateSummary(summaryTv: TextView, deviceTypeTv: TextView, isConfigured: Boolean = true) {
        if (!isConfigured) {
            summaryTv.text = getString(R.string.weight_code_is_not_set)
            summaryTv.isActivated = false
        } else {
            summaryTv.isActivated = true
            var ip = summaryTv.text.toString()
            val deviceType = deviceTypeTv.text.toString()
            // If the type label is empty, the summary is left as it was.
            if (TextUtils.isEmpty(deviceType)) {
                return
            }
            val index = ip.indexOf(" / ")
            if (index >= 0) {
                ip = ip.take(index)
            }
            summaryTv.text = if (TextUtils.isEmpty(ip)) {
                deviceType
            } else {
                "$ip / $deviceType"
            }
        }
    }

    /**
     * Gray means not configured or no result yet; status 1 uses the complete-print color. Status 2
     * swaps in the error drawable and removes both tint and color filter so the drawable's own
     * colors show.
     */
    private fun updateWifiIcon(wifiIv: ImageView, uid: Long, isConfigured: Boolean) {
        if (!isConfigured) {
            tintWifiIcon(wifiIv, R.color.gray03)
            return
        }

        // A missing entry counts as 0, meaning untested, and is drawn gray.
        val status = printerStatusMap[uid] ?: 0
        when (status) {
            1 -> tintWifiIcon(wifiIv, R.color.complete_print_text)

            2 -> {
                wifiIv.setImageResource(R.drawable.printer_wifi_error)
                ImageViewCompat.setImageTintList(wifiIv, null)
                wifiIv.clearColorFilter()
            }

            else -> tintWifiIcon(wifiIv, R.color.gray03)
        }
    }

    /**
     * Returns the first entry of PrintConfig.userPrinters with that uid. The general kitchen
     * printer is not in that list, so callers handle it on their own.
     */
    private fun findLocalPrinter(uid: Long): LocalUserPrinter? {
        PrintConfig.userPrinters.forEach { lp ->
            if (lp.userPrinter.uid == uid) {
                return lp
            }
        }
        return null
    }

// ==== 刷新行（整行） ====

    private fun refreshPrinterRow(lp: LocalUserPrinter) {
        // Clears the row's status, redraws it, and then either drops the printer from the queue
        // (not configured) or moves it to the back of the queue (configured).
        val uid = lp.userPrinter.uid

        // 1) 未设置：从队列移除 + 取消待测试 + 重置状态 + 刷新UI
        if (!isPrinterConfigured(lp)) {
            pendingUids.remove(uid)
            if (pendingTableUid == uid) {
                pendingTableUid = null
            }
            clearPrinterState(uid)
            refreshRowByUid(uid)
            // Called in the unconfigured case as well, so a queue that was waiting on this uid
            // carries on with the next printer.
            processPendingQueue()
            return
        }

        // 2) 已设置：更新行 + 加入测试队列
        pendingUids.remove(uid)
        clearPrinterState(uid)
        refreshRowByUid(uid)
        pendingUids.addLast(uid)
        processPendingQueue()
    }

    private fun refreshGeneralKitchenRow() {
        // Returns quietly when the view is gone, since this can run from posted callbacks after
        // onDestroyView.
        val b = binding ?: return
        val lp = generalKitchenPrinter
        updateRowControls(
            lp = lp,
            ipTv = b.generalKitchenIpTv,
            typeTv = b.generalKitchenTypeTv,
            clickBtn = b.generalKitchenSetTv,
            testBtn = b.generalKitchenTestTv,
            wifiIv = b.generalKitchenWifiIv
        )
    }

    private fun refreshAllRows() {
        val b = binding ?: return
        for (lp in PrintConfig.userPrinters) {
            val uid = lp.userPrinter.uid
            // Printers with no tagged row are skipped, such as when only the placeholder layout
            // was added.
            val printerLl = b.kitchenPrinterLl.findViewWithTag<LinearLayout>(uid) ?: continue
            bindPrinterRow(printerLl, lp, null)
        }
        refreshGeneralKitchenRow()
    }

    private fun refreshRowByUid(uid: Long) {
        // The general kitchen row is bound from fixed binding fields, not from a tagged row.
        if (uid == generalKitchenPrinter.userPrinter.uid) {
            refreshGeneralKitchenRow()
            return
        }
        val b = binding ?: return
        val printerLl = b.kitchenPrinterLl.findViewWithTag<LinearLayout>(uid) ?: return
        bindPrinterRow(printerLl, findLocalPrinter(uid), null)
    }

    private fun scheduleConnectTimeout(uid: Long) {
        val root = binding?.root ?: return
        // The prefix increment captures the new sequence value. After 6 s, failure is reported
        // only if the same uid is still waiting for a kitchen result and no clear or newer timer
        // has moved the counter; port checking is off for that report.
        val seq = ++kitchenTimeoutSeq
        root.postDelayed({
            if (pendingKitchenUid == uid && kitchenTimeoutSeq == seq) {
                onConnectResult(uid, false, false)
            }
        }, 6000L)
    }

    private fun scheduleTableTimeout(uid: Long) {
        val root = binding?.root ?: return
        // Same scheme for the queued connection check, with a 7 s limit and its own counter.
        val seq = ++tableTimeoutSeq
        root.postDelayed({
            if (pendingTableUid == uid && tableTimeoutSeq == seq) {
                onConnectResult(uid, false, false)
            }
        }, 7000L)
    }

    private fun refreshGeneralSummary() {
        // No raw-IP, material or use-receipt views are passed, since the general row has none.
        bindPrinterSummary(generalKitchenPrinter, requireBinding().generalKitchenIpTv, requireBinding().generalKitchenTypeTv, null, null, null)
    }

    /**
     * Only called for the food edition. Turning host printing on hides the off-state layout, shows
     * the type picker and raises printerType from 0 to 1. Any change redraws rows, because
     * canEditPrinters depends on this checkbox.
     */
    private fun initHostPrintOption() {
        val layout = requireBinding().hostPrintLl
        layout.visibility = View.VISIBLE
        requireBinding().hostPrintCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireBinding().hostPrintOffLl.visibility = View.GONE
                requireBinding().hostPrintTypeLl.visibility = View.VISIBLE
                if (AppSettings.printerType == 0) {
                    AppSettings.printerType = 1
                }
            } else {
                requireBinding().hostPrintOffLl.visibility = View.VISIBLE
                requireBinding().hostPrintTypeLl.visibility = View.GONE
            }
            updateKitchenSettingVisibility()
            refreshAllRows()
        }
        hostPrintTypeArray =
            arrayOf(
                getString(R.string.host_print_kitchen_receipt),
                getString(R.string.host_print_all_receipt),
            )
        // printerType is a 1-based index into hostPrintTypeArray: printerType 2 gives index 1, the
        // second label, and 0 falls back to index 0.
        var index = 0
        if (AppSettings.printerType > 0) {
            index = AppSettings.printerType - 1
        }
        requireBinding().hostPrintTypeLl.setOnClickListener {
            val selectedIndex = if (AppSettings.printerType > 0) AppSettings.printerType - 1 else 0
            // The chosen index comes back as a SettingEvent of type 115, which stores index + 1 in
            // printerType.
            val selector = PopValueSelector.newInstance(115, hostPrintTypeArray, selectedIndex)
            selector.setTitleRes(R.string.host_print_type)
            selector.show(this)
        }
        if (AppSettings.printerType > 0) {
            requireBinding().hostPrintCb.isChecked = true
            requireBinding().hostPrintTypeTv.text = hostPrintTypeArray[index]
        }
        updateKitchenSettingVisibility()
        requireBinding().hostPrintAllHelpIv.setOnClickListener {
            val dialog = WarningDialogFragment.withMessage(this.getString(R.string.host_print_all_receipt_desc))
            dialog.setHideCancel(true)
            dialog.show(this)
        }
        requireBinding().hostPrintHelpIv.setOnClickListener {
            val dialog = WarningDialogFragment.withMessage(this.getString(R.string.host_print_desc))
            dialog.setHideCancel(true)
            dialog.show(this)
        }
    }

    private fun showLocalIp() {
        // When there is no local IP the line is hidden. Otherwise both full-width and ASCII colons
        // in the formatted text are turned into spaces.
        val ip = ClickGuard.getLocalIp()
        if (TextUtils.isEmpty(ip)) {
            requireBinding().localIpTv.visibility = View.GONE
        } else {
            requireBinding().localIpTv.visibility = View.VISIBLE
            requireBinding().localIpTv
                .text =
                getString(R.string.local_ip, ip).replace("：", " ").replace(":", " ")
        }
    }

    /**
     * Maps the dialog's type code to deviceType. Bluetooth clears the IP, because that printer is
     * found through its BleDeviceExt. Codes other than 1, 2 and 4 become 0.
     */
    private fun applyPrinterType(lp: LocalUserPrinter, ip: String?, type: Int) {
        lp.ip = ip
        when (type) {
            1 -> lp.deviceType = 1  // KDS
            2 -> lp.deviceType = 2 // XP打印机
            4 -> {
                // 蓝牙
                lp.deviceType = 4
                lp.ip = ""
            }

            else -> lp.deviceType = 0 // 其它类型
        }
    }

// ==== 设备名称/类型 ====

    private fun bindPrinterSummary(
        lp: LocalUserPrinter,
        ipTv: TextView,
        typeTv: TextView,
        rawIpTv: TextView?,
        kdsMaterialLl: LinearLayout?,
        useReceiptPrinterLl: LinearLayout?
    ) {
        // The optional views are null when called for the general row, and the safe calls leave
        // them untouched.
        val uid = lp.userPrinter.uid

        fillPrinterSummary(ipTv, lp.ip, uid)
        rawIpTv?.text = lp.ip

        setDeviceTypeText(typeTv, lp.deviceType)

        // Runs after the IP and type texts are filled, because updateSummary combines those two
        // texts.
        updateSummary(ipTv, typeTv, isPrinterConfigured(lp))

        // KDS rows (type 1) show the material option and hide the use-receipt-printer option;
        // every other type does the opposite.
        val isKds = lp.deviceType == 1
        kdsMaterialLl?.visibility = if (isKds) View.VISIBLE else View.GONE
        useReceiptPrinterLl?.visibility = if (isKds) View.GONE else View.VISIBLE
    }

    private fun fillPrinterSummary(tv: TextView, ip: String?, uid: Long) {
        // Cleared first, so when none of the fallbacks match the text ends up empty.
        tv.text = ""

        if (TextUtils.isEmpty(ip)) {
            // With an empty IP the fallbacks are tried in order: the cloud printer's brand name,
            // then a Bluetooth device aimed at this uid, then the client number parsed from
            // bakeKds.
            val printerList = CloudPrinterDao.getInstance().queryPrinters("uid=?", arrayOf(uid.toString()))
            if (ListUtil.isNotEmpty(printerList)) {
                val printer = printerList[0]
                tv.text = printer.getBrandName()
            } else {
                // 非云打印，检查蓝牙设备
                RamStatic.bleDeviceExts.firstOrNull { it.targetUid == uid }?.let {
                    tv.text = it.showName
                }
                if (tv.text.isEmpty()) {
                    // 非蓝牙，检查 bakeKds 里存储的 KDS 信息
                    val lp = PrintConfig.userPrinters.find { it.userPrinter.uid == uid }
                    lp?.let {
                        // If bakeKds does not parse into a KdsBakeResult, the text stays empty.
                        val ir = JsonUtil.getInstance().fromJson(it.bakeKds, KdsBakeResult::class.java)
                        ir?.let { tv.text = ir.showClientNo() }
                    }
                }
            }
        } else {
            tv.text = ip
        }
    }

    private fun setDeviceTypeText(tv: TextView, deviceType: Int) {
        // Type 3 gets the cloud label and 5 the bake-KDS label; types this method does not list, 2
        // included, fall back to the general label.
        when (deviceType) {
            1 -> tv.setText(R.string.printer_kds)
            3 -> tv.setText(R.string.cloud_printer)
            4 -> tv.setText(R.string.setting_bluetooth_printer)
            5 -> tv.setText(R.string.bake_kds)
            else -> tv.setText(R.string.kitchen_device_general)
        }
    }

    private fun updateVisibility() {
        // Shop types 0, 4 and 6 show the kitchen printer sections; any other type hides them all.
        // The notice and extra sections stay hidden either way.
        when (shopType) {
            0, 4, 6 -> {
                requireBinding().kitchenPrinterTitleLl.visibility = View.VISIBLE
                requireBinding().kitchenPrinterLl.visibility = View.VISIBLE
                requireBinding().kitchenPaper58mmLl.visibility = View.VISIBLE
                requireBinding().kitchenNoticeLl.visibility = View.GONE
                requireBinding().kitchenExtraLl.visibility = View.GONE
                requireBinding().kitchenOptionLl.visibility = View.VISIBLE
            }

            else -> {
                requireBinding().kitchenPrinterTitleLl.visibility = View.GONE
                requireBinding().kitchenPrinterLl.visibility = View.GONE
                requireBinding().kitchenPaper58mmLl.visibility = View.GONE
                requireBinding().kitchenNoticeLl.visibility = View.GONE
                requireBinding().kitchenExtraLl.visibility = View.GONE
                requireBinding().kitchenOptionLl.visibility = View.GONE
            }
        }
        updateKitchenSettingVisibility()
    }

    private fun updateKitchenSettingVisibility() {
        // The kitchen setting block shows only for those shop types, and only when neither the
        // shared receipt printer nor host printing is on.
        val isKitchenShop = shopType == 0 || shopType == 4 || shopType == 6
        val useReceipt = requireBinding().kitchenUseReceiptPrinterCb.isChecked
        val hostPrint = requireBinding().hostPrintLl.visibility == View.VISIBLE && requireBinding().hostPrintCb.isChecked
        val show = isKitchenShop && !useReceipt && !hostPrint
        requireBinding().kitchenSettingLl.visibility = if (show) View.VISIBLE else View.GONE
        requireBinding().kitchenSettingDv.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun bindPrinterRow(printerLl: LinearLayout, lp: LocalUserPrinter?, forceUseReceipt: Boolean?) {
        // Does nothing for a null printer. A non-null forceUseReceipt overrides the stored
        // kitchenUseReceiptPrinter flag.
        lp ?: return
        val setPrinterTv = printerLl.findViewById<TextView>(R.id.printer_set_tv)
        val testPrinterTv = printerLl.findViewById<TextView>(R.id.printer_test_tv)
        val wifiIv = printerLl.findViewById<ImageView>(R.id.printer_wifi_iv)

        val isSet = isPrinterConfigured(lp)

        val printerIpTv = printerLl.findViewById<TextView>(R.id.printer_ip_et)
        val deviceTypeTv = printerLl.findViewById<TextView>(R.id.device_type_tv)

        updateRowControls(lp, printerIpTv, deviceTypeTv, setPrinterTv, testPrinterTv, wifiIv, isSet, forceUseReceipt)
    }

    private fun updateRowControls(
        lp: LocalUserPrinter,
        ipTv: TextView,
        typeTv: TextView,
        clickBtn: TextView,
        testBtn: TextView,
        wifiIv: ImageView,
        isConfigured: Boolean = isPrinterConfigured(lp),
        forceUseReceipt: Boolean? = null
    ) {
        val uid = lp.userPrinter.uid
        // A row is editable only when screen-wide editing is allowed and the row does not print
        // through the receipt printer. Testing also needs the printer to be configured.
        val isUseReceipt = forceUseReceipt ?: (lp.kitchenUseReceiptPrinter == 1)
        val canEdit = canEditPrinters() && !isUseReceipt
        clickBtn.isEnabled = canEdit
        // The shared kitchenPrinterSettingListener reads this tag to tell which printer was
        // tapped.
        clickBtn.setTag(R.id.tag_uid, uid)
        clickBtn.setOnClickListener(
            if (canEdit) kitchenPrinterSettingListener else null
        )

        updateSummary(ipTv, typeTv, isConfigured)
        setButtonEnabled(testBtn, canEdit && isConfigured)
        testBtn.setOnClickListener(
            if (canEdit && isConfigured) {
                // The test button sends real test data (sendTestData true), unlike the queued
                // checks, which only test the connection.
                View.OnClickListener { testPrinter(lp, true) }
            } else null
        )
        updateWifiIcon(wifiIv, uid, isConfigured)
    }

    private fun setupViews() {
        // Order matters: field values go to the checkboxes, listeners are attached, rows are
        // built, the receipt-printer state is applied in a posted task, and finally
        // resetPrinterState queues every printer for a check.
        Logger.info("setViews")
        refreshTableIp()
        refreshDeliveryIp()

        requireBinding().kitchenPaper58mmCb.isChecked = kitchenPaper58mm
        requireBinding().tablePaper58mmCb.isChecked = tablePaper58mm

        requireBinding().printSeparatelyCb.isChecked = printSeparately
        requireBinding().printReceiptSeparatelyCb.isChecked = printReceiptSeparately

        requireBinding().showDetailCb.isChecked = showDetailEnabled

        requireBinding().tableUseMaterialCb.isChecked = tableUseMaterial
        requireBinding().tableShowDetailCb.isChecked = tableShowDetail
        requireBinding().primaryPrintOptionCb.isChecked = primaryPrintOption
        requireBinding().secondaryPrintOptionCb.isChecked = secondaryPrintOption

        requireBinding().receiptTimesTv.text = (receiptTimesIndex + 1).toString()

        showLocalIp()
        requireBinding().syncCloudIpTv.setOnClickListener { showSyncCloudIpDialog() }
        // The listener is attached before the next assignment, so setting isChecked also sets the
        // detail visibility; the line after it sets the visibility again directly.
        requireBinding().tableDetailCb.setOnCheckedChangeListener { _, isChecked ->
            requireBinding().tableDetailLl.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        requireBinding().tableDetailCb.isChecked = tableUseMaterial || tableShowDetail
        requireBinding().tableDetailLl.visibility = if (requireBinding().tableDetailCb.isChecked) View.VISIBLE else View.GONE
        requireBinding().kitchenUseReceiptPrinterCb.setOnClickListener {
            // The click arrives after the toggle. A new check is undone at once and only applied
            // through confirmCallback once the warning is confirmed; unchecking re-enables the
            // controls right away.
            val isConfirmed = requireBinding().kitchenUseReceiptPrinterCb.isChecked
            if (isConfirmed) {
                requireBinding().kitchenUseReceiptPrinterCb.isChecked = false
                val dialog = WarningDialogFragment.withMessageRes(R.string.printer_use_receipt_warning)
                dialog.setListener(confirmCallback)
                dialog.show(this)
            } else {
                requireBinding().kitchenSettingDv.isEnabled = true
                requireBinding().kitchenSettingLl.isEnabled = true
                requireBinding().syncCloudIpTv.isEnabled = true
                requireBinding().generalKitchenLl.isEnabled = true
                requireBinding().kitchenPrinterLl.isEnabled = true
                // Child rows are re-enabled one by one, because enabling the container does not
                // change its children.
                for (i in 0 until requireBinding().kitchenPrinterLl.childCount) {
                    requireBinding().kitchenPrinterLl.getChildAt(i).isEnabled = true
                }

                requireBinding().kitchenPaper58mmCb.isChecked = kitchenPaper58mm
                requireBinding().kitchenPaper58mmLl.isEnabled = true
                requireBinding().kitchenPaper58mmCb.isEnabled = true
                requireBinding().kitchenPaper58mmCb.isClickable = true
                updateKitchenSettingVisibility()
                refreshAllRows()
            }
        }
        requireBinding().tableUseReceiptPrinterCb.setOnClickListener {
            val isConfirmed = requireBinding().tableUseReceiptPrinterCb.isChecked
            if (isConfirmed) {
                requireBinding().tableUseReceiptPrinterCb.isChecked = false
                val dialog = WarningDialogFragment.withMessageRes(R.string.printer_use_receipt_warning)
                dialog.setListener(warningCallback)
                dialog.show(this)
            } else {
                requireBinding().tableIpLl.isEnabled = true
                requireBinding().tablePaper58mmLl.isEnabled = true
                requireBinding().tablePaper58mmCb.isEnabled = true
                requireBinding().tablePaper58mmCb.isClickable = true
                requireBinding().tablePaper58mmCb.isChecked = tablePaper58mm
            }
        }
        updateVisibility()

        kitchenPrinterSettingListener = View.OnClickListener { v ->
            if (requireBinding().kitchenUseReceiptPrinterCb.isChecked) {
                return@OnClickListener
            }
            val uid = v.getTag(R.id.tag_uid) as? Long
            Logger.info("kitchenPrinterSettingListener onClick uid = $uid")
            if (uid != null) {
                var ip: String? = null
                var deviceType = 0
                var name: String? = null

                if (uid != generalKitchenPrinter.userPrinter.uid) {
                    for (lp in PrintConfig.userPrinters) {
                        val sp = lp.userPrinter
                        if (uid == sp.uid) {
                            ip = lp.ip
                            deviceType = lp.deviceType
                            name = sp.name
                            break
                        }
                    }
                } else {
                    ip = generalKitchenPrinter.ip
                    deviceType = generalKitchenPrinter.deviceType
                    name = generalKitchenPrinter.userPrinter.name
                }

                val dialog = PopPrinterSettingFragment(17, 1, uid)
                dialog.printerName = ip
                dialog.printerLabel = name
                dialog.isKdsMode = deviceType == 1
                dialog.backToPrePage = onPrinterIpFound
                dialog.show(this)
            }
        }

        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // With no kitchen printers, a placeholder layout is added in place of rows. It has no uid
        // tag, so the lookups by tag skip it.
        if (PrintConfig.userPrinters.isEmpty()) {
            val noKitchenNetLayout = inflater.inflate(R.layout.no_kitchen_net_printer, requireBinding().kitchenPrinterLl, false)
            requireBinding().kitchenPrinterLl.addView(noKitchenNetLayout as LinearLayout)
        } else {
            for (lp in PrintConfig.userPrinters) {
                val deviceType = lp.deviceType
                val kitchenNetLayout = inflater.inflate(R.layout.adapter_kitchen_net_printer_v2, requireBinding().kitchenPrinterLl, false)
                val printerLl = kitchenNetLayout as LinearLayout
                val printerNameTv = printerLl.findViewById<TextView>(R.id.printer_name_tv)
                val printerIpTv = printerLl.findViewById<TextView>(R.id.printer_ip_et)
                val deviceTypeTv = printerLl.findViewById<TextView>(R.id.device_type_tv)
                val printerIpRawTv = printerLl.findViewById<TextView>(R.id.printer_ip_raw_tv)
                val printerSetTv = printerLl.findViewById<TextView>(R.id.printer_set_tv)
                val printerTestTv = printerLl.findViewById<TextView>(R.id.printer_test_tv)
                val useReceiptPrinterCb = printerLl.findViewById<CheckBox>(R.id.use_receipt_printer_cb)
                val kdsShowMaterialLl = printerLl.findViewById<LinearLayout>(R.id.kds_show_material_ll)
                val kdsShowMaterialCb = printerLl.findViewById<CheckBox>(R.id.kds_show_material_cb)
                val useReceiptPrinterLl = printerLl.findViewById<LinearLayout>(R.id.use_receipt_printer_ll)
                val sp = lp.userPrinter
                printerNameTv.text = sp.name
                printerIpRawTv.text = lp.ip
                printerIpTv.text = lp.ip
                useReceiptPrinterCb.isChecked = lp.kitchenUseReceiptPrinter == 1
                kdsShowMaterialCb.isChecked = lp.kdsShowMaterial == 1
                // Summary text depends on the type. Type 5 shows the bake-KDS client number. An
                // empty IP or type 4 looks for a cloud record first, then a Bluetooth device.
                // Anything else shows the IP.
                if (deviceType == 5) {
                    val ir = JsonUtil.getInstance().fromJson(lp.bakeKds, KdsBakeResult::class.java)
                    ir?.let {
                        printerIpTv.text = ir.showClientNo()
                    }
                    deviceTypeTv.text = deviceTypeName(deviceType)
                } else if (TextUtils.isEmpty(lp.ip) || deviceType == 4) {
                    val uid = sp.uid
                    val printerList = CloudPrinterDao.getInstance().queryPrinters("uid=?", arrayOf(uid.toString()))
                    if (printerList.isEmpty()) {
                        val bleDevice = RamStatic.bleDeviceExts.firstOrNull { it.targetUid == uid }
                        if (bleDevice != null) {
                            printerIpTv.text = bleDevice.showName
                            deviceTypeTv.setText(R.string.setting_bluetooth_printer)
                        } else {
                            deviceTypeTv.text = deviceTypeName(deviceType)
                        }
                    } else {
                        deviceTypeTv.setText(R.string.cloud_printer)
                    }
                } else {
                    deviceTypeTv.text = deviceTypeName(deviceType)
                }
                updateSummary(printerIpTv, deviceTypeTv)

                kdsShowMaterialLl.visibility = if (deviceType == 1) View.VISIBLE else View.GONE
                useReceiptPrinterLl.visibility = if (deviceType == 1) View.GONE else View.VISIBLE
                // The uid tag on the row is what every findViewWithTag lookup in this class relies
                // on.
                printerLl.tag = sp.uid
                printerSetTv.setTag(R.id.tag_uid, sp.uid)
                printerTestTv.setTag(R.id.tag_uid, sp.uid)
                bindPrinterRow(printerLl, lp, useReceiptPrinterCb.isChecked)
                useReceiptPrinterCb.setOnClickListener {
                    // While the whole kitchen uses the receipt printer, the toggle is reversed.
                    // Checking needs the warning to be confirmed; unchecking applies at once and
                    // re-enables the row.
                    val isChecked = useReceiptPrinterCb.isChecked
                    if (requireBinding().kitchenUseReceiptPrinterCb.isChecked) {
                        // 厨房已使用小票打印机时不允许修改
                        useReceiptPrinterCb.isChecked = !isChecked
                        return@setOnClickListener
                    }
                    if (isChecked) {
                        useReceiptPrinterCb.isChecked = false
                        val dialog = WarningDialogFragment.withMessageRes(R.string.printer_use_receipt_warning)
                        dialog.setListener(
                            createUseReceiptPrinterCallback(
                                useReceiptPrinterCb,
                                lp,
                                printerLl
                            )
                        )
                        dialog.show(this)
                    } else {
                        lp.kitchenUseReceiptPrinter = 0
                        bindPrinterRow(printerLl, lp, false)
                    }
                }
                // Stored only on the model; saveSettings writes it to the database along with
                // every other printer.
                kdsShowMaterialCb.setOnCheckedChangeListener { _, isChecked ->
                    lp.kdsShowMaterial = if (isChecked) 1 else 0
                }
                requireBinding().kitchenPrinterLl.addView(printerLl)

                // A divider follows each printer row.
                val splitView = inflater.inflate(R.layout.setting_dv, requireBinding().kitchenPrinterLl, false)
                requireBinding().kitchenPrinterLl.addView(splitView)
            }
        }
        requireBinding().tableIpLl.setOnClickListener {
            // The table printer uses the fixed uid 2 in the dialog. Its result returns through
            // onPrimaryIpFound, or through SettingEvent types 12 and 64.
            val dialog = PopPrinterSettingFragment(12, 1, 2L)
            dialog.printerName = tableIp
            dialog.printerLabel = getString(R.string.kitchen_print_ipt)
            dialog.backToPrePage = onPrimaryIpFound
            dialog.show(this)
        }

        requireBinding().deliveryIpLl.setOnClickListener {
            // The delivery printer uses the fixed uid 5, and its result returns through
            // onSecondaryIpFound.
            val dialog = PopPrinterSettingFragment(12, 1, 5L)
            dialog.printerName = deliveryIp
            dialog.printerLabel = getString(R.string.delivery_print_ipt)
            dialog.backToPrePage = onSecondaryIpFound
            dialog.show(this)
        }

        // Posted so it runs after the views are attached. When the stored value and the checkbox
        // disagree, the locked receipt-printer state is applied: a stored 0 with the box unchecked
        // leads to disableKitchenReceipt, which checks it.
        rootView?.post {
            if ((kitchenUseReceipt == 0) != requireBinding().kitchenUseReceiptPrinterCb.isChecked) {
                disableKitchenReceipt()
            }
            if ((tableUseReceipt == 0) != requireBinding().tableUseReceiptPrinterCb.isChecked) {
                Logger.info("binding.tableUseReceiptPrinterCb.performClick")
                disableTableReceipt()
            }
        }
        requireBinding().autoPrintCb.isChecked = autoPrintEnabled
        // The host printing option is only set up for the food edition; elsewhere hostPrintLl
        // keeps its layout visibility.
        if (AppSettings.isFoodEdition()) {
            initHostPrintOption()
        }

        requireBinding().generalKitchenSetTv.setTag(R.id.tag_uid, generalKitchenPrinter.userPrinter.uid)
        requireBinding().generalKitchenSetTv.setOnClickListener(kitchenPrinterSettingListener)
        requireBinding().generalKitchenTestTv.setOnClickListener {
            // Checks isEnabled because this listener stays attached even when updateRowControls
            // has disabled the button.
            if (requireBinding().generalKitchenTestTv.isEnabled) {
                testPrinter(generalKitchenPrinter, true)
            }
        }
        refreshGeneralSummary()

        refreshGeneralKitchenRow()

        requireBinding().receiptTimesLl.setOnClickListener {
            val dialog = PopValueSelector.newInstance(13, receiptTimes, receiptTimesIndex)
            dialog.setTitleRes(R.string.table_print_time)
            dialog.show(this)
        }
        // Clears any pending checks and queues every printer again, general printer first.
        resetPrinterState()
    }

    // ==== 异步打印应答与一键质检 ====

    private fun canEditPrinters(): Boolean {
        // Editing is blocked while the kitchen uses the receipt printer, or while host printing is
        // both visible and checked.
        if (requireBinding().kitchenUseReceiptPrinterCb.isChecked) {
            return false
        }
        val hostLl = requireBinding().hostPrintLl
        val hostCb = requireBinding().hostPrintCb
        return !(hostLl.visibility == View.VISIBLE && hostCb.isChecked)
    }

    private fun refreshTableIp() {
        // Uid 2 is used so that an empty table IP can fall back to a cloud or Bluetooth name.
        fillPrinterSummary(requireBinding().tableIpTv, tableIp, 2L)
    }

    private fun refreshDeliveryIp() {
        fillPrinterSummary(requireBinding().deliveryIpTv, deliveryIp, 5L)
    }

    private fun isPrinterConfigured(lp: LocalUserPrinter): Boolean {
        // A printer counts as configured when it has an IP, a cloud printer record for its uid, or
        // a Bluetooth device aimed at its uid.
        val uid = lp.userPrinter.uid
        return !TextUtils.isEmpty(lp.ip) || findCloudPrinter(uid) != null || findCloudBleDevice(uid) != null
    }

    private fun findCloudPrinter(uid: Long): SdkCloudPrinter? {
        // Returns the first database record for the uid, or null when there is none.
        val printerList = CloudPrinterDao.getInstance().queryPrinters("uid=?", arrayOf(uid.toString()))
        if (printerList.isEmpty()) {
            return null
        }
        return printerList[0]
    }

    private fun findCloudBleDevice(uid: Long): BleDeviceExt? {
        return RamStatic.bleDeviceExts.firstOrNull { it.targetUid == uid }
    }

    private fun clearPrinterState(uid: Long) {
        // Drops the shown status. If the uid was being waited on, the wait is cleared and the
        // counter raised, so its posted timeout does nothing.
        printerStatusMap.remove(uid)
        if (pendingKitchenUid == uid) {
            pendingKitchenUid = null
            kitchenTimeoutSeq++
        }
        if (pendingTableUid == uid) {
            pendingTableUid = null
            tableTimeoutSeq++
        }
    }

    private fun resetPrinterState() {
        // Both waits are cleared and their timers cancelled before refilling. Each
        // refreshPrinterRow call runs processPendingQueue, so the first configured printer starts
        // its check immediately.
        pendingUids.clear()
        pendingTableUid = null
        tableTimeoutSeq++
        pendingKitchenUid = null
        kitchenTimeoutSeq++
        refreshPrinterRow(generalKitchenPrinter)
        for (lp in PrintConfig.userPrinters) {
            refreshPrinterRow(lp)
        }
    }

    private fun testPrinter(lp: LocalUserPrinter, sendTestData: Boolean) {
        val uid = lp.userPrinter.uid
        // resolveDeviceType returns 3 or 4 only for an empty IP with a cloud record or a Bluetooth
        // device; every printer with an IP falls through to the network test below.
        val finalDeviceType = resolveDeviceType(lp.ip, uid)

        if (!sendTestData) {
            // 仅测试连接，不发送测试数据
            connectPrinter(lp, uid, finalDeviceType)
            return
        }

        // 发送测试数据
        if (finalDeviceType == 3) {
            // A cloud printer gets a real test print, and the brand-specific response decides the
            // result.
            sendPrintTest(uid, true)
            return
        }

        if (finalDeviceType == 4) {
            // For Bluetooth, a test print goes to the stored MAC. The result arrives as a
            // DeviceEvent or as the 6 s timeout; with no device record the test fails at once.
            val device = findCloudBleDevice(uid) ?: run {
                onConnectResult(uid, false)
                return
            }
            pendingKitchenUid = uid
            scheduleConnectTimeout(uid)
            PrintConfig.printManager.testBluetoothPrinter(device.macAddress, 0)
            return
        }

        val ip = lp.ip
        // A network test both sends a test print and probes the port. Whichever reports first
        // while the uid is still pending sets the status, and the socket probe stays silent once
        // the wait is cleared.
        if (!TextUtils.isEmpty(ip) && ClickGuard.isValidIp(ip)) {
            pendingKitchenUid = uid
            scheduleConnectTimeout(uid)
            PrintConfig.printManager.testNetPrinter(ip, 0)
            // 确保本地打印的连接测试使用 socket 连接方式测试
            testConnectionAsync(uid, ip)
        } else {
            // An empty or invalid IP fails at once, without a timeout.
            onConnectResult(uid, false)
        }
    }

    private fun connectPrinter(lp: LocalUserPrinter, uid: Long, finalDeviceType: Int) {
        // A connection check without test data: a cloud printer gets empty content, Bluetooth
        // reads the bond state, and an IP gets a port probe on a worker thread.
        if (finalDeviceType == 3) {
            sendPrintTest(uid, false)
            return
        }
        if (finalDeviceType == 4) {
            val device = findCloudBleDevice(uid)
            val ok = isBluetoothBonded(device)
            // Port checking is off here, because a Bluetooth printer has no IP to probe.
            onConnectResult(uid, ok, false)
            return
        }
        val ip = lp.ip
        if (!ip.isNullOrEmpty() && ClickGuard.isValidIp(ip)) {
            Thread { pingTablePrinter(ip, uid) }.start()
            return
        }
        onConnectResult(uid, false, false)
    }

    private fun isBluetoothBonded(device: BleDeviceExt?): Boolean {
        // Only the bond state is read; no connection is opened. A missing adapter, a disabled
        // adapter or any exception, such as a malformed address, gives false.
        try {
            if (device == null || device.macAddress.isNullOrEmpty()) {
                return false
            }
            val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
            if (!adapter.isEnabled) {
                return false
            }
            val remoteDevice = adapter.getRemoteDevice(device.macAddress) ?: return false
            return remoteDevice.bondState == BluetoothDevice.BOND_BONDED
        } catch (e: Exception) {
            return false
        }
    }

    private fun sendPrintTest(uid: Long, sendTestData: Boolean) {
        val printer = findCloudPrinter(uid)
        if (printer == null) {
            onConnectResult(uid, false)
            return
        }

        // data stays empty when only the connection is checked. With test data, a brand-specific
        // line ending is added.
        var data = ""
        if (sendTestData) {
            data = when (printer.brand) {
                1 -> getString(R.string.printer_test) + "<BR>"
                2 -> getString(R.string.printer_test) + "\n"
                4 -> getString(R.string.printer_test) + "<BR>"
                3 -> getString(R.string.printer_test) + "<LF>"
                else -> getString(R.string.printer_test)
            }
        }

        val printerApi = PrinterRegistry.forPrinter(printer)
        // Fails at once when PrinterRegistry has no API for this printer.
        if (printerApi == null) {
            onConnectResult(uid, false)
            return
        }

        pendingKitchenUid = uid
        scheduleConnectTimeout(uid)
        // The callbacks may run off the main thread, so results are posted to the root view and
        // dropped once the binding is gone.
        printerApi.printContent(printer, data, true, object : PrintCallback {
            override fun onSuccess(response: String) {
                binding?.root?.post {
                    onConnectResult(uid, isPrintResponseOk(printer, response))
                }
            }

            override fun onFailure(e: VolleyError?, msg: String?) {
                binding?.root?.post {
                    onConnectResult(uid, false)
                }
            }
        })
    }

    private fun pingTablePrinter(ip: String, uid: Long) {
        // Runs on a worker thread. The result is posted back with port checking off, so
        // onConnectResult does not probe again.
        val status = pingPrinterPort(ip)
        binding?.root?.post {
            onConnectResult(uid, status, false)
        }
    }

    private fun testConnectionAsync(uid: Long, ip: String) {
        Thread {
            val status = pingPrinterPort(ip)
            binding?.root?.post {
                // 仅在该 uid 仍在等待结果时更新
                if (pendingKitchenUid == uid || pendingTableUid == uid) {
                    onConnectResult(uid, status, false)
                }
            }
        }.start()
    }

    private fun pingKitchenPrinter(ip: String, uid: Long) {
        // Called from onConnectResult's port check, which turns a reported success into the
        // outcome of this probe.
        val status = pingPrinterPort(ip)
        binding?.root?.post {
            onConnectResult(uid, status, false)
        }
    }

    private fun pingPrinterPort(ip: String): Boolean {
        // Tries port 9100, then 515, each with a 1200 ms connect limit. It returns true on the
        // first port that accepts, so a dead printer costs about 2.4 s.
        val ports = intArrayOf(9100, 515)
        for (port in ports) {
            try {
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(ip, port), 1200)
                    return true
                }
            } catch (e: Exception) {
            }
        }
        return false
    }

    // ==== 通用状态更新 ====

    private fun onConnectResult(uid: Long, success: Boolean, verifyIpPort: Boolean = true) {
        // 成功后对本地网络打印机再用 socket 校验端口
        if (success && verifyIpPort) {
            // A success with verifyIpPort on is not recorded yet. For a non-cloud, non-Bluetooth
            // printer with a valid IP, a port probe runs first and reports with checking off, so
            // this happens only once.
            val lp = if (uid == generalKitchenPrinter.userPrinter.uid) {
                generalKitchenPrinter
            } else {
                findLocalPrinter(uid)
            }
            if (lp != null) {
                val deviceType = resolveDeviceType(lp.ip, uid)
                val ipAddr = lp.ip
                if (deviceType != 3 && deviceType != 4 && !ipAddr.isNullOrEmpty() && ClickGuard.isValidIp(ipAddr)) {
                    Thread { pingKitchenPrinter(ipAddr, uid) }.start()
                    return
                }
            }
        }

        // Clears the kitchen wait and cancels its timer, so neither the timeout nor a late probe
        // reports again.
        if (pendingKitchenUid == uid) {
            pendingKitchenUid = null
            kitchenTimeoutSeq++
        }

        // 1 marks success and 2 failure; updateWifiIcon reads these values when the row is redrawn
        // below.
        printerStatusMap[uid] = if (success) 1 else 2

        if (uid == generalKitchenPrinter.userPrinter.uid) {
            refreshGeneralKitchenRow()
        } else {
            val printerLl = binding?.kitchenPrinterLl?.findViewWithTag<LinearLayout>(uid)
            if (printerLl != null) {
                bindPrinterRow(printerLl, findLocalPrinter(uid), null)
            }
        }
        // 正在测试的 uid 匹配
        if (pendingTableUid == uid) {
            // Only the end of the queued check moves the queue on; a test started from a button
            // does not.
            pendingTableUid = null
            tableTimeoutSeq++
            processPendingQueue()
        }
    }

    private fun processPendingQueue() {
        // Starts at most one check. Entries that have vanished or are no longer configured are
        // dropped, with their rows redrawn, and the loop moves on.
        if (pendingTableUid != null) {
            return
        }
        while (pendingUids.isNotEmpty()) {
            val uid = pendingUids.removeFirst()
            val lp = if (uid == generalKitchenPrinter.userPrinter.uid) {
                generalKitchenPrinter
            } else {
                findLocalPrinter(uid)
            }
            if (lp == null) {
                continue
            }
            if (!isPrinterConfigured(lp)) {
                clearPrinterState(uid)
                refreshRowByUid(uid)
                continue
            }
            pendingTableUid = uid
            scheduleTableTimeout(uid)
            // A queued check only tests the connection; it never prints test data.
            testPrinter(lp, false)
            return
        }
    }

    override fun saveSettings() {
        // Does nothing before loadSettings has run. Fields are taken from the checkboxes, then
        // written to AppSettings2 and OptionsStore as "1" or "0" strings.
        if (!viewsReady) {
            return
        }
        // The stored value is the inverse of the checkbox: checked (uses the receipt printer) is
        // saved as 0.
        this.kitchenUseReceipt = if (!requireBinding().kitchenUseReceiptPrinterCb.isChecked) 1 else 0
        this.tableUseReceipt = if (!requireBinding().tableUseReceiptPrinterCb.isChecked) 1 else 0
        printSeparately = requireBinding().printSeparatelyCb.isChecked
        printReceiptSeparately = requireBinding().printReceiptSeparatelyCb.isChecked
        kitchenPaper58mm = requireBinding().kitchenPaper58mmCb.isChecked
        tablePaper58mm = requireBinding().tablePaper58mmCb.isChecked
        showDetailEnabled = requireBinding().showDetailCb.isChecked
        // With table detail off, both sub-options are saved as false whatever their own checkboxes
        // show.
        if (requireBinding().tableDetailCb.isChecked) {
            tableUseMaterial = requireBinding().tableUseMaterialCb.isChecked
            tableShowDetail = requireBinding().tableShowDetailCb.isChecked
        } else {
            tableUseMaterial = false
            tableShowDetail = false
        }
        autoPrintEnabled = requireBinding().autoPrintCb.isChecked
        primaryPrintOption = requireBinding().primaryPrintOptionCb.isChecked
        secondaryPrintOption = requireBinding().secondaryPrintOptionCb.isChecked
        AppSettings2.setKitchenPrinterUseType(kitchenUseReceipt)
        AppSettings2.setTablePrinterUseType(tableUseReceipt)
        OptionsStore.putString("printSeparately", if (printSeparately) "1" else "0")
        OptionsStore.putString("printReceiptSeparately", if (printReceiptSeparately) "1" else "0")
        AppSettings2.setW58Kitchen(kitchenPaper58mm)
        AppSettings2.setW58Table(tablePaper58mm)
        OptionsStore.putString("showDetailEnabled", if (showDetailEnabled) "1" else "0")
        OptionsStore.putString("tableUseMaterial", if (tableUseMaterial) "1" else "0")
        OptionsStore.putString("tableShowDetail", if (tableShowDetail) "1" else "0")
        AppSettings2.setAutoPrint(autoPrintEnabled)
        // Saves every row's model, including the kdsShowMaterial and kitchenUseReceiptPrinter
        // flags changed on the rows.
        PrintConfig.userPrinters.forEach { UserPrinterDao.getInstance().savePrinter(it) }
        UserPrinterDao.getInstance().savePrinter(generalKitchenPrinter)

        if (!requireBinding().hostPrintCb.isChecked) {
            // With host printing unchecked, printerType is reset to 0 before it is stored.
            AppSettings.printerType = 0
        }
        AppSettings2.setUseHostPrinter(AppSettings.printerType)
        OptionsStore.putString("hostPrintConfigured", "1")
        OptionsStore.putString("primaryPrintOption", if (primaryPrintOption) "1" else "0")
        OptionsStore.putString("secondaryPrintOption", if (secondaryPrintOption) "1" else "0")
        // Index 1, for example, is saved as 2 receipt copies.
        AppSettings.receiptCopies = receiptTimesIndex + 1
        OptionsStore.putString("receiptTimesIndex", receiptTimesIndex.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSettingKichenPrinterV2Binding.inflate(inflater, container, false)
        rootView = requireBinding().root
        registerBus()
        // loadSettings must come before setupViews, which reads the loaded fields and the
        // receiptTimes array.
        loadSettings()
        setupViews()
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears every wait and raises both counters so posted timeouts do nothing. The binding is
        // then set to null so other posted callbacks skip.
        pendingKitchenUid = null
        pendingTableUid = null
        pendingUids.clear()
        kitchenTimeoutSeq++
        tableTimeoutSeq++
        binding = null
    }

    @Subscribe
    fun onDeviceEvent(event: DeviceEvent) {
        // A device 0, type 13 event answers the pending kitchen test: status 0 is success. It is
        // posted to the main thread with port checking on.
        if (event.device == 0 && event.type == 13) {
            val uid = pendingKitchenUid
            if (uid != null) {
                val status = event.status == 0
                binding?.root?.post { onConnectResult(uid, status) }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // When the screen is shown again, visibility is recomputed and every printer is
            // checked from scratch.
            updateVisibility()
            resetPrinterState()
        }
    }

    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        // Each type is matched in its own if, not else-if, so the blocks are independent; types
        // 17, 64 and 99 return early when the uid has no printer.
        val type = event.type
        val uid = event.uid
        if (type == 17) {
            // Type 17 is a printer chosen in the setting dialog: valueString holds the IP or
            // Bluetooth name, valueInt the type code, and valueString2 the MAC address.
            val ip = event.valueString
            val printerType = event.valueInt
            Logger.info("onSettingEvent uid = $uid")
            if (uid == generalKitchenPrinter.userPrinter.uid) {
                applyPrinterType(generalKitchenPrinter, ip, printerType)
                val deviceType = generalKitchenPrinter.deviceType
                // 蓝牙选项需特殊处理显示字符串
                if (printerType == 4) {
                    val deviceName = event.valueString
                    val macAddress = event.valueString2
                    // For Bluetooth, the name and MAC are shown together as "name(mac)". If either
                    // is missing, the printer falls back to type 0, the unconfigured state.
                    if (deviceName != null && macAddress != null) {
                        requireBinding().generalKitchenIpTv.text = "$deviceName($macAddress)"
                        requireBinding().generalKitchenTypeTv.text = deviceTypeName(deviceType)
                    } else {
                        // 蓝牙但信息不全，重置为未设置
                        requireBinding().generalKitchenIpTv.setText(R.string.weight_code_is_not_set)
                        requireBinding().generalKitchenTypeTv.setText(R.string.kitchen_device_general)
                        generalKitchenPrinter.deviceType = 0 // 未配置
                    }
                } else {
                    requireBinding().generalKitchenIpTv.text = generalKitchenPrinter.ip
                    requireBinding().generalKitchenTypeTv.text = deviceTypeName(deviceType)
                }
                // The status is cleared before the redraw, and refreshPrinterRow then queues a
                // fresh connection check for this printer.
                clearPrinterState(uid)
                refreshGeneralKitchenRow()
                refreshPrinterRow(generalKitchenPrinter)
                return
            } else {
                var lp: LocalUserPrinter? = null
                for (up in PrintConfig.userPrinters) {
                    Logger.info("getSyncUserPrinter uid = $uid")
                    val sp = up.userPrinter
                    if (sp.uid == uid) {
                        lp = up
                        break
                    }
                }
                // Events for a uid not in PrintConfig.userPrinters are ignored.
                lp ?: return
                applyPrinterType(lp, ip, printerType)
                val deviceType = lp.deviceType
                val pl = requireBinding().kitchenPrinterLl.findViewWithTag<LinearLayout>(uid)
                if (pl != null) {
                    val printerIpTv = pl.findViewById<TextView>(R.id.printer_ip_et)
                    val deviceTypeTv = pl.findViewById<TextView>(R.id.device_type_tv)
                    val printerIpRawTv = pl.findViewById<TextView>(R.id.printer_ip_raw_tv)
                    val kdsShowMaterialLl = pl.findViewById<LinearLayout>(R.id.kds_show_material_ll)
                    val useReceiptPrinterLl = pl.findViewById<LinearLayout>(R.id.use_receipt_printer_ll)
                    if (printerType == 4) {
                        val deviceName = event.valueString
                        val macAddress = event.valueString2
                        if (deviceName != null && macAddress != null) {
                            printerIpTv.text = "$deviceName($macAddress)"
                            printerIpRawTv.text = lp.ip
                            deviceTypeTv.text = deviceTypeName(deviceType)
                        } else {
                            // 蓝牙但信息不全，重置为未设置
                            printerIpTv.text = ""
                            printerIpRawTv.text = lp.ip
                            deviceTypeTv.setText(R.string.kitchen_device_general)
                            lp.deviceType = 0 // 未配置
                        }
                    } else {
                        printerIpTv.text = lp.ip
                        printerIpRawTv.text = lp.ip
                        deviceTypeTv.text = deviceTypeName(deviceType)
                    }
                    // Combines the new IP and type texts, then sets which row options show based
                    // on the type.
                    updateSummary(printerIpTv, deviceTypeTv)
                    kdsShowMaterialLl.visibility = if (deviceType == 1) View.VISIBLE else View.GONE
                    useReceiptPrinterLl.visibility = if (deviceType == 1) View.GONE else View.VISIBLE
                    clearPrinterState(uid)
                    bindPrinterRow(pl, lp, null)
                    refreshPrinterRow(lp)
                }
            }
        }
        if (type == 64) {
            // Type 64: uids 2 and 5 set the table and delivery text. For other printers
            // valueString is used as the type label, and the general printer is set to type 3.
            if (uid == 2L) {
                tableIp = event.valueString
                requireBinding().tableIpTv.text = tableIp
            } else if (uid == 5L) {
                deliveryIp = event.valueString
                requireBinding().deliveryIpTv.text = deliveryIp
            } else {
                if (uid != generalKitchenPrinter.userPrinter.uid) {
                    var lp: LocalUserPrinter? = null
                    for (up in PrintConfig.userPrinters) {
                        Logger.info("getSyncUserPrinter uid = $uid")
                        val sp = up.userPrinter
                        if (sp.uid == uid) {
                            lp = up
                            break
                        }
                    }
                    lp ?: return
                    val pl = requireBinding().kitchenPrinterLl.findViewWithTag<LinearLayout>(uid)
                    if (pl != null) {
                        val printerIpTv = pl.findViewById<TextView>(R.id.printer_ip_et)
                        val deviceTypeTv = pl.findViewById<TextView>(R.id.device_type_tv)
                        deviceTypeTv.text = event.valueString
                        updateSummary(printerIpTv, deviceTypeTv)
                        clearPrinterState(uid)
                        bindPrinterRow(pl, lp, null)
                        refreshPrinterRow(lp)
                    }
                } else {
                    // Type 3 makes the general printer's summary use its cloud record on the next
                    // redraw.
                    generalKitchenPrinter.deviceType = 3
                    refreshGeneralSummary()
                    clearPrinterState(uid)
                    refreshGeneralKitchenRow()
                    refreshPrinterRow(generalKitchenPrinter)
                }
            }
        }
        if (type == 99) {
            // Type 99 stores a bake-KDS result: valueInt becomes deviceType and valueString, a
            // JSON KdsBakeResult, becomes bakeKds. The row shows its client number.
            val deviceType = event.valueInt
            var lp: LocalUserPrinter? = null
            for (up in PrintConfig.userPrinters) {
                Logger.info("getSyncUserPrinter uid = $uid")
                val sp = up.userPrinter
                if (sp.uid == uid) {
                    lp = up
                    break
                }
            }
            lp ?: return
            val pl = requireBinding().kitchenPrinterLl.findViewWithTag<LinearLayout>(uid) ?: return
            lp.deviceType = deviceType
            lp.bakeKds = event.valueString
            val deviceTypeTv = pl.findViewById<TextView>(R.id.device_type_tv)
            val printerIpTv = pl.findViewById<TextView>(R.id.printer_ip_et)
            val printerIpRawTv = pl.findViewById<TextView>(R.id.printer_ip_raw_tv)
            val ir = JsonUtil.getInstance().fromJson(event.valueString, KdsBakeResult::class.java)
            ir?.let {
                printerIpTv.text = ir.showClientNo()
            }
            printerIpRawTv.text = lp.ip
            deviceTypeTv.text = deviceTypeName(deviceType)
            updateSummary(printerIpTv, deviceTypeTv)
            clearPrinterState(uid)
            bindPrinterRow(pl, lp, null)
            refreshPrinterRow(lp)
        }
        if (type == 12) {
            // Type 12 only updates the shown table or delivery IP; the stored value comes from the
            // dialog callbacks.
            if (uid == 2L) {
                tableIp = event.valueString
                requireBinding().tableIpTv.text = tableIp
            } else if (uid == 5L) {
                deliveryIp = event.valueString
                requireBinding().deliveryIpTv.text = deliveryIp
            }
        }
        if (type == 115) {
            // Type 115 returns a 0-based index; printerType keeps it 1-based, so index 0 stores 1.
            val index = event.valueInt
            AppSettings.printerType = index + 1
            requireBinding().hostPrintTypeTv.text = hostPrintTypeArray[index]
        }
        if (type == 13) {
            // Type 13 is the chosen receipt-copies index, saved as index + 1 in saveSettings.
            receiptTimesIndex = event.valueInt
            requireBinding().receiptTimesTv.text = receiptTimes[receiptTimesIndex]
        }
    }

    protected fun loadSettings() {
        // Sets viewsReady so saveSettings can run, and loads receiptTimes, which setupViews and
        // the type 13 handler index into.
        setRetainInstance(true)
        viewsReady = true

        receiptTimes = resources.getStringArray(R.array.receipt_print_times)

        this.kitchenUseReceipt = AppSettings2.getKitchenPrinterUseType()
        this.tableUseReceipt = AppSettings2.getTablePrinterUseType()
        tableIp = AppSettings2.getTablePrinterIpInfo3()
        printSeparately = (OptionsStore.getStringOrDefault("printSeparately", "0") == "1")
        printReceiptSeparately = (OptionsStore.getStringOrDefault("printReceiptSeparately", "0") == "1")
        kitchenPaper58mm = AppSettings2.isW58Kitchen()
        tablePaper58mm = AppSettings2.isW58Table()
        showDetailEnabled = (OptionsStore.getStringOrDefault("showDetailEnabled", "0") == "1")
        tableUseMaterial = (OptionsStore.getStringOrDefault("tableUseMaterial", "0") == "1")
        tableShowDetail = (OptionsStore.getStringOrDefault("tableShowDetail", "0") == "1")
        deliveryIp = AppSettings2.getDeliveryPrinterIpInfo()
        autoPrintEnabled = AppSettings2.isAutoPrint()
        primaryPrintOption = (OptionsStore.getStringOrDefault("primaryPrintOption", "0") == "1")
        secondaryPrintOption = (OptionsStore.getStringOrDefault("secondaryPrintOption", "0") == "1")
        // The index is kept as a decimal string, defaulting to "0", which means 1 copy.
        receiptTimesIndex = OptionsStore.getStringOrDefault("receiptTimesIndex", "0").toInt()
    }

    private fun deviceTypeName(deviceType: Int): String {
        // Unlike setDeviceTypeText, type 2 has its own label here and type 3 gets the general one.
        return when (deviceType) {
            1 -> getString(R.string.printer_kds)
            2 -> getString(R.string.kitchen_device_xp)
            4 -> getString(R.string.setting_bluetooth_printer)
            5 -> getString(R.string.bake_kds)
            else -> getString(R.string.kitchen_device_general)
        }
    }

    private fun tintWifiIcon(wifiIv: ImageView, colorRes: Int) {
        wifiIv.setImageResource(R.drawable.printer_wifi)
        // gray03 is read from the theme attribute; every other color comes from a plain color
        // resource. Both are applied as an SRC_IN tint.
        val tintColor =
            if (colorRes == R.color.gray03) {
                ResourceUtil.resolveThemeAttr(requireActivity(), R.attr.gray03)
            } else {
                ContextCompat.getColor(requireContext(), colorRes)
            }
        ImageViewCompat.setImageTintMode(wifiIv, PorterDuff.Mode.SRC_IN)
        ImageViewCompat.setImageTintList(wifiIv, ColorStateList.valueOf(tintColor))
    }

    private fun showSyncCloudIpDialog() {
        // Reloading only happens when the warning is confirmed.
        val dialog = WarningDialogFragment.withMessageRes(R.string.sync_cloud_receipt_printer_ip)
        dialog.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onCancelled() {}
            override fun onConfirmed() {}
            override fun onResult(data: Intent?) {
                reloadPrinters()
            }
        })
        dialog.show(this)
    }

    private fun reloadPrinters() {
        // Each row takes portTypeRule from its database record; rows with no record get a null
        // rule, which applyCloudPortRule ignores. Each row is then rebound and re-queued.
        PrintConfig.userPrinters.forEach {
            val uid = it.userPrinter.uid
            val printerList = UserPrinterDao.getInstance().queryPrinters("uid=?", arrayOf(uid.toString()))
            val rule = if (printerList.isNotEmpty()) {
                printerList[0].userPrinter.portTypeRule
            } else {
                null
            }
            applyCloudPortRule(it, rule)
            rebindPrinterRow(it)
        }
        // The default printer is reloaded, and PrintConfig.userPrinter is pointed at the same
        // object so both stay in step.
        generalKitchenPrinter = UserPrinterDao.getInstance().getDefaultPrinter()
        PrintConfig.userPrinter = generalKitchenPrinter
        applyCloudPortRule(generalKitchenPrinter, generalKitchenPrinter.userPrinter.portTypeRule)
        refreshGeneralSummary()
        clearPrinterState(generalKitchenPrinter.userPrinter.uid)
        refreshGeneralKitchenRow()
        refreshPrinterRow(generalKitchenPrinter)
    }

    private fun rebindPrinterRow(lp: LocalUserPrinter) {
        val uid = lp.userPrinter.uid
        val printerLl = requireBinding().kitchenPrinterLl.findViewWithTag<LinearLayout>(uid) ?: return
        val printerIpTv = printerLl.findViewById<TextView>(R.id.printer_ip_et)
        val deviceTypeTv = printerLl.findViewById<TextView>(R.id.device_type_tv)
        val printerIpRawTv = printerLl.findViewById<TextView>(R.id.printer_ip_raw_tv)
        val kdsShowMaterialLl = printerLl.findViewById<LinearLayout>(R.id.kds_show_material_ll)
        val useReceiptPrinterLl = printerLl.findViewById<LinearLayout>(R.id.use_receipt_printer_ll)
        bindPrinterSummary(lp, printerIpTv, deviceTypeTv, printerIpRawTv, kdsShowMaterialLl, useReceiptPrinterLl)
        clearPrinterState(uid)
        bindPrinterRow(printerLl, lp, null)
        refreshPrinterRow(lp)
    }

    private fun applyCloudPortRule(lp: LocalUserPrinter, portTypeJson: String?) {
        // Applies only to rules with portType 1 and a non-empty portValue: that value becomes the
        // IP, getBindingState sets the type, and the printer is saved. Parse errors are ignored.
        if (portTypeJson.isNullOrEmpty()) {
            return
        }
        try {
            val rule = JsonUtil.getInstance().fromJson(portTypeJson, PrinterPortTypeRule::class.java) ?: return
            if (rule.portType == 1 && rule.portValue.length > 0) {
                val uid = lp.userPrinter.uid
                lp.ip = rule.portValue
                lp.deviceType = getBindingState(uid, rule.portValue)
                UserPrinterDao.getInstance().savePrinter(lp)
            }
        } catch (e: Exception) {
        }
    }

    private fun disableKitchenReceipt() {
        // Forces the checkbox on and disables the kitchen controls and each child row. The paper
        // checkbox mirrors the global paper width and stays locked.
        requireBinding().kitchenUseReceiptPrinterCb.isChecked = true
        requireBinding().kitchenSettingDv.isEnabled = false
        requireBinding().kitchenSettingLl.isEnabled = false
        requireBinding().syncCloudIpTv.isEnabled = false
        requireBinding().generalKitchenLl.isEnabled = false
        requireBinding().kitchenPrinterLl.isEnabled = false
        for (i in 0 until requireBinding().kitchenPrinterLl.childCount) {
            requireBinding().kitchenPrinterLl.getChildAt(i).isEnabled = false
        }
        requireBinding().kitchenPaper58mmCb.isChecked = AppSettings2.getPaperWidth() == "58mm"
        requireBinding().kitchenPaper58mmLl.isEnabled = false
        requireBinding().kitchenPaper58mmCb.isEnabled = false
        requireBinding().kitchenPaper58mmCb.isClickable = false
        updateKitchenSettingVisibility()
        refreshAllRows()
    }

    private fun disableTableReceipt() {
        // Forces the table checkbox on, locks the table IP and paper controls, and makes the paper
        // box match the global width.
        requireBinding().tableUseReceiptPrinterCb.isChecked = true
        requireBinding().tableIpLl.isEnabled = false
        requireBinding().tablePaper58mmLl.isEnabled = false
        requireBinding().tablePaper58mmCb.isEnabled = false
        requireBinding().tablePaper58mmCb.isClickable = false
        requireBinding().tablePaper58mmCb.isChecked = AppSettings2.getPaperWidth() == "58mm"
    }

    fun setShopType(funValue: Int) {
        // updateVisibility and updateKitchenSettingVisibility read this value; it takes effect on
        // the next setupViews or when the fragment is shown again.
        shopType = funValue
    }

    companion object {
        /**
         * Only an empty IP is looked up further: 3 if a cloud record exists, 4 if a Bluetooth
         * device is aimed at the uid, otherwise the stored type or 0. Any non-empty IP returns 0.
         */
        private fun resolveDeviceType(printerIp: String?, printerUid: Long): Int {
            if (TextUtils.isEmpty(printerIp)) {
                val printerList =
                    CloudPrinterDao.getInstance().queryPrinters("uid=?", arrayOf(printerUid.toString()))
                return if (ListUtil.isNotEmpty(printerList)) {
                    3
                } else {
                    // 非云打印，检查蓝牙设备
                    RamStatic.bleDeviceExts.firstOrNull { it.targetUid == printerUid }?.let {
                        4
                    }
                        ?: // 非蓝牙，取本地厨打记录的设备类型
                        PrintConfig.userPrinters.find { it.userPrinter.uid == printerUid }?.deviceType
                        ?: 0
                }
            }
            return 0
        }
    }
}
