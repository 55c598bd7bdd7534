/*
 * A dialog where the user enters the IP address of a network printer or KDS. onCreateView fills in
 * a starting address and shows or hides the default and location option rows based on printerUid
 * and isKds. The bottom buttons go through onClick to confirm, cancel or a test print. Confirm and
 * cancel dismiss the dialog and then report through callback. The view bindings exist only between
 * onCreateView and onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopPrinterNetBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PrinterBottomLlBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2
import app.config.PrintConfig

class PopNetPrinter(
    private val type: Int,
    private val deviceType: Int,
    private val printerUid: Long,
    private val ip: String?,
    private val isKds: Boolean
) : BaseDialogFragment(), View.OnClickListener {

    /**
     * On confirm this receives the entered text and isKds; on cancel it receives an empty string
     * and false. Being lateinit, it must be assigned before the user taps OK or cancel, or the
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var callback: (String, Boolean) -> Unit

    private var _binding: PopPrinterNetBinding? = null
    /**
     * The non-null accessor throws if used outside the window between onCreateView and
     * onDestroyView.
     */
    private val binding get() = _binding!!

    private var _bottomBinding: PrinterBottomLlBinding? = null
    private val bottomBinding get() = _bottomBinding!!

    /**
     * This is set only when the passed ip is missing or invalid. It holds the prefilled prefix,
     * which confirm accepts even though it is not a full address.
     */
    private var lastIp = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PopPrinterNetBinding.inflate(inflater, container, false)
        // The bottom button row is an included layout, so it is bound separately from the view
        // found by its id.
        _bottomBinding = PrinterBottomLlBinding.bind(
            binding.root.findViewById(R.id.printer_bottom_ll)
        )

        if (isKds) {
            binding.textTitle.setTitleName(R.string.printer_kds)
            binding.textIp.setText(R.string.printer_kds_ip_str)
        } else {
            binding.textTitle.setTitleName(
                if (printerUid == 3L) getString(R.string.net_label_printer)
                else getString(R.string.net_printer)
            )
        }

        if (!ip.isNullOrEmpty() && ClickGuard.isValidIp(ip)) {
            binding.etIp.setText(ip)
        } else {
            val localIp = ClickGuard.getLocalIp()
            lastIp = if (!StringUtil2.isEmpty(localIp)) {
                localIp.substring(0, localIp.lastIndexOf(".") + 1)
            } else {
                getString(R.string.default_input_ip)
            }
            binding.etIp.setText(lastIp)
        }
        // Puts the cursor at the end so the user keeps typing after the prefix.
        binding.etIp.setSelection(binding.etIp.length())

        // Closing from the title icon dismisses without invoking callback.
        binding.textTitle.findViewById<ImageView>(R.id.close_ib).setOnClickListener { closeDialog() }

        // The label printer shows the default-printer controls and hides the location checkbox and
        // its cancel box. Other printers get the reverse.
        if (printerUid == 3L) {
            binding.locationTitleTv.visibility = View.VISIBLE
            binding.defaultCheckLl.visibility = View.VISIBLE
            binding.defaultCb.visibility = View.VISIBLE
            binding.defaultTv.visibility = View.VISIBLE
            binding.defaultIv.visibility = View.VISIBLE
            binding.defaultHintTv.visibility = View.VISIBLE
            binding.defaultCbCannel.visibility = View.GONE
            binding.locationCb.visibility = View.GONE
        } else {
            binding.locationTitleTv.visibility = View.GONE
            binding.defaultCheckLl.visibility = View.GONE
            binding.defaultCb.visibility = View.GONE
            binding.defaultTv.visibility = View.GONE
            binding.defaultIv.visibility = View.GONE
            binding.defaultHintTv.visibility = View.GONE
            binding.defaultCbCannel.visibility = View.VISIBLE
            binding.locationCb.visibility = View.VISIBLE

            // For KDS this hides the whole location section, overriding the VISIBLE values set
            // just above.
            if (isKds) {
                binding.locationLabelTv.visibility = View.GONE
                binding.locationCheckLl.visibility = View.GONE
                binding.defaultCbCannel.visibility = View.GONE
                binding.locationCb.visibility = View.GONE
            }
        }

        bottomBinding.cancelTv.setOnClickListener(this)
        bottomBinding.okBtn.setOnClickListener(this)
        bottomBinding.testPrintBtn.setOnClickListener(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _bottomBinding = null
        // Dropping the bindings here stops the fragment from holding views after they are
        // destroyed.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The size is applied in onResume, when the dialog window exists. The !! throws if the
        // fragment has no dialog.
        val window = dialog!!.window!!
        window.setLayout(getDimenPixelSize(R.dimen.dialog_width_main_mode_select), getDimenPixelSize(R.dimen.validate_tuangou_coupon_height))
    }

    private fun confirm() {
        val targetIp = binding.etIp.text.toString()
        // Empty text, the unchanged prefix or a valid IP is accepted. Any other text shows an
        // error and keeps the dialog open. The dialog is dismissed before callback runs.
        if (StringUtil2.isEmpty(targetIp) || targetIp == lastIp || ClickGuard.isValidIp(targetIp)) {
            ClickGuard.hideKeyboard(binding.etIp)
            dismissAllowingStateLoss()
            callback(targetIp, isKds)
        } else {
            showToastRes(R.string.input_ip_error)
        }
    }

    private fun cancelSelection() {
        ClickGuard.hideKeyboard(binding.etIp)
        dismissAllowingStateLoss()
        callback("", false)
    }

    private fun closeDialog() {
        dismissAllowingStateLoss()
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the bottom buttons.
        when (v) {
            bottomBinding.cancelTv -> cancelSelection()
            bottomBinding.testPrintBtn -> printTest()
            bottomBinding.okBtn -> confirm()
        }
    }

    private fun printTest() {
        val targetIp = binding.etIp.text.toString()
        // A test print needs a full valid IP. This is stricter than confirm, so an empty field or
        // the bare prefix is rejected here.
        if (targetIp == "" || !ClickGuard.isValidIp(targetIp)) {
            showToastRes(R.string.input_ip_error)
            return
        }
        // Uid 3 is the label printer
        val defaultPrinterType = if (printerUid == 3L) 1 else 0
        PrintConfig.printManager.testPrint(targetIp, defaultPrinterType)
    }
}
