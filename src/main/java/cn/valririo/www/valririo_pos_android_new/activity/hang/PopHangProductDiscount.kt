/*
 * Lets the user re-price one product line, either by typing the line's total price after discount
 * or by typing a discount percent, and keeps the other field in step. newInstance packs the
 * product into arguments, and onCreateView reads them back. onViewCreated then binds a number
 * keyboard to whichever field inputMode selects, and each text watcher recomputes manualDiscount
 * and rewrites the opposite field. When the keyboard confirms, applyDiscount checks the cashier's
 * lowest discount and lowest price limits, asking for authorisation and retrying as the
 * authorising cashier, then checks a minimum unit sell price in retail, baby store and clothing
 * modes before writing the result back and handing the product to the callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.selling.SellingManager
import app.config.RamStatic
import app.db.ProductCommonAttributeStore
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.math.BigDecimal
import java.math.RoundingMode

class PopHangProductDiscount : BaseFragment() {
    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    /**
     * Views are looked up by id and filled lazily by getCachedView; onDestroyView empties the map
     * so views from a destroyed hierarchy are not reused.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    private var groupPosition = -1
    private var childPosition = -1
    private lateinit var keyboard: AppendNumberKeyboard
    // 0: editing the price after discount, 1: editing the discount percent
    private var inputMode = 0
    /**
     * Discount kept in step with whichever field is being edited; onViewCreated copies it from the
     * product, and applyDiscount both checks it and stores it on the product.
     */
    private var manualDiscount: BigDecimal? = null
    /**
     * A null value means the logged-in cashier is used; after a successful authorisation it holds
     * the authorising cashier, so the retried applyDiscount checks that cashier's limits instead.
     */
    private var cashier: SdkCashier? = null
    /**
     * Must be set through setCallback before applyDiscount gets past its checks, or reading this
     * lateinit property throws.
     */
    private lateinit var callback: (Product) -> Unit

    init {
        fragmentType = 1
    }

    companion object {
        /**
         * onCreateView reads these keys back, so the fragment must be built here for its arguments
         * to exist.
         */
        fun newInstance(product: Product, groupPosition: Int, childPosition: Int): PopHangProductDiscount {
            val fragment = PopHangProductDiscount()
            val args = Bundle()
            args.putSerializable("product", product)
            args.putInt("groupPosition", groupPosition)
            args.putInt("childPosition", childPosition)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_hang_product_discount, container, false)
        // Throws if the fragment was created without arguments.
        val args = arguments!!
        product = args.getSerializable("product") as Product
        groupPosition = args.getInt("groupPosition")
        childPosition = args.getInt("childPosition")
        sdkProduct = product.sdkProduct
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(ViewIds.close_ib) as ImageView).setOnClickListener {
            requireActivity().onBackPressed()
        }

        (getCachedView(ViewIds.name_tv) as TextView).text = SellingManager.productDisplayLabel(sdkProduct, true)
        (getCachedView(ViewIds.price_after_discount_tv) as TextView).text = DecimalUtil.formatDefault(product.amount)
        manualDiscount = product.manualDiscount
        (getCachedView(ViewIds.discount_percent_tv) as TextView).text =
            DecimalUtil.formatDefault(ClickGuard.normalizeDiscount(manualDiscount))

        keyboard = AppendNumberKeyboard.getInstance().apply {
            setInputType(8)
            setKeyboardCallback { intent ->
                if (intent == null || intent.getIntExtra("actionType", 0) != 2) {
                    applyDiscount()
                }
                true
            }
        }
        // The keyboard is hosted as a child fragment inside keyboard_fl.
        childFragmentManager.beginTransaction().replace(R.id.keyboard_fl, keyboard).commit()

        (getCachedView(ViewIds.price_after_discount_tv) as TextView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The watcher reacts only in price mode. Otherwise the percent watcher writing
                // this field would run this watcher again and overwrite the value the user typed.
                if (inputMode == 0) {
                    val text = (getCachedView(ViewIds.price_after_discount_tv) as TextView).text.toString()
                    // Empty text, or a zero sellPrice that would divide by zero, falls back to a
                    // discount of 100.
                    if (text.isNotEmpty() && sdkProduct.sellPrice.compareTo(BigDecimal.ZERO) != 0) {
                        // For example, qty 2, sellPrice 50 and a typed price of 80 give 80 × scale
                        // ÷ 2 ÷ 50, that is 0.8 × scale before normalising.
                        val decimal = DecimalUtil.parseDecimalOrZero(text)
                        // Discount is price × scale ÷ qty ÷ sellPrice, divided at 9 digits with
                        // HALF_UP before normalizeDiscount normalises it.
                        manualDiscount = decimal.multiply(DecimalUtil.scale).divide(product.qty, 9, BigDecimal.ROUND_HALF_UP).divide(sdkProduct.sellPrice, 9, BigDecimal.ROUND_HALF_UP)
                        manualDiscount = ClickGuard.normalizeDiscount(manualDiscount)
                        (getCachedView(ViewIds.discount_percent_tv) as TextView).text = DecimalUtil.formatDefault(manualDiscount)
                    } else {
                        manualDiscount = ClickGuard.normalizeDiscount(DecimalUtil.parseDecimalOrZero("100"))
                        (getCachedView(ViewIds.discount_percent_tv) as TextView).text = "100"
                    }
                }
            }
        })

        (getCachedView(ViewIds.discount_percent_tv) as TextView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Mirrors the price watcher and runs only while the percent field is the input
                // target.
                if (inputMode == 1) {
                    val text = (getCachedView(ViewIds.discount_percent_tv) as TextView).text.toString()
                    if (text.isNotEmpty()) {
                        manualDiscount = DecimalUtil.parseDecimalOrZero(text)
                        manualDiscount = ClickGuard.normalizeDiscount(manualDiscount)
                        // The price is discount × qty × sellPrice ÷ scale. With qty 2 and
                        // sellPrice 50, a discount of 0.8 × scale gives 80.
                        val price = manualDiscount?.multiply(product.qty)?.multiply(sdkProduct.sellPrice)?.divide(DecimalUtil.scale, 9, BigDecimal.ROUND_HALF_UP)
                        (getCachedView(ViewIds.price_after_discount_tv) as TextView).text = DecimalUtil.formatDefault(price)
                    } else {
                        // Clearing the percent resets the discount to 100 and shows the
                        // undiscounted total, qty × sellPrice.
                        manualDiscount = ClickGuard.normalizeDiscount(DecimalUtil.parseDecimalOrZero("100"))
                        val totalPrice = product.qty.multiply(sdkProduct.sellPrice)
                        (getCachedView(ViewIds.price_after_discount_tv) as TextView).text = DecimalUtil.formatDefault(totalPrice)
                    }
                }
            }
        })

        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()

        (getCachedView(ViewIds.price_ll) as LinearLayout).setOnClickListener {
            // The mode is set before the keyboard is rebound, so only the watcher of the field now
            // being edited recomputes the other one.
            inputMode = 0
            keyboard.setInputView(getCachedView(ViewIds.price_after_discount_tv) as TextView)
        }
        (getCachedView(ViewIds.discount_percent_ll) as LinearLayout).setOnClickListener {
            inputMode = 1
            keyboard.setInputView(getCachedView(ViewIds.discount_percent_tv) as TextView)
        }
        (getCachedView(ViewIds.price_ll) as LinearLayout).performClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A visible keyboard gets the first chance to consume a key. Back is then handled here by
        // closing the dialog through the activity.
        if (keyboard.isVisible && keyboard.handleKeyCode(keyCode)) {
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun setCallback(block: (Product) -> Unit) {
        callback = block
    }

    private fun applyDiscount() {
        val currentCashier = cashier ?: RamStatic.cashierData.loginCashier
        val lowestDiscount: Int? = currentCashier.lowestDiscount
        // A discount below the cashier's lowestDiscount needs authorisation; with a lowest of 80,
        // a discount of 70 opens the dialog. Success reruns the whole check as the authorising
        // cashier, while cancel leaves the product untouched.
        if (lowestDiscount != null && BigDecimal(lowestDiscount).compareTo(manualDiscount) > 0) {
            val dialog = AuthDialogFragment.newInstance(222222L)
            dialog.setCheckValue(manualDiscount)
            dialog.setAuthListener(object : AuthDialogFragment.AuthListener {
                override fun onSuccess(sdkCashier: SdkCashier) {
                    cashier = sdkCashier
                    applyDiscount()
                }

                override fun onCancel() {}
            })
            dialog.showInActivity(requireActivity() as BaseActivity)
            showToast(getString(R.string.lowest_discount_warning, lowestDiscount.toString(), FormatUtil.formatAmount(manualDiscount)))
            return
        }

        // When the price field is empty, the product's stored amount is kept and the discount is
        // taken from it.
        var price = product.amount
        // Here discount is an amount taken off originalAmount, not a percent.
        var discount = product.originalAmount.subtract(price)

        if ((getCachedView(ViewIds.price_after_discount_tv) as TextView).length() > 0) {
            price = DecimalUtil.parseDecimalOrZero((getCachedView(ViewIds.price_after_discount_tv) as TextView).text.toString())
            discount = product.originalAmount.subtract(price)
        }

        val lowestPrice: BigDecimal? = currentCashier.lowestPrice
        // If the amount taken off exceeds lowestPrice, authorisation is needed. For example,
        // originalAmount 100 and price 60 give 40 off, and a lowestPrice of 30 opens the dialog.
        if (lowestPrice != null && lowestPrice < discount) {
            val dialog = AuthDialogFragment.newInstance(222223L)
            dialog.setCheckValue(discount)
            dialog.setAuthListener(object : AuthDialogFragment.AuthListener {
                override fun onSuccess(sdkCashier: SdkCashier) {
                    cashier = sdkCashier
                    applyDiscount()
                }

                override fun onCancel() {}
            })
            dialog.showInActivity(requireActivity() as BaseActivity)
            showToast(getString(R.string.lowest_price_warning, lowestPrice.toString(), FormatUtil.formatAmount(discount)))
            return
        }

        // This is the unit price rounded to 2 places HALF_UP; 80 over qty 3 gives 26.67. It is
        // compared against the stored minimum sell price.
        val discountPrice = price.divide(product.qty, 2, RoundingMode.HALF_UP)
        var proceed = true
        if (IndustryUtils.isRetailIndustry() || IndustryUtils.isBabyStoreMode() || IndustryUtils.isClothing()) {
            // The minimum price check is skipped for current products, time products, products
            // with discounts disabled, and gift items priced at zero.
            if (!product.sdkProduct.isCurrentProduct &&
                !product.sdkProduct.isTimeProduct &&
                !product.sdkProduct.isDisableDiscountProduct &&
                (product.sdkProduct.isGift == 0 || discountPrice.compareTo(BigDecimal.ZERO) != 0)
            ) {
                val limitList = ProductCommonAttributeStore.getInstance().queryAttributes(
                    "productUid=?",
                    arrayOf(product.sdkProduct.uid.toString())
                )
                // Only the first matching attribute row's limitMinSellPrice is used; no row, or a
                // null limit, means no restriction.
                if (ListUtil.isNotEmpty(limitList)) {
                    val limitMinSellPrice = limitList[0].limitMinSellPrice
                    if (limitMinSellPrice != null && discountPrice.compareTo(limitMinSellPrice) < 0) {
                        showToastRes(R.string.product_price_not_exceed)
                        proceed = false
                    }
                }
            }
        }

        // The product is updated before the dialog closes through onBackPressed, and only then is
        // the callback handed the changed product.
        if (proceed) {
            product.amount = price
            product.manualDiscount = manualDiscount
            requireActivity().onBackPressed()
            callback(product)
        }
    }

    fun clearViews() {
        viewCache.clear()
    }

    fun getCachedView(viewId: Int): View? {
        // A hit returns the cached view. A miss while the fragment has no view returns null and
        // caches nothing, so the lookup is tried again later.
        return viewCache[viewId] ?: view?.findViewById<View>(viewId)?.also { viewCache[viewId] = it }
    }
}
