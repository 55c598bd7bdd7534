package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.AppSettings
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductExtPrice
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.makeLTR
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.TicketItemPackage
import cn.valririo.www.vo.TicketItemStandardPackage
import java.math.BigDecimal
import log.Logger

abstract class OrderPrinterBase : BaseTicketPrinter2() {
    @JvmField
    var totalAmount: BigDecimal? = null
    lateinit var ticket: Ticket
    lateinit var products: MutableList<Product>
    @JvmField
    var ticketItems: MutableList<SdkTicketItem>? = null
    protected lateinit var template: String
    @JvmField
    protected var itemIndex: Int = 0
    protected lateinit var itemTemplateStr: String
    protected lateinit var itemTemplateWithComboStr: String
    protected var comboItemTemplateStr: String? = null
        private set
    private var parseComboFlag = false
    protected var clientPrintTemplateMetaData: ClientPrintTemplateMetaData? = null
        private set
    @JvmField
    protected var groupNoPrevious: Long = 0
    @JvmField
    protected var showCategoryName: Boolean = false
    @JvmField
    protected var showParentCategory: Boolean = false
    @JvmField
    protected var showOriginalPrice: Boolean = false
    @JvmField
    protected var isConsignSale: Boolean = false
    @JvmField
    protected var isTakeAwayScale: Boolean = false
    protected var isPrintSpecialPrice: Boolean = true
    @JvmField
    protected var nameWidth: Int = 13
    @JvmField
    protected var priceWidth: Int = 6
    @JvmField
    protected var qtyWidth: Int = 4
    @JvmField
    protected var calculatedTotal: BigDecimal? = null
    @JvmField
    protected var headerTemplate: String? = null
    @JvmField
    var priceMap: HashMap<BigDecimal?, BigDecimal?>? = null

    @JvmField
    var amountMap: HashMap<BigDecimal?, BigDecimal?>? = null
    @JvmField
    protected var hasPromo: Boolean = false
    private val itemGroupCache = HashMap<Long?, String?>()
    protected fun replaceTableNo(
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
     * Returns a header only for the first item of a run with the same groupBatchUId, and null for
     * the rest of the run. A standard package takes precedence over groupUid.
     */
    protected open fun buildGroupHeader(
        groupUid: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage?,
        ticketItemStandardPackage: TicketItemStandardPackage?
    ): String? {
        var groupName: String? = null
        Logger.i("XXXX lastGroupBatchUid = $groupNoPrevious")
        if (ticketItemStandardPackage != null) {
            if (groupNoPrevious != groupBatchUId) {
                groupNoPrevious = groupBatchUId
                groupName = this.formatStandardPackageLine(ticketItemStandardPackage)
            }
        } else if (groupUid > 0) {
            // groupNoPrevious advances even when ticketItemPackage is null, so that run gets no
            // header at all.
            if (groupNoPrevious != groupBatchUId) {
                groupNoPrevious = groupBatchUId
                if (ticketItemPackage != null) {
                    groupName = this.formatPackageLine(ticketItemPackage)
                }
            }
        } else {
            // An item outside any package resets the tracker, so a later package with the same
            // batch uid gets its header again.
            groupNoPrevious = 0
        }

        return groupName
    }

    /**
     * In the "#item" form, the whole item block text is swapped for the built lines and the
     * leftover markers are dropped. "#item\n" goes before "#item" so no blank line remains.
     */
    protected fun replaceItemsPlaceholder(itemStrs: String, printStr: String): String {
        if (printStr.contains("#item")) {
            return printStr.replace(itemTemplateWithComboStr, itemStrs)
                .replace("#item\n", "")
                .replace("#item", "")
        }

        // The line break after "#{商品信息}" is consumed, so itemStrs must supply its own line
        // endings.
        return printStr.replace("#{商品信息}\n", itemStrs)
    }

    protected open fun parseComboTemplate(printStr: String) {
        // "#item1-套餐" is a prefix of "#item1-套餐汇总", so the summary marker must be checked first or
        // it would be taken for the plain combo marker.
        if (printStr.contains("#item1-套餐汇总")) {
            val startIdx = printStr.indexOf("#item1-套餐汇总", 0)
            // The offset 12 skips the 11-character marker and the one character after it. The
            // closing "#item1" is searched only past that point, so the opening marker is never
            // matched.
            val endIdx = printStr.indexOf("#item1", startIdx + 12)
            // If no closing "#item1" follows, endIdx is -1 and comboItemTemplateStr keeps whatever
            // value it had before.
            if (startIdx < endIdx) {
                comboItemTemplateStr = printStr.substring(startIdx + 12, endIdx)
            }

            // The flag is true for the summary variant and false for the plain one. It stays
            // unchanged when neither marker is present.
            parseComboFlag = true
        } else if (printStr.contains("#item1-套餐")) {
            val startIdx = printStr.indexOf("#item1-套餐", 0)
            val endIdx = printStr.indexOf("#item1", startIdx + 10)
            // The offset 10 skips the 9-character marker and the one character after it.
            if (startIdx < endIdx) {
                comboItemTemplateStr = printStr.substring(startIdx + 10, endIdx)
            }

            parseComboFlag = false
        }

        Logger.i("comboItemTemplateStr = $comboItemTemplateStr")
    }

    protected fun replaceElectronicInvoice(printStr: String, needPrint: Boolean): String {
        var printStr = printStr
        // A template without the invoice block is returned unchanged.
        if (!printStr.contains("#{:start}-check<电子发票>")) {
            return printStr
        } else if (BigDecimal.ZERO < ticket.takeMoney && ticket.sdkTicket.refund != 1 && ticket.sdkTicket.reversed != 1 && needPrint) {
            val invoiceUrlMsg: String = InvoiceUtil.buildMyInvoiceUrl(ticket)
            printStr = printStr.replace("#{电子发票}", invoiceUrlMsg)
            printStr = StringUtil2.keepBlock(printStr, "#{:start}-check<电子发票>", "#{:end}\n", "")
            return printStr.replace("#{:start}-check<电子发票>", "-check<电子发票>")
        }

        return StringUtil2.removeBlock(printStr, "#{:start}-check<电子发票>", "#{:end}\n", "")
    }

    protected open fun adjustFontSizes() {
        // itemIndex is reset here, so this must run before item lines are numbered.
        itemIndex = 0
        val isErpLandi = "landiERP" == AppSettings.shopType
        if (isErpLandi) {
            if (this.template.contains("#item")) {
                // Line lengths not listed keep the current widths, which start at 13/6/4.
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

        // Wholesale overrides only nameWidth and runs last, so it wins over every branch above.
        // Any other length, 42 included, gets 30.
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

    protected open fun preparePrintTemplate(printStr: String) {
        // The combo template is parsed before the item template, so comboItemTemplateStr is
        // already set when item parsing runs.
        this.parseComboTemplate(printStr)
        this.parseItemTemplate(printStr)
        // When no item template was parsed, the built header line serves as both item templates
        // and the combo template is cleared.
        if (!this::itemTemplateStr.isInitialized) {
            this.itemTemplateStr = this.buildHeaderTemplate()
            this.itemTemplateWithComboStr = this.itemTemplateStr
            this.comboItemTemplateStr = null
        }
    }

    protected open fun applySortAndFlags(type: Int) {
        // Sorting happens only when the item line shows "#{品类}". Type 0 sorts products; types 1,
        // 2, 3, 6 and 8 sort ticketItems; other types leave the order as is.
        if (this.itemTemplateStr.contains("#{品类}")) {
            // These flags are only ever set to true here, never reset, so they carry over if the
            // same instance is reused.
            this.showCategoryName = true
            when (type) {
                0 -> products.sortWith { val1, val2 ->
                    compareProducts(
                        this,
                        val1,
                        val2
                    )
                }

                1, 2, 3, 6, 8 -> if (ticketItems != null) {
                    ticketItems!!.sortWith { val1, val2 ->
                        compareTicketItems(
                            this,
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

    protected open fun getProductDisplayName(
        printProduct: Product,
        productName: String
    ): String {
        return productName
    }

    /**
     * Reading a lateinit property before it is set throws UninitializedPropertyAccessException.
     * This lets callers check first.
     */
    fun hasProducts(): Boolean {
        return this::products.isInitialized
    }

    fun hasTemplate(): Boolean {
        return this::template.isInitialized
    }

    protected fun buildHeaderTemplate(): String {
        val maxLen = maxLineLen
        var headerLine: String
        // The column gaps widen with the line length. A length of 32 or less, or above 64, gets
        // the compact line with no gaps between price, quantity and subtotal.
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
     * Gathers the field values for one item line. The with* setters return the builder so calls
     * can be chained.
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
        private var discount: BigDecimal? = null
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
            // In advanced mode the specification is inserted as is. Otherwise it is right-aligned
            // to priceWidth, e.g. "L" at width 6 becomes five spaces followed by "L".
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

            // An empty value is cleared through InvoiceUtil.clearPlaceholder rather than replaced
            // with an empty string.
            result = if (TextUtils.isEmpty(categoryTR)) {
                InvoiceUtil.clearPlaceholder(this@OrderPrinterBase, result, "#{品类-TR}")!!
            } else {
                result.replace("#{品类-TR}", categoryTR!!)
            }

            result = if (TextUtils.isEmpty(flavorTR)) {
                InvoiceUtil.clearPlaceholder(this@OrderPrinterBase, result, "#{口味-TR}")!!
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

        fun withSpecification(specificationTR: String): OrderPrinterBase.ItemBuilder {
            this.specificationTR = specificationTR
            return this
        }
    }

    companion object
}
