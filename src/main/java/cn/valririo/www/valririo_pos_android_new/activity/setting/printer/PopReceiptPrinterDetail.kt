/*
 * A dialog for editing a receipt printer's address. setPrinter must be called before the view is
 * created, because onCreateView reads printer. The dialog shows the device's local IP and prefills
 * the printer IP or a subnet prefix, a fixed port and the printer's order-type text. Two
 * checkboxes act as an exclusive local/cloud choice through mode and updateModeChecks. The port
 * badge triggers a rate-limited test print, and confirm passes the IP to the optional callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopReceiptPrinterDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.LocalClientPrinter
import app.config.PrintConfig

class PopReceiptPrinterDetail : BaseDialogFragment(), View.OnClickListener {

    private var _binding: PopReceiptPrinterDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * When this is null, confirm only closes the dialog.
     */
    private var callback: ((String) -> Unit)? = null
    private var defaultIp = ""
    private var lastTestTime: Long = 0L
    /**
     * This starts as null. The first updateModeChecks call treats null as not local, so the cloud
     * box starts checked while mode stays null.
     */
    private var mode: PrintMode? = null
    /**
     * This stays true while updateModeChecks sets both boxes in code. That makes the listeners
     * return early instead of reacting to their own changes.
     */
    private var updatingChecks = false
    private lateinit var printer: LocalClientPrinter

    private enum class PrintMode {
        LOCAL,
        CLOUD
    }

    companion object

    fun setCallback(callback: ((String) -> Unit)?) {
        this.callback = callback
    }

    fun setPrinter(printer: LocalClientPrinter) {
        this.printer = printer
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PopReceiptPrinterDetailBinding.inflate(inflater, container, false)

        val localIp = ClickGuard.getLocalIp()
        // With no local IP, the label shows "--" in its place.
        if (localIp.isNullOrEmpty()) {
            binding.tvLocalIp.setSubName(getString(R.string.local_ip_plain, "--"))
        } else {
            binding.tvLocalIp.setSubName(getString(R.string.local_ip_plain, localIp))
        }

        // The prefix is taken only from a valid local IP; otherwise a string resource is used.
        defaultIp = if (!StringUtil2.isEmpty(localIp) && ClickGuard.isValidIp(localIp)) {
            localIp.substring(0, localIp.lastIndexOf(".") + 1)
        } else {
            getString(R.string.default_input_ip)
        }

        val targetIp = printer.ip
        if (!targetIp.isNullOrEmpty() && ClickGuard.isValidIp(targetIp)) {
            binding.etIp.setText(targetIp)
        } else {
            binding.etIp.setText(defaultIp)
        }
        binding.etIp.setSelection(binding.etIp.length())

        // The port is always prefilled with 7890, whatever the printer's settings.
        binding.etPort.setText("7890")
        binding.etPort.setSelection(binding.etPort.length())

        binding.etShowOrderType.setText(printer.showOrderTypeContent)

        binding.cbLocal.setOnCheckedChangeListener { _, isChecked ->
            if (updatingChecks) return@setOnCheckedChangeListener
            // If the user unchecks the selected box while the other is unchecked, mode stays the
            // same and updateModeChecks checks it again. One box therefore always stays checked.
            if (isChecked) {
                mode = PrintMode.LOCAL
            } else if (!binding.cbCloud.isChecked) {
                mode = PrintMode.LOCAL
            }
            updateModeChecks()
        }
        binding.cbCloud.setOnCheckedChangeListener { _, isChecked ->
            if (updatingChecks) return@setOnCheckedChangeListener
            if (isChecked) {
                mode = PrintMode.CLOUD
            } else if (!binding.cbLocal.isChecked) {
                mode = PrintMode.CLOUD
            }
            updateModeChecks()
        }
        updateModeChecks()

        binding.tvLocalIp.closeIb.setOnClickListener(this)
        binding.badgePort.setOnClickListener(this)
        binding.tvCancel.setOnClickListener(this)
        binding.tvConfirm.setOnClickListener(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        window?.setLayout(getDimenPixelSize(R.dimen.dialog_width_main_mode_select), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun confirm() {
        val targetIp = binding.etIp.text.toString()
        // The acceptance rule matches the text against defaultIp. closeDialog hides both keyboards
        // and dismisses before callback runs.
        if (StringUtil2.isEmpty(targetIp) || targetIp == defaultIp || ClickGuard.isValidIp(targetIp)) {
            closeDialog()
            callback?.invoke(targetIp)
        } else {
            showToastRes(R.string.input_ip_error)
        }
    }

    private fun closeDialog() {
        ClickGuard.hideKeyboard(binding.etIp)
        ClickGuard.hideKeyboard(binding.etPort)
        dismissAllowingStateLoss()
    }

    private fun printTest() {
        val targetIp = binding.etIp.text.toString()
        if (targetIp.isEmpty() || !ClickGuard.isValidIp(targetIp)) {
            showToastRes(R.string.input_ip_error)
            return
        }

        // Allow one test print every 3 seconds
        val now = System.currentTimeMillis()
        // lastTestTime starts at 0, so the first test always passes. A tap at 10,000 ms after a
        // test at 8,000 ms differs by 2,000 and gets the warning. Rejected taps leave lastTestTime
        // unchanged.
        if (now - lastTestTime > 3000) {
            lastTestTime = now
            // This dialog always passes type 0 to the test print.
            PrintConfig.printManager.testPrint(targetIp, 0)
        } else {
            showToastRes(R.string.print_test_warning)
        }
    }

    private fun updateModeChecks() {
        val localSelected = mode == PrintMode.LOCAL
        updatingChecks = true
        binding.cbLocal.isChecked = localSelected
        binding.cbCloud.isChecked = !localSelected
        updatingChecks = false
    }

    override fun onClick(v: View?) {
        when (v) {
            // Both the close icon and cancel just close the dialog, without invoking callback.
            binding.tvLocalIp.closeIb,
            binding.tvCancel -> {
                closeDialog()
            }

            binding.badgePort -> {
                printTest()
            }

            binding.tvConfirm -> {
                confirm()
            }
        }
    }
}
