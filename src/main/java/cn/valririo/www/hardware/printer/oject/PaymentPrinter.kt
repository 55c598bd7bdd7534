/*
 * Builds the text of a product-separation receipt. It starts with a header of titles, company,
 * cashier and time, then a section for the main product that was split, then one row per resulting
 * sub-product with unit, quantity and yield percent. toPrintStrings assigns printer and printUtil
 * first, which every section builder reads, and appends the sections in that order. Product names
 * wider than the name column wrap onto following lines.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.RamStatic
import app.printer2.BasePrinter
import app.printer2.PrintUtil
import app.resources.StringIds
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkSeparateProductItem
import log.Logger2
import app.db.ProductDao
import java.math.RoundingMode
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class PaymentPrinter(
    private val mainProduct: Product,
    private val separableProductItems: List<SdkSeparateProductItem>,
    private val separateDatetime: String,
): BaseTicketJob() {

    // 定义字段长度
    private val productNameLen = 12
    /**
     * Column widths for unit, quantity and percent; productNameLen above is the width of the name
     * column that controls wrapping.
     */
    private val lenUnit = 6
    private val lenQty = 4
    private val lenPercent = 6


    /**
     * 构建拆分的主商品内容
     */
    private fun buildProductSection(): List<String> {
        val lines = mutableListOf<String>()

        lines.addAll(printUtil.titleLines(this.getResourceString(R.string.separate_product)))
        lines.add(printer.newlineText)

        // This column header is fixed text and is not scaled to maxLineLen.
        lines.add("商品名称      单位    数量\n")

        // Placeholders are replaced one at a time. The name slot is left for formatProductLine,
        // which may wrap the name.
        var unitStr = StringUtil2.flushRight(' ', lenUnit, mainProduct.sdkProduct.baseUnitName, printer)
        var itemStr = "#{商品名称}  #{单位}  #{数量}".replace("#{单位}", unitStr)
        val productQuantityStr = StringUtil2.flushRight(' ', lenQty, AmountUtils.formatDefault(mainProduct.qty), printer)
        itemStr = itemStr.replace("#{数量}", productQuantityStr)
        lines.add(formatProductLine(mainProduct.sdkProduct.name, itemStr))

        lines.add(printUtil.separatorLine())

        return lines
    }

    /**
     * 提单信息
     */
    private fun buildReceiptHeader(): List<String> {
        val lines = mutableListOf<String>()

        lines.addAll(printUtil.titleLines(this.getResourceString(R.string.separate_product_receipt)))

        // Company comes from the logged-in user and may be null; the cashier prints as
        // name/jobNumber.
        val nowUser = RamStatic.sdkUser
        val company = nowUser?.company
        lines.addAll(printUtil.titleLines(company))

        val cashierData = RamStatic.cashierData
        val loginCashier = cashierData.loginCashier
        val cashier = loginCashier.name + "/" + loginCashier.jobNumber
        lines.add(
            this.getResourceString(StringIds.cashier_str) + cashier + printer.newlineText,
        )

        val time = this.getResourceString(StringIds.time_str) + ": " + separateDatetime + printer.newlineText
        lines.add(time)
        lines.add(printUtil.separatorLine())

        return lines
    }

    /**
     * 构建拆分的其他商品详情部分
     */
    private fun buildDetailSection(): List<String> {
        val lines = mutableListOf<String>()

        lines.addAll(printUtil.titleLines(this.getResourceString(R.string.separate_product_detail)))
        lines.add(printer.newlineText)

        lines.add("商品名称      单位   数量 出肉率\n")

        separableProductItems.forEach p@ {
            // Sub-products not found as enabled are skipped through the labelled return, which
            // acts like continue.
            val product = ProductDao.getInstance().findEnabledByUid(it.subProductUid) ?: return@p
            var productPercentStr = "/"
            // The yield percent is printed only when both products are weighed items. It is
            // separateQuantity times 100 over the main quantity at two decimals, so 1.5 of 4 gives
            // 37.5 percent; otherwise the column shows a slash.
            if (product.isWeighting && mainProduct.sdkProduct.isWeighting) {
                productPercentStr = AmountUtils.formatDefault(
                    it.separateQuantity.multiply(AmountUtils.HUNDRED).divide(mainProduct.qty, 2, RoundingMode.HALF_UP)
                )
                productPercentStr += "%"
            }
            var unitStr = StringUtil2.flushRight(' ', lenUnit, product.baseUnitName, printer)
            var itemStr = "#{商品名称}  #{单位} #{数量} #{出肉率}".replace("#{单位}", unitStr)
            val productQuantityStr = StringUtil2.flushRight(' ', lenQty, AmountUtils.formatDefault(it.separateQuantity), printer)
            itemStr = itemStr.replace("#{数量}", productQuantityStr)
            val productPercentStrWithSpace = StringUtil2.flushRight(' ', lenPercent, productPercentStr, printer)
            itemStr = itemStr.replace("#{出肉率}", productPercentStrWithSpace)
            lines.add(formatProductLine(product.name, itemStr))
        }

        return lines
    }

    /**
     * 格式化商品行，处理长商品名称的换行情况
     */
    private fun formatProductLine(
        productNameSrc: String,
        itemStr: String,
    ): String {
        var modifiedItemStr = itemStr
        var line = ""

        // For long names, the first wrapped piece fills the name column of the item row. The
        // remaining pieces go on their own lines, padded to maxLineLen minus 2.
        val productNameSrcLen = StringUtil2.getPrintWidth(productNameSrc, printer)
        if (productNameSrcLen > productNameLen) {
            val productNameLines = printUtil.wrapText(productNameSrc, productNameLen)
            val num = productNameLines.size
            for (i in 0 until num) {
                if (i == 0) {
                    var productNameStr = productNameLines[0]
                    if (StringUtil2.getPrintWidth(productNameStr, printer) < productNameLen) {
                        productNameStr = productNameStr + " "
                    }
                    productNameStr = StringUtil2.flushLeft(' ', productNameLen, productNameStr, printer)
                    modifiedItemStr = modifiedItemStr.replace("#{商品名称}", productNameStr)
                    line += modifiedItemStr + printer.newlineText
                } else {
                    var productNameStr = productNameLines[i]
                    productNameStr = StringUtil2.flushLeft(' ', maxLineLen - 2, productNameStr, printer)
                    line += productNameStr + printer.newlineText
                }
            }
        } else {
            // Short names are padded to productNameLen so the unit and quantity columns line up.
            var productNameStr = StringUtil2.flushLeft(' ', productNameLen, productNameSrc, printer)
            modifiedItemStr = modifiedItemStr.replace("#{商品名称}", productNameStr)
            line += modifiedItemStr + printer.newlineText
        }
        return line
    }

    /**
     * Assigns printer and printUtil before any builder runs, since all three builders read them;
     * each resulting line is also logged.
     */
    override fun toPrintStrings(printer: BasePrinter?): List<String> {
        super.printer = printer
        printUtil = PrintUtil(printer)

        val lines = ArrayList<String>()

        lines.addAll(buildReceiptHeader())
        lines.addAll(buildProductSection())
        lines.addAll(buildDetailSection())
        lines.forEach { Logger2.info("lucky---->", it) }

        return lines
    }

}
