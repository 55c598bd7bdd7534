/*
 * Builds the nutrient table printed on a ticket receipt. Nutrient rows are queried by product uid
 * and quantity, from the product list or else from the ticket items. They are merged so each
 * nutrient uid appears once with its quantities summed. Each is then rendered as name, amount with
 * unit, and percent of standard, under a header whose column sizes depend on the printer's line
 * width.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.SdkProductNutrient
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.StringUtil2
import log.Logger2
import app.db.ProductNutrientTable
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Extension on TicketReceiptBuilder that reads its products, sdkTicketItems, maxLineLen and
 * printer.
 */
fun TicketReceiptBuilder.buildNutrientText(): String? {
    // 先构建各类数据
    val sdkProductNutrientList: MutableList<SdkProductNutrient> = ArrayList()
    // Products take priority over ticket items. With neither source it returns null, and a source
    // that yields no nutrient rows also ends with null, because result is never assigned.
    if (hasProducts() && products.isNotEmpty()) {
        for (p in products) {
            val productNutrients = ProductNutrientTable.getInstance().queryNutrients(p.sdkProduct.uid, p.qty)
            if (productNutrients.size > 0) {
                sdkProductNutrientList.addAll(productNutrients)
            }
        }
    } else if (!sdkTicketItems.isNullOrEmpty()) {
        for (p in sdkTicketItems!!) {
            val productNutrients = ProductNutrientTable.getInstance().queryNutrients(p.sdkProduct.uid, p.quantity)
            if (productNutrients.size > 0) {
                sdkProductNutrientList.addAll(productNutrients)
            }
        }
    } else {
        return null
    }

    var result: String? = null
    //营养含量开始打印
    if (sdkProductNutrientList.size > 0) {

        // Merging rebuilds the list from HashMap values, so printed rows follow no fixed order.
        mergeNutrientsByUid(sdkProductNutrientList)

        var NUTRIENT_NAME_START_LEN = 12
        var NUTRIENT_OTHER_START_LEN = 8
        var nutrientFormatStr: String? = null
        // Widths 32 and 48 get their own header and column sizes; lines wider than 48 use the
        // 48 layout.
        if (this.maxLineLen <= 32) {
            NUTRIENT_NAME_START_LEN = 12 //12个字符空
            NUTRIENT_OTHER_START_LEN = 8
            result = if (IndustryChecks.isBeautyLeisure()) "用品成份             数值   单位\n" else "项目             含量 每日摄入量\n"
            nutrientFormatStr = "#{项目} #{含量} #{每日摄入量}\n"
        } else {
            NUTRIENT_NAME_START_LEN = 22
            NUTRIENT_OTHER_START_LEN = 12
            result = if (IndustryChecks.isBeautyLeisure()) "用品成份                            数值    单位\n" else "项目                            含量  每日摄入量\n"
            nutrientFormatStr = "#{项目}  #{含量}  #{每日摄入量}\n"
        }

        for (productNutrient in sdkProductNutrientList) {
            var nutrientNameStr = productNutrient.nutrientName
            nutrientNameStr = StringUtil2.fitToWidth(NUTRIENT_NAME_START_LEN, nutrientNameStr, printer)
            val quantityStr = productNutrient.quantity
            var quantityTextStr = AmountUtils.formatDefault(productNutrient.quantity) + productNutrient.nutrientUnitName
            quantityTextStr = StringUtil2.flushRight(' ', NUTRIENT_OTHER_START_LEN, quantityTextStr, printer)
            val standardQuantity = productNutrient.standardQuantity
            var standardQuantityStr = ""
            // The percent divides quantity by standard, rounding to two decimals before
            // multiplying by 100, so 3 over 7 becomes 0.43 and then 43 with a percent sign. Rows
            // without a positive standard leave this column blank.
            if (standardQuantity != null && standardQuantity > BigDecimal.ZERO) {
                standardQuantityStr = AmountUtils.formatDefault(
                    quantityStr.divide(
                        standardQuantity,
                        2,
                        RoundingMode.HALF_UP
                    ).multiply(
                        AmountUtils.HUNDRED
                    )
                )
                standardQuantityStr += "%"
                standardQuantityStr = StringUtil2.flushRight(' ', 10, standardQuantityStr, printer)
                Logger2.debug("chl", "=====qtyDayStr ===$standardQuantityStr")
            }
            var lineStr = nutrientFormatStr.replace("#{项目}", nutrientNameStr)
            lineStr = lineStr.replace("#{含量}", quantityTextStr)
            lineStr = lineStr.replace("#{每日摄入量}", standardQuantityStr)
            // result is non-null here because both header branches assign it.
            result = result!! + lineStr;
        }

    }
    return result
}

/**
 * Keeps the last entry per nutrientUid and adds earlier quantities onto it in place, so the kept
 * objects are mutated. Quantities 2, 3 and 5 under one uid leave one entry holding 10.
 */
private fun mergeNutrientsByUid(nutrients: MutableList<SdkProductNutrient>) {
    val mergedNutrients = HashMap<Long, SdkProductNutrient>()

    for (nutrient in nutrients) {
        if (mergedNutrients.containsKey(nutrient.nutrientUid)) {
            val existingNutrient = mergedNutrients[nutrient.nutrientUid]!!
            nutrient.quantity = existingNutrient.quantity.add(nutrient.quantity)
        }
        mergedNutrients[nutrient.nutrientUid] = nutrient
    }

    nutrients.clear()
    nutrients.addAll(mergedNutrients.values)
}
