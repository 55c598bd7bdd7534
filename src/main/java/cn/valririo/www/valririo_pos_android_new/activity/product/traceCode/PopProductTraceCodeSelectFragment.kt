/*
 * Lets the user build a list of trace codes for one product passed in through the arguments
 * bundle, then hands the result back. The codes are edited in a working list, filled from the
 * product's saved codes, that the RecyclerView adapter shares and displays. Codes come from the
 * Enter key in keyword_et or from an Otto InputEvent sent after the scanner screen opens, and
 * every add goes through addTraceCode for duplicate and ownership checks. OK writes the list onto
 * the product, notifies the listener and closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.traceCode

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import flags.AppFlags
import com.squareup.otto.Subscribe
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CountCallback
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import kotlinx.android.synthetic.main.dialog_product_trace_code_select.*
import app.ui.ResourceUtil
import app.selling.SellingManager
import java.math.BigDecimal

/**
 * 选择追溯码
 */
class PopProductTraceCodeSelectFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read from the arguments in onViewCreated. Every later step uses it, so none of them may run
     * before that.
     */
    private lateinit var product: Product
    /**
     * The working selection. The adapter holds this same list, so changes show after
     * notifyDataSetChanged.
     */
    private lateinit var selectTraceCodeList: MutableList<String>
    private lateinit var adapter: CommonRecyclerViewAdapter<String>
    /**
     * Count of selected codes, refreshed only in updateQtyText. The OK button compares it with
     * product.qty.
     */
    private var selectedQty: BigDecimal = BigDecimal.ZERO
    private var dataBackListener: DataBackListener? = null

    companion object {
        fun newInstance(product: Product): PopProductTraceCodeSelectFragment {
            return PopProductTraceCodeSelectFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("product", product)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registers on the bus so onInputEvent can receive scan results.
        registerBus()
        rootView = inflater.inflate(R.layout.dialog_product_trace_code_select, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        product = arguments?.getSerializable("product") as Product
        // A new list, so adding or deleting codes leaves product.traceCodeList unchanged until OK
        // is pressed.
        selectTraceCodeList = ArrayList()
        product.traceCodeList?.let { selectTraceCodeList.addAll(it) }

        bindProductViews()
    }

    private fun bindProductViews() {
        //图片
        iv.loadBarcodeCover(product.sdkProduct.barcode, ResourceUtil.getProductBackground(false))

        //名称
        name_tv.text = product.sdkProduct.name
        //条码
        barcode_tv.text = "(" + product.sdkProduct.barcode + ")"

        val spec = SellingManager.getProductSimpleName(product.sdkProduct)
        // With no spec name the attribute row stays in the layout but is hidden, so the layout
        // does not shift.
        if (spec.isNullOrEmpty()) {
            attr_ll.visibility = View.INVISIBLE
        } else {
            spec_tv.text = spec
        }

        //售价
        price_tv.text =
            DeviceUtil.currencySymbol + AmountUtils.formatDefault(product.sdkProduct.sellPrice)

        //单位
        if (product.sdkProduct.baseUnitName.isNullOrEmpty()) {
            unit_tv.visibility = View.GONE
        } else {
            unit_tv.text = " / " + product.sdkProduct.baseUnitName
        }

        //初始化扫码按钮
        if ("sunmiT1mini" != AppSettings.appType) {
            if (AppFlags.DISABLE_CAMERA) {
                camera_tv.setCompoundDrawables(null, null, null, null)
                camera_tv.isEnabled = false
            } else {
                ClickGuard.queryCameraCount(object : CountCallback {
                    override fun onCount(count: Int) {
                        //数量为0时禁用扫码按钮
                        if (isActive && count == 0) {
                            camera_tv.setCompoundDrawables(null, null, null, null)
                            camera_tv.isEnabled = false
                        }
                    }
                })
            }
        }

        updateQtyText()
        initRecyclerView()
        setupKeyListener()
        bindClickListeners()
    }

    private fun initRecyclerView() {
        trace_code_rv.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        trace_code_rv.addItemDecoration(
            RecyclerViewItemDecoration(ResourceUtil.getColorCompat(R.color.gray06), 1, 0)
        )

        // Inside the anonymous adapter, this means the adapter, so self is used to reach the
        // fragment's list and methods.
        val self = this
        adapter = object : CommonRecyclerViewAdapter<String>(activity, selectTraceCodeList, R.layout.adapter_product_trace_code) {
            override fun convert(viewHolder: ViewHolder?, item: String, position: Int) {
                // Rows are numbered from 1.
                viewHolder?.setText(R.id.no_tv, (position + 1).toString())
                viewHolder?.setText(R.id.trace_code_tv, item)
                viewHolder?.setOnClickListener(R.id.del_iv, View.OnClickListener { v ->
                    self.selectTraceCodeList.remove(item)
                    notifyDataSetChanged()
                    self.updateQtyText()
                })
            }
        }
        trace_code_rv.adapter = adapter
    }

    private fun addTraceCode(traceCode: String?) {
        // Null or empty input, such as Enter on an empty field, is ignored without a message.
        if (traceCode.isNullOrEmpty()) {
            return
        }

        // The duplicate check runs first, so a code already in the list gets the "existed" message
        // even if another product also holds it.
        if (selectTraceCodeList.contains(traceCode)) {
            showToastRes(R.string.trace_code_has_existed)
        } else {
            // Only an accepted code clears the input field. A rejected code stays in the field so
            // it can be corrected.
            if (isTraceCodeAvailable(traceCode)) {
                selectTraceCodeList.add(traceCode)
                adapter.notifyDataSetChanged()
                updateQtyText()
                keyword_et.setText("")
            } else {
                showToastRes(R.string.trace_code_entry_by_other_product)
            }
        }
    }

    /**
     * 检查追溯码是否被其他商品使用
     */
    private fun isTraceCodeAvailable(traceCode: String): Boolean {
        // A code already saved earlier on this same product is accepted again. A code stored on
        // any other product in the current selling data is rejected.
        val ownCodeList = product.traceCodeList
        // Codes saved on this product are accepted even if they were deleted and added again in
        // this session. For example, with saved codes [A, B], deleting B and scanning B again
        // returns true here.
        if (ownCodeList != null && ownCodeList.contains(traceCode)) {
            return true
        }
        val products = RamStatic.sellingMrg.sellingData.products
        // The loop variable hides the field. Each product in the current selling data is checked,
        // and a code found on any of them is rejected.
        for (product in products) {
            val codeList = product.traceCodeList
            if (codeList != null && codeList.contains(traceCode)) {
                return false
            }
        }
        return true
    }

    private fun updateQtyText() {
        val productQty = product.qty
        val mSelectQty = selectTraceCodeList.size
        // The count is the list size. Two codes with a product qty of 3 show as 2 over 3.
        selectedQty = BigDecimal(mSelectQty)

        val qtyText = " " + AmountUtils.formatDefault(selectedQty) + "/" + AmountUtils.formatDefault(productQty)
        qty_tv.text = qtyText
    }

    private fun setupKeyListener() {
        resetKeywordInput()
        keyword_et.setOnKeyListener({ v, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) && event.action == KeyEvent.ACTION_DOWN) {
                addTraceCode(keyword_et.text.toString())
            }
            false
        })
    }

    private fun resetKeywordInput() {
        keyword_et.setText("")
        keyword_et.requestFocus()
        keyword_et.setSelection(0)
        keyword_et.requestFocus()
    }

    private fun bindClickListeners() {
        close_ib.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)
        clear_ib.setOnClickListener(this)
        camera_tv.setOnClickListener(this)
        ok_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.close_ib,
            R.id.cancel_btn -> {
                activity?.onBackPressed()
            }
            R.id.clear_ib -> {
                keyword_et.setText("")
            }
            R.id.camera_tv -> {
                //扫码
                (activity as BaseActivity).addFragment(QrCodeFragment.newInstance(11))
            }
            R.id.ok_btn -> {
                //确定
                if (selectedQty.compareTo(product.qty) > 0) {
                    showToastRes(R.string.select_trace_code_qty_warn)
                } else {
                    // Hands over the working list itself as the product's trace codes.
                    product.traceCodeList = selectTraceCodeList
                    // If no listener is set, the product is still updated and the screen still
                    // closes.
                    dataBackListener?.onDataBack(product)
                    activity?.onBackPressed()
                }
            }
        }
    }

    /**
     * Should be called before OK is pressed, or the result is not delivered.
     */
    fun setDataBackListener(onDataBack: DataBackListener?) {
        this.dataBackListener = onDataBack
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        val msgType = event.type
        val msgResultType = event.resultType
        val msginfo = event.data
        // Accepts only events with type 7 and resultType 11. This matches the 11 passed to
        // QrCodeFragment, so other scan results are ignored.
        if (msgType == 7 && msgResultType == 11) {
            //追溯码
            addTraceCode(msginfo)
        }
    }

    /**
     * Receives the product after OK, with traceCodeList replaced by the selection.
     */
    interface DataBackListener {
        fun onDataBack(product: Product?)
    }
}
