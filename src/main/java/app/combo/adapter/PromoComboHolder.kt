/*
 * Binds one promotion-combo option to a list row, showing the product's image, name, chosen
 * sub-products, quantity and sold-out state, and setting which quantity controls can be tapped.
 * bind() sets the image, the name and the position tags, and wires most child views to the shared
 * click listener. bindCombo() then picks one of three control modes from the selection state: unit
 * entry, unit quantity or the +/- stepper. Call bind() before bindCombo(), because bind() clears
 * the unit views' listeners and bindCombo() may attach them again. The only state shared between
 * calls is the stored row position and the view states set on each bind.
 */
package app.combo.adapter

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.selling.SellingManager
import config.AppSettings
import app.config.RamStatic
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AuxiliaryQuantityUtil
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.loadProductCover
import cn.valririo.www.util.buildAttributeText
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionCombo
import com.android.volley.toolbox.NetworkImageView
import app.ui.ResourceUtil
import java.math.BigDecimal

/**
 * Every clickable child view reports to the one subProductClickListener and is tagged with the row
 * position so the listener can tell rows apart. When it is null, those views get no listener.
 * regularProduct switches on the fixed-quantity display and the extra minus-button rule in
 * bindCombo.
 */
class PromoComboHolder(
    private val holderView: View,
    private val subProductClickListener: View.OnClickListener?,
    private val regularProduct: Boolean
) {

    /**
     * Stays -1 until bind() first runs.
     */
    private var position: Int = -1

    /**
     * All child views are looked up once, when the holder is built, and reused on every bind.
     */
    private val ivProductImage: NetworkImageView = holderView.findViewById(R.id.product_niv)
    private val ivSoldOut: ImageView = holderView.findViewById(R.id.sold_out_iv)
    private val tvProductName: TextView = holderView.findViewById(R.id.name_tv)
    private val tvSummaryHint: TextView = holderView.findViewById(R.id.tag_hint_tv)
    private val tvSubProductNames: TextView = holderView.findViewById(R.id.attrs_tv)
    private val tvQuantityDisplay: TextView = holderView.findViewById(R.id.product_qty_tv)
    private val cbSelection: ImageView = holderView.findViewById(R.id.checkbox)
    private val tvFixedQuantity: TextView = holderView.findViewById(R.id.fixed_qty_tv)
    private val llQuantityControls: LinearLayout = holderView.findViewById(R.id.qty_ll)
    private val tvOrderUnitEntry: TextView = holderView.findViewById(R.id.order_unit_entry_tv)
    private val tvOrderUnitQty: TextView = holderView.findViewById(R.id.order_unit_qty_tv)
    private val ivAddBottom: ImageView = holderView.findViewById(R.id.add_bottom_iv)
    private val ivSubBottom: ImageView = holderView.findViewById(R.id.sub_bottom_iv)
    private val llQuantityClick: LinearLayout = holderView.findViewById(R.id.qty_click_ll)
    private val viewSub: View = holderView.findViewById(R.id.sub_v)
    private val viewAdd: View = holderView.findViewById(R.id.add_v)
    private val viewQuantityClick: View = holderView.findViewById(R.id.qty_click_v)

    fun getPosition(): Int = position

    /**
     * Empty text is skipped, so no zero-length span is added. EXCLUSIVE_EXCLUSIVE keeps text
     * appended later from taking on this reduced size.
     */
    private fun appendRelativeSizeText(builder: SpannableStringBuilder, text: String) {
        if (text.isEmpty()) return
        val start = builder.length
        builder.append(text)
        builder.setSpan(
            RelativeSizeSpan(0.7777778f),
            start,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Works like appendRelativeSizeText but applies bold. Empty text adds nothing.
     */
    private fun appendBoldText(builder: SpannableStringBuilder, text: String) {
        if (text.isEmpty()) return
        val start = builder.length
        builder.append(text)
        builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Both unit views are wired together or cleared together. bindCombo uses this to override the
     * null listeners that bind() set on them.
     */
    private fun setUnitClickEnabled(enable: Boolean) {
        if (enable) {
            tvOrderUnitEntry.setOnClickListener(subProductClickListener)
            tvOrderUnitQty.setOnClickListener(subProductClickListener)
        } else {
            tvOrderUnitEntry.setOnClickListener(null)
            tvOrderUnitQty.setOnClickListener(null)
        }
    }

    /**
     * Produces the main quantity in bold, then its base unit in smaller text, then optionally " /
     * ", the auxiliary quantity and the auxiliary unit name. For example, qty 1.5, productUnitName
     * "kg", aux qty 3 and unit "box" give bold 1.5, small kg, small " / ", bold 3, small box, with
     * each number rendered by formatDefault.
     */
    private fun buildQuantityText(product: Product): CharSequence {
        val auxQty = product.auxiliaryQuantity ?: BigDecimal.ZERO
        val unitName = product.auxiliaryUnitName ?: ""
        // A non-empty productUnitName wins. Otherwise the SDK product's base unit name is used,
        // and an empty string means no unit is appended.
        val baseUnit = if (product.productUnitName.isNullOrEmpty()) {
            product.sdkProduct.baseUnitName ?: ""
        } else {
            product.productUnitName ?: ""
        }
        val unitQtyText = DecimalUtil.formatDefault(auxQty)
        val qtyText = DecimalUtil.formatDefault(product.qty)
        val builder = SpannableStringBuilder()
        appendBoldText(builder, qtyText)
        appendRelativeSizeText(builder, baseUnit)
        // A null auxiliary quantity has already become zero, so the auxiliary part shows only for
        // a positive quantity that has a unit name.
        if (auxQty.signum() > 0 && unitName.isNotEmpty()) {
            appendRelativeSizeText(builder, " / ")
            appendBoldText(builder, unitQtyText)
            appendRelativeSizeText(builder, unitName)
        }
        return builder
    }

    /**
     * Exactly one of three outcomes applies. A stopped product shows the stop-selling image and
     * disables the row. If the client context reports enough stock for qty, the badge is hidden
     * and the row is enabled. Otherwise the sold-out image shows and the row is disabled.
     */
    private fun updateSoldOutState(sdkProduct: SdkProduct, qty: BigDecimal) {
        // newly state 3 marks a product that is no longer sold
        if (AppSettings.soldOutCheckEnabled && sdkProduct.newlyState == 3) {
            FormatUtil.showImageRes(ivSoldOut, R.drawable.ic_stop_selling)
            holderView.isEnabled = false
        } else if (RamStatic.sdkClientContext.hasEnoughStock(sdkProduct, qty)) {
            ivSoldOut.visibility = View.GONE
            holderView.isEnabled = true
        } else {
            FormatUtil.showImageRes(ivSoldOut, R.drawable.ic_sold_out)
            holderView.isEnabled = false
        }
    }

    /**
     * Returns true only when all three hold: the product is weighted, the util accepts its
     * auxiliary unit uid, and tagHas2Select() is false. Any one failing returns false at once.
     */
    private fun canShowAuxUnit(product: Product): Boolean {
        val auxUid = product.auxiliaryProductUnitUid
        if (!product.sdkProduct.isWeighting) return false
        if (!AuxiliaryQuantityUtil.hasAuxiliaryUnit(auxUid)) return false
        if (product.tagHas2Select()) return false
        return true
    }

    /**
     * Shows only the unit entry label and hides both unit/stepper alternatives and every tap area.
     */
    private fun showUnitEntryMode() {
        tvOrderUnitEntry.visibility = View.VISIBLE
        tvOrderUnitQty.visibility = View.GONE
        ivSubBottom.visibility = View.GONE
        ivAddBottom.visibility = View.GONE
        viewSub.visibility = View.GONE
        viewAdd.visibility = View.GONE
        viewQuantityClick.visibility = View.GONE
    }

    /**
     * Shows only the formatted unit quantity. The stepper buttons and tap areas stay hidden.
     */
    private fun showUnitQtyMode() {
        tvOrderUnitEntry.visibility = View.GONE
        tvOrderUnitQty.visibility = View.VISIBLE
        ivSubBottom.visibility = View.GONE
        ivAddBottom.visibility = View.GONE
        viewSub.visibility = View.GONE
        viewAdd.visibility = View.GONE
        viewQuantityClick.visibility = View.GONE
    }

    /**
     * Shows the +/- images and their tap areas and hides both unit labels.
     */
    private fun showQtyEditMode() {
        tvOrderUnitEntry.visibility = View.GONE
        tvOrderUnitQty.visibility = View.GONE
        ivSubBottom.visibility = View.VISIBLE
        ivAddBottom.visibility = View.VISIBLE
        viewSub.visibility = View.VISIBLE
        viewAdd.visibility = View.VISIBLE
        viewQuantityClick.visibility = View.VISIBLE
    }

    /**
     * Updates the position and images and wires the listeners. When from is 1 or the context has a
     * customer-pass product, the cover loads by uid and the raw name shows. Otherwise the image
     * loads by barcode and the name comes from productDisplayLabel. A null product gets a
     * placeholder image and the "product not exist" string.
     */
    fun bind(position: Int, combo: SdkPromotionCombo, from: Int) {
        this.position = position
        val sdkProduct = combo.sdkProduct
        // This path only hides the image. Nothing here makes it visible again.
        if (!AppSettings.showProductImages) {
            ivProductImage.setVisibility(View.GONE)
        }
        if (from == 1 || RamStatic.sdkClientContext.hasCustomerPassProduct()) {
            if (sdkProduct != null) {
                ivProductImage.loadProductCover(sdkProduct.uid, ResourceUtil.getProductBackground(false))
                tvProductName.text = sdkProduct.name
            } else {
                ivProductImage.loadProductCover(0L, ResourceUtil.getProductBackground(false))
                tvProductName.text = ResourceUtil.getStringRes(R.string.product_not_exist)
            }
        } else {
            if (sdkProduct != null) {
                FormatUtil.loadProductImage(ivProductImage, sdkProduct.barcode, ResourceUtil.getProductBackground(false))
                tvProductName.text = SellingManager.productDisplayLabel(sdkProduct)
            } else {
                FormatUtil.loadProductImage(ivProductImage, null, ResourceUtil.getProductBackground(false))
                tvProductName.text = ResourceUtil.getStringRes(R.string.product_not_exist)
            }
        }
        // Only stopped products are disabled here. The stock check and re-enabling are left to
        // updateSoldOutState in bindCombo.
        if (AppSettings.soldOutCheckEnabled && sdkProduct?.newlyState == 3) {
            FormatUtil.showImageRes(ivSoldOut, R.drawable.ic_stop_selling)
            holderView.isEnabled = false
        }
        cbSelection.isActivated = true
        // These tags carry the row position to the shared listener. The quantity display and unit
        // views are tagged but get no listener here.
        cbSelection.tag = position
        viewSub.tag = position
        viewAdd.tag = position
        viewQuantityClick.tag = position
        tvQuantityDisplay.tag = position
        tvOrderUnitEntry.tag = position
        tvOrderUnitQty.tag = position
        ivProductImage.tag = position
        tvSummaryHint.tag = position
        tvSubProductNames.tag = position
        cbSelection.setOnClickListener(subProductClickListener)
        viewSub.setOnClickListener(subProductClickListener)
        viewAdd.setOnClickListener(subProductClickListener)
        viewQuantityClick.setOnClickListener(subProductClickListener)
        tvQuantityDisplay.setOnClickListener(null)
        tvOrderUnitEntry.setOnClickListener(null)
        tvOrderUnitQty.setOnClickListener(null)
        ivProductImage.setOnClickListener(subProductClickListener)
        tvSummaryHint.setOnClickListener(subProductClickListener)
        tvSubProductNames.setOnClickListener(subProductClickListener)
    }

    /**
     * The non-empty mapProducts path runs when sub-products are selected: it lists their labels,
     * sums their quantities and chooses the unit-quantity or stepper mode. The null or empty path
     * handles an option with no selection, where all quantity controls stay hidden.
     */
    fun bindCombo(
        optionQuantity: BigDecimal,
        hasSelectQty: Int,
        combo: SdkPromotionCombo,
        mapProducts: List<Product>?
    ) {
        // toInt drops any fraction, so an option quantity of 2.5 compares as 2.
        val minCount = optionQuantity.toInt()
        if (mapProducts != null && mapProducts.isNotEmpty()) {
            if (mapProducts.isNotEmpty()) {
                val sb = StringBuilder(32)
                // Each label is repeated once per whole unit of quantity, each time followed by
                // '、'. Labels are skipped when empty or when the quantity is under 1. For example,
                // "Cola" at qty 2 becomes "Cola、Cola、".
                for (product in mapProducts) {
                    val label = product.buildAttributeText()
                    if (label.isNotEmpty()) {
                        val qty = product.qty.toInt()
                        if (qty >= 1) {
                            var i = 1
                            while (true) {
                                sb.append(label)
                                sb.append('、')
                                if (i == qty) break
                                i++
                            }
                        }
                    }
                }
                // Any appended label leaves at least two characters. Removing the final separator
                // turns "Cola、Cola、" into "Cola、Cola". An empty builder hides the view.
                if (sb.length > 1) {
                    sb.deleteCharAt(sb.length - 1)
                    tvSubProductNames.text = sb.toString()
                    tvSubProductNames.visibility = View.VISIBLE
                } else {
                    tvSubProductNames.text = ""
                    tvSubProductNames.visibility = View.GONE
                }
                var totalQty = BigDecimal.valueOf(0L)
                for (product in mapProducts) {
                    // Null quantities count as zero in the total.
                    val q = product.qty ?: BigDecimal.ZERO
                    totalQty = totalQty.add(q)
                }
                // Unit-quantity mode needs exactly one selected product that passes
                // canShowAuxUnit. Two or more products always get the stepper.
                val auxUnitShown = mapProducts.size == 1 && isAuxUnitShown(mapProducts[0])
                if (auxUnitShown) {
                    tvOrderUnitQty.text = buildQuantityText(mapProducts[0])
                    showUnitQtyMode()
                    setUnitClickEnabled(true)
                } else {
                    showQtyEditMode()
                    setUnitClickEnabled(false)
                    tvQuantityDisplay.text = DecimalUtil.formatDefault(totalQty)
                }
                val maxCount = combo.maxOptionQuantity
                if (auxUnitShown) {
                    cbSelection.visibility = View.GONE
                    tvFixedQuantity.visibility = View.GONE
                    llQuantityControls.visibility = View.GONE
                    llQuantityClick.visibility = View.GONE
                } else if (minCount == 1 || (maxCount != null && maxCount == 1)) {
                    llQuantityControls.visibility = View.GONE
                    llQuantityClick.visibility = View.GONE
                    cbSelection.visibility = View.GONE
                    tvFixedQuantity.visibility = View.GONE
                    cbSelection.visibility = View.VISIBLE
                } else if (regularProduct && !combo.canModifyQuantity()) {
                    llQuantityControls.visibility = View.GONE
                    llQuantityClick.visibility = View.GONE
                    cbSelection.visibility = View.GONE
                    tvFixedQuantity.visibility = View.VISIBLE
                    tvFixedQuantity.text = tvQuantityDisplay.text.toString()
                } else {
                    cbSelection.visibility = View.GONE
                    tvFixedQuantity.visibility = View.GONE
                    llQuantityControls.visibility = View.VISIBLE
                    llQuantityClick.visibility = View.VISIBLE
                    // The first match wins, and every branch but the last disables plus while
                    // leaving minus enabled. For example, with minCount 2, picking 2 blocks plus.
                    // So does a max of 5 reached by a total of 5, or a total equal to
                    // productQuantity.
                    if (hasSelectQty == minCount) {
                        viewAdd.isEnabled = false
                        ivAddBottom.isEnabled = false
                        viewSub.isEnabled = true
                        ivSubBottom.isEnabled = true
                    } else if (maxCount != null && maxCount == totalQty.toInt()) {
                        viewAdd.isEnabled = false
                        ivAddBottom.isEnabled = false
                        viewSub.isEnabled = true
                        ivSubBottom.isEnabled = true
                    } else if (!combo.canModifyQuantity()) {
                        viewAdd.isEnabled = false
                        ivAddBottom.isEnabled = false
                        viewSub.isEnabled = true
                        ivSubBottom.isEnabled = true
                    } else if (combo.canModifyQuantity() && combo.productQuantity.compareTo(totalQty) == 0) {
                        viewAdd.isEnabled = false
                        ivAddBottom.isEnabled = false
                        viewSub.isEnabled = true
                        ivSubBottom.isEnabled = true
                    } else {
                        viewAdd.isEnabled = true
                        ivAddBottom.isEnabled = true
                        viewSub.isEnabled = true
                        ivSubBottom.isEnabled = true
                    }
                }
                // The stock check and the attribute check look only at the first selected product.
                val firstSdkProduct = mapProducts[0].sdkProduct
                val firstQty = mapProducts[0].qty
                updateSoldOutState(firstSdkProduct, firstQty)
                // the hint shows while a picked product with attributes has no tags chosen
                var hasEmptyTags = false
                if (hasSelectQty > 0) {
                    val attributes = firstSdkProduct.attributes
                    // The hint is set only when something is picked and the first product has
                    // attributes. One selected product with null or empty tags is enough to set
                    // it.
                    if (attributes != null && attributes.isNotEmpty() && mapProducts.any { it.tags == null || it.tags!!.isEmpty() }) {
                        hasEmptyTags = true
                    }
                }
                tvSummaryHint.visibility = if (hasEmptyTags) View.VISIBLE else View.GONE
                // This runs after the stepper states, so for a regular fixed-quantity product
                // without attributes it overrides the minus button that the branch above enabled.
                if (regularProduct && !combo.canModifyQuantity()) {
                    val attributes = firstSdkProduct.attributes
                    if (attributes == null || attributes.isEmpty()) {
                        viewSub.isEnabled = false
                        ivSubBottom.isEnabled = false
                    }
                }
            } else {
                showQtyEditMode()
                setUnitClickEnabled(false)
                val sdkProductInner = combo.sdkProduct
                val qty = BigDecimal.valueOf(hasSelectQty.toLong())
                updateSoldOutState(sdkProductInner, qty)
                tvSubProductNames.text = ""
                tvSubProductNames.visibility = View.GONE
                tvSummaryHint.visibility = View.GONE
                cbSelection.visibility = View.GONE
                llQuantityControls.visibility = View.GONE
                llQuantityClick.visibility = View.GONE
            }
        } else {
            // canShowAuxUnit is checked on a temporary Product that wraps the SDK product with
            // quantity 1. A null SDK product skips the check and yields false.
            val auxUnitShown = combo.sdkProduct != null && canShowAuxUnit(Product(combo.sdkProduct, BigDecimal.ONE))
            showQtyEditMode()
            val sdkProductInner = combo.sdkProduct
            // With no SDK product there is no stock check, and the row is simply enabled.
            if (sdkProductInner != null) updateSoldOutState(sdkProductInner, BigDecimal.ONE) else holderView.isEnabled = true
            tvSubProductNames.text = ""
            tvSubProductNames.visibility = View.GONE
            cbSelection.visibility = View.GONE
            tvFixedQuantity.visibility = View.GONE
            // Both modes hide the stepper containers. The only difference is whether the unit
            // entry label shows and gets the listener.
            if (auxUnitShown) {
                showUnitEntryMode()
                setUnitClickEnabled(true)
                llQuantityControls.visibility = View.GONE
                llQuantityClick.visibility = View.GONE
            } else {
                showQtyEditMode()
                setUnitClickEnabled(false)
                llQuantityControls.visibility = View.GONE
                llQuantityClick.visibility = View.GONE
            }
            // Here the hint depends only on whether the product has attributes, even though
            // nothing is selected.
            tvSummaryHint.visibility = if (sdkProductInner?.attributes.isNullOrEmpty()) View.GONE else View.VISIBLE
            // This runs after updateSoldOutState and keeps a row it disabled disabled. The row is
            // also disabled once the picked count equals the option quantity, unless that quantity
            // is 1.
            holderView.isEnabled = holderView.isEnabled && (hasSelectQty != minCount || minCount == 1)
        }
        // Every path ends with the row not activated.
        holderView.isActivated = false
    }

    /**
     * Delegates to canShowAuxUnit with no further rules.
     */
    private fun isAuxUnitShown(product: Product): Boolean = canShowAuxUnit(product)
}
