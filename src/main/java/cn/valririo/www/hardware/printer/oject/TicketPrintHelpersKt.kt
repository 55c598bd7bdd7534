/*
 * Extension helpers that build the receipt's tax text and fill the per-rate tax buckets it reads.
 * addTaxByRate fills the printer's priceMap (net amount per rate) and amountMap (tax per rate).
 * Both are keyed by a rate scaled to two decimals and are written together. appendTaxSummaryLine
 * stores defaultLeftColumnWidth and defaultRightColumnWidth, which buildTaxRateLines reuses, so
 * the header must be built before the per-rate rows. buildSubtotalLines reads the same two maps to
 * print the subtotal, the tax for each rate, the total and a tax code summary.
 */
@file:JvmName("TicketPrintHelpersKt")

package cn.valririo.www.hardware.printer.oject

import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.ProductTagExtDao
import app.db.ProductTagMappingDao
import app.resources.StringIds as PrinterStringIds
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

fun TicketReceiptPrinter.appendTaxSummaryLine(): String {
    val leftContent =
        getResourceString(PrinterStringIds.tax_summary) + getResourceString(PrinterStringIds.amount) + getResourceString(
            PrinterStringIds.tax
        )

    // Spare width left after the three headings; 70% of it, by integer division, is added to the
    // first two columns. Example: maxLineLen 48 with headings 20 wide leaves 28, and 28*7/10 gives
    // 19.
    var taxSummaryLabel = maxLineLen - StringUtil2.getPrintWidth(
        leftContent,
        printer
    )
    taxSummaryLabel = (taxSummaryLabel * 7) / 10

    // These widths are stored on the printer rather than kept local because buildTaxRateLines lays
    // out its rows with the same split.
    defaultLeftColumnWidth =
        StringUtil2.getPrintWidth(
            getResourceString(PrinterStringIds.tax_summary) + getResourceString(
                PrinterStringIds.amount
            ),
            printer
        ) + taxSummaryLabel
    defaultRightColumnWidth = maxLineLen - defaultLeftColumnWidth
    return printUtil.printTriple(
        getResourceString(PrinterStringIds.tax_summary),
        getResourceString(PrinterStringIds.amount),
        getResourceString(PrinterStringIds.tax),
        defaultLeftColumnWidth,
        defaultRightColumnWidth
    )
}

fun TicketReceiptPrinter.buildSubtotalLines(
    subTotal: BigDecimal?,
    totalAmount: BigDecimal?
): ArrayList<String> {
    val line = ArrayList<String>(8)
    var subTotal2 = subTotal
    var totalAmount2: BigDecimal
    // A null subtotal is rebuilt from the net amounts in priceMap. A null total becomes that
    // subtotal plus every tax in amountMap. Example: priceMap {6.00: 100, 0.00: 20} and amountMap
    // {6.00: 6, 0.00: 0} give subtotal 120 and total 126.
    if (subTotal2 == null) {
        subTotal2 = BigDecimal.ZERO

        for ((_, value) in priceMap) {
            subTotal2 = subTotal2!!.add(value)
        }
    }

    var totalAmountCopy = totalAmount
    if (totalAmountCopy == null) {
        totalAmount2 = subTotal2!!

        for ((_, value) in amountMap) {
            totalAmount2 = totalAmount2.add(value)
        }
    } else totalAmount2 = totalAmountCopy

    line.addAll(
        printUtil.twoColumnLines(
            "SUBTOTAL",
            CurrencyConstants.currencySymbol + DecimalUtil.formatAmount(subTotal2)
        )
    )

    // Prints one SST line per rate in amountMap while totalTax sums them for the single-column
    // line that follows.
    var totalTax = BigDecimal.ZERO
    for ((key, value) in amountMap) {
        val taxRateName = key
        val taxRateAmount = value
        val taxSum = DecimalUtil.formatDefault(taxRateName) + "% SST"
        totalTax = totalTax.add(value)
        val pair = printUtil.twoColumnLines(
            taxSum,
            CurrencyConstants.currencySymbol + DecimalUtil.formatAmount(taxRateAmount)
        )
        line.addAll(pair)
    }


    line.addAll(
        printUtil.singleColumnLines(
            CurrencyConstants.currencySymbol + DecimalUtil.formatAmount(totalTax)
        )
    )

    line.add(
        "TOTAL        " + CurrencyConstants.currencySymbol + DecimalUtil.formatAmount(totalAmount2) + printer.newlineText
    )


    // The summary lists net amounts per rate from priceMap, so its rates match the SST lines above
    // only when both maps were filled together.
    line.add("Tax Code Summary" + printer.newlineText)

    for ((key, value) in priceMap) {
        val taxRateName = key
        val taxRatePrice = value
        val sv = "SV=" + DecimalUtil.formatDefault(taxRateName) + "%"
        val pair = printUtil.twoColumnLines(
            sv,
            CurrencyConstants.currencySymbol + DecimalUtil.formatAmount(taxRatePrice)
        )
        line.addAll(pair)
    }

    return line
}


fun TicketReceiptPrinter.buildTaxRateLines(
    list: List<Map.Entry<BigDecimal, BigDecimal>>
): ArrayList<String> {
    val line = ArrayList<String>(8)
    for ((taxRate, taxPrice) in list) {
        var name = ""

        // S: and Z:
        if (taxRate.compareTo(BigDecimal.ZERO) > 0) {
            name = "S=" + DecimalUtil.formatDefault(taxRate) + "%"
        } else {
            name = "Z=0%"
        }
        // The second column gets the entry's value and the third the tax stored in amountMap for
        // the same rate, matching the amount and tax headings; widths come from
        // appendTaxSummaryLine.
        val result_right = DecimalUtil.formatMoney(taxPrice)

        val result_middle = DecimalUtil.formatMoney(amountMap[taxRate])

        line.add(
            printUtil.printTriple(
                name,
                result_right,
                result_middle,
                defaultLeftColumnWidth,
                defaultRightColumnWidth
            )
        )
    }
    return line
}

fun OrderPrinterBase.addTaxByRate(
    sdkProduct: SdkProduct,
    taxFee: BigDecimal?,
    withoutTax: BigDecimal,
    serviceFee: BigDecimal?,
    serviceTaxFee: BigDecimal?
) {
    var taxFeeCopy = taxFee
    if (taxFeeCopy == null) {
        taxFeeCopy = BigDecimal.ZERO
    }


    var maxRate: BigDecimal? = null

    // Every tag mapped to the product is checked and the highest taxPercent wins, so a product
    // tagged at 6 and 10 percent goes into the 10 bucket.
    val taxes =
        ProductTagMappingDao.getInstance().queryMappings("productUid=?", arrayOf("${sdkProduct.uid}"))

    val hasTaxRate = ListUtil.isNotEmpty(taxes)

    var hasExist = false

    if (hasTaxRate) {
        val tagUids: ArrayList<Long> = ArrayList(taxes.size)
        for (productTagMapping in taxes) {
            tagUids.add(productTagMapping.productTagUid)

            val tags =
                ProductTagExtDao.getInstance().query(
                    "productTagUid=?",
                    arrayOf("${productTagMapping.productTagUid}")
                )
            if (ListUtil.isNotEmpty(tags)) {
                for (tag in tags) {
                    if (maxRate == null || maxRate.compareTo(tag.taxPercent) < 0) {
                        maxRate = tag.taxPercent
                    }
                }
            }
        }
    }

    // Without a tag rate, the user option rate is used, and it may create a new bucket only on an
    // unregistered device. On a registered device, such a product is only added to a bucket that
    // already exists.
    if (maxRate == null) {
        hasExist = !AppSettings.isDeviceRegistered()
        maxRate = RamStatic.userOption.taxFeeRate
    } else {
        hasExist = true
    }

    if (maxRate == null) {
        maxRate = BigDecimal.ZERO
    }

    // Scaling makes map keys match, since BigDecimal equality depends on scale: 6 and 6.0 both
    // become 6.00.
    maxRate = maxRate!!.setScale(2, BigDecimal.ROUND_HALF_UP)

    var amount = priceMap[maxRate]

    if (amount == null) {
        if (hasExist) {
            priceMap[maxRate] = withoutTax
            amountMap[maxRate] = taxFeeCopy!!
        }
    } else {
        // This branch expects amountMap to hold the key whenever priceMap does, because both maps
        // are written together.
        amount = amount.add(withoutTax)
        priceMap[maxRate] = amount
        var tmpAmount = amountMap[maxRate]
        tmpAmount = tmpAmount!!.add(taxFeeCopy)
        amountMap[maxRate] = tmpAmount

    }

    // A service charge without tax goes to the 0.00 bucket only on an unregistered device; a
    // registered device returns here and records no service charge. A service charge with tax goes
    // to the bucket for the printer's taxRate, which must be non-null on that path.
    if (serviceTaxFee == null || serviceTaxFee.compareTo(BigDecimal.ZERO) == 0) {
        if (AppSettings.isDeviceRegistered()) {
            return
        }

        val taxFeeRate = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP)
        var amount1 = priceMap[taxFeeRate]

        if (amount1 == null) {
            priceMap[taxFeeRate] = serviceFee ?: BigDecimal.ZERO
            amountMap[taxFeeRate] = serviceTaxFee ?: BigDecimal.ZERO
        } else {
            val amount2 = amount1.add(serviceFee ?: BigDecimal.ZERO)
            priceMap[taxFeeRate] = amount2
            var tmpFee = amountMap[taxFeeRate]
            tmpFee = tmpFee!!.add(serviceTaxFee ?: BigDecimal.ZERO)
            amountMap[taxFeeRate] = tmpFee
        }
    } else {

        val taxFeeRate =
            taxRate!!.setScale(
                2,
                BigDecimal.ROUND_HALF_UP
            )

        var amount1 = priceMap[taxFeeRate]

        if (amount1 == null) {
            priceMap[taxFeeRate] = serviceFee ?: BigDecimal.ZERO
            amountMap[taxFeeRate] = serviceTaxFee
        } else {
            var fee = serviceFee
            if (fee == null) {
                fee = BigDecimal.ZERO
            }
            amount1 = amount1.add(fee)

            priceMap[taxFeeRate] = amount1
            val tmpFee = amountMap[taxFeeRate]!!.add(serviceTaxFee)
            amountMap[taxFeeRate] = tmpFee
        }
    }
}
