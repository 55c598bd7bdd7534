/*
 * A dialog fragment for changing one product's price. setSdkProduct must be called before the view
 * is created, because onViewCreated reads the lateinit product; setCurrentPrice is optional and
 * only changes the starting value shown. The child keyboard fragment types into current_price_tv
 * and reports through onKeyboardIntent, where a null intent means confirm. Key events go to the
 * visible keyboard first. The view cache is cleared in onDestroyView so a later view does not get
 * views from the old layout.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.AmountUtils as NumberUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import me.grantland.widget.AutofitTextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.db.ProductTagGroupDao

import java.math.BigDecimal

/**
 * 调整商品价格
 */
class PopAdjustProductPrice : BaseFragment(), View.OnClickListener {
    companion object

    /**
     * Null until onViewCreated finds the child fragment in the layout.
     */
    private var numberKeyboard: AppendNumberKeyboard? = null

    // 需要修改价格的商品
    private lateinit var sdkProduct: SdkProduct

    // 商品修改过的价格，为 null 时使用商品的原售价
    private var currentPrice: BigDecimal? = null

    private val viewCache by lazy { mutableMapOf<Int, View?>() }

    init {
        animType = 1
    }

    /**
     * A visible keyboard gets the key first and stops handling if it consumes it. Back is always
     * consumed and sent to the activity. Other keys fall through to the base class.
     */
    override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (numberKeyboard?.isVisible == true) {
            val consume = numberKeyboard?.handleKey(keyCode)
            if (consume == true) {
                return true
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity != null) {
                activity!!.onBackPressed()
            }
            return true
        }

        return super.handleKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> activity!!.onBackPressed()
            // A tap on the background while the keyboard is visible behaves like pressing ENTER on
            // the keyboard.
            R.id.root_ll -> {
                if (numberKeyboard != null && numberKeyboard!!.isVisible) {
                    numberKeyboard?.handleKey(KeyEvent.KEYCODE_ENTER)
                }
            }

            // Binds the keyboard to the price view again and resets its input type.
            R.id.current_price_ll -> {
                numberKeyboard!!.setInputView(findCachedView(ViewIds.current_price_tv) as AppCompatTextView)
                numberKeyboard!!.setInputType(0)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_adjust_product_price, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping cached views keeps lookups from returning views that belong to the destroyed
        // layout.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        numberKeyboard = childFragmentManager.findFragmentById(R.id.fragment_keyboard) as AppendNumberKeyboard
        numberKeyboard!!.setInputType(0)
        numberKeyboard!!.setInputView(findCachedView(ViewIds.current_price_tv) as AppCompatTextView)
        numberKeyboard!!.setActionListener { this.onKeyboardIntent(it) }

        val titleBar = findCachedView(ViewIds.title_rl) as ValririoDialogTitleBar
        titleBar.setTitleName(sdkProduct.name)
        val barcodeTv = findCachedView(ViewIds.barcode_tv) as AutofitTextView
        barcodeTv.text = sdkProduct.barcode
        val originalPriceTv = findCachedView(ViewIds.original_price_tv) as TextView
        originalPriceTv.text = NumberUtil.formatDefault(sdkProduct.sellPrice)
        val currentPriceTv = findCachedView(ViewIds.current_price_tv) as AppCompatTextView
        // Shows the edited price when one was given, otherwise the product's sell price.
        currentPriceTv.text = NumberUtil.formatDefault(currentPrice ?: sdkProduct.sellPrice)
        val unit = sdkProduct.baseUnit
        // Both unit labels show the base unit name; with no base unit they keep their layout text.
        if (unit != null) {
            val u1 = findCachedView(ViewIds.unit_1_tv) as TextView
            u1.text = unit.syncProductUnit.name
            val u2 = findCachedView(ViewIds.unit_2_tv) as TextView
            u2.text = unit.syncProductUnit.name
        }
        (findCachedView(ViewIds.close_ib) as ImageView).setOnClickListener(this)
        (findCachedView(ViewIds.root_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.current_price_ll) as LinearLayout).setOnClickListener(this)
    }

    /**
     * A confirm returns false and keeps the dialog open when the text is empty, zero or negative
     * (typing "0" gives 0 ≤ 0, so price_error), unparsable, or equal to the product's sell price.
     * In the two checked industries, a price above the highest limit also returns false. Only a
     * valid change closes the dialog and returns true.
     */
    private fun onKeyboardIntent(data: Intent?): Boolean {
        if (data == null) {
            // confirm button clicked
            var newPrice = BigDecimal.ZERO
            val currentPriceTv = findCachedView(ViewIds.current_price_tv) as AppCompatTextView
            val currentPriceTvText = currentPriceTv.text.toString()
            if (StringUtil2.isEmpty(currentPriceTvText)) {
                showToastRes(R.string.price_error)
                return false
            }

            try {
                newPrice = NumberUtil.parseDecimalOrZero(currentPriceTvText)
                if (newPrice <= BigDecimal.ZERO) {
                    showToastRes(R.string.price_error)
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToastRes(R.string.price_error)
                return false
            }

            // 判断商品价格是否有改变
            if (newPrice.compareTo(sdkProduct.sellPrice) == 0) {
                showToastRes(R.string.product_price_not_change)
                return false
            }

            if (IndustryChecks.isSmartAgriTrade() || IndustryChecks.isMarinatedFood()) {
                // 最高价格限制判断
                val queryHighestPriceLimit =
                    ProductTagGroupDao.getInstance().queryHighestPriceLimit(sdkProduct.uid)
                if (newPrice > queryHighestPriceLimit) {
                    showToastRes(R.string.product_price_exceed)
                    return false
                }
            }
            activity!!.onBackPressed()
            return true
        }

        // The hasExtra check keeps the default 0 from being read as an action. Only -1 clears the
        // input, and every non-null intent returns false.
        val actionType = data.getIntExtra("actionType", 0)
        if (data.hasExtra("actionType") && actionType == -1) {
            numberKeyboard!!.clearInput()
        }

        return false
    }

    fun setSdkProduct(sdkProduct: SdkProduct) {
        this.sdkProduct = sdkProduct
    }

    fun setCurrentPrice(currentPrice: BigDecimal) {
        this.currentPrice = currentPrice
    }

    private fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns null without caching when the fragment has no view yet or the id is not found.
     */
    private fun findCachedView(@IdRes id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            val rootView = this.view
            if (rootView != null) {
                view = rootView.findViewById(id)
                if (view != null) {
                    viewCache[id] = view
                }
            }
        }

        return view
    }
}
