/*
 * A dialog fragment asks whether a newly detected USB device is a receipt printer or a label
 * printer. newInstance stores the device in the arguments, and onCreate reads it back, so the
 * dialog must be built through newInstance. onCreateDialog fills in the device's names and links
 * the two check boxes. It preselects one of them by looking for "label" in the device names and
 * wires the close and OK buttons to the listener. onResume applies a fixed window size, and
 * onDestroyView clears viewCache.
 */
package hardware.my_printer

import android.app.Dialog
import android.content.Context
import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import app.ui.ResourceUtil

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox

import java.util.LinkedHashMap
import java.util.Locale

import kotlin.jvm.JvmStatic

class UsbPrinterFinderDialog : BaseDialogFragment() {
    private lateinit var usbDevice: UsbDevice
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The non-null assertion makes a missing device in the arguments fail here, before the
            // dialog is built.
            usbDevice = it.getParcelable(USB_DEVICE_KEY)!!
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =super.onCreateDialog(savedInstanceState)
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_printer_insert_detect, null, false)
        val printerInfoTv = view.findViewById<AppCompatTextView>(R.id.printer_info_tv)
        // Null manufacturer or product names are shown as empty strings in the hint.
        printerInfoTv.text = getString(R.string.find_printer_hint, usbDevice.manufacturerName?:"", usbDevice.productName?:"")
        val receiptCheckBox = view.findViewById<ValririoCircleCheckBox>(R.id.receipt_printer_cb)
        val labelCheckBox = view.findViewById<ValririoCircleCheckBox>(R.id.label_printer_cb)
        // The two boxes act as a radio pair: checking one unchecks the other
        receiptCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            run {
                receiptCheckBox.isActivated = isChecked
                labelCheckBox.isActivated = !isChecked
                // Both the activated state and the checked state are set on each box, so the two
                // visuals stay in step.
                receiptCheckBox.setIsChecked(isChecked)
                labelCheckBox.setIsChecked(!isChecked)
            }
        }
        labelCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            run {
                labelCheckBox.isActivated = isChecked
                receiptCheckBox.isActivated = !isChecked
                labelCheckBox.setIsChecked(isChecked)
                receiptCheckBox.setIsChecked(!isChecked)
            }
        }
        view.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            this.dismissAllowingStateLoss()
            // The dialog is dismissed before the listener is told, on both the cancel path and the
            // OK path.
            listener.onCancelled()
        }
        view.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            // A receipt choice reports onResult(null); anything else, meaning the label box,
            // reports onConfirmed.
            if(receiptCheckBox.getIsChecked()){
              this.dismissAllowingStateLoss()
               listener.onResult(null)
            }else {
                this.dismissAllowingStateLoss()
                listener.onConfirmed()
            }
        }
        // A case-insensitive "label" in the manufacturer name wins outright and returns early,
        // skipping the product-name check. For example, manufacturer "Acme" with product "Label
        // 58" still reaches the label box below, but a null product name falls back to receipt.
        if(!usbDevice.manufacturerName.isNullOrEmpty() && usbDevice.manufacturerName!!.lowercase(Locale.getDefault()).contains("label") ){
            labelCheckBox.isActivated = true
            labelCheckBox.setIsChecked(true)
            dialog.setContentView(view)
            return dialog
        }
        // Receipt is the default whenever neither name mentions "label".
        if(!usbDevice.productName.isNullOrEmpty() ){
            if(usbDevice.productName!!.lowercase(Locale.getDefault()).contains("label")){
                labelCheckBox.isActivated = true
                labelCheckBox.setIsChecked(true)
            }else{
                receiptCheckBox.isActivated = true
                receiptCheckBox.setIsChecked(true)
            }
        }else {
            receiptCheckBox.isActivated = true
            receiptCheckBox.setIsChecked(true)
        }
        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The fixed size is reapplied on every resume, once the dialog window exists.
        dialog!!.window!!.setLayout(ResourceUtil.getDimenPx(activity, R.dimen.usb_printer_finder_dialog_width),
            ResourceUtil.getDimenPx(activity, R.dimen.usb_printer_finder_dialog_height)
        )
    }

    companion object {
        private const val USB_DEVICE_KEY = "usbDevice"

        /**
         * JvmStatic lets Java callers use UsbPrinterFinderDialog.newInstance directly.
         */
        @JvmStatic
        fun newInstance(usbDevice: UsbDevice) =
            UsbPrinterFinderDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(USB_DEVICE_KEY, usbDevice)
                }
            }
    }

    fun clearViewCache(){
        viewCache.clear()
    }

    /**
     * Insertion-ordered map of views keyed by id; it is emptied whenever the view hierarchy is
     * destroyed.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super.onDestroyView drops references to views that no longer belong to a
        // live layout.
        clearViewCache()
    }
}
