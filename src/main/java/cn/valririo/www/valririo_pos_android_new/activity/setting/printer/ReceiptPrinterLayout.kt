/*
 * Lists the receipt printers held in PrintConfig.clientPrinters as one inflated row per printer,
 * showing name plus IP, order type, area text and printer type, with dividers between rows. On
 * creation it shows the device's local IP and builds rows from whatever list PrintConfig already
 * holds. The sync button opens a warning dialog; when that dialog returns a result, printers are
 * reloaded from PrinterTable, type-1 port rules overwrite and persist IPs, and the rows are
 * rebuilt. Tapping a row opens PopNetPrinter to edit that printer's IP, then updates the row label
 * and saves through ClientPrinterConfigTable.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import cn.valririo.www.util.StringUtil2
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.config.PrintConfig
import app.db.ClientPrinterConfigTable
import app.db.PrinterTable
import app.db.RestaurantAreaDao
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.IncludeLayoutReceiptPrinterBinding
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutReceiptPrinterBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil as GsonHolder
import cn.valririo.www.vo.LocalClientPrinter
import cn.valririo.www.vo.PrinterPortTypeRule
import cn.valririo.www.vo.SdkClientPrinter
import cn.garravan.valririo.sync.entity.SyncClientPrinter

class ReceiptPrinterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: IncludeLayoutReceiptPrinterBinding

    init {
        // Inflating with attachToRoot true makes the included views children of this layout, so
        // bind(this) can find them; binding must exist before showLocalIp and setClientPrinter
        // run.
        LayoutInflater.from(context).inflate(R.layout.include_layout_receipt_printer, this, true)
        binding = IncludeLayoutReceiptPrinterBinding.bind(this)
        showLocalIp()
        setClientPrinter(context)
        binding.syncCloudSettingBtn.setOnClickListener {
            showIpDialog(context)
        }
    }

    private fun showIpDialog(context: Context) {
        val fragment = WarningDialogFragment.withMessageRes(R.string.sync_cloud_receipt_printer_ip)
        fragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onCancelled() {
                //NOOP
            }

            override fun onConfirmed() {
                //NOOP
            }

            // Only a result refreshes the rows. applyPortRules runs first because it replaces
            // PrintConfig.clientPrinters, which setClientPrinter then renders.
            override fun onResult(data: Intent?) {
                applyPortRules()
                setClientPrinter(context)
            }
        })

        // The context must be a BaseActivity, or this cast throws ClassCastException.
        fragment.showInActivity(context as BaseActivity)
    }


    /**
     * Maps the comma-separated area uids to names joined by ';'. For example, "a, ,b" becomes
     * ["a","b"], which queries "uid IN ( ?,? )"; areas named Hall and Patio yield "Hall;Patio". A
     * blank field or no matching areas yields "".
     */
    private fun buildAreaNames(clientPrinter: SyncClientPrinter): String {
        if (StringUtil2.isNotEmpty(clientPrinter.restaurantArea)) {
            //获取有限开台区域
            val areaUids = clientPrinter.restaurantArea.split(",")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
            if (areaUids.isEmpty()) {
                return ""
            }
            // One "?" per uid, so the uids are passed as bound arguments instead of being spliced
            // into the SQL text.
            val placeholders = areaUids.joinToString(",") { "?" }
            val restaurantAreas = RestaurantAreaDao.getInstance()
                .queryAreas("uid IN ( $placeholders )", areaUids.toTypedArray())
            if (restaurantAreas.isNotEmpty()) {
                val stringBuilder = StringBuilder()
                for (selectTable in restaurantAreas) {
                    stringBuilder.append(selectTable.name)
                    stringBuilder.append(";")
                }
                // Drops the trailing ';'. The list is non-empty here, so at least one separator
                // was appended.
                return stringBuilder.substring(0, stringBuilder.length - 1)
            }
        }
        return ""
    }

    private fun applyPortRules() {
        // Replaces the shared list with fresh rows from PrinterTable, so any in-memory IP change
        // not yet stored is discarded.
        PrintConfig.clientPrinters = PrinterTable.queryPrinters(null, null)
        for (i in 0 until PrintConfig.clientPrinters.size) {
            val t = PrintConfig.clientPrinters[i]

            // Only a rule with portType 1 and a non-empty portValue changes the IP, which is then
            // written back with updateIp. Printers without a rule, or with another type, keep
            // their stored IP.
            if (t.clientPrinter.portTypeRule.isNullOrEmpty().not()) {
                val printerPortTypeRule = GsonHolder.getGson().fromJson(
                    t.clientPrinter.portTypeRule,
                    PrinterPortTypeRule::class.java
                )
                if (printerPortTypeRule.portType == 1 && printerPortTypeRule.portValue.length > 0) {
                    t.ip = printerPortTypeRule.portValue
                    PrinterTable.updateIp(t)
                }
            }
        }
    }


    private fun showLocalIp() {
        val localIp = ClickGuard.getLocalIp()
        // When no local IP is available, the label is hidden instead of showing an empty value.
        if (localIp.isNullOrEmpty()) {
            binding.localIpTv.visibility = GONE
        } else {
            binding.localIpTv.text = context.getString(R.string.local_ip, localIp)
        }
    }

    private fun onPrinterItemClick(
        printer: LocalClientPrinter,
        context: Context,
        printerItemViewBinding: LayoutReceiptPrinterBinding,
        view: View,
    ) {
        // ignore repeated quick clicks
        if (ClickGuard.isFastClick()) {
            return
        }

        // Seeded with the printer's uid and current IP; the callback ignores its second argument.
        val popNetPrinter = PopNetPrinter(12, 1, printer.clientPrinter.uid, printer.ip, false)
        // Mutates the same LocalClientPrinter object held in PrintConfig.clientPrinters, so the
        // shared list and this row's label stay in step before the printer is saved.
        popNetPrinter.callback = { ip, _ ->
            printer.ip = ip
            printerItemViewBinding.nameTv.text = buildPrinterLabel(printer)
            ClientPrinterConfigTable.savePrinter(printer)
        }
        popNetPrinter.showInActivity(context as BaseActivity)
    }

    private fun buildPrinterLabel(localClientPrinter: LocalClientPrinter): String {
        return buildString {
            append(localClientPrinter.clientPrinter.name)
            if (localClientPrinter.ip.isNullOrEmpty().not()) {
                append('\n')
                append(localClientPrinter.ip)
            }
        }
    }

    private fun setClientPrinter(context: Context) {
        val printerList = PrintConfig.clientPrinters
        // A null or empty list returns early, leaving the current rows and the container's
        // visibility as they are.
        if (printerList.isNullOrEmpty()) return

        // Clears rows from a previous build, so a refresh after sync does not duplicate them.
        binding.netReceiptPrinterLl.removeAllViews()
        binding.netReceiptPrinterLl.visibility = VISIBLE
        for (i in 0 until PrintConfig.clientPrinters.size) {
            val itemBinding = LayoutReceiptPrinterBinding.inflate(
                LayoutInflater.from(context),
                binding.netReceiptPrinterLl,
                false,
            )
            val printer = PrintConfig.clientPrinters[i]
            itemBinding.nameTv.text = buildPrinterLabel(printer)

            itemBinding.orderTypeTv.text = printer.showOrderTypeContent
            // Three cases: null shows the unlimited-area text, "0" shows the all-areas text, and
            // anything else shows the names from buildAreaNames, which may be empty.
            if (printer.clientPrinter.restaurantArea == null) {
                itemBinding.areaTv.text = context.getString(R.string.unlimited_area)
            } else {
                if (printer.clientPrinter.restaurantArea == "0") {
                    itemBinding.areaTv.text = context.getString(R.string.limited_all_area)
                } else {
                    itemBinding.areaTv.text = buildAreaNames(printer.clientPrinter)
                }
            }
            itemBinding.printerTypeTv.text = printer.showPrinterTypeContent
            itemBinding.root.setOnClickListener { view ->
                onPrinterItemClick(printer, context, itemBinding, view)
            }
            binding.netReceiptPrinterLl.addView(itemBinding.root)

            // Dividers go only between rows: three printers get dividers after indexes 0 and 1,
            // which is two in all.
            if (i < PrintConfig.clientPrinters.size - 1) {
                val divider = LayoutInflater.from(context)
                    .inflate(R.layout.setting_dv, binding.netReceiptPrinterLl, false)
                binding.netReceiptPrinterLl.addView(divider)
            }
        }
    }
}
