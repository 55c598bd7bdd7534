package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.view.View
import android.widget.TextView
import app.product.QtyInputPopup
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductBatch
import java.math.RoundingMode

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    private lateinit var binding: FragmentProductDetailBinding

    private var packageAdapter: ProductDetailPackageAdapter? = null
    private var tagPackageAdapter: ProductDetailTagPackageAdapter? = null
    private var productPackages: MutableList<SyncProductPackage>? = null
    private lateinit var selectTags: MutableList<SdkProductAttribute>

    private var isCompactLayout = false

    private fun updateZoomLayout() {
        binding.d1.setImageResource(
            if (isCompactLayout) cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.ic_zoom_out
            else cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.ic_zoom_in
        )

        binding.r.layoutParams.also {
            it.width = getPopupWidth()
            it.height = getPopHeight()
        }.run { binding.r.layoutParams = this }

        binding.Y.layoutParams.also {
            it.width = getPopupWidthAlt()
        }.run {
            binding.Y.layoutParams = this
        }

        binding.x0.layoutParams.also {
            it.width = getMiniPopupWidth()
        }.run {
            binding.x0.layoutParams = this
        }

        // Constraints are only recomputed while w0 is visible.
        if (binding.w0.visibility == View.VISIBLE) {
            updateLayoutConstraints()
        }

        packageAdapter?.notifyDataSetChanged()
        // zoomIn is set before notifyDataSetChanged so that the rebound rows use the new layout
        // mode.
        tagPackageAdapter?.zoomIn = isCompactLayout
        tagPackageAdapter?.notifyDataSetChanged()
    }

    private var category: String? = null

    private var cachedTag: String? = null
    private lateinit var selectedGuiders: MutableList<SdkGuider>
    private val commissionMap = HashMap<Long, SdkSchemeCommission.CommissionForManual>()
    private var productBatches: List<SdkProductBatch>? = null
    private var hasDiscount = false
    private var changePriceRemarks: String? = null
    private var guiderHelper: QtyInputPopup? = null
    private var isReminderEnabled: Boolean = false
    private fun isAllowedBySource(source: String): Boolean {
        // Returns false when the host is not a MainActivity.
        val main = activity as? MainActivity
        return main?.isOnlinePayingCartLocked(source) ?: false
    }

    private fun showTagQtyInput(
        tag: SdkProductAttribute,
        tagPackage: SyncProductAttributePackage,
        anchor: TextView
    ) {
        // Counts quantities already chosen for the other tags of the same package. This only
        // matters when the package caps its total with maxTastes.
        val usedByOthers = if (tagPackage.maxTastes > 0) {
            selectTags.filter { it.packageUid == tagPackage.uid && it.uid != tag.uid }
                .sumOf { it.selectedQty }
        } else 0
        // Every positive limit is collected and the smallest one wins. With limitForSell 5,
        // maxTastes 4 and 3 already used by others, the limits are [5, 1], so maxQty is 1. If
        // others already use 6, then 4 - 6 = -2, which is clamped to 0. When there are no limits,
        // maxQty is -1.
        val limits = mutableListOf<Int>()
        if (tag.limitForSell > 0) limits.add(tag.limitForSell)
        if (tagPackage.maxTastes > 0) limits.add(tagPackage.maxTastes - usedByOthers)
        // -1 means no upper limit
        val maxQty = limits.minOrNull()?.coerceAtLeast(0)?.takeIf { it != Int.MAX_VALUE } ?: -1

        // Returns false when the entered quantity is rejected
        val applyTagQty: (String) -> Boolean = { value ->
            val qty = value.toIntOrNull()
            if (qty == null || qty < 0 || (maxQty >= 0 && qty > maxQty)) {
                // Non-numeric, negative or over-limit input is rejected, and the tag keeps its
                // previous selectedQty.
                false
            } else {
                tag.selectedQty = qty
                tagPackageAdapter?.notifyDataSetChanged()
                true
            }
        }

        // Any open popup is dismissed first so that at most one quantity popup is showing;
        // guiderHelper then holds the new one.
        guiderHelper?.dismiss()
        QtyInputPopup(anchor).apply {
            setAnchor(anchor)
            setFocusable(true)
            setOnValueChanged { text ->
                onTagQtyInput(applyTagQty, anchor, tag, text)
            }
            show()
        }.also { guiderHelper = it }
    }

    private fun hasSelectableTagPackage(): Boolean {
        // A package counts as selectable tags when packageType is null or 0 and modeWay is null or
        // "2".
        return productPackages?.any { spp ->
            (spp.packageType == null || spp.packageType == 0) &&
                    (spp.modeWay == null || "2" == spp.modeWay)
        } == true
    }

    private fun disableButtons() {
        isReminderEnabled = true
        binding.Z.isEnabled = false
        binding.c0.isEnabled = false
        binding.d0.isEnabled = false
        binding.e0.isEnabled = false
        binding.f0.isEnabled = false
        binding.g0.isEnabled = false
        binding.h0.isEnabled = false
        binding.i0.isEnabled = false
        binding.j0.isEnabled = false
        binding.k0.isEnabled = false
        binding.l0.isEnabled = false
        binding.n0.isEnabled = false
        binding.m0.isEnabled = false
    }

    private fun refreshGuiderCommission() {
        // Commissions without commionPercent are left untouched. The commission amount is total ×
        // percent ÷ PERCENT_BASE, rounded HALF_UP to 2 decimals.
        if (commissionMap.isEmpty()) return

        val total = DecimalUtil.parseDecimal(binding.U0.text.toString())
        commissionMap.forEach { (_, commission) ->
            // 使用非空方式处理 commionPercent
            commission.commionPercent?.let { percent ->
                commission.performancePercent = DecimalUtil.PERCENT_BASE
                commission.performanceAmount = total
                commission.commionAmount = total.multiply(percent).divide(DecimalUtil.PERCENT_BASE, 2, RoundingMode.HALF_UP)
            }
        }

        if (IndustryUtils.isPetMode()) {
            if (selectedGuiders.isNotEmpty()) {
                (binding.W.adapter as? ProductGuiderAdapter)?.notifyDataSetChanged()
            }
        }
    }

    private fun removeUnselectedCommissions() {
        if (commissionMap.isEmpty()) return

        val selectIds = selectedGuiders.map { it.uid }.toHashSet()
        // Entries are removed through the iterator, because removing from a HashMap while
        // iterating with forEach throws ConcurrentModificationException.
        val iterator = commissionMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (!selectIds.contains(entry.key)) {
                iterator.remove()
            }
        }
    }

    private fun enableButtons() {
        isReminderEnabled = true
        binding.Z.isEnabled = true
        binding.c0.isEnabled = true
        binding.d0.isEnabled = true
        binding.e0.isEnabled = true
        binding.f0.isEnabled = true
        binding.g0.isEnabled = true
        binding.h0.isEnabled = true
        binding.i0.isEnabled = true
        binding.j0.isEnabled = true
        binding.k0.isEnabled = true
        binding.l0.isEnabled = true
        binding.n0.isEnabled = true
        binding.m0.isEnabled = true
    }

    private fun showAuxiliaryUnit(targetProduct: Product) {
        // A null auxiliary unit uid is treated like 0, meaning there is no auxiliary unit, and the
        // row is hidden.
        val auxiliaryUnitUid = targetProduct.auxiliaryProductUnitUid ?: 0L
        if (auxiliaryUnitUid == 0L) {
            binding.e.visibility = View.GONE
            return
        }
        binding.e.visibility = View.VISIBLE
        val unit = targetProduct.auxiliaryUnit
        binding.h.text = unit?.name ?: ""
        binding.f.text = targetProduct.auxiliaryQuantity?.let {
            FormatUtil.formatDecimal(it)
        } ?: ""
    }

    companion object {

        private fun onTagQtyInput(
            updateTagQty: (String) -> Boolean, anchor: TextView, tag: SdkProductAttribute, text: String
        ) {
            // On rejection the anchor is reset to the last accepted quantity, so the shown value
            // and tag.selectedQty stay in step.
            if (!updateTagQty(text)) {
                anchor.text = tag.selectedQty.toString()
            }
        }

        private fun onGuidersChanged(fragment: ProductDetailFragmentNew, guiders: List<SdkGuider>) {
            // The list is replaced in place, and commissions for guiders no longer selected are
            // then dropped before the list is redrawn.
            fragment.selectedGuiders.clear()
            fragment.selectedGuiders.addAll(guiders)
            fragment.removeUnselectedCommissions()
            (fragment.binding.W.adapter as ProductGuiderAdapter).notifyDataSetChanged()
            // The hint text only shows while no guider is selected.
            if (fragment.selectedGuiders.isNotEmpty()) {
                fragment.binding.S.text = ""
            } else {
                fragment.binding.S.setText(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.pls_add_guider)
            }
        }

        private fun onTagFilterChanged(fragment: ProductDetailFragmentNew, value: String?) {
            fragment.cachedTag = value
            fragment.refreshDetails()
        }

        private fun onPackageFilterChanged(fragment: ProductDetailFragmentNew, category: String?) {
            fragment.category = category
            fragment.updateQtyTextStyle()
        }

        private fun onPendingValueChanged(fragment: ProductDetailFragmentNew, value: String?) {
            // Any pending value, even null, marks the item as discounted.
            fragment.hasDiscount = true
            fragment.changePriceRemarks = value
        }

        private fun onBatchesSelected(fragment: ProductDetailFragmentNew, newBatches: List<SdkProductBatch>) {
            fragment.productBatches = newBatches
            fragment.showBatchQty(newBatches)
        }

    }

}
