/*
 * Shows a quantity-entry screen for one product being prepared for label printing, with a numeric
 * keyboard hosted as a child fragment. The product and an event type arrive in the arguments
 * bundle built by the companion factory, and onViewCreated reads them before the views and
 * keyboard are set up, so the factory must be used instead of the bare constructor. Confirming a
 * positive quantity writes it into the product, posts the product on the bus as a
 * ProductSelectedEvent carrying the event type, and closes the screen. A zero or unparsable
 * quantity only shows an error toast.
 */
package cn.valririo.www.valririo_pos_android_new.activity.labelprint

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.DialogLabelPrintProductInputBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import app.ui2.loadCoverImage
import java.math.BigDecimal

class LabelPrintProductInputFragment : BaseFragment(), View.OnClickListener {

    companion object ProductInputFactory {
        fun create(product: Product): LabelPrintProductInputFragment {
            // Type 1 makes the receiving activity add the entered quantity to an already selected
            // product's quantity instead of replacing it.
            return createWithType(product, 1)
        }

        fun createWithType(product: Product, eventType: Int): LabelPrintProductInputFragment {
            return LabelPrintProductInputFragment().apply {
                arguments = Bundle().also { args ->
                    args.putSerializable("product", product)
                    args.putInt("eventType", eventType)
                }
            }
        }
    }

    private lateinit var binding: DialogLabelPrintProductInputBinding

    private lateinit var product: Product

    private lateinit var keyboard: AppendNumberKeyboard

    /**
     * Stays 1 unless the arguments carry another value. It is copied into the posted event so the
     * receiver knows whether to replace (0) or add to (1) the quantity.
     */
    private var eventType = 1 // 事件类型

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogLabelPrintProductInputBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the fragment was created without a "product" argument.
        product = arguments?.getSerializable("product") as Product
        eventType = arguments?.getInt("eventType", 1) ?: 1

        bindProductViews()
        setupKeyboard()
    }

    private fun setupKeyboard() {
        keyboard = AppendNumberKeyboard.getInstance()
        keyboard.setInputType(12)
        keyboard.setInputView(binding.qtyTv)
        // The keyboard reports a confirmed entry with a null intent and any other action with an
        // intent carrying "actionType".
        keyboard.setActionListener {
            handleKeyboardResult(it)
        }

        childFragmentManager.beginTransaction()
            .replace(R.id.keyboard_container, keyboard)
            .commit()
    }

    /**
     * For a confirmed entry, "1.5" parses to 1.5 and is posted, while "0", "-2" or non-numeric
     * text becomes zero or less and only shows the toast. The method returns true in every branch.
     */
    private fun handleKeyboardResult(intent: Intent?): Boolean {
        if (intent == null) {
            // 确认输入
            val inputText = binding.qtyTv.text.toString()
            val quantity = DecimalUtil.parseDecimalOrZero(inputText)

            if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                product.qty = quantity

                // 发送事件给宿主
                val selectedEvent = ProductSelectedEvent()
                selectedEvent.type = eventType
                selectedEvent.product = product
                BusProvider.getInstance().post(selectedEvent)

                // 关闭当前页面
                requireActivity().onBackPressed()
            } else {
                showToastRes(R.string.input_qty_error)
            }
        } else {
            // Only actionType 2 closes the screen; every other action is ignored here.
            val actionType = intent.getIntExtra("actionType", 0)
            if (actionType == 2) {
                requireActivity().onBackPressed()
            }
        }
        return true
    }

    private fun bindProductViews() {
        binding.nameTv.text = product.sdkProduct.name
        binding.stockTv.text =
            "${getString(R.string.stock)} ${DecimalUtil.formatDefault(product.sdkProduct.stock)}"
        (binding.pictureIv as? com.android.volley.toolbox.NetworkImageView)?.loadCoverImage(product.sdkProduct.barcode)

        // 初始化默认数量
        if (product.qty.compareTo(BigDecimal.ZERO) <= 0) {
            // A product at zero or a negative quantity opens at 1, so the field never starts at 0.
            product.qty = BigDecimal.ONE
        }

        // 更新显示
        binding.qtyTv.text = FormatUtil.formatQty(product.qty)

        // 设置点击事件
        binding.closeIb.setOnClickListener(this)
        // Both buttons route to onClick below, which tells them apart by view id.
        binding.printByStockTv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                // 关闭输入界面
                requireActivity().onBackPressed()
            }

            // This only fills the field with the stock count, for example 12 for a stock of 12.
            // The user must still confirm on the keyboard before anything is posted. A null, zero
            // or negative stock shows a toast instead.
            R.id.print_by_stock_tv -> {
                val stock = product.sdkProduct.stock
                if (stock != null && stock.compareTo(BigDecimal.ZERO) > 0) {
                    val stockText = DecimalUtil.formatDefault(stock)
                    binding.qtyTv.text = stockText
                } else {
                    showToastRes(R.string.stock_not_enough_manual_input_print_qty)
                }
            }
        }
    }
}
