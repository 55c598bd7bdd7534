/*
 * Builds the receipt for splitting one main product into sub-products, with a yield rate for each.
 * toPrintStrings must set printer and printUtil first, because every builder reads them. It then
 * joins the header, the main-product block and the detail rows in that order. Rows use fixed
 * print-width columns, and getProductNameStr wraps names wider than the name column onto extra
 * lines.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.RamStatic
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkSeparateProductItem
import app.db.ProductDao
import app.printer2.PrintUtil
import app.printer2.BasePrinter as Printer
import log.Logger2 as Logger
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string as PrinterStringIds
import java.math.BigDecimal

/**
 * 分拣出肉打印
 */
class SeparateReceiptPrinter(
    private val mainProduct: Product,
    private val separableProductItems: List<SdkSeparateProductItem>,
    private val separateDatetime: String
) : BaseTicketPrinter2() {

    /**
     * Column widths are in printed width as measured by StringUtil2, not in characters.
     */
    private val productNameLen = 12
    private val unitLen = 6
    private val qtyLen = 4
    private val percentLen = 6

    /**
     * Recomputed on every read; it holds one row for the main product with its base unit and
     * quantity.
     */
    private val mainProductReceiptLines: List<String>
        get() {
            val result = ArrayList<String>()

            result.addAll(printUtil.titleLines(getResourceString(PrinterStringIds.separate_product)))
            result.add(printer.newLine)
            result.add("商品名称      单位    数量\n")
            // Unit and quantity are right-aligned in their columns before they go into the row
            // pattern.
            val unitStr = StringUtil2.flushRight(' ', unitLen, mainProduct.sdkProduct.getBaseUnitName(), printer)
            var itemStr = "#{商品名称}  #{单位}  #{数量}"
            itemStr = itemStr.replace("#{单位}", unitStr, false)
            val qtyStr = StringUtil2.flushRight(' ', qtyLen, DecimalUtil.formatDefault(mainProduct.qty), printer)
            itemStr = itemStr.replace("#{数量}", qtyStr, false)

            result.add(getProductNameStr(mainProduct.sdkProduct.getName(), itemStr))
            result.add(printUtil.separatorLine())

            return result
        }

    private fun getReceiptHeaderLines(): List<String> {
        val result = ArrayList<String>()

        result.addAll(printUtil.splitLines(getResourceString(PrinterStringIds.separate_product_receipt)))

        // The company may be null through the safe call; the cashier has no null check, so a
        // logged-in cashier is required.
        val company = RamStatic.sdkUser?.company
        result.addAll(printUtil.splitLines(company))
        val cashier = RamStatic.cashierData.loginCashier
        // Printed as name/jobNumber after the cashier label.
        val cashierStr = cashier.name + "/" + cashier.jobNumber
        result.add(getResourceString(PrinterStringIds.cashier_str) + cashierStr + printer.newLine)
        result.add(getResourceString(PrinterStringIds.time_str) + ": " + separateDatetime + printer.newLine)
        result.add(printUtil.separatorLine())

        return result
    }

    private fun getDetailLines(): List<String> {
        val result = ArrayList<String>()

        result.addAll(printUtil.titleLines(getResourceString(PrinterStringIds.separate_product_detail)))
        result.add(printer.newLine)
        result.add("商品名称      单位   数量 出肉率\n")
        for (separateProductItem in separableProductItems) {
            // Sub-products not found by uid are left off the receipt.
            val product = ProductDao.getInstance().findByUidJoined(separateProductItem.subProductUid)
            if (product == null) {
                continue
            }
            // "/" is shown unless both the sub-product and the main product are weighed.
            var rate = "/"
            if (product.isWeighting && mainProduct.sdkProduct.isWeighting()) {
                // The rate is separateQuantity × 100 ÷ main quantity, with 2 decimals and
                // HALF_UP rounding. For example, 3.5 of a main quantity of 10 gives 3.5 ×
                // 100 ÷ 10. A zero main quantity makes divide throw ArithmeticException.
                rate = DecimalUtil.formatDefault(
                    separateProductItem.separateQuantity.multiply(DecimalUtil.HUNDRED)
                        .divide(mainProduct.qty, 2, BigDecimal.ROUND_HALF_UP)
                ) + "%"//出肉率
            }

            val unitStr = StringUtil2.flushRight(' ', unitLen, product.baseUnitName, printer)
            var itemStr = "#{商品名称}  #{单位} #{数量} #{出肉率}"
            itemStr = itemStr.replace("#{单位}", unitStr, false)
            val qtyStr = StringUtil2.flushRight(
                ' ',
                qtyLen,
                DecimalUtil.formatDefault(separateProductItem.separateQuantity),
                printer
            )
            itemStr = itemStr.replace("#{数量}", qtyStr, false)

            // The rate, including its % sign, is right-aligned in the rate column.
            itemStr = itemStr.replace("#{出肉率}", StringUtil2.flushRight(' ', percentLen, rate, printer), false)

            result.add(getProductNameStr(product.name, itemStr))
        }

        return result
    }

    /**
     * Fits a name into the 12-wide name column of a row pattern and returns the finished text,
     * which may span several lines.
     */
    private fun getProductNameStr(productName: String, itemStr: String): String {
        //商品名称太长则换行打印
        var result = ""

        // A name wider than 12 is wrapped into pieces. The first piece fills the row's name
        // column, and later pieces each take their own line, left-aligned to maxLineLen - 2.
        if (StringUtil2.getPrintWidth(productName, printer) > productNameLen) {
            val lines = printUtil.wrapText(productName, productNameLen)

            for ((index, line) in lines.withIndex()) {
                if (index == 0) {
                    var first = line

                    //补足宽度
                    if (StringUtil2.getPrintWidth(first, printer) < productNameLen) {
                        // A first piece of width 11 gets one space to reach 12; flushLeft then
                        // pads any remaining shortfall.
                        first += " "
                    }

                    val flushProductName = StringUtil2.flushLeft(' ', productNameLen, first, printer)
                    val tempStr = itemStr.replace("#{商品名称}", flushProductName, false)
                    result += tempStr + printer.newLine
                    continue
                }

                result += StringUtil2.flushLeft(' ', maxLineLen - 2, line, printer) + printer.newLine
            }

        } else {
            val flushProductName = StringUtil2.flushLeft(' ', productNameLen, productName, printer)
            val tempStr = itemStr.replace("#{商品名称}", flushProductName, false)
            result += tempStr + printer.newLine
        }

        return result
    }

    /**
     * Line order is header, main product, then details.
     */
    override fun toPrintStrings(printer: Printer?): List<String> {
        this.printer = printer
        printUtil = PrintUtil(printer)

        val lines = ArrayList<String>()
        lines.addAll(getReceiptHeaderLines())
        lines.addAll(mainProductReceiptLines)
        lines.addAll(getDetailLines())

        for (line in lines) {
            Logger.debug("alex---->",line)
        }

        return lines
    }
}
