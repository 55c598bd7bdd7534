package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AlignUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.getAppString
import cn.valririo.www.util.toPrintStr
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.TicketItemPackage
import app.config.AppSettings
import app.db.ProductAttributeForClothingTable
import java.math.BigDecimal
import log.Logger
import res.PrinterStringIds

abstract class ItemPrintTemplate : BaseTicketPrinter2() {
    protected fun replaceInvoiceTag(printStr: String, needPrint: Boolean): String {
        var newStr = replaceElectronicInvoice(printStr, needPrint)
        // If both placeholders are present, the Chinese one is chosen, and only that one is
        // replaced in this pass.
        val invoiceStr = if (newStr.contains("#{电子发票}")) "#{电子发票}" else "#{E-Invoice}"
        if (newStr.contains("#{电子发票}") || newStr.contains("#{E-Invoice}")) {
            // A link is produced only for a paid sale that is not refunded or reversed. Otherwise
            // the placeholder and its scan prompt text are cleared.
            if (getTicket().getTakeMoney().compareTo(BigDecimal.ZERO) > 0
                    && getTicket().sdkTicket.refund != 1
                    && getTicket().sdkTicket.reversed != 1
                    && needPrint
            ) {
                // The Chinese tag with an unregistered device gets the domestic URL. Every other
                // case gets the abroad URL.
                val invoiceApiUri = if (newStr.contains("#{电子发票}") && !AppSettings.isDeviceRegistered()) {
                    buildMyInvoiceUrl(getTicket())
                } else {
                    buildAbroadInvoiceUrl(getTicket())
                }
                Logger.i("invoiceApiUri = $invoiceApiUri")

                newStr = if (isAdvancedMode) {
                    newStr.replace(invoiceStr, invoiceApiUri)
                } else {
                    // Outside advanced mode, the URL is wrapped in an #INVOICE{...} marker for
                    // later handling. Advanced mode inserts it raw.
                    newStr.replace(invoiceStr, "#INVOICE{$invoiceApiUri}")
                }
            } else {
                newStr = clearPlaceholder(newStr, invoiceStr)!!
                newStr = clearPlaceholder(newStr, "扫码开电子发票")!!
            }
        }
        return newStr
    }

    /**
     * 移除模板中的 TopCategoryStatistics 参数，并记录模板是否带有该参数
     */
    fun stripTopCategoryArgs(itemTemplate: String): String {
        // Records the flag before the argument is removed from the template.
        this.compact = itemTemplate.contains("-args<TopCategoryStatistics>")

        return itemTemplate.replace("-args<TopCategoryStatistics>", "")
    }

    protected fun replaceTableDetail(printStr: String, tables: List<SdkRestaurantTable>?): String {
        // Only a merged order of two or more tables lists table codes. Otherwise the placeholder
        // is cleared.
        if (tables.isNullOrEmpty() || tables.size == 1) {
            return printStr.replace("#{联台桌台明细}", "")
        }

        val tableCodes = getTableCodes(tables, "")
        return printStr.replace("#{联台桌台明细}", tableCodes)
    }

    protected open fun appendGroupHeader(
        groupUid: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage?,
        isBigBold: Boolean,
        itemStrBuffs: StringBuilder
    ) {
        // timestamp holds the batch uid of the group whose header was last written, and 0 means
        // none is open.
        Logger.i("XXXX lastGroupBatchUid = $timestamp")
        if (groupUid > 0L) {
            if (timestamp != groupBatchUId) {
                // With no package, this returns before timestamp is updated, so the next item of
                // the same batch tries the header again.
                ticketItemPackage ?: return
                // A separator goes before every group header except when no group was open.
                if (timestamp != 0L) {
                    itemStrBuffs.append(printUtil.getSeparatorLine())
                }
                if (printFlag) {
                    itemStrBuffs.append(formatComboItemLine(groupUid, groupBatchUId, ticketItemPackage))
                } else {
                    val line = formatPackageLine(ticketItemPackage)

                    if (isBigBold) itemStrBuffs.append(printer.bigBoldStart)
                    itemStrBuffs.append(line)
                    if (isBigBold) itemStrBuffs.append(printer.bigBoldEnd)
                    itemStrBuffs.append(printer.lineFeed)
                }

                timestamp = groupBatchUId
            }
        } else {
            // Leaving a group for a plain item closes it with one separator. The reset to 0 stops
            // later plain items from adding more.
            if (timestamp != 0L) {
                itemStrBuffs.append(printUtil.getSeparatorLine())
            }

            timestamp = 0L
        }
    }

    protected fun replacePendingOrderNo(printStr: String, pendingOrderNo: Int): String {
        var newStr = printStr
        if (newStr.contains("#{下单序号}")) {
            // A zero or negative number prints as empty.
            newStr = if (pendingOrderNo > 0) {
                newStr.replace("#{下单序号}", pendingOrderNo.toString())
            } else {
                newStr.replace("#{下单序号}", "")
            }
        }
        return newStr
    }

    protected open fun replaceReceiptStatus(
        printStr: String,
        sdkTicket: SdkTicket,
        type: Int,
        printStrings: ArrayList<String>,
    ): String {
        if (printStr.contains("#{票据状态}")) {
            var status = ""
            when (type) {
                2 -> {
                    status = getResourceString(PrinterStringIds.send_receipt)
                }

                3 -> {
                    status = getResourceString(PrinterStringIds.add_print_receipt)
                }
            }

            // A reversal overrides the type-based status, then exchange mode, then a plain refund,
            // in that order.
            if (sdkTicket.reversed == 1) {
                status = if (sdkTicket.refund == 0) {
                    getResourceString(PrinterStringIds.del_sale_receipt)
                } else {
                    getResourceString(PrinterStringIds.del_return_receipt)
                }
            } else if (getTicket().isExchangeMode) {
                status = if (sdkTicket.refund == 1) {
                    getAppString(PrinterStringIds.refund_exchange) + " --- " + getResourceString(PrinterStringIds.return_receipt)
                } else {
                    getAppString(PrinterStringIds.refund_exchange) + " --- " + getResourceString(PrinterStringIds.exchange_job)
                }
            } else if (sdkTicket.refund == 1) {
                status = getResourceString(PrinterStringIds.return_receipt)
            }

            return printStr.replace("#{票据状态}", status)
        } else {
            // Without the placeholder, the status goes into printStrings as a header and printStr
            // is returned unchanged.
            addReceiptHeader(sdkTicket, type, printStrings)
        }
        return printStr
    }

    protected fun replaceCardNo(printStr: String, markNo: String): String {
        // Big bold applies only in receipt mode 4 with bigBoldMarkNo set.
        val printBigBold = (AppSettings.receiptMode == 4 && AppSettings.bigBoldMarkNo)
        var newStr = printStr
        if (printBigBold) {
            // 牌号两侧已带字体指令时先去掉，再统一用大号粗体包裹
            val regex1 = "${printer.bigBoldStart}#{牌号}"
            val regex2 = "#{牌号}${printer.bigBoldEnd}"
            if ((newStr.contains("${printer.boldStart}#{牌号}") && newStr.contains("#{牌号}${printer.boldEnd}"))
                || (newStr.contains(regex1) && newStr.contains(regex2))
            ) {
                // Existing wrappers are stripped only where they sit directly around the tag, so
                // the mark number is not wrapped twice.
                newStr = newStr
                    .replace("${printer.bigBoldStart}#{牌号}${printer.bigBoldEnd}", "#{牌号}")
                    .replace("${printer.boldStart}#{牌号}${printer.boldEnd}", "#{牌号}")
            }
            newStr = newStr.replace("#{牌号}", "${printer.bigBoldStart}$markNo${printer.bigBoldEnd}")
        } else {
            newStr = newStr.replace("#{牌号}", markNo)
        }

        return newStr
    }

    fun replacePrepaidCards(printStr: String): String {
        return replacePrepaidCardItems(printStr, getTicket().prepaidCardCostList)
    }

    /**
     * 替换办会员卡优惠提示
     *
     * @param printStr     打印字符串
     * @param replaceEmpty 为true时不计算优惠金额，直接清除该占位符
     */
    protected fun replaceMemberDiscountHint(printStr: String, replaceEmpty: Boolean): String {
        var newStr = printStr
        if (newStr.contains("#{办会员卡优惠提示}")) {
            val money = if (replaceEmpty) BigDecimal.ZERO else calcSavedMoney()
            // When there is no positive saving, the placeholder is cleared instead of showing a
            // zero amount.
            if (money.compareTo(BigDecimal.ZERO) > 0) {
                val customerAdStr = getResourceString(PrinterStringIds.customer_ad_str, money.toPrintStr())
                newStr = newStr.replace("#{办会员卡优惠提示}", customerAdStr)
            } else {
                newStr = clearPlaceholder(newStr, "#{办会员卡优惠提示}")!!
            }
        }
        return newStr
    }

    /**
     * 替换预付卡项目类型
     */
    fun replacePrepaidCardItems(printStr: String, prepaidCardCosts: List<PrepaidCardCost>?): String {
        val itemPrepaidTemplateTag = "#item-预付卡"
        var finalStr: String
        if (printStr.contains(itemPrepaidTemplateTag)) {
            val itemPrepaidTemplateStartIndex = printStr.indexOf(itemPrepaidTemplateTag)
            // The search starts at offset 1 of the substring so it skips the opening tag, which
            // itself begins with "#item". If no closing "#item" follows, indexOf gives -1, the end
            // index falls below the start and the block is left untouched.
            val itemPrepaidTemplateEndIndex = printStr.substring(itemPrepaidTemplateStartIndex)
                .indexOf("#item", 1) + itemPrepaidTemplateStartIndex
            if (itemPrepaidTemplateEndIndex > itemPrepaidTemplateStartIndex) {
                // The +5 keeps the closing "#item" in the block. For example, with the tag at 10
                // and the closer at 40, this takes 10..45, so the whole block, markers included,
                // is replaced below.
                val itemPrepaidTemplateStr = printStr.substring(itemPrepaidTemplateStartIndex, itemPrepaidTemplateEndIndex + 5)
                Logger.i("dev---->itemPrepaidTemplateStr=$itemPrepaidTemplateStr")

                var prepaidCardCostsStr = ""
                if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                    for (prepaidCardCost in prepaidCardCosts!!) {
                        val prepaidCardStr = itemPrepaidTemplateStr
                            .replace("#item-预付卡\n", "")
                            .replace("#item-预付卡", "")
                            .replace("#{预付卡卡号}", prepaidCardCost.cardNumber ?: "")
                            .replace("#{预付卡余额}", DecimalUtil.dcm2PrintString(prepaidCardCost.balance))
                            .replace("#{预付卡消费}", DecimalUtil.dcm2AmountString(prepaidCardCost.amount))
                            .replace("#item\n", "")
                            .replace("#item", "")

                        prepaidCardCostsStr += prepaidCardStr
                    }
                }

                // With no card costs, the string is empty and the whole block is removed from the
                // receipt.
                finalStr = printStr.replace(itemPrepaidTemplateStr, prepaidCardCostsStr)
            } else {
                finalStr = printStr
            }
        } else {
            if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                var balance: BigDecimal = BigDecimal.ZERO
                for (prepaidCardCost in prepaidCardCosts!!) {
                    // Only the first card with a positive balance is shown. If none is positive, a
                    // formatted zero is printed.
                    if (BigDecimal.ZERO < prepaidCardCost.balance) {
                        balance = prepaidCardCost.balance
                        break
                    }
                }

                val balanceStr = DecimalUtil.dcm2String(balance)
                finalStr = printStr.replace("#{预付卡余额}", balanceStr)
            } else {
                // When there are no cards at all, the placeholder becomes the null_str resource
                // instead of a number.
                finalStr = printStr.replace("#{预付卡余额}", getResourceString(PrinterStringIds.null_str))
            }
        }

        return finalStr
    }

    fun alignLeft(length: Int, string: String): String {
        // In advanced mode, no padding is added and the text is returned as is.
        if (isAdvancedMode) {
            return string
        }
        return AlignUtil.flushLeft(' ', length, string, printer)
    }

    protected open fun appendProductDefault(itemStrBuffs: StringBuilder, product: Product) {
        appendProduct(itemStrBuffs, product, null)
    }

    /**
     * 追加商品行
     *
     * @param productList 为null且hasProducts()时改用getProducts()
     */
    protected open fun appendProduct(itemStrBuffs: StringBuilder, product: Product, productList: List<Product>?) {
        if (!isAdvancedMode) {
            appendGroupHeader(product.groupUid, product.groupBatchUId, product.ticketItemPackage, false, itemStrBuffs)
        }

        // In this branch no item line is written, and the item only adds to originalTotal and
        // amount. The header call is a no-op when the call above already set timestamp to this
        // batch.
        if (printFlag && product.groupUid != 0L && product.ticketItemPackage != null) {
            appendGroupHeader(product.groupUid, product.groupBatchUId, product.ticketItemPackage, false, itemStrBuffs)

            val sdkProduct = product.sdkProduct
            // 两个特殊商品uid不计入合计
            if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
                val isTagWeight = AppSettings.countScaleItemAsOne && !TextUtils.isEmpty(product.scaleBarCode)
                // With countScaleItemAsOne, a barcode-scaled, non-counting item adds 1 to the
                // total rather than its weight. For example, 0.35 kg counts as 1.
                originalTotal = originalTotal.add(if (isTagWeight && !sdkProduct.isCounting) BigDecimal.ONE else product.qty)
                amount = amount.add(product.originalAmount)
            }
        } else {
            // An explicit productList takes precedence, then getProducts() when hasProducts(),
            // otherwise null.
            val products = productList ?: if (hasProducts()) getProducts() else null
            appendProductLine(product, itemStrBuffs, products)
        }
    }

    protected fun alignRight(length: Int, string: String): String {
        if (isAdvancedMode) {
            return string
        }
        return AlignUtil.flushRight(' ', length, string, printer)
    }

    @JvmOverloads
    protected open fun appendTicketItem(itemStrBuffs: StringBuilder, sdkTicketItem: SdkTicketItem, forcePrintItemRemark: Boolean = false) {
        if (!isAdvancedMode) {
            appendGroupHeader(sdkTicketItem.groupUId, sdkTicketItem.groupBatchUId, sdkTicketItem.ticketItemPackage, false, itemStrBuffs)
        }

        if (printFlag && sdkTicketItem.groupUId != 0L && sdkTicketItem.ticketItemPackage != null) {
            appendGroupHeader(sdkTicketItem.groupUId, sdkTicketItem.groupBatchUId, sdkTicketItem.ticketItemPackage, false, itemStrBuffs)

            val sdkProduct = sdkTicketItem.sdkProduct
            // 两个特殊商品uid不计入合计
            if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
                val isTagWeight = AppSettings.countScaleItemAsOne && ListUtil.isNotEmpty(sdkTicketItem.tagWeighLogSns)
                // With countScaleItemAsOne, an item with weigh log serials that is not a counting
                // product adds 1 rather than its quantity.
                originalTotal = originalTotal.add(if (isTagWeight && !sdkProduct.isCounting) BigDecimal.ONE else sdkTicketItem.quantity)
                this.amount = this.amount.add(sdkTicketItem.sellAmount ?: BigDecimal.ZERO)
            }
        } else {
            printTicketItem(sdkTicketItem, itemStrBuffs, ticketItems, forcePrintItemRemark)
        }
    }

    protected var footerStr: String? = null
    @JvmField
    protected var originalTotal: BigDecimal = BigDecimal.ZERO
    @JvmField
    protected var amount: BigDecimal = BigDecimal.ZERO
    @JvmField
    protected var timestamp: Long = 0L

    // 按商品uid缓存吊牌价文本，未传入吊牌价时从服装属性表中查询
    protected fun getClothingTagPrice(productUid: Long, productTagPrice: BigDecimal?): String {
        // Empty results are cached too, so a uid with no tag price is not queried again. The first
        // result for a uid is kept for the life of this object.
        var tagPriceResult = groupNameCache[productUid]
        if (tagPriceResult != null) {
            return tagPriceResult
        }
        var tagPriceValue = productTagPrice
        if (tagPriceValue == null) {
            val list = ProductAttributeForClothingTable.getInstance().queryAttributes(
                "productUid=?",
                arrayOf("" + productUid)
            )
            if (ListUtil.isNotEmpty(list)) {
                // Only the first attribute row is used.
                tagPriceValue = list[0].tagPrice
            }
        }
        tagPriceResult = if (tagPriceValue == null) {
            ""
        } else {
            DecimalUtil.dcm2AmountString(tagPriceValue)
        }
        groupNameCache[productUid] = tagPriceResult
        return tagPriceResult
    }

    @JvmField
    protected var showOriginalPrice = false
    @JvmField
    protected var compact = false

    // 价格、数量列的宽度
    @JvmField
    protected var priceWidth = 6
    @JvmField
    protected var qtyWidth = 4

    @JvmField
    var amountMap: HashMap<BigDecimal, BigDecimal> = HashMap()
    private val groupNameCache = HashMap<Long, String>()
    private var printFlag = false

    @JvmField
    var ticketItems = mutableListOf<SdkTicketItem>()
    @JvmField
    protected var itemIndex = 0


}
