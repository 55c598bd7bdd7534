/*
 * Binds one row of a combo product picker. The first bind overload fills the cover image and name
 * and applies the stop-selling state. It also tags every clickable child with the row position so
 * one shared subProductClickListener can tell the rows apart. The second overload renders
 * selection state from the products chosen for the option: joined attribute text, total quantity,
 * and a checkbox, a +/− stepper or a fixed count. It also decides sold-out or stop-selling through
 * updateSoldOutState. position is set only by the first overload. regularProduct swaps the stepper
 * for a fixed count and can disable the minus control.
 */
package app.combo

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ResourceUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.buildAttributeText
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.util.loadProductCover
import cn.valririo.www.util.setImageResOrHide
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionCombo
import com.android.volley.toolbox.NetworkImageView
import config.AppSettings
import app.config.RamStatic
import java.math.BigDecimal
import app.selling.SellingManager

/**
 * holderView itself is enabled or disabled to show whether the row can be picked; the child
 * controls are toggled separately.
 */
class ComboProductViewHolder(
        private val holderView: View,
        private val subProductClickListener: View.OnClickListener?,
        private val regularProduct: Boolean,
) {
    //-- view holder  -------------------------------------------------------------
    private val holderImage: NetworkImageView = holderView.findViewById(R.id.product_niv)
    private val soldOutImage: ImageView = holderView.findViewById(R.id.sold_out_iv)
    private val nameText: TextView = holderView.findViewById(R.id.name_tv)
    private val tagHintText: TextView = holderView.findViewById(R.id.tag_hint_tv)
    private val attrsText: TextView = holderView.findViewById(R.id.attrs_tv)//规格显示
    private val productQtyText: TextView = holderView.findViewById(R.id.product_qty_tv)//数量显示
    private val checkbox: ImageView = holderView.findViewById(R.id.checkbox)//单选框
    private val fixedQtyText: TextView = holderView.findViewById(R.id.fixed_qty_tv)//固定数量显示

    private val qtyLayout: LinearLayout = holderView.findViewById(R.id.qty_ll)//加减+数量显示
    private val addBottomImage: ImageView = holderView.findViewById(R.id.add_bottom_iv)//加号按钮
    private val subBottomImage: ImageView = holderView.findViewById(R.id.sub_bottom_iv)//减号按钮
    private val qtyClickLayout: LinearLayout = holderView.findViewById(R.id.qty_click_ll)//加减控件按钮
    private val subView: View = holderView.findViewById(R.id.sub_v)//减号按钮的点击区域
    private val addView: View = holderView.findViewById(R.id.add_v)//加号按钮的点击区域
    private val qtyClickView: View = holderView.findViewById(R.id.qty_click_v)//加减控件按钮点击区域
    /**
     * Stays -1 until the first bind overload runs; the second overload never changes it.
     */
    var position: Int = -1
        private set

    /**
     * Stop-selling (newlyState 3 while the keyboard setting is on) takes priority and disables the
     * row without a stock check. Otherwise the session stock check for qty units decides: enough
     * stock hides the icon and enables the row, too little shows the sold-out icon and disables
     * it.
     */
    private fun updateSoldOutState(product: SdkProduct, qty: Int) {
        if (AppSettings.enableKeyboard && product.newlyState == 3) {
            soldOutImage.setImageResOrHide(R.drawable.ic_stop_selling)
            holderView.isEnabled = false
        } else {
            if (RamStatic.session.hasEnoughStock(product, BigDecimal.valueOf(qty.toLong()))) {
                soldOutImage.visibility = View.GONE
                holderView.isEnabled = true
            } else {
                soldOutImage.setImageResOrHide(R.drawable.ic_sold_out)
                holderView.isEnabled = false
            }
        }
    }


    //-- normal  ---------------------------------------------------------------------
    fun bind(position: Int, combo: SdkPromotionCombo, from: Int) {
        this.position = position
        val product = combo.sdkProduct
        // Nothing in this class sets the image back to VISIBLE.
        if (!AppSettings.enableLabelStock) holderImage.visibility = View.GONE
        // When from is 1 the cover is loaded by product uid and the raw name is shown. Any other
        // value loads by barcode and uses SellingManager's display label. A missing product falls
        // back to uid 0 or a null barcode with the "product not exist" text.
        if (from == 1) {
            if (product != null) {
                holderImage.loadProductCover(product.uid, ResourceUtil.getProductBackground(false))
                nameText.text = product.name
            } else {
                holderImage.loadProductCover(0, ResourceUtil.getProductBackground(false))
                nameText.text = ResourceUtil.getStringRes(R.string.product_not_exist)
            }
        } else {
            if (product != null) {
                holderImage.loadBarcodeCover(product.barcode, ResourceUtil.getProductBackground(false));
                nameText.text = SellingManager.productDisplayLabel(product)
            } else {
                holderImage.loadBarcodeCover(null, ResourceUtil.getProductBackground(false))
                nameText.text = ResourceUtil.getStringRes(R.string.product_not_exist)
            }
        }
        // This overload checks only stop-selling; stock is checked in the second overload.
        if (AppSettings.enableKeyboard && product?.newlyState == 3) {
            soldOutImage.setImageResOrHide(R.drawable.ic_stop_selling)
            holderView.isEnabled = false
        } else {
            holderView.isEnabled = true
        }
        checkbox.isActivated = true //按钮默认为选中状态
        // Every clickable child carries the position as its tag, so the shared listener can find
        // the row from the clicked view.
        checkbox.tag = position
        subView.tag = position
        addView.tag = position
        holderImage.tag = position
        tagHintText.tag = position
        checkbox.setOnClickListener(subProductClickListener)
        subView.setOnClickListener(subProductClickListener)
        addView.setOnClickListener(subProductClickListener)
        holderImage.setOnClickListener(subProductClickListener)
        tagHintText.setOnClickListener(subProductClickListener)
    }

    /**
     * optionQuantity is truncated to an Int; hasSelectQty is passed as the unit count for the
     * stock check.
     */
    fun bind(optionQuantity: BigDecimal, hasSelectQty: Int, combo: SdkPromotionCombo, mapProducts: List<Product>?) {
        val product = combo.sdkProduct
        val quantity = optionQuantity.toInt()
        // With nothing chosen, stock is checked for one unit and every selection widget is hidden.
        if (mapProducts == null || mapProducts.isEmpty()) {
            updateSoldOutState(product, 1)
            attrsText.text = ""
            attrsText.visibility = View.GONE
            checkbox.visibility = View.GONE
            qtyLayout.visibility = View.GONE
            qtyClickLayout.visibility = View.GONE
            tagHintText.visibility = View.GONE
            fixedQtyText.visibility = View.GONE
            // Only narrows enabled state left by updateSoldOutState. For example, with quantity 3
            // and hasSelectQty 3 the row is disabled. A quantity of 1 never triggers this.
            holderView.isEnabled = holderView.isEnabled && !(hasSelectQty == quantity && quantity != 1)
        } else {
            if (mapProducts.isNotEmpty()) {
                // Repeats each product's attribute text once per unit of its truncated qty, each
                // followed by '、'. For example, A (qty 2, "Large") and B (qty 1, "Hot") give
                // "Large、Large、Hot、".
                val spde = java.lang.StringBuilder(32)
                var total = BigDecimal.valueOf(0)
                for (sellingData in mapProducts) {
                    if (sellingData != null) {
                        if (sellingData.buildAttributeText().isNotEmpty()) {
                            val times: Int = sellingData.qty.toInt()
                            for (n in 1..times) {
                                spde.append(sellingData.buildAttributeText()).append('\u3001')
                            }
                        }
                    }
                }
                // Drops the trailing '、', giving "Large、Large、Hot" in the example above.
                if (spde.length > 1) {
                    spde.deleteCharAt(spde.length - 1)
                    attrsText.text = spde.toString()
                    attrsText.visibility = View.VISIBLE
                } else {
                    attrsText.text = ""
                    attrsText.visibility = View.GONE
                }
                // A null qty counts as zero; in the example, 2 + 1 gives a total of 3.
                for (sp in mapProducts) {
                    total = total.add(sp.qty ?: BigDecimal.ZERO)
                }

                productQtyText.text = AmountUtils.formatDefault(total)
                val maxQuantity = combo.maxOptionQuantity
                // A stepper or a fixed count appears only when the option quantity is not 1 and
                // maxOptionQuantity is null or not 1. Otherwise the row is a single checkbox.
                if (quantity != 1 && (maxQuantity == null || maxQuantity != 1)) {
                    // Regular products show the same formatted total as read-only text instead of
                    // a stepper.
                    if (regularProduct) {
                        qtyLayout.visibility = View.GONE
                        qtyClickLayout.visibility = View.GONE
                        checkbox.visibility = View.GONE
                        fixedQtyText.visibility = View.VISIBLE
                        fixedQtyText.text = productQtyText.text.toString()
                    } else {
                        checkbox.visibility = View.GONE
                        fixedQtyText.visibility = View.GONE
                        qtyLayout.visibility = View.VISIBLE
                        qtyClickLayout.visibility = View.VISIBLE
                        // Plus is disabled when the whole option is full, or when this row's total
                        // reaches maxOptionQuantity. For example, with a max of 2 and a total of
                        // 2, plus is off. total.toInt() truncates, so 1.5 compares as 1.
                        if (hasSelectQty == quantity) {
                            addView.isEnabled = false
                            addBottomImage.isEnabled = false
                        } else {
                            if (maxQuantity != null) {
                                if (maxQuantity == total.toInt()) {
                                    addView.isEnabled = false
                                    addBottomImage.isEnabled = false
                                } else {
                                    addView.isEnabled = true
                                    addBottomImage.isEnabled = true
                                }
                            } else {
                                addView.isEnabled = true
                                addBottomImage.isEnabled = true
                            }
                        }
                    }
                } else {
                    qtyLayout.visibility = View.GONE
                    qtyClickLayout.visibility = View.GONE
                    fixedQtyText.visibility = View.GONE
                    checkbox.visibility = View.VISIBLE
                }
                // Stock and stop-selling are checked against the first chosen product, not the
                // combo's own product. The tag hint then appears only when something is selected,
                // that product has attributes, and at least one chosen product has no tags.
                val singleProduct = mapProducts[0].sdkProduct
                updateSoldOutState(singleProduct, hasSelectQty)
                // hint is shown while some selected product still has no tags
                tagHintText.visibility = if (hasSelectQty <= 0 || singleProduct.attributes == null || singleProduct.attributes.isEmpty()
                        || mapProducts.none { it.tags == null || it.tags.isEmpty() }) View.GONE else View.VISIBLE
                // For regular products whose first chosen product has no attributes, the minus
                // control is disabled; this method does not re-enable it.
                if (regularProduct && (singleProduct.attributes == null || singleProduct.attributes.isEmpty())) {
                    subView.isEnabled = false
                    subBottomImage.isEnabled = false
                }
            } else {
                updateSoldOutState(product, hasSelectQty)
                attrsText.text = ""
                attrsText.visibility = View.GONE
                tagHintText.visibility = View.GONE
                checkbox.visibility = View.GONE
                qtyLayout.visibility = View.GONE
                qtyClickLayout.visibility = View.GONE
            }
        }
    }

}
