/*
 * Lays out the SST tax part of a receipt and fills the per-rate totals it prints.
 * accumulateTaxFees runs once per sold product on a BaseTicketPrinter2. It adds the product's
 * pre-tax amount into priceMap and its tax into discountMap under a rate key, and does the same
 * for the service fee. On TicketReceiptBuilder, buildSummaryHeader prints the column titles and
 * sets bigFontWidth and smallFontWidth. buildTaxRateLines needs those widths to align its rows, so
 * the header must be built first, while buildSubtotalLines prints totals straight from priceMap
 * and discountMap.
 */
@file:JvmName("TaxPrintHelper")

package cn.valririo.www.hardware.printer.oject

import config.AppSettings as AppConfig
import app.config.DeviceUtil as CurrencyInfo
import app.config.RamStatic
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import log.Logger2
import app.resources.StringIds
import java.math.BigDecimal
import app.db.ProductTagExtDao
import app.db.ProductTagMappingDao

/**
 * Builders for the SST tax sections of a receipt.
 */

// --- TicketReceiptBuilder extensions ---

fun TicketReceiptBuilder.buildSummaryHeader(): String {
    val printBuffer = StringBuffer(maxLineLen)
    val taxSummary = StringIds.tax_summary
    val taxSummaryStr = this.getResourceString(taxSummary)
    val amount = StringIds.amount
    val amountStr = this.getResourceString(amount)
    val tax = StringIds.tax
    val taxStr = this.getResourceString(tax)
    val totalWidth = StringUtil2.getPrintWidth(taxSummaryStr + amountStr + taxStr, printer)
    // 70% of the free space goes between the title and the amount column
    val marginWidth = ((maxLineLen - totalWidth) * 7) / 10
    // bigFontWidth ends right after the amount title, marking the right edge of the amount column,
    // and smallFontWidth is the rest of the line, holding the tax column. Example: maxLineLen 48
    // and title widths 11, 6 and 3 give free space 28, margin 28*7/10 = 19, bigFontWidth 36 and
    // smallFontWidth 12.
    bigFontWidth = marginWidth + StringUtil2.getPrintWidth(taxSummaryStr + amountStr, printer)
    smallFontWidth = maxLineLen - bigFontWidth
    // Right-aligns the tax title at the line end; with the example it is 12 - 3 = 9, so
    // 11+19+6+9+3 fills all 48 columns, and a negative value makes the loop add nothing.
    val taxAmountSpacing = smallFontWidth - StringUtil2.getPrintWidth(taxStr, printer)
    printBuffer.append(taxSummaryStr)
    for (i in 0 until marginWidth) { printBuffer.append(" ") }
    printBuffer.append(amountStr)
    for (j in 0 until taxAmountSpacing) { printBuffer.append(" ") }
    printBuffer.append(taxStr).append(printer.newlineText)
    return printBuffer.toString()
}

fun TicketReceiptBuilder.buildSubtotalLines(subTotal: BigDecimal, totalAmount: BigDecimal): ArrayList<String> {
    val lines = ArrayList<String>(8)
    lines.addAll(printUtil.twoColumnLines("SUBTOTAL", CurrencyInfo.currencySymbol + AmountUtils.formatAmount(subTotal)))
    // Sum of every per-rate tax row, printed afterwards as one line; rows 6.00→1.20 and 10.00→3.00
    // give 4.20.
    var tax: BigDecimal = BigDecimal.ZERO
    for ((key, value) in discountMap) {
        lines.addAll(printUtil.twoColumnLines(AmountUtils.formatDefault(key) + "% SST", CurrencyInfo.currencySymbol + AmountUtils.formatAmount(value)))
        tax = tax.add(value)
    }
    lines.addAll(printUtil.singleColumnLines(CurrencyInfo.currencySymbol + AmountUtils.formatAmount(tax)))
    lines.add("TOTAL        " + CurrencyInfo.currencySymbol + AmountUtils.formatAmount(totalAmount) + printer.newlineText)
    lines.add("Tax Code Summary" + printer.newlineText)
    // The summary lists priceMap values, the amounts before tax, in the maps' iteration order.
    for ((key, value) in priceMap) {
        lines.addAll(printUtil.twoColumnLines("SV=" + AmountUtils.formatDefault(key) + "%", CurrencyInfo.currencySymbol + AmountUtils.formatAmount(value)))
    }
    return lines
}

/**
 * Each row puts the rate label on the left, the entry value ending at column bigFontWidth, and
 * that rate's tax from discountMap right-aligned in smallFontWidth.
 */
fun TicketReceiptBuilder.buildTaxRateLines(list: List<Map.Entry<BigDecimal, BigDecimal>>): ArrayList<String> {
    val lines = ArrayList<String>(8)
    for (entry in list) {
        val key = entry.key
        val sw = StringBuffer(maxLineLen)
        val rateStr = if (key > BigDecimal.ZERO) "S=" + AmountUtils.formatDefault(key) + "%" else "Z=0%"
        sw.append(rateStr)
        val totalStr = AmountUtils.formatMoney(entry.value)
        // If label and total are wider than bigFontWidth the range is empty and no padding is
        // added.
        for (i in 0 until bigFontWidth - StringUtil2.getPrintWidth(rateStr, printer) - StringUtil2.getPrintWidth(totalStr, printer)) { sw.append(" ") }
        sw.append(totalStr)
        val taxStr = AmountUtils.formatMoney(discountMap[key])
        for (i in 0 until smallFontWidth - StringUtil2.getPrintWidth(taxStr, printer)) { sw.append(" ") }
        sw.append(taxStr)
        Logger2.debug("DDDDD printProducInfo = $sw")
        lines.add(sw.toString() + printer.newlineText)
    }
    return lines
}

// --- BaseTicketPrinter2 extensions ---

fun BaseTicketPrinter2.accumulateTaxFees(sdkProduct: SdkProduct, taxFee: BigDecimal?, withoutTax: BigDecimal, serviceFee: BigDecimal?, serviceTaxFee: BigDecimal?) {
    val safeTaxFee = taxFee ?: BigDecimal.ZERO
    val tagMappings = ProductTagMappingDao.getInstance().queryMappings("productUid=?", arrayOf("" + sdkProduct.uid))
    var more0Rate = false
    // Highest taxPercent over every extension of every tag mapped to the product; tags carrying 6
    // and 10 give 10.
    var tempMostRate: BigDecimal? = null
    if (ListUtil.isNotEmpty(tagMappings)) {
        val tagUids = ArrayList<Long>(tagMappings.size)
        for (copyMapping in tagMappings) {
            tagUids.add(copyMapping.productTagUid)
            val copyProductTagExts = ProductTagExtDao.getInstance().query("productTagUid=?", arrayOf("" + copyMapping.productTagUid))
            if (ListUtil.isNotEmpty(copyProductTagExts)) {
                for (sdkProductTagExt in copyProductTagExts) {
                    val taxPercent = sdkProductTagExt.taxPercent
                    if (tempMostRate == null || tempMostRate.compareTo(taxPercent) < 0) {
                        tempMostRate = taxPercent
                    }
                }
            }
        }
    }
    // Without a tagged rate the user option rate is used, and a new bucket may be opened only on
    // an unregistered device; a tagged rate may always open one.
    if (tempMostRate == null) {
        more0Rate = !AppConfig.isDeviceRegistered()
        tempMostRate = RamStatic.userOption.taxFeeRate
    } else {
        more0Rate = true
    }
    val productTaxRate = tempMostRate ?: BigDecimal.ZERO
    // Keys are set to scale 2 with HALF_UP, so that 6 and 6.00 map to the same
    // entry. BigDecimal equality depends on scale.
    tempMostRate = productTaxRate.setScale(2, BigDecimal.ROUND_HALF_UP)
    val tempPrice = priceMap[tempMostRate]
    // A product barred from opening a bucket is still added when its rate's bucket exists,
    // otherwise it is left out of both maps.
    if (tempPrice == null) {
        if (more0Rate) {
            priceMap[tempMostRate] = withoutTax
            discountMap[tempMostRate] = safeTaxFee
        }
    } else {
        priceMap[tempMostRate] = tempPrice.add(withoutTax)
        // priceMap and discountMap are written together under the same key in every branch, so a
        // key found in priceMap is also in discountMap.
        val taxAmount = discountMap[tempMostRate]!!
        discountMap[tempMostRate] = taxAmount.add(safeTaxFee)
    }

    // Service fee tax
    if (serviceTaxFee == null || serviceTaxFee.compareTo(BigDecimal.ZERO) == 0) {
        if (!AppConfig.isDeviceRegistered()) {
            val svT = serviceTaxFee ?: BigDecimal.ZERO
            val svR = BigDecimal.ZERO
            val key = svR.setScale(2, BigDecimal.ROUND_HALF_UP)
            val tempSVPrice = priceMap[key]
            if (tempSVPrice == null) {
                priceMap[key] = serviceFee ?: BigDecimal.ZERO
                discountMap[key] = svT
            } else {
                // A null serviceFee adds as zero once the bucket exists.
                priceMap[key] = tempSVPrice.add(serviceFee ?: BigDecimal.ZERO)
                val taxAmount = discountMap[key]!!
                discountMap[key] = taxAmount.add(svT)
            }
        }
    } else {
        val svT = serviceTaxFee
        // A nonzero service tax is keyed by taxRate rounded like product keys, so taxRate must be
        // non-null here.
        val svR = taxRate!!
        val key = svR.setScale(2, BigDecimal.ROUND_HALF_UP)
        val tempSVPrice = priceMap[key]
        if (tempSVPrice == null) {
            priceMap[key] = serviceFee ?: BigDecimal.ZERO
            discountMap[key] = svT
        } else {
            priceMap[key] = tempSVPrice.add(serviceFee)
            val taxAmount = discountMap[key]!!
            discountMap[key] = taxAmount.add(svT)
        }
    }
}
