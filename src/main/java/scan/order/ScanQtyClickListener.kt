/*
 * Drives a quantity picker for redeeming a scanned order item: bindView fills the product card and
 * wires the add, subtract and confirm views to this listener, onClick steps the count by one, and
 * confirm hands the count to the result callback. The count starts at the maximum and stays
 * between zero and that maximum.
 */
package scan.order

import android.view.View
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutScanningOrderProductInfoBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.FormatUtil

import app.ui.ResourceUtil

import java.math.BigDecimal

class ScanQtyClickListener(
    private val binding: LayoutScanningOrderProductInfoBinding,
    private val isCombo: Boolean,
    private val name: String,
    private val image: String?,
    private val maxQty: BigDecimal,
    private val onResultListener: (BigDecimal) -> Unit,
) : View.OnClickListener {
    /**
     * Starts full, e.g. with maxQty 3 the view shows 3 and add does nothing until subtract has
     * lowered it.
     */
    private var curQty = maxQty

    fun bindView() {
        binding.addIv.setOnClickListener(this)
        binding.subtractIv.setOnClickListener(this)
        binding.confirmBtn.setOnClickListener(this)

        if (isCombo) {
            FormatUtil.loadImage(
                binding.productImg,
                image,
                ResourceUtil.getComboBackground(false)
            )
        } else {
            FormatUtil.loadProductImage(binding.productImg, image, ResourceUtil.getProductBackground(false))
        }
        binding.nameTv.text = name
        binding.maxQtyTv.text = "最多可核销${FormatUtil.formatQty(maxQty)}份"

        // Kotlin == here is BigDecimal.equals, which also compares scale, so 1.00 is not treated
        // as one; with exactly one the steppers are hidden and only confirm remains.
        if (maxQty == BigDecimal.ONE) {
            binding.subtractIv.visibility = View.GONE
            binding.addIv.visibility = View.GONE
            binding.qtyTv.text = FormatUtil.formatQty(curQty).toString()
        } else {
            binding.qtyTv.text = FormatUtil.formatQty(curQty)
        }
    }

    override fun onClick(v: View?) {
        // Rapid taps are dropped before any branch runs, confirm included.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.add_iv -> {
                if (curQty < maxQty) {
                    curQty = curQty.add(BigDecimal.ONE)
                    binding.qtyTv.text = FormatUtil.formatQty(curQty)
                }
            }

            R.id.subtract_iv -> {
                if (curQty > BigDecimal.ZERO) {
                    curQty = curQty.subtract(BigDecimal.ONE)
                    binding.qtyTv.text = FormatUtil.formatQty(curQty)
                }
            }

            R.id.confirm_btn -> {
                onResultListener.invoke(curQty)
            }
        }
    }
}
