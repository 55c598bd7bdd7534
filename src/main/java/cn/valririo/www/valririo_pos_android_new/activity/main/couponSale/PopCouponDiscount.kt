/*
 * Shows a price in a dialog, lets the user retype it on an embedded number keyboard, and reports
 * the typed amount to a listener. The starting price travels in the fragment arguments from
 * newInstance to onViewCreated, which writes it into the price text view. The keyboard is bound to
 * that same text view, so when it fires its action, onKeyboardResult reads the amount back from
 * the text, sends it to the listener and closes the dialog. Views are looked up through a per-id
 * cache that is emptied when the view is destroyed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.couponSale

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import app.ui.ResourceUtil
import java.math.BigDecimal
import java.util.LinkedHashMap

class PopCouponDiscount : BaseDialogFragment() {

    companion object {
        private val priceKey = "price"

        /**
         * The price is stored in the arguments bundle rather than a field, so it is still there if
         * the system recreates the fragment.
         */
        fun newInstance(price: BigDecimal) : PopCouponDiscount {
            val fragment = PopCouponDiscount()
            val bundle = Bundle().apply { putSerializable(priceKey, price) }
            fragment.arguments = bundle
            return fragment
        }
    }

    interface CouponDiscountListener {
        fun onDiscountChanged(price: BigDecimal)
    }
    private lateinit var keyboard : AppendNumberKeyboard
    private var couponDiscountListener : CouponDiscountListener? = null
    /**
     * Replaced in onViewCreated; the value sent to the listener comes from the text view, not from
     * this field.
     */
    private var price: BigDecimal? = BigDecimal.ZERO
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.pop_coupon_discount, container, false)

    override fun onResume() {
        super.onResume()
        // Gives the dialog a fixed width from the dialog_width_mini dimension and a height that
        // wraps its content.
        dialog!!.window!!.setLayout(ResourceUtil.getDimenPx(requireActivity(), R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no price argument this yields null, and the cast to a nullable type keeps that from
        // throwing.
        price = arguments?.getSerializable(priceKey) as BigDecimal?
        (findView(R.id.price_tv) as AppCompatTextView).text = DecimalFormatUtil.formatDefault(price)

        (findView(R.id.close_ib) as ImageView).setOnClickListener(::onCloseClicked)

        keyboard = AppendNumberKeyboard.newInstance()
        keyboard.setInputType(8)
        // The keyboard edits the very view that shows the starting price, so typing replaces or
        // extends what was shown.
        keyboard.bindInputView(findView(R.id.price_tv) as AppCompatTextView)
        keyboard.setActionListener{ it: Intent? ->
            onKeyboardResult(it)
        }
        // Hosting the keyboard in childFragmentManager ties its lifecycle to this dialog rather
        // than to the activity.
        childFragmentManager.beginTransaction().replace(R.id.keyboard_fl, keyboard).commit()
    }

    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onKeyboardResult(intent: Intent?) : Boolean {
        // An action type of 2, or an intent without that extra, closes the dialog without
        // notifying the listener.
        if (intent?.getIntExtra("actionType", 2) == 2) {
            dismissAllowingStateLoss()
            return false
        }
        // Any other action takes whatever the keyboard left in the text view and parses it with
        // parseDecimalOrZero.
        val price = DecimalFormatUtil.parseDecimalOrZero((findView(R.id.price_tv) as AppCompatTextView).text.toString())
        couponDiscountListener?.onDiscountChanged(price)
        dismissAllowingStateLoss()
        return true
    }

    fun setCouponDiscountListener(onCouponDiscount: CouponDiscountListener) {
        couponDiscountListener = onCouponDiscount
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached views here keeps findView from handing back views of a destroyed
        // layout after the view is rebuilt.
        clearViews()
    }

    fun clearViews() {
        viewCache.clear()
    }

    // Looks up a view under the fragment's root and caches it by id
    fun findView(id: Int): View? {
        // The cache is tried first; only a miss walks the view tree.
        var view = viewCache[id]
        if (view == null) {
            // A miss with no root view or no such id returns null and caches nothing, so a later
            // call tries again.
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }
}
