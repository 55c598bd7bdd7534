/*
 * Builds nutrient information for products, either as fixed-width text for a printed ticket or as
 * JSON for a single product. Both paths fetch nutrient rows from ProductNutrientTable and merge
 * rows that share a nutrient uid by adding their quantities. Both also compute a daily intake
 * percentage as quantity divided by standard quantity. The text path picks column widths from the
 * printer's line length and fills a row template per nutrient, while the JSON path fills
 * ProductNutrientTableRow objects and serializes them with Gson.
 */
@file:JvmName("NutrientTableKt")

package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.SdkProductNutrient
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.JsonUtil as AppGlobals
import app.db.ProductNutrientTable
import log.Logger2 as Logger
import java.math.BigDecimal
import java.math.RoundingMode

fun BaseTicketPrinter2.buildNutrientSection(): String? {
    // TicketReceiptPrinter keeps its ticket items in ticketItems, the other receipts in sdkTicketItems
    val items = if (this is TicketReceiptPrinter) this.ticketItems else sdkTicketItems
    // Header text, row template and name-column width are chosen by line length below; qtyLength
    // stays 8 unless the 33 to 48 width branch widens it.
    var textStr: String? = null
    var textStrModel: String? = null
    var length: Int
    var qtyLength = 8

    // Products take priority; ticket items are read only when there are no products.
    if (hasProducts() && products.isNotEmpty()) {
        val nutrients = ArrayList<SdkProductNutrient>()
        for (product in products) {
            // Each product's uid and quantity are passed to the query, and the rows of all
            // products are collected into one list before merging.
            val nutrients_ = ProductNutrientTable.getInstance().queryNutrients(product.sdkProduct.uid, product.qty)
            if (nutrients_.size > 0) {
                nutrients.addAll(nutrients_)
            }
        }
        if (nutrients.size > 0) {
            // Merged in place, so a nutrient found in several products prints once with the summed
            // quantity.
            mergeNutrientsByUid(nutrients)
            val sb9 = StringBuilder()
            // Widths up to 32 and widths over 48 share the narrow layout: 12 columns for the name
            // and 8 for quantity. Only widths 33 to 48 get 22 and 12.
            if (maxLineLen <= 32) {
                // The Chinese restaurant variant changes only the header wording; the row template
                // and widths are the same.
                textStr = if (IndustryUtils.isChineseRestaurant()) {
                    "用品成份             数值   单位\n"
                } else {
                    "项目             含量 每日摄入量\n"
                }
                textStrModel = "#{项目} #{含量} #{每日摄入量}\n"
                length = 12
                sb9.append(textStr)
            } else if (maxLineLen <= 48) {
                textStr = if (IndustryUtils.isChineseRestaurant()) {
                    "用品成份                            数值    单位\n"
                } else {
                    "项目                            含量  每日摄入量\n"
                }
                textStrModel = "#{项目}  #{含量}  #{每日摄入量}\n"
                length = 22
                qtyLength = 12
                sb9.append(textStr)
            } else {
                textStr = if (IndustryUtils.isChineseRestaurant()) {
                    "用品成份             数值   单位\n"
                } else {
                    "项目             含量 每日摄入量\n"
                }
                textStrModel = "#{项目} #{含量} #{每日摄入量}\n"
                length = 12
                sb9.append(textStr)
            }
            for (nutrient_ in nutrients) {
                // Pads or cuts the name to the chosen width using the printer, so the columns
                // below the header line up.
                val nutrientName = StringUtil2.flushLeft(length, nutrient_.nutrientName, printer)
                var nutrientUnitW = StringUtil2.flushRight(
                    ' ',
                    qtyLength,
                    DecimalUtil.formatDefault(nutrient_.quantity) + nutrient_.nutrientUnitName,
                    printer
                )
                var qtyDayStr = ""
                // Skipped when the standard quantity is null or not positive, which avoids
                // dividing by zero; the third column then stays empty.
                if (nutrient_.standardQuantity != null && nutrient_.standardQuantity.compareTo(BigDecimal.ZERO) > 0) {
                    // Rounded to two decimals before scaling, so the percentage is whole. For
                    // example, 3 over 8 gives 0.375, which rounds to 0.38 and prints as 38%.
                    val qtyDay1 = nutrient_.quantity.divide(nutrient_.standardQuantity, 2, RoundingMode.HALF_UP)
                    val qtyDay2 = qtyDay1.multiply(DecimalUtil.HUNDRED)
                    qtyDayStr = StringUtil2.flushRight(' ', 10, DecimalUtil.formatDefault(qtyDay2) + "%", printer)
                    Logger.debug("chl", "=====qtyDayStr ===$qtyDayStr")
                }
                // Fills the row template; the placeholders must match those in textStrModel
                // exactly, or the raw placeholder text is printed.
                val itemText = textStrModel.replace("#{项目}", nutrientName)
                    .replace("#{含量}", nutrientUnitW)
                    .replace("#{每日摄入量}", qtyDayStr)
                sb9.append(itemText)
            }
            // Returns the header plus one line per merged nutrient, each ending in a newline.
            return sb9.toString()
        } else {
            // Null means no section is printed when none of the products has nutrient data.
            return null
        }
    } else if (!items.isNullOrEmpty()) {
        val nutrients = ArrayList<SdkProductNutrient>()
        for (ticketItem in items) {
            // Same collection as the product branch, but using the ticket item's quantity.
            val nutrients_ = ProductNutrientTable.getInstance().queryNutrients(ticketItem.sdkProduct.uid, ticketItem.quantity)
            if (nutrients_.size > 0) {
                nutrients.addAll(nutrients_)
            }
        }

        if (nutrients.size > 0) {
            mergeNutrientsByUid(nutrients)

            val sb9 = StringBuilder()
            // Same width rules as the product branch: the narrow layout applies up to 32 and above
            // 48.
            if (maxLineLen <= 32) {
                textStr = if (IndustryUtils.isChineseRestaurant()) {
                    "用品成份             数值   单位\n"
                } else {
                    "项目             含量 每日摄入量\n"
                }
                textStrModel = "#{项目} #{含量} #{每日摄入量}\n"
                length = 12
                sb9.append(textStr)
            } else if (maxLineLen <= 48) {
                textStr = if (IndustryUtils.isChineseRestaurant()) {
                    "用品成份                            数值    单位\n"
                } else {
                    "项目                            含量  每日摄入量\n"
                }
                textStrModel = "#{项目}  #{含量}  #{每日摄入量}\n"
                length = 22
                qtyLength = 12
                sb9.append(textStr)
            } else {
                textStr = if (IndustryUtils.isChineseRestaurant()) {
                    "用品成份             数值   单位\n"
                } else {
                    "项目             含量 每日摄入量\n"
                }
                textStrModel = "#{项目} #{含量} #{每日摄入量}\n"
                length = 12
                sb9.append(textStr)
            }

            for (nutrient_ in nutrients) {
                val nutrientName = StringUtil2.flushLeft(length, nutrient_.nutrientName, printer)
                var nutrientUnitW = StringUtil2.flushRight(
                    ' ',
                    qtyLength,
                    DecimalUtil.formatDefault(nutrient_.quantity) + nutrient_.nutrientUnitName,
                    printer
                )
                var qtyDayStr = ""
                // Same guard and whole-percentage rounding as the product branch.
                if (nutrient_.standardQuantity != null && nutrient_.standardQuantity.compareTo(BigDecimal.ZERO) > 0) {
                    val qtyDay1 = nutrient_.quantity.divide(nutrient_.standardQuantity, 2, RoundingMode.HALF_UP)
                    val qtyDay2 = qtyDay1.multiply(DecimalUtil.HUNDRED)
                    qtyDayStr = StringUtil2.flushRight(' ', 10, DecimalUtil.formatDefault(qtyDay2) + "%", printer)
                    Logger.debug("chl", "=====qtyDayStr ===$qtyDayStr")
                }
                val itemText = textStrModel.replace("#{项目}", nutrientName)
                    .replace("#{含量}", nutrientUnitW)
                    .replace("#{每日摄入量}", qtyDayStr)
                sb9.append(itemText)
            }
            return sb9.toString()
        } else {
            return null
        }
    } else {
        // Neither products nor items are present, so there is no section.
        return null
    }
}

/**
 * Returns null when the uid is not positive or no nutrients exist; otherwise it returns a JSON
 * table with the fixed titles 项目, 含量 and NRV%.
 */
fun buildNutrientTableJson(productUid: Long, quantity: BigDecimal): String? {
    val nutrients = fetchNutrients(productUid, quantity)
    if (nutrients.isEmpty()) {
        return null
    }
    // Rows that repeat a nutrient uid collapse into one row with the summed quantity.
    mergeNutrientsByUid(nutrients)

    val rows = ArrayList<ProductNutrientTableRow>(nutrients.size)
    for (nutrient in nutrients) {
        val quantityText = DecimalUtil.formatDefault(nutrient.quantity) + nutrient.nutrientUnitName
        var nrvText = ""
        // The NRV column stays empty unless the standard quantity is positive; the percentage is
        // rounded the same way as on printed tickets.
        if (nutrient.standardQuantity != null && nutrient.standardQuantity.compareTo(BigDecimal.ZERO) > 0) {
            val nrvPercent = nutrient.quantity.divide(nutrient.standardQuantity, 2, RoundingMode.HALF_UP)
            val nrvValue = DecimalUtil.formatDefault(nrvPercent.multiply(DecimalUtil.HUNDRED)) + "%"
            nrvText = nrvValue
        }
        rows.add(
            ProductNutrientTableRow(
                nutrient.nutrientName ?: "",
                quantityText,
                nrvText
            )
        )
    }

    val table = ProductNutrientTable(
        nameTitle = "项目",
        quantityTitle = "含量",
        nvrTitle = "NRV%",
        rows = rows
    )
    return AppGlobals.gson.toJson(table)
}

private fun fetchNutrients(productUid: Long, selectedQuantity: BigDecimal): ArrayList<SdkProductNutrient> {
    // A uid of zero or below skips the database query and yields an empty list.
    if (productUid <= 0L) {
        return ArrayList()
    }
    val nutrients = ProductNutrientTable.getInstance().queryNutrients(productUid, selectedQuantity)
    // Copied into a mutable ArrayList so mergeNutrientsByUid can clear and refill it.
    return ArrayList(nutrients)
}

// Sums the quantities of nutrients sharing a uid; entries with uid 0 are kept as they are
private fun mergeNutrientsByUid(nutrients: MutableList<SdkProductNutrient>) {
    val map = HashMap<Long, SdkProductNutrient>()
    // Keeps first-seen order, so merged output follows the order of the query results.
    val ordered = ArrayList<SdkProductNutrient>()
    val iterator = nutrients.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (item.nutrientUid == 0L) {
            ordered.add(item)
            continue
        }
        // Only the first entry per uid stays in the list and takes later quantities; for example,
        // uid 5 with 2 and 3 becomes one entry of 5.
        val existing = map[item.nutrientUid]
        if (existing != null) {
            // Mutates the first nutrient object itself, not a copy.
            existing.quantity = existing.quantity.add(item.quantity)
        } else {
            map[item.nutrientUid] = item
            ordered.add(item)
        }
    }
    // Replaces the caller's list contents, so callers see the merged result without a return
    // value.
    nutrients.clear()
    nutrients.addAll(ordered)
}
