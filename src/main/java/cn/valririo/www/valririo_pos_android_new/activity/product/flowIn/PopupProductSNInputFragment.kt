/*
 * Collects serial numbers for one product, passed in through its arguments, and returns the
 * product with the final list through ProductDataBackListener. An SN arrives by typing and
 * pressing the key that DispatchKeyEventEditText reports, by the Add button, or by a bus
 * InputEvent carrying a scan result. Each SN goes through submitSn, which rejects duplicates in
 * this list, SNs known to the local ProductSnDao, and SNs already held by any product in
 * RamStatic.AppStateHolder.funProducts. It then queries the server and adds the SN to the top of
 * the list only when the server returns no match. OK stores the list on the product and notifies
 * the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowIn

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton

import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.main.SearchQrCodeFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

import com.squareup.otto.Subscribe

import app.config.RamStatic
import app.db.ProductSnDao
import app.sync.querySyncProductSns

/**
 * 商品SN号录入
 */

class PopupProductSNInputFragment : BaseFragment(), View.OnClickListener {
    private lateinit var product: Product

    /**
     * Optional. If it is never set, OK still closes the dialog but nobody receives the product.
     */
    private var dataBackListener: ProductDataBackListener? = null

    fun setDataBackListener(backListener: ProductDataBackListener) {
        dataBackListener = backListener
    }

    /**
     * The working list, newest first. It starts as a copy of the product's existing SNs and is
     * written back to the product only on OK.
     */
    private val snList = ArrayList<String>()
    private lateinit var adapter: CommonAdapter<String>

    companion object {
        // The product travels as a Serializable argument, so the fragment edits the deserialized
        // instance. That instance is the one later passed to onDataBack.
        fun createInstance(product: Product): PopupProductSNInputFragment {
            val fragment = PopupProductSNInputFragment()
            val args = Bundle()
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_pop_product_sn_input, container, false) as View
        return rootView
    }

    @Subscribe
    public fun onInputEvent(event: InputEvent) {
        val inputType = event.type
        val resultType = event.resultType
        val barcode = event.data

        // Only events with type 7 and resultType 10 are treated as a scanned SN. The scan button
        // opens SearchQrCodeFragment with 10 as its argument.
        if (inputType != 7 || resultType != 10) return
        // Putting the scanned text in the field first lets submitSn read and validate it like a
        // typed entry.
        requireView().findViewById<DispatchKeyEventEditText>(R.id.input_et).setText(barcode)
        submitSn()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBus()
        product = arguments!!.getSerializable("product") as Product
        // A null SN list is replaced with an empty one, so addAll below and the later write-back
        // always have a list.
        if (product.sdkProduct.productSns == null) {
            product.sdkProduct.productSns = ArrayList()
        }
        snList.addAll(product.sdkProduct.productSns)

        requireView().findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        requireView().findViewById<AppCompatImageButton>(R.id.clear_ib).setOnClickListener(this)
        requireView().findViewById<AppCompatImageButton>(R.id.scan_ib).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.add_btn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.ok_btn).setOnClickListener(this)


        // Add starts disabled and is enabled only while the input has text, as set by the watcher
        // below.
        requireView().findViewById<AppCompatButton>(R.id.add_btn).isEnabled = false
        requireView().findViewById<DispatchKeyEventEditText>(R.id.input_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                requireView().findViewById<AppCompatButton>(R.id.add_btn).isEnabled = !(editable == null || editable.isEmpty())
                requireView().findViewById<ImageView>(R.id.snIv).isEnabled = !(editable == null || editable.isEmpty())
                // Clear and scan share one slot. Clear is shown when there is text and scan is
                // shown when the field is empty.
                if (editable == null || editable.isEmpty()) {
                    requireView().findViewById<AppCompatImageButton>(R.id.clear_ib).visibility = View.GONE
                    requireView().findViewById<AppCompatImageButton>(R.id.scan_ib).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<AppCompatImageButton>(R.id.clear_ib).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageButton>(R.id.scan_ib).visibility = View.GONE
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        requireView().findViewById<DispatchKeyEventEditText>(R.id.input_et).setMyKeyListenter { submitSn() }
        requireView().findViewById<DispatchKeyEventEditText>(R.id.input_et).requestFocus()

        adapter = object : CommonAdapter<String>(activity, snList, R.layout.adapter_pop_product_sn_input) {
            override fun convert(helper: ViewHolder?, item: String, position: Int) {
                // Numbers rows in reverse, because new SNs are inserted at index 0. With 3 items,
                // the top row (position 0) shows 3 and the bottom row shows 1.
                val lineNum = snList.size - position
                if (helper != null) {
                    helper.setText(R.id.line_num_tv, lineNum.toString())
                }
                helper?.setText(R.id.sn_tv, item)

                helper?.setViewOnClickListener(R.id.del_btn) {
                    // Removes by the row's position as captured when the row was bound.
                    snList.removeAt(position)
                    adapter.notifyDataSetChanged()
                }

            }
        }
        view.findViewById<ListView>(R.id.snLv).adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                activity?.onBackPressed()
            }
            R.id.clear_ib -> {
                val inputEt = requireView().findViewById<DispatchKeyEventEditText>(R.id.input_et)
                inputEt.setText("")
                inputEt.requestFocus()
            }
            R.id.scan_ib -> {
                (activity as BaseActivity).addFragment(SearchQrCodeFragment.newInstance(10))
            }
            R.id.add_btn -> {
                submitSn()
            }
            R.id.ok_btn -> {
                // At least one SN is required before the product can be returned.
                if (snList.isEmpty()) {
                    showToastRes(R.string.please_input_sn)
                    return
                }

                // Assigns this fragment's own list object to the product rather than a copy.
                product.sdkProduct.productSns = snList
                dataBackListener?.onDataBack(product)

                activity?.onBackPressed()
            }
        }
    }

    /**
     * Validates the entered SN in order from cheapest to most expensive check, and stops at the
     * first failure with a toast. The network query runs only after all the local checks pass.
     */
    private fun submitSn() {
        val snStr =
                requireView().findViewById<DispatchKeyEventEditText>(R.id.input_et).text.toString().trim()
        if (snStr.isEmpty()) {
            showToastRes(R.string.please_input_sn)
            return
        }

        // A case-sensitive exact match against the SNs already entered in this dialog.
        if (snList.contains(snStr)) {
            showToastRes(R.string.sn_exist)
            return
        }

        // 本地sn验证
        val validSn = ProductSnDao.getInstance().findValidSn(snStr)
        if (validSn != null) {
            showToastRes(R.string.sn_used)
            return
        }

        // Also rejects an SN already assigned to any product currently in the flow-in list.
        // Products with no SNs are skipped.
        if (ListUtil.isNotEmpty(RamStatic.AppStateHolder.funProducts)) {
            for (product in RamStatic.AppStateHolder.funProducts) {
                val sns = product.sdkProduct.productSns
                if (!ListUtil.isNotEmpty(sns)) {
                    continue
                }
                if (sns.contains(snStr)) {
                    showToastRes(R.string.sn_used)
                    return
                }
            }
        }

        // The loading indicator stays up until one of the listeners below hides it.
        showLoading()
        querySyncProductSns(snStr)
                .setSuccessListener { response ->
                    if (response.isSuccess) {
                        // Loading is hidden on this path and also when the response is not
                        // successful.
                        hideLoading()
                        val result = response.result as Array<*>?
                        if (result == null || result.isEmpty()) {
                            snList.add(0, snStr)
                            adapter.notifyDataSetChanged()
                            val inputEt = requireView().findViewById<DispatchKeyEventEditText>(R.id.input_et)
                            inputEt.setText("")
                            inputEt.requestFocus()
                        } else {
                            showToastRes(R.string.sn_used)
                        }
                    } else {
                        hideLoading()
                        showToast(response.allErrorMessage)
                    }
                }
                .setErrorListener { error ->
                    hideLoading()
                    // A null error shows the generic network warning. Otherwise the error's own
                    // message is shown.
                    if (error == null) {
                        showToastRes(R.string.net_error_warning)
                    } else {
                        showToast(error.message)
                    }
                }
    }

    /**
     * 返回录入SN后的商品
     */
    interface ProductDataBackListener {
        /**
         * Receives the same Product instance with its productSns replaced by the entered list.
         */
        fun onDataBack(product: Product)
    }

}
