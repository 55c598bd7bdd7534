package cn.valririo.www.hardware.printer.oject

import cn.garravan.valririo.checkout.vo.DiscountType
import app.config.CurrencyConstants
import log.Logger
import res.R
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DecimalUtil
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

/**
 * Base for order receipts: combo items, package lines and receipt headers are filled into text
 * templates read from templateStr.
 */
abstract class OrderPrinterBase : BaseTicketPrinter() {

    @JvmField
    var totalAmount: BigDecimal? = null

    lateinit var ticket: Ticket

    lateinit var products: List<Product>

    @JvmField
    var ticketItems: List<SdkTicketItem>? = null

    protected lateinit var headerText: String

    @JvmField
    protected var itemIndex: Int = 0

    protected lateinit var footer: String

    protected lateinit var footerStr: String

    private var templateStr: String? = null

    private var printFlag: Boolean = false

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

    @JvmField
    protected var nameWidth = 13

    @JvmField
    protected var priceWidth = 6

    @JvmField
    protected var qtyWidth = 4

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
    var priceMap = HashMap<BigDecimal, BigDecimal>(4)

    @JvmField
    var amountMap = HashMap<BigDecimal, BigDecimal>(4)

    @JvmField
    protected var hasFlavor = true

    @JvmField
    protected var hasPromo = true

    private val groupNameCache: HashMap<Long, String> = HashMap(8)

    /**
     * Only the first "#item\n" block is used. When the block holds a "#item1\n" marker, the search
     * for the closing "#item" starts after that marker. Otherwise the "#item" inside the combo
     * sub-block would end the item template too early.
     */
    private fun resolveComboTemplate(printStr: String) {
        if (printStr.contains("#item")) {
            val item = "#item\n"
            val index = printStr.indexOf(item, 0, false)
            if (index > -1) {
                val start = index + item.length
                var nextItemIndex = printStr.indexOf("#item1\n", start, false)
                if (nextItemIndex <= -1) {
                    nextItemIndex = index
                }
                // The search starts item.length past nextItemIndex so the opening marker itself is
                // never found as the end.
                val end = printStr.indexOf("#item", nextItemIndex + item.length, false)
                if (end > -1) {
                    val template: String
                    if (index < end) {
                        val customTemplate = printStr.substring(start, end)
                        setItemTemplateWithComboStr(customTemplate)
                        Logger.i("itemTemplateWithComboStr = ${getItemTemplateWithComboStr()}")

                        // strip the combo sub-item block when a combo template is present
                        template = if (templateStr != null) {
                            // [\s\S]* is greedy, so everything from the first "#item1-套餐" to the
                            // last "#item1\n" is removed, including any plain text between several
                            // such blocks.
                            Regex("#item1-套餐[\\s\\S]*#item1\\n").replace(getItemTemplateWithComboStr(), "")
                        } else {
                            getItemTemplateWithComboStr()
                        }
                        setItemTemplateStr(template)
                    } else {
                        template = buildHeaderTemplate()
                        setItemTemplateStr(template)
                    }
                }
            }
        }
    }

    /**
     * Int.MIN_VALUE means "no ordering". This applies when product is a combo, or when either side
     * lacks an sdkProduct or category. A plain product against a combo target gives 0, but the
     * swapped pair gives Int.MIN_VALUE, so the result is not symmetric.
     */
    private fun compareProducts(product: Product, targetProduct: Product): Int {
        var result = Int.MIN_VALUE

        if (!product.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO)) {
            if (targetProduct.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO)) {
                result = 0
            } else if (product.sdkProduct != null && targetProduct.sdkProduct != null&&product.sdkProduct.sdkCategory!=null&&targetProduct.sdkProduct.sdkCategory!=null) {
                    val sdkCategory =if(compact) FormatUtil.sortCategory(product.sdkProduct.sdkCategory) else product.sdkProduct.sdkCategory
                    val tsdkCategory =if(compact) FormatUtil.sortCategory(targetProduct.sdkProduct.sdkCategory) else targetProduct.sdkProduct.sdkCategory
                    if (sdkCategory != null && tsdkCategory != null) {
                        result = sdkCategory.name.compareTo(tsdkCategory.name)
                        // In compact mode, the categories from FormatUtil.sortCategory are
                        // compared first, and a tie is then broken by each item's own category
                        // name.
                        if (result == 0 && compact) {
                            result = product.sdkProduct.sdkCategory.name.compareTo(targetProduct.sdkProduct.sdkCategory.name)
                        }
                    }
                Logger.i("numnum....."+product.sdkProduct.sdkCategory.name+"-"+targetProduct.sdkProduct.sdkCategory.name+"="+result)
            }
        }

        return result
    }

    private fun compareTicketItems(item: SdkTicketItem, targetItem: SdkTicketItem): Int {
        var result = Int.MIN_VALUE

        // Here discount types are strings, and a null or empty list counts as "not a combo".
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

    private fun formatPackageLine(ticketItemPackage: TicketItemPackage): String {
        val buff = StringBuilder(32)
        val qty = ticketItemPackage.qty
        val price = ticketItemPackage.sellPrice
        val disUName = FormatUtil.formatName(ticketItemPackage.name)
        buff.append("* ").append(disUName)
        // With "args<hidePrice>" in the template, the line is just "* name X qty". Otherwise the
        // price in parentheses goes between them, for example "* name(<symbol>price)    X qty".
        if (templateStr?.contains("args<hidePrice>") == true) {
            buff.append(" X ").append(DecimalUtil.formatQty(qty))
            return buff.toString()
        }
        buff.append("(")
            .append(CurrencyConstants.symbol)
            .append(DecimalUtil.formatMoney(price))
            .append(")")
            .append("   ")
            .append(" X ").append(DecimalUtil.formatQty(qty))
        return buff.toString()
    }

    private fun formatStandardPackageLine(ticketItemStandardPackage: TicketItemStandardPackage): String {
        val buff = StringBuilder(32)
        val qty = ticketItemStandardPackage.qty
        val price = ticketItemStandardPackage.price
        val disUName = FormatUtil.formatName(ticketItemStandardPackage.name)
        buff.append("* ").append(disUName)
        if (templateStr?.contains("args<hidePrice>") == true) {
            buff.append(" X ").append(DecimalUtil.formatQty(qty))
            return buff.toString()
        }
        buff.append("(")
            .append(CurrencyConstants.symbol)
            .append(DecimalUtil.formatMoney(price))
            .append(")")
            .append("   ")
            .append(" X ").append(DecimalUtil.formatQty(qty))
        return buff.toString()
    }

    private fun fillProductName(itemStr: String, isDiscount: Boolean, productName: String): String {
        var itemStr = itemStr

        //商品名称
        val index = itemStr.indexOf("$]-check<#{品名折扣前缀}>")
        // Without the marker the text is returned unchanged, and the name placeholders are not
        // stripped.
        if (index != -1) {
            if (isDiscount) { //折扣
                // replaceRange(index, index, ...) inserts the name in front of the marker and
                // removes nothing.
                itemStr = itemStr.replaceRange(index, index, productName).toString()
            } else {
                val prefixIndexs = StringUtil2.findIndexes(itemStr, "[\$")
                var leftIndex = -1
                for (prefixIndex in prefixIndexs) {
                    // This picks the "[$" nearest before the marker, so an earlier bracket pair is
                    // left alone.
                    if (prefixIndex < index && (leftIndex == -1 || prefixIndex > leftIndex)) {
                        leftIndex = prefixIndex
                    }
                }
                if (leftIndex != -1) {
                    // The +2 keeps the "[$" itself. For example, "[$old$]-check<...>" becomes
                    // "[$name$]-check<...>".
                    itemStr = itemStr.replaceRange(leftIndex + 2, index, productName).toString()
                }
            }

            itemStr = itemStr.replace("#{商品名称}", "").replace("#{品项}", "").replace("#{品名}", "")
        }

        return itemStr
    }

    private fun addReceiptHeader(sdkTicket: SdkTicket, receiptTag: Int, outPrintStrs: ArrayList<String>) {
        if (receiptTag == 3) {
            outPrintStrs.addAll(printUtil.centerText(getResourceString(R.string.add_print_receipt)))
        }

        if (receiptTag == 2) {
            outPrintStrs.addAll(printUtil.centerText(getResourceString(R.string.send_receipt)))
        }

        // Precedence is reversed, then exchange mode, then refund. Only one of these banners is
        // ever added after the tag banner.
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                outPrintStrs.addAll(printUtil.boldText(getResourceString(R.string.del_sale_receipt)))
            } else {
                outPrintStrs.addAll(printUtil.boldText(getResourceString(R.string.del_return_receipt)))
            }

            outPrintStrs.add(printUtil.divider())
        } else if (ticket.isExchangeMode) {
            // In exchange mode, refund 1 and refund 3 both print as a return. Outside exchange
            // mode, refund 3 needs receiptTag 3.
            if (sdkTicket.getRefund() == 1 || sdkTicket.getRefund() == 3) {
                outPrintStrs.addAll(printUtil.leftText(FormatUtil.resString(R.string.refund_exchange) + " --- " + getResourceString(R.string.return_receipt)))
            } else {
                outPrintStrs.addAll(printUtil.leftText(FormatUtil.resString(R.string.refund_exchange) + " --- " + getResourceString(R.string.exchange_job)))
            }

            outPrintStrs.add(printUtil.divider())
        } else if (sdkTicket.getRefund() == 1 || (3 == receiptTag && sdkTicket.getRefund() == 3)) {
            outPrintStrs.addAll(printUtil.leftText(getResourceString(R.string.return_receipt)))
            outPrintStrs.add(printUtil.divider())
        }
    }

    private fun isProductPriceHidden(): Boolean {
        val p = templateMetaData ?: return false
        val widgets = p.widgets ?: return false

        // The first widget of type "Product" decides. Missing metadata or widgets means prices are
        // shown.
        for (w in widgets) {
            if (w.type == "Product") {
                return w.isHidePrintSubProductPrice
            }
        }

        return false
    }

    private fun formatComboItemLine(groupUid: Long, groupBatchUId: Long, ticketItemPackage: TicketItemPackage): String {
        // templateStr must be set before this is called, or the cast throws.
        var itemStr = templateStr as String
        // The field count is taken from the raw template, before any placeholder is replaced.
        val productItemContentCnt = countSimpleItemFields(itemStr)
        itemStr = itemStr.replace("#{单价}", padString(priceWidth, FormatUtil.formatPrice(ticketItemPackage.sellPrice)))
        itemStr = itemStr.replace("#{数量}", padString(qtyWidth, FormatUtil.formatAmount(ticketItemPackage.qty)))
        itemStr = itemStr.replace("#{折后价}", FormatUtil.formatPrice(ticketItemPackage.price))
        itemStr = itemStr.replace("#{小计}", FormatUtil.formatPrice(ticketItemPackage.price))
        itemStr = itemStr.replace("#{单位}", "")
        itemStr = itemStr.replace("#{条码}", "")
        if(itemStr.contains("#{商品原价小计}")) {
            // This local value shadows the amount field, so the field is never changed here.
            var amount = BigDecimal.ZERO
            if (ListUtil.isNotEmpty(ticketItems)) {
                for(item in ticketItems!!){
                    if (item.groupUId == groupUid && item.groupBatchUId == groupBatchUId) {
                        // For each ticket item in the same group and batch, sellAmount is used
                        // when present. Otherwise the amount is (sellPrice + each attribute's
                        // original value) × quantity. For example, (10 + 2 + 1.5) × 2 = 27.
                        if(item.sellAmount!=null){
                            amount = amount.add(item.sellAmount)
                        }else{
                            var nowPrice = BigDecimal.ZERO
                            nowPrice = nowPrice.add(item.sellPrice)
                            if (ListUtil.isNotEmpty(item.sdkProductAttributes)) {
                                for (sdkProductAttribute in item.sdkProductAttributes) {
                                    val rDecimal = DecimalUtil.str2Decimal(sdkProductAttribute.getAttributeOriginalValue())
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
}
