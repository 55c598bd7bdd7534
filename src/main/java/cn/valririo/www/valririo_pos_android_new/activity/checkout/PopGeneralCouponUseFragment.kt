/*
 * A dialog fragment that lets the cashier choose how many copies of one customer coupon to apply
 * to the current sale. The coupon arrives through the "data" argument. Copies already in the
 * session's customerCoupons are restored into the inherited couponList, and their count becomes
 * the starting quantity. The quantity changes through the +/- icons or a number keyboard fragment
 * attached after layout. Both the confirm button and the keyboard action go through
 * onKeyboardAction. It either removes the coupon from the session (action type 2) or rebuilds
 * couponList with that many copies and sends their codes to validateBatchCoupons.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment
import cn.valririo.www.valririo_pos_android_new.databinding.DialogGeneralCouponUseBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import app.config.RamStatic

class PopGeneralCouponUseFragment : BaseCouponSelectFragment(), View.OnClickListener {

    private lateinit var binding: DialogGeneralCouponUseBinding
    private lateinit var keyboard: AppendNumberKeyboard

    /**
     * Set in onCreateView from the "data" argument; being lateinit, reading it before then throws.
     */
    private lateinit var customerPromotionCoupon: CustomerPromotionCoupon

    /**
     * Defaults to 1. It is overwritten by the restored coupon count and by readQuantity, which can
     * set it to 0 or any typed value.
     */
    private var quantity = 1

    companion object {
        /**
         * Storing the coupon as a Serializable argument lets onCreateView read it back, including
         * after the fragment is recreated.
         */
        @JvmStatic
        fun create(promotionCoupon: CustomerPromotionCoupon): PopGeneralCouponUseFragment {
            return PopGeneralCouponUseFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("data", promotionCoupon)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogGeneralCouponUseBinding.inflate(inflater, container, false)
        rootView = binding.root

        // 获取传递的优惠券对象
        customerPromotionCoupon = requireArguments().getSerializable("data") as CustomerPromotionCoupon
        // 恢复用户原先的数目
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.customerCoupons)) {
            // Matching uses CustomerPromotionCoupon equality, so every equal session entry is
            // copied. For example, two matching entries give couponList a size of 2, and
            // onViewCreated then shows a quantity of 2.
            RamStatic.session.sellingData.customerCoupons!!
                .filter { c -> c == customerPromotionCoupon }.forEach { c -> couponList.add(c) }
        }

        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 优惠券基本信息
        binding.couponName.text = customerPromotionCoupon.promotionCoupon.name
        binding.couponDesc.text = customerPromotionCoupon.promotionCoupon.description
        // 数量
        if (couponList.isNotEmpty()) {
            // Only a non-empty restored list overrides the default of 1.
            quantity = couponList.size
        }
        binding.quantityInput.setText("$quantity")

        // 输入框和键盘
        rootView.post {
            // Posted to the root view, so the keyboard fragment is attached after the current view
            // setup has finished.
            setupKeyboard()
        }

        binding.titleBar.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)
        binding.confirmButton.setOnClickListener(this)
        // Looked up by id with safe calls, so a layout without these icons simply gets no
        // listeners.
        binding.root.findViewById<View>(R.id.subtract_iv)?.setOnClickListener(this)
        binding.root.findViewById<View>(R.id.add_iv)?.setOnClickListener(this)
    }

    override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 尝试让键盘处理按键事件
        if (::keyboard.isInitialized && keyboard.isVisible) {
            if (keyboard.handleKeyCode(keyCode)) {
                return true
            }
        }

        // 如果键盘不可见或不处理此键，进行默认回退处理
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            requireActivity().onBackPressed()
            true
        } else {
            // 其他按键交由父类处理
            super.handleKeyDown(keyCode, event)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.closeButton.id -> {
                requireActivity().onBackPressed()
            }

            binding.confirmButton.id -> {
                onKeyboardAction(null)
            }

            R.id.subtract_iv -> {
                // The text is read first so that typed edits count; for example, text "5" becomes
                // 4. Empty text reads as 0, which fails the > 1 check and leaves the field
                // unchanged.
                readQuantity()
                if (quantity > 1) {
                    quantity--
                    binding.quantityInput.setText("$quantity")
                    updateQuantityText()
                }
            }

            R.id.add_iv -> {
                readQuantity()
                // The upper bound is the coupon's avaliableQuantity; from empty text (0), one tap
                // gives 1.
                if (quantity < customerPromotionCoupon.promotionCoupon.avaliableQuantity) {
                    quantity++
                    binding.quantityInput.setText("$quantity")
                    updateQuantityText()
                }
            }

        }
    }

    /**
     * Empty text or a lone "." counts as 0; any other non-integer text also counts as 0.
     */
    private fun readQuantity(): Int {
        val sQuantity = binding.quantityInput.text.toString()
        // 输入 "." 有效性检查
        quantity =
            if (sQuantity == "" || sQuantity == ".") 0
            else sQuantity.toIntOrNull() ?: 0
        // Both updates the quantity field and returns it; the callers here rely only on the field.
        return quantity
    }

    private fun setupKeyboard() {
        keyboard = AppendNumberKeyboard.getInstance().apply {
            // Twelve digits can still exceed Int range, which readQuantity then reads as 0.
            setMaxLength(12)
            bindInputView(binding.quantityInput)
            // The keyboard's action callback takes the same path as the confirm button.
            setActionListener { onKeyboardAction(it) }
        }
        childFragmentManager.beginTransaction().replace(R.id.keyboard_ll, keyboard)
            .commit()
    }

    /**
     * 处理键盘事件回调
     */
    private fun onKeyboardAction(intent: Intent?): Boolean {
        // A null intent (from the confirm button) gives a null actionType. That value, like any
        // value other than 2, falls through to the validation branch.
        val actionType = intent?.getIntExtra("actionType", 0)
        if (actionType == 2) {
            // 移除当前优惠券并通知刷新，关闭弹窗
            val coupons =
                RamStatic.session.sellingData.customerCoupons?.takeIf { it.isNotEmpty() }
            if (coupons != null) {
                // Removes every session entry equal to this coupon, then posts SaleEvent type 2
                // for subscribers. With a null or empty session list, nothing is posted, but the
                // dialog still closes.
                coupons.removeAll { item -> item == customerPromotionCoupon }
                BusProvider.getInstance().post(SaleEvent().apply {
                    type = 2
                })
            }
            activity?.onBackPressed()
        } else {
            // 按数量重建优惠券列表并校验
            readQuantity()
            // Cleared and refilled so that couponList holds exactly quantity copies. For example,
            // 3 gives three identical entries and three codes for validateBatchCoupons. A quantity
            // of 0 leaves the list empty, so the qty_error toast is shown instead.
            couponList.clear()
            (0 until quantity).forEach { _ -> couponList.add(customerPromotionCoupon) }
            if (couponList.isNotEmpty()) {
                showLoadingMessageRes(R.string.valid_coupon_ing)
                validCodes = ArrayList(couponList.size)
                this.couponList.forEach { c ->
                    val code = c.getCode()
                    validCodes.add(code)
                }
                validateBatchCoupons(validCodes)
            } else showToastRes(R.string.qty_error)
        }
        // Returns true in both branches, marking the action as handled.
        return true
    }

    private fun updateQuantityText() {
        binding.hint.text
    }

    /**
     * Cleared in onDestroyView so that cached views are not held after the view is destroyed.
     */
    var viewCache3: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache3.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
