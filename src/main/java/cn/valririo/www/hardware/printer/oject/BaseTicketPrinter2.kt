/*
 * Fills receipt templates for a POS printer: #{...} placeholders take ticket, payment and item
 * values, and style markers become the printer's medium and large codes. Callers set ticket,
 * products or sdkTicketItems and the template, then call parseTemplates to cut out the item and
 * combo blocks and initColumnWidths to size the columns. Each item then goes through
 * printProductItem or printProductAndCombo into an ItemLineBuilder, whose build appends one filled
 * line to a shared StringBuilder. Running totals, lastCategoryName and lastGroupBatchUid carry
 * over between items, so items must be rendered in print order on one instance. replaceItemBlock
 * finally puts the rendered items into the template.
 */
package cn.valririo.www.hardware.printer.oject

import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate
import android.text.TextUtils
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import log.Logger2 as Logger
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string as StringIds
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.HangTicket
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductExtPrice
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil as GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as NumUtil
import cn.valririo.www.util.StringUtil2 as StringUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ProductPropertyUtils.readCategoryProperty
import cn.valririo.www.util.ProductPropertyUtils.readProductProperty1
import cn.valririo.www.util.ProductPropertyUtils.readProductProperty2
import cn.valririo.www.util.ScaleBarcodeWeightUtil
import cn.valririo.www.util.wrapBidi as makeLTR
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string as PrinterStringIds
import cn.valririo.www.util.getString as getAppString
import cn.valririo.www.util.toPriceStr
import cn.valririo.www.util.toPrintString as toPrintStr
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.SelfserviceExtData
import cn.valririo.www.vo.TicketItemPackage
import cn.valririo.www.vo.TicketItemStandardPackage
import java.math.BigDecimal
import app.printer2.AbstractEscPrinter
import productext.ProductInfoUtil
import app.selling.SellingManager
import app.db.CashierDao
import app.db.GuiderDao
import app.db.ProductDao

/**
 * Holds the per-print state that the item methods share: parsed templates, column widths, running
 * totals and the trackers for the last printed category and combo batch. None of these are reset
 * between items inside this class, so one instance should render one ticket's items in order.
 */
abstract class BaseTicketPrinter2 : BaseTicketJob() {

    companion object

    /**
     * Receipt kind set by subclasses; fillProductName prefixes every product name with the
     * kitchen_receipt_wait text for 10 and the kitchen_receipt_wake_up text for 11, and adds
     * nothing for any other value.
     */
    protected open var receiptType = 0

    /**
     * Ticket being printed; it is lateinit, so methods that read it need it set first.
     * isTicketInitialized lets callers check, and printProductItem checks it before reading the
     * order source.
     */
    lateinit var ticket: Ticket

    /**
     * Cart products for prints of type 0; sortByCategory and moveGiftsToEnd reorder this list in
     * place, and item rendering uses positions in it, found by identity, for the sequence number.
     */
    lateinit var products: MutableList<Product>

    /**
     * Ticket items for prints of types 1, 2, 3 and 6, plus type 8 for category sorting;
     * getComboSummary prefers this list over products whenever it is not empty.
     */
    @JvmField
    var sdkTicketItems: MutableList<SdkTicketItem>? = null

    /**
     * Full print template; initColumnWidths reads it to see whether an #item block is present, so
     * it must be set before that call.
     */
    protected lateinit var template: String

    /**
     * Number of spaces that follow the product-name token in the current item template, reduced by
     * one when more than one; fillProductName recomputes it for every item and initColumnWidths
     * resets it to zero.
     */
    @JvmField
    protected var spaceLen = 0

    /**
     * Per-item template with the combo sub-block removed; parseItemTemplate sets it, and
     * parseTemplates falls back to the default column template when no complete item block was
     * found.
     */
    protected lateinit var itemTemplateStr: String

    /**
     * Item block exactly as written in the template, combo sub-block included; replaceItemBlock
     * searches the full template for this exact text to swap in the rendered items.
     */
    protected lateinit var itemTemplateWithComboStr: String

    /**
     * 套餐模板
     */
    protected var comboTemplateStr: String? = null
        /**
         * Only this class writes it, through parseComboTemplate and parseTemplates; null means
         * there is no combo block, which build and moneyOrBlank read as combo children using the
         * normal item template with blank money columns.
         */
        private set

    /**
     * True when the template used the summary combo block; then a combo prints as one summary line
     * from getComboSummary, and its child items add to the totals without lines of their own.
     */
    private var hasComboSummary = false

    @JvmField
    protected var lastGroupBatchUid: Long = 0

    @JvmField
    protected var categoryEnabled = false

    @JvmField
    protected var categoryTrEnabled = false

    /**
     * 服务费
     */
    @JvmField
    protected var serviceFeeEnabled = false

    /**
     * 服务费税率
     */
    @JvmField
    var taxRate: BigDecimal? = null

    /**
     * Cleared through enableComboInfo to keep advanced-mode item lines from carrying the
     * combo-info text.
     */
    private var showCombo = true

    //商品横向格子布局相关属性
    @JvmField
    protected var nameColWidth = 13 // 左侧商品名占的格子

    /**
     * Width in printed cells of each money column, right-aligned; the original-subtotal column
     * gets one extra cell.
     */
    @JvmField
    protected var moneyColWidth = 6 // 商品金额占的格子

    /**
     * Width in printed cells of the right-aligned quantity column.
     */
    @JvmField
    protected var qtyColWidth = 4 // 商品数量占的格子

    /**
     * Upper bound on the product-name field; build sets it to 17 or 19 for each item except in
     * printers whose class name contains Kitchen, and fillProductName caps the name width at it
     * unless only one content column exists.
     */
    @JvmField
    protected var nameMaxWidth = 17

    /**
     * Running quantity over rendered items; a weighed item with a scale tag under
     * enableMemberSearchAll counts as 1, and the cart and summary paths leave out products with
     * either of the two fixed uids. This class only adds to it.
     */
    @JvmField
    protected var totalQty: BigDecimal = BigDecimal.ZERO

    /**
     * Running total of item amounts: cart products add originalAmount, ticket items add sellAmount
     * or an amount worked out from sell price, attributes and quantity. This class only adds to
     * it.
     */
    @JvmField
    protected var totalAmount: BigDecimal = BigDecimal.ZERO

    /**
     * Category name of the last category line printed; a new category line and subtotal appear
     * only when an item's category name differs from it.
     */
    @JvmField
    protected var lastCategoryName = ""

    /**
     * Sum of attribute value × quantity over attributes whose original value is non-zero, across
     * all rendered items.
     */
    @JvmField
    protected var totalAttributeAmount: BigDecimal = BigDecimal.ZERO

    @JvmField
    var priceMap: HashMap<BigDecimal, BigDecimal> = HashMap(4)

    @JvmField
    var discountMap: HashMap<BigDecimal, BigDecimal> = HashMap(4)

    /**
     * Whether attribute texts include their prices; the advanced-mode combo path sets it from the
     * template's hide-sub-product-price flag, and the value stays for later items until set again.
     */
    @JvmField
    protected var showTagPrice = true

    /** Hook run with the client template a print uses, for a printer that reads more of it. */
    open fun initClientPrintTemplateOtherData(template: SyncClientPrintTemplate) {}

    fun isTemplateInitialized(): Boolean {
        return ::template.isInitialized
    }

    fun isProductsInitialized(): Boolean {
        return ::products.isInitialized
    }

    /**
     * Aliases of the lateinit checks, for callers that only need to know whether the list or the
     * template has been set.
     */
    fun hasProducts(): Boolean = isProductsInitialized()

    fun hasTemplate(): Boolean = isTemplateInitialized()

    fun isTicketInitialized(): Boolean {
        return ::ticket.isInitialized
    }

    protected fun isItemTemplateInitialized(): Boolean {
        return ::itemTemplateStr.isInitialized
    }

    protected fun enableComboInfo(show: Boolean) {
        showCombo = show
    }

    /**
     * Sorts the item list for category grouping when the item template contains the category
     * token, so items of one category print together under one category line. Type 0 sorts
     * products, types 1, 2, 3, 6 and 8 sort sdkTicketItems, and other types keep the order. Combo
     * items and items without a category count as having none and come first, keeping their
     * relative order since the sort is stable; the rest sort by category name. Example: categories
     * B, none, A become none, A, B.
     */
    protected open fun sortByCategory(type: Int) {
        if (itemTemplateStr.contains("#{品类}")) {
            categoryEnabled = true

            when (type) {
                1, 2, 3, 6, 8 -> {
                    sdkTicketItems?.sortWith { item, item1 ->
                        // 套餐商品不参与品类排序
                        val hasCategory = !(ListUtil.isNotEmpty(item.discountTypes) && item.discountTypes.contains(DiscountType.PROMOTION_COMBO.toString())) && item.sdkProduct != null && item.sdkProduct.sdkCategory != null
                        val hasCategory1 = !(ListUtil.isNotEmpty(item1.discountTypes) && item1.discountTypes.contains(DiscountType.PROMOTION_COMBO.toString())) && item1.sdkProduct != null && item1.sdkProduct.sdkCategory != null
                        // Returning -1 when only the second item has a category puts category-less
                        // items first; two category-less items compare equal and stay in place.
                        if (!hasCategory) {
                            if (hasCategory1) -1 else 0
                        } else if (!hasCategory1) {
                            1
                        } else {
                            item.sdkProduct.sdkCategory.name.compareTo(item1.sdkProduct.sdkCategory.name)
                        }
                    }
                }
                0 -> {
                    // Same ordering for cart products; here discountTypes holds DiscountType
                    // values, whereas ticket items above store the names as strings.
                    products.sortWith { product, product1 ->

                        val hasCategory = !product.discountTypes.contains(DiscountType.PROMOTION_COMBO) && product.sdkProduct != null && product.sdkProduct.sdkCategory != null
                        val hasCategory1 = !product1.discountTypes.contains(DiscountType.PROMOTION_COMBO) && product1.sdkProduct != null && product1.sdkProduct.sdkCategory != null
                        if (!hasCategory) {
                            if (hasCategory1) -1 else 0
                        } else if (!hasCategory1) {
                            1
                        } else {

                            val num = product.sdkProduct.sdkCategory.name.compareTo(product1.sdkProduct.sdkCategory.name)

                            Logger.debug("numnum.....${product.sdkProduct.sdkCategory.name}-${product1.sdkProduct.sdkCategory.name}=$num")

                            num
                        }

                    }
                }
                else -> {
                }
            }
        }
        // The translated category only needs its flag; no sorting is done for it alone.
        if (itemTemplateStr.contains("#{品类-TR}")) {
            categoryTrEnabled = true
        }
    }

    /**
     * Combo parsing must run first, because parseItemTemplate strips the combo sub-block only when
     * comboTemplateStr is already set. If no complete #item block exists, itemTemplateStr stays
     * unset, so the default column template is used and the combo template is dropped.
     */
    protected open fun parseTemplates(printStr: String) {
        parseComboTemplate(printStr)
        parseItemTemplate(printStr)

        if (!::itemTemplateStr.isInitialized) {
            itemTemplateStr = getDefaultItemTemplate()
            itemTemplateWithComboStr = itemTemplateStr
            comboTemplateStr = null
        }
    }

    /**
     * Adds a separator and one line per non-empty name, phone and address; the customer remark
     * line is added only when at least one of those three is present, never on its own.
     */
    protected fun addOrderContactInfo(printStrings: ArrayList<String>) {
        if (((ticket.orderName != null) && (ticket.orderName != ""))
            || ((ticket.orderTel != null) && (ticket.orderTel != "")) || (ticket.orderAddress != null && ticket.orderAddress != "")
        ) {
            printStrings.add(printUtil.separatorLine())
            if (ticket.orderName != null && ticket.orderName != "") {
                printStrings.add(getResourceString(StringIds.name_str) + ticket.orderName + printer.LF)
            }
            if (ticket.orderTel != null && ticket.orderTel != "") {
                printStrings.add(getResourceString(StringIds.tel_str) + ticket.orderTel + printer.LF)
            }
            if (ticket.orderAddress != null && ticket.orderAddress != "") {
                printStrings.add(getResourceString(StringIds.addr_str) + ticket.orderAddress + printer.LF)
            }
            if (ticket.orderComment != null && ticket.orderComment != "") {
                printStrings.add(
                    getResourceString(StringIds.customer_remarks_str)
                            + ticket.orderComment + printer.LF
                )
            }
        }
    }

    /**
     * 拼接支付方式信息
     *
     * @param type 打印类型
     */
    open fun getPaymentInfo(type: Int): String {
        val sb = StringBuilder(32)
        // Type 2 with a payment method text prints a single label: known method names map to
        // resource strings, ignoring case, and any other name prints as given.
        if (type == 2 && StringUtil.isNotEmpty(ticket.paymentMethod)) {
            val paymethod = ticket.paymentMethod
            if (paymethod.equals("Cash", true)) {
                sb.append(getResourceString(StringIds.pay_face))
            } else if (paymethod.equals("CustomerBalance", true)) {
                sb.append(getResourceString(StringIds.balance_pay))
            } else if (paymethod.equals("AliPay", true)
                || paymethod.equals("FastAliPay", true)
            ) {
                sb.append(
                    ManagerApp.getInstance().getString(
                        StringIds.alipay
                    )
                )
            } else if (paymethod.equals("Wxpay", true)) {
                sb.append(
                    ManagerApp.getInstance().getString(
                        StringIds.wxpay
                    )
                )
            } else if (paymethod.equals("PlatformBalance", true)) {
                sb.append(ManagerApp.getInstance().getString(StringIds.order_source_ziying_platform_pay))
            } else {
                // An unknown method appends the method text as it is.
                sb.append(paymethod)
            }
        } else {
            // Other cases list each payment as name:amount, joined by commas, followed by the
            // point-exchange part.
            val sdkTicketpayments = ticket.sdkTicketpayments
            val size = sdkTicketpayments.size
            var amount = BigDecimal.ZERO
            var hasExchange = false

            // In exchange mode on a refund ticket, amounts get a minus sign when there is a single
            // payment, or when the last payment has code -119 and is below the ticket total.
            if (ticket.isExchangeMode && ticket.sdkTicket.refund == 1) {
                hasExchange = if (sdkTicketpayments.size != 1) {
                    sdkTicketpayments.last().payMethodCode == -119 && sdkTicketpayments.last().amount < ticket.sdkTicket.totalAmount
                } else {
                    true
                }
            }
            for (i in 0 until size) {
                val sdkTicketPayment = sdkTicketpayments[i]
                val payname = getPayMethodName(sdkTicketPayment)
                amount = amount.add(sdkTicketPayment.amount)

                // With the exchange flag every payment but the last is negative, while a lone
                // payment is negative itself. Example: three payments A, B, C print as
                // A:-x,B:-y,C:z.
                if (hasExchange && (size == 1 || i < size - 1)) {
                    sb.append("$payname:-${NumUtil.formatMoney(sdkTicketPayment.amount)}")
                } else {
                    sb.append("$payname:${NumUtil.formatMoney(sdkTicketPayment.amount)}")
                }

                if (i != size - 1) {
                    sb.append(",")
                }
            }
            appendPointExchange(sb)
        }
        return sb.toString()
    }

    /**
     * Fixed labels for the in-store and platform-balance method names; otherwise the display name
     * of the configured pay method with the same code, where a later match overrides an earlier
     * one, or the raw method name when none match.
     */
    open fun getPayMethodName(sdkTicketPayment: SdkTicketPayment) = if (sdkTicketPayment.payMethod.equals(
            "alipayInStore",
            true
        )
    ) {
        ManagerApp.getInstance().getString(
            StringIds.alipay
        )
    } else if (sdkTicketPayment.payMethod.equals("wxpayInStore", true)) {
        ManagerApp.getInstance().getString(
            StringIds.wxpay
        )
    } else if (sdkTicketPayment.payMethod.equals("jdpayInStore", true)) {
        ManagerApp.getInstance().getString(
            StringIds.jdpay
        )
    } else if (sdkTicketPayment.payMethod.equals("posScanJdPay", true)) {
        ManagerApp.getInstance().getString(
            StringIds.jdpay
        )
    } else if (sdkTicketPayment.payMethod.equals("PlatformBalance", true)) {
        ManagerApp.getInstance().getString(StringIds.order_source_ziying_platform_pay)
    } else {
        val code = sdkTicketPayment.payMethodCode
        var name = sdkTicketPayment.payMethod
        for (paymethod in RamStatic.sdkPayMethods) {
            if (paymethod.code == code) {
                name = paymethod.displayName
            }
        }
        name
    }

    /**
     * Appends the point-exchange amount after a comma only when it is above zero; null or zero
     * adds nothing.
     */
    fun appendPointExchange(sb: StringBuilder) {
        val pointAfterAmount = ticket.appliedMoneyFromCustomerPoint
        if (pointAfterAmount != null && pointAfterAmount > BigDecimal.ZERO) {
            sb.append(",")
            sb.append(getResourceString(StringIds.point_ex_money_str) + pointAfterAmount)
        }
    }

    /**
     * Counts the content columns the item template uses: quantity, discounted price, unit price,
     * subtotal and specification, the last counting once for either of its two tokens. Example: a
     * template with quantity, unit price and subtotal gives 3. fillProductName doubles the name
     * width when the count is 1, and build sets nameMaxWidth to 17 when it is 4.
     */
    fun getProductItemContentCount(itemTemplateStr: String): Int {
        var cnt = if (itemTemplateStr.contains("#{数量}")) 1 else 0
        if (itemTemplateStr.contains("#{折后价}")) {
            cnt++
        }
        if (itemTemplateStr.contains("#{单价}")) {
            cnt++
        }
        if (itemTemplateStr.contains("#{小计}")) {
            cnt++
        }
        if (itemTemplateStr.contains("#{商品规格}") || itemTemplateStr.contains("#{规格}")) {
            cnt++
        }
        Logger.debug("rdm", "isSimpleProductItem cnt ===$cnt")
        return cnt
    }

    /**
     * Fills an order-level template for a hung ticket from its socket order: cashier, serial
     * number, mark number, pickup code, delivery type, payment text, times, diner count, remark
     * and guider. Missing values become the null-text resource or their line is removed, and the
     * tax and service-fee tokens are cleared on every call.
     */
    protected open fun replaceHangTicketInfo(
        hangTicket: HangTicket,
        danHao: String?,
        printStr: String
    ): String {
        var str = printStr
        val sdkSocketOrder = hangTicket.sdkSocketOrder
        val cashierUid = sdkSocketOrder.cashierUid
        // Cashier looked up by uid; with no match both cashier tokens become empty.
        val cashiers = CashierDao.getInstance()
            .query("uid=?", arrayOf(cashierUid.toString() + ""))
        var cashierName: String
        var cashierNumber: String
        if (ListUtil.isNotEmpty(cashiers)) {
            val cashier = cashiers[0]
            cashierName = cashier.name
            cashierNumber = cashier.jobNumber
            str = str.replace("#{收银员姓名}", cashierName)
            str = str.replace("#{收银员工号}", cashierNumber)
        } else {
            str = str.replace("#{收银员姓名}", "")
            str = str.replace("#{收银员工号}", "")
        }

        str = str.replace("#{单据号}", "" + sdkSocketOrder.sn)

        val tableNo = getExtMarkNo(sdkSocketOrder.sdkRestaurantTables, sdkSocketOrder.markNO, null, null)
        str = replaceMarkNo(str, tableNo)


        // Pickup code prefers the ticket's day sequence, then the order's mark number, then the
        // null-text resource; this reads ticket, so it must be set.
        var takeCode = getResourceString(StringIds.null_str)
        if (ticket.daySeq != null) {
            takeCode = ticket.daySeq
        } else if (sdkSocketOrder.markNO != null) {
            takeCode = sdkSocketOrder.markNO
        }
        str = str.replace("#{取餐码}", takeCode)


        var foodType = sdkSocketOrder.sdkTicketDeliveryType?.name
        if (foodType == null) {
            foodType = getResourceString(StringIds.null_str)
        }
        str = str.replace("#{点送方式}", foodType!!)

        var paymentName = sdkSocketOrder.paymentInfo
        if (paymentName == null) {
            paymentName = getResourceString(StringIds.null_str)
        }
        str = str.replace("#{支付方式}", paymentName)

        // Print time is the moment of filling, not a time stored on the order.
        val printTime = DateUtil.getNowDateTime()
        str = str.replace("#{打印时间}", printTime)

        val orderTime = sdkSocketOrder.datetime
        str = str.replace("#{下单时间}", orderTime)

        val arrivalTime = sdkSocketOrder.datetime
        str = str.replace("#{到店时间}", arrivalTime)

        val eatPeopleCount = hangTicket.sdkSocketOrder.count
        // A diner count of zero or less prints the null-text resource.
        if (eatPeopleCount > 0) {
            str = str.replace("#{就餐人数}", eatPeopleCount.toString() + "")
        } else {
            str = str.replace("#{就餐人数}", getResourceString(StringIds.null_str))
        }

        val remark = sdkSocketOrder.remark
        str = if (remark != null
            && remark != ""
        ) {
            str.replace("#{备注}", getResourceString(StringIds.mark_str) + remark)
                .replace("#{备注}\n", (getResourceString(StringIds.mark_str) + remark).trimIndent())
        } else {
            replaceSpaceWithNL(str, "#{备注}")!!
        }

        // Guider text is name/jobNumber of the first guider found for the order's guider uid; with
        // no match the token becomes the null-text resource.
        if (str.contains("#{导购员}")) {
            val guiderId = sdkSocketOrder.guiderUid
            val guiders = GuiderDao.getInstance().queryGuiders("uid=?", arrayOf("$guiderId"))
            if (ListUtil.isNotEmpty(guiders)) {
                val gudier = guiders[0]
                Logger.debug("sdkGuider = $gudier")
                if (gudier != null && gudier.uid != 0L) {
                    val dao = gudier.name + "/" + gudier.jobNumber
                    str = str.replace("#{导购员}\n", dao.trimIndent())
                        .replace("#{导购员}", dao)
                }
            } else {
                str = str.replace("#{导购员}", getResourceString(StringIds.null_str))
            }

        }
        str = str.replace("#{税费}", "")
        str = str.replace("#{服务费}", "")
        return str
    }


    /**
     * Advanced-mode combo text for one item: returns the package line the first time a combo batch
     * is seen and null for the rest of that batch, tracked with lastGroupBatchUid. Standard
     * packages are checked first; a plain package needs groupUid above 0 and a non-null package,
     * and a non-combo item resets the tracker to 0 so the next combo starts fresh.
     */
    protected open fun getComboInfo(
        groupUid: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage?,
        ticketItemStandardPackage: TicketItemStandardPackage?
    ): String? {
        Logger.debug("XXXX lastGroupBatchUid = $lastGroupBatchUid")
        if (ticketItemStandardPackage != null) {
            if (lastGroupBatchUid != groupBatchUId) {
                lastGroupBatchUid = groupBatchUId
                return getStandardPackageInfo(ticketItemStandardPackage)
            }
        } else if (groupUid > 0) {
            if (lastGroupBatchUid != groupBatchUId) {
                lastGroupBatchUid = groupBatchUId

                if (ticketItemPackage != null) {
                    return getPackageInfo(ticketItemPackage)
                }
            }
        } else {
            lastGroupBatchUid = 0
        }
        return null
    }

    /**
     * Non-advanced combo header: when a new combo batch starts, writes a separator if another
     * combo came before, then either the summary line or the package line, the latter optionally
     * in large style. A non-combo item after a combo gets a closing separator and resets the
     * tracker. Items of a batch already headed write nothing.
     */
    protected open fun printComboHeader(
        groupUid: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage?,
        isBigBold: Boolean,
        itemStrBuffs: StringBuilder
    ) {
        Logger.debug("XXXX lastGroupBatchUid = $lastGroupBatchUid")
        if (groupUid > 0) {
            if (lastGroupBatchUid != groupBatchUId && ticketItemPackage != null) {
                if (lastGroupBatchUid != 0L) {
                    //表示换一个组了
                    itemStrBuffs.append(printUtil.separatorLine())
                }
                if (hasComboSummary) {
                    itemStrBuffs.append(
                        getComboSummary(
                            groupUid,
                            groupBatchUId,
                            ticketItemPackage
                        )
                    )
                } else {
                    val packageStr = getPackageInfo(ticketItemPackage)

                    // The large-style codes wrap only the package text, and the line feed follows
                    // the reset code.
                    if (isBigBold) {
                        itemStrBuffs.append(printer.DHDW_STR)
                    }
                    itemStrBuffs.append(packageStr)
                    if (isBigBold) {
                        itemStrBuffs.append(printer.CLR_HW_STR)
                    }
                    itemStrBuffs.append(printer.LF)
                }
                lastGroupBatchUid = groupBatchUId
            }
        } else {
            if (lastGroupBatchUid != 0L) {
                //表示换一个组了
                itemStrBuffs.append(printUtil.separatorLine())
            }
            lastGroupBatchUid = 0
        }
    }

    /**
     * Builds '* name(currency price)    X qty' for a standard package; when the combo template
     * contains args<hidePrice> the price part is left out. Example: name Set A, price 25, qty 2
     * gives '* Set A(' + symbol + formatted 25 + ')    X ' + formatted 2, the two appends leaving
     * four spaces before X.
     */
    private fun getStandardPackageInfo(ticketItemStandardPackage: TicketItemStandardPackage): String {
        val sb = StringBuilder(32)
        val qty = ticketItemStandardPackage.qty
        val price = ticketItemStandardPackage.price
        val name = ticketItemStandardPackage.name.makeLTR()
        sb.append("* ")
        sb.append(name)

        if (comboTemplateStr != null && comboTemplateStr!!.contains("args<hidePrice>")) {
            //不打印套餐价格
            return sb.append(" X ").append(NumUtil.formatDefault(qty)).toString()
        }

        sb.append("(")
        sb.append(DeviceUtil.currencySymbol)
        sb.append(NumUtil.formatMoney(price))
        sb.append(")   ")
        return sb.append(" X ").append(NumUtil.formatDefault(qty)).toString()


    }


    /**
     * Same layout as getStandardPackageInfo for a combo package; the name is wrapped for
     * left-to-right display first.
     */
    protected fun getPackageInfo(ticketItemPackage: TicketItemPackage): String {
        val sb = StringBuilder(32)
        val qty = ticketItemPackage.qty
        val price = ticketItemPackage.price
        val name = ticketItemPackage.name.makeLTR()
        sb.append("* ")
        sb.append(name)

        if (comboTemplateStr != null && comboTemplateStr!!.contains("args<hidePrice>")) {
            //不打印套餐价格
            return sb.append(" X ").append(NumUtil.formatDefault(qty)).toString()
        }

        sb.append("(")
        sb.append(DeviceUtil.currencySymbol)
        sb.append(NumUtil.formatMoney(price))
        sb.append(")   ")
        return sb.append(" X ").append(NumUtil.formatDefault(qty)).toString()


    }

    /**
     * Renders the summary line of a combo from comboTemplateStr, which must be set since it is
     * read with !!. Unit price, quantity, discounted price and subtotal come from the package, the
     * last two both from its price. The name column goes through fillProductName, which may write
     * wrapped lines into the local builder and return an empty rest, so builder and return value
     * are joined.
     */
    protected fun getComboSummary(
        groupUid: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage
    ): String {
        val comboItemTemplateStr = comboTemplateStr!!

        val size = getProductItemContentCount(comboItemTemplateStr)

        var combo: String = comboItemTemplateStr.replace("#{单价}", alignRight(moneyColWidth, ticketItemPackage.sellPrice.toPriceStr()))
            .replace("#{数量}", alignRight(qtyColWidth, ticketItemPackage.qty.toPrintStr()))
            .replace("#{折后价}", ticketItemPackage.price.toPriceStr())
            .replace("#{小计}", ticketItemPackage.price.toPriceStr())

        // Original subtotal sums the combo's children matched on both group uid and batch uid,
        // from ticket items when there are any, otherwise from the cart products' originalAmount.
        if (combo.contains("#{商品原价小计}")) {
            var amout = BigDecimal.ZERO
            if (ListUtil.isNotEmpty(sdkTicketItems)) {
                //按单
                for (item in sdkTicketItems!!) {
                    //循环单据的每一项  找出属于这个套餐的商品 并相加
                    if (item.groupUId == groupUid && item.groupBatchUId == groupBatchUId) {

                        // A ticket item's sellAmount is used as is; otherwise (sell price +
                        // attribute original values) × quantity. Example: price 10, attributes 2
                        // and 1, quantity 3 give 39.
                        if (item.sellAmount != null) {
                            amout = amout.add(item.sellAmount)
                            continue
                        }
                        var priceSum = BigDecimal.ZERO.add(item.sellPrice)
                        if (ListUtil.isNotEmpty(item.sdkProductAttributes)) {
                            for (attribute in item.sdkProductAttributes) {

                                val uprice = attribute.attributeOriginalValue ?: BigDecimal.ZERO
                                priceSum = priceSum.add(uprice)

                            }
                        }
                        amout = amout.add(priceSum.multiply(item.quantity))

                    }
                }
            } else if (ListUtil.isNotEmpty(products)) {
                //按菜
                for (product in products) {
                    if (product.groupUid == groupUid && product.groupBatchUId == groupBatchUId) {
                        amout = amout.add(product.originalAmount)
                    }
                }
            }

            val priceConsult = amout.toPrintStr()
            combo = combo.replace("#{商品原价小计}", priceConsult)

        }
        val sb = StringBuilder(maxLineLen * 2)


        val line = fillProductName(ticketItemPackage.name, combo, size, comboItemTemplateStr, sb, null, false)
        return sb.append(line).toString()
    }

    /**
     * 折扣商品把名称写到品名折扣前缀的位置
     */
    private fun insertDiscountProductName(itemStr: String, isDiscount: Boolean, productName: String): String {
        var result = itemStr
        // Works only when the text has the discount-prefix check marker; without it the text is
        // returned unchanged. A discounted item gets the name directly before the marker;
        // otherwise the text between the nearest preceding '[$' and the marker is replaced by the
        // name. Example: '[$X$]-check<...>' becomes '[$Cola$]-check<...>', or
        // '[$XCola$]-check<...>' when discounted.
        val prefixIndex = result.indexOf("\$]-check<#{品名折扣前缀}>")
        if (prefixIndex != -1) {
            if (isDiscount) {
                result = result.replaceRange(prefixIndex, prefixIndex, productName).toString()
            } else {
                // 找到前缀之前最近的 "[$"
                var blockStart = -1
                for (num in StringUtil.findAllIndexes(result, "[\$")) {
                    if (num < prefixIndex && (blockStart == -1 || num > blockStart)) {
                        blockStart = num
                    }
                }
                if (blockStart != -1) {
                    blockStart += 2
                    result = result.replaceRange(blockStart, prefixIndex, productName).toString()
                }
            }
            // Once the name is placed at the marker, the plain name tokens are removed so the name
            // does not print twice.
            result = result.replace("#{商品名称}", "")
                .replace("#{品项}", "")
                .replace("#{品名}", "")
        }
        return result
    }

    /**
     * Reads the hide-sub-product-price flag of the first widget of type Product in the client
     * template metadata; false when there is no metadata, no widgets or no such widget.
     */
    protected fun isHidePrintSubProductPrice(): Boolean {
        if (clientPrintTemplateMetaData == null) {
            return false
        }
        if (clientPrintTemplateMetaData!!.widgets.isNullOrEmpty()) {
            return false
        }
        val size = clientPrintTemplateMetaData!!.widgets.size
        for (i in 0 until size) {
            val widget = clientPrintTemplateMetaData!!.widgets[i]
            if ("Product" == widget.type) {
                return widget.isHidePrintSubProductPrice
            }
        }
        return false
    }

    /**
     * 按商品名列宽填充商品名，超长时折行写入 itemStrBuffs
     */
    protected fun fillProductName(
        productName: String,
        itemStr: String,
        productItemContentCnt: Int,
        currentTemplate: String,
        itemStrBuffs: StringBuilder,
        productNameTR: String?,
        isDiscount: Boolean
    ): String {
        // Returns the item text with the name filled in, or an empty string when a long name was
        // wrapped and every line of the item, name lines and others, has already been appended to
        // itemStrBuffs.
        var result = itemStr
        val statusPrefix = when (receiptType) {
            10 -> getResourceString(StringIds.kitchen_receipt_wait)
            11 -> getResourceString(StringIds.kitchen_receipt_wake_up)
            else -> ""
        }
        // Advanced mode does no column work: the status prefix plus the left-to-right name fills
        // every name token, and translated tokens get the translated name or empty.
        if (isAdvancedMode) {
            val name = statusPrefix + productName.makeLTR()!!
            val nameTR = productNameTR.makeLTR()
            return insertDiscountProductName(itemStr, isDiscount, name)
                .replace("#{商品名称}", name)
                .replace("#{品项}", name)
                .replace("#{品名}", name)
                .replace("#{商品名称-TR}", nameTR ?: "")
                .replace("#{品项-TR}", nameTR ?: "")
                .replace("#{品名-TR}", nameTR ?: "")
        }
        // The status prefix counts toward the printed width in the column paths below.
        val productName = statusPrefix + productName
        // Layout is measured on currentTemplate, the unfilled template, so the spaces after the
        // token give the spare room the name may use; the token is 7 characters long, hence index
        // += 7.
        var index = currentTemplate.indexOf("#{商品名称}")
        if (index >= 0) {
            spaceLen = 0
            index += 7
            val length = currentTemplate.length
            while (index < length && currentTemplate[index] == ' ') {
                spaceLen++
                index++
            }
            // One trailing space is kept back as a separator: 5 spaces after the token give
            // spaceLen 4, while a single space stays 1.
            if (spaceLen > 1) {
                spaceLen -= 1
            }
            Logger.debug("rdm", "productNameSpaceLenth===$spaceLen")
            val nameWidth = StringUtil.getPrintWidth(productName, printer)
            // A token followed directly by a newline means the name has a line of its own, so it
            // is never wrapped.
            val needNewLine = itemStr.contains("#{商品名称}\n")
            Logger.debug("rdm", "needNewLine===$needNewLine")
            if (!needNewLine && nameWidth > nameColWidth) {
                // Name wider than its column plus the spare spaces: wrap it over several lines.
                if (nameWidth > nameColWidth + spaceLen) {
                    for (line in itemStr.split("\n")) {
                        if (line.contains("#{商品名称}")) {
                            val indentSb = StringBuilder()
                            // Continuation lines are indented by the printed width of the text
                            // before the token, with style and reset codes removed since they take
                            // no width.
                            var prefix = line.substring(0, line.indexOf("#{商品名称}"))
                            if (prefix.contains(printer.DHDW_STR)) {
                                prefix = prefix.replace(printer.DHDW_STR, "")
                            }
                            if (prefix.contains(printer.DH_STR)) {
                                prefix = prefix.replace(printer.DH_STR, "")
                            }
                            if (prefix.contains(printer.CLR_HW_STR)) {
                                prefix = prefix.replace(printer.CLR_HW_STR, "")
                            }
                            if (prefix.contains(printer.CLR_H_STR)) {
                                prefix = prefix.replace(printer.CLR_H_STR, "")
                            }
                            val prefixWidth = StringUtil.getPrintWidth(prefix, false, printer)
                            for (i in 0 until prefixWidth) {
                                indentSb.append(' ')
                            }
                            // Wrap width is the column plus spare spaces, capped at nameMaxWidth;
                            // with a single content column the name may take twice the column
                            // instead. Example: nameColWidth 12 and spaceLen 4 give 16, under a
                            // cap of 17.
                            var maxNameLen = spaceLen + nameColWidth
                            if (productItemContentCnt == 1) {
                                maxNameLen = nameColWidth * 2
                            } else if (maxNameLen > nameMaxWidth) {
                                maxNameLen = nameMaxWidth
                            }
                            val list = printUtil.wrapText(productName, maxNameLen)
                            for (i in 0 until list.size) {
                                if (i == 0) {
                                    var firstLine = list[0]
                                    // A first line shorter than the field gets one trailing space
                                    // so it does not run into the next column.
                                    if (StringUtil.getPrintWidth(firstLine, printer) < maxNameLen) {
                                        firstLine = "$firstLine "
                                    }
                                    // The token together with its spaceLen spaces is replaced, so
                                    // the padded name takes the place of both and the columns to
                                    // the right keep their positions.
                                    val lineStr = if (spaceLen > 0) {
                                        val productNameStrSb = StringBuilder()
                                        productNameStrSb.append("#{商品名称}")
                                        for (k in 0 until spaceLen) {
                                            productNameStrSb.append(' ')
                                        }
                                        Logger.debug("rdm", "====$productNameStrSb====")
                                        line.replace(productNameStrSb.toString(), alignLeft(maxNameLen, firstLine))
                                    } else {
                                        line.replace("#{商品名称}", alignLeft(maxNameLen, firstLine))
                                    }
                                    itemStrBuffs.append(lineStr)
                                    itemStrBuffs.append(printer.newlineText)
                                    // Output went straight to itemStrBuffs, so nothing is left to
                                    // return.
                                    result = ""
                                } else {
                                    // Continuation lines repeat the large or medium style of the
                                    // line they came from and are indented under the first line.
                                    if (StringUtil.isNotEmpty(printer.DHDW_STR) && line.contains(printer.DHDW_STR)) {
                                        val nameLine = printer.DHDW_STR + list[i] + printer.CLR_HW_STR
                                        itemStrBuffs.append(indentSb.toString())
                                        itemStrBuffs.append(nameLine)
                                        itemStrBuffs.append(printer.newlineText)
                                        continue
                                    }
                                    if (StringUtil.isNotEmpty(printer.DH_STR) && line.contains(printer.DH_STR)) {
                                        val nameLine = printer.DH_STR + list[i] + printer.CLR_H_STR
                                        itemStrBuffs.append(indentSb.toString())
                                        itemStrBuffs.append(nameLine)
                                        itemStrBuffs.append(printer.newlineText)
                                        continue
                                    }
                                    itemStrBuffs.append(indentSb.toString())
                                    itemStrBuffs.append(list[i])
                                    itemStrBuffs.append(printer.newlineText)
                                }
                            }
                        } else if (line.isNotEmpty()) {
                            // Other lines of the item are copied after the name lines; empty
                            // pieces from the split are dropped.
                            itemStrBuffs.append(line)
                            itemStrBuffs.append(printer.newlineText)
                        }
                    }
                    return result
                }
                // Name between the column width and column plus spare spaces: it is placed without
                // wrapping, in nameMaxWidth cells when column plus spaces exceed that cap, else in
                // nameColWidth cells.
                val spaceBuf = StringBuffer()
                for (i in 0 until spaceLen) {
                    spaceBuf.append(' ')
                }
                val maxNameLen = if (spaceLen + nameColWidth > nameMaxWidth) nameMaxWidth else nameColWidth
                Logger.debug("PPPPPP spaceBuf = $spaceBuf")
                return itemStr.replace("#{商品名称}$spaceBuf", alignLeft(maxNameLen, productName))
            }
            // Name fits its column: it is padded to column plus spare spaces, capped at
            // nameMaxWidth, replacing the token and its trailing spaces.
            var maxNameLen = nameColWidth + spaceLen
            val spaceBuf = StringBuffer()
            for (i in 0 until spaceLen) {
                spaceBuf.append(' ')
            }
            if (maxNameLen > nameMaxWidth) {
                maxNameLen = nameMaxWidth
            }
            val nameKey = "#{商品名称}$spaceBuf"
            val printer = this.printer
            // Printers that report printAsImage get a replacement that keeps the alignment of
            // the surrounding text, instead of a plain string replace.
            if (printer is AbstractEscPrinter && printer.printAsImage) {
                result = StringUtil.replaceAligned(itemStr, nameKey, alignLeft(maxNameLen, productName))
                return result
            }
            result = itemStr.replace(nameKey, alignLeft(maxNameLen, productName))
        }
        return result
    }

    /**
     * Sums what a member would save: for each non-combo product with a non-zero customer price,
     * (discounted sell price − customer price) × quantity when that difference is positive.
     * Example: 12 and 10 at quantity 3 add 6.
     */
    protected fun getCustomerSaveMoney(): BigDecimal {
        var saveMoney = BigDecimal.ZERO
        for (product in products) {
            if (product.groupUid <= 0L && product.sdkProduct.customerPrice != null
                && product.sdkProduct.customerPrice.compareTo(BigDecimal.ZERO) != 0
            ) {
                val diff = product.discountedSellPrice.subtract(product.sdkProduct.customerPrice)
                if (diff.compareTo(BigDecimal.ZERO) > 0) {
                    saveMoney = saveMoney.add(diff.multiply(product.qty))
                }
            }
        }
        return saveMoney
    }

    /**
     * Fills the member-card savings hint; replaceEmpty forces zero, and zero or negative savings
     * remove the token's line through replaceSpaceWithNL.
     */
    protected fun replaceCustomerAd(printStr: String, replaceEmpty: Boolean): String {
        var str = printStr
        if (str.contains("#{办会员卡优惠提示}")) {
            val customerSaveMoney = if (replaceEmpty) {
                BigDecimal.ZERO
            } else {
                getCustomerSaveMoney()
            }
            str = if (customerSaveMoney.compareTo(BigDecimal.ZERO) > 0) {
                str.replace(
                    "#{办会员卡优惠提示}",
                    getResourceString(StringIds.customer_ad_str, customerSaveMoney.toPrintStr())
                )
            } else {
                replaceSpaceWithNL(str, "#{办会员卡优惠提示}")!!
            }
        }
        return str
    }

    /**
     * Pads to a column width with spaces; advanced mode returns the text as is.
     */
    open fun alignLeft(length: Int, string: String): String {
        if (isAdvancedMode) {
            return string
        }
        return StringUtil.flushLeft(' ', length, string, printer)
    }

    protected open fun alignRight(length: Int, string: String): String {
        if (isAdvancedMode) {
            return string
        }
        return StringUtil.flushRight(' ', length, string, printer)
    }

    /**
     * Sets name, money and quantity widths from the app type, whether the template has an #item
     * block, ClickGuard.isModeOneOrSixFlag() and maxLineLen. Only line lengths 32, 42, 48 and 64
     * change the values; any other length keeps what the fields already hold. Without an #item
     * block only the name width changes. Wholesale overrides the name width last, with 30 for
     * every length other than 32, 48 and 64, 42 included.
     */
    protected open fun initColumnWidths() {
        spaceLen = 0

        val appType = AppSettings.appType
        if ("landiERP" == appType) {
            if (template.contains("#item")) {
                when (maxLineLen) {
                    32 -> {
                        nameColWidth = 12
                        moneyColWidth = 6
                        qtyColWidth = 4
                    }

                    42 -> {
                        nameColWidth = 14
                        moneyColWidth = 6
                        qtyColWidth = 4
                    }

                    48 -> {
                        nameColWidth = 16
                        moneyColWidth = 7
                        qtyColWidth = 5
                    }

                    64 -> {
                        nameColWidth = 16
                        moneyColWidth = 7
                        qtyColWidth = 5
                    }
                }
            } else {
                when (maxLineLen) {
                    32 -> nameColWidth = 12
                    42 -> nameColWidth = 14
                    48 -> nameColWidth = 16
                    64 -> nameColWidth = 16
                }
            }

        } else {
            if (template.contains("#item")) {
                when (maxLineLen) {
                    // When ClickGuard.isModeOneOrSixFlag() is true the money column grows from 4
                    // to 7 cells, and at 32 and 42 the name column narrows to 10 to make room.
                    32 -> if (ClickGuard.isModeOneOrSixFlag()) {
                        nameColWidth = 10
                        moneyColWidth = 7
                        qtyColWidth = 4
                    } else {
                        nameColWidth = 12
                        moneyColWidth = 4
                        qtyColWidth = 4
                    }
                    42 -> if (ClickGuard.isModeOneOrSixFlag()) {
                        nameColWidth = 10
                        moneyColWidth = 7
                        qtyColWidth = 4
                    } else {
                        nameColWidth = 14
                        moneyColWidth = 4
                        qtyColWidth = 4
                    }

                    48 -> if (ClickGuard.isModeOneOrSixFlag()) {
                        nameColWidth = 14
                        moneyColWidth = 7
                        qtyColWidth = 4
                    } else {
                        nameColWidth = 14
                        moneyColWidth = 4
                        qtyColWidth = 4
                    }

                    64 -> if (ClickGuard.isModeOneOrSixFlag()) {
                        nameColWidth = 16
                        moneyColWidth = 7
                        qtyColWidth = 4
                    } else {
                        nameColWidth = 16
                        moneyColWidth = 4
                        qtyColWidth = 4
                    }
                }
            } else {
                when (maxLineLen) {
                    32 -> nameColWidth = 12
                    42 -> nameColWidth = 14
                    48 -> nameColWidth = 16
                    64 -> nameColWidth = 16
                }
            }
        }

        if (IndustryUtils.isWholesale()) {
            nameColWidth = when (maxLineLen) {
                32 -> 16

                48 -> 20
                64 -> 36
                else -> 30
            }
        }
    }

    /**
     * Cuts the item template out of the full template: text after '#item\n' (6 characters) up to
     * the next '#item' marker after an optional '#item1\n' combo end. itemTemplateWithComboStr
     * keeps the block as written, and itemTemplateStr drops the combo sub-block when a combo
     * template exists. With no opening or closing marker both fields stay untouched.
     */
    protected fun parseItemTemplate(printStr: String) {
        if (printStr.contains("#item")) {

            val ifStart = printStr.indexOf("#item\n", 0)
            if (ifStart > -1) {
                val ll = ifStart + 6
                val secEnd = printStr.indexOf("#item1\n", ll)
                // Starting past the combo end marker keeps the closing search from matching the
                // '#item1' lines inside the block.
                val thirEnd = printStr.indexOf("#item", (if (secEnd <= -1) ifStart else secEnd) + 6)
                if (thirEnd > -1) {
                    val temstr: String
                    if (ifStart < thirEnd) {
                        itemTemplateWithComboStr = printStr.substring(ll, thirEnd)
                        Logger.debug("itemTemplateWithComboStr = $itemTemplateWithComboStr")
                        if (comboTemplateStr != null) {
                            // The pattern is greedy, so it removes everything from the first combo
                            // marker through the last '#item1' line.
                            temstr = itemTemplateWithComboStr.replace("#item1-套餐[\\s\\S]*#item1\\n".toRegex(), "")
                        } else {
                            temstr = itemTemplateWithComboStr
                        }
                    } else {
                        temstr = getDefaultItemTemplate()
                    }

                    itemTemplateStr = temstr
                }
            }

        }
    }

    /**
     * Extracts the combo sub-template. The summary marker is tested first because the plain combo
     * marker is a prefix of it. Content starts 12 characters after the summary marker and 10 after
     * the plain one, which is past the marker and one more character, and runs to the next
     * '#item1'. With neither marker, comboTemplateStr and hasComboSummary keep their earlier
     * values.
     */
    protected open fun parseComboTemplate(printStr: String) {
        if (printStr.contains("#item1-套餐汇总")) {
            val start = printStr.indexOf("#item1-套餐汇总", 0)
            val end = printStr.indexOf("#item1", start + 12)
            if (start < end) {
                comboTemplateStr = printStr.substring(start + 12, end)
            }
            hasComboSummary = true
        } else if (printStr.contains("#item1-套餐")) {
            val start = printStr.indexOf("#item1-套餐", 0)
            val end = printStr.indexOf("#item1", start + 10)
            if (start < end) {
                comboTemplateStr = printStr.substring(start + 10, end)
            }
            hasComboSummary = false
        }
        Logger.debug("comboItemTemplateStr = $comboTemplateStr")
    }

    /**
     * Moves items whose product uid is one of two fixed uids to the end of the list, keeping the
     * relative order in both groups. Type 0 works on products, types 1, 2, 3 and 6 on
     * sdkTicketItems, which must then be set, and other types change nothing.
     */
    protected open fun moveGiftsToEnd(type: Int) {
        when (type) {
            0 -> {
                val unEnables = ArrayList<Product>()
                val unEnableIt = products.iterator()
                while (unEnableIt.hasNext()) {
                    val product = unEnableIt.next()
                    if (product.sdkProduct.uid == 999912388869479999L || product.sdkProduct.uid == 88881238886947888L) {
                        unEnables.add(product)
                        unEnableIt.remove()
                    }
                }
                if (unEnables.isNotEmpty()) {
                    products.addAll(unEnables)
                }
            }
            1, 2, 3, 6 -> {
                val unEnables = ArrayList<SdkTicketItem>()
                val tempIt = sdkTicketItems!!.iterator()
                while (tempIt.hasNext()) {
                    val item = tempIt.next()
                    if (item.sdkProduct.uid == 999912388869479999L || item.sdkProduct.uid == 88881238886947888L) {
                        unEnables.add(item)
                        tempIt.remove()
                    }
                }
                if (unEnables.isNotEmpty()) {
                    sdkTicketItems!!.addAll(unEnables)
                }
            }
        }
    }

    /**
     * Fills the three table tokens with texts the caller has already formatted.
     */
    protected open fun replaceTableNo(
        printStr: String,
        tableNo: String,
        tableNoNoArea: String,
        areaName: String
    ): String {
        var result = printStr
        result = result.replace("#{桌号}", tableNo)
        result = result.replace("#{桌号(不包含区域名)}", tableNoNoArea)
        result = result.replace("#{桌台区域名}", areaName)

        return result
    }

    /**
     * Fills the invoice tokens. When the ticket has neither invoice title nor taxpayer id, all
     * three tokens lose their lines; otherwise the combined token gets a labelled title line and
     * tax-id line for whichever is present, and the separate tokens get the raw values or empty.
     */
    protected fun replaceInvoiceInfo(printStr: String): String {

        var str = printStr
        if (str.contains("#{开票信息}") || str.contains("#{网单发票抬头}") || str.contains("#{网单发票税号}")) {
            if (android.text.TextUtils.isEmpty(ticket.invoiceTitle) && android.text.TextUtils.isEmpty(
                    ticket.taxpayerId
                )
            ) {
                str = replaceSpaceWithNL(str, "#{开票信息}")!!
                str = replaceSpaceWithNL(str, "#{网单发票抬头}")!!
                str = replaceSpaceWithNL(str, "#{网单发票税号}")!!
            } else {
                if (str.contains("#{开票信息}")) {
                    val invoiceStr = StringBuilder()
                    if (!android.text.TextUtils.isEmpty(ticket.invoiceTitle)) {
                        invoiceStr.append("抬头: ")
                        invoiceStr.append(ticket.invoiceTitle)
                        invoiceStr.append(printer.LF)
                    }

                    if (!android.text.TextUtils.isEmpty(ticket.taxpayerId)) {
                        invoiceStr.append("税号: ")
                        invoiceStr.append(ticket.taxpayerId)
                        invoiceStr.append(printer.LF)
                    }

                    str = str.replace("#{开票信息}", invoiceStr.toString())
                }
                str = str.replace("#{网单发票抬头}", ticket.invoiceTitle ?: "")
                    .replace("#{网单发票税号}", ticket.taxpayerId ?: "")
            }
        }
        return str
    }

    /**
     * Replaces the e-invoice token with an invoice URL, or removes its line. A URL is produced
     * only for a positive take amount on a ticket that is neither refund nor reversed, and only
     * when needPrint is true. The first token uses getInvoiceApiUrl unless cloud print is on; the
     * second token, and cloud print, use getEnInvoiceApiUrl. Outside advanced mode the URL is
     * wrapped in an #INVOICE{...} marker.
     */
    protected fun invoiceReplace(printStr: String, needPrint: Boolean = true): String {
        var str = printStr
        if (str.contains("#{电子发票}") || str.contains("#{E-Invoice}")) {
            val invoiceSymbol: String
            // Only one token is handled per call, the first when both are present.
            if (str.contains("#{电子发票}")) {
                invoiceSymbol = "#{电子发票}"
            } else {
                invoiceSymbol = "#{E-Invoice}"
            }

            if (BigDecimal.ZERO.compareTo(ticket.takeMoney) < 0 && ticket.sdkTicket.refund != 1
                && ticket.sdkTicket.reversed != 1 && needPrint
            ) {
                val invoiceApiUri = if (str.contains("#{电子发票}") && !AppSettings.isCloudPrintEnabled()) {
                    getInvoiceApiUrl(ticket)
                } else {
                    getEnInvoiceApiUrl(ticket)
                }
                Logger.debug("invoiceApiUri = $invoiceApiUri")
                str = if (isAdvancedMode) {
                    str.replace(invoiceSymbol, invoiceApiUri)
                } else {
                    str.replace(invoiceSymbol, "#INVOICE{$invoiceApiUri}")
                }
            } else {
                str = replaceSpaceWithNL(str, invoiceSymbol)!!
            }
        }

        return str
    }

    /**
     * Lists the combined table numbers only for more than one table; none or a single table leaves
     * the token empty.
     */
    protected fun replaceCombinedTables(printStr: String, tables: List<SdkRestaurantTable>?): String {
        var str = printStr
        if (tables != null && tables.isNotEmpty() && tables.size != 1) {
            str = str.replace("#{联台桌台明细}", getTableNos(tables, ""))
        } else {
            str = str.replace("#{联台桌台明细}", "")
        }

        return str
    }

    /**
     * Adds title lines for the receipt kind: reprint for type 3 and send for type 2, then a
     * reversed-sale or reversed-return title, an exchange title, or a return title, each of the
     * last group followed by a separator. Reversed wins over exchange, which wins over a plain
     * refund.
     */
    protected open fun addReceiptTypeTitle(sdkTicket: SdkTicket, type: Int, printStrings: ArrayList<String>) {
        if (type == 3) {
            printStrings.addAll(
                printUtil.titleLines(
                    getResourceString(StringIds.add_print_receipt)
                )
            )
        }
        if (type == 2) {
            printStrings.addAll(printUtil.titleLines(getResourceString(StringIds.send_receipt)))
        }
        if (sdkTicket.reversed == 1) {
            if (sdkTicket.refund == 0) {
                printStrings.addAll(
                    printUtil.titleLines(
                        getResourceString(StringIds.del_sale_receipt)
                    )
                )
            } else {
                printStrings.addAll(
                    printUtil.titleLines(
                        getResourceString(StringIds.del_return_receipt)
                    )
                )
            }
            printStrings.add(printUtil.separatorLine())

        } else if (ticket.isExchangeMode) {
            if (sdkTicket.refund == 1) {
                printStrings.addAll(
                    printUtil.titleLines(
                        getResourceString(StringIds.refund_exchange) +
                                " --- " + getResourceString(StringIds.return_receipt)
                    )
                )
                printStrings.add(printUtil.separatorLine())
            } else {
                printStrings.addAll(
                    printUtil.titleLines(
                        getResourceString(StringIds.refund_exchange) + " --- " + getResourceString(
                            StringIds.exchange_job
                        )
                    )
                )
                printStrings.add(printUtil.separatorLine())
            }
        } else if (sdkTicket.refund == 1) {
            printStrings.addAll(printUtil.titleLines(getResourceString(StringIds.return_receipt)))
            printStrings.add(printUtil.separatorLine())
        }
    }

    /**
     * With the status token present, it is replaced by one status text, where a reversed, exchange
     * or refund state overrides the type-based text; without the token the same states are added
     * as title lines and the template is returned unchanged.
     */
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

            if (sdkTicket.reversed == 1) {
                status = if (sdkTicket.refund == 0) {
                    getResourceString(PrinterStringIds.del_sale_receipt)
                } else {
                    getResourceString(PrinterStringIds.del_return_receipt)
                }
            } else if (ticket.isExchangeMode) {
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
            addReceiptTypeTitle(sdkTicket, type, printStrings)
        }
        return printStr
    }

    /**
     * Fills the mark number. For posType 4 with the delivery rule on, any medium or large style
     * around the token is stripped and the number always prints in large style; otherwise it is a
     * plain replace. Example: medium code + token + medium reset becomes large code + number +
     * large reset.
     */
    protected fun replaceMarkNo(printStr: String, markNo: String): String {
        val takeNo = printStr

        return if (AppSettings.posType == 4 && AppSettings.enableDeliveryRule) {
            val hasMedium = takeNo.contains(printer.DH_STR + "#{牌号}")
                    && takeNo.contains("#{牌号}" + printer.CLR_H_STR)
            val hasLarge =
                takeNo.contains(printer.DHDW_STR + "#{牌号}") && takeNo.contains("#{牌号}" + printer.CLR_HW_STR)
            val resultStr = if (hasMedium) {
                takeNo.replace(
                    printer.DHDW_STR + "#{牌号}" + printer.CLR_HW_STR, "#{牌号}"
                ).replace(printer.DH_STR + "#{牌号}" + printer.CLR_H_STR, "#{牌号}")
            } else if (hasLarge) {
                takeNo.replace(
                    printer.DHDW_STR + "#{牌号}" + printer.CLR_HW_STR, "#{牌号}"
                ).replace(printer.DH_STR + "#{牌号}" + printer.CLR_H_STR, "#{牌号}")
            } else {
                takeNo
            }
            resultStr.replace(
                "#{牌号}", printer.DHDW_STR + markNo + printer.CLR_HW_STR
            )
        } else {
            takeNo.replace("#{牌号}", markNo)
        }
    }

    fun replacePrepaidCardInfo(printStr: String): String {
        return replacePrepaidCardCosts(printStr, ticket.prepaidCardCostList)
    }

    /**
     * With an '#item-预付卡' block, the block from that marker through the next '#item' (5
     * characters, included) is repeated once per card with number, balance and spend filled and
     * the markers stripped; no cards turn the block into nothing, and a block without a closing
     * marker stays as is. Without a block, the balance token gets the first positive card balance,
     * zero when no card has one, or the null-text resource when there are no cards.
     */
    fun replacePrepaidCardCosts(printStr: String, prepaidCardCosts: List<PrepaidCardCost>?): String {
        var str = printStr
        if (printStr.contains("#item-预付卡")) {
            val start = printStr.indexOf("#item-预付卡")
            var end = printStr.substring(start).indexOf("#item", 1) + start
            if (end > start) {
                end += 5
                val itemPrepaidTemplateStr = printStr.substring(start, end)
                Logger.debug("kfp---->itemPrepaidTemplateStr=$itemPrepaidTemplateStr")
                var cardStrs = ""
                if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                    for (cardCost in prepaidCardCosts!!) {
                        cardStrs += itemPrepaidTemplateStr.replace("#item-预付卡\n", "")
                            .replace("#item-预付卡", "")
                            .replace("#{预付卡卡号}", cardCost.cardNumber)
                            .replace("#{预付卡余额}", NumUtil.formatMoney(cardCost.balance))
                            .replace("#{预付卡消费}", NumUtil.formatAmount(cardCost.amount))
                            .replace("#item\n", "")
                            .replace("#item", "")
                    }
                }
                str = printStr.replace(itemPrepaidTemplateStr, cardStrs)
            }
        } else {
            if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                var balance = BigDecimal.ZERO
                // 取第一张有余额的卡
                for (cardCost in prepaidCardCosts!!) {
                    if (BigDecimal.ZERO.compareTo(cardCost.balance) < 0) {
                        balance = cardCost.balance
                        break
                    }
                }
                return printStr.replace("#{预付卡余额}", NumUtil.formatDefault(balance))
            }
            str = printStr.replace("#{预付卡余额}", getResourceString(StringIds.null_str))
        }
        return str
    }


    /**
     * Turns template style markers into printer codes, '[[' and ']]' into the medium style and its
     * reset, '[%' and '%]' into the large style and its reset, so templates can mark enlarged text
     * without printer codes.
     */
    protected open fun applyPrinterStyleTags(template: String): String {
        var result = template
        result = result.replace("[[", printer.DH_STR)
        result = result.replace("]]", printer.CLR_H_STR)
        result = result.replace("[%", printer.DHDW_STR)
        result = result.replace("%]", printer.CLR_HW_STR)

        return result
    }


    /**
     * Fills the delivery barcode token by order source: three sources, each matched by a resource
     * string or a fixed source constant, get '_WAIMAI_' plus a code from orderSourceSn, the first
     * two formatted through StringUtil. An empty sn or any other source clears the token. Only the
     * third source's code is wrapped as #barcode{...}, and only outside advanced mode.
     */
    fun replaceDeliveryCode(printStr: String): String {
        var str = printStr
        if (printStr.contains("#{外卖出餐一维码}")) {
            val source = ticket.orderSource
            if (ManagerApp.getInstance().getString(StringIds.order_source_meituan) == source
                || "MEITUAN_WAIMAI" == source
            ) {
                val mtOrderCode = ticket.orderSourceSn
                if (!android.text.TextUtils.isEmpty(mtOrderCode)) {
                    val mtCode: String = "M" + StringUtil.formatMeituanCode(mtOrderCode)
                    Logger.info("mtCode", "mtCode=$mtCode   ticket.getOrderSourceSn()=$mtOrderCode")
                    str = str.replace("#{外卖出餐一维码}", "_WAIMAI_$mtCode")
                } else {
                    str = str.replace("#{外卖出餐一维码}", "")
                }

            } else if (ManagerApp.getInstance().getString(
                    StringIds.order_source_ele
                ) == source
                || "ELEME_WAIMAI" == source
            ) {
                val eleOrderCode = ticket.orderSourceSn
                if (!android.text.TextUtils.isEmpty(eleOrderCode)) {
                    val eleCode: String =
                        StringUtil.formatEleCode(eleOrderCode)

                    Logger.info("eleCode", "eleCode=$eleCode   ticket.getOrderSourceSn()=$eleOrderCode")
                    str = str.replace("#{外卖出餐一维码}", "_WAIMAI_$eleCode")
                } else {
                    str = str.replace("#{外卖出餐一维码}", "")
                }

            } else if (ManagerApp.getInstance().getString(
                    StringIds.order_source_jingdong
                ) == source
                || "JDDJ_MIAOSONG" == source
            ) {
                val eleOrderCode = ticket.orderSourceSn
                if (!android.text.TextUtils.isEmpty(eleOrderCode)) {
                    var jingdongCode: String = eleOrderCode
                    Logger.info("jingdongCode", "jingdongCode=$jingdongCode")
                    jingdongCode = "_WAIMAI_$jingdongCode"
                    if (!isAdvancedMode) {
                        jingdongCode = "#barcode{$jingdongCode}"
                    }
                    str = str.replace("#{外卖出餐一维码}", jingdongCode)
                } else {
                    str = str.replace("#{外卖出餐一维码}", "")
                }

            } else {
                str = str.replace("#{美团订单一维码}", "")
                str = str.replace("#{外卖出餐一维码}", "")
            }
        }
        return str
    }

    /**
     * Cart-product entry point. Outside advanced mode the combo header is written first. In
     * summary-combo mode a combo child only makes sure the header is written and adds its quantity
     * and originalAmount to the totals, with no line of its own; everything else gets a full item
     * line.
     */
    protected open fun printCartProductAndCombo(itemStrBuffs: StringBuilder, product: Product) {
        if (!isAdvancedMode) {
            printComboHeader(
                product.groupUid,
                product.groupBatchUId,
                product.ticketItemPackage,
                false,
                itemStrBuffs
            )
        }
        if (hasComboSummary && product.groupUid != 0L && product.ticketItemPackage != null) {
            // Outside advanced mode the call above has already set lastGroupBatchUid to this
            // batch, so this one writes nothing; in advanced mode it writes the summary header.
            printComboHeader(
                product.groupUid,
                product.groupBatchUId,
                product.ticketItemPackage,
                false,
                itemStrBuffs
            )
            val sdkProduct = product.sdkProduct
            if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
                val isWeighTagLogExist = AppSettings.enableMemberSearchAll && !TextUtils.isEmpty(product.scaleBarCode)
                totalQty =
                    totalQty.add(if (isWeighTagLogExist && !sdkProduct.isCounting) BigDecimal.ONE else product.qty)
                totalAmount = totalAmount.add(product.originalAmount)
            }
            return
        }
        printProductItem(product, itemStrBuffs, products)
    }

    /**
     * Overloads that pick the cart-product or ticket-item path from the argument type.
     */
    protected fun printProductItem(itemStrBuffs: StringBuilder, product: Product) = printCartProductAndCombo(itemStrBuffs, product)

    protected fun printProductItem(itemStrBuffs: StringBuilder, sdkTicketItem: SdkTicketItem) = printProductAndCombo(itemStrBuffs, sdkTicketItem)

    /**
     * Renders one cart product: updates the running totals, works out the category line, remark
     * text, quantity text, decorated name, tax and service-fee figures, guiders, batches and
     * member price, and hands them to an ItemLineBuilder that appends the line to itemStrBuffs.
     * products is the list the item belongs to; null turns off the category line and the sequence
     * number.
     */
    @JvmOverloads
    protected fun printProductItem(
        printProduct: Product,
        itemStrBuffs: StringBuilder,
        products: List<Product>?
    ) {
        val sdkProduct = printProduct.sdkProduct
        val qty = printProduct.qty
        var amount = printProduct.amount
        // Subtotal before discounts, sell price × quantity; with the tags' original amounts it
        // fills the original-subtotal column.
        val subtotalAmount = sdkProduct.sellPrice.multiply(qty)
        val isWeighTagLogExist = AppSettings.enableMemberSearchAll && !TextUtils.isEmpty(printProduct.scaleBarCode)
        if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
            totalQty = totalQty.add(if (isWeighTagLogExist && !sdkProduct.isCounting) BigDecimal.ONE else qty)
        }
        var category = ""
        var categoryTR = ""
        // A category line is made only when a category flag is on, products is given, the item is
        // not a combo item, has a category, and that category differs from the last one printed.
        // Its amount sums amount over every non-combo product of that category, not only those
        // printed so far.
        if (!(!categoryEnabled && !categoryTrEnabled || products == null
                    || printProduct.discountTypes.contains(DiscountType.PROMOTION_COMBO)
                    || sdkProduct.sdkCategory == null || lastCategoryName == sdkProduct.sdkCategory.name)
        ) {
            lastCategoryName = sdkProduct.sdkCategory.getName(false).makeLTR()!!
            var categoryAmount = BigDecimal.ZERO
            for (product in products) {
                if (!product.discountTypes.contains(DiscountType.PROMOTION_COMBO)
                    && product.sdkProduct.sdkCategory != null
                    && lastCategoryName == product.sdkProduct.sdkCategory.name
                ) {
                    categoryAmount = categoryAmount.add(product.amount)
                }
            }
            val amountStr = ManagerApp.getInstance().getString(
                StringIds.sell_print_amount,
                NumUtil.formatMoney(categoryAmount)
            )
            category = if (categoryEnabled) ">>" + lastCategoryName + amountStr else ""
            categoryTR = if (categoryTrEnabled) {
                ">>" + sdkProduct.sdkCategory.getName(true).makeLTR() + amountStr
            } else ""
        }

        var tagsOriginalAmount = BigDecimal.ZERO
        // Remark parts are joined by a line feed when the template uses the line-break remark
        // token, otherwise by commas.
        val newlineCode = if (itemTemplateStr.contains("#{备注-换行}")) {
            printer.LF
        } else ","
        val tags = printProduct.tags
        // The product's short name starts the remark, but is dropped for orders from any source
        // other than the order_source_ziying one.
        var remarkStr: String = SellingManager.getProductSimpleName(sdkProduct)
        if ((printProduct.remarks != null && printProduct.remarks.isNotEmpty())
            || (printProduct.tags != null && printProduct.tags.size > 0)
            || printProduct.packageOption != null
            || printProduct.flag == 5
        ) {
            if (ListUtil.isNotEmpty(tags)) {
                // Each selected unit of a priced tag counts: value 2, original 3, selected twice
                // at quantity 1 add 6 to tagsOriginalAmount and 4 to totalAttributeAmount. Tags
                // whose original value is zero add nothing.
                for (attr in tags) {
                    val selectedQty = attr.selectedQty
                    for (i in 0 until selectedQty) {
                        val originalPrice = NumUtil.parseDecimalOrZero(attr.originalAttributeValue)
                        if (originalPrice.compareTo(BigDecimal.ZERO) != 0) {
                            val tagPrice = BigDecimal(attr.attributeValue).multiply(printProduct.qty)
                            tagsOriginalAmount = tagsOriginalAmount.add(originalPrice.multiply(printProduct.qty))
                            totalAttributeAmount = totalAttributeAmount.add(tagPrice)
                        }
                    }
                }
            }
            // Advanced mode leaves the tag text out of the remark.
            val tagsStringBuff = if (!isAdvancedMode) {
                RamStatic.buildAttributeText(tags, showTagPrice, newlineCode, false)
            } else {
                java.lang.StringBuffer(0)
            }
            if (::ticket.isInitialized) {
                val source = ticket.orderSource
                if (source != null && source != getResourceString(StringIds.order_source_ziying)) {
                    remarkStr = ""
                }
            }
            val remarks = printProduct.remarks
            if (remarks != null && remarks != "") {
                remarkStr = if (remarkStr == "") remarks else remarkStr + newlineCode + remarks
            }
            // Flag 5 adds a trailing separator after a non-empty remark and leaves an empty one
            // empty.
            if (printProduct.flag == 5) {
                remarkStr = if (remarkStr.isNotEmpty()) remarkStr + newlineCode else ""
            }
            if (printProduct.packageOption != null && printProduct.packageOption.optionProduct != null) {
                remarkStr = if (remarkStr.isNotEmpty()) {
                    remarkStr + newlineCode + printProduct.packageOption.remarkStr
                } else {
                    printProduct.packageOption.remarkStr
                }
            }
            if (tagsStringBuff.isNotEmpty()) {
                remarkStr = if (remarkStr.isNotEmpty()) {
                    remarkStr + newlineCode + tagsStringBuff
                } else {
                    tagsStringBuff.toString()
                }
            }
        }
        totalAmount = totalAmount.add(printProduct.originalAmount)

        var sellPrice = sdkProduct.sellPrice
        val moneyStr = NumUtil.formatAmount(sellPrice)
        val originalSellPriceStr = NumUtil.formatMoney(
            if (printProduct.productExtPrice == null) sellPrice else printProduct.productExtPrice.originalSellPrice
        )
        val itemAmountStr = amount.toPriceStr()
        // Quantity text is the time form when the product gives one, a unit form for one app type,
        // '1' for weighed items with a scale tag, and otherwise the quantity scaled to the
        // configured decimal digits.
        var qtyStr: String? = printProduct.covertQty2Time()
        if (qtyStr == null) {
            qtyStr = if (AppSettings.appType == "uepay") {
                ScaleBarcodeWeightUtil.formatQtyWithUnit(sdkProduct.baseUnitName, qty)
            } else if (isWeighTagLogExist && !sdkProduct.isCounting) {
                "1"
            } else {
                val isWeighing = sdkProduct.isWeighting || sdkProduct.isBarcodeScaleProduct
                NumUtil.formatScaled(qty, "0", AppSettings.qtyDecimalDigit, IndustryUtils.isDecimalQtyIndustry() || !isWeighing)
            }
        }
        // Decorations stack in code order, so the printed name reads free mark, take-away sign,
        // hotpot type, name, then the cloud-print service-rate suffix.
        var productName = sdkProduct.getName(false)
        if (printProduct.isHotpotBase) {
            productName = printProduct.hotpotType + "-" + productName
        }
        val productBarcode = sdkProduct.barcode ?: ""
        val taxFee = printProduct.taxFee
        val tagsAmount = printProduct.tagsAmount
        printProduct.originalTagsAmount
        if (printProduct.takeAwayNum != null && printProduct.takeAwayNum.compareTo(BigDecimal.ZERO) > 0) {
            productName = getResourceString(StringIds.take_away_sign) + productName
        }
        if (AppSettings.enableTableSelect && qty.compareTo(BigDecimal.ZERO) > 0 && taxFee != null
            && taxFee.compareTo(BigDecimal.ZERO) != 0
        ) {
            sellPrice = sdkProduct.sellPriceWithoutTax
            // When table selection is on and the item carries tax, the amount becomes a per-unit
            // price without tags and tax. It is rounded half up to three decimals.
            // Example: (33 − 3 − 0) / 2 = 15.000.
            amount = amount.subtract(tagsAmount).subtract(taxFee).divide(qty, 3, BigDecimal.ROUND_HALF_UP)
        }
        // The service-fee path also runs whenever cloud print is on; taxRate is refreshed from the
        // user options for each item.
        if (serviceFeeEnabled || AppSettings.isCloudPrintEnabled()) {
            val serviceFee = printProduct.serviceFee
            taxRate = RamStatic.userOption.taxFeeRate
            var serviceFeeTax = BigDecimal.ZERO
            if (AppSettings.enableCheckDigit && serviceFee != null
                && serviceFee.compareTo(BigDecimal.ZERO) != 0
                && taxRate != null && taxRate!!.compareTo(BigDecimal.ZERO) != 0
            ) {
                // Service-fee tax is fee × rate / 100 at scale 5 with HALF_EVEN rounding.
                // Example: 10 × 6 / 100 = 0.60000.
                serviceFeeTax = serviceFee.multiply(taxRate).divide(NumUtil.HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN)
            }
            // With table selection and a taxed product, the tag amount is added back to the
            // per-unit amount before the figures go to accumulateTaxFees.
            if (AppSettings.enableTableSelect && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0) {
                val amountWithoutService = amount.add(tagsAmount)
                accumulateTaxFees(sdkProduct, taxFee, amountWithoutService, serviceFee, serviceFeeTax)
            } else {
                accumulateTaxFees(sdkProduct, taxFee, amount, serviceFee, serviceFeeTax)
            }
        }
        // A product excluded from discounts shows its sell price in the discounted-price column.
        val dstPriceStr = if (!sdkProduct.isDisableDiscountProduct) {
            NumUtil.formatAmount(printProduct.discountedSellPrice)
        } else {
            moneyStr
        }
        var guiderNamesStr: String? = null
        var guiderJobNumm: String? = null
        val sdkGuiders = printProduct.sdkGuiders
        // Guider names and job numbers are joined with commas in matching order, and the trailing
        // comma is removed.
        if (ListUtil.isNotEmpty(sdkGuiders)) {
            val nameStrBuffer = StringBuilder(32)
            val numberStrBuffer = StringBuilder(32)

            for (guider in sdkGuiders) {
                nameStrBuffer.append(guider.name).append(",")
                numberStrBuffer.append(guider.jobNumber).append(",")
            }
            nameStrBuffer.deleteCharAt(nameStrBuffer.length - 1)
            numberStrBuffer.deleteCharAt(numberStrBuffer.length - 1)
            guiderNamesStr = nameStrBuffer.toString()
            guiderJobNumm = numberStrBuffer.toString()
        }
        val itemDiscountStr = NumUtil.formatDefault(ClickGuard.normalizeDiscount(printProduct.promotionDiscount))
        if (printProduct.manualGift == true
            || (printProduct.discountTypes != null && printProduct.discountTypes.contains(DiscountType.ITEM_MANUAL_GIFT))
        ) {
            productName = "[" + getResourceString(StringIds.product_print_free) + "]" + productName
        }
        val sdkProductTaxFeeRate = printProduct.sdkProduct.taxFeeRate
        if (AppSettings.isCloudPrintEnabled() && sdkProductTaxFeeRate != null
            && sdkProductTaxFeeRate.compareTo(BigDecimal.ZERO) > 0
            && printProduct.taxFee.compareTo(BigDecimal.ZERO) > 0
        ) {
            productName += "[SV-" + NumUtil.formatDefault(sdkProductTaxFeeRate) + "%]"
        }
        // The discount flag, set for manual or product-promotion discounts, decides where
        // insertDiscountProductName places the name in advanced mode.
        val isDiscount = (printProduct.discountTypes != null && printProduct.discountTypes.contains(DiscountType.ITEM_MANUAL_DISCOUNT))
                || (printProduct.discountTypes != null && printProduct.discountTypes.contains(DiscountType.PROMOTION_PRODUCT_DISCOUNT))

        val prodUnitName = getProductUnit(sdkProduct)
        // Original-subtotal column: sell price × quantity plus the tags' original amounts.
        val promotionStr: String = NumUtil.formatAmount(subtotalAmount.add(tagsOriginalAmount))
        val prodProductionDate = sdkProduct.productionDate
        val prodShelfLife = sdkProduct.shelfLife
        val isCombo = printProduct.groupUid > 0L || printProduct.ticketItemStandardPackage != null
        // The member price is looked up only when the template shows it; otherwise zero is passed.
        val memberPrice = if (itemTemplateStr.contains("#{会员价}")) {
            RamStatic.customerProductPrice(ticket.sdkTicket.sdkCustomer, sdkProduct)
        } else {
            BigDecimal.ZERO
        }
        var batchCosts = ""
        // Batch text is 'batchNo x qty' entries joined by full-width commas, with the last comma
        // removed.
        if (ListUtil.isNotEmpty(printProduct.productBatches)) {
            for (batch in printProduct.productBatches) {
                batchCosts = batchCosts + batch.productBatch.batchNo + " x " + NumUtil.formatDefault(batch.qty) + "，"
            }
            batchCosts = batchCosts.substring(0, batchCosts.length - 1)
        }
        val colors = ProductInfoUtil.getColorSize(sdkProduct)

        var comboHidePrintSubProductPrice = false
        // In advanced mode a combo child takes the template's hide-sub-product-price flag, which
        // also hides tag prices; showTagPrice keeps that value for the items that follow.
        if (isAdvancedMode && isCombo) {
            comboHidePrintSubProductPrice = isHidePrintSubProductPrice()
            showTagPrice = !comboHidePrintSubProductPrice
        }
        val pingTagStr: String = RamStatic.attributeTextWithFlag(tags, showTagPrice).toString()
        // Items with a tax rate under table selection get a '*' tax mark.
        val tax = if (AppSettings.enableTableSelect && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0) "*" else ""

        val lineBuilder = ItemLineBuilder(itemStrBuffs)
        lineBuilder.withCombo(isCombo).withSellPriceStr(moneyStr).withOriginalSellPriceStr(originalSellPriceStr)
            .withItemAmountStr(itemAmountStr).withQtyStr(qtyStr!!)
            .withProductName(productName).withSpecification(sdkProduct.getAttribute6(false))
            .withBarcode(productBarcode)
            .withDstPriceStr(dstPriceStr).withRemarkStr(remarkStr).withGuiderName(guiderNamesStr)
            .withGuiderNumber(guiderJobNumm).withTaxFee(taxFee)
            .withDiscountStr(itemDiscountStr).withPriceWithoutTaxStr(NumUtil.formatAmount(sellPrice))
            .withProductUnit(prodUnitName).withOriginalItemAmountStr(promotionStr).withCategoryStr(category)
            .withProductionDate(prodProductionDate).withShelfLife(prodShelfLife)
            .withProductExtPrice(printProduct.productExtPrice)
            .withProductCustomerPriceStr(NumUtil.formatAmount(memberPrice)).withProductCode(sdkProduct.attribute4)
            .withBatchCostStr(batchCosts).withColorStr(colors[0]).withSizeStr(colors[1]).withAttrStr(pingTagStr)
            .withComboHidePrintSubProductPrice(comboHidePrintSubProductPrice)
            .withDescription(sdkProduct.description).withScaleBarCode(printProduct.scaleBarCode).withTaxSymbol(tax)
            .withDiscount(isDiscount)
            .withHiddenCode(BaseTicketJob.generateHiddenCode(itemTemplateStr, sdkProduct, tags))

        // Translated fields are filled only when a user language is set and the template asks for
        // them.
        if (AppSettings.userLanguage != null) {
            if (itemTemplateStr.contains("#{商品名称-TR}")) {
                lineBuilder.withProductNameTR(sdkProduct.readProductProperty1() ?: "")
            }
            if (categoryTrEnabled) {
                lineBuilder.withCategoryStrTR(categoryTR)
            }
            if (itemTemplateStr.contains("#{规格-TR}")) {
                lineBuilder.withSpecificationTR(sdkProduct.readProductProperty2() ?: "")
            }
            if (itemTemplateStr.contains("#{口味-TR}")) {
                lineBuilder.withAttrStrTR(
                    RamStatic.buildAttributeText(
                        tags,
                        showTagPrice,
                        "/",
                        true
                    ).toString()
                )
            }
        }

        if (products != null) {
            // The sequence number is the item's 1-based position in products, found by identity,
            // so equal copies keep their own numbers.
            val order = products.indexOfFirst { printProduct === it }
            if (order >= 0) {
                lineBuilder.withProductOrder(order + 1)
            }
        }

        // Advanced-mode combo children carry the combo text once per batch, unless
        // enableComboInfo(false) was called.
        if (isAdvancedMode && isCombo && showCombo) {
            lineBuilder.withComboInfo(
                getComboInfo(
                    printProduct.groupUid,
                    printProduct.groupBatchUId,
                    printProduct.ticketItemPackage,
                    printProduct.ticketItemStandardPackage
                )
            )
        }
        lineBuilder.build()
    }

    /**
     * Renders one ticket item the same way as printProductItem, from the item's own prices,
     * attributes and weigh-log numbers. The category amount sums totalAmount, the discounted price
     * uses formatMoney, a hotpot type comes from the self-service JSON, and the service-fee path
     * runs only with serviceFeeEnabled. itemStrBuffs must not be null; forcePrintItemRemark prints
     * the remark below the line when the template has no remark token.
     */
    @JvmOverloads
    open fun printSdkTicketItem(
        sdkTicketItem: SdkTicketItem,
        itemStrBuffs: StringBuilder?,
        sdkTicketItems: List<SdkTicketItem>?,
        forcePrintItemRemark: Boolean
    ) {
        val product = sdkTicketItem.sdkProduct
        var category = ""
        var categoryTR = ""
        // Category line only when a flag is on and the item list is given, and only for an item
        // that is neither a combo item nor of the last printed category.
        if (product.sdkCategory != null && sdkTicketItems != null && (categoryEnabled || categoryTrEnabled)
        ) {
            if ((sdkTicketItem.discountTypes != null
                        && !sdkTicketItem.discountTypes.isEmpty()
                        && sdkTicketItem.discountTypes.contains(DiscountType.PROMOTION_COMBO.name))
                || lastCategoryName == product.sdkCategory.name
            ) {
                //不打印品类和小计
            } else {
                lastCategoryName = product.sdkCategory.name.makeLTR()!!
                var categoryAmount = BigDecimal.ZERO
                for (item in sdkTicketItems) {
                    if ((item.discountTypes != null
                                && !item.discountTypes.isEmpty()
                                && item.discountTypes.contains(DiscountType.PROMOTION_COMBO.name))
                        || item.sdkProduct.sdkCategory == null
                    ) {
                        continue
                    }
                    if (lastCategoryName == item.sdkProduct.sdkCategory.name) {
                        categoryAmount = categoryAmount.add(item.totalAmount)
                    }
                }
                val amountStr = ManagerApp.getInstance().getString(
                    StringIds.sell_print_amount,
                    NumUtil.formatMoney(categoryAmount)
                )
                category = if (categoryEnabled) ">>" + lastCategoryName + amountStr else ""
                // The translated category name comes from the category property, falling back to
                // the plain name.
                categoryTR =
                    if (categoryTrEnabled) ">>" + (product.sdkCategory.readCategoryProperty().makeLTR() ?: lastCategoryName) + amountStr else ""
            }
        }
        val isWeighTagLogExist = AppSettings.enableMemberSearchAll && ListUtil.isNotEmpty(sdkTicketItem.tagWeighLogSns)
        val qty = sdkTicketItem.quantity
        totalQty = totalQty.add(if (isWeighTagLogExist && !product.isCounting) BigDecimal.ONE else qty)
        val amount = sdkTicketItem.totalAmount

        var sellPrice = sdkTicketItem.sellPrice
        val subtotalAmount = sellPrice.multiply(qty)


        val moneyStr = NumUtil.formatAmount(sellPrice)
        val originalSellPriceStr = if (sdkTicketItem.productExtPrice == null) {
            NumUtil.formatMoney(sellPrice)
        } else {
            NumUtil.formatMoney(sdkTicketItem.productExtPrice.originalSellPrice)
        }
        val dstPriceStr: String = NumUtil.formatMoney(sdkTicketItem.discountedSellPrice)
        // Same quantity rules as the cart path, without the app-type unit form.
        var qtyStr: String? = sdkTicketItem.covertQty2Time()
        if (qtyStr == null) {
            qtyStr = if (isWeighTagLogExist && !product.isCounting) {
                "1"
            } else {
                val isWeighing = product.isWeighting || product.isBarcodeScaleProduct
                NumUtil.formatScaled(qty, "0", AppSettings.qtyDecimalDigit, IndustryUtils.isDecimalQtyIndustry() || !isWeighing)
            }
        }

        var productName = product.getName(false)
        val productBarcode = product.barcode ?: ""
        val taxFee = sdkTicketItem.taxFee
        val tagsAmount = sdkTicketItem.tagsAmount

        // The extra data is JSON parsed with the app's JSON helper; a hotpot base puts its type in
        // front of the name.
        if (StringUtil.isNotEmpty(sdkTicketItem.selfServiceOrderExtData)) {
            val selfserviceExtDataType = SelfserviceExtDataToken().type
            val selfserviceExtData: SelfserviceExtData = GsonUtil
                .getInstance().fromJson<Any>(
                    sdkTicketItem.selfServiceOrderExtData,
                    selfserviceExtDataType
                ) as SelfserviceExtData
            if (selfserviceExtData.isHotpotBaseProduct) {
                val hotpotTypeDes =
                    selfserviceExtData.hotpotType
                //锅底商品在名称前拼上锅底类型
                productName = "$hotpotTypeDes-$productName"
            }
        }

        if (sdkTicketItem.takeAwayNum != null && sdkTicketItem.takeAwayNum > BigDecimal.ZERO) {
            productName = getResourceString(StringIds.take_away_sign) + productName
        }

        val sdkProductTaxFeeRate = sdkTicketItem.sdkProduct.taxFeeRate
        if (AppSettings.isCloudPrintEnabled() && sdkProductTaxFeeRate != null && sdkProductTaxFeeRate.compareTo(
                BigDecimal.ZERO
            ) > 0 && taxFee.compareTo(BigDecimal.ZERO) > 0
        ) {
            productName += "[SV-" + NumUtil.formatDefault(sdkProductTaxFeeRate) + "%]"
        }

        // Under table selection with tax, amountWithoutTax becomes a per-unit amount without tags
        // and tax, rounded like the cart path; it only feeds accumulateTaxFees, while the printed
        // subtotal keeps amount.
        var amountWithoutTax = amount
        if (AppSettings.enableTableSelect && qty > BigDecimal.ZERO && taxFee != null
            && taxFee.compareTo(BigDecimal.ZERO) != 0
        ) {
            sellPrice = product.sellPriceWithoutTax
            amountWithoutTax = amount.subtract(tagsAmount).subtract(taxFee).divide(qty, 3, BigDecimal.ROUND_HALF_UP)
        }

        if (serviceFeeEnabled) {
            val serviceFee = sdkTicketItem.serviceFee
            taxRate = RamStatic.userOption.taxFeeRate
            var serviceFeeTax = BigDecimal.ZERO
            if (AppSettings.enableCheckDigit && serviceFee != null
                && serviceFee.compareTo(BigDecimal.ZERO) != 0
                && taxRate != null && taxRate!!.compareTo(BigDecimal.ZERO) != 0
            ) {
                serviceFeeTax = serviceFee.multiply(taxRate).divide(NumUtil.HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN)
            }
            if (AppSettings.enableTableSelect && product.taxFeeRate.compareTo(BigDecimal.ZERO) != 0) {
                val amountWithoutService = amountWithoutTax.add(tagsAmount)

                // A ticket item without a service fee is passed a zero fee.
                accumulateTaxFees(product, taxFee, amountWithoutService, serviceFee ?: BigDecimal.ZERO, serviceFeeTax!!)
            } else {
                accumulateTaxFees(product, taxFee, amountWithoutTax, serviceFee ?: BigDecimal.ZERO, serviceFeeTax!!)
            }
        }



        var remarkStr: String? = SellingManager.getProductSimpleName(product)
        var taxFeeAmount = BigDecimal.ZERO
        // The remark is built from the short name, dropped for other order sources, then remarks,
        // the package-option remark when its product is still enabled, then attribute text, all
        // joined by newlineCode.
        val newlineCode = if (itemTemplateStr.contains("#{备注-换行}")) {
            printer.LF
        } else ","

        val attributes = sdkTicketItem.sdkProductAttributes
        if ((sdkTicketItem.remarks != null && sdkTicketItem.remarks != "") || (attributes != null && attributes.size > 0)
            || sdkTicketItem.productPackageOption != null
        ) {
            if (ListUtil.isNotEmpty(attributes)) {
                for (attr in attributes!!) {
                    val originalPrice = NumUtil.parseDecimalOrZero(attr.originalAttributeValue)
                    if (originalPrice.compareTo(BigDecimal.ZERO) != 0) {
                        // Unlike the cart path, each attribute counts once, not once per selected
                        // unit.
                        val tagPrice = BigDecimal(attr.attributeValue).multiply(sdkTicketItem.quantity)
                        taxFeeAmount = taxFeeAmount.add(originalPrice.multiply(sdkTicketItem.quantity))
                        totalAttributeAmount = totalAttributeAmount.add(tagPrice)
                    }
                }
            }
            val tagsStringBuff = if (!isAdvancedMode) {
                RamStatic.buildAttributeText(attributes, showTagPrice, newlineCode, false)
            } else {
                java.lang.StringBuffer(0)
            }

            var head: String? = sdkTicketItem.remarks
            val source = ticket.orderSource

            if (source != null && source != getResourceString(StringIds.order_source_ziying)) {
                remarkStr = ""
            }

            if (head != null && head != "") {
                if (remarkStr != "") {
                    head = remarkStr + newlineCode + head
                }
            } else {
                head = remarkStr
            }

            if (sdkTicketItem.productPackageOption != null && ProductDao.getInstance().findEnabledByUid(
                    sdkTicketItem.productPackageOption.optionProductUid
                ) != null
            ) {
                if (head!!.isNotEmpty()) {
                    head += (newlineCode + sdkTicketItem.productPackageOption.remarkStr)
                } else {
                    head = sdkTicketItem.productPackageOption.remarkStr
                }
            }

            remarkStr = if (tagsStringBuff.isNotEmpty()) {
                if (head!!.isNotEmpty()) {
                    head + newlineCode + tagsStringBuff
                } else {
                    tagsStringBuff.toString()
                }
            } else {
                head
            }
        }


        // The total adds sellAmount when known, else sell price × quantity plus attribute
        // originals, rounded half up to 2 decimals. Example: 9.99 × 3 + 1.005 = 30.975, added as
        // 30.98.
        if (sdkTicketItem.sellAmount != null) {
            totalAmount = totalAmount.add(sdkTicketItem.sellAmount)
        } else {
            totalAmount = totalAmount.add(
                subtotalAmount.add(taxFeeAmount).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
                )
            )
        }


        val totalAmountStr = amount.toPriceStr()

        var guiderNamesStr: String? = null
        var guiderJobNumm: String? = null
        val sdkGuiders = sdkTicketItem.sdkGuiders
        if (ListUtil.isNotEmpty(sdkGuiders)) {
            val nameStrBuffer = StringBuilder(32)
            val numberStrBuffer = StringBuilder(32)

            for (guider in sdkGuiders) {
                nameStrBuffer.append(guider.name).append(",")
                numberStrBuffer.append(guider.jobNumber).append(",")
            }
            nameStrBuffer.deleteCharAt(nameStrBuffer.length - 1)
            numberStrBuffer.deleteCharAt(numberStrBuffer.length - 1)
            guiderNamesStr = nameStrBuffer.toString()
            guiderJobNumm = numberStrBuffer.toString()
        }
        val itemDiscountStr = NumUtil.formatDefault(ClickGuard.normalizeDiscount(sdkTicketItem.discount))

        // Here the free mark depends only on the ITEM_MANUAL_GIFT name being in discountTypes.
        if (sdkTicketItem.discountTypes != null && sdkTicketItem.discountTypes.contains(DiscountType.ITEM_MANUAL_GIFT.name)) {
            productName = "[" + getResourceString(StringIds.product_print_free) + "]" + productName
        }


        val prodUnitName = getProductUnit(product)
        val promotionStr: String = NumUtil.formatAmount(subtotalAmount.add(taxFeeAmount))

        val prodProductionDate = sdkTicketItem.productionDate
        val prodShelfLife = sdkTicketItem.shelfLife
        // A ticket item counts as a combo child when its groupUId is above 0.
        val isCombo = sdkTicketItem.groupUId > 0
        var memberPrice = BigDecimal.ZERO
        if (itemTemplateStr.contains("#{会员价}")) {
            memberPrice = RamStatic.customerProductPrice(
                ticket.sdkTicket.sdkCustomer, product
            )
        }
        var batchCosts = ""

        // Batch text uses each cost entry's batch number and its cost after 'x'.
        if (ListUtil.isNotEmpty(sdkTicketItem.batchCosts)) {
            for (cost in sdkTicketItem.batchCosts) {
                batchCosts = batchCosts + cost.batchNo + " x " + NumUtil.formatDefault(cost.cost) + "，"
            }

            batchCosts = batchCosts.substring(0, batchCosts.length - 1)
        }
        val colors = ProductInfoUtil.getColorSize(
            sdkTicketItem.sdkProduct
        )

        var comboHidePrintSubProductPrice = false

        if (isAdvancedMode && isCombo) {
            comboHidePrintSubProductPrice =
                isHidePrintSubProductPrice()
            showTagPrice = !comboHidePrintSubProductPrice
        }
        val pingTagStr: String =
            RamStatic.attributeTextWithFlag(attributes, showTagPrice).toString()
        val tax = if (AppSettings.enableTableSelect && product.taxFeeRate.compareTo(BigDecimal.ZERO) != 0) "*" else ""

        val lineBuilder = ItemLineBuilder(itemStrBuffs!!)
        lineBuilder.withCombo(isCombo).withSellPriceStr(moneyStr).withOriginalSellPriceStr(originalSellPriceStr)
            .withItemAmountStr(totalAmountStr).withQtyStr(qtyStr!!)
            .withProductName(productName).withSpecification(product.attribute6)
            .withBarcode(productBarcode)
            .withDstPriceStr(dstPriceStr).withRemarkStr(remarkStr).withGuiderName(guiderNamesStr)
            .withGuiderNumber(guiderJobNumm).withTaxFee(taxFee)
            .withDiscountStr(itemDiscountStr).withPriceWithoutTaxStr(NumUtil.formatAmount(sellPrice))
            .withProductUnit(prodUnitName).withOriginalItemAmountStr(promotionStr).withCategoryStr(category)
            .withProductionDate(prodProductionDate).withShelfLife(prodShelfLife)
            .withProductExtPrice(sdkTicketItem.productExtPrice)
            .withProductCustomerPriceStr(NumUtil.formatAmount(memberPrice)).withProductCode(product.attribute4)
            .withBatchCostStr(batchCosts).withColorStr(colors[0]).withSizeStr(colors[1]).withAttrStr(pingTagStr)
            .withForcePrintItemRemark(forcePrintItemRemark).withDescription(product.description).withTaxSymbol(tax)
            .withHiddenCode(BaseTicketJob.generateHiddenCode(itemTemplateStr, sdkTicketItem.sdkProduct, attributes))



        if (AppSettings.userLanguage != null) {
            if (itemTemplateStr.contains("#{商品名称-TR}")) {
                lineBuilder.withProductNameTR(product.getName(true))
            }
            if (categoryTrEnabled) {
                lineBuilder.withCategoryStrTR(categoryTR)
            }
            if (itemTemplateStr.contains("#{规格-TR}")) {
                lineBuilder.withSpecificationTR(product.getAttribute6(true))
            }
            if (itemTemplateStr.contains("#{口味-TR}")) {
                lineBuilder.withAttrStrTR(
                    RamStatic.buildAttributeText(
                        attributes,
                        showTagPrice,
                        "/",
                        true
                    ).toString()
                )
            }
        }

        // The first weigh-log number fills the scale-barcode token.
        if (!sdkTicketItem.tagWeighLogSns.isNullOrEmpty()) {
            lineBuilder.withScaleBarCode(sdkTicketItem.tagWeighLogSns[0])
        }
        if (sdkTicketItems != null) {
            val order = sdkTicketItems.indexOfFirst { sdkTicketItem === it }
            if (order >= 0) {
                lineBuilder.withProductOrder(order + 1)
            }
        }


        if (isAdvancedMode && isCombo && showCombo) {
            lineBuilder.withComboInfo(
                getComboInfo(
                    sdkTicketItem.groupUId,
                    sdkTicketItem.groupBatchUId,
                    sdkTicketItem.ticketItemPackage,
                    null
                )
            )
            lineBuilder.withComboHidePrintSubProductPrice(comboHidePrintSubProductPrice)
        }
        lineBuilder.build()
    }

    /**
     * Ticket-item entry point in the same order as printCartProductAndCombo: header outside
     * advanced mode, then in summary-combo mode only totals for a combo child, otherwise the full
     * line through printSdkTicketItem with sdkTicketItems as the list for categories and sequence
     * numbers.
     */
    @JvmOverloads
    protected open fun printProductAndCombo(
        itemStrBuffs: StringBuilder,
        sdkTicketItem: SdkTicketItem,
        forcePrintItemRemark: Boolean = false
    ) {
        if (!isAdvancedMode) {
            printComboHeader(
                sdkTicketItem.groupUId,
                sdkTicketItem.groupBatchUId,
                sdkTicketItem.ticketItemPackage,
                false,
                itemStrBuffs
            )
        }
        // Same summary-mode rule for ticket items. Here a missing sellAmount is worked out from
        // the sell price, attribute values and quantity.
        if (hasComboSummary && sdkTicketItem.groupUId != 0L && sdkTicketItem.ticketItemPackage != null) {
            printComboHeader(
                sdkTicketItem.groupUId,
                sdkTicketItem.groupBatchUId,
                sdkTicketItem.ticketItemPackage,
                false,
                itemStrBuffs
            )
            val sdkProduct = sdkTicketItem.sdkProduct
            if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
                val isWeighTagLogExist = AppSettings.enableMemberSearchAll && ListUtil.isNotEmpty(
                    sdkTicketItem.tagWeighLogSns
                )
                totalQty =
                    totalQty.add(if (isWeighTagLogExist && !sdkProduct.isCounting) BigDecimal.ONE else sdkTicketItem.quantity)
                totalAmount = totalAmount.add(
                    if (sdkTicketItem.sellAmount != null) sdkTicketItem.sellAmount else getComboChildAmount(sdkTicketItem)
                )
            }
            return
        }
        printSdkTicketItem(
            sdkTicketItem,
            itemStrBuffs,
            sdkTicketItems,
            forcePrintItemRemark
        )
    }

    /**
     * (sell price + each attribute's original value, null counted as zero) × quantity. Example: 8
     * with attributes 1 and 1 at quantity 2 gives 20.
     */
    private fun getComboChildAmount(item: SdkTicketItem): BigDecimal {
        var priceSum = BigDecimal.ZERO.add(item.sellPrice)
        if (ListUtil.isNotEmpty(item.sdkProductAttributes)) {
            for (attribute in item.sdkProductAttributes) {
                priceSum = priceSum.add(attribute.attributeOriginalValue ?: BigDecimal.ZERO)
            }
        }
        return priceSum.multiply(item.quantity)
    }

    /**
     * Puts the rendered items into the full template: with an #item block, the block as written,
     * combo part included, is replaced and leftover markers are stripped; otherwise the items
     * replace the product-info token and its newline. itemTemplateWithComboStr must be set when
     * the template has #item.
     */
    protected fun replaceItemBlock(itemStrs: String, printStr: String): String {

        var result = printStr
        if (result.contains("#item")) {
            result = result.replace(itemTemplateWithComboStr, itemStrs)
            result = result.replace("#item\n", "")
            result = result.replace("#item", "")
        } else {
            result = result.replace("#{商品信息}\n", itemStrs)
        }
        return result
    }

    /**
     * Groups products by cart id in first-seen order; a null cart id groups under the empty
     * string, and a null list gives null.
     */
    open fun groupProductsByCartId(products: List<Product>?): Map<String, List<Product>>? {
        products ?: return null
        val keyedProducts = LinkedHashMap<String, MutableList<Product>>()

        for (product in products) {
            val cartId = product.cartId ?: ""
            keyedProducts.getOrPut(cartId) { ArrayList() }.add(product)
        }

        return keyedProducts
    }

    /**
     * Same grouping for ticket items: first-seen order, null cart id under the empty string, null
     * list gives null.
     */
    fun groupSdkTicketItemsByCartId(sdkTicketItems: List<SdkTicketItem>?): Map<String, List<SdkTicketItem>>? {
        sdkTicketItems ?: return null
        val keyedSdkTicketItems = LinkedHashMap<String, MutableList<SdkTicketItem>>()

        for (sdkTicketItem in sdkTicketItems) {
            val cartId = sdkTicketItem.cartId ?: ""
            keyedSdkTicketItems.getOrPut(cartId) { ArrayList() }.add(sdkTicketItem)
        }

        return keyedSdkTicketItems
    }

    /**
     * Fallback item template with name, unit price, quantity and subtotal, spaced wider for wider
     * lines; lengths up to 32, and above 64, get the narrowest layout.
     */
    protected fun getDefaultItemTemplate(): String {
        var defaultTemplate = "#{商品名称}  #{单价}#{数量}#{小计}\n"
        if (maxLineLen > 32) {
            if (maxLineLen <= 42) {
                defaultTemplate = "#{商品名称}     #{单价}     #{数量}    #{小计}\n"
            } else if (maxLineLen <= 48) {
                defaultTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}\n"
            } else if (maxLineLen <= 64) {
                defaultTemplate = "#{商品名称}         #{单价}         #{数量}        #{小计}\n"
            }
        }
        return defaultTemplate
    }


    /**
     * Collects the strings of one item line and renders them in build. The lateinit fields
     * (prices, amounts, quantity, name, discount, unit) must be set before build or it throws; the
     * others default to empty, null or zero. It writes into the given itemStrBuffs and reads the
     * outer printer's column widths, comboTemplateStr and isAdvancedMode.
     */
    inner class ItemLineBuilder(private val itemStrBuffs: StringBuilder) {

        private var isCombo = false
        private var comboInfo: String? = null
        private lateinit var sellPriceStr: String
        private lateinit var originalSellPriceStr: String
        private lateinit var itemAmountStr: String
        private lateinit var qtyStr: String
        private lateinit var productName: String
        private var specification: String? = null
        private var barcode: String? = ""
        private lateinit var dstPriceStr: String
        private var remarkStr: String? = null
        private var guiderName: String? = null
        private var guiderNumber: String? = null
        private var taxFee: BigDecimal? = null
        private lateinit var discountStr: String
        private lateinit var priceWithoutTaxStr: String
        private lateinit var productUnit: String
        private var originalItemAmountStr: String? = null
        private var categoryStr: String? = null
        private var productionDate: String? = null
        /**
         * Zero or less removes the shelf-life token's line.
         */
        private var shelfLife: Int = 0
        private var productExtPrice: ProductExtPrice? = null
        private var productCustomerPriceStr: String = ""
        private var productCode: String? = null
        private var batchCostStr: String? = null
        private var colorStr: String? = null
        private var sizeStr: String? = null
        private var attrStr: String? = null
        private var forcePrintItemRemark: Boolean = false//是否需要打印商品备注
        private var productOrder: Int = 0//序号
        private var comboHidePrintSubProductPrice: Boolean = false//是否隐藏套餐子项的价格
        private var description: String? = null
        private var scaleBarCode: String? = null
        private var taxSymbol: String? = null
        private var hiddenCode: String = ""//制作暗码
        private var productNameTR: String? = null
        private var categoryStrTR: String? = null
        private var specificationTR: String? = null
        private var attrStrTR: String? = null
        private var isDiscount: Boolean = false

        /**
         * 第N个商品
         */
        fun withProductOrder(productOrder: Int): ItemLineBuilder {
            this.productOrder = productOrder
            return this
        }

        fun withSizeStr(sizeStr: String?): ItemLineBuilder {
            this.sizeStr = sizeStr
            return this
        }

        fun withProductName(productName: String): ItemLineBuilder {
            this.productName = productName

            return this
        }

        fun withSpecification(specification: String?): ItemLineBuilder {
            this.specification = specification
            return this
        }

        fun withDiscountStr(discountStr: String): ItemLineBuilder {
            this.discountStr = discountStr
            return this
        }

        fun withDstPriceStr(dstPriceStr: String): ItemLineBuilder {
            this.dstPriceStr = dstPriceStr
            return this
        }

        fun withBarcode(barcode: String): ItemLineBuilder {
            this.barcode = barcode
            return this
        }

        fun withCombo(isCombo: Boolean): ItemLineBuilder {
            this.isCombo = isCombo
            return this
        }

        fun withQtyStr(qtyStr: String): ItemLineBuilder {
            this.qtyStr = qtyStr
            return this
        }

        fun withSellPriceStr(sellPriceStr: String): ItemLineBuilder {
            this.sellPriceStr = sellPriceStr
            return this
        }

        fun withOriginalSellPriceStr(originalSellPriceStr: String): ItemLineBuilder {
            this.originalSellPriceStr = originalSellPriceStr
            return this
        }

        fun withItemAmountStr(itemAmountStr: String): ItemLineBuilder {
            this.itemAmountStr = itemAmountStr
            return this
        }

        fun withRemarkStr(remarkStr: String?): ItemLineBuilder {
            this.remarkStr = remarkStr
            return this
        }

        fun withGuiderName(guiderName: String?): ItemLineBuilder {
            this.guiderName = guiderName
            return this
        }

        fun withGuiderNumber(guiderNumber: String?): ItemLineBuilder {
            this.guiderNumber = guiderNumber
            return this
        }

        fun withTaxFee(taxFee: BigDecimal?): ItemLineBuilder {
            this.taxFee = taxFee
            return this
        }

        fun withPriceWithoutTaxStr(priceWithoutTaxStr: String): ItemLineBuilder {
            this.priceWithoutTaxStr = priceWithoutTaxStr
            return this
        }

        fun withProductUnit(productUnit: String): ItemLineBuilder {
            this.productUnit = productUnit
            return this
        }

        fun withOriginalItemAmountStr(originalItemAmountStr: String?): ItemLineBuilder {
            this.originalItemAmountStr = originalItemAmountStr
            return this
        }

        fun withCategoryStr(categoryStr: String?): ItemLineBuilder {
            this.categoryStr = categoryStr
            return this
        }

        fun withProductionDate(productionDate: String?): ItemLineBuilder {
            this.productionDate = productionDate
            return this
        }

        fun withShelfLife(shelfLife: Int): ItemLineBuilder {
            this.shelfLife = shelfLife
            return this
        }

        fun withProductExtPrice(productExtPrice: ProductExtPrice?): ItemLineBuilder {
            this.productExtPrice = productExtPrice
            return this
        }

        fun withProductCustomerPriceStr(productCustomerPriceStr: String): ItemLineBuilder {
            this.productCustomerPriceStr = productCustomerPriceStr
            return this
        }

        fun withProductCode(productCode: String?): ItemLineBuilder {
            this.productCode = productCode
            return this
        }

        fun withBatchCostStr(batchCostStr: String?): ItemLineBuilder {
            this.batchCostStr = batchCostStr
            return this
        }

        fun withColorStr(colorStr: String?): ItemLineBuilder {
            this.colorStr = colorStr
            return this
        }

        fun withAttrStr(attrStr: String?): ItemLineBuilder {
            this.attrStr = attrStr
            return this
        }

        fun withForcePrintItemRemark(forcePrintItemRemark: Boolean): ItemLineBuilder {
            this.forcePrintItemRemark = forcePrintItemRemark
            return this
        }

        fun withDescription(description: String?): ItemLineBuilder {
            this.description = description
            return this
        }

        fun withScaleBarCode(scaleBarCode: String?): ItemLineBuilder {
            this.scaleBarCode = scaleBarCode
            return this
        }


        fun withComboHidePrintSubProductPrice(comboHidePrintSubProductPrice: Boolean): ItemLineBuilder {
            this.comboHidePrintSubProductPrice = comboHidePrintSubProductPrice
            return this
        }

        fun withTaxSymbol(taxSymbol: String?): ItemLineBuilder {
            this.taxSymbol = taxSymbol
            return this
        }

        fun withHiddenCode(hiddenCode: String): ItemLineBuilder {
            this.hiddenCode = hiddenCode
            return this
        }

        fun withProductNameTR(productNameTR: String): ItemLineBuilder {
            this.productNameTR = productNameTR
            return this
        }

        fun withCategoryStrTR(categoryStrTR: String): ItemLineBuilder {
            this.categoryStrTR = categoryStrTR
            return this
        }

        fun withSpecificationTR(specificationTR: String): ItemLineBuilder {
            this.specificationTR = specificationTR
            return this
        }

        fun withAttrStrTR(attrStrTR: String): ItemLineBuilder {
            this.attrStrTR = attrStrTR
            return this
        }

        fun withDiscount(isDiscount: Boolean): ItemLineBuilder {
            this.isDiscount = isDiscount
            return this
        }

        fun withComboInfo(comboInfo: String?): ItemLineBuilder {
            this.comboInfo = comboInfo
            return this
        }

        /**
         * 套餐子项在非套餐模板下不显示金额
         */
        private fun moneyOrBlank(str: String?): String {
            // A null value also prints as a single space, so the column token is still replaced.
            if ((!isCombo || (comboTemplateStr != null)) && str != null) {
                return str
            }
            return " "
        }

        /**
         * Fills the translated specification, category and attribute tokens; empty category or
         * attribute text removes the token's line, and outside advanced mode the specification is
         * right-aligned in a money-width column.
         */
        private fun replaceTranslations(itemStr: String): String {
            return if (isAdvancedMode) {
                itemStr.replace("#{规格-TR}", specificationTR.makeLTR() ?: "")
                    .replace("#{商品规格-TR}", specificationTR.makeLTR() ?: "")
            } else {
                itemStr.replace("#{规格-TR}", StringUtil.flushRight(moneyColWidth,
                    specificationTR.makeLTR() ?: "", printer))
                    .replace("#{商品规格-TR}", StringUtil.flushRight(moneyColWidth,
                        specificationTR.makeLTR() ?: "", printer))
            }.let {
                if (categoryStrTR.isNullOrEmpty()) {
                    replaceSpaceWithNL(it, "#{品类-TR}")!!
                } else {
                    it.replace("#{品类-TR}", categoryStrTR!!)
                }
            }.let {
                if (attrStrTR.isNullOrEmpty()) {
                    replaceSpaceWithNL(it, "#{口味-TR}")!!
                } else {
                    it.replace("#{口味-TR}", attrStrTR!!)
                }
            }
        }

        /**
         * Fills the item template, or the combo template for a combo child when one exists, and
         * appends the result to itemStrBuffs. Order matters: column tokens first, remarks and
         * extra tokens next, and the name last, because fillProductName measures the name column
         * on the unfilled template and may write wrapped lines straight to itemStrBuffs.
         */
        fun build() {

            val templateStr: String? = if (isCombo && comboTemplateStr != null) comboTemplateStr else itemTemplateStr
            val contentCnt = getProductItemContentCount(templateStr!!)

            // nameMaxWidth is shared state: four content columns give 17, printers whose class
            // name contains Kitchen keep the current value, and all others get 19.
            nameMaxWidth = if (contentCnt == 4) {
                17
            } else if (this@BaseTicketPrinter2::class.simpleName!!.contains("Kitchen")) {
                nameMaxWidth
            } else {
                19
            }

            var itemStr: String
            var hasMediumBuffer = false
            // A remark wrapped in medium or large style is unwrapped here and the style
            // remembered, so a multi-line remark can be styled as a block or line by line below.
            val doubleContentMedium = printer.DH_STR + "#{备注}" + printer.CLR_H_STR
            if (templateStr.contains(doubleContentMedium)) {
                itemStr = templateStr.replace(doubleContentMedium, "#{备注}")
                hasMediumBuffer = true
            } else {
                itemStr = templateStr
            }
            var hasLargeBuffer = false
            val doubleContentLarge = printer.DHDW_STR + "#{备注}" + printer.CLR_HW_STR
            if (templateStr.contains(doubleContentLarge)) {
                itemStr = templateStr.replace(doubleContentLarge, "#{备注}")
                hasLargeBuffer = true
            }

            var taxFeeStr = ""
            var taxFeeTaxStr = ""
            var taxFeeNoTaxStr = ""
            // Tax figures come from the extended price only; without it those tokens become empty.
            productExtPrice?.let {
                taxFeeStr = NumUtil.formatAmount(it.totalOriginalTaxPrice)
                taxFeeTaxStr = NumUtil.formatAmount(it.totalOriginalPriceWithTax)
                taxFeeNoTaxStr = NumUtil.formatAmount(it.totalOriginalPriceWithoutTax)
            }

            itemStr = itemStr.replace("#{条码}", barcode ?: "")
            itemStr = itemStr.replace("#{货号}", productCode ?: "")
            itemStr = itemStr.replace("#{称重码}", scaleBarCode ?: "")
            itemStr = itemStr.replace("#{含税标识}", taxSymbol ?: "")

            // Combo children with hidden sub-prices print a blank unit price.
            itemStr = itemStr.replace(
                "#{单价}",
                alignRight(moneyColWidth, if (isCombo && comboHidePrintSubProductPrice) " " else moneyOrBlank(sellPriceStr))
            )
            itemStr = itemStr.replace("#{批发模式下商品原价}", alignRight(moneyColWidth, moneyOrBlank(originalSellPriceStr)))
            itemStr = itemStr.replace("#{会员价}", alignRight(moneyColWidth, moneyOrBlank(productCustomerPriceStr)))
            itemStr = itemStr.replace("#{数量}", alignRight(qtyColWidth, qtyStr))
            itemStr = itemStr.replace("#{小计}", alignRight(moneyColWidth, moneyOrBlank(itemAmountStr)))
            itemStr = itemStr.replace("#{折后价}", alignRight(moneyColWidth, moneyOrBlank(dstPriceStr)))
            itemStr = itemStr.replace("#{导购员}", guiderName ?: getResourceString(StringIds.null_str))
            itemStr = itemStr.replace("#{商品导购}", guiderName ?: getResourceString(StringIds.null_str))
            itemStr = itemStr.replace("#{导购员编号}", guiderNumber ?: getResourceString(StringIds.null_str))
            itemStr = itemStr.replace("#{单位}", productUnit)
            itemStr = itemStr.replace("#{税费}", alignRight(moneyColWidth, moneyOrBlank(NumUtil.formatAmount(taxFee))))
            itemStr = itemStr.replace("#{商品税费}", alignRight(moneyColWidth, moneyOrBlank(taxFeeStr)))
            itemStr = itemStr.replace("#{含税单价}", alignRight(moneyColWidth, moneyOrBlank(taxFeeTaxStr)))
            itemStr = itemStr.replace("#{不含税单价}", alignRight(moneyColWidth, moneyOrBlank(taxFeeNoTaxStr)))
            itemStr = itemStr.replace("#{折扣}", alignRight(moneyColWidth, moneyOrBlank(discountStr)))
            itemStr = itemStr.replace("#{税后单价}", alignRight(moneyColWidth, moneyOrBlank(priceWithoutTaxStr)))
            // The original-subtotal column is one cell wider than the other money columns.
            itemStr = itemStr.replace("#{商品原价小计}", alignRight(moneyColWidth + 1, moneyOrBlank(originalItemAmountStr)))
            // The tax mark is S for a positive tax fee and Z otherwise, null included.
            itemStr = itemStr.replace(
                "#{商品含税标记}",
                if (taxFee != null && taxFee!!.compareTo(BigDecimal.ZERO) > 0) "S" else "Z"
            )
            itemStr = itemStr.replace("#{商品描述}", description ?: "")
            itemStr = if (isAdvancedMode) {
                itemStr.replace("#{规格}", specification.makeLTR() ?: "")
                    .replace("#{商品规格}", specification.makeLTR() ?: "")
            } else {
                itemStr.replace("#{规格}", StringUtil.flushRight(moneyColWidth,
                    specification.makeLTR() ?: "", printer))
                    .replace("#{商品规格}", StringUtil.flushRight(moneyColWidth,
                        specification.makeLTR() ?: "", printer))
            }

            // Empty optional values remove their token's whole line rather than leaving a blank
            // one; a production date reading 'null' in any case counts as empty.
            var resultStr: String? = if (TextUtils.isEmpty(categoryStr)) {
                replaceSpaceWithNL(itemStr, "#{品类}")
            } else {
                itemStr.replace("#{品类}", categoryStr ?: "")
            }
            resultStr = if (!TextUtils.isEmpty(productionDate) && !productionDate.equals("null", true)) {
                resultStr?.replace("#{生产日期}", productionDate ?: "")
            } else {
                replaceSpaceWithNL(resultStr, "#{生产日期}")
            }
            resultStr = if (shelfLife > 0) {
                resultStr?.replace("#{保质期}", shelfLife.toString() + "")
            } else {
                replaceSpaceWithNL(resultStr, "#{保质期}")
            }

            val sb = StringBuilder()
            // A remark with line feeds prints as one block wrapped in the remembered style;
            // otherwise it is split into printer lines in that style, or kept whole in advanced
            // mode.
            if (!remarkStr.isNullOrEmpty()) {
                if (remarkStr!!.contains(printer.LF)) {
                    if (hasLargeBuffer) {
                        remarkStr = printer.DHDW_STR + remarkStr + printer.CLR_HW_STR
                    } else if (hasMediumBuffer) {
                        remarkStr = printer.DH_STR + remarkStr + printer.CLR_H_STR
                    }

                    sb.append(remarkStr)
                    sb.append(printer.LF)
                } else {
                    val list = if (hasLargeBuffer) {
                        printUtil.largeLines(remarkStr)
                    } else if (hasMediumBuffer) {
                        printUtil.mediumLines(remarkStr)
                    } else {
                        if (isAdvancedMode) {
                            arrayListOf(remarkStr!!)
                        } else {
                            printUtil.splitLines(remarkStr)
                        }
                    }


                    for (str in list) {
                        sb.append(str)
                    }
                }
            }

            itemStr = resultStr!!.replace("#{备注}\n", sb.toString())
                .replace("#{备注}", sb.toString())
                .replace("#{备注-换行}\n", sb.toString())
                .replace("#{备注-换行}", sb.toString())
                .let {
                    if (attrStr != null) it.replace("#{口味}", attrStr!!) else it.replace("#{口味}", "")
                }

            val batchReplaced = replaceWithNL(itemStr, "#{批次号}", batchCostStr)
            itemStr = replaceWithNL(batchReplaced, "#{颜色尺码}", sb.toString())!!


            itemStr = itemStr.replace("#{颜色}", colorStr ?: "").replace("#{尺码}", sizeStr ?: "")
            itemStr = itemStr.replace("#{套餐信息}", comboInfo ?: "")


            // Sequence numbers below 10 get a leading zero: 7 prints 07, 12 prints 12, and 0
            // prints nothing.
            val seqText = when {
                productOrder != 0 -> {
                    if (productOrder < 10) {
                        "0$productOrder"
                    } else {
                        "$productOrder"
                    }
                }

                else -> {
                    ""
                }
            }

            itemStr = itemStr.replace("#{序号}", seqText).replace("#{下单序号}", seqText)
                .replace("#{制作暗码}", hiddenCode)

            itemStr = replaceTranslations(itemStr)
            // The name goes last; the returned text is empty when fillProductName already wrote
            // wrapped lines.
            val lineStr = fillProductName(productName, itemStr, contentCnt, templateStr, itemStrBuffs, productNameTR, isDiscount)

            itemStrBuffs.append(lineStr)

            // When the template has no remark token but the remark must print, it is wrapped to
            // the full line width and each line is printed in medium style.
            if (!templateStr.contains("#{备注}") && !templateStr.contains("#{备注-换行}") && !TextUtils.isEmpty(sb) && forcePrintItemRemark) {
                val childList = printUtil.wrapText(sb.toString(), maxLineLen)
                for (line in childList) {
                    itemStrBuffs.append(printer.DH_STR).append(line).append(printer.CLR_H_STR).append(printer.LF)
                }
            }

        }

    }



}
