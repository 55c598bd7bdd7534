/*
 * Shows a dialog for entering the quantity of a held product line to void (type -1) or to gift
 * (type 1), with an optional remark. newInstance packs the product, positions and type into
 * arguments, and onCreateView unpacks them. onViewCreated then sets the title and quantity labels
 * for the mode and embeds a number keyboard that types into qty_tv. On confirm, the entered
 * quantity is checked against the product's quantity and against zero. A deep copy carrying the
 * new quantity and the remark is then passed to the callback, which must be set through
 * setCallback beforehand.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.selling.SellingManager
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

class PopHangProductOperationInput : BaseFragment() {

    /**
     * Caches findViewById results by id; onDestroyView clears it so views from a destroyed
     * hierarchy are not handed back after the view is recreated.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private lateinit var product: Product
    /**
     * The return null inside getOrPut's lambda leaves the whole function, so a missing root view
     * or an unknown id yields null and stores nothing in the cache.
     */
    fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            view?.findViewById<View>(id) ?: return null
        }
    }
    private var groupPosition: Int = -1

    private var childPosition: Int = -1

    // -1是作废 1是赠送
    private var type: Int = -1
    private lateinit var sdkProduct: SdkProduct
    /**
     * Lateinit, so a confirm before setCallback throws UninitializedPropertyAccessException.
     */
    private lateinit var callback: (product: Product) -> Unit
    private lateinit var keyboard: AppendNumberKeyboard

    init {
        animType = 1
    }

    fun setCallback(callback: (product: Product) -> Unit) {
        this.callback = callback
    }

    companion object {

        /**
         * The product must be non-null despite the nullable parameter, because onCreateView reads
         * it back with a non-null cast.
         */
        fun newInstance(
            product: Product?,
            groupPosition: Int,
            childPosition: Int,
            type: Int
        ) = PopHangProductOperationInput().apply {
            arguments = Bundle().apply {
                putSerializable("product", product)
                putInt("groupPosition", groupPosition)
                putInt("childPosition", childPosition)
                // -1是作废 1是赠送
                putInt("type", type)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_hang_product_operation_input, container, false)
        // Requires arguments, so the fragment has to be built through newInstance.
        arguments!!.run {
            product = getSerializable("product") as Product
            groupPosition = getInt("groupPosition")
            childPosition = getInt("childPosition")
            // A missing type falls back to -1, which means void mode.
            type = getInt("type", -1)
            sdkProduct = product.sdkProduct
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(R.id.close_ib) as ImageView).setOnClickListener { v: View -> closeClick(v) }
        // -1是作废 1是赠送
        val titleStr = if (type == -1) {
            if (IndustryChecks.isModeOneOrSixSwitch()) getString(R.string.hang_product_del_title) else getString(R.string.del)
        } else
            getString(R.string.hang_product_gift_title)
        (getCachedView(R.id.title_rl) as ValririoDialogTitleBar).setTitleName(titleStr)
        val qtyStr = if (type == -1) {
            if (IndustryChecks.isModeOneOrSixSwitch()) getString(R.string.hang_product_del_qty) else getString(R.string.qty)
        } else
            getString(R.string.hang_product_gift_qty)
        (getCachedView(R.id.qty_str_tv) as TextView).text = qtyStr
        (getCachedView(R.id.name_tv) as TextView).run {
            text = SellingManager.productDisplayLabel(sdkProduct, true)
        }
        (getCachedView(R.id.remark_rl) as RelativeLayout).setOnClickListener { onRemarkClick(titleStr) }
        // The keyboard writes digits straight into qty_tv and reports confirm and other actions
        // through the listener; onKeyboardConfirm later reads the quantity back from that same
        // TextView.
        keyboard = AppendNumberKeyboard.getInstance().apply {
            setInputType(9)
            setInputView(getCachedView(R.id.qty_tv) as TextView)
            setActionListener { intent: Intent? -> onKeyboardConfirm(intent) }
        }
        childFragmentManager.beginTransaction().replace(R.id.keyboard_fl, keyboard).commit()
        // Lets the root take focus in touch mode so key events reach this dialog and
        // handleKeyDown.
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
    }

    private fun closeClick(v: View) {
        activity?.onBackPressed()
    }

    private fun onRemarkClick(titleStr: String) {
        val remarkStr = (getCachedView(R.id.remark_tv) as TextView).text.toString()
        val remark = PopupRemark.newInstance(remarkStr)
        remark.setTitleText(titleStr + getString(R.string.remark))
        // Void mode uses tag mode 3 and every other type uses 5.
        remark.setTagMode((if (type == -1) 3 else 5))
        remark.setRemarkListener {
            setRemark(it)
        }
        (activity as BaseActivity).addFragment(remark)
    }

    private fun setRemark(remarkStr: String) {
        (getCachedView(R.id.remark_tv) as TextView).text = remarkStr
    }

    /**
     * Returns true on every path, so the keyboard treats each action as handled. actionType 2 only
     * closes the dialog. Otherwise the quantity is validated, a copy is built, the dialog is
     * popped and the callback runs.
     */
    private fun onKeyboardConfirm(intent: Intent?): Boolean {
        intent?.run {
            if (getIntExtra("actionType", 0) == 2) {
                activity?.onBackPressed()
                return true
            }
        }
        val qtyNum = AmountUtils.parseDecimalOrZero((getCachedView(R.id.qty_tv) as TextView).text.toString())
        // BigDecimal comparison by value: with product.qty 3, entering 5 shows the over-quantity
        // warning, while 3 or 3.00 passes.
        if (qtyNum > product.qty) {
            val warningStr = if (type == -1) R.string.hang_product_del_qty_warning else R.string.hang_product_gift_qty_warning
            showToast(getString(warningStr))
            return true
        }
        // compareTo rather than equals, so 0 and 0.00 are both rejected.
        if (qtyNum.compareTo(BigDecimal.ZERO) == 0) {
            showToastRes(R.string.qty_error)
            return true
        }
        // Works on a deep copy so the original line keeps its quantity; the caller receives only
        // the copy.
        val newProduct = product.deepCopy()
        newProduct.qty = qtyNum
        // A gift line gets a fresh id used as both uid and hangItemUid, and points back to the
        // source line through giftParentProductUid. Any manual discount is cleared.
        if (type == 1) {
            val uid = AmountUtils.generateLongId()
            newProduct.setUid(uid)
            newProduct.hangItemUid = uid
            newProduct.giftParentProductUid = product.hangItemUid
            newProduct.setManualDiacountType(0)
            newProduct.setManualDiscount(BigDecimal.ZERO)
            // 标记手动赠送
            newProduct.setManualGift(true)
        }
        // 把备注加上
        newProduct.remarks = (getCachedView(R.id.remark_tv) as TextView).text.toString()
        // The dialog is popped before the callback runs, so the callback executes after the back
        // press.
        activity?.onBackPressed()
        callback.invoke(newProduct)
        return true
    }

    /**
     * When the keyboard is visible it gets the first chance at the key; an unhandled back key
     * closes the dialog.
     */
    override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyboard.isVisible) {
            if (keyboard.handleKeyCode(keyCode))
                return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity?.onBackPressed()
            return true
        }
        return super.handleKeyDown(keyCode, event)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

}
