/*
 * Drives the quantity picker in a scanned product's info layout. bind wires the add, subtract and
 * confirm buttons to this listener, loads a combo or product cover with a matching placeholder,
 * and shows the name, the maximum and the starting quantity. Clicks then step curQty by one, and
 * confirm hands the current value to onResultListener. The private loadComboCover extension sets
 * the combo image from its stored path.
 */
package app.scan.ui

import android.view.View
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutScanningOrderProductInfoBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.app.ManagerApp
import com.android.volley.toolbox.NetworkImageView
import cn.valririo.www.util.AmountUtils.toPlainStringOrZero
import java.math.BigDecimal

class ScanProductQtyListener(
        private val binding: LayoutScanningOrderProductInfoBinding,
        private val isCombo: Boolean,
        private val name: String,
        private val image: String?,
        private val maxQty: BigDecimal,
        private val onResultListener: (BigDecimal) -> Unit) : View.OnClickListener {

    /**
     * Starts at maxQty, so confirming without any clicks passes the full maximum.
     */
    private var curQty: BigDecimal = maxQty

    fun bind() {
        binding.addIv.setOnClickListener(this)
        binding.subtractIv.setOnClickListener(this)
        binding.confirmBtn.setOnClickListener(this)

        val drawable = if (isCombo) ResourceUtil.getComboBackground(false) else ResourceUtil.getProductBackground(false)
        if (isCombo) {
            binding.productImg.loadComboCover(image, drawable)
        } else {
            binding.productImg.loadBarcodeCover(image, drawable)

        }
        binding.productNameTv.text = name
        binding.maxQtyTv.text = "最多可核销${toPlainStringOrZero(maxQty)}份"

        // With a maximum of exactly one, both step buttons are hidden and only confirm remains.
        // BigDecimal equality also compares scale, so a maxQty of 1.0 takes the else branch and
        // keeps the buttons.
        if (maxQty == BigDecimal.ONE) {
            binding.subtractIv.visibility = View.GONE
            binding.addIv.visibility = View.GONE
            binding.qtyTv.text = toPlainStringOrZero(curQty)
        } else {
            binding.qtyTv.text = toPlainStringOrZero(curQty)
        }

    }


    override fun onClick(v: View?) {
        // When ClickGuard.isFastClick reports a fast click, the whole click, confirm included, is
        // ignored.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.add_iv -> {
                // The comparison uses compareTo, so scale does not matter here. For example, with
                // maxQty 3 and curQty 3, add changes nothing.
                if (curQty < maxQty) {
                    curQty += BigDecimal.ONE
                    binding.qtyTv.text = toPlainStringOrZero(curQty)
                }
            }

            R.id.subtract_iv -> {
                // With a whole-number maxQty the lowest reachable value is zero. For example,
                // maxQty 2 and two subtract clicks let confirm pass 0.
                if (curQty > BigDecimal.ZERO) {
                    curQty -= BigDecimal.ONE
                    binding.qtyTv.text = toPlainStringOrZero(curQty)
                }
            }

            R.id.confirm_btn -> {
                // Each confirm click calls the listener again with the current value.
                onResultListener(curQty)
            }
        }
    }
}

/** A combo's cover from its stored image path; defaultRes shows while it has none. */
private fun NetworkImageView.loadComboCover(path: String?, defaultRes: Int) {
    setDefaultImageResId(defaultRes)
    // The same placeholder also shows when loading fails.
    setErrorImageResId(defaultRes)
    // A non-empty path becomes a URL through ImagePathUtil and is fetched with the app's shared
    // image loader.
    setImageUrl(if (path.isNullOrEmpty()) null else ImagePathUtil.getImageUrl(path), ManagerApp.getImageLoader())
}
