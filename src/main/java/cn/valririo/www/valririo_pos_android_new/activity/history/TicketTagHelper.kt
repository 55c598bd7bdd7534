/*
 * Builds the tag chips shown under a ticket line. fillTags clears a PredicateLayout and appends
 * inflated tag views in a fixed order: the barcode (only when posMode is 2), the merged attribute
 * whose uid is -1, the product's simple name, the remaining attributes with price and quantity,
 * remarks, the first serial number and one joined batch-cost line. Every view is built by
 * createTagView, so the layout's child order follows this sequence exactly.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import android.view.View
import android.widget.TextView
import app.checkout.discount.mergeAttributesByKey
import config.AppSettings as AppConfig
import app.selling.SellingManager
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.wrapBidi
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkTicketItem

/**
 * Ticket tag / remark display helper.
 */
class TicketTagHelper {

    companion object {

        /**
         * Create an inflated tag view.
         *
         * @param activity host activity (LayoutInflater source)
         * @param text tag text to display
         * @return inflated view with the tag text set
         */
        private fun createTagView(activity: BaseActivity, text: String): View {
            // Inflated without a parent; fillTags attaches it with addView.
            val view = activity.layoutInflater.inflate(R.layout.adapter_remark_tag, null)
            val tv = view.findViewById<View>(R.id.tag_tv) as TextView
            tv.text = text
            return view
        }

        /**
         * Fill a PredicateLayout with ticket tag / remark views.
         */
        fun fillTags(tagPl: PredicateLayout, activity: BaseActivity, sdkTicketItem: SdkTicketItem?) {
            // A null item returns before clearing, so any tags already in the layout stay as they
            // are.
            sdkTicketItem ?: return

            // Clearing first means calling fillTags again on the same layout replaces its tags
            // instead of appending to them.
            tagPl.removeAllViews()

            val sdkProduct = sdkTicketItem.sdkProduct

            // Show the barcode as the first tag
            if (AppConfig.posMode == 2) {
                tagPl.addView(createTagView(activity, sdkProduct.barcode))
            }

            // Show the attribute with uid -1 first and drop it from the list
            val resultProductAttributes = mergeAttributesByKey(sdkTicketItem.sdkProductAttributes).toMutableList()
            if (!resultProductAttributes.isNullOrEmpty()) {
                for (index in 0 until resultProductAttributes.size) {
                    val next = resultProductAttributes[index]
                    if (next.uid == -1L) {
                        tagPl.addView(createTagView(activity, next.attributeName))
                        // Removing the entry from the merged copy keeps it out of the
                        // remaining-attribute loop below. The break right after removal stops the
                        // loop before indices can run past the shortened list, and it means only
                        // the first uid -1 entry is handled.
                        resultProductAttributes.removeAt(index)
                        break
                    }
                }
            }

            // Product attribute label
            val productAttributeLabel = SellingManager.getProductSimpleName(sdkProduct)
            if (!productAttributeLabel.isNullOrEmpty()) {
                tagPl.addView(createTagView(activity, productAttributeLabel))
            }

            // Remaining attribute tags
            if (ListUtil.isNotEmpty(resultProductAttributes)) {
                resultProductAttributes.forEach { attribute ->
                    val qtyTxt = StringBuffer(20)
                    val attributePrice = AmountUtils.parseDecimalOrZero(attribute.attributeValue)
                    // The suffix depends on the sign of the attribute value, which is parsed with
                    // a zero fallback. A positive value gets "(+amount)", a negative one gets
                    // "(amount)" with no plus added, and zero or unparseable text gets no suffix.
                    val priceSign = if (attributePrice.signum() == 1) {
                        "(+${AmountUtils.formatDefault(attributePrice)})"
                    } else if (attributePrice.signum() == -1) {
                        "(${AmountUtils.formatDefault(attributePrice)})"
                    } else {
                        ""
                    }

                    qtyTxt.append("${attribute.attributeName.wrapBidi()}$priceSign")

                    // Quantity is appended only when more than one unit is selected, so single
                    // selections show just the name and price.
                    if (attribute.selectedQty > 1) {
                        qtyTxt.append("")
                        qtyTxt.append(attribute.selectedQty)
                    }

                    val label = qtyTxt.toString()
                    tagPl.addView(createTagView(activity, label))
                }
            }

            // Remarks
            if (!sdkTicketItem.remarks.isNullOrEmpty()) {
                val remarksHeader = activity.getString(R.string.hang_self_web_remarks)
                val remarks = sdkTicketItem.remarks.wrapBidi()
                tagPl.addView(createTagView(activity, "$remarksHeader$remarks"))
            }

            // Product serial numbers
            if (ListUtil.isNotEmpty(sdkTicketItem.productSns)) {
                // Only the first serial number is shown, even when the item has several.
                tagPl.addView(createTagView(activity, "" + sdkTicketItem.productSns[0]))
            }

            // Batch cost
            if (ListUtil.isNotEmpty(sdkTicketItem.batchCosts)) {
                var batchCost = activity.getString(R.string.batch_no) + ": "
                for (productBatchCost in sdkTicketItem.batchCosts) {
                    batchCost = "$batchCost${productBatchCost.batchNo} x ${AmountUtils.formatDefault(productBatchCost.cost)}，"
                }
                // Every loop pass ends with "，", so dropping the last character removes the
                // trailing separator. For example, batches A and B give "label: A x cost，B x
                // cost".
                batchCost = batchCost.substring(0, batchCost.length - 1)
                tagPl.addView(createTagView(activity, batchCost))
            }
        }
    }
}
