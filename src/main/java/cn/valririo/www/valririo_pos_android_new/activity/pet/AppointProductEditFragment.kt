/*
 * Lets the user change the quantity and unit price of one appointment product and hands the edited
 * Product back through a callback. The product arrives serialized in the arguments bundle built by
 * newInstance and is read in onViewCreated, which shows its qty, discounted unit price and
 * subtotal in labels. Tapping the qty or price label opens a number keyboard on it, and dismissing
 * the keyboard recomputes the subtotal from the label texts. On OK the labels are parsed back, the
 * price is turned into a manual discount percentage, the screen is popped and the callback is
 * told. Views are looked up through a cache that lives as long as the fragment's view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as IdRes2
import java.math.BigDecimal
import java.math.RoundingMode

class AppointProductEditFragment : BaseFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun newInstance(product: Product): AppointProductEditFragment {
            return AppointProductEditFragment().apply {
                arguments = Bundle().apply {
                    // The key "product" must match the one read back in onViewCreated.
                    putSerializable("product", product)
                }
            }
        }
    }

    private lateinit var product: Product
    /**
     * Optional and set through setCallback; when it is null, OK only closes the screen.
     */
    private var callback: ProductEditCallback? = null

    interface ProductEditCallback {
        fun onProductEdited(product: Product)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_appoint_product_edit, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // product is only assigned here, so the OK branch needs arguments to have been
            // supplied. The shown unit price is sellPrice × manualDiscount / 100, e.g. 80 × 75 /
            // 100 = 60, and the subtotal multiplies that by qty as well.
            product = it.getSerializable("product") as Product
            (findCachedView(IdRes2.qty_tv) as TextView).text = DecimalFormatUtil.formatDefault(product.qty)
            (findCachedView(IdRes2.price_tv) as TextView).text = DecimalFormatUtil.formatDefault(product.sdkProduct.sellPrice.multiply(product.manualDiscount).divide(DecimalFormatUtil.HUNDRED))
            (findCachedView(IdRes2.subtotal_tv) as TextView).text = DecimalFormatUtil.formatDefault(product.sdkProduct.sellPrice.multiply(product.qty).multiply(product.manualDiscount).divide(DecimalFormatUtil.HUNDRED))
        }

        (findCachedView(IdRes2.close_ib) as ImageView).setOnClickListener(this)
        (findCachedView(IdRes2.ok_btn) as Button).setOnClickListener(this)
        (findCachedView(IdRes2.qty_tv) as TextView).setOnClickListener(this)
        (findCachedView(IdRes2.price_tv) as TextView).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                activity?.onBackPressed()
            }
            R.id.ok_btn -> {
                var qty = DecimalFormatUtil.parseDecimalOrZero((findCachedView(IdRes2.qty_tv) as TextView).text.toString())
                var price = DecimalFormatUtil.parseDecimalOrZero((findCachedView(IdRes2.price_tv) as TextView).text.toString())

                // A quantity that parses to zero stops the save with a toast and leaves product
                // unchanged.
                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                    showToastRes(R.string.input_qty_error)
                    return
                }

                product.qty = qty

                // The manual discount is kept as a percentage of the sell price
                if (product.sdkProduct.sellPrice.compareTo(BigDecimal.ZERO) > 0) {
                    // The ratio keeps five decimal places before scaling: a price of 60 on a sell
                    // price of 80 gives 0.75000 × 100 = 75. A sell price of zero or less keeps the
                    // old discount and avoids dividing by zero.
                    product.manualDiscount = price.divide(product.sdkProduct.sellPrice, 5, RoundingMode.HALF_EVEN).multiply(DecimalFormatUtil.HUNDRED)
                }

                activity?.onBackPressed()
                callback?.onProductEdited(product)
            }
            R.id.qty_tv -> {
                PopupNumberKeyboard(findCachedView(IdRes2.qty_tv) as TextView).also { dialog ->
                    dialog.setDismissListener { onQtyInputDone() }
                }.show()
            }
            R.id.price_tv -> {
                PopupNumberKeyboard(findCachedView(IdRes2.price_tv) as TextView).also { dialog ->
                    dialog.setDismissListener { onPriceInputDone() }
                }.show()
            }
        }
    }

    fun setCallback(callback: ProductEditCallback) {
        this.callback = callback
    }

    private fun onQtyInputDone() {
        updateTotal()
    }

    private fun onPriceInputDone() {
        updateTotal()
    }

    private fun updateTotal() {
        // The subtotal is computed from the label texts rather than from product, so unsaved edits
        // show up. The price label already holds the discounted unit price, so the subtotal is
        // simply price × qty.
        var qty = DecimalFormatUtil.parseDecimalOrZero((findCachedView(IdRes2.qty_tv) as TextView).text.toString())
        var price = DecimalFormatUtil.parseDecimalOrZero((findCachedView(IdRes2.price_tv) as TextView).text.toString())
        (findCachedView(IdRes2.subtotal_tv) as TextView).text = DecimalFormatUtil.formatDefault(price.multiply(qty))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy. Clearing the cache makes a recreated
        // view get looked up afresh.
        viewCache.clear()
    }

    private val viewCache = mutableMapOf<Int, View>()

    // Looks up a view of the fragment's layout once and caches it by id
    private fun findCachedView(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        view?.findViewById<View>(viewId)?.let {
            viewCache[viewId] = it
            return it
        }
        return null
    }
}
