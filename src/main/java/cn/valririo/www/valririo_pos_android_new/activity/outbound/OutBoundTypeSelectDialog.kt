/*
 * Lets the user pick an outbound type, a price type and, for supplier outbound, a supplier, then
 * hands the choice back through the base dialog's listener as an Intent. onCreateDialog builds the
 * view and wires its listeners. Those listeners open PopValueSelector pickers, whose callbacks
 * store the chosen positions in priceType and supplierIndex. The supplier list lives in the shared
 * RamStatic.supplierArray: it is fetched from the server on a supplier-row click while it is null,
 * and reused after that. The OK button reads both indices and the radio state to build the result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.outbound

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.valririo.www.app.ManagerApp
import app.config.RamStatic
import app.net.ApiConfig
import app.callback.ApiRequest
import flowout.price.FlowOutPriceType
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import cn.valririo.www.vo.SdkSupplier
import java.util.HashMap

/**
 * 出库类型选择对话框
 */
class OutBoundTypeSelectDialog : BaseDialogFragment() {

    /**
     * Position in priceTypeNames, sent as the "priceType" extra; 0 preselects the first name until
     * the user picks another.
     */
    private var priceType = 0

    /**
     * The order matters, because the picker position is stored directly as priceType.
     */
    private val priceTypeNames = arrayOf(
        FlowOutPriceType.LAST_BUY_PRICE.aliasName,
        FlowOutPriceType.PURCHASE_PRICE.aliasName,
        FlowOutPriceType.SELL_PRICE.aliasName,
        FlowOutPriceType.WHOLESALE_PRICE.aliasName
    )

    /**
     * Index into RamStatic.supplierArray; -1 means no supplier has been picked yet.
     */
    private var supplierIndex = -1
    /**
     * Shows the loading indicator and queues the supplier request, tagged with this fragment's tag
     * plus "getSupplier". It returns the request so the caller can attach success and error
     * listeners, which must call hideLoading.
     */
    private fun requestSuppliers(): ApiRequest<Any> {
        showLoading()
        val url = ApiConfig.buildUrl("auth/suppliers/get/")
        val params = HashMap<String, Any>(ApiConfig.defaultParams)
        val apiRequest = ApiRequest<Any>(url, params, Array<SdkSupplier>::class.java, tag + "getSupplier")
        ManagerApp.getRequestQueue().add(apiRequest)
        return apiRequest
    }

    private fun showSupplierPicker(view: View) {
        // Without a cached supplier array, the user only gets a toast and no picker opens.
        val nameArr = RamStatic.supplierArray ?: run {
            showToastRes(R.string.add_supplier_first)
            return
        }
        // Passes the previous choice so the picker opens on it; with -1, no entry is preselected.
        val index = supplierIndex
        val selector = PopValueSelector.create(
            78,
            Array<String>(nameArr.size) {
                RamStatic.supplierArray[it].name
            },
            index
        )
        selector.setTitleRes(R.string.supplier)
        // Stores the picked position for the OK button and shows that supplier's name in the row.
        selector.setCallback(object : PopValueSelector.ValueCallback {
            override fun onValueSelected(position: Int, value: String) {
                supplierIndex = position
                val supplier = RamStatic.supplierArray[position]
                view.findViewById<TextView>(ViewIds.supplier_tv).text = supplier.name
            }

            override fun onCancel() {}
        })
        selector.showInFragment(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.dialog_out_bound_type_select, null, false)

        // Only the non-normal type shows the supplier title and selector row; choosing normal
        // hides both.
        view.findViewById<RadioGroup>(ViewIds.type_rg).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.normal_rb) {
                view.findViewById<TextView>(ViewIds.supplier_title_tv).visibility = View.GONE
                view.findViewById<LinearLayout>(ViewIds.supplier_selector_ll).visibility = View.GONE
            } else {
                view.findViewById<TextView>(ViewIds.supplier_title_tv).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(ViewIds.supplier_selector_ll).visibility = View.VISIBLE
            }
        }
        view.findViewById<LinearLayout>(ViewIds.supplier_selector_ll).setOnClickListener {
            // Uses the cached list when present; otherwise it fetches it, caches it in RamStatic
            // so later clicks skip the network, and opens the picker. If the server result is
            // null, the picker call shows the add-supplier toast.
            if (RamStatic.supplierArray != null) {
                showSupplierPicker(view)
            } else {
                requestSuppliers().setSuccessListener { data ->
                    hideLoading()
                    RamStatic.supplierArray = data.result as Array<SdkSupplier>?
                    showSupplierPicker(view)
                }.setErrorListener { e ->
                    hideLoading()
                    // A null error falls back to a generic network warning, because there is no
                    // message to show.
                    if (e == null) {
                        showToastRes(R.string.net_error_warning)
                    } else {
                        showToast(e.message)
                    }
                }
            }
        }
        // Opens the price picker on the current priceType; PriceTypeListener writes the choice
        // back.
        view.findViewById<LinearLayout>(ViewIds.price_selector_ll).setOnClickListener {
            val index = priceType
            val selector = PopValueSelector.create(
                78,
                priceTypeNames,
                index
            )
            selector.setTitleRes(R.string.outbound_price)
            selector.setCallback(PriceTypeListener(view, this))
            selector.showInFragment(this)
        }
        // Cancel and the close icon behave the same: they dismiss and call onConfirmed without
        // passing an Intent.
        view.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener {
            dismiss()
            listener?.onConfirmed()
        }
        view.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            dismiss()
            listener?.onConfirmed()
        }
        view.findViewById<Button>(ViewIds.ok_btn).setOnClickListener {
            // Supplier outbound requires a picked supplier; the dialog stays open until one is
            // chosen.
            if (supplierIndex == -1 && view.findViewById<RadioButton>(ViewIds.supplier_rb).isChecked) {
                showToastRes(R.string.select_supplier_first)
                return@setOnClickListener
            }
            dismiss()
            val intent = Intent()
            intent.putExtra("priceType", priceType)
            // outboundType is 1 when the supplier radio is checked and 0 otherwise.
            intent.putExtra("outboundType", if (view.findViewById<RadioButton>(ViewIds.supplier_rb).isChecked) 1 else 0)
            // The supplier is attached whenever one was picked, independent of which radio button
            // is checked.
            if (supplierIndex != -1) {
                intent.putExtra("supplier", RamStatic.supplierArray[supplierIndex])
            }
            listener?.onResult(intent)
        }
        dialog.setContentView(view)
        return dialog
    }

    /**
     * Sets the window size from dimension resources on every resume, after super so the dialog
     * window exists.
     */
    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        window?.setLayout(
            getDimenPixelSize(R.dimen.dialog_out_bound_type_select_width),
            getDimenPixelSize(R.dimen.dialog_out_bound_type_select_height)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reports a price-type pick by updating the price label and the enclosing dialog's private
     * priceType, which a nested class may access.
     */
    class PriceTypeListener(private val view: View, private val dialog: OutBoundTypeSelectDialog) : PopValueSelector.ValueCallback {
        override fun onValueSelected(position: Int, value: String) {
            view.findViewById<TextView>(ViewIds.price_type_tv).text = dialog.priceTypeNames[position]
            dialog.priceType = position
        }

        override fun onCancel() {}
    }

    companion object

}
