/*
 * Shows a dialog-style fragment for editing a product's selling price and, when the product allows
 * it, a separate customer price, using an embedded numeric keyboard instead of the system soft
 * keyboard. The caller builds it with newInstance and sets the product, the optional starting
 * prices and a listener before the view is created. onViewCreated fills the fields, embeds the
 * keyboard and then binds two text watchers. While the two prices start out equal, the watchers
 * copy each edit of the current price into the customer price. The keyboard's action callback runs
 * onKeyboardResult. It validates both fields, saves a price record, closes the dialog and passes
 * the new price to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCurrentPrice
import cn.valririo.www.vo.SdkProduct

import com.android.volley.toolbox.NetworkImageView

import app.ui2.loadCoverImage

import java.math.BigDecimal

import app.config.DeviceUtil as CurrencyConstants
import app.db.AdjustProductPriceTable
import app.db.ProductTagGroupDao
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * setSdkProduct must be called before the view is created, because onViewCreated reads the
 * lateinit sdkProduct straight away.
 */
class PopAdjustProductPriceNew : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in onViewCreated; onKeyDown and the customer watcher check isInitialized before
     * using it.
     */
    private lateinit var keyboard: AppendNumberKeyboard
    private lateinit var sdkProduct: SdkProduct
    /**
     * Optional starting value for the current price field; when null, onViewCreated shows
     * sdkProduct.sellPrice instead. It is read only in onViewCreated.
     */
    private var currentPrice: BigDecimal? = null
    /**
     * Optional starting customer price; when null, onViewCreated falls back to
     * sdkProduct.customerPrice. It is read only in onViewCreated.
     */
    private var customerPrice: BigDecimal? = null
    private var priceChangeListener: PriceChangeListener? = null
    /**
     * True while the customer field should mirror the current price field. onViewCreated sets it
     * when the starting customer price equals the starting sell price by compareTo. After that it
     * only ever changes to false.
     */
    private var isPriceLinked = false
    /**
     * True only during the mirrored setText, so the customer watcher can tell copied text from a
     * user edit.
     */
    private var isSettingCustomerText = false

    init {
        animType = 1
    }

    /**
     * onViewCreated calls this after it writes the initial texts, so those writes neither mirror
     * nor unlink.
     */
    private fun bindPriceWatchers() {
        requireView().findViewById<EditText>(ViewIds.current_price_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Mirroring stops once unlinked, and it is skipped when the customer row is hidden
                // (isCustomerDiscount == 1).
                if (!isPriceLinked || requireView().findViewById<LinearLayout>(ViewIds.customer_price_ll).visibility != View.VISIBLE) {
                    return
                }
                // Skipping equal text avoids a needless setText, which would reset the customer
                // field's contents and cursor.
                if (TextUtils.equals(requireView().findViewById<EditText>(ViewIds.customer_price_tv).text, s)) {
                    return
                }
                // setText fires the customer watcher synchronously, so the flag must be raised
                // before the call and lowered after it.
                isSettingCustomerText = true
                requireView().findViewById<EditText>(ViewIds.customer_price_tv).setText(s)
                isSettingCustomerText = false
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        requireView().findViewById<EditText>(ViewIds.customer_price_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isSettingCustomerText || !isPriceLinked || !::keyboard.isInitialized) {
                    return
                }
                val activeEditText = keyboard.getInputView() as? EditText ?: return
                // Unlinks only when the keyboard is typing into the customer field itself. For
                // example, after the user taps the customer row and types "8", later edits of the
                // current price no longer copy across.
                if (activeEditText === requireView().findViewById<EditText>(ViewIds.customer_price_tv)) {
                    isPriceLinked = false
                }
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    /**
     * Called with the accepted selling price after the price record has been saved.
     */
    interface PriceChangeListener {
        fun onPriceChanged(currentPrice: BigDecimal)
    }

    /**
     * A null intent is a confirm request. The current price must be non-empty and greater than 0,
     * and so must the customer price when its row is visible. A non-null intent carries an
     * actionType instead. Returns true only when a new price was accepted.
     */
    private fun onKeyboardResult(intent: Intent?): Boolean {
        if (intent == null) {
            var price = BigDecimal.ZERO
            val priceET = requireView().findViewById<EditText>(ViewIds.current_price_tv)
            val priceStr = priceET.text.toString()
            if (StringUtil2.isEmpty(priceStr)) {
                showToastRes(R.string.price_error)
                return false
            }
            try {
                price = DecimalUtil.parseDecimalOrZero(priceStr)
                // compareTo treats "0" and "0.00" the same, and both are rejected; any parse
                // exception also ends in the same error toast.
                if (price.compareTo(BigDecimal.ZERO) <= 0) {
                    showToastRes(R.string.price_error)
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToastRes(R.string.price_error)
                return false
            }

            // Stays null when the customer row is hidden, and that null is also what gets saved in
            // the record.
            var customerPriceValue: BigDecimal? = null
            if (requireView().findViewById<LinearLayout>(ViewIds.customer_price_ll).visibility == View.VISIBLE) {
                val customerET = requireView().findViewById<EditText>(ViewIds.customer_price_tv)
                val customerStr = customerET.text.toString()
                if (StringUtil2.isEmpty(customerStr)) {
                    showToastRes(R.string.price_error)
                    return false
                }
                try {
                    customerPriceValue = DecimalUtil.parseDecimalOrZero(customerStr)
                    if (customerPriceValue == null || customerPriceValue.compareTo(BigDecimal.ZERO) <= 0) {
                        showToastRes(R.string.price_error)
                        return false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToastRes(R.string.price_error)
                    return false
                }
            }

            // A hidden row counts as unchanged. If the product had no customer price, any entered
            // one counts as a change. For example, with sell 10 entered as 10 and customer 10 over
            // an original null, the edit goes through.
            val originalCustomerPrice = sdkProduct.customerPrice
            val customerPriceUnchanged = customerPriceValue == null ||
                    (originalCustomerPrice != null && customerPriceValue.compareTo(originalCustomerPrice) == 0)
            // compareTo ignores scale, so entering 10.00 for a sell price of 10 with an unchanged
            // customer price is refused as not changed.
            if (price.compareTo(sdkProduct.sellPrice) == 0 && customerPriceUnchanged) {
                showToastRes(R.string.product_price_not_change)
                return false
            }

            // Only these two industries enforce a ceiling. It is looked up per product uid, and a
            // price equal to the limit is allowed.
            if (IndustryUtils.isSmartFarmMarket() || IndustryUtils.isMarinatedFood()) {
                if (price.compareTo(ProductTagGroupDao.getInstance().queryHighestPriceLimit(sdkProduct.uid)) > 0) {
                    showToastRes(R.string.product_price_exceed)
                    return false
                }
            }

            // The dialog closes first; the record and callback below still use this object's
            // fields, which remain reachable.
            requireActivity().onBackPressed()
            // The record is saved only when a listener is set; without one, the accepted price is
            // not stored.
            priceChangeListener?.run {
                val sdkCurrentPrice = SdkCurrentPrice()
                sdkCurrentPrice.productUid = sdkProduct.uid
                sdkCurrentPrice.productBarcode = sdkProduct.barcode
                // oldPrice is the product's stored sell price, not the currentPrice passed in
                // through setCurrentPrice.
                sdkCurrentPrice.oldPrice = sdkProduct.sellPrice
                sdkCurrentPrice.currentPrice = price
                sdkCurrentPrice.customerPrice = customerPriceValue
                sdkCurrentPrice.unitName = sdkProduct.baseUnit?.syncProductUnit?.name
                AdjustProductPriceTable.getInstance().saveData(sdkCurrentPrice)
                onPriceChanged(price!!)
            }

            return true
        }
        // actionType -1 clears the keyboard input and 2 closes the dialog. Any other value does
        // nothing, and all of these return false.
        if (intent.hasExtra("actionType")) {
            val actionType = intent.getIntExtra("actionType", 0)
            if (actionType == -1) {
                keyboard.clearInput()
            }

            if (actionType == 2) {
                requireActivity().onBackPressed()
            }
        }
        return false
    }

    /**
     * A visible keyboard gets the first chance at each key. An unhandled Back closes the dialog,
     * and other keys go to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (::keyboard.isInitialized) {
            keyboard.run {
                if (isVisible) {
                    if (handleKeyCode(keyCode)) {
                        return true
                    }
                }
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A tap on the root sends Enter to a visible keyboard. A tap on either price row points the
     * keyboard at that row's field.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.root_ll -> if (keyboard.isVisible) {
                keyboard.handleKeyCode(KeyEvent.KEYCODE_ENTER)
            }
            R.id.current_price_ll -> {
                keyboard.setInputView(requireView().findViewById(ViewIds.current_price_tv))
                keyboard.setInputType(0)
            }
            R.id.customer_price_ll -> {
                keyboard.setInputView(requireView().findViewById(ViewIds.customer_price_tv))
                keyboard.setInputType(0)
            }
            R.id.close_ib -> this.activity!!.onBackPressed()
        }
    }

    /**
     * Also keeps the inflated layout in the base class's rootView field.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.dialog_adjust_product_price_new, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The keyboard's action callback feeds every result into onKeyboardResult.
        keyboard = AppendNumberKeyboard.getInstance().apply {
            setInputType(0)
            setActionListener { onKeyboardResult(it) }
        }

        // Puts the keyboard into the keyboard_ll container, replacing anything already there.
        childFragmentManager
                .beginTransaction()
                .replace(R.id.keyboard_ll, keyboard)
                .commit()

        requireView().findViewById<NetworkImageView>(ViewIds.product_img_niv).loadCoverImage(sdkProduct.barcode)
        requireView().findViewById<TextView>(ViewIds.name_tv).text = sdkProduct.name
        requireView().findViewById<TextView>(ViewIds.barcode_tv).text = sdkProduct.barcode
        // The original price row only displays the stored sell price and cannot be selected.
        requireView().findViewById<LinearLayout>(ViewIds.original_price_ll).isEnabled = false
        requireView().findViewById<TextView>(ViewIds.original_price_tv).text = DecimalUtil.formatDefault(sdkProduct.sellPrice)

        val currentSellPrice = currentPrice ?: sdkProduct.sellPrice
        requireView().findViewById<EditText>(ViewIds.current_price_tv).setText(DecimalUtil.formatDefault(currentSellPrice))
        // Consumes every touch, so the field never brings up the system keyboard; input comes only
        // from the embedded keyboard.
        requireView().findViewById<EditText>(ViewIds.current_price_tv).setOnTouchListener(CurrentPriceTouchListener())

        // The customer price row and its click handling exist only when isCustomerDiscount is not
        // 1.
        if (sdkProduct.isCustomerDiscount != 1) {
            requireView().findViewById<LinearLayout>(ViewIds.customer_price_ll).visibility = View.VISIBLE
            val currentCustomerPrice = customerPrice ?: sdkProduct.customerPrice
            if (currentCustomerPrice != null) {
                requireView().findViewById<EditText>(ViewIds.customer_price_tv).setText(DecimalUtil.formatDefault(currentCustomerPrice))
                // Example: a sell price of 12.50 and a customer price of 12.5 compare equal, so
                // the fields start out linked.
                isPriceLinked = currentCustomerPrice.compareTo(currentSellPrice) == 0
            } else {
                requireView().findViewById<EditText>(ViewIds.customer_price_tv).setText("")
                isPriceLinked = false
            }
            requireView().findViewById<EditText>(ViewIds.customer_price_tv).setOnTouchListener(CustomerPriceTouchListener())
            requireView().findViewById<LinearLayout>(ViewIds.customer_price_ll).setOnClickListener(this@PopAdjustProductPriceNew)
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.customer_price_ll).visibility = View.GONE
            isPriceLinked = false
        }
        bindPriceWatchers()
        // The keyboard starts out typing into the current price field.
        keyboard.setInputView(requireView().findViewById(ViewIds.current_price_tv))
        // Both branches show the currency symbols; the unit labels are shown only when the product
        // has a base unit.
        if (sdkProduct.baseUnit != null) {
            val unit = sdkProduct.baseUnit
            requireView().findViewById<TextView>(ViewIds.unit_1_tv).text = unit!!.syncProductUnit.name
            requireView().findViewById<TextView>(ViewIds.unit_2_tv).text = unit.syncProductUnit.name
            requireView().findViewById<TextView>(ViewIds.unit_3_tv).text = unit.syncProductUnit.name
            requireView().findViewById<TextView>(ViewIds.original_currency_tv).text = CurrencyConstants.currencySymbol
            requireView().findViewById<TextView>(ViewIds.current_currency_tv).text = CurrencyConstants.currencySymbol
            requireView().findViewById<TextView>(ViewIds.customer_currency_tv).text = CurrencyConstants.currencySymbol
            requireView().findViewById<TextView>(ViewIds.original_currency_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.current_currency_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.customer_currency_tv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(ViewIds.unit_1_tv).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.unit_2_tv).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.unit_3_tv).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.original_currency_tv).text = CurrencyConstants.currencySymbol
            requireView().findViewById<TextView>(ViewIds.current_currency_tv).text = CurrencyConstants.currencySymbol
            requireView().findViewById<TextView>(ViewIds.customer_currency_tv).text = CurrencyConstants.currencySymbol
            requireView().findViewById<TextView>(ViewIds.original_currency_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.current_currency_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.customer_currency_tv).visibility = View.VISIBLE
        }

        requireView().findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.root_ll).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.current_price_ll).setOnClickListener(this)
    }

    /**
     * Read only in onViewCreated, so it must be set before the view is created.
     */
    fun setCurrentPrice(currentPrice: BigDecimal) {
        this.currentPrice = currentPrice
    }

    /**
     * Read only at confirm time. If it is never set, a confirmed price is neither saved nor
     * reported.
     */
    fun setPriceChangeListener(listener: PriceChangeListener) {
        this.priceChangeListener = listener
    }

    fun setSdkProduct(sdkProduct: SdkProduct) {
        this.sdkProduct = sdkProduct
    }

    /**
     * Accepts null; onViewCreated then uses the product's own customer price, and if that is also
     * null the field starts empty and unlinked.
     */
    fun setCustomerPrice(currentCustomerPrice: BigDecimal?) {
        this.customerPrice = currentCustomerPrice
    }

    // Consumes touches on the price field so the system soft keyboard stays hidden
    private class CurrentPriceTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    // Consumes touches on the customer price field so the system soft keyboard stays hidden
    private class CustomerPriceTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Returns a bare instance; the setters must be called on it before it is shown.
     */
    companion object Factory {
        fun newInstance(): PopAdjustProductPriceNew {
            return PopAdjustProductPriceNew()
        }
    }

}
