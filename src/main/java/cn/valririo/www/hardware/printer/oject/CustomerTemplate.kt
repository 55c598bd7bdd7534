/*
 * Fills the placeholder tokens of receipt, label and product print templates with ticket, product,
 * customer, payment and store data, mostly through extension functions on BaseTicketPrinter2 and
 * on BaseTicketJob (imported as PrintJob). Each filler takes the template text, replaces the
 * tokens it knows with String.replace and returns the new text, so callers chain them and feed one
 * result into the next. Values come from the Ticket model, RamStatic in-memory data, AppSettings
 * and DAO queries, and obtainDayNo and resolveDaySeq also write back. Tokens with no value go
 * through clearPlaceholder, setCheckMark or removePlaceholderLines, which behave differently in
 * advanced and basic template mode, so the lines and check markers left in the output depend on
 * isAdvancedMode.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import app.checkout.PaymentDiscountCalculator
import app.selling.SellingManager
import app.selling.TableNameFormatter
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.TicketDao
import app.weborder.PaymentApi
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import app.printer2.PrintUtil
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal
import cn.garravan.valririo.sync.entity.SyncProductProduceCipher
import cn.valririo.www.util.AddressUtil as AddressFormatter
import cn.valririo.www.vo.PrintDayNo
import app.config.PrintConfig
import app.printer2.getNextPrintSequence
import app.db.DatabaseHelper
import app.db.PrintDayNoTable as PrintDayNoDao
import app.db.ProductProduceCipherTable as ProductCipherDao
import app.db.ProductProduceCipherGroupTable
import app.db.ProductProduceCipherLimitRuleTable
import app.net.ApiConfig
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.web_order.Item
import app.db.RestaurantAreaDao
import java.util.Collections
import log.Logger2 as Logger
import app.promotion.ProductAttributeUtils
import cn.valririo.www.mo.CustomerBalanceUsedLogData
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.util.AmountUtils as NumUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkPromotionRule
import app.db.CashierDao
import app.db.PromotionRuleDao
import cn.valririo.www.mo.CustomerCoupon
import app.db.TakeoutOrderDao
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string as PrinterStringIds
import cn.valririo.www.vo.SdkCustomer
import app.weborder.CustomerApi
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.removeNbsp
import app.db.ProductCommonAttributeStore
import app.weborder.WebOrderHelper
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import pay.method.isLinkedPayCode
import cn.garravan.valririo.checkout.vo.ActivityType
import cn.valririo.www.hardware.printer.oject.BaseTicketJob as PrintJob
import cn.valririo.www.util.wrapBidi
import cn.valririo.www.util.hasBalancePayment
import cn.valririo.www.util.roundForPayMethods

/**
 * Returns the mark number to print. A blank or "0" mark falls back to the last four characters of
 * sn when AppSettings.useSnAsMarkNo is on and sn is non-null, and to the null_str resource
 * otherwise. For example, markNo "0" and sn "ABC12345" with the setting on give "2345", while
 * markNo "12" is returned unchanged.
 */
private fun BaseTicketPrinter2.getMarkNo(markNo: String?, sn: String?): String {
    var tempMarkNo = markNo
    if (TextUtils.isEmpty(tempMarkNo) || tempMarkNo == "0") {
        if (AppSettings.useSnAsMarkNo && sn != null) {
            tempMarkNo = StringUtil2.lastChars(sn, 4)
        } else {
            tempMarkNo = getResourceString(R.string.null_str)
        }
    }

    return tempMarkNo!!
}

/**
 * Adds shelfLife whole days to the current time and formats the result with
 * DateUtil2.formatDateTime. For example, shelfLife 3 gives an offset of 3 * 86400 * 1000 =
 * 259,200,000 ms from now.
 */
private fun getExpireDate(shelfLife: Int): String {
    return DateUtil2.formatDateTime(java.util.Date(System.currentTimeMillis() + shelfLife * 86400 * 1000L))
}

/**
 * Looks up the sale ticket this ticket refers to through sellTicketUid. It returns null when the
 * uid is zero or negative, or when no row with that uid has reversed=0. When several rows match,
 * the first one returned by the query is used.
 */
private fun Ticket.findSellTicket(): Ticket? {
    if (sellTicketUid <= 0) {
        return null
    }

    // The reversed=0 filter means a sale ticket that was itself reversed is not found, and the
    // method then returns null.
    var list = TicketDao.getInstance().query("uid=? AND reversed=0", arrayOf(sellTicketUid.toString()))
    if (ListUtil.hasItems<Ticket>(list)) {
        return list!![0]
    }

    return null
}

/**
 * 获取付款方式汇总
 *
 * @param useCouponSellPrice 是否按团购券售价展示
 */
private fun BaseTicketPrinter2.getPaymentSummary(ticket: Ticket?, useCouponSellPrice: Boolean): String {
    // Builds a comma-separated list of "name:symbol amount" entries, one per payment, followed by
    // a points-exchange entry when one applies. For example, cash 10 and card 5 print as two
    // entries joined by ",". A null ticket, or one without payments, yields "".
    if (ticket == null) {
        return ""
    }

    val payments = ticket.sdkTicketpayments
    if (!ListUtil.hasItems<SdkTicketPayment>(payments)) {
        return ""
    }

    val ticketa = ticket.sdkTicket
    // exchange is true only for a refund ticket in exchange mode that has a single payment, or
    // whose last payment has code -119 and an amount below the ticket total. It decides which
    // entries below get a minus sign.
    val exchange =
            if (ticket.getIsExchangeMode() && ticket.sdkTicket.refund == 1) {
                val lastPayment = payments[payments.size - 1]
                (payments.size == 1 || (lastPayment.payMethodCode != null && lastPayment.payMethodCode == -119
                        && lastPayment.amount < ticketa.totalAmount))
            } else {
                false
            }
    val sb = StringBuilder()

    var payName: String
    var payAmount: BigDecimal

    val paymentSize = payments.size
    for (i in 0 until paymentSize) {
        var payment = payments[i]
        payName = getPayMethodName(payment)
        payAmount = payment.amount
        // 优惠券的 优惠拆分到最后的优惠里，这里需要单独统计 优惠券的售价，即使有差额
        if (payment.isCoupon) {
            var couponTotalDiscount: BigDecimal
            // V1 prepared coupons win when present. The V2 sum is used only when the V1 list is
            // null or empty.
            if (ListUtil.hasItems(ticket.usePrepareCoupons)) {
                couponTotalDiscount = sumCouponDiscount(ticket.usePrepareCoupons)
            } else {
                couponTotalDiscount = sumCouponDiscountV2(ticket.usePrepareCouponV2s)
            }

            // This adds onto the printed amount only; the payment object keeps its value.
            payAmount = payAmount.add(couponTotalDiscount)
        }
        // When the coupon selling price is requested, this overrides the amount computed above for
        // coupon payments and for code -201. The added coupon discount is then discarded, and a
        // missing paySellingPrice prints as zero.
        if (
                useCouponSellPrice && (payment.isCoupon
                        || payment.payMethodCode == -201)
        ) {
            payAmount = payment.paySellingPrice ?: BigDecimal.ZERO
        }

        // payMethodCode must be non-null here, because !! throws a NullPointerException otherwise.
        // Surcharge methods show the payment amount plus the ticket's paymentDiscountAmount.
        if (PaymentDiscountCalculator.hasSurchargeMethod(payment.payMethodCode!!)) {
            payAmount = payAmount.add(ticket.paymentDiscountAmount)
        }
        // In exchange mode every entry except the last gets a leading '-', and a lone payment gets
        // it as well. For example, three payments print the first two negative and the third
        // positive.
        if (exchange && (paymentSize == 1 || i < paymentSize - 1)) {
            sb.append(payName).append(":").append(CurrencyConstants.currencySymbol).append('-').append(DecimalUtil.formatDefault(DecimalUtil.formatDefault(payAmount))).append(",")
        } else {
            sb.append(payName).append(":").append(CurrencyConstants.currencySymbol).append(DecimalUtil.formatDefault(DecimalUtil.formatDefault(payAmount))).append(",")
        }
    }

    // Points redeemed for money are appended as their own entry only when the value is positive,
    // printed with the currency symbol and the raw BigDecimal text.
    val customerPointsExMoney = ticket.appliedMoneyFromCustomerPoint
    if (customerPointsExMoney != null && customerPointsExMoney > BigDecimal.ZERO) {
        sb.append(getResourceString(R.string.point_ex_money_str)).append(CurrencyConstants.currencySymbol).append(customerPointsExMoney).append(",")
    }

    // Drops the trailing comma. The loop ran at least once because payments is non-empty, so the
    // builder is never empty here.
    payName = sb.substring(0, sb.length - 1)
    return payName
}

/**
 * Maps a payment to its printed name. A few in-store method strings, compared case-insensitively,
 * map to string resources, and methods for which PaymentApi.isLandiErpPayMethod is true keep their
 * raw payMethod. All other payments scan RamStatic.sdkPayMethods by code: code 1 takes the
 * pay_type_cash_space resource and any other match takes displayName. With no match, the raw
 * payMethod is returned.
 */
fun getPayMethodName(payment: SdkTicketPayment): String {
    var payName = payment.payMethod
    if (payName.equals("alipayInStore", true)) {
        payName = ManagerApp.getInstance().getString(R.string.alipay)
    } else if (payName.equals("wxpayInStore", true)) {
        payName = ManagerApp.getInstance().getString(R.string.wxpay)
    } else if (payName.equals("jdpayInStore", true)) {
        payName = ManagerApp.getInstance().getString(R.string.jdpay)
    } else if (payName.equals("posScanJdPay", true)) {
        payName = ManagerApp.getInstance().getString(R.string.jdpay)
    } else if (payName.equals("PlatformBalance", true)) {
        payName = ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay)
    } else if (PaymentApi.isLandiErpPayMethod(payment.payMethodCode!!)) {
        payName = payment.payMethod
    } else {
        // The loop does not stop at the first match, so when several entries share the code, the
        // last one decides the name.
        for (sdkPayMethod in RamStatic.sdkPayMethods) {
            if (sdkPayMethod.code == payment.payMethodCode) {
                if (sdkPayMethod.code == 1) {
                    payName = ManagerApp.getInstance().getString(R.string.pay_type_cash_space)
                    continue
                }

                payName = sdkPayMethod.displayName
            }
        }
    }

    return payName
}

/**
 * 获取导购员名称，以逗号分隔
 */
private fun joinGuiderNames(guiders: List<SdkGuider>?): String {
    // Joins guider names with "," and trims the trailing comma. For example, guiders A and B give
    // "A,B", and null or empty input gives "".
    val sb = StringBuilder()

    return if (ListUtil.hasItems(guiders)) {
        for (sdkGuide in guiders!!) {
            sb.append(sdkGuide.name).append(",")
        }
        sb.toString().substring(0, sb.toString().length - 1)
    } else {
        ""
    }
}

/**
 * 获取商品基本单位名称
 */
fun BaseTicketPrinter2.getBaseUnitName(product: SdkProduct?): String {
    // Returns the name of the product's base sync unit. It falls back to the cnt_fen resource when
    // the product, its base unit or that unit's sync record is null.
    if (product != null) {

        val productUnit = product.baseUnit
        if (productUnit != null) {
            val syncProductUnit = productUnit.syncProductUnit
            if (syncProductUnit != null) {
                return syncProductUnit.name
            }
        }
    }

    return getResourceString(R.string.cnt_fen)
}

fun BaseTicketPrinter2.getSnSuffix(ticket: Ticket?): String {
    // Returns the last four characters of the ticket's sn; for example, "TK98765" gives "8765". A
    // null ticket gives "", while an sn that is empty or shorter than four characters gives the
    // null_str resource.
    if (ticket == null) {
        return ""
    }

    var sn = ticket.sdkTicket.sn
    return if (!StringUtil2.isEmpty(sn) && sn.length >= 4) {
        sn.substring(sn.length - 4)
    } else {
        getResourceString(R.string.null_str)
    }
}

/**
 * Joins table names with their area names through TableNameFormatter, or returns defaultStr
 * unchanged when the list is null or empty.
 */
fun getTableNames(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
    return if (ListUtil.hasItems(sdkRestaurantTables)) TableNameFormatter.joinTableNamesWithArea(sdkRestaurantTables, defaultStr) else defaultStr
}

/**
 * Works like getTableNames but is built from joinTableAreaNames. A null result from the formatter
 * also falls back to defaultStr, so the return value is never null.
 */
fun getTableCodes(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String): String {
    return if (ListUtil.hasItems(sdkRestaurantTables)) (TableNameFormatter.joinTableAreaNames(sdkRestaurantTables, defaultStr) ?: defaultStr) else defaultStr
}

/**
 * Joins only the table names, without area names. A null or empty list gives defaultStr.
 */
fun getTableNamesShort(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
    return if (ListUtil.hasItems(sdkRestaurantTables)) TableNameFormatter.joinTableNames(sdkRestaurantTables, defaultStr) else defaultStr
}

/**
 * Sums the discount given by V1 prepared coupons, with a formula chosen by
 * AppSettings.memberCardType. Any type other than 1 or 2 sums nothing and returns zero, as does a
 * null or empty list.
 */
fun sumCouponDiscount(usePrepareCoupons: List<UsePrepareCoupon>?): BigDecimal {
    var result = BigDecimal.ZERO
    if (usePrepareCoupons.isNullOrEmpty()) {
        return result
    }

    // Type 1 uses totalAmount minus actualBuyPrice per coupon, and type 2 uses originalPrice minus
    // actualBuyPrice. For example, a coupon with totalAmount 50 bought for 40 adds 10 under type
    // 1.
    when (AppSettings.memberCardType) {
        1 -> {
            for (coupon in usePrepareCoupons) {
                var prepareCoupon = coupon.prepareCoupon
                result = result.add(prepareCoupon.totalAmount.subtract(prepareCoupon.actualBuyPrice))
            }
        }

        2 -> {
            for (coupon in usePrepareCoupons) {
                var prepareCoupon = coupon.prepareCoupon
                result = result.add(prepareCoupon.originalPrice.subtract(prepareCoupon.actualBuyPrice))
            }
        }
    }


    return result
}

/**
 * V2 counterpart of sumCouponDiscount. Type 1 sums couponUseAmount minus bookAmount, type 2 sums
 * couponSellPrice minus bookAmount, and other types or an empty list give zero. For example, two
 * coupons with couponSellPrice 30 and bookAmount 25 add 10 under type 2.
 */
fun sumCouponDiscountV2(usePrepareCouponV2s: List<UsePrepareCouponV2>?): BigDecimal {
    var result = BigDecimal.ZERO
    if (usePrepareCouponV2s.isNullOrEmpty()) {
        return result
    }

    when (AppSettings.memberCardType) {
        1 -> {
            for (coupon in usePrepareCouponV2s) {
                val prepareCoupon = coupon.prepareCoupon
                result = result.add(prepareCoupon.couponUseAmount.subtract(prepareCoupon.bookAmount))
            }
        }

        2 -> {
            for (coupon in usePrepareCouponV2s) {
                val prepareCoupon = coupon.prepareCoupon
                result = result.add(prepareCoupon.couponSellPrice.subtract(prepareCoupon.bookAmount))
            }
        }
    }
    return result
}

/**
 * 获取商品数量的文本表示，少数模板按数量精度设置单独处理
 */
fun BaseTicketPrinter2.getProductAmountText(product: Product): String {
    // PrintContextA and PrepackLabelPrinter round the amount to AppSettings.amountDecimals before
    // formatting. Every other printer formats the amount directly with DecimalUtil.formatAmount.
    return if (this is PrintContextA || this is PrepackLabelPrinter) {
        // 这两种模板按数量精度设置展示
        DecimalUtil.formatDefault(SellingManager.roundByDecimals(AppSettings.amountDecimals, product.amount))
    } else {
        DecimalUtil.formatAmount(product.amount)
    }
}

/**
 * Replaces each "#{祝福语}" with the ticket's greetings, or with "" when greetings is null. A
 * template without the token is returned as is.
 */
fun fillGreetings(ticket: Ticket, printStr: String): String {
    var printStr = printStr
    val GREETINGS = "#{祝福语}"
    if (printStr.contains(GREETINGS)) {
        val tempGreetings = ticket.greetings

        printStr = printStr.replace(GREETINGS, tempGreetings ?: "")
    }

    return printStr
}

/**
 * Fills the two taste tokens from the given attributes. "#{口味}" gets one flat attribute text, and
 * "#{口味-分离}" gets one attribute per line, each line formatted with the font type found around the
 * token. printStr must be non-null because of the !! below.
 */
private fun BaseTicketPrinter2.fillTagText(printStr: String?, tags: List<SdkProductAttribute>?): String {
    val TAGTEXT_KEY = "#{口味}"
    val TAGTEXT_GROUP_KEY = "#{口味-分离}"

    val tagText = RamStatic.attributeTextWithFlag(tags, false).toString()
    var tagPrintStr = printStr!!.replace(TAGTEXT_KEY, tagText)
    if (tagPrintStr.contains(TAGTEXT_GROUP_KEY)) {
        var separatedTagText = RamStatic.buildAttributeText(tags, true, "\n", false).toString()
        if (separatedTagText.isNotEmpty()) {
            val tagStr = PrintUtil.getFontType(tagPrintStr, TAGTEXT_GROUP_KEY)
            // Trailing empty lines are dropped by keeping entries up to the last non-empty one;
            // for example, "A\nB\n\n" gives ["A","B"]. If every entry is empty, the array is empty
            // and the token is replaced with "".
            val separatedTagTextArray = separatedTagText
                    .split("\n".toRegex())
                    .take(separatedTagText.split("\n".toRegex()).indexOfLast { it.isNotEmpty() } + 1)
                    .toTypedArray()
            // The size is a capacity hint only. Lines are joined with "\n" and no newline follows
            // the last one, so the line after the token keeps its own break.
            val tagsStrBuilder = StringBuilder((maxLineLen + 1) * separatedTagTextArray.size * 2)
            for (i in separatedTagTextArray.indices) {
                tagsStrBuilder.append(printUtil.formatWithFontType(tagStr, separatedTagTextArray[i]))
                if (i != separatedTagTextArray.size - 1) {
                    tagsStrBuilder.append("\n")
                }
            }

            // The font-typed form of the token is replaced, so the font markers around it
            // disappear together with the token.
            tagPrintStr = tagPrintStr.replace(PrintUtil.getTargetStrWithFontType(tagStr, TAGTEXT_GROUP_KEY), tagsStrBuilder.toString())
        } else {
            // With no attribute text, the token is removed together with its following newline
            // first, so no blank line is left behind.
            tagPrintStr = tagPrintStr.replace("#{口味-分离}\n", "").replace("#{口味-分离}", "")
        }
    }

    return tagPrintStr
}

/**
 * 票据是否包含特殊支付方式
 */
private fun Ticket.hasSpecialPayment(): Boolean {
    // True when any payment has one of the codes checked by isSpecialPayMethod. Null or empty
    // payments give false.
    val payments = sdkTicketpayments
    if (payments.isNullOrEmpty()) return false
    return payments.any { it.isSpecialPayMethod }
}

/**
 * 该 [SdkTicketPayment] 是特殊支付方式
 */
private val SdkTicketPayment.isSpecialPayMethod: Boolean
    get() = payMethodCode.let {
        // Only codes -600, -700 and -701 count, and a null code never matches.
        it == -600
                || it == -700
                || it == -701
    }

/**
 * 是退货的小票
 */
private val Ticket.isRefundTicket: Boolean
    // 普通机退款、系统票据退款 满足其中一个才是退货的小票
    get() = sdkTicket.refund == 1 || sdkTicket.reversed == 1 && sdkTicket.refund == 0

/**
 * Fills ticket-level order tokens: the dispatch sequence from resolveDaySeq, the reservation time,
 * the order source text ("【POS】" for tickets without orderSource) and the guaranteed-order marker.
 * All replacements are case-sensitive, since ignoreCase is false.
 */
fun fillTicketPlaceholders(ticket: Ticket, printStr: String): String {
    // resolveDaySeq may query TakeoutOrderDao and store the result on the ticket, so this call can
    // change ticket.daySeq.
    var str = printStr.replace("#{派单序号}", resolveDaySeq(ticket) ?: "", false)
    str = str.replace(
        "#{预约时间}", if (ticket.reservationTime == null)
            ""
        else
            ticket.reservationTime, false
    )
    str = str.replace(
        "#{外卖平台}", if (ticket.orderSource == null)
            ""
        else
            ticket.orderSource, false
    )
    str = str.replace(
        "#{订单来源}", if (ticket.orderSource == null)
            "【POS】"
        else
            "【" + ticket.orderSource + "】",
        false
    )
    // For sources containing the checked marker, the tax and service-fee tokens are blanked here.
    // fillTicketTemplate applies the same check to them.
    if (ticket.orderSource != null) {
        if ((ticket.orderSource as String).contains("美团")) {
            str = str.replace("#{税费}", "", false)
            str = str.replace("#{服务费}", "", false)
        }
    }

    // 仅京东包销订单填入平台包销标识，其余订单清空占位符
    if (str.contains("#{平台包销}")) {
        // The marker is filled only when guaranteedOrder is 1 and orderSource exactly equals the
        // order-source resource string compared here. Every other ticket gets "", so the token
        // never reaches the printer.
        if (ticket.guaranteedOrder == 1
            && cn.valririo.www.util.FormatUtil.getResString(R.string.order_source_jingdong) == ticket.orderSource
        ) {
            str = str.replace(
                "#{平台包销}",
                cn.valririo.www.util.FormatUtil.getResString(R.string.jingdong_zhenxuan),
                false
            )
        } else {
            str = str.replace("#{平台包销}", "", false)
        }
    }

    return str
}

/**
 * Finds the client template whose templateType matches and whose templateSize matches the printer
 * width: maxLineLen 32 selects size 0, 64 selects size 2, and any other width, such as 48, selects
 * size 1. Only the first match is used. Its metaData goes to the optional callback and the
 * template goes to initClientPrintTemplateOtherData before its jsonData is returned, and with no
 * match the result is null.
 */
fun BaseTicketPrinter2.loadPrintTemplate(
    templateType: Int,
    initClientPrintTemplateMetaData: ((String) -> Unit)? = null
): String? {
    var printstr: String? = null
    var templateSize = 1
    if (maxLineLen == 32) {
        templateSize = 0
    } else if (maxLineLen == 64) {
        templateSize = 2
    }

    if (ListUtil.hasItems(AppSettings.clientPrintTemplates)) {
        for (clientPrintTemplate in AppSettings.clientPrintTemplates!!) {
            if (clientPrintTemplate.templateType.toInt() == templateType && clientPrintTemplate.templateSize.toInt() == templateSize) {
                printstr = clientPrintTemplate.jsonData
                initClientPrintTemplateMetaData?.invoke(clientPrintTemplate.metaData)
                this.initClientPrintTemplateOtherData(clientPrintTemplate)
                break
            }
        }
    }

    return printstr
}

/**
 * Replaces "#{店址}" with the store address from RamStatic.sdkUser, wrapped to printer width
 * together with any label that precedes the token on the same line. A null or blank address prints
 * the null_str resource instead.
 */
fun BaseTicketPrinter2.fillStoreAddressWrapped(printStr: String): String {
    var str = printStr
    val storeAddressStartIndex = str.indexOf("#{店址}", 0, false)
    if (storeAddressStartIndex > -1) {
        val address = RamStatic.sdkUser.address

        if (address != null) {
            // Newlines become spaces, and the trim drops leading and trailing characters up to '
            // ', so only splitLines decides where the printed address breaks.
            var userAddress = address.replace("\n", " ").trim { it <= ' ' }
            val addressStrBuilder = StringBuilder(maxLineLen * 2)
            // lastIndexOf returns -1 when no earlier newline exists, so the +1 makes the line
            // start 0. For example, in "Addr: #{店址}" the title becomes "Addr: ". When the token
            // starts the line, both indexes are equal and no title is taken.
            val lastLineFeedIndex = str.lastIndexOf("\n", storeAddressStartIndex, false) + 1
            var storeTitle: String? = null
            if (lastLineFeedIndex != storeAddressStartIndex) {
                storeTitle = str.substring(lastLineFeedIndex, storeAddressStartIndex)
            }

            if (userAddress != "") {
                if (storeTitle != null) {
                    // The title is prefixed so the wrapped block starts with the label. The
                    // label-plus-token text is then replaced as one unit below, so the label does
                    // not print twice.
                    userAddress = storeTitle + userAddress
                }

                userAddress = AddressFormatter.format(userAddress)
                val replaceStr: String
                // With batch orders enabled, the formatted address replaces the token without any
                // wrapping.
                if (AppSettings.enableBatchOrder) {
                    replaceStr = if (storeTitle == null) {
                        "#{店址}"
                    } else {
                        storeTitle + "#{店址}"
                    }
                    str = str.replace(replaceStr, userAddress)
                } else {
                    // Each wrapped line ends with the printer's lineFeed. It becomes "\n" on every
                    // line but the last, where it is removed so the template's own line break
                    // follows; for example, three wrapped lines give two "\n" separators.
                    val wrapText = this.printUtil.splitLines(userAddress)
                    for (i in wrapText.indices) {
                        val line = wrapText[i]
                        val keyword = this.printer.lineFeed
                        var newline: String
                        if (i == wrapText.size - 1) {
                            newline = line.replace(keyword, "")
                        } else {
                            newline = line.replace(keyword, "\n")
                        }
                        addressStrBuilder.append(newline)
                    }

                    replaceStr = if (storeTitle == null) {
                        "#{店址}"
                    } else {
                        storeTitle + "#{店址}"
                    }
                    val addressStr = addressStrBuilder.toString()
                    str = str.replace(replaceStr, addressStr)
                }
            } else {
                // Reached when the trimmed address is empty. Only the token is replaced, so a
                // title before it still prints.
                val nullStr = this.getResourceString(R.string.null_str)
                str = str.replace("#{店址}", nullStr, false)
            }
        } else {
            val nullStr = this.getResourceString(R.string.null_str)
            str = str.replace("#{店址}", nullStr, false)
        }
    }

    return str
}

/**
 * Plain variant of the store address filler. It replaces the token with the raw address, newlines
 * included, without wrapping or a title, or with null_str when the address is null.
 */
fun BaseTicketPrinter2.fillStoreAddressSimple(printStr: String): String {
    var str = printStr
    if (str.indexOf("#{店址}", 0, false) > -1) {
        val address = RamStatic.sdkUser.address
        if (address != null) {
            str = str.replace("#{店址}", address, false)
        } else {
            val nullStr = this.getResourceString(R.string.null_str)
            str = str.replace("#{店址}", nullStr, false)
        }
    }

    return str
}

/**
 * Fills the warehouse name, printing "" when it is null. It also fills the outbound type:
 * melveRelType 1 maps to normal_billing, 2 maps to picking_billing, and any other value leaves the
 * token empty.
 */
fun fillWarehouseInfo(ticket: Ticket, printStr: String): String {
    var str = printStr.replace(
        "#{仓库}",
        if (ticket.warehouseUserName == null) "" else ticket.warehouseUserName,
        false
    )
    var outWarehouseTypeStr = ""
    if (1 == ticket.melveRelType) {
        outWarehouseTypeStr = ManagerApp.getInstance().getString(
            R.string.normal_billing
        )
    } else if (2 == ticket.melveRelType) {
        outWarehouseTypeStr = ManagerApp.getInstance().getString(
            R.string.picking_billing
        )
    }
    str = str.replace("#{出库方式}", outWarehouseTypeStr, false)

    return str
}

/**
 * Builds the comma-separated production cipher text for one product and its attributes. It returns
 * "" when tags is null or the template lacks "#{制作暗码}". It first tries a type-3 cipher group that
 * covers exactly the attributes whose package has no limit rule, and if one fits, only that group
 * is printed. Otherwise it prints the group of the product's first type-1 cipher, followed by the
 * groups of each attribute's type-2 ciphers.
 */
fun buildCipherText(
    printStr: String,
    sdkProduct: SdkProduct,
    tags: List<SdkProductAttribute>?
): String {
    var ret = ""
    if (tags == null) {
        return ret
    }

    if (printStr.contains("#{制作暗码}")) {
        val copedTags = ArrayList<Long>(tags.size)
        val cipherSb = StringBuilder(32)
        val cipherOtherSb = StringBuilder(512)

        // Tags whose attribute package has a row in ProductProduceCipherLimitRuleTable are left
        // out. The remaining tags are collected both as a quoted IN list and as a list of uids.
        for (tag in tags) {
            if (!ProductProduceCipherLimitRuleTable.instance.hasRows(
                    "productAttributePackageUid=?",
                    arrayOf("" + tag.packageUid)
                )
            ) {
                cipherOtherSb.append("'").append(tag.uid).append("',")
                copedTags.add(tag.uid)
            }
        }

        if (cipherOtherSb.isNotEmpty()) {
            // Removes the trailing comma of the quoted list; for example, "'11','12'," becomes
            // "'11','12'".
            cipherOtherSb.deleteCharAt(cipherOtherSb.length - 1)
            val otherCiphers =
                ProductCipherDao.query(
                    "type=? AND productUid=? AND productAttributeUid IN ($cipherOtherSb)",
                    arrayOf("3", "" + sdkProduct.uid)
                )
            if (ListUtil.hasItems(otherCiphers)) {
                var lastCipherGroupUid: Long = 0
                var allCopedFlag = false
                for (cipher in otherCiphers) {
                    // Skips a row whose group uid equals the previous row's group, so each run of
                    // rows from one group is checked once.
                    if (lastCipherGroupUid == cipher.cipherGroupUid) {
                        continue
                    } else {
                        lastCipherGroupUid = cipher.cipherGroupUid
                    }

                    // A group fits only if its total row count in productProduceCipher equals the
                    // number of rule-free tags, and the check below confirms that every one of
                    // those tags appears among the group's fetched rows. For example, tags 11 and
                    // 12 with group 7 holding rows for 11 and 12 leave remainTags empty, so group
                    // 7 is printed.
                    val groupItemCount = DatabaseHelper.countRows(
                        "productProduceCipher",
                        "cipherGroupUid=?", arrayOf("" + lastCipherGroupUid)
                    ).toInt()

                    if (groupItemCount == copedTags.size) {
                        val currGroupCiphers = ArrayList<SyncProductProduceCipher>(otherCiphers.size)
                        val remainTags = ArrayList(copedTags)
                        for (otherCipher in otherCiphers) {
                            if (otherCipher.cipherGroupUid == lastCipherGroupUid) {
                                remainTags.remove(otherCipher.productAttributeUid)
                                currGroupCiphers.add(otherCipher)
                            }
                        }

                        // Every rule-free tag was covered by this group's ciphers, so only this
                        // group's ciphers are printed.
                        if (remainTags.size == 0) {
                            appendCipherGroups(cipherSb, currGroupCiphers)
                            if (cipherSb.isNotEmpty()) {
                                if (cipherSb[cipherSb.length - 1] == ',') {
                                    cipherSb.deleteCharAt(cipherSb.length - 1)
                                }

                                ret = cipherSb.toString()
                            }

                            allCopedFlag = true
                            break
                        }
                    }
                }

                // Returns only when a covering group was found. ret may still be "" if that group
                // had no cipher rows, and in that case the fallback below is skipped.
                if (allCopedFlag) {
                    return ret
                }
            }
        }

        // 商品暗码组
        val mealCiphers =
            ProductCipherDao.query("productUid=? AND type=?", arrayOf("" + sdkProduct.uid, "1"))
        // Only the first type-1 cipher's group is looked up, even when the product has several
        // type-1 rows.
        if (mealCiphers.isNotEmpty()) {
            val cipherGroups =
                ProductProduceCipherGroupTable.instance.queryGroups(
                    "groupUid=?",
                    arrayOf("" + mealCiphers[0].cipherGroupUid)
                )
            if (cipherGroups.isNotEmpty()) {
                for (group in cipherGroups) {
                    cipherSb.append(group.cipher).append(',')
                }
            }
        }

        // 属性暗码组
        for (tag in tags) {
            // Each attribute's type-2 ciphers are queried by attribute uid alone, including
            // attributes that were left out of the type-3 check. Their groups are appended in tag
            // order.
            val attrCiphers =
                ProductCipherDao.query(
                    "type=? AND productAttributeUid=?",
                    arrayOf("2", "" + tag.uid)
                )
            appendCipherGroups(cipherSb, attrCiphers)
        }

        // Strips the single trailing comma left by the appenders, so "A,B," prints as "A,B".
        if (cipherSb.isNotEmpty()) {
            if (cipherSb[cipherSb.length - 1] == ',') {
                cipherSb.deleteCharAt(cipherSb.length - 1)
            }

            ret = cipherSb.toString()
        }

    }

    return ret
}

/**
 * Sums the amounts of payments for which isDebtPayment() is true, counting a null amount as zero.
 * Null or empty payments give zero.
 */
private fun Ticket.getDebtAmount(): BigDecimal {
    var tempDebtAmount = BigDecimal.ZERO
    val sdkTicketpayments = this.sdkTicketpayments
    if ((sdkTicketpayments == null) || sdkTicketpayments.isEmpty()) {
        return tempDebtAmount
    }

    for (payment in sdkTicketpayments) {
        if (payment.isDebtPayment()) {
            val itemAmount: BigDecimal? = payment.amount
            tempDebtAmount = tempDebtAmount.add(itemAmount ?: BigDecimal.ZERO)
        }
    }

    return tempDebtAmount
}

/**
 * Blanks four order tokens that may still remain after the earlier fillers have run.
 */
fun clearOrderPlaceholders(printStr: String): String {
    var ret = printStr
    ret = ret.replace("#{每日序号}", "", false)
    ret = ret.replace("#{外卖平台}", "", false)
    ret = ret.replace("#{预约时间}", "", false)
    ret = ret.replace("#{订单备注}", "", false)

    return ret
}

/**
 * Returns a per-ticket print sequence number. An existing PrintDayNo row matched by ticket uid,
 * web order number and hang receipt uid is reused. Otherwise getNextPrintSequence allocates a
 * number and the row is inserted before returning, so repeated calls for the same ticket print the
 * same number.
 */
fun obtainDayNo(ticket: Ticket): String {
    var dayNoStr = ""
    val dayNo = PrintDayNo()
    val sdkTicket = ticket.sdkTicket
    // A null sdkTicket leaves ticketUid and webOrderNo unset in the lookup key. sellTicketUid is
    // used as hangReceiptUid either way.
    if (sdkTicket != null) {
        dayNo.ticketUid = sdkTicket.uid
        dayNo.webOrderNo = sdkTicket.webOrderNo
    }

    dayNo.hangReceiptUid = ticket.sellTicketUid
    val dayNoDao = PrintDayNoDao.instance
    val dayNos = dayNoDao.getList(dayNo)
    if (dayNos.isNotEmpty()) {
        dayNoStr = dayNos[0].dayNo.toString()
    } else {
        val nextDayNo = getNextPrintSequence()
        dayNo.dayNo = nextDayNo
        dayNoDao.insert(dayNo)
        dayNoStr = nextDayNo.toString()
    }

    return dayNoStr
}

/**
 * Chooses the text printed as the table number. When the template's global settings turn table
 * numbers off, the day sequence is printed, or the mark number when daySeq is null. Otherwise
 * tables are joined with their area names, and with no tables the mark number is used, with the
 * same fallbacks as getMarkNo.
 */
fun BaseTicketPrinter2.getTableNoText(
    clientPrintTemplateMetaData: ClientPrintTemplateMetaData?,
    sdkRestaurantTables: List<SdkRestaurantTable>?,
    markNo: String?,
    sn: String?,
    daySeq: String?,
): String {
    val tableMarkNo = markNo.orEmpty()
    if (
        clientPrintTemplateMetaData != null &&
        clientPrintTemplateMetaData.globalSettings != null &&
        clientPrintTemplateMetaData.globalSettings.isNotPrintTableNo
    ) {
        return daySeq ?: getMarkNo(tableMarkNo, sn)
    }

    return if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
        TableNameFormatter.joinTableAreaNames(sdkRestaurantTables, tableMarkNo) ?: tableMarkNo
    }
    else {
        getMarkNo(tableMarkNo, sn)
    }
}

/**
 * Fills item tokens for one web order item: quantity, total, attribute text, comment plus notes,
 * and a single unit price used for all price tokens. The unit price is the total divided by the
 * quantity through divideScaled; for example, total 30 and quantity 3 give 10.
 */
fun BaseTicketPrinter2.fillOrderItemPlaceholders(
    sdkSocketOrderItem: Item,
    printStr: String?,
): String {
    val saleAmount = sdkSocketOrderItem.productTotalAmount
    val saleAmountText = DecimalUtil.formatAmount(saleAmount)
    val saleQuantity = sdkSocketOrderItem.productQuantity
    val saleQuantityText = DecimalUtil.formatQuantity(saleQuantity)
    val unitPriceText = "${CurrencyConstants.currencySymbol}${
        DecimalUtil.formatMoney(
            DecimalUtil.formatAmount(DecimalUtil.divideScaled(saleAmount, saleQuantity)),
        )
    }"
    // mergeSdkProductAttributes is called once, and its result feeds both the taste text and the
    // note text below.
    val itemAttributes = ProductAttributeUtils.mergeSdkProductAttributes(sdkSocketOrderItem.attributes)

    var value: String? = fillTagText(printStr, itemAttributes)

    val tasteText = RamStatic.itemAttributeTextWithFlag(itemAttributes, false).toString()
    value = if (TextUtils.isEmpty(sdkSocketOrderItem.comment) && TextUtils.isEmpty(tasteText)) {
        clearPlaceholder(value, "#{口味}")
    }
    else {
        val commentText = sdkSocketOrderItem.comment.orEmpty()
        value!!.replace(
            "#{口味}",
            "${if (TextUtils.isEmpty(commentText)) "" else "$commentText，"}$tasteText",
        )
    }

    val noteText = RamStatic.itemAttributeText(itemAttributes).toString()
    // The comment and the note text are joined with a full-width comma, after newlines are removed
    // from the comment so the note stays on one line. When both are empty, the token is cleared
    // through clearPlaceholder.
    value = if (TextUtils.isEmpty(sdkSocketOrderItem.comment) && TextUtils.isEmpty(noteText)) {
        clearPlaceholder(value, "#{备注}")
    }
    else {
        var commentText = sdkSocketOrderItem.comment.orEmpty()
        if (!TextUtils.isEmpty(commentText)) {
            commentText = commentText.replace("\n", "")
        }
        value!!.replace(
            "#{备注}",
            "${if (TextUtils.isEmpty(commentText)) "" else "$commentText，"}$noteText",
        )
    }

    // Web order items carry no guider here, so the guider token is always blanked.
    value = value!!.replace("#{导购员}", "")
    // The let only passes productDiscount to formatDefault to build the discount token's text.
    val discountText = sdkSocketOrderItem.productDiscount.let { discount ->
        DecimalUtil.formatDefault(discount)
    }
    return value
        .replace("#{数量}", saleQuantityText)
        .replace("#{总价}", "${CurrencyConstants.currencySymbol}${DecimalUtil.formatMoney(saleAmountText)}")
        .replace("#{小计}", unitPriceText)
        .replace("#{价格}", unitPriceText)
        .replace("#{单价}", unitPriceText)
        .replace("#{折后价}", unitPriceText)
        .replace("#{折扣价}", unitPriceText)
        .replace("#{折扣}", discountText)
}

/**
 * Fills web order header tokens from the given strings. Every argument must be non-null, since
 * each !! throws a NullPointerException on null.
 */
fun fillWebOrderPlaceholders(
    webOrderDate: String?,
    webOrderDaySeq: String?,
    webOrderSource: String?,
    reservationTime: String?,
    webOrderRemark: String?,
    sendWord: String?,
    printStr: String,
): String {
    var value = printStr.replace("#{销售时间}", webOrderDate!!)
    value = value.replace("#{每日序号}", webOrderDaySeq!!)
    value = value.replace("#{外卖平台}", webOrderSource!!)
    value = value.replace("#{预约时间}", reservationTime!!)
    value = value.replace("#{订单备注}", webOrderRemark!!)
    value = value.replace("#{寄语}", sendWord!!)
    return value
}

/**
 * Builds the invoice page URL under ApiConfig.baseUrl with the account name. It passes webOrderNo
 * when the ticket has one and the ticket sn otherwise. The values are appended without URL
 * encoding.
 */
fun buildMyInvoiceUrl(ticket: Ticket): String {
    val sdkTicket = ticket.sdkTicket
    val orderNo = sdkTicket.sn
    val orderParam = if (StringUtil2.hasText(sdkTicket.webOrderNo)) {
        "&webOrderNo=${sdkTicket.webOrderNo}"
    }
    else "&ticketSn=$orderNo"
    return "${ApiConfig.baseUrl}invoice/Home/MyInvoice?account=${RamStatic.valririoAccount.account}$orderParam"
}

/**
 * Variant of the invoice URL for the abroad page; it always passes the ticket sn.
 */
fun buildAbroadInvoiceUrl(ticket: Ticket): String {
    val orderNo = ticket.sdkTicket.sn
    return "${ApiConfig.baseUrl}invoice/Home/abroad?account=${RamStatic.valririoAccount.account}&ticketSn=$orderNo"
}

// Keeps this ticket when it has a debt payment with a known debtor, otherwise falls back to the
// original sell ticket if that one has a debt payment.
private fun Ticket.selectPrintTicket(forceUseOrigin: Boolean): Ticket {
    // With forceUseOrigin set and a sale ticket found, the sale ticket is returned directly
    // without checking its payments.
    val originalTicket = findSellTicket()
    if (forceUseOrigin && originalTicket != null) {
        return originalTicket
    }

    val hasDebtPayment = hasSpecialPayment()
    val debtName = if (hasDebtPayment) getDebtorName() else ""
    return when {
        hasDebtPayment && debtName.isNotEmpty() -> this
        originalTicket != null && originalTicket.hasSpecialPayment() -> originalTicket
        else -> this
    }
}

/**
 * Returns the first non-empty name found in this order: a creditConsumerName from the ticket's
 * debt payments, then the person debt subject of RamStatic.sdkClientContext, then the ticket
 * customer's name. It returns "" when none of them has one.
 */
private fun Ticket.getDebtorName(): String {
    val payments = getValidPayments()
    payments.asSequence()
        .map { it.paymentContent?.creditPaymentContent?.creditConsumerName }
        .firstOrNull { !it.isNullOrEmpty() }
        ?.let { return it }

    RamStatic.sdkClientContext?.sellingData?.personDebtSubject?.name?.takeIf { it.isNotEmpty() }
        ?.let { return it }

    return sdkTicket?.sdkCustomer?.name.orEmpty()
}

/**
 * Computes the debt amount to print. If the main payment has a positive amount, that amount plus
 * its used credit amount is returned; for example, amount 20 and usedAmount 30 give 50. Otherwise
 * the summed debt payments are added to getArrearsAmount, and when that sum is not positive, the
 * arrears alone, floored at zero, are used.
 */
private fun Ticket.getDebtPaidAmount(): BigDecimal {
    val payment = findMainPayment()
    payment?.amount?.takeIf { it > BigDecimal.ZERO }?.let { amount ->
        return (payment.paymentContent?.creditPaymentContent?.usedAmount ?: BigDecimal.ZERO) + amount
    }

    val debtAmount = getDebtAmount()
    val paidAmount = getArrearsAmount()
    if (debtAmount <= BigDecimal.ZERO) {
        return if (paidAmount <= BigDecimal.ZERO) BigDecimal.ZERO else paidAmount
    }
    return paidAmount + debtAmount
}

// Prefers a credit payment with a debtor name, then one with a positive amount,
// then one with a positive used credit amount, else the first valid payment.
private fun Ticket.findMainPayment(): SdkTicketPayment? {
    // Returns null only when no debt payment exists. Otherwise a payment is always returned,
    // because the last fallback is the first payment.
    val payments = getValidPayments()
    if (payments.isEmpty()) return null

    return payments.firstOrNull { !it.paymentContent?.creditPaymentContent?.creditConsumerName.isNullOrEmpty() }
        ?: payments.firstOrNull { (it.amount ?: BigDecimal.ZERO) > BigDecimal.ZERO }
        ?: payments.firstOrNull {
            (it.paymentContent?.creditPaymentContent?.usedAmount ?: BigDecimal.ZERO) > BigDecimal.ZERO
        }
        ?: payments.first()
}

/**
 * Returns the first positive used credit amount among the debt payments, then the context's
 * positive arrears, then the customer's positive arrears, and zero otherwise. The result is never
 * negative.
 */
private fun Ticket.getArrearsAmount(): BigDecimal {
    getValidPayments().asSequence()
        .mapNotNull { it.paymentContent?.creditPaymentContent?.usedAmount }
        .firstOrNull { it > BigDecimal.ZERO }
        ?.let { return it }

    RamStatic.sdkClientContext?.sellingData?.personDebtSubject?.amountInArrear
        ?.takeIf { it > BigDecimal.ZERO }
        ?.let { return it }

    return sdkTicket?.sdkCustomer?.amountInArrear
        ?.takeIf { it > BigDecimal.ZERO }
        ?: BigDecimal.ZERO
}

/**
 * Only payments for which isDebtPayment() is true count as valid here, and a null payment list
 * gives an empty list.
 */
private fun Ticket.getValidPayments(): List<SdkTicketPayment> =
    sdkTicketpayments.orEmpty().filter { it.isDebtPayment() }

/**
 * Builds the table label for a ticket. Without tables it is the mark number, or the last four
 * characters of sn when the mark is empty or "0". With tables, each area name is printed once
 * before its run of tables; for example, tables A1 and A2 in area Hall, then B1 in area Room, give
 * "HallA1,A2,RoomB1".
 */
fun getTableNameText(ticket: Ticket): String {
    val markNo = ticket.markNO.orEmpty()
    val sn = ticket.sdkTicket.sn
    val tables = ticket.sdkRestaurantTables
    return if (tables.isNullOrEmpty()) {
        if (markNo.isEmpty() || markNo == "0") StringUtil2.lastChars(sn, 4) else markNo
    }
    else {
        // Collections.sort orders the list in place by the tables' natural ordering, so tables of
        // one area are grouped before the area names are compared.
        Collections.sort(tables)
        StringBuilder(32).apply {
            var prevAreaName: String? = null
            for ((i, table) in tables.withIndex()) {
                var areaName = table.restaurantAreaName
                // A missing area name on the table is looked up in RestaurantAreaDao by
                // restaurantAreaUid, and an unknown area gives "".
                if (areaName.isNullOrEmpty()) {
                    val restaurantAreaUid = table.restaurantAreaUid
                    val areas = RestaurantAreaDao.getInstance().query("uid=?", arrayOf("$restaurantAreaUid"))
                    areaName = if (areas != null && areas.isNotEmpty()) areas[0].name else ""
                }

                if (i == 0 || prevAreaName != areaName) {
                    append(areaName)
                    prevAreaName = areaName
                }
                append(table.name)
                append(",")
            }

            // Removes the trailing comma after the last table.
            if (isNotEmpty()) deleteCharAt(length - 1)
            Logger.info("SBSBSBSBSSB:$this")
        }.toString()
    }
}

/**
 * Fills "#{开台员工}" only in YModeSix restaurant or bar mode when the token is present; otherwise the
 * text is returned unchanged, token included. Each table with an open-table cashier adds
 * "name(jobNumber)", so a cashier who opened two tables appears twice. Tables without status, or
 * with a non-positive cashier uid, are skipped.
 */
fun replaceOpenTableCashiers(ticket: Ticket, printStr: String): String {
    if (IndustryUtils.isYModeSix()
        && IndustryUtils.isRestaurantOrBar()
        && printStr.contains("#{开台员工}")
    ) {
        val sdkRestaurantTables: MutableList<SdkRestaurantTable>? = ticket.sdkRestaurantTables
        var msg = ""
        if (sdkRestaurantTables != null && sdkRestaurantTables.isNotEmpty()) {
            // The tables are sorted first so the names follow table order.
            sdkRestaurantTables.sort()
            val cashierNames = mutableListOf<String>()
            for (table in sdkRestaurantTables) {
                val tableStatus = table.tableStatus ?: continue
                val openTableCashierUid = tableStatus.openTableCashierUid
                if (openTableCashierUid <= 0) continue
                val openTableCashiers =
                    CashierDao.getInstance().query("uid=?", arrayOf(openTableCashierUid.toString()))
                if (openTableCashiers.isNullOrEmpty()) continue
                val cashier = openTableCashiers[0]
                cashierNames += cashier.name + "(" + cashier.jobNumber + ")"
            }
            msg = cashierNames.joinToString(",")
        }
        return printStr.replace("#{开台员工}", msg)
    }

    return printStr
}

fun BaseTicketPrinter2.replaceCouponDetails(
    printStr: String?,
    ticket: Ticket,
): String? {
    // Lists the coupon activities used on the ticket under a fixed header line. Only details whose
    // promotion rule has useType 1 become rows, each with "[activity]x times" on the left and the
    // discount on the right, rounded to two places half up. With no discount details, the token is
    // cleared instead.
    val discountDetails: List<TicketDiscountDetailDto>? = ticket.sdkTicket.discountDetails
    return if (!discountDetails.isNullOrEmpty()) {
        val priceText = StringBuilder(256)
        priceText.append("* 本单使用优惠券信息： " + printer.lineEnd)
        for (discountDetail in discountDetails) {
            val promotionRuleList: MutableList<SdkPromotionRule> =
                PromotionRuleDao.getInstance()
                    .query("uid=?", arrayOf(discountDetail.promotionRuleUid.toString()))
            if (promotionRuleList.isNotEmpty()) {
                val type: Int? = promotionRuleList[0].useType
                if (type != null && type == 1) {
                    val left5 = "[" + discountDetail.activityName + "]x " + discountDetail.discountTimes
                    val right =
                        "-" + CurrencyConstants.currencySymbol + NumUtil.formatAmount(
                            discountDetail.discountTotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP)
                        )
                    for (item in printUtil.twoColumnLines(left5, right)) {
                        priceText.append(item)
                    }
                }
            }
        }
        // The header makes the text non-blank, so setCheckMark always marks the check as passed in
        // advanced mode, even when no detail qualified.
        var text: String = priceText.toString()
        // the placeholder is replaced in the check-marked template
        val checkedStr = setCheckMark(printStr, "#{优惠券使用明细}", text)
        text = checkedStr!!.replace("#{优惠券使用明细}", text)
        text
    } else {
        clearPlaceholder(printStr, "#{优惠券使用明细}")
    }
}

/**
 * Fills product line tokens for one sold product: attribute text, remarks, guiders, quantity,
 * prices, discount, original amount, barcode markup, special price and cipher text. Weighed
 * products take their total and subtotal from getProductAmountText, while other products use the
 * amount and the unit price.
 */
fun BaseTicketPrinter2.replaceProductFields(product: Product, printStr: String?): String {
    val sdkProduct = product.sdkProduct
    val qty = product.qty
    val weighting = sdkProduct.isWeighting

    val mergeSdkProductAttributes = ProductAttributeUtils.mergeSdkProductAttributes(product.tags)
    var text: String = fillTagText(printStr, mergeSdkProductAttributes)
    val tagPrintStr = RamStatic.attributeText(mergeSdkProductAttributes).toString()
    // Remarks and attribute text are joined with ","; for example, remark "no ice" and attributes
    // "large" give "no ice,large". Either one alone prints alone.
    text = if (!TextUtils.isEmpty(product.remarks) || !TextUtils.isEmpty(tagPrintStr)) {
        val fullRemark = StringBuilder()
        if (!TextUtils.isEmpty(product.remarks)) {
            fullRemark.append(product.remarks)
        }
        if (!TextUtils.isEmpty(tagPrintStr)) {
            if (fullRemark.isNotEmpty()) {
                fullRemark.append(",")
                fullRemark.append(tagPrintStr)
            } else {
                fullRemark.append(tagPrintStr)
            }
        }
        var text2 = text.replace("#{备注}", fullRemark.toString())
        // The wrapped remark token is split using the font type read around it, and then its
        // font-typed form is replaced.
        if (text2.contains("#{备注-换行}")) {
            val fontType: Int = PrintUtil.getFontType(text2, "#{备注-换行}")
            val multipleStr: String = printUtil.splitWithFontType(fontType, fullRemark.toString())
            var customStr: String = PrintUtil.getTargetStrWithFontType(fontType, "#{备注-换行}")
            text2 = text2.replace(customStr, multipleStr)
        }
        text2
    } else {
        // With neither remarks nor attribute text, both remark tokens are cleared. The !! holds
        // because clearPlaceholder returns null only for null input, and text is non-null here.
        val text2 = clearPlaceholder(text, "#{备注}")
        clearPlaceholder(text2, "#{备注-换行}")!!
    }
    val guiderNames = joinGuiderNames(product.sdkGuiders)
    text = text.replace("#{导购员}", guiderNames)
    text = text.replace("#{数量}", NumUtil.formatDefault(product.qty))
    text = if (weighting) {
        val productAmountText: String = getProductAmountText(product)
        text.replace("#{总价}", CurrencyConstants.currencySymbol + NumUtil.formatMoney(productAmountText))
    } else {
        text.replace(
            "#{总价}",
            CurrencyConstants.currencySymbol + NumUtil.formatMoney(
                NumUtil.formatAmount(product.amount)
            )
        )
    }

    // The unit price is the amount divided by qty through divideScaled; for example, amount 9 and
    // qty 3 give 3.
    val singlePrice: BigDecimal = NumUtil.divideScaled(product.amount, qty)
    val singlePriceText: String = NumUtil.formatAmount(singlePrice)
    val subTotal: String = if (weighting) {
        getProductAmountText(product)
    } else {
        singlePriceText
    }
    text = text.replace("#{小计}", CurrencyConstants.currencySymbol + NumUtil.formatMoney(subTotal))
    text = text.replace(
        "#{折后价}",
        CurrencyConstants.currencySymbol + NumUtil.formatMoney(
            NumUtil.formatAmount(product.priceAfterDiscount)
        )
    )
    text = text.replace(
        "#{折扣价}",
        CurrencyConstants.currencySymbol + NumUtil.formatMoney(
            NumUtil.formatAmount(product.priceAfterDiscount)
        )
    )
    text = text.replace(
        "#{折扣}",
        NumUtil.formatMoney(product.promotionDiscount)
    )
    text = text.replace("#{总额}", NumUtil.formatMoney(product.originalAmount))

    // The ticket item uid is wrapped in the "BR###…###" barcode markup and the "#QRC{…}" QR
    // markup.
    text = text
        .replace("#{单据商品UID一维码}", "BR###" + product.ticketItemUid + "###")
        .replace("#{单据商品UID二维码}", "#QRC{" + product.ticketItemUid + "}")
    // A null special price blanks the token.
    if (text.contains("#{特价}")) {
        val specialPrice: BigDecimal? = product.specialPrice
        text = specialPrice?.let {
            text.replace(
                "#{特价}",
                CurrencyConstants.currencySymbol + NumUtil.formatMoney(NumUtil.formatAmount(it))
            )
        } ?: text.replace("#{特价}", "")
    }

    // buildCipherText receives text that still holds "#{制作暗码}", which it needs in order to produce
    // any output.
    text = text.replace("#{制作暗码}", buildCipherText(text, sdkProduct, mergeSdkProductAttributes))
    return text
}

/**
 * Removes from remainCoupons one entry per used coupon with the same promotionCouponUid and code,
 * so duplicates are matched one to one. Used coupons without a match are ignored.
 */
private fun removeUsedCoupons(
    remainCoupons: MutableList<CustomerPromotionCoupon>,
    usedCoupons: List<CustomerPromotionCoupon>?
) {
    if (usedCoupons.isNullOrEmpty()) return
    for (usedCoupon in usedCoupons) {
        var index = remainCoupons.indexOfFirst {
            it.promotionCouponUid == usedCoupon.promotionCouponUid && it.code == usedCoupon.code
        }
        if (index >= 0) {
            remainCoupons.removeAt(index)
        }
    }
}

/**
 * Fills stored-value card tokens from the first entry of the JSON customerBalanceUsedLog, for
 * tickets that have the log and are not reversed. Balances before payment are rebuilt as used plus
 * after values. For example, used 30 and after 70 give 100 before; gift used 5 and gift after 15
 * give 20 gift and 80 principal before, 25 principal paid and 55 principal after.
 */
fun replaceBalancePayment(ticket: Ticket, printStr: String): String {
    var text: String = printStr
    var hasBalance = false
    if (StringUtil2.isNotEmpty(ticket.customerBalanceUsedLog) && ticket.sdkTicket != null
        && ticket.sdkTicket.reversed != 1
    ) {
        val balanceLog: CustomerBalanceUsedLogData =
            JsonUtil.getInstance().fromJson(ticket.customerBalanceUsedLog, CustomerBalanceUsedLogData::class.java)
        if (!balanceLog.customerBalanceUsedLogsBean.isEmpty()) {
            val balanceLogBean = balanceLog.customerBalanceUsedLogsBean[0]
            if (balanceLogBean != null) {
                hasBalance = true
                text = printStr.replace(
                    "#{支付前卡余额}", balanceLogBean.usedMoney.add(balanceLogBean.afterUsedMoney).toString()
                )
                text = text.replace(
                    "#{支付前本金}",
                    balanceLogBean
                        .usedMoney
                        .add(balanceLogBean.afterUsedMoney)
                        .subtract(balanceLogBean.usedGiftMoney.add(balanceLogBean.afterUsedGiftMoney))
                        .toString()
                )
                text = text
                    .replace(
                        "#{支付前赠金}",
                        balanceLogBean.usedGiftMoney.add(balanceLogBean.afterUsedGiftMoney).toString()
                    )
                    .replace("#{本次支付卡余额}", balanceLogBean.usedMoney.toString())
                    .replace(
                        "#{本次支付本金}",
                        balanceLogBean.usedMoney.subtract(balanceLogBean.usedGiftMoney).toString()
                    ).replace("#{本次支付赠金}", balanceLogBean.usedGiftMoney.toString())
                    .replace(
                        "#{支付后卡余额}",
                        balanceLogBean.afterUsedMoney.toString()
                    )
                    .replace(
                        "#{支付后本金}",
                        balanceLogBean.afterUsedMoney.subtract(balanceLogBean.afterUsedGiftMoney).toString()
                    ).replace(
                        "#{支付后赠金}",
                        balanceLogBean.afterUsedGiftMoney.toString()
                    )
                // With a log present, the marked section is passed to StringUtil2.removeSection
                // with an empty replacement, and any start marker still left is then reduced to
                // its check form. Without a log, the same removeSection call runs with nothing
                // rewritten.
                text = StringUtil2.removeSection(
                    text,
                    "#{:start}-check<储值卡支付明细>",
                    "#{:end}\n",
                    ""
                )
                text =
                    text.replace("#{:start}-check<储值卡支付明细>", "-check<储值卡支付明细>")
            }
        }
    }
    if (!hasBalance) {
        text = StringUtil2.removeSection(text, "#{:start}-check<储值卡支付明细>", "#{:end}\n", "")
    }
    return text
}

/**
 * Replaces a token and updates its check marker. In advanced mode the font-typed form of the token
 * is replaced first; then any plain occurrence is replaced in both modes.
 */
private fun PrintJob.replaceTargetWithFontType(
    printStr: String,
    targetStr: String,
    replaceStr: String,
): String {
    var text = setCheckMark(printStr, targetStr, replaceStr) ?: printStr
    if (isAdvancedMode) {
        val fontType = PrintUtil.getFontType(text, targetStr)
        val normalTargetStr: String = PrintUtil.getTargetStrWithFontType(fontType, targetStr)
        text = text.replace(normalTargetStr, replaceStr)
    }
    text = text.replace(targetStr, replaceStr)
    return text
}

/**
 * Fills the debtor name and debt paid amount tokens. Refund tickets force the original sale ticket
 * when one exists, and the paid amount is blank for refunds. The name is printed when either
 * ticket has a special payment.
 */
private fun replaceDebtAccount(ticket: Ticket, printStr: String): String {
    val shouldUseRefund: Boolean = ticket.isRefundTicket
    val printTicket: Ticket = ticket.selectPrintTicket(shouldUseRefund)

    val hasPaid: Boolean = printTicket.hasSpecialPayment() || ticket.hasSpecialPayment()
    val paidAmount: BigDecimal = printTicket.getDebtPaidAmount()

    var text = printStr
    text = text.replace("#{挂账账户名}", if (hasPaid) { printTicket.getDebtorName() } else { "" })

    text = text.replace(
        "#{已挂账金额}",
        if (!shouldUseRefund && hasPaid) {
            // Negative amounts are floored at zero before formatting.
            NumUtil.formatAmount(paidAmount.coerceAtLeast(BigDecimal.ZERO))
        } else {
            ""
        }
    )
    return text
}

/**
 * Fills guider tokens and the ticket remark. A null guider or uid 0 prints the guider_null and
 * null_str resources. Otherwise "#{导购员}" gets "name/jobNumber" and "#{导购员编号}" gets the job number.
 */
fun PrintJob.fillGuider(ticket: Ticket, printStr: String): String {
    var result = printStr
    val sdkGuider = ticket.sdkGuider
    Logger.info("sdkGuider = $sdkGuider")
    if (sdkGuider == null || sdkGuider.getUid() == 0L) {
        result = result.replace(
            "#{导购员编号}",
            getResourceString(PrinterStringIds.guider_null)
        )
        result = result.replace(
            "#{导购员}",
            getResourceString(PrinterStringIds.null_str)
        )
    } else {
        result = result.replace("#{导购员}", sdkGuider.getName() + "/" + sdkGuider.getJobNumber())
        result = result.replace("#{导购员编号}", sdkGuider.getJobNumber())
    }

    // Newlines are removed from the remark. Basic mode prefixes it with the mark_str label, while
    // advanced mode prints the remark alone, and an empty or null remark clears the token.
    val remark = ticket.remark
    if (remark != null && remark != "") {
        val replace = remark.replace("\n", "")
        result = result.replace("#{备注}", (if (isAdvancedMode) "" else getResourceString(PrinterStringIds.mark_str)) + replace)
        result = result.replace(
            "#{备注}\n", """
     ${if (!isAdvancedMode) getResourceString(PrinterStringIds.mark_str) else ""}$replace
     
     """.trimIndent()
        )
    } else {
        result = clearPlaceholder(result, "#{备注}")!!
    }

    return result
}

/**
 * Replaces a token; when the replacement is null or empty, it removes the token along with the
 * template structure that would otherwise print as an empty field. A non-empty replacement is a
 * plain String.replace. Removal runs in this order: column segments, bracketed whole lines, inline
 * bracketed fragments, lines left with only decoration, then every blank line and any remaining
 * token. Any exception falls back to removing just the token.
 */
fun removePlaceholderLines(originalStr: String, targetStr: String, replaceStr: String?): String {
    if (!replaceStr.isNullOrEmpty()) {
        return originalStr.replace(targetStr, replaceStr)
    }
    // 替换值为空时：移除含该占位符的列、方括号片段，以及只剩装饰文字的行
    return try {
        val escapedTarget = Regex.escape(targetStr)
        // Matches a whole line made of an optional indent, one bracketed fragment containing the
        // token, optional "-name<...>" suffixes and trailing spaces, together with its newline.
        val lineWithTarget = "(?m)^[ \\t\\u3000]*\\[[^\\r\\n]*?" + escapedTarget + "[^\\r\\n]*?](?:-[^\\r\\n<>]+<[^\\r\\n>]*>)*[ \\t\\u3000]*(?:\\r?\\n)?"
        val inlineWithTarget = "\\[[^\\r\\n]*?" + escapedTarget + "[^\\r\\n]*?](?:-[^\\r\\n<>]+<[^\\r\\n>]*>)*"
        val columnStartRegex = Regex("#col\\{\\d+\\}")
        val lineWithColumns = "(?m)^.*#col\\{\\d+\\}.*(?:\\r?\\n)?"

        // For lines with "#col{n}" directives, each column runs from its directive to the next
        // one, and columns containing the token are dropped. For example, "#col{6}Name#col{6}#{X}"
        // keeps "#col{6}Name". A line left blank is removed entirely, newline included.
        val lineWithColumnsCleaned = Regex(lineWithColumns).replace(originalStr) { match ->
            val line = match.value
            val hasCrlf = line.endsWith("\r\n")
            val newline = if (hasCrlf) "\r\n" else if (line.endsWith("\n")) "\n" else ""
            val content = line.removeSuffix("\r\n").removeSuffix("\n")

            if (!content.contains(targetStr)) {
                return@replace line
            }

            val starts = columnStartRegex.findAll(content).toList()
            if (starts.isEmpty()) {
                return@replace line
            }

            val prefix = content.substring(0, starts.first().range.first)
            val sb = StringBuilder(prefix)

            for (i in starts.indices) {
                val start = starts[i].range.first
                val end = if (i + 1 < starts.size) starts[i + 1].range.first else content.length
                val segment = content.substring(start, end)
                if (!segment.contains(targetStr)) {
                    sb.append(segment)
                }
            }

            if (sb.toString().isBlank()) {
                return@replace ""
            }
            return@replace sb.toString() + newline
        }

        val lineWithTargetRegex = Regex(lineWithTarget)
        val lineCleaned = lineWithTargetRegex.replace(lineWithColumnsCleaned, "")
        val inlineCleaned = Regex(inlineWithTarget).replace(lineCleaned, "")
        val placeholderRegex = Regex("#\\{[^}]+\\}")
        val checkSuffixRegex = Regex("-[^\\r\\n<>]+<[^\\r\\n>]*>")
        val formatDirectiveRegex = Regex("#(?:col\\{\\d+\\}|table\\{[^}\\n]*\\}|table:end)")
        val plainTagRegex = Regex("</?[^>\\n]+>")
        val checkTagRegex = Regex("-check<[^>\\n]+>")
        val bracketRegex = Regex("[\\[\\]$]")
        val targetCore = targetStr.removePrefix("#{").removeSuffix("}")
        val spacingRegex = Regex("[\\s:：\\-_|/\\\\]+")

        // For each remaining line that holds the token, if another placeholder is on the line, the
        // line is kept without the token. Otherwise suffixes, directives, tags, brackets, the
        // token's inner name and spacing or separator characters are stripped from a copy. When
        // nothing is left the line is dropped, and otherwise the line is kept without the token.
        // For example, "#{X}:" is dropped and "Total: #{X}" keeps "Total: ".
        val cleaned = Regex("(?m)^.*" + Regex.escape(targetStr) + ".*(?:\\r?\\n)?").replace(inlineCleaned) { match ->
            val line = match.value
            val remain = line.replace(targetStr, "")
            if (placeholderRegex.containsMatchIn(remain)) {
                return@replace if (remain.isBlank()) "" else remain
            }

            var rest = checkSuffixRegex.replace(remain, "")
            rest = formatDirectiveRegex.replace(rest, "")
            rest = checkTagRegex.replace(rest, "")
            rest = plainTagRegex.replace(rest, "")
            rest = bracketRegex.replace(rest, "")
            rest = rest.replace(targetCore, "")
            rest = spacingRegex.replace(rest, "")
            if (rest.isEmpty()) "" else remain
        }

        // This pass drops every whitespace-only line of the whole template, not only the lines
        // that held the token.
        Regex("(?m)^[ \\t\\u3000]*(?:\\r?\\n)").replace(cleaned, "")
            .replace(targetStr, "")
    } catch (e: Exception) {
        Logger.error(e)
        originalStr.replace(targetStr, "")
    }
}

/**
 * Counts remaining coupons per promotionCouponUid in first-seen order. It prints a header line
 * followed by one "name x count" line per uid; for example, two coupons of uid 7 and one of uid 9
 * give "name7 x 2" and "name9 x 1". Coupons without a name are skipped, and with none left the
 * result is "".
 */
private fun PrintJob.buildRemainCouponText(remainCoupons: List<CustomerPromotionCoupon>): String {
    val nameMap = LinkedHashMap<Long, String?>()
    val countMap = LinkedHashMap<Long, Int>()
    for (item in remainCoupons) {
        val name = item.getPromotionCoupon()?.getName()
        if (name.isNullOrEmpty()) {
            continue
        }
        val uid = item.promotionCouponUid
        if (!nameMap.containsKey(uid)) {
            nameMap[uid] = name
        }
        countMap[uid] = (countMap[uid] ?: 0) + 1
    }

    if (countMap.isEmpty()) {
        return ""
    }

    val sb = StringBuilder()
    sb.append("* \u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238\u4fe1\u606f\uff1a")
    sb.append(printer.LF)
    for ((uid, count) in countMap) {
        sb.append(nameMap[uid])
        sb.append(" x ")
        sb.append(count)
        sb.append(printer.LF)
    }

    // The trailing LF is removed so the template's own line break follows the last line.
    return sb.toString().removeSuffix(printer.LF)
}

/**
 * Removes a token with nothing in its place, returning null for null input. Basic mode first
 * removes the token together with one following "\n", so a line holding only the token disappears.
 * The final replace removes any other occurrence.
 */
fun PrintJob.clearPlaceholder(originalStr: String?, targetStr: String): String? {
    var result = originalStr
    if (result == null) {
        return null
    }

    if (!isAdvancedMode) {
        // 基础模式：移除占位符及其后的换行，避免遗留空行
        val placeholderLine = """
     $targetStr
     
     """.trimIndent()
        // trimIndent drops the first and last blank lines of the raw string, so placeholderLine is
        // exactly the token followed by "\n".
        result = result.replace(placeholderLine, "")
    }

    return result.replace(targetStr, "")
}

/**
 * Clears a token that has no value in three steps: the check marker is set to empty, the structure
 * around the token is removed by removePlaceholderLines, and clearPlaceholder removes whatever is
 * left.
 */
private fun PrintJob.clearUnresolvedPlaceholder(printStr: String, targetStr: String): String? {
    val step1 = setCheckMark(printStr, targetStr, "") ?: printStr
    val step2 = removePlaceholderLines(step1, targetStr, "")
    return clearPlaceholder(step2, targetStr)
}

/**
 * In advanced mode, rewrites "-check<token>" to "-check<PASSED>" when replaceStr has visible text
 * and to "-check<>" otherwise. Basic mode and null input return the input unchanged.
 */
fun PrintJob.setCheckMark(originalStr: String?, targetStr: String, replaceStr: String): String? {
    var result = originalStr
    if (result == null) {
        return null
    }

    if (!isAdvancedMode) {
        return result
    }

    val inner = if (!replaceStr.isBlank()) "<PASSED>" else "<>"
    result = result.replace("-check<$targetStr>", "-check$inner")
    return result
}

/**
 * Fills store and account tokens. The store name and phone come from RamStatic.sdkUser, with ""
 * when sdkUser or the field is null. The current date and time come from DateUtil2, followed by
 * the account name and the user id under two spellings.
 */
fun fillStoreInfo(printStr: String): String {
    val sdkUser = RamStatic.sdkUser
    val company = sdkUser?.company ?: ""
    val tel = sdkUser?.tel ?: ""
    val userId = RamStatic.valririoAccount.getUserId().toString()
    val account = RamStatic.valririoAccount.getAccount()
    return printStr.replace("#{店名}", company)
        .replace("#{联系电话}", tel)
        .replace("#{打印日期无时间}", DateUtil2.getTodayDate())
        .replace("#{打印日期}", DateUtil2.getNowDateTime())
        .replace("#{打印时间}", DateUtil2.getNowDateTime())
        .replace("#{当前日期}", DateUtil2.getTodayDate())
        .replace("#{用户信息}", account)
        .replace("#{UserId}", userId)
        .replace("#{userid}", userId)
}

/**
 * Replaces a token with replaceStr. Basic mode first replaces the token together with one
 * following "\n", so a newline after the token is consumed. replaceStr must be non-null whenever
 * originalStr is non-null, because of the !!.
 */
fun PrintJob.replacePlaceholder(originalStr: String?, targetStr: String, replaceStr: String?): String? {
    var result = originalStr
    if (result == null) {
        return null
    }

    if (!isAdvancedMode) {
        val placeholderLine = """
     $targetStr
     
     """.trimIndent()
        result = result.replace(placeholderLine, replaceStr!!)
    }
    return result.replace(targetStr, replaceStr!!)
}

/**
 * Copies the listed fields of each coupon into new CustomerCoupon objects, so the list passed to
 * CustomerApi.filterAllCoupons holds copies rather than the caller's objects. Fields not listed
 * keep the defaults of a new CustomerCoupon.
 */
private fun copyCoupons(customerCoupons: List<CustomerCoupon>): ArrayList<CustomerCoupon> {
    val copied = ArrayList<CustomerCoupon>(customerCoupons.size)
    for (src in customerCoupons) {
        val dest = CustomerCoupon()
        dest.code = src.code
        dest.promotionCouponUid = src.promotionCouponUid
        dest.createdDateTime = src.createdDateTime
        dest.startDate = src.startDate
        dest.expiredDate = src.expiredDate
        dest.isValid = src.isValid
        dest.type = src.type
        dest.sourceType = src.sourceType
        dest.originalCouponNo = src.originalCouponNo
        dest.from = src.from
        copied.add(dest)
    }
    return copied
}

/**
 * Returns the ticket's daySeq when it is set. Otherwise, for tickets with a web order number, it
 * reads daySeq from the takeout delivery info and stores it on the ticket when non-empty, so later
 * calls skip the query. Tickets with neither give null.
 */
fun resolveDaySeq(ticket: Ticket): String? {
    val daySeq = ticket.daySeq
    if (daySeq.isNullOrEmpty().not()) {
        return daySeq
    }
    val webOrderNo = ticket.sdkTicket?.webOrderNo
    if (webOrderNo.isNullOrEmpty()) {
        return null
    }
    return TakeoutOrderDao.getInstance().getDeliveryInfoByOrderNo(webOrderNo).daySeq.also {
        if (!it.isNullOrEmpty()) {
            ticket.daySeq = it
        }
    }
}

/**
 * Fills member balance, points, arrears, subsidy and credit tokens. Without a customer, or with
 * customer uid 0, all of them are cleared. Otherwise the customer's stored balances are adjusted
 * by this ticket's payments and points, and basic templates prefix each value with its resource
 * label.
 */
fun PrintJob.fillBalancePlaceholders(
    ticket: Ticket,
    printStr: String?,
    isRePrint: Boolean
): String {
    val isSimpleTemplate = !isAdvancedMode
    val sdkTicket = ticket.sdkTicket
    val customer = sdkTicket.sdkCustomer
    val result: String =
        if (customer == null || customer.uid == 0L) {
            var tempPrintStr = printStr
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u4f59\u989d}")
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u79ef\u5206}")
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u6b20\u6b3e\u91d1\u989d}")
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u9884\u4ed8\u6b3e\u4f59\u989d}")
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u672c\u5355\u6b20\u6b3e}")
            tempPrintStr = clearPlaceholder(tempPrintStr, "#{\u8865\u8d34\u4f59\u989d}")
            tempPrintStr = tempPrintStr!!.replace("#{\u672c\u6b21\u79ef\u5206}", "")
            tempPrintStr = tempPrintStr.replace("#{\u6d88\u8017\u79ef\u5206}", "")
            tempPrintStr
        } else {
            // Take money of a ticket paid first with code -600 counts toward the arrears
            var takeMoney = BigDecimal.ZERO
            // Only the first payment is checked for code -600.
            if (ListUtil.isNotEmpty(ticket.sdkTicketpayments)) {
                val payMethodCode = ticket.sdkTicketpayments[0].payMethodCode
                if (payMethodCode != null && payMethodCode == -600) {
                    takeMoney = takeMoney.add(ticket.takeMoney)
                }
            }
            // Arrears print as that take money plus customer.amountInArrear, with a null arrear
            // counting as zero.
            var debtMoney = takeMoney.add(customer.amountInArrear ?: BigDecimal.ZERO)
            var readyPrintStr: String? =
                printStr!!.replace(
                    "#{\u6b20\u6b3e\u91d1\u989d}",
                    "${if (isSimpleTemplate) getResourceString(R.string.amount_arrear) else ""}${DecimalUtil.formatAmount(debtMoney)}"
                )
            var leftMoney = customer.money
            var leftPoint = customer.point
            var leftSubsidy = customer.subsidyBalance ?: BigDecimal.ZERO
            // Stored-value card payments change the balance, -2003 payments the subsidy balance
            ticket.sdkTicketpayments?.forEach { ticketPayment ->
                if (ticketPayment.payMethodCode == 2 ||
                    "\u50a8\u503c\u5361" == ticketPayment.payMethod
                ) {
                    // Balance direction per payment: a non-reversed ticket with refund 0 or 2
                    // subtracts the amount, and other refund values add it. A reversed ticket with
                    // refund 1 subtracts the amount, and otherwise adds it unless this is a
                    // reprint. For example, balance 100 and a sale of 30 print 70.
                    if (sdkTicket.reversed == 0) {
                        if (sdkTicket.refund == 0 || sdkTicket.refund == 2) {
                            leftMoney = leftMoney.subtract(ticketPayment.amount)
                        } else {
                            leftMoney = leftMoney.add(ticketPayment.amount)
                        }
                    } else {
                        if (sdkTicket.refund == 1) {
                            leftMoney = leftMoney.subtract(ticketPayment.amount)
                        } else {
                            if (!isRePrint) leftMoney = leftMoney.add(ticketPayment.amount)
                        }
                    }
                } else if (ticketPayment.payMethodCode != null) {
                    // The subsidy balance is reduced by -2003 payments only on non-reversed
                    // tickets.
                    if (ticketPayment.payMethodCode == -2003) {
                        if (sdkTicket.reversed == 0) {
                            leftSubsidy = leftSubsidy.subtract(ticketPayment.amount)
                        }
                    }
                }
            }

            val customerRewardPoint = ticket.customerRewardPoint
            if (leftPoint != null) {
                // Refund tickets linked to a sale print "--" as the points earned. Their points
                // balance gets the used points back and loses the reward points.
                if (sdkTicket.refund != 0 && ticket.sellTicketUid != 0L) {
                    readyPrintStr =
                        readyPrintStr!!.replace("#{\u672c\u6b21\u79ef\u5206}", "--")
                    leftPoint =
                        leftPoint.add(ticket.customerPoint ?: BigDecimal.ZERO).subtract(customerRewardPoint ?: BigDecimal.ZERO)
                } else {
                    val customerRewardPoint = ticket.customerRewardPoint ?: BigDecimal.ZERO
                    // Decides whether the ticket's points are given back to or taken from the balance
                    val isCalcOperation =
                        (sdkTicket.reversed == 0) xor
                                (sdkTicket.refund == 0 || sdkTicket.refund == 2)
                    val customerPoint = ticket.customerPoint ?: BigDecimal.ZERO
                    // For a normal sale (reversed 0, refund 0), isCalcOperation is true xor true,
                    // which is false, so used points are subtracted and the reward is added; for
                    // example, 200 - 50 + 10 = 160, and the reward prints as 10. A reversed ticket
                    // with refund 0 gives true, so the same amounts are applied in reverse and the
                    // reward prints negative.
                    leftPoint =
                        if (isCalcOperation)
                            leftPoint.add(customerPoint).subtract(customerRewardPoint)
                        else
                            leftPoint.subtract(customerPoint).add(customerRewardPoint)

                    readyPrintStr =
                        readyPrintStr!!.replace(
                            "#{\u672c\u6b21\u79ef\u5206}",
                            DecimalUtil.formatDefault((if (isCalcOperation) customerRewardPoint.negate() else customerRewardPoint))
                        )
                }
            } else {
                // Without a points balance, the earned points print as "--".
                readyPrintStr = readyPrintStr!!.replace("#{\u672c\u6b21\u79ef\u5206}", "--")
            }
            // The subsidy token is filled only when group meals are enabled; otherwise it stays in
            // the text.
            if (IndustryUtils.isGroupMealEnabled()) {
                readyPrintStr =
                    readyPrintStr.replace(
                        "#{\u8865\u8d34\u4f59\u989d}",
                        "${if (isSimpleTemplate) getResourceString(R.string.subsidy_balance_str) else ""}$leftSubsidy"
                    )
            }

            // Both balance tokens print the same adjusted leftMoney, rounded to the configured
            // scale.
            readyPrintStr =
                readyPrintStr.replace(
                    "#{\u4f59\u989d}",
                    "${if (isSimpleTemplate) getResourceString(R.string.balance_str) else ""}${
                        DecimalUtil.formatDefault(
                            DecimalUtil.roundToSettingScale(
                                leftMoney
                            )
                        )
                    }"
                ).replace(
                    "#{\u9884\u4ed8\u6b3e\u4f59\u989d}",
                    "${if (isSimpleTemplate) getResourceString(R.string.advance_balance) else ""}${
                        DecimalUtil.formatDefault(
                            DecimalUtil.roundToSettingScale(
                                leftMoney
                            )
                        )
                    }"
                )

            // The points balance is cleared for refunds linked to a sale, and for refunds with no
            // points balance.
            if (sdkTicket.refund != 0 && (ticket.sellTicketUid != 0L || leftPoint == null)) {
                readyPrintStr = clearPlaceholder(readyPrintStr, "#{\u79ef\u5206}")
            } else {
                readyPrintStr =
                    readyPrintStr.replace(
                        "#{\u79ef\u5206}",
                        "${if (isSimpleTemplate) getResourceString(R.string.point_str) else ""}${
                            DecimalUtil.formatDefault(
                                leftPoint
                            )
                        }"
                    )
            }

            val currentCredit = sdkTicket.creditAmount
            // Reversed or refund tickets print "-" as this ticket's credit, and all others print
            // sdkTicket.creditAmount.
            if (sdkTicket.reversed == 1 || sdkTicket.refund == 1) {
                readyPrintStr =
                    readyPrintStr!!.replace(
                        "#{\u672c\u5355\u6b20\u6b3e}",
                        "${if (isSimpleTemplate) getResourceString(R.string.credit_amount) else ""}-"
                    )
            } else {
                readyPrintStr =
                    readyPrintStr!!.replace(
                        "#{\u672c\u5355\u6b20\u6b3e}",
                        "${if (isSimpleTemplate) getResourceString(R.string.credit_amount) else ""}${
                            DecimalUtil.formatAmount(
                                currentCredit
                            )
                        }"
                    )
            }
            // Consumed points are ticket.customerPoint when positive, else sdkTicket.usedPoint
            // when positive, and zero otherwise.
            readyPrintStr =
                readyPrintStr.replace(
                    "#{\u6d88\u8017\u79ef\u5206}",
                    DecimalUtil.formatDefault(
                        if (ticket.customerPoint != null &&
                            ticket.customerPoint.compareTo(BigDecimal.ZERO) > 0
                        ) {
                            ticket.customerPoint
                        } else if (sdkTicket.usedPoint != null &&
                            sdkTicket.usedPoint.compareTo(BigDecimal.ZERO) > 0
                        ) {
                            sdkTicket.usedPoint
                        } else {
                            BigDecimal.ZERO
                        }
                    )
                )
            readyPrintStr
        }
    // Returns "" when a template with visible text ends up whitespace-only, while a
    // whitespace-only template is returned as filled. printStr must be non-null.
    return if (printStr!!.matches("""\s+""".toRegex()) || !result.matches("""\s+""".toRegex())) {
        result
    } else {
        ""
    }
}

/**
 * Fills the member price token with RamStatic.customerProductPrice for this customer and product,
 * rounded to the configured scale. The lookup runs only when the token is present.
 */
fun fillMemberPrice(
    sdkCustomer: SdkCustomer?,
    sdkProduct: SdkProduct?,
    printStr: String
): String {
    var content = printStr
    if (content.contains("#{\u4f1a\u5458\u4ef7}")) {
        val discountPrice = RamStatic.customerProductPrice(sdkCustomer, sdkProduct)
        content =
            content.replace(
                "#{\u4f1a\u5458\u4ef7}",
                "${CurrencyConstants.currencySymbol}${
                    DecimalUtil.formatDefault(DecimalUtil.roundToSettingScale(discountPrice))
                }"
            )
    }
    return content
}

fun PrintJob.fillMemberCoupons(
    sdkCustomer: SdkCustomer?,
    printStr: String?,
    customerCoupons: List<CustomerCoupon>?,
    usedCoupons: List<CustomerPromotionCoupon>?
): String? {
    // Fills the remaining member coupons token. A null template gives null, and a template without
    // the token is returned unchanged. Every case with nothing to print clears the token through
    // clearUnresolvedPlaceholder: no customer, uid 0, no coupons, none left after
    // CustomerApi.filterAllCoupons or after removing used coupons, or no named coupon.
    return if (printStr == null) {
        null
    } else if (!printStr.contains("#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")) {
        printStr
    } else if (sdkCustomer == null || sdkCustomer.uid == 0L) {
        clearUnresolvedPlaceholder(printStr, "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")
    } else if (customerCoupons.isNullOrEmpty()) {
        clearUnresolvedPlaceholder(printStr, "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")
    } else {
        val remainCoupons = CustomerApi.filterAllCoupons(copyCoupons(customerCoupons))
        if (remainCoupons.isNullOrEmpty()) {
            clearUnresolvedPlaceholder(printStr, "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")
        } else {
            // Drops the coupons already used on this ticket
            removeUsedCoupons(remainCoupons, usedCoupons)
            if (remainCoupons.isEmpty()) {
                clearUnresolvedPlaceholder(printStr, "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")
            } else {
                val couponText = buildRemainCouponText(remainCoupons)
                if (couponText.isEmpty()) {
                    clearUnresolvedPlaceholder(printStr, "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}")
                } else {
                    replaceTargetWithFontType(
                        printStr,
                        "#{\u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238}",
                        couponText
                    )
                }
            }
        }
    }
}

// Fills product and customer placeholders in print templates and appends cipher group text.
// Declared elsewhere in this file and used here:
//   private fun getExpireDate(shelfLife: Int): String
//   fun BaseTicketPrinter2.getBaseUnitName(product: SdkProduct): String
//   fun BaseTicketPrinter2.fillCustomerPlaceholders(sdkCustomer: SdkCustomer?, printStr: String?, prefix: Boolean): String
fun BaseTicketPrinter2.fillProductTemplate(
    sdkProduct: SdkProduct,
    templateStr: String,
): String {
    var printStr = templateStr
    printStr = printStr.replace("#{销售时间}", DateUtil2.getNowDateTime())
    //保质期
    printStr = if (sdkProduct.shelfLife > 0) {
        // Shelf life prints both as the raw day count and as the expiry date computed by
        // getExpireDate. A zero or negative shelf life blanks both tokens.
        printStr
            .replace("#{保质期}", sdkProduct.shelfLife.toString())
            .replace("#{新保质期}", getExpireDate(sdkProduct.shelfLife))
    } else {
        printStr
            .replace("#{保质期}", "")
            .replace("#{新保质期}", "")
    }
    //当前日期
    printStr = printStr.replace("#{当前日期}", DateUtil2.getTodayDate())
    //名称
    val productName = if (sdkProduct.name == null) "" else {
        // Non-breaking spaces are removed and the name is wrapped by wrapBidi before it prints
        // under three token names.
        sdkProduct.name.removeNbsp().wrapBidi()!!
    }
    printStr = printStr
        .replace("#{商品名称}", productName)
        .replace("#{品名}", productName)
        .replace("#{品项}", productName)
    //价格
    val price = CurrencyConstants.currencySymbol + DecimalUtil.formatMoney(DecimalUtil.roundByConfig(sdkProduct.sellPrice))
    // The price and unit price tokens both print sellPrice, rounded by configuration, with the
    // currency symbol.
    printStr = printStr.replace("#{价格}", price)
    printStr = printStr.replace("#{单价}", price)
    //批发价
    printStr = printStr.replace("#{批发价}", CurrencyConstants.currencySymbol + DecimalUtil.formatMoney(DecimalUtil.roundByConfig(sdkProduct.sellPrice2)))
    //会员价
    val formattedCustomerPrice: String = CurrencyConstants.currencySymbol + DecimalUtil.formatMoney(DecimalUtil.roundByConfig(sdkProduct.customerPrice))
    printStr = printStr.replace("#{会员价（多级）}", formattedCustomerPrice)
    printStr = printStr.replace("#{会员价}", formattedCustomerPrice)
    //商品货号
    printStr = printStr.replace("#{货号}", sdkProduct.attribute4 ?: "")
    //商品规格
    printStr = printStr.replace("#{商品规格}", sdkProduct.attribute6 ?: "")
    printStr = printStr.replace("#{规格}", sdkProduct.attribute6 ?: "")
    printStr = printStr.replace("#{单位}", getBaseUnitName(sdkProduct))
    //商品条码
    printStr = printStr.replace("#{条码}", sdkProduct.barcode)
            .replace("#{条形码}", "BR###" + sdkProduct.barcode + "###")
    //自定义项
    printStr = printStr
        .replace("#{自定义1}", sdkProduct.attribute1 ?: "")
        .replace("#{自定义2}", sdkProduct.attribute2 ?: "")
        .replace("#{自定义3}", sdkProduct.attribute3 ?: "")
        .replace("#{自定义4}", sdkProduct.attribute4 ?: "")
        .replace("#{自定义5}", sdkProduct.attribute5 ?: "")
        .replace("#{spu}", sdkProduct.attribute5 ?: "")  // 商品自定义属性和 SPU 是一样
    //  颜色
    val attribute1 = sdkProduct.attribute1
    // A null attribute, or the values "y" or "n" in either case, prints as "" for color, and the
    // same rule applies to size below. For example, attribute1 "Red" prints "Red", while "Y"
    // prints "".
    val color = if (attribute1 == null || attribute1.equals("y", true) || attribute1.equals("n", true)) {
        ""
    } else {
        attribute1
    }
    //  尺码
    val attribute2 = sdkProduct.attribute2
    val size = if (attribute2 == null || attribute2.equals("y", true) || attribute2.equals("n", true)) {
        ""
    } else {
        attribute2
    }
    printStr = printStr
        .replace("#{颜色}", color)
        .replace("#{尺码}", size)
    //拼音码
    printStr = printStr.replace("#{拼音码}", sdkProduct.pinyin ?: "")
    //产品的生产日期
    printStr = printStr.replace("#{生产日期}", sdkProduct.productionDate ?: "")
    //产品的描述
    printStr = printStr.replace("#{商品描述}", sdkProduct.description ?: "")
    printStr = printStr.replace("#{条码}", sdkProduct.barcode)
    printStr = printStr.replace("#{商品条码}", "BR###" + sdkProduct.barcode + "###")
    printStr = printStr.replace("#{商品条形码}", "BR###" + sdkProduct.barcode + "###")
    printStr = printStr.replace("#{货号}", sdkProduct.attribute4 ?: "")
    printStr = printStr.replace("#{spu}", sdkProduct.attribute5 ?: "")
    //商品品牌
    if (printStr.contains("#{品牌}")) {
        // When the product has no brand uid, the first common attribute row with a brand uid
        // supplies one. The brand name comes from RamStatic.productBrands and stays "" if no brand
        // matches.
        var brandUid = sdkProduct.brandUid
        if (brandUid == null || brandUid == 0L) {
            val productCommonAttributeList = ProductCommonAttributeStore.getInstance().queryAttributes("productUid=? AND brandUid IS NOT NULL", arrayOf(sdkProduct.uid.toString()))
            if (ListUtil.isNotEmpty(productCommonAttributeList)) {
                brandUid = productCommonAttributeList[0].brandUid
            }
        }
        var brand = ""
        if (brandUid != null && brandUid != 0L) {
            for (productBrand in RamStatic.productBrands) {
                if (productBrand.getUid() == brandUid) {
                    brand = productBrand.name
                    break
                }
            }
        }
        printStr = printStr.replace("#{品牌}", brand)
    }
    // 供应商
    val supplier = sdkProduct.sdkSupplier
    // A null supplier or a null supplier name prints "".
    val supplierName: String = if (supplier != null && supplier.name != null) supplier.name else ""
    printStr = printStr.replace("#{供应商}", supplierName)
    return printStr
}

/**
 * Fills customer tokens without labels by calling fillCustomerPlaceholders with prefix false.
 */
fun BaseTicketPrinter2.
        fillCustomerTemplate(sdkCustomer: SdkCustomer?, templateStr: String?): String {
    return fillCustomerPlaceholders(sdkCustomer, templateStr, false)
}

/**
 * Appends the cipher of every group referenced by the given cipher rows, each followed by ','. It
 * does this by querying ProductProduceCipherGroupTable with a quoted IN list of the rows' group
 * uids, in which repeated uids appear repeatedly. An empty list appends nothing, and callers strip
 * the final comma.
 */
private fun appendCipherGroups(
    cipherSb: StringBuilder,
    cipherList: List<SyncProductProduceCipher>,
) {
    val sbGroupUid = StringBuilder(64)
    var cipherGroupUid: Long
    for (cipher in cipherList) {
        cipherGroupUid = cipher.cipherGroupUid
        sbGroupUid.append("'")
        sbGroupUid.append(cipherGroupUid)
        sbGroupUid.append("',")
    }
    if (sbGroupUid.isNotEmpty()) {
        sbGroupUid.deleteCharAt(sbGroupUid.length - 1)
        val cipherGroupList = ProductProduceCipherGroupTable.queryGroups("groupUid IN(" + sbGroupUid + ")", null)
        if (cipherGroupList.isNotEmpty()) {
            for (cipherGroup in cipherGroupList) {
                cipherSb.append(cipherGroup.cipher).append(',')
            }
        }
    }
}

/**
 * Tokens for customer fields, used by fillCustomerPlaceholders both for filling and for clearing.
 */
const val print_customer_name = "#{会员姓名}"
const val print_customer_num = "#{会员号}"
const val print_the_customer_name = "#{客户姓名}"
const val print_customer_tel = "#{会员电话}"
const val print_customer_tel1 = "#{电话}"
const val print_customer_address = "#{地址}"
const val print_customer_category = "#{会员等级}"
const val print_customer_balance = "#{余额}"
const val print_member_blury_phone = "#{会员模糊手机号}"
const val print_member_blury_phone1 = "#{模糊手机号}"
const val print_member_address = "#{会员地址}"

/**
 * 打印小票使用
 * 获取会员打印信息
 *
 * @param sdkCustomer 主客户
 * @param printStr    结帐单打印模板
 * @param prefix      是否在内容前加上标签
 * @return 打印内容
 */
fun BaseTicketPrinter2.fillCustomerPlaceholders(sdkCustomer: SdkCustomer?, printStr: String?, prefix: Boolean): String {
    // Keeps the unmodified template for the whitespace check at the end.
    val printTemplateStr = printStr
    var printStr = printStr
    // A customer with a non-zero uid fills the name, number, category, phone, blurred phone and
    // address tokens. Each value is prefixed by its label resource when prefix is true. Otherwise
    // the tokens are cleared in the else branch.
    if (sdkCustomer != null && sdkCustomer.uid != 0L) {
        printStr = printStr!!.replace(print_customer_name, if (prefix) getResourceString(PrinterStringIds.customer_str) + sdkCustomer.name else "" + sdkCustomer.name)
        printStr = printStr.replace(print_the_customer_name, if (prefix) getResourceString(PrinterStringIds.the_customer) + sdkCustomer.getName() else "" + sdkCustomer.getName())
        printStr = printStr.replace(print_customer_num, if (prefix) getResourceString(PrinterStringIds.customer_num_str) + sdkCustomer.number else "" + sdkCustomer.number)
        var category = ""
        // No category prints "", and a category without a name prints null_str.
        if (sdkCustomer.getSdkCustomerCategory() == null) {
            category = ""
        } else if (sdkCustomer.getSdkCustomerCategory().getName() == null) {
            category = getResourceString(PrinterStringIds.null_str)
        } else {
            category = sdkCustomer.getSdkCustomerCategory().getName()
        }
        printStr = printStr.replace(print_customer_category, if (prefix) getResourceString(PrinterStringIds.customer_category_str) + category else category)
        // Phone tokens are filled only when tel is non-null; with a null tel they stay in the
        // text.
        if (sdkCustomer.getTel() != null) {
            printStr = printStr.replace(print_customer_tel, if (prefix) getResourceString(PrinterStringIds.tel_str) + sdkCustomer.getTel() else "" + sdkCustomer.getTel())
            printStr = printStr.replace(print_customer_tel1, if (prefix) getResourceString(PrinterStringIds.tel_str) + sdkCustomer.getTel() else "" + sdkCustomer.getTel())
            var bluryStr = sdkCustomer.getTel()
            //获取手机模糊处理
            bluryStr = Regex("(\\d{3})\\d{4}(\\d{4})").replace(bluryStr.toString(), "$1****$2")
            printStr = printStr.replace(print_member_blury_phone1, if (prefix) getResourceString(PrinterStringIds.tel_str) + bluryStr else "" + bluryStr)
            printStr = printStr.replace(print_member_blury_phone, if (prefix) getResourceString(PrinterStringIds.tel_str) + bluryStr else "" + bluryStr)

        }
        var indexAddress: Int = printStr.indexOf(print_customer_address)
        if (indexAddress > -1) {
            var address: String? = sdkCustomer.address
            if (address != null) {
                // The literal "台湾省" is removed from the address before printing.
                if (address.contains("台湾省")) {
                    address = address.replace("台湾省", "")
                }
                // Newlines become spaces so that only splitLines breaks lines; trim also
                // drops control characters.
                address = address.replace("\n", " ").trim { it <= ' ' }
                var prefixStr: String? = null
                // Same title logic as fillStoreAddressWrapped: the text between the previous
                // newline and the token is wrapped together with the address and replaced as one
                // unit.
                var indexLF: Int = printStr.lastIndexOf("\n", indexAddress) + 1
                if (indexLF != indexAddress) {
                    prefixStr = printStr.substring(indexLF, indexAddress)
                }
                if (address != null && !address.equals("")) {
                    var buffer: StringBuilder = StringBuilder(maxLineLen * 2)
                    var addressRess: ArrayList<String>
                    if (prefixStr != null) {
                        addressRess = printUtil.splitLines(prefixStr + address)
                    } else {
                        addressRess = printUtil.splitLines(address)
                    }
                    var line: String? = null
                    for (i in addressRess.indices) {
                        line = addressRess.get(i)
                        // The printer LF is removed only from the last wrapped line, so the
                        // template's own line break follows it.
                        if (i == addressRess.size - 1) {
                            line = line.replace(printer.LF.toString(), "")
                        }
                        buffer.append(line)
                    }
                    var tempStr: String?
                    if (prefixStr != null) {
                        tempStr = prefixStr + print_customer_address
                    } else {
                        tempStr = print_customer_address
                    }
                    printStr = printStr.replace(tempStr, buffer.toString())
                    // "#{会员地址}" is replaced using the same title and wrapped text, so both address
                    // tokens print identically.
                    if (prefixStr != null) {
                        tempStr = prefixStr + print_member_address
                    } else {
                        tempStr = print_member_address
                    }
                    //兼容取缺收货地址
                    printStr = printStr.replace(tempStr, buffer.toString())
                } else {
                    printStr = printStr.replace(print_customer_address, getResourceString(PrinterStringIds.null_str))
                    printStr = printStr.replace(print_member_address, getResourceString(PrinterStringIds.null_str))
                }
            } else {
                printStr = printStr.replace(print_customer_address, getResourceString(PrinterStringIds.null_str))
                printStr = printStr.replace(print_member_address, getResourceString(PrinterStringIds.null_str))
            }
        }
    } else {
        // The customer tokens are cleared, including the balance token. The plain phone, blurred
        // phone and category tokens are simply removed, so their lines stay.
        printStr = clearPlaceholder(printStr, print_customer_name)
        printStr = clearPlaceholder(printStr, print_customer_num)
        printStr = clearPlaceholder(printStr, print_customer_address)
        printStr = clearPlaceholder(printStr, print_customer_tel)
        printStr = clearPlaceholder(printStr, print_the_customer_name)
        printStr = clearPlaceholder(printStr, print_customer_balance)
        printStr = printStr!!.replace(print_customer_tel1, "")
        printStr = printStr.replace(print_member_blury_phone1, "")
        printStr = printStr.replace(print_member_blury_phone, "")
        printStr = printStr.replace(print_customer_category, "")
    }

    //忽略空格和换行的比较
    if (printTemplateStr!!.matches("\\s+".toRegex()) || !printStr.matches("\\s+".toRegex())) {
        //打印模板是空格 不是默认模板不进行处理
        return printStr
    } else {
        return ""
    }
}

/**
 * 将除商品信息外以固定值填充金额的模板占位符进行填充。
 */
fun PrintJob.fillTicketTemplate(
    ticket: Ticket, ticketItemCnt: BigDecimal?, originalAmount: BigDecimal, allNum: BigDecimal?, printStr: String
): String {
    ////////////////////////////////////////////////
    /////// 以固定金额填充不同金额模板 ////////
    ////////////////////////////////////////////////
    val sdkTicket = ticket.sdkTicket
    // Fills the amount tokens of a ticket receipt: fees, sales total, totals, amount receivable,
    // paid and remaining amounts, change, discounts, savings and rounding. It then hands the text
    // to replaceDebtAccount. For orders whose source contains the checked marker, most money
    // tokens print "".
    val orderSource = ticket.orderSource
    // 美团订单
    val isWmOrder = !TextUtils.isEmpty(orderSource) && orderSource.contains("美团")

    val taxFee = sdkTicket.taxFee
    val serviceFee = sdkTicket.serviceFee
    val surchargeAmount = ticket.surchargeAmount
    val gratuity = sdkTicket.gratuity
    val packageFee = sdkTicket.packageFee

    var localPrintStr = printStr

    localPrintStr = localPrintStr.replace("#{税费}", if (isWmOrder) "" else DecimalUtil.formatDefault(DecimalUtil.formatAmount(taxFee)))
    localPrintStr = localPrintStr.replace("#{服务费}", if (isWmOrder) "" else DecimalUtil.formatDefault(DecimalUtil.formatAmount(serviceFee)))
    localPrintStr = localPrintStr.replace("#{附加费}", if (isWmOrder) "" else DecimalUtil.formatDefault(DecimalUtil.formatMoney(surchargeAmount)))
    localPrintStr = localPrintStr.replace("#{小费}", if (isWmOrder) "" else DecimalUtil.formatDefault(DecimalUtil.formatMoney(gratuity)))
    localPrintStr = localPrintStr.replace("#{打包费}", if (isWmOrder) "" else DecimalUtil.formatDefault(DecimalUtil.formatMoney(packageFee)))

    // The sales total is the ticket total minus any non-zero tax and service fee; for example, 110
    // with tax 6 and service fee 4 gives 100.
    var priceSales = ticket.sdkTicket.totalAmount
    if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) priceSales = priceSales.subtract(taxFee)
    if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) priceSales = priceSales.subtract(serviceFee)

    val priceSalesDes = if (isWmOrder) "" else DecimalUtil.formatAmount(priceSales)
    localPrintStr = localPrintStr.replace("#{商品售价合计}", priceSalesDes)

    var paidMoney = BigDecimal.ZERO
    val paymentDiscount = ticket.paymentDiscountAmount
    val sdkTicketPayments = ticket.sdkTicketpayments
    if (ListUtil.isNotEmpty(sdkTicketPayments)) {
        paidMoney = BigDecimal.ZERO
        // paidMoney sums every payment amount.
        sdkTicketPayments.forEach { sdkTicketPayment ->
            paidMoney = paidMoney.add(sdkTicketPayment.amount)
        }
    }
    val couponMoney = if (ListUtil.isNotEmpty(ticket.usePrepareCoupons)) {
        sumCouponDiscount(ticket.usePrepareCoupons)
    } else {
        sumCouponDiscountV2(ticket.usePrepareCouponV2s)
    }
    val total = DecimalUtil.formatDefault(DecimalUtil.formatAmount(originalAmount))
    val totalCount = DecimalUtil.formatDefault(allNum)
    // needPay is the ticket total plus the coupon discount and the payment discount. Outside
    // YModeSix, when payments fall short of it, paidMoney is added and the payment discount is
    // taken out again.
    var needPay = sdkTicket.totalAmount.add(couponMoney).add(paymentDiscount)
    if (!IndustryUtils.isYModeSix() && paidMoney < needPay) {
        needPay = needPay.add(paidMoney).subtract(paymentDiscount)
    }
    val needPayDes = DecimalUtil.formatDefault(DecimalUtil.formatAmount(needPay))
    // The received amount prints takeMoney plus the coupon and payment discounts.
    val takeMoney = DecimalUtil.formatDefault(
        DecimalUtil.formatAmount(ticket.takeMoney?.add(couponMoney)?.add(paymentDiscount))
    )
    val change = DecimalUtil.formatDefault(DecimalUtil.formatAmount(ticket.changeMoney))
    val save = DecimalUtil.formatDefault(DecimalUtil.formatMoney(ticket.changeSave))
    val beforeAmount = DecimalUtil.formatAmount(ticket.sdkTicket.totalOriginalMoneyWithTax)

    val webOrderNo = sdkTicket.webOrderNo
    val takeOutOrder: ProductOrderAndItems? = if (StringUtil2.hasText(webOrderNo)) {
        TakeoutOrderDao.getInstance().getByOrderNo(webOrderNo)
    } else null

    // For a web order found in TakeoutOrderDao, the amount receivable is that order's totalAmount
    // instead of needPay.
    val shouldPay = if (takeOutOrder != null) takeOutOrder.totalAmount else needPay
    val shouldPayDes = if (isWmOrder) "" else DecimalUtil.formatDefault(DecimalUtil.formatAmount(shouldPay))

    localPrintStr = localPrintStr.replace("#{总计}", if (isWmOrder) "" else total)
    localPrintStr = localPrintStr.replace("#{原价}", if (isWmOrder) "" else total)
    localPrintStr = localPrintStr.replace("#{总数}", totalCount)
    localPrintStr = localPrintStr.replace("#{应收}", shouldPayDes)
    localPrintStr = localPrintStr.replace("#{总金额}", if (isWmOrder) "" else needPayDes)
    localPrintStr = localPrintStr.replace("#{实收}", if (isWmOrder) "" else takeMoney)
    localPrintStr = localPrintStr.replace("#{找零}", if (isWmOrder) "" else change)
    localPrintStr = localPrintStr.replace("#{存零}", if (isWmOrder) "" else save)

    // With payments, the remaining amount is needPay minus paidMoney. With none, the paid amount
    // prints zero and the remaining amount prints the full needPay.
    if (paidMoney.signum() > 0) {
        val remainingPayments = needPay.subtract(paidMoney)
        localPrintStr = localPrintStr.replace("#{已付}", if (isWmOrder) "" else DecimalUtil.formatDefault(DecimalUtil.formatAmount(paidMoney)))
        localPrintStr = localPrintStr.replace("#{尾款}", if (isWmOrder) "" else DecimalUtil.formatDefault(DecimalUtil.formatAmount(remainingPayments)))

        localPrintStr = localPrintStr.replace("#{已支付}", if (isWmOrder) "" else DecimalUtil.formatDefault(DecimalUtil.formatAmount(paidMoney)))
        localPrintStr = localPrintStr.replace("#{待支付}", if (isWmOrder) "" else DecimalUtil.formatDefault(DecimalUtil.formatAmount(remainingPayments)))
    } else {
        localPrintStr = localPrintStr.replace("#{已付}", if (isWmOrder) "" else DecimalUtil.formatAmount(BigDecimal.ZERO))
        localPrintStr = localPrintStr.replace("#{尾款}", if (isWmOrder) "" else needPayDes)

        localPrintStr = localPrintStr.replace("#{已支付}", if (isWmOrder) "" else DecimalUtil.formatAmount(BigDecimal.ZERO))
        localPrintStr = localPrintStr.replace("#{待支付}", if (isWmOrder) "" else needPayDes)
    }

    localPrintStr =
        localPrintStr.replace("#{总件数}", getResourceString(R.string.buy_count_cnt, DecimalUtil.formatDefault(ticketItemCnt)))
    localPrintStr = localPrintStr.replace("#{含税总计}", if (isWmOrder) "" else DecimalUtil.formatDefault(beforeAmount))

    // The whole-ticket discount prints as the normalized discount followed by "%".
    val remissionStr = DecimalUtil.formatDefault(ClickGuard.normalizeDiscount(sdkTicket.discount)) + "%"
    localPrintStr = localPrintStr.replace("#{整单折扣}", if (isWmOrder) "" else remissionStr)

    if (localPrintStr.contains("#{节省金额}")) {
        // needPay is rounded for the savings figure as follows. With balance wipe limit methods
        // configured, tickets paid with such methods use roundForPayMethods and other tickets use
        // applyRounding. Without configured methods, roundToSettingScale is used.
        val discountAmount = if (ListUtil.isNotEmpty(AppSettings.balanceWipeLimitPayMethods)) {
            // 如果进行了支付优惠去重
            if (hasBalancePayment(sdkTicketPayments)) {
                // 并且有用了特殊的支付方式，则用计算金额
                roundForPayMethods(needPay)
            } else {
                // 都没用，用格式化金额
                DecimalUtil.applyRounding(needPay)
            }
        } else {
            // 未对支付优惠去重 ，用格式化数字
            DecimalUtil.roundToSettingScale(needPay)
        }

        // Savings are the original amount minus the rounded amount due, with service fee, gratuity
        // and, outside tax-inclusive pricing, tax added back. For example, original 120, a rounded
        // amount due of 100 and a service fee of 5 give 25.
        var economizeMoney = originalAmount.subtract(discountAmount)
        if (!AppSettings.enableTaxInclusive && taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) economizeMoney = economizeMoney.add(taxFee)
        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) economizeMoney = economizeMoney.add(serviceFee)
        if (gratuity != null && gratuity.compareTo(BigDecimal.ZERO) != 0) economizeMoney = economizeMoney.add(gratuity)

        // 首笔支付为 -205 或有效支付码时计入附加费
        if (ListUtil.isNotEmpty(ticket.sdkTicketpayments)) {
            val payMethodCode = ticket.sdkTicketpayments[0].payMethodCode
            if (payMethodCode == -205 || isLinkedPayCode(payMethodCode)) {
                if (surchargeAmount != null) economizeMoney = economizeMoney.add(surchargeAmount)
            }
        }

        // Sources for which WebOrderHelper.isTakeoutSource is true print "" for both savings
        // tokens.
        val result = DecimalUtil.formatAmount(economizeMoney)
        // 如果是外卖订单。则屏蔽节省金额
        val webOriginalOrderSource = ticket.webOriginalOrderSource
        val economizeMoneyStr = DecimalUtil.formatDefault(
            if (!TextUtils.isEmpty(webOriginalOrderSource) && WebOrderHelper.isTakeoutSource(webOriginalOrderSource)) "" else result
        )
        localPrintStr = localPrintStr.replace("#{节省金额}", if (isWmOrder) "" else economizeMoneyStr)
        localPrintStr = localPrintStr.replace("#{优惠金额}", if (isWmOrder) "" else economizeMoneyStr)
    }

    if (localPrintStr.contains("#{支付优惠}")) {
        // Lists each payment with a positive couponFee as "name -amount", joined by the full-width
        // comma, with the trailing comma removed.
        val stringBuilder = StringBuilder(32)
        val ticketPayments = ticket.sdkTicketpayments
        if (ticketPayments != null) {
            for (sdkTicketPayment in ticketPayments) {
                val couponFee = sdkTicketPayment.couponFee
                if (couponFee != null && couponFee.compareTo(BigDecimal.ZERO) > 0) {
                    stringBuilder.append(getPayMethodName(sdkTicketPayment))
                        .append(" -").append(DecimalUtil.formatAmount(couponFee)).append("，")
                }
            }
        }
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
            localPrintStr = localPrintStr.replace("#{支付优惠}", if (isWmOrder) "" else "$stringBuilder")
        } else {
            localPrintStr = localPrintStr.replace("#{支付优惠}", "")
        }
    }

    val rounding = sdkTicket.rounding
    // A null rounding prints "0", and modes seven or zero print the rounding negated.
    localPrintStr = if (rounding != null) {
        if (IndustryUtils.isModeSevenOrZero()) {
            localPrintStr.replace("#{整单抹零}", if (isWmOrder) "" else DecimalUtil.formatMoney(rounding.negate()))
        } else {
            localPrintStr.replace("#{整单抹零}", if (isWmOrder) "" else DecimalUtil.formatMoney(rounding))
        }
    } else {
        localPrintStr.replace("#{整单抹零}", if (isWmOrder) "" else "0")
    }

    return replaceDebtAccount(ticket, localPrintStr)
}

/**
 * The day number is allocated only when the token is present, so templates without it never insert
 * a PrintDayNo row.
 */
fun fillOrderNumber(ticket: Ticket, printStr: String): String {
    var localPrintStr = printStr
    if (localPrintStr.contains("#{订单序号}")) {
        localPrintStr = localPrintStr.replace("#{订单序号}", obtainDayNo(ticket))
    }

    return localPrintStr
}

// Fills the order placeholders of a print template: delivery, payment, cashier, times and people count.
fun BaseTicketPrinter2.replaceTicketPlaceholders(ticket: Ticket, danHao: String?, printStr: String): String {
    // Fills the order tokens in a fixed order. fillTicketPlaceholders must run before
    // clearOrderPlaceholders, so that filled platform values are not blanked.
    val sdkTicket = ticket.sdkTicket
    val isMeituan = ticket.orderSource?.contains("美团") ?: false
    // pickupType 1 and 2 map to fixed labels, any other positive type prints "", and zero or
    // negative uses the delivery type name.
    val send = when (ticket.pickupType) {
        1 -> "自提"
        2 -> "配送"
        else -> if (ticket.pickupType > 0) "" else sdkTicket.sdkTicketDeliveryType?.name ?: ""
    }
    // 自定义叫号与网络订单叫号统一
    var markNo = ticket.markNO
    var finalStr = printStr.replace("#{点送方式}", send)
        .replace("#{单号}", danHao ?: "")

    val scl = ticket.sdkTicket.sn
    finalStr = finalStr.replace("#{ticketuid}", sdkTicket.uid.toString())
        .replace("#{ticketUid}", sdkTicket.uid.toString())
        .replace("#{单据号}", scl ?: "")
        .replace("#{牌号}", markNo ?: "")
    // "#{牌号}" has already taken markNO, while "#{取餐码}" uses daySeq whenever it is set.
    if (ticket.daySeq != null) {
        markNo = ticket.daySeq
    }
    finalStr = finalStr.replace("#{取餐码}", markNo ?: "")
    var flow = scl
    // The flow number is the web order number when present, and the ticket sn otherwise.
    if (!TextUtils.isEmpty(ticket.sdkTicket.webOrderNo)) {
        flow = ticket.sdkTicket.webOrderNo
    }
    finalStr = finalStr.replace("#{流水号}", flow ?: "")

    // The payment summary is built only when a token needs it, and is "" for marker sources. The
    // coupon sell price variant prints coupon selling prices instead.
    if (finalStr.contains("#{支付方式}") || finalStr.contains("#{付款方式}")) {
        // 外卖不支付方式置空
        val paymentWay = getPaymentSummary(ticket, false).let { if (isMeituan) "" else it }
        // 裝換掉支付方式
        finalStr = finalStr.replace("#{支付方式}", paymentWay)
            .replace("#{付款方式}", paymentWay)
    }
    if (finalStr.contains("#{支付方式券售价}")) {
        val paymentWay = getPaymentSummary(ticket, true).let { if (isMeituan) "" else it }
        // 裝換掉支付方式
        finalStr = finalStr.replace("#{支付方式券售价}", paymentWay)
    }
    //堂食订单 收银员在收银员呼出
    val cashierInfo = sdkTicket.sdkCashier
    finalStr = finalStr.replace("#{收银员}", cashierInfo?.name ?: "")
        .replace("#{收银员姓名}", cashierInfo?.name ?: "")
        .replace("#{收银员工号}", cashierInfo?.jobNumber ?: "")
    finalStr = finalStr.replace("#{下单人员姓名}", ticket.getOrderOperationName() ?: "")

    // The sale time is the ticket datetime, or the web order's datetime when that order is found.
    var xd = sdkTicket.datetime
    if (!TextUtils.isEmpty(sdkTicket.webOrderNo)) {
        val webOrder = TakeoutOrderDao.getInstance().getByOrderNo(sdkTicket.webOrderNo)
        if (webOrder != null) {
            //如果是网络订单,下单时间使用订单的时间
            xd = DateUtil2.formatDateTime(webOrder.datetime)
        }
    }

    var jz = sdkTicket.datetime
    // For hang receipts, the order time and the dining start take hangDatetime when set, else the
    // in-store time. If neither is set, the order time falls back to the sale time and the dining
    // start stays at the ticket datetime.
    val orderTime = when (ticket.isHangReceipt) {
        1 -> {
            if (StringUtil2.isNotEmpty(ticket.hangDatetime)) {
                //挂单信息使用挂单的时间
                jz = ticket.hangDatetime
                ticket.hangDatetime
            } else {
                val time = ticket.getInStoreTime()
                if (StringUtil2.isNotEmpty(time)) {
                    jz = time
                    time
                } else {
                    xd
                }
            }
        }
        else -> xd
    }

    //挂单单独加两个时间维度
    finalStr = finalStr.replace("#{下单时间}", orderTime!!)

    //挂单单独加两个时间维度
    finalStr = finalStr.replace("#{销售时间}", xd!!)

    finalStr = finalStr.replace("#{结账时间}", sdkTicket.datetime)

    finalStr = finalStr.replace("#{时间}", sdkTicket.datetime)
    // 添加打印时间维度
    finalStr = finalStr.replace("#{打印时间}", DateUtil2.getNowDateTime())
    val yuTime = ticket.reservationTime ?: ""
    finalStr = finalStr.replace("#{预约时间}", yuTime)
    finalStr = finalStr.replace("#{到店时间}", ticket.getInStoreTime() ?: "")
    val peopleNum = sdkTicket.peopleNum
    // A missing or zero people count prints null_str for both people tokens.
    if (peopleNum != null && peopleNum > 0) {
        finalStr = finalStr.replace("#{人数}", peopleNum.toString())
            .replace("#{就餐人数}", peopleNum.toString())
    } else {
        finalStr = finalStr.replace("#{人数}", getResourceString(PrinterStringIds.null_str))
        finalStr = finalStr.replace("#{就餐人数}", getResourceString(PrinterStringIds.null_str))
    }

    //add the indication of absolute store duration
    //堂食时间 目前加两个时间维度 销售时间和下单时间
    val startTime = if (StringUtil2.isNotEmpty(sdkTicket.datetime)) sdkTicket.datetime else DateUtil2.getNowDateTime()
    // The dining duration is the number of minutes from jz to the ticket datetime, or to now when
    // the ticket has none, floored at zero. For example, 12:00 to 12:45 gives 45.
    val inStoreDuration = Math.max(0, DateUtil2.getMinutesDiffPlain(jz, startTime))
    finalStr = finalStr.replace("#{就餐时长}", DateUtil2.formatDurationText(inStoreDuration))
    finalStr = fillTicketPlaceholders(ticket, finalStr)
    finalStr = clearOrderPlaceholders(finalStr)
    //预付或者次数会员余额
    finalStr = replaceBalancePayment(ticket, finalStr)
    finalStr = replaceOpenTableCashiers(ticket, finalStr)
    // 退菜原因
    finalStr = finalStr.replace("#{退菜原因}", if (ticket.dishDelReason != null) ticket.dishDelReason else "")
    return finalStr
}

/**
 * Builds the order discount section: one row per discount detail, after round-discount entries are
 * removed, plus a rounding line when rounding is non-zero. Without details, the token gets the
 * rounding line alone or is cleared.
 */
fun BaseTicketPrinter2.buildDiscountSection(printStr: String?, ticket: Ticket): String? {
    var printStr = printStr
    val logTag = "#{订单优惠}"
    var prefixMarkBit0 = ""
    var result: String? = null
    val isMeituan = ticket.orderSource?.contains("美团") ?: false
    //从原价中拿到ticket明细的优惠详情
    val discountDetail = ticket.sdkTicket.discountDetails
    val newLine = "\n"
    if (ListUtil.isNotEmpty(discountDetail)) {
        //先把显示整数优惠的项目去掉
        val iterator = discountDetail.iterator()
        // Round-discount entries are removed through the iterator of the discountDetails list
        // itself.
        while (iterator.hasNext()) {
            if (iterator.next().activityType == ActivityType.ROUND_DISCOUNT.type) {
                iterator.remove()
            }
        }
    }
    //根据小票的整体金额，计算是否有抹零的存在
    val rounding = ticket.sdkTicket.rounding
    var roundingStr = ""
    // stripZeros is applied before comparing, so a value such as 0.00 counts as no rounding.
    if (rounding != null && DecimalUtil.stripZeros(rounding).compareTo(BigDecimal.ZERO) != 0) {
        val roundingTip = ManagerApp.getInstance().getString(PrinterStringIds.rounding) + ": "
        roundingStr = roundingTip + CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(rounding) + printer.LF
    }

    if (isMeituan) {
        printStr = clearPlaceholder(printStr, logTag)
    }

    if (discountDetail.isNullOrEmpty()) {
        if (TextUtils.isEmpty(roundingStr)) {
            result = clearPlaceholder(printStr, logTag)
        } else {
            result = printStr?.replace(logTag, roundingStr)
        }
    } else {
        val builder = StringBuilder(256)
        if (isAdvancedMode) { // 高级模式
            // In advanced mode, the template line "[?#{订单优惠}?]<suffix>-prefix<mark>" is parsed.
            // The suffix is kept in prefixMarkBit0 and reused on every row, and a non-empty mark
            // replaces the default header and is removed from the template.
            val liuShui = Regex("\\[\\?#\\{订单优惠\\}\\?\\](.*?)-prefix<(.*?)>(?=\\r?\\n|\$)", setOf(RegexOption.MULTILINE))
            val match = liuShui.find(printStr!!)
            prefixMarkBit0 = match?.groupValues?.getOrNull(1) ?: ""
            val mark = match?.groupValues?.getOrNull(2)
            if (mark.isNullOrEmpty()) {
                builder.append("* ").append(getResourceString(PrinterStringIds.bill_discount_info)).append(":")
                    .append(prefixMarkBit0).append("\n")
            } else {
                builder.append(mark).append(prefixMarkBit0).append("\n")

                printStr = printStr.replace("-prefix<$mark>", "")
            }
            builder.append(printUtil.getAdvanceTableHeader(2).replace(printer.LF, "\n"))
        } else { // 非高级模式
            builder.append("* ").append(getResourceString(PrinterStringIds.bill_discount_info)).append(":")
                .append("\n")
        }
        val mergedNames = mutableListOf<String>()
        for (item in discountDetail) {
            var discountName = printUtil.promotionString(item.activityName)
            var formatAmount = item.discountTotalAmount
            // Repeated discounts print "name xN" with their own total. Otherwise the codes of a
            // coupon payment with the same name are counted. With more than one code, all details
            // with that name are summed into one row, and later details with the name are skipped.
            // For example, two details named C of 5 each, paid with two codes, print "C x2" and
            // -10.00.
            if (item.discountTimes > 1) {
                discountName = "$discountName x${item.discountTimes}"
            } else if (item.activityName in mergedNames) {
                //相同信息合并展示
                continue
            } else {
                val ticketPaymentListNow = ticket.sdkTicketpayments
                var ticketPaymentCoupon: SdkTicketPayment? = null
                if (ticketPaymentListNow != null) {
                    for (ticketPayment in ticketPaymentListNow) {
                        if (ticketPayment.isCoupon && ticketPayment.name == item.activityName) {
                            ticketPaymentCoupon = ticketPayment
                            break
                        }
                    }
                }
                if (ticketPaymentCoupon != null) {
                    val consumeCoupons = ticketPaymentCoupon.consumeCoupons
                    var count = 1
                    if (consumeCoupons != null) {
                        count = 0
                        for (consumeCoupon in consumeCoupons) {
                            count += consumeCoupon.couponCodes.size
                        }
                    }
                    if (count > 1) {
                        discountName = "$discountName x${count}"
                        //合并金额
                        val newDiscountDetails: List<TicketDiscountDetailDto> = discountDetail.filterIndexed { _, ticketDiscountDetailDto ->
                            ticketDiscountDetailDto.activityName == item.activityName
                        }
                        var totalAmount = BigDecimal.valueOf(0)
                        val amountIterator: Iterator<TicketDiscountDetailDto> = newDiscountDetails.iterator()
                        while (amountIterator.hasNext()) {
                            val dd = totalAmount.add(amountIterator.next().discountTotalAmount)
                            totalAmount = dd
                        }
                        formatAmount = totalAmount
                        mergedNames.add(item.activityName)
                    }
                }
            }
            // Amounts are rounded to two places half up and printed as negative values with the
            // currency symbol.
            formatAmount = formatAmount.setScale(2, BigDecimal.ROUND_HALF_UP)
            val formatAmountStr = "-" + CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(formatAmount)
            if (isAdvancedMode) {
                val discountStr = printUtil.printStartEndAlignment(discountName, formatAmountStr, prefixMarkBit0)
                builder.append(discountStr.replace(printer.LF, "\n"))
            } else {
                for (line in printUtil.twoColumnLines(discountName, formatAmountStr)) {
                    builder.append(line)
                }
            }
        }
        if (isAdvancedMode) {
            builder.append("#table:end")
            builder.append("\n")
        }
        if (!TextUtils.isEmpty(roundingStr)) {
            val beRounding: String
            if (isAdvancedMode) {
                beRounding = roundingStr.replace(printer.LF, newLine)
            } else {
                beRounding = roundingStr
            }
            builder.append(beRounding)
        }
        // Cuts the section at its last line break, so no trailing break is inserted into the
        // template. In advanced mode that break is the newline after "#table:end" or after the
        // rounding line.
        val postcard = builder.substring(0, builder.lastIndexOf(if (!isAdvancedMode) printer.LF else newLine))
        val inTargetStr = setCheckMark(printStr, "#{订单优惠}", postcard)
        result = if (isAdvancedMode) {
            // Advanced mode replaces the bracketed token together with its suffix, which the rows
            // already carry.
            inTargetStr!!.replace("[?#{订单优惠}?]$prefixMarkBit0", postcard)
        } else {
            inTargetStr!!.replace("#{订单优惠}", postcard)
        }
    }
    return result
}
