/*
 * Edits a combo product's base-unit and auxiliary-unit quantities with plus and minus buttons and
 * an embedded number keyboard, then hands the product back through onConfirm. The quantities are
 * held as text in baseQty and auxQty, and selectedTarget picks which row the keyboard writes to.
 * onCreateView reads the arguments, and bindProduct fills in the product, sets up the keyboard,
 * the highlight and the shown text. Every plus or minus step and every confirm first syncs the
 * strings from the two TextViews. confirm checks the base quantity against zero and maxQty, writes
 * both quantities into the product, calls onConfirm (which must be assigned first, being lateinit)
 * and goes back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.combo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentComboOrderUnitQtyInputBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.util.loadProductCover
import cn.valririo.www.util.StringUtil2
import app.config.RamStatic
import app.ui.ResourceUtil as ImageConfig
import java.math.BigDecimal

class ComboOrderUnitQtyInputFragment : BaseFragment(), View.OnClickListener {
    companion object {
        private const val TARGET_BASE = 1
        private const val TARGET_AUX = 2

        /**
         * A null maxQty means the base quantity has no upper limit, both in adjustQty and in
         * confirm.
         */
        fun newInstance(product: Product, maxQty: BigDecimal?): ComboOrderUnitQtyInputFragment {
            return ComboOrderUnitQtyInputFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("product", product)
                    putSerializable("max_qty", maxQty)
                }
            }
        }
    }

    init {
        fragmentType = 6
    }

    private var binding: FragmentComboOrderUnitQtyInputBinding? = null

    private lateinit var product: Product
    lateinit var onConfirm: (Product) -> Unit
    private var maxQty: BigDecimal? = null

    private lateinit var keyboard: AppendNumberKeyboard

    val viewCache = mutableMapOf<Int, View?>()

    private var baseQty: String = "0"
    private var auxQty: String = "0"
    /**
     * Starts on the auxiliary row, so after bindProduct the keyboard first types into the
     * auxiliary quantity.
     */
    private var selectedTarget = TARGET_AUX

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentComboOrderUnitQtyInputBinding.inflate(inflater, container, false)
        rootView = getBinding().root

        // When restoredFromBundle is true, the arguments are not read again and no listeners,
        // product data or keyboard are set up here.
        if (restoredFromBundle) {
            return rootView
        }

        val args = requireArguments()
        // The fragment edits and later returns the result of deepCopy, not the object taken
        // straight from the arguments.
        product = (args.getSerializable("product") as Product).deepCopy()
        maxQty = args.getSerializable("max_qty") as? BigDecimal

        bindClickListeners()
        bindProduct()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The keyboard may never have been created, for example after the restored early return,
        // so the check avoids touching an uninitialized lateinit.
        if (::keyboard.isInitialized) {
            keyboard.setOnInputListener(null)
            keyboard.setOnActionListener(null)
        }
        binding = null
        clearViewCache()
    }

    private fun bindClickListeners() {
        getBinding().baseSubBtn.setOnClickListener(this)
        getBinding().baseAddBtn.setOnClickListener(this)
        getBinding().auxSubBtn.setOnClickListener(this)
        getBinding().auxAddBtn.setOnClickListener(this)
        getBinding().baseQtyRow.setOnClickListener(this)
        getBinding().auxQtyRow.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.base_sub_btn -> adjustQty(TARGET_BASE, false)
            R.id.base_add_btn -> adjustQty(TARGET_BASE, true)
            R.id.aux_sub_btn -> adjustQty(TARGET_AUX, false)
            R.id.aux_add_btn -> adjustQty(TARGET_AUX, true)
            R.id.base_qty_row -> {
                selectedTarget = TARGET_BASE
                updateTargetHighlight()
            }

            R.id.aux_qty_row -> {
                selectedTarget = TARGET_AUX
                updateTargetHighlight()
            }
        }
    }

    private fun adjustQty(target: Int, increase: Boolean) {
        // Syncing first picks up any text the keyboard has put in the views, so the step starts
        // from what is shown.
        syncQtyFromViews()
        val oldQty = DecimalUtil.parseDecimalOrZero(if (target == TARGET_BASE) baseQty else auxQty)
        val newQty = if (increase) {
            // With maxQty 5, a base quantity of 4 becomes 5 and 5 stays at 5; the auxiliary
            // quantity has no cap, so 5 becomes 6.
            var nextQty = oldQty.add(BigDecimal.ONE)
            // Only the base quantity is capped by the maximum
            if (target == TARGET_BASE) {
                maxQty?.let { max ->
                    if (nextQty.compareTo(max) > 0) {
                        nextQty = max
                    }
                }
            }
            nextQty
        } else {
            val nextQty = oldQty.subtract(BigDecimal.ONE)
            // Stepping down never goes below zero: 0.5 becomes -0.5 and is then clamped to 0.
            if (nextQty.signum() < 0) BigDecimal.ZERO else nextQty
        }
        val newQtyText = sanitizeQty(DecimalUtil.formatDefault(newQty))
        if (target == TARGET_BASE) {
            baseQty = newQtyText
            // Pressing a step button also selects that row, and the highlight update below rebinds
            // the keyboard to it.
            selectedTarget = TARGET_BASE
        } else {
            auxQty = newQtyText
            selectedTarget = TARGET_AUX
        }
        updateTargetHighlight()
        refreshQtyText()
    }

    private fun bindProduct() {
        val sdkProduct = product.sdkProduct
        if (RamStatic.sdkClientContext.hasCustomerPassProduct()) {
            getBinding().productNiv.loadProductCover(sdkProduct.uid, ImageConfig.getProductBackground(true))
        } else {
            getBinding().productNiv.loadBarcodeCover(sdkProduct.barcode, ImageConfig.getProductBackground(false))
        }
        getBinding().productNameTv.text = sdkProduct.name
        baseQty = sanitizeQty(DecimalUtil.formatDefault(product.qty))
        val auxiliaryQuantity = product.auxiliaryQuantity
        // A null, zero or negative auxiliary quantity is shown as "0".
        auxQty = if (auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
            sanitizeQty(DecimalUtil.formatDefault(auxiliaryQuantity))
        } else {
            "0"
        }
        val baseUnitName = if (StringUtil2.isNotEmpty(product.productUnitName)) {
            product.productUnitName
        } else {
            product.sdkProduct.baseUnitName
        }
        getBinding().baseUnitTv.text = baseUnitName ?: ""
        getBinding().auxUnitTv.text = product.auxiliaryUnitName.orEmpty()
        setupKeyboard()
        updateTargetHighlight()
        refreshQtyText()
    }

    private fun setupKeyboard() {
        keyboard = AppendNumberKeyboard.getInstance().apply {
            setMaxLength(12)
            setOnActionListener {
                // actionType 2 goes back without saving; any other action runs confirm. The
                // listener always returns true.
                if (it?.getIntExtra("actionType", 0) == 2) {
                    this@ComboOrderUnitQtyInputFragment.activity?.onBackPressed()
                } else {
                    confirm()
                }
                true
            }
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.keyboard_fl, keyboard)
            .commit()
    }

    private fun bindKeyboardTo(inputEt: TextView) {
        keyboard.bindInputView(inputEt)
        // The listener stores input into whichever row is selected when it fires, and it is
        // replaced on every highlight change along with the bound view.
        keyboard.setOnInputListener { content ->
            val nextQty = sanitizeQty(content)
            if (selectedTarget == TARGET_BASE) {
                baseQty = nextQty
            } else {
                auxQty = nextQty
            }
            true
        }
    }

    private fun updateTargetHighlight() {
        if (selectedTarget == TARGET_BASE) {
            getBinding().baseQtyRow.isActivated = true
            getBinding().auxQtyRow.isActivated = false
            getBinding().baseQtyTv.setBackgroundResource(R.drawable.main_color_light1_bg)
            getBinding().auxQtyTv.setBackgroundResource(R.drawable.transparent_rect)
            bindKeyboardTo(getBinding().baseQtyTv)
        } else {
            getBinding().baseQtyRow.isActivated = false
            getBinding().auxQtyRow.isActivated = true
            getBinding().baseQtyTv.setBackgroundResource(R.drawable.transparent_rect)
            getBinding().auxQtyTv.setBackgroundResource(R.drawable.main_color_light1_bg)
            bindKeyboardTo(getBinding().auxQtyTv)
        }
    }

    private fun refreshQtyText() {
        getBinding().baseQtyTv.text = stripTrailingDot(baseQty)
        getBinding().auxQtyTv.text = stripTrailingDot(auxQty)
    }

    private fun syncQtyFromViews() {
        baseQty = sanitizeQty(getBinding().baseQtyTv.text?.toString())
        auxQty = sanitizeQty(getBinding().auxQtyTv.text?.toString())
    }

    private fun confirm() {
        syncQtyFromViews()
        // A trailing dot is dropped before parsing, so "12." is read as 12.
        val qty = DecimalUtil.parseDecimalOrZero(stripTrailingDot(baseQty))
        // Zero or a negative quantity only shows a warning and leaves the screen open, with the
        // product unchanged.
        if (qty.signum() <= 0) {
            showWarning(R.string.qty_error)
            return
        }
        maxQty?.let { max ->
            if (qty.compareTo(max) > 0) {
                showWarning(R.string.sale_qty_too_large)
                return
            }
        }
        // Only the base quantity is checked; the auxiliary quantity is stored as parsed, with
        // empty text read as zero.
        val auxQuantity = DecimalUtil.parseDecimalOrZero(stripTrailingDot(auxQty))
        product.qty = qty
        product.setAuxiliaryQuantity(auxQuantity)
        onConfirm(product)
        activity?.onBackPressed()
    }

    private fun sanitizeQty(value: String?): String {
        // Empty text and a lone "." both become "0", while partial input such as "1." passes
        // through unchanged.
        if (value.isNullOrEmpty() || value == ".") {
            return "0"
        }
        return value
    }

    private fun stripTrailingDot(value: String): String {
        // "3." becomes "3", and "." becomes empty and is then shown as "0".
        val result = if (value.endsWith(".")) value.dropLast(1) else value
        return if (result.isEmpty()) "0" else result
    }

    /**
     * Throws after onDestroyView has set binding to null, so it must only be called while the view
     * exists.
     */
    private fun getBinding(): FragmentComboOrderUnitQtyInputBinding = binding!!

    fun clearViewCache() {
        viewCache.clear()
    }
}
