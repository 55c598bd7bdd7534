/*
 * Lets the user enter how many units of a kitchen item to mark as partly finished, using an
 * on-screen keypad wired to NumberInput. The input is prefilled with the remaining quantity, which
 * is the displayed total minus the units already finished. For a merged main item, both of these
 * come from the merged totals and sub-items. Submit parses the text and rejects fractional values
 * or values above the remaining quantity with a toast. Otherwise it returns the value as a string
 * extra named finishQty through setResult and dismisses.
 */
package app.kds.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import app.kds.widget.BaseDialog
import app.kds.widget.NumberInput
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.DialogProductFinishByQtyBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import app.ui.ResourceUtil as DimenUtil
import cn.valririo.www.util.AmountUtils as MoneyUtils

/**
 * 按份完成时“部分完成”输入对应数量
 */
class ProductFinishQtyDialog(context: Context) : BaseDialog(context, R.style.customerDialog) {

    companion object {
        /**
         * Returns null when the context is null.
         */
        fun createDialog(context: Context?, _mainHelper: MainHelper): ProductFinishQtyDialog? {
            return context?.let { ProductFinishQtyDialog(it) }
        }
    }

    /**
     * Must be assigned before the dialog is created. onCreate reads it through getRemainingQty,
     * and an unset lateinit throws.
     */
    lateinit var item: KitchenProductItem
    private lateinit var binding: DialogProductFinishByQtyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogProductFinishByQtyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeIv.setOnClickListener {
            onCloseClick(this, it)
        }

        // For example, a quantity of 5 with 2 already finished prefills 3.
        val initial = getRemainingQty()
        NumberInput.resetDisplayTo(binding.inputTv, MoneyUtils.formatDefault(initial))
        binding.num0.setOnClickListener {
            onKeyDigit0Click(it)
        }
        binding.num1.setOnClickListener {
            onKeyDigit1Click(it)
        }
        binding.num2.setOnClickListener {
            onKeyDigit2Click(it)
        }
        binding.num3.setOnClickListener {
            onKeyDigit3Click(it)
        }
        binding.num4.setOnClickListener {
            onKeyDigit4Click(it)
        }
        binding.num5.setOnClickListener {
            onKeyDigit5Click(it)
        }
        binding.num6.setOnClickListener {
            onKeyDigit6Click(it)
        }
        binding.num7.setOnClickListener {
            onKeyDigit7Click(it)
        }
        binding.num8.setOnClickListener {
            onKeyDigit8Click(it)
        }
        binding.num9.setOnClickListener {
            onKeyDigit9Click(it)
        }
        binding.numClear.setOnClickListener {
            onKeyClearClick(it)
        }
        binding.numDel.setOnClickListener {
            onKeyDotClick(it)
        }

        binding.okTv.setOnClickListener {
            onSubmitClick(this, it)
        }
    }

    override fun show() {
        super.show()
        // The fixed 480 x 540 dp size is converted to pixels and applied after super.show() has
        // run.
        window?.setLayout(DimenUtil.dpToPx(mContext, 480f), DimenUtil.dpToPx(mContext, 540f))
    }

    private fun getCurrentFinishQty(): Int {
        // For a plain item, the stored partFinishQty is clamped to the whole-unit total. For
        // example, partFinishQty 7 with qty 5.5 truncates to 5 and gives 5.
        return if (!item.isMergedMain) {
            item.partFinishQty.coerceIn(0, getDisplayQty().toInt().coerceAtLeast(0))
        } else {
            // For a merged item, each sub-item's partFinishQty is clamped to its own truncated
            // qty, with a null qty counting 0. The sum is then clamped to the merged total. For
            // example, subs (qty 2, done 3) and (qty 4, done 1) give 2 + 1 = 3.
            val total = getDisplayQty().toInt().coerceAtLeast(0)
            val current = item.mergedList?.sumOf {
                val subTotal = it.qty?.toInt()?.coerceAtLeast(0) ?: 0
                it.partFinishQty.coerceIn(0, subTotal)
            } ?: 0
            current.coerceIn(0, total)
        }
    }

    private fun getDisplayQty(): java.math.BigDecimal {
        // A null quantity counts as zero, which makes the remaining quantity zero unless progress
        // is recorded.
        return if (item.isMergedMain) item.mergedItemAllQty ?: java.math.BigDecimal.ZERO else item.qty ?: java.math.BigDecimal.ZERO
    }

    private fun getRemainingQty(): java.math.BigDecimal {
        val current = getCurrentFinishQty()
        // The remaining quantity keeps any fraction of the total. For example, a total of 5.5 with
        // 2 finished gives 3.5, so whole entries up to 3 are accepted.
        return getDisplayQty().subtract(java.math.BigDecimal.valueOf(current.toLong()))
    }

    private fun onCloseClick(dialog: ProductFinishQtyDialog, view: View) {
        dialog.dismiss()
    }

    private fun onSubmitClick(dialog: ProductFinishQtyDialog, view: View) {
        val value = MoneyUtils.parseDecimalOrZero(dialog.binding.inputTv.text.toString())
        // A negative value is ignored with no message and the dialog stays open.
        if (value < java.math.BigDecimal.ZERO) {
            return
        }
        // stripTrailingZeros lets a value such as 3.0 count as whole, while 3.5 is rejected.
        if (value.stripTrailingZeros().scale() > 0) {
            dialog.showToastRes(R.string.part_finish_qty_integer_only)
            return
        }
        val max = dialog.getRemainingQty()
        // Zero passes every check and is returned. A value equal to the remaining quantity is also
        // allowed.
        if (value > max) {
            dialog.showToastRes(R.string.part_finish_qty_must_less_than_total)
            return
        }
        val data = android.content.Intent().putExtra("finishQty", value.toString())
        dialog.setResult(data)
        dialog.dismiss()
    }

    /**
     * Each digit key passes its digit to NumberInput.pressKey. The clicked view argument is not
     * read.
     */
    private fun onKeyDigit0Click(view: View) = NumberInput.pressKey(0)

    private fun onKeyDigit1Click(view: View) = NumberInput.pressKey(1)

    private fun onKeyDigit2Click(view: View) = NumberInput.pressKey(2)

    private fun onKeyDigit3Click(view: View) = NumberInput.pressKey(3)

    private fun onKeyDigit4Click(view: View) = NumberInput.pressKey(4)

    private fun onKeyDigit5Click(view: View) = NumberInput.pressKey(5)

    private fun onKeyDigit6Click(view: View) = NumberInput.pressKey(6)

    private fun onKeyDigit7Click(view: View) = NumberInput.pressKey(7)

    private fun onKeyDigit8Click(view: View) = NumberInput.pressKey(8)

    private fun onKeyDigit9Click(view: View) = NumberInput.pressKey(9)

    private fun onKeyClearClick(view: View) = NumberInput.pressKey(104)

    private fun onKeyDotClick(view: View) = NumberInput.pressKey(101)
}
