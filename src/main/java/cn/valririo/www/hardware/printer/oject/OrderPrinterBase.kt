/*
 * Lays out the item section of order receipts from text templates. It cuts the item-line and combo
 * sub-item templates out of the template string, sorts products or ticket items by category, and
 * fills placeholder tokens. Those tokens cover product names, combo package lines, payment
 * summaries, invoice data and table numbers. Column widths depend on the printer line length.
 * State such as the widths, itemIndex, groupNoPrevious and the parsed template strings sits in
 * mutable fields and lasts between calls. So preparePrintTemplate and adjustFontSizes set values
 * that applySortAndFlags and buildProductNameLine later read. ItemBuilder gathers one item's
 * values through chained setters that each return the builder.
 */
package cn.valririo.www.hardware.printer.oject

import cn.garravan.valririo.checkout.vo.DiscountType
import app.config.DeviceUtil as CurrencyConstants
import log.Logger2 as Logger
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.TicketItemPackage
import cn.valririo.www.vo.TicketItemStandardPackage
import java.math.BigDecimal
import java.util.HashMap
import kotlin.jvm.JvmField
import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.SdkTicketPayment
import app.config.RamStatic
import app.printer2.AbstractEscPrinter
import cn.valririo.www.util.AmountUtils as NumberUtil
import config.AppSettings
import cn.valririo.www.mo.ProductExtPrice
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.wrapBidi as makeLTR
import cn.valririo.www.util.wrapBidi


/**
 * Subclasses can change the layout by overriding moveSpecialItemsToEnd, buildGroupHeader,
 * describePayments, adjustFontSizes, preparePrintTemplate, applySortAndFlags and
 * getProductDisplayName; the other helpers here are private or final.
 */
abstract class OrderPrinterBase : BaseTicketPrinter2() {

    /**
     * Lines of an existing ticket. When this list is non-empty, formatComboItemLine sums combo
     * amounts from it instead of from products. It is also what gets sorted for types 1, 2, 3, 6
     * and 8 and reordered for move types 1, 2, 3 and 6.
     */
    @JvmField
    var ticketItems: MutableList<SdkTicketItem>? = null

    protected lateinit var headerText: String

    /**
     * Count of spaces that follow the #{商品名称} placeholder in the current template, less one when
     * there are two or more. adjustFontSizes resets it to 0 and buildProductNameLine recomputes it
     * for each item.
     */
    @JvmField
    protected var itemIndex: Int = 0

    protected lateinit var footer: String

    protected lateinit var footerStr: String

    /**
     * Combo item template. formatComboItemLine casts it to a non-null String, so it must be set
     * before that method runs. Both package-line formatters search it for args<hidePrice>.
     * resolveComboTemplate strips the combo sub-item block only while it is non-null.
     */
    private var templateStr: String? = null

    private var printFlag: Boolean = false

    /**
     * Read only by isProductPriceHidden; while it is null, sub-product prices count as shown.
     */
    private var templateMetaData: ClientPrintTemplateMetaData? = null

    @JvmField
    protected var timestamp: Long = 0

    @JvmField
    protected var showCategoryName: Boolean = false

    @JvmField
    protected var showParentCategory: Boolean = false

    @JvmField
    protected var showOriginalPrice: Boolean = false

    @JvmField
    protected var compact: Boolean = false

    @JvmField
    protected var calcServiceFee: Boolean = false

    private var enabled: Boolean = true

    @JvmField
    protected var showPrice: Boolean = true

    /**
     * Column widths in print cells. These defaults hold until adjustFontSizes overwrites them from
     * maxLineLen.
     */
    @JvmField
    protected var nameWidth = 13

    @JvmField
    protected var priceWidth = 6

    @JvmField
    protected var qtyWidth = 4

    /**
     * Upper limit for the product-name column: buildProductNameLine caps nameWidth + itemIndex at
     * this value, so 13 + 6 = 19 becomes 17.
     */
    @JvmField
    protected var amountWidth = 17

    @JvmField
    protected var originalTotal = BigDecimal.ZERO

    @JvmField
    protected var amount = BigDecimal.ZERO

    @JvmField
    protected var headerTemplate = ""

    @JvmField
    protected var changeAmount = BigDecimal.ZERO

    @JvmField
    var amountMap = HashMap<BigDecimal, BigDecimal>(4)

    @JvmField
    protected var hasFlavor = true

    @JvmField
    protected var hasPromo = true

    private val groupNameCache: HashMap<Long, String> = HashMap(8)

    /**
     * Cuts the item block out of a template that uses #item markers. The block starts right after
     * "#item\n". If a "#item1\n" follows, the closing "#item" is searched for after it; otherwise
     * the search starts at the block start. Example: in
     * "A\n#item\nX\n#item1-套餐\nY\n#item1\n#item\nB" the block is "X\n#item1-套餐\nY\n#item1\n". That
     * text becomes itemTemplateWithComboStr. With templateStr set, the greedy regex then removes
     * everything from "#item1-套餐" through the last "#item1\n", which leaves "X\n" as
     * itemTemplateStr.
     */
    private fun resolveComboTemplate(printStr: String) {
        if (printStr.contains("#item")) {
            val item = "#item\n"
            val index = printStr.indexOf(item, 0, false)
            if (index > -1) {
                val start = index + item.length
                // The search starts after the "#item1\n" of the combo sub-block, so the "#item1"
                // markers inside the block cannot count as the closing "#item".
                var nextItemIndex = printStr.indexOf("#item1\n", start, false)
                if (nextItemIndex <= -1) {
                    nextItemIndex = index
                }
                val end = printStr.indexOf("#item", nextItemIndex + item.length, false)
                if (end > -1) {
                    val template: String
                    if (index < end) {
                        val customTemplate = printStr.substring(start, end)
                        itemTemplateWithComboStr = customTemplate
                        Logger.info("itemTemplateWithComboStr = ${itemTemplateWithComboStr}")

                        // strip the combo sub-item block when a combo template is present
                        template = if (templateStr != null) {
                            Regex("#item1-套餐[\\s\\S]*#item1\\n").replace(itemTemplateWithComboStr, "")
                        } else {
                            itemTemplateWithComboStr
                        }
                        itemTemplateStr = template
                    } else {
                        template = buildHeaderTemplate()
                        itemTemplateStr = template
                    }
                }
            }
        }
    }

    /**
     * Rank used as the primary sort key. 0 means a combo-promotion product. 1 means a product
     * without sdkProduct or category, or, in compact mode, one whose sortCategory result is null.
     * 2 means every other product.
     */
    private fun productRank(product: Product): Int = when {
        product.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO) -> 0
        product.sdkProduct?.sdkCategory == null -> 1
        compact && FormatUtil.sortCategory(product.sdkProduct.sdkCategory) == null -> 1
        else -> 2
    }

    /**
     * Combos sort first, then products lacking an sdkProduct or category, then the rest by
     * category name. Products within the first two groups compare equal.
     */
    private fun compareProducts(product: Product, targetProduct: Product): Int {
        val rankResult = productRank(product).compareTo(productRank(targetProduct))
        if (rankResult != 0) {
            return rankResult
        }
        var result = 0

        // Ranks are equal here, so only rank-2 pairs pass the null checks below. Combos and
        // uncategorized products compare as 0 and keep their input order, because
        // MutableList.sortWith is a stable sort.
        if (!product.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO)) {
            if (targetProduct.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO)) {
                result = 0
            } else if (product.sdkProduct != null && targetProduct.sdkProduct != null&&product.sdkProduct.sdkCategory!=null&&targetProduct.sdkProduct.sdkCategory!=null) {
                    // In compact mode, categories are compared first by the names of their
                    // sortCategory results. Ties are then broken by each product's own category
                    // name. Example: if both products map to the same sortCategory name, own
                    // categories "A" and "B" put the "A" product first.
                    val sdkCategory =if(compact) FormatUtil.sortCategory(product.sdkProduct.sdkCategory) else product.sdkProduct.sdkCategory
                    val tsdkCategory =if(compact) FormatUtil.sortCategory(targetProduct.sdkProduct.sdkCategory) else targetProduct.sdkProduct.sdkCategory
                    if (sdkCategory != null && tsdkCategory != null) {
                        result = sdkCategory.name.compareTo(tsdkCategory.name)
                        if (result == 0 && compact) {
                            result = product.sdkProduct.sdkCategory.name.compareTo(targetProduct.sdkProduct.sdkCategory.name)
                        }
                    }
                Logger.info("numnum....."+product.sdkProduct.sdkCategory.name+"-"+targetProduct.sdkProduct.sdkCategory.name+"="+result)
            }
        }

        return result
    }

    /**
     * Same ranking as productRank, for ticket items. Here discountTypes holds strings, so each one
     * is compared with DiscountType.PROMOTION_COMBO.toString(), and an empty or null list never
     * counts as a combo.
     */
    private fun ticketItemRank(item: SdkTicketItem): Int = when {
        ListUtil.isNotEmpty(item.discountTypes) && item.discountTypes.contains(DiscountType.PROMOTION_COMBO.toString()) -> 0
        item.sdkProduct?.sdkCategory == null -> 1
        compact && FormatUtil.sortCategory(item.sdkProduct.sdkCategory) == null -> 1
        else -> 2
    }

    /**
     * Comparator for ticket items used by applySortAndFlags. It first compares ticketItemRank
     * values, then category names for rank-2 items, and follows the same compact-mode tiebreak as
     * compareProducts.
     */
    private fun compareTicketItems(item: SdkTicketItem, targetItem: SdkTicketItem): Int {
        val rankResult = ticketItemRank(item).compareTo(ticketItemRank(targetItem))
        if (rankResult != 0) {
            return rankResult
        }
        var result = 0

        // Combo items never reach the name comparison; two combos, or two items without a
        // category, compare as 0 and keep their order.
        if (!ListUtil.isNotEmpty(item.discountTypes) || !item.discountTypes.contains(DiscountType.PROMOTION_COMBO.toString())) {
            if (ListUtil.isNotEmpty(targetItem.discountTypes) && targetItem.discountTypes.contains(DiscountType.PROMOTION_COMBO.toString())) {
                result = 0
            } else if (item.sdkProduct != null && targetItem.sdkProduct != null&&item.sdkProduct.sdkCategory!=null&& targetItem.sdkProduct.sdkCategory!=null) {
                val sdkCategory =if(compact) FormatUtil.sortCategory(item.sdkProduct.sdkCategory) else item.sdkProduct.sdkCategory
                val tsdkCategory =if(compact) FormatUtil.sortCategory(targetItem.sdkProduct.sdkCategory) else targetItem.sdkProduct.sdkCategory
                if (sdkCategory != null && tsdkCategory != null) {
                    result = sdkCategory.name.compareTo(tsdkCategory.name)
                    if (result == 0 && compact) {
                        result = item.sdkProduct.sdkCategory.name.compareTo(targetItem.sdkProduct.sdkCategory.name)
                    }
                }
            }
        }

        return result
    }

    /**
     * Builds the combo header line that buildGroupHeader returns for a package: "*
     * <name>(<currency symbol><sellPrice>)    X <qty>". When templateStr contains args<hidePrice>,
     * the line is cut to "* <name> X <qty>". The name is passed through wrapBidi before it is
     * added.
     */
    private fun formatPackageLine(ticketItemPackage: TicketItemPackage): String {
        val buff = StringBuilder(32)
        val qty = ticketItemPackage.qty
        val price = ticketItemPackage.sellPrice
        val disUName = ticketItemPackage.name.wrapBidi()
        buff.append("* ").append(disUName)
        if (templateStr?.contains("args<hidePrice>") == true) {
            buff.append(" X ").append(DecimalUtil.formatQuantity(qty))
            return buff.toString()
        }
        buff.append("(")
            .append(CurrencyConstants.currencySymbol)
            .append(DecimalUtil.formatMoney(price))
            .append(")")
            .append("   ")
            .append(" X ").append(DecimalUtil.formatQuantity(qty))
        return buff.toString()
    }

    /**
     * Same layout as formatPackageLine for a standard package, except that the printed money value
     * is the package price rather than a sell price.
     */
    private fun formatStandardPackageLine(ticketItemStandardPackage: TicketItemStandardPackage): String {
        val buff = StringBuilder(32)
        val qty = ticketItemStandardPackage.qty
        val price = ticketItemStandardPackage.price
        val disUName = ticketItemStandardPackage.name.wrapBidi()
        buff.append("* ").append(disUName)
        if (templateStr?.contains("args<hidePrice>") == true) {
            buff.append(" X ").append(DecimalUtil.formatQuantity(qty))
            return buff.toString()
        }
        buff.append("(")
            .append(CurrencyConstants.currencySymbol)
            .append(DecimalUtil.formatMoney(price))
            .append(")")
            .append("   ")
            .append(" X ").append(DecimalUtil.formatQuantity(qty))
        return buff.toString()
    }

    /**
     * Puts the product name at the "$]-check<#{品名折扣前缀}>" marker when the line has one. For a
     * discount item, the name is inserted right before the marker. Otherwise, the text between the
     * nearest preceding "[$" and the marker is replaced by the name. Example: "[$#{品名}$]-check<…>"
     * gives "[$Cola$]-check<…>" either way. The discount case gets there by insertion plus removal
     * of the placeholder. Only the first marker is handled. Without a marker the string comes back
     * unchanged, and the caller's own placeholder replacement then applies.
     */
    private fun fillProductName(itemStr: String, isDiscount: Boolean, productName: String): String {
        var itemStr = itemStr

        //商品名称
        val index = itemStr.indexOf("$]-check<#{品名折扣前缀}>")
        if (index != -1) {
            if (isDiscount) { //折扣
                itemStr = itemStr.replaceRange(index, index, productName).toString()
            } else {
                // If no "[$" precedes the marker, nothing is inserted, but the name placeholders
                // below are still removed.
                val prefixIndexs = StringUtil2.findAllIndexes(itemStr, "[\$")
                var leftIndex = -1
                for (prefixIndex in prefixIndexs) {
                    if (prefixIndex < index && (leftIndex == -1 || prefixIndex > leftIndex)) {
                        leftIndex = prefixIndex
                    }
                }
                if (leftIndex != -1) {
                    itemStr = itemStr.replaceRange(leftIndex + 2, index, productName).toString()
                }
            }

            // The name placeholders are removed so the name does not also print at its plain
            // placeholder.
            itemStr = itemStr.replace("#{商品名称}", "").replace("#{品项}", "").replace("#{品名}", "")
        }

        return itemStr
    }

    /**
     * Adds the receipt title lines to outPrintStrs. receiptTag 3 and 2 each add a centered label.
     * After that, exactly one of three cases may add a title followed by a separator line:
     * reversed tickets, with a sale or return label picked by refund 0 or not; exchange mode, with
     * the suffix picked by refund 1 or 3; or plain returns. Exchange mode is read from the ticket
     * field, while reversed and refund are read from the sdkTicket argument.
     */
    private fun addReceiptHeader(sdkTicket: SdkTicket, receiptTag: Int, outPrintStrs: ArrayList<String>) {
        if (receiptTag == 3) {
            outPrintStrs.addAll(printUtil.centerLines(getResourceString(R.string.add_print_receipt)))
        }

        if (receiptTag == 2) {
            outPrintStrs.addAll(printUtil.centerLines(getResourceString(R.string.send_receipt)))
        }

        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                outPrintStrs.addAll(printUtil.titleLines(getResourceString(R.string.del_sale_receipt)))
            } else {
                outPrintStrs.addAll(printUtil.titleLines(getResourceString(R.string.del_return_receipt)))
            }

            outPrintStrs.add(printUtil.separatorLine())
        } else if (ticket.isExchangeMode) {
            if (sdkTicket.getRefund() == 1 || sdkTicket.getRefund() == 3) {
                outPrintStrs.addAll(printUtil.splitLines(FormatUtil.resString(R.string.refund_exchange) + " --- " + getResourceString(R.string.return_receipt)))
            } else {
                outPrintStrs.addAll(printUtil.splitLines(FormatUtil.resString(R.string.refund_exchange) + " --- " + getResourceString(R.string.exchange_job)))
            }

            outPrintStrs.add(printUtil.separatorLine())
        } else if (sdkTicket.getRefund() == 1 || (3 == receiptTag && sdkTicket.getRefund() == 3)) {
            outPrintStrs.addAll(printUtil.splitLines(getResourceString(R.string.return_receipt)))
            outPrintStrs.add(printUtil.separatorLine())
        }
    }

    /**
     * Only the first widget of type "Product" decides the result; later widgets of that type are
     * never read.
     */
    private fun isProductPriceHidden(): Boolean {
        val p = templateMetaData ?: return false
        val widgets = p.widgets ?: return false

        for (w in widgets) {
            if (w.type == "Product") {
                return w.isHidePrintSubProductPrice
            }
        }

        return false
    }

    /**
     * Renders one combo sub-item from templateStr. #{单价} gets the sellPrice right-aligned to
     * priceWidth, and #{数量} gets the quantity right-aligned to qtyWidth. #{折后价} and #{小计} both get
     * the package price. #{单位} and #{条码} are cleared. The name is filled last through
     * buildProductNameLine, with productFlag 0, no discount and no TR name.
     */
    private fun formatComboItemLine(groupUid: Long, groupBatchUId: Long, ticketItemPackage: TicketItemPackage): String {
        var itemStr = templateStr as String
        val productItemContentCnt = getProductItemContentCount(itemStr)
        itemStr = itemStr.replace("#{单价}", alignRight(priceWidth, FormatUtil.formatPrice(ticketItemPackage.sellPrice)))
        itemStr = itemStr.replace("#{数量}", alignRight(qtyWidth, FormatUtil.formatAmount(ticketItemPackage.qty)))
        itemStr = itemStr.replace("#{折后价}", FormatUtil.formatPrice(ticketItemPackage.price))
        itemStr = itemStr.replace("#{小计}", FormatUtil.formatPrice(ticketItemPackage.price))
        itemStr = itemStr.replace("#{单位}", "")
        itemStr = itemStr.replace("#{条码}", "")
        // The original subtotal sums every ticket item in the same group uid and batch. Each item
        // adds its sellAmount, or else (sellPrice + attribute original values) × quantity.
        // Example: sellPrice 10, attributes 2 and 1, quantity 2 add (10 + 2 + 1) × 2 = 26. If
        // ticketItems is empty, the products' originalAmount values are summed instead.
        if(itemStr.contains("#{商品原价小计}")) {
            var amount = BigDecimal.ZERO
            if (ListUtil.isNotEmpty(ticketItems)) {
                for(item in ticketItems!!){
                    if (item.groupUId == groupUid && item.groupBatchUId == groupBatchUId) {
                        if(item.sellAmount!=null){
                            amount = amount.add(item.sellAmount)
                        }else{
                            var nowPrice = BigDecimal.ZERO
                            nowPrice = nowPrice.add(item.sellPrice)
                            if (ListUtil.isNotEmpty(item.sdkProductAttributes)) {
                                for (sdkProductAttribute in item.sdkProductAttributes) {
                                    val rDecimal = sdkProductAttribute.getAttributeOriginalValue() ?: BigDecimal.ZERO
                                    nowPrice = nowPrice.add(rDecimal)
                                }
                            }
                            val total = nowPrice.multiply(item.quantity)
                            amount = amount.add(total)
                        }
                    }
                }
            } else if (ListUtil.isNotEmpty(products)) {
                for (product in products) {
                    if (product.groupUid == groupUid && product.groupBatchUId == groupBatchUId) {
                        amount = amount.add(product.originalAmount)
                    }
                }
            }
            itemStr = itemStr.replace("#{商品原价小计}", FormatUtil.formatAmount(amount))
        }
        val itemStrBuffs = StringBuilder(maxLineLen * 2)

        return buildProductNameLine(ticketItemPackage.name, itemStr, productItemContentCnt, templateStr!!, itemStrBuffs, null, false, 0)
    }

    companion object

    /**
     * Fills the product-name placeholders in itemStr and returns the result. In the wrap case the
     * output goes into itemStrBuffs and the return value becomes empty, so the caller has to use
     * whichever one holds text. productFlag 5 puts the kitchen_receipt_wait string before the name
     * in advanced mode. Plain mode reads the space layout from currentTemplate but replaces text
     * in itemStr.
     */
    private fun buildProductNameLine(productName: String, itemStr: String, productItemContentCnt: Int, currentTemplate: String, itemStrBuffs: StringBuilder, productNameTR: String?, isDiscount: Boolean, productFlag: Int): String {
        var tmpStr = itemStr
        var tmpProductName = if (productFlag == 5) {
            getResourceString(R.string.kitchen_receipt_wait)
        } else {
            ""
        }

        // 高级模式打印
        if (isAdvancedMode) {
            // Advanced mode puts the whole name in with no width handling; fillProductName deals
            // with the discount marker before the plain placeholders are replaced.
            tmpProductName += productName.wrapBidi()!!
            tmpStr = fillProductName(tmpStr, isDiscount, tmpProductName)
                .replace("#{商品名称}", tmpProductName)
                .replace("#{品项}", tmpProductName)
                .replace("#{品名}", tmpProductName)

            val productNameTrStr = productNameTR.wrapBidi()
            tmpStr = tmpStr.replace("#{商品名称-TR}", productNameTrStr ?: "")
                .replace("#{品项-TR}", productNameTrStr ?: "")
                .replace("#{品名-TR}", productNameTrStr ?: "")

        } else {
            "#{商品名称}".let {
                val productNameIndex = currentTemplate.indexOf(it)
                if (productNameIndex >= 0) {
                    var startIndex = productNameIndex
                    itemIndex = 0
                    startIndex += it.length
                    // Counts the spaces directly after the placeholder; they form part of the name
                    // column.
                    while (startIndex < currentTemplate.length && currentTemplate[startIndex] == ' ') {
                        startIndex++
                        itemIndex++
                    }
                    // One space is left out of the count so it stays as a gap after the column.
                    // Example: five spaces give itemIndex 4. With nameWidth 13, the name is padded
                    // to min(17, amountWidth) cells, and that padded name replaces the placeholder
                    // and four of the spaces.
                    if (itemIndex > 1) {
                        itemIndex -= 1
                    }

                    Logger.debug("dev", "productNameSpaceLenth===$itemIndex")

                    val productNameLen = StringUtil2.getPrintWidth(productName, printer)
                    val containsChangeLine = tmpStr.contains("$it\n")
                    Logger.debug("dev", "needNewLine===$containsChangeLine")
                    if (containsChangeLine || productNameLen <= nameWidth) { // #{商品名称}独占一行「需要换行」 or 商品名称不超过nameWidth「不需要换行」
                        val len = nameWidth + itemIndex
                        var spaceBuf = StringBuffer()
                        for (i in 0 until itemIndex) {
                            spaceBuf.append(" ")
                        }
                        tmpProductName = spaceBuf.toString()
                        tmpProductName = "$it$tmpProductName"
                        val pWildth = if (len > amountWidth) {
                            amountWidth
                        } else {
                            len
                        }

                        // When printing as an image, StringUtil2.replaceAligned is used rather
                        // than a plain text replace.
                        tmpStr = if (printer is AbstractEscPrinter && (printer as AbstractEscPrinter).printAsImage) {
                            StringUtil2.replaceAligned(tmpStr, tmpProductName, alignLeft(pWildth, productName))
                        } else {
                            tmpStr.replace(tmpProductName, alignLeft(pWildth, productName))
                        }

                    } else if (productNameLen <= nameWidth + itemIndex) { // 商品名称超过nameWidth，但未超过nameWidth加上占位符后的空格数
                        val len = nameWidth + itemIndex
                        var spaceBuf = StringBuffer()
                        for (i in 0 until itemIndex) {
                            spaceBuf.append(" ")
                        }
                        tmpProductName = spaceBuf.toString()
                        val pWildth = if (len > amountWidth) {
                            amountWidth
                        } else {
                            len
                        }

                        Logger.info("PPPPPP spaceBuf = $spaceBuf")

                        // The placeholder and its spaces are replaced as one string, and the name
                        // is padded to the capped width.
                        tmpStr = tmpStr.replace("${it}${tmpProductName}", alignLeft(pWildth, productName))

                    } else { // #{商品名称}与其他内容在同一行，商品名称需拆成多行
                        // Each template line is handled on its own. Lines that do not hold the
                        // placeholder are copied to itemStrBuffs, and empty lines are dropped.
                        val productNameList = tmpStr.split("\n")
                        productNameList.forEach { singleName ->
                            if (singleName.contains(it)) {
                                val sb = StringBuilder()
                                val absentNameStr = singleName.substring(0, singleName.indexOf(it))
                                var tmpAbsentNameStr = absentNameStr
                                // The style control strings are removed before measuring, so the
                                // indent counts only visible cells in front of the placeholder.
                                if (tmpAbsentNameStr.contains(printer.DHDW_STR)) {
                                    tmpAbsentNameStr = tmpAbsentNameStr.replace(printer.DHDW_STR, "")
                                }
                                if (tmpAbsentNameStr.contains(printer.DH_STR)) {
                                    tmpAbsentNameStr = tmpAbsentNameStr.replace(printer.DH_STR, "")
                                }
                                if (tmpAbsentNameStr.contains(printer.CLR_HW_STR)) {
                                    tmpAbsentNameStr = tmpAbsentNameStr.replace(printer.CLR_HW_STR, "")
                                }
                                if (tmpAbsentNameStr.contains(printer.CLR_H_STR)) {
                                    tmpAbsentNameStr = tmpAbsentNameStr.replace(printer.CLR_H_STR, "")
                                }
                                var nameAbsentcnt = StringUtil2.getPrintWidth(tmpAbsentNameStr, false, printer)
                                // The post-decrement loop appends exactly nameAbsentcnt spaces;
                                // continuation lines use them as an indent so they line up under
                                // the name.
                                while ((nameAbsentcnt--) > 0) {
                                    sb.append(" ")
                                }
                                // If the template item has one content part (productItemContentCnt
                                // 1), the name may use twice nameWidth. Otherwise the limit is the
                                // same capped width as above. Example: nameWidth 12, itemIndex 2
                                // and amountWidth 17 give a wrap width of 14.
                                val wildth = if (productItemContentCnt == 1) {
                                    nameWidth * 2
                                } else {
                                    if ((nameWidth + itemIndex) > amountWidth) {
                                        amountWidth
                                    } else {
                                        nameWidth + itemIndex
                                    }
                                }
                                val spLines = printUtil.wrapText(productName, wildth)
                                val size = spLines.size
                                for (index in 0 until size) {
                                    if (index == 0) {
                                        var firstLine = spLines[index]
                                        var len = StringUtil2.getPrintWidth(firstLine, printer)
                                        // A first line narrower than the wrap width gets one
                                        // trailing space before alignLeft pads it.
                                        if (len < wildth) {
                                            firstLine += " "
                                        }
                                        // With itemIndex above 0, the placeholder is replaced
                                        // together with its itemIndex spaces, which matches the
                                        // width used for the wrap.
                                        val newLine = if (itemIndex > 0) {
                                            StringBuilder().let { sb ->
                                                sb.append(it)
                                                for (i in 0 until itemIndex) {
                                                    sb.append(" ")
                                                }
                                                Logger.debug("dev", "====$sb====")
                                                singleName.replace(sb.toString(), alignLeft(wildth, firstLine))
                                            }
                                        } else {
                                            singleName.replace(it, alignLeft(wildth, firstLine))
                                        }
                                        itemStrBuffs.append(newLine)
                                        itemStrBuffs.append(printer.newlineText)
                                        // The finished lines now live in itemStrBuffs, so the
                                        // return value is cleared so the item cannot print twice.
                                        tmpStr = ""
                                    } else {
                                        // Continuation lines keep the style of the template line:
                                        // double height and width is checked first, then double
                                        // height. Each line opens with the style code and ends
                                        // with the matching clear code.
                                        if (StringUtil2.isNotEmpty(printer.DHDW_STR)) {
                                            if (singleName.contains(printer.DHDW_STR)) {
                                                val lineStr = printer.DHDW_STR + spLines[index] + printer.CLR_HW_STR
                                                itemStrBuffs.append(sb.toString())
                                                itemStrBuffs.append(lineStr)
                                                itemStrBuffs.append(printer.newlineText)
                                                continue
                                            }
                                        }
                                        if (StringUtil2.isNotEmpty(printer.DH_STR)) {
                                            if (singleName.contains(printer.DH_STR)) {
                                                val lineStr = printer.DH_STR + spLines[index] + printer.CLR_H_STR
                                                itemStrBuffs.append(sb.toString())
                                                itemStrBuffs.append(lineStr)
                                                itemStrBuffs.append(printer.newlineText)
                                                continue
                                            }
                                        }
                                        itemStrBuffs.append(sb.toString())
                                        itemStrBuffs.append(spLines[index])
                                        itemStrBuffs.append(printer.newlineText)
                                    }
                                }
                            } else if (singleName.isNotEmpty()) {
                                itemStrBuffs.append(singleName)
                                itemStrBuffs.append(printer.newlineText)
                            }
                        }
                    }
                }
            }
        }
        return tmpStr
    }

    /**
     * 计算相对会员价节省的金额
     */
    private fun calcSavedMoney(): BigDecimal {
        var totalSaved = BigDecimal.ZERO
        products.forEach { product ->
            val tag = product.sdkProduct.customerPrice
            if (product.groupUid <= 0 && tag != null && tag.compareTo(BigDecimal.ZERO) != 0) { // groupUid不大于0且会员价不为0
                val promotionSaved = product.discountedSellPrice.subtract(tag) // 单个商品的节省金额=折后售价-会员价
                if (promotionSaved > BigDecimal.ZERO) {
                    totalSaved = totalSaved.add(promotionSaved.multiply(product.qty))
                }
            }
        }
        return totalSaved
    }

    /**
     * 将两个特定uid的商品移到列表末尾
     *
     * @param moveType 0:处理商品列表 1、2、3、6:处理单据明细
     */
    protected open fun moveSpecialItemsToEnd(moveType: Int) {
        when (moveType) {
            0 -> {
                val tipAndServiceItems = ArrayList<Product>()
                products.listIterator().run {
                    while (hasNext()) {
                        next().also { product ->
                            if (product.sdkProduct.uid == 999912388869479999L || product.sdkProduct.uid == 88881238886947888L) {
                                tipAndServiceItems.add(product)
                                remove()
                            }
                        }
                    }
                }
                if (tipAndServiceItems.isNotEmpty()) {
                    products.addAll(tipAndServiceItems)
                }
            }

            1, 2, 3, 6 -> {
                val tipAndServiceItems = ArrayList<SdkTicketItem>()
                ticketItems!!.listIterator().run {
                    while (hasNext()) {
                        next().also { item ->
                            if (item.sdkProduct.uid == 999912388869479999L || item.sdkProduct.uid == 88881238886947888L) {
                                tipAndServiceItems.add(item)
                                remove()
                            }
                        }
                    }
                }
                if (tipAndServiceItems.isNotEmpty()) {
                    ticketItems!!.addAll(tipAndServiceItems)
                }
            }
        }

    }

    /**
     * 获取支付方式
     */
    override fun getPayMethodName(payment: SdkTicketPayment): String? {
        var payMethod = payment.payMethod
        if ("alipayInStore".equals(payMethod, true)) {
            payMethod = ManagerApp.getInstance().getString(R.string.alipay)
        } else if ("wxpayInStore".equals(payMethod, true)) {
            payMethod = ManagerApp.getInstance().getString(R.string.wxpay)
        } else if ("jdpayInStore".equals(payMethod, true)) {
            payMethod = ManagerApp.getInstance().getString(R.string.jdpay)
        } else if ("posScanJdPay".equals(payMethod, true)) {
            payMethod = ManagerApp.getInstance().getString(R.string.jdpay)
        } else if ("PlatformBalance".equals(payMethod, true)) {
            payMethod = ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay)
        } else {
            val payCode = payment.payMethodCode
            for (method in RamStatic.sdkPayMethods) {
                if (method.code == payCode) {
                    payMethod = method.displayName
                }
            }
        }
        return payMethod
    }

    /**
     * 填充开发票信息
     */
    protected fun fillInvoiceInfo(printStr: String): String {
        var tmpStr = printStr
        if (tmpStr.contains("#{开票信息}") || tmpStr.contains("#{网单发票抬头}") || tmpStr.contains("#{网单发票税号}")) {
            if (!TextUtils.isEmpty(ticket.invoiceTitle) || !TextUtils.isEmpty(ticket.taxpayerId)) {
                if (tmpStr.contains("#{开票信息}")) {
                    val stringBuilder = StringBuilder()
                    if (!TextUtils.isEmpty(ticket.invoiceTitle)) {
                        stringBuilder.append("抬头: ")
                        stringBuilder.append(ticket.invoiceTitle)
                        stringBuilder.append(printer.newlineText)
                    }
                    if (!TextUtils.isEmpty(ticket.taxpayerId)) {
                        stringBuilder.append("税号: ")
                        stringBuilder.append(ticket.taxpayerId)
                        stringBuilder.append(printer.newlineText)
                    }
                    tmpStr = tmpStr.replace("#{开票信息}", stringBuilder.toString())
                }
                tmpStr = tmpStr.replace("#{网单发票抬头}", ticket.invoiceTitle ?: "")
                tmpStr = tmpStr.replace("#{网单发票税号}", ticket.taxpayerId ?: "")
            } else {
                tmpStr = clearPlaceholder(tmpStr, "#{开票信息}")!!
                tmpStr = clearPlaceholder(tmpStr, "#{网单发票抬头}")!!
                tmpStr = clearPlaceholder(tmpStr, "#{网单发票税号}")!!
            }
        }
        return tmpStr
    }

    /**
     * 将模板中的 [[ ]] [% %] 标记替换为打印机的倍高、倍高倍宽控制符
     */
    override fun applyPrinterStyleTags(template: String): String {
        return template.replace("[[", printer.DH_STR)
            .replace("]]", printer.CLR_H_STR)
            .replace("[%", printer.DHDW_STR)
            .replace("%]", printer.CLR_HW_STR)
    }

    /**
     * Adds ",<point_ex_money_str label><amount>" only when the amount is above zero. The amount is
     * appended with BigDecimal's toString, so it keeps its stored scale.
     */
    fun appendCustomerPointMoney(sb: StringBuilder) {
        ticket.appliedMoneyFromCustomerPoint?.let {
            if (it.compareTo(BigDecimal.ZERO) > 0) {
                sb.append(",")
                sb.append(getResourceString(R.string.point_ex_money_str) + it)
            }
        }
    }

    /**
     * Builds the payment summary. For type 2 with a paymentMethod string, the result is one
     * localized name, or the raw string when no case matches. In every other case each ticket
     * payment is listed as "name:amount", separated by commas, followed by the point-money suffix.
     * A ticket with no payment list yields only that suffix.
     */
    open fun describePayments(type: Int): String {
        val payMethodsDes = StringBuilder(32)
        var payMethodName: String?
        if (type == 2 && StringUtil2.isNotEmpty(ticket.paymentMethod)) {
            val paymentMethod = ticket.paymentMethod
            when {
                paymentMethod.equals("Cash", true) -> payMethodName = getResourceString(R.string.pay_face)
                paymentMethod.equals("CustomerBalance", true) -> payMethodName = getResourceString(R.string.balance_pay)
                paymentMethod.equals("AliPay", true) || paymentMethod.equals("FastAliPay", true) -> payMethodName = ManagerApp.getInstance().getString(R.string.alipay)
                paymentMethod.equals("Wxpay", true) -> payMethodName = ManagerApp.getInstance().getString(R.string.wxpay)
                paymentMethod.equals("PlatformBalance", true) -> payMethodName = ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay)
                else -> payMethodName = null
            }
            payMethodsDes.append(payMethodName ?: paymentMethod)
        } else {
            val ticketPayments = ticket.sdkTicketpayments ?: ArrayList()
            val paymentCount = ticketPayments.size
            var currentPayment: SdkTicketPayment
            var totalPayAmount = BigDecimal.ZERO
            var paymentAmount: BigDecimal
            val exchange = ticket.isExchangeMode && ticket.sdkTicket.refund == 1
            // In exchange-mode refunds, payment amounts are printed negated (all but the last when there are several)
            var lessPayment = if (exchange) {
                // With several payments, negation applies only if the last payment has
                // payMethodCode -119 and an amount below the ticket's totalAmount.
                if (ticketPayments.size == 1) {
                    true
                } else {
                    ticketPayments.last().payMethodCode?.let { payCode ->
                        payCode == -119 && ticketPayments.last().amount < ticket.sdkTicket.totalAmount
                    } ?: false
                }
            } else {
                false
            }
            for (k in 0 until paymentCount) {
                currentPayment = ticketPayments[k]
                payMethodName = getPayMethodName(currentPayment)
                paymentAmount = currentPayment.amount
                totalPayAmount = totalPayAmount.add(paymentAmount)

                // Example: two payments of 30 and 20 with lessPayment set print "A:-30,B:20". A
                // single payment prints as negative.
                if (lessPayment && (paymentCount == 1 || k < paymentCount - 1)) {
                    payMethodsDes.append("$payMethodName:-${NumberUtil.formatAmount(paymentAmount)}")
                } else {
                    payMethodsDes.append("$payMethodName:${NumberUtil.formatAmount(paymentAmount)}")
                }

                if (k != paymentCount - 1) {
                    payMethodsDes.append(",")
                }
            }
            appendCustomerPointMoney(payMethodsDes)
        }
        return payMethodsDes.toString()
    }
    /**
     * Combo sub-item template taken from between the "#item1-套餐" markers by parseComboTemplate.
     * preparePrintTemplate clears it when it falls back to the built-in header template.
     */
    protected var comboItemTemplateStr: String? = null
        private set
    /**
     * True after a "#item1-套餐汇总" block is found, false after a plain "#item1-套餐" block.
     */
    private var parseComboFlag = false
    protected var clientPrintTemplateMetaData: ClientPrintTemplateMetaData? = null
        private set
    @JvmField
    protected var groupNoPrevious: Long = 0
    @JvmField
    protected var isConsignSale: Boolean = false
    @JvmField
    protected var isTakeAwayScale: Boolean = false
    protected var isPrintSpecialPrice: Boolean = true
    @JvmField
    protected var calculatedTotal: BigDecimal? = null
    private val itemGroupCache = HashMap<Long?, String?>()
    /**
     * The longer table placeholder does not contain "#{桌号}" as a substring, so the first
     * replacement leaves it intact for the second.
     */
    override fun replaceTableNo(
        printStr: String,
        tableNo: String,
        tableNoNoArea: String,
        areaName: String
    ): String {
        return printStr.replace("#{桌号}", tableNo)
            .replace("#{桌号(不包含区域名)}", tableNoNoArea)
            .replace("#{桌台区域名}", areaName)
    }

    /**
     * Returns a header line only for the first item of a new batch and null for the rest. Example:
     * batch uids 7, 7, 8 give header, null, header. A standard package is checked first. A
     * non-combo item (groupUid ≤ 0) resets groupNoPrevious to 0, so a later item of the same batch
     * would start a new header.
     */
    protected open fun buildGroupHeader(
        groupUid: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage?,
        ticketItemStandardPackage: TicketItemStandardPackage?
    ): String? {
        var groupName: String? = null
        Logger.info("XXXX lastGroupBatchUid = $groupNoPrevious")
        if (ticketItemStandardPackage != null) {
            if (groupNoPrevious != groupBatchUId) {
                groupNoPrevious = groupBatchUId
                groupName = this.formatStandardPackageLine(ticketItemStandardPackage)
            }
        } else if (groupUid > 0) {
            if (groupNoPrevious != groupBatchUId) {
                groupNoPrevious = groupBatchUId
                if (ticketItemPackage != null) {
                    groupName = this.formatPackageLine(ticketItemPackage)
                }
            }
        } else {
            groupNoPrevious = 0
        }

        return groupName
    }

    /**
     * With #item markers, the whole stored item block (itemTemplateWithComboStr) is swapped for
     * the rendered items. The leftover markers are then removed, "#item\n" before "#item" so their
     * newlines go too. Without markers, the "#{商品信息}" line is replaced, newline included.
     */
    protected fun replaceItemsPlaceholder(itemStrs: String, printStr: String): String {
        if (printStr.contains("#item")) {
            return printStr.replace(itemTemplateWithComboStr, itemStrs)
                .replace("#item\n", "")
                .replace("#item", "")
        }

        return printStr.replace("#{商品信息}\n", itemStrs)
    }

    /**
     * The summary marker is tested first because "#item1-套餐" is a prefix of "#item1-套餐汇总". The
     * offsets 12 and 10 are the marker lengths of 11 and 9 characters plus one, so capture starts
     * after the character that follows the marker. If no closing "#item1" follows,
     * comboItemTemplateStr keeps its previous value while parseComboFlag is still set.
     */
    override fun parseComboTemplate(printStr: String) {
        if (printStr.contains("#item1-套餐汇总")) {
            val startIdx = printStr.indexOf("#item1-套餐汇总", 0)
            val endIdx = printStr.indexOf("#item1", startIdx + 12)
            if (startIdx < endIdx) {
                comboItemTemplateStr = printStr.substring(startIdx + 12, endIdx)
            }

            parseComboFlag = true
        } else if (printStr.contains("#item1-套餐")) {
            val startIdx = printStr.indexOf("#item1-套餐", 0)
            val endIdx = printStr.indexOf("#item1", startIdx + 10)
            if (startIdx < endIdx) {
                comboItemTemplateStr = printStr.substring(startIdx + 10, endIdx)
            }

            parseComboFlag = false
        }

        Logger.info("comboItemTemplateStr = $comboItemTemplateStr")
    }

    protected fun replaceElectronicInvoice(printStr: String, needPrint: Boolean): String {
        var printStr = printStr
        if (!printStr.contains("#{:start}-check<电子发票>")) {
            return printStr
        } else if (BigDecimal.ZERO < ticket.takeMoney && ticket.sdkTicket.refund != 1 && ticket.sdkTicket.reversed != 1 && needPrint) {
            val invoiceUrlMsg: String = buildMyInvoiceUrl(ticket)
            printStr = printStr.replace("#{电子发票}", invoiceUrlMsg)
            printStr = StringUtil2.keepBlock(printStr, "#{:start}-check<电子发票>", "#{:end}\n", "")
            // The start marker is cut to "-check<电子发票>" so it no longer matches
            // "#{:start}-check<电子发票>".
            return printStr.replace("#{:start}-check<电子发票>", "-check<电子发票>")
        }

        return StringUtil2.removeSection(printStr, "#{:start}-check<电子发票>", "#{:end}\n", "")
    }

    /**
     * Picks name, price and quantity widths from maxLineLen, the shop type and whether the
     * template uses #item blocks. Example: not landiERP, #item template, 48 columns, mode flag
     * false give 14/4/4. Line lengths not listed keep the previous widths. Wholesale then
     * overrides nameWidth only: 32→16, 48→20, 64→36 and any other length→30, 42 included.
     */
    protected open fun adjustFontSizes() {
        itemIndex = 0
        val isErpLandi = "landiERP" == AppSettings.shopType
        if (isErpLandi) {
            if (this.template.contains("#item")) {
                when (maxLineLen) {
                    32 -> {
                        this.nameWidth = 12
                        this.priceWidth = 6
                        this.qtyWidth = 4
                    }
                    42 -> {
                        this.nameWidth = 14
                        this.priceWidth = 6
                        this.qtyWidth = 4
                    }
                    48, 64 -> {
                        this.nameWidth = 16
                        this.priceWidth = 7
                        this.qtyWidth = 5
                    }
                }
            } else {
                when (maxLineLen) {
                    32 -> this.nameWidth = 12
                    42 -> this.nameWidth = 14
                    48, 64 -> this.nameWidth = 16
                }
            }
        } else if (this.template.contains("#item")) {
            when (maxLineLen) {
                32 -> if (ClickGuard.isModeOneOrSixFlag()) {
                    this.nameWidth = 10
                    this.priceWidth = 7
                    this.qtyWidth = 4
                } else {
                    this.nameWidth = 12
                    this.priceWidth = 4
                    this.qtyWidth = 4
                }
                42 -> if (ClickGuard.isModeOneOrSixFlag()) {
                    this.nameWidth = 10
                    this.priceWidth = 7
                    this.qtyWidth = 4
                } else {
                    this.nameWidth = 14
                    this.priceWidth = 4
                    this.qtyWidth = 4
                }
                48 -> if (ClickGuard.isModeOneOrSixFlag()) {
                    this.nameWidth = 14
                    this.priceWidth = 7
                    this.qtyWidth = 4
                } else {
                    this.nameWidth = 14
                    this.priceWidth = 4
                    this.qtyWidth = 4
                }
                64 -> if (ClickGuard.isModeOneOrSixFlag()) {
                    this.nameWidth = 16
                    this.priceWidth = 7
                    this.qtyWidth = 4
                } else {
                    this.nameWidth = 16
                    this.priceWidth = 4
                    this.qtyWidth = 4
                }
            }
        } else {
            when (maxLineLen) {
                32 -> this.nameWidth = 12
                42 -> this.nameWidth = 14
                48, 64 -> this.nameWidth = 16
            }
        }

        val isWs = IndustryUtils.isWholesale()
        if (isWs) {
            when (maxLineLen) {
                32 -> this.nameWidth = 16
                48 -> this.nameWidth = 20
                64 -> this.nameWidth = 36
                else -> this.nameWidth = 30
            }
        }
    }

    /**
     * Parses the combo template before the item template. When parseItemTemplate leaves no item
     * template, the built-in header template becomes both the item template and the combo item
     * template, and comboItemTemplateStr is cleared.
     */
    protected open fun preparePrintTemplate(printStr: String) {
        this.parseComboTemplate(printStr)
        this.parseItemTemplate(printStr)
        if (!isItemTemplateInitialized()) {
            this.itemTemplateStr = this.buildHeaderTemplate()
            this.itemTemplateWithComboStr = this.itemTemplateStr
            this.comboItemTemplateStr = null
        }
    }

    /**
     * Sorting happens only when the item template contains #{品类}: products for type 0 and ticket
     * items for types 1, 2, 3, 6 and 8. This method only ever sets the three display flags to true
     * and never clears them.
     */
    protected open fun applySortAndFlags(type: Int) {
        if (this.itemTemplateStr.contains("#{品类}")) {
            this.showCategoryName = true
            when (type) {
                0 -> products.sortWith { val1, val2 ->
                    compareProducts(
                        val1,
                        val2
                    )
                }

                1, 2, 3, 6, 8 -> if (ticketItems != null) {
                    ticketItems!!.sortWith { val1, val2 ->
                        compareTicketItems(
                            val1,
                            val2
                        )
                    }
                }
            }
        }

        // 内容格式中包含‘品类-TR’
        if (this.itemTemplateStr.contains("#{品类-TR}")) {
            this.showParentCategory = true
        }

        // 内容格式中包含-args<ShowOriginAmount>
        if (this.itemTemplateStr.contains("-args<ShowOriginAmount>")) {
            this.showOriginalPrice = true
        }
    }

    /**
     * Default hook that returns the name unchanged; subclasses may override it to change the
     * printed name per product.
     */
    protected open fun getProductDisplayName(
        printProduct: Product,
        productName: String
    ): String {
        return productName
    }


    /**
     * Spaces between the columns grow with maxLineLen. Example: 42 gives five spaces after the
     * name. Any length of 32 or less, or above 64, gets the narrow two-space layout.
     */
    protected fun buildHeaderTemplate(): String {
        val maxLen = maxLineLen
        var headerLine: String
        if (maxLen in 33..42) {
            headerLine = "#{商品名称}     #{单价}     #{数量}    #{小计}\n"
        } else if (maxLen in 43..48) {
            headerLine = "#{商品名称}       #{单价}       #{数量}      #{小计}\n"
        } else if (maxLen in 49..64) {
            headerLine = "#{商品名称}         #{单价}         #{数量}        #{小计}\n"
        } else {
            headerLine = "#{商品名称}  #{单价}#{数量}#{小计}\n"
        }

        return headerLine
    }

    /**
     * Inner class, so it reads the outer widths, printer and template strings. Each setter stores
     * one value and returns the builder for chaining. Several setters store into fields with other
     * names: setDstPrice→attrStr2, setOriginalSellPrice→customerStr, setHiddenCode→extraNote,
     * setPriceWithoutTax→extraStr2, setScaleBarCode→productCode, setProductCode→productCode2,
     * setProductionDate→flagStr, setProductOrder→lineSpacing, setGuiderName→addonStr,
     * setTaxFee→moneyAmount, setTaxSymbol→productDesc, setCategoryStrTR→categoryStr and
     * setBarcode→barcode2.
     */
    inner class ItemBuilder(private val itemStrBuffs: StringBuilder) {
        private var specialPrice = false
        private var categoryName: String? = null
        private var salePrice: String? = null
        private var productCode: String? = null
        private var productCode2: String? = null
        private var qty: String? = null
        private var productName: String? = null
        private var productSpec: String? = null
        private var attribute: String = ""
        private var productDesc: String? = null
        private var productRemark: String? = null
        private var productAddon: String? = null
        private var originSalePrice: String? = null
        private var discount: String? = null
        private var bulkScale: String? = null
        private var weightUnit: String? = null
        private var productUnit: String? = null
        private var productContent: String? = null
        private var saleTotalAmount: String? = null
        private var originSaleTotal: String? = null
        private var shelfLife: Int = 0
        private var extPrice: ProductExtPrice? = null
        private var customerPrice: String = ""
        private var clothingTagPrice: String? = null
        private var originMemberPrice: String? = null
        private var discountText: String? = null
        private var comboText: String? = null
        private var nameWithMarkers: String = ""
        private var expressNumber: String? = null
        private var comboFlag: Boolean = false
        private var type: Int = 0
        private var discountFlag: Boolean = false
        private var productAttributeTR: String? = null
        private var productRemarkTR: String? = null
        private var barcode: String? = null
        private var memberPrice: String = ""
        private var productNameTR: String? = null
        private var categoryTR: String? = null
        private var specificationTR: String? = null
        private var flavorTR: String? = null
        private var comboSubItemHide: Boolean = false
        private var margin: Int = 0

        // Fills the -TR placeholders of an item line
        private fun replaceTrPlaceholders(itemStr: String): String {
            var result: String
            // Advanced mode inserts the specification TR text as it is. Plain mode right-aligns it
            // to priceWidth with StringUtil2.flushRight so it lines up with the price column.
            if (isAdvancedMode) {
                result = itemStr.replace("#{规格-TR}", specificationTR.makeLTR() ?: "")
                    .replace("#{商品规格-TR}", specificationTR.makeLTR() ?: "")
            } else {
                result = itemStr.replace(
                    "#{规格-TR}",
                    StringUtil2.flushRight(priceWidth, specificationTR.makeLTR() ?: "", printer)
                ).replace(
                    "#{商品规格-TR}",
                    StringUtil2.flushRight(priceWidth, specificationTR.makeLTR() ?: "", printer)
                )
            }

            // An empty value is cleared through clearPlaceholder rather than replaced
            // with an empty string.
            result = if (TextUtils.isEmpty(categoryTR)) {
                clearPlaceholder(result, "#{品类-TR}")!!
            } else {
                result.replace("#{品类-TR}", categoryTR!!)
            }

            result = if (TextUtils.isEmpty(flavorTR)) {
                clearPlaceholder(result, "#{口味-TR}")!!
            } else {
                result.replace("#{口味-TR}", flavorTR!!)
            }
            return result
        }

        fun withCustomerPrice(productCustomerPriceStr: String): OrderPrinterBase.ItemBuilder {
            this.customerPrice = productCustomerPriceStr
            return this
        }

        fun withProductName(productName: String): OrderPrinterBase.ItemBuilder {
            this.productName = productName
            return this
        }

        fun withProductNameTR(productNameTR: String): OrderPrinterBase.ItemBuilder {
            this.productNameTR = productNameTR
            return this
        }

        fun withUnit(productUnit: String): OrderPrinterBase.ItemBuilder {
            this.productUnit = productUnit
            return this
        }

        fun withQty(qtyStr: String): OrderPrinterBase.ItemBuilder {
            this.qty = qtyStr
            return this
        }

        fun withSellPrice(sellPriceStr: String): OrderPrinterBase.ItemBuilder {
            this.salePrice = sellPriceStr
            return this
        }

        /**
         * Stores the value in specificationTR, which replaceTrPlaceholders puts into #{规格-TR} and
         * #{商品规格-TR}.
         */
        fun withSpecification(specificationTR: String): OrderPrinterBase.ItemBuilder {
            this.specificationTR = specificationTR
            return this
        }
        private var remark: String? = null
        private var qtyStr: String? = null
        private var sellPriceStr: String? = null
        private var itemAmount: String? = null
        private var originalItemAmount: String? = null
        private var category: String? = null
        private var categoryStr: String? = null
        private var addonStr: String? = null
        private var customerPriceStr: String? = null
        private var dstPriceStr: String? = null
        private var extraNote: String? = null
        private var flagStr: String? = null
        private var customerStr: String? = null
        private var extraStr2: String? = null
        private var size: String? = null
        private var color: String? = null
        private var attrStr: String? = null
        private var attrStr2: String? = null
        private var attrStrTR: String? = null
        private var lineSpacing = 0
        private var moneyAmount: BigDecimal? = null
        private var combo = false
        private var comboInfo: String? = null
        private var guiderNumber: String? = null
        private var productExtPrice: ProductExtPrice? = null
        private var forcePrintItemRemark = false
        private var comboHidePrintSubProductPrice = false
        private var productFlag: Int = 0
        private var description: String? = null
        private var batchCost: String? = null
        private var barcode2: String? = null

        fun setAttrStrTR(attrStrTR: String): ItemBuilder {
            this.attrStrTR = attrStrTR
            return this
        }

        fun setBarcode(barcode: String): ItemBuilder {
            barcode2 = barcode
            return this
        }

        /**
         * Stores the value in categoryStr; replaceTrPlaceholders reads categoryTR for #{品类-TR}.
         */
        fun setCategoryStrTR(categoryStrTR: String): ItemBuilder {
            this.categoryStr = categoryStrTR
            return this
        }

        fun setDescription(description: String?): ItemBuilder {
            this.description = description
            return this
        }

        fun setBatchCost(batchCostStr: String?): ItemBuilder {
            this.batchCost = batchCostStr
            return this
        }

        fun setCategory(categoryStr: String?): ItemBuilder {
            this.category = categoryStr
            return this
        }

        fun setProductFlag(productFlag: Int): ItemBuilder {
            this.productFlag = productFlag
            return this
        }

        fun setDiscountFlag(isDiscount: Boolean): ItemBuilder {
            this.discountFlag = isDiscount
            return this
        }

        fun setClothingTagPrice(clothingTagPriceStr: String): ItemBuilder {
            this.clothingTagPrice = clothingTagPriceStr
            return this
        }

        fun setDiscount(discountStr: String): ItemBuilder {
            this.discount = discountStr
            return this
        }

        fun setDstPrice(dstPriceStr: String): ItemBuilder {
            this.attrStr2 = dstPriceStr
            return this
        }

        fun setHiddenCode(hiddenCode: String): ItemBuilder {
            this.extraNote = hiddenCode
            return this
        }

        fun setItemAmount(itemAmountStr: String): ItemBuilder {
            this.itemAmount = itemAmountStr
            return this
        }

        fun setOriginalItemAmount(originalItemAmountStr: String?): ItemBuilder {
            this.originalItemAmount = originalItemAmountStr
            return this
        }

        fun setOriginalSellPrice(originalSellPriceStr: String): ItemBuilder {
            this.customerStr = originalSellPriceStr
            return this
        }

        fun setPriceWithoutTax(priceWithoutTaxStr: String): ItemBuilder {
            this.extraStr2 = priceWithoutTaxStr
            return this
        }

        // A blank is printed for combo items without a combo item template and for missing amounts
        private fun formatMoney(moneyStr: String?): String {
            return if (combo && comboTemplateStr == null) {
                " "
            } else {
                moneyStr ?: " "
            }
        }

        fun setScaleBarCode(scaleBarCode: String?): ItemBuilder {
            this.productCode = scaleBarCode
            return this
        }

        fun setShelfLife(shelfLife: Int): ItemBuilder {
            this.shelfLife = shelfLife
            return this
        }

        fun setProductCode(productCode: String?): ItemBuilder {
            productCode2 = productCode
            return this
        }

        fun setProductionDate(productionDate: String?): ItemBuilder {
            this.flagStr = productionDate
            return this
        }

        fun setSpecification(specification: String?): ItemBuilder {
            this.productSpec = specification
            return this
        }

        fun setRemark(remarkStr: String?): ItemBuilder {
            this.remark = remarkStr
            return this
        }

        fun setSize(sizeStr: String?): ItemBuilder {
            this.size = sizeStr
            return this
        }

        fun setColor(colorStr: String?): ItemBuilder {
            this.color = colorStr
            return this
        }

        fun setAttrStr(attrStr: String?): ItemBuilder {
            this.attrStr = attrStr
            return this
        }

        /**
         * The order number is stored in lineSpacing.
         */
        fun setProductOrder(productOrder: Int): ItemBuilder {
            this.lineSpacing = productOrder
            return this
        }

        fun setGuiderName(guiderName: String?): ItemBuilder {
            this.addonStr = guiderName
            return this
        }

        fun setTaxFee(taxFee: BigDecimal?): ItemBuilder {
            this.moneyAmount = taxFee
            return this
        }

        fun setTaxSymbol(taxSymbol: String?): ItemBuilder {
            this.productDesc = taxSymbol
            return this
        }

        fun setGuiderNumber(guiderNumber: String?): ItemBuilder {
            this.guiderNumber = guiderNumber
            return this
        }

        /**
         * Combo state also affects formatMoney, which prints a blank for combo items when
         * comboTemplateStr is null.
         */
        fun setCombo(isCombo: Boolean): ItemBuilder {
            this.combo = isCombo
            return this
        }

        fun setComboInfo(comboInfo: String?): ItemBuilder {
            this.comboInfo = comboInfo
            return this
        }

        fun setForcePrintItemRemark(forcePrintItemRemark: Boolean): ItemBuilder {
            this.forcePrintItemRemark = forcePrintItemRemark
            return this
        }

        fun setProductExtPrice(productExtPrice: ProductExtPrice?): ItemBuilder {
            this.productExtPrice = productExtPrice
            return this
        }

        fun setComboHidePrintSubProductPrice(comboHidePrintSubProductPrice: Boolean): ItemBuilder {
            this.comboHidePrintSubProductPrice = comboHidePrintSubProductPrice
            return this
        }
    }
    @JvmField protected var words: String? = null
}
