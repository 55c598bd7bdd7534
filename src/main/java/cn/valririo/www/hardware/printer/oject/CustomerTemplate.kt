package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import app.checkout.PaymentDiscountCalculator
import app.checkout.SellingManager
import checkout.TableTextUtil
import app.config.AppSettings
import app.config.CurrencyConstants
import app.config.RamStatic
import app.db.TicketDao
import app.weborder.PaymentApi
import res.ResourceIds
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import printing.PrintUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal

/**
 * Treats an empty mark number or "0" as having no mark. It then falls back to the last 4
 * characters of sn when that setting is on, otherwise to the null_str resource.
 */
private fun BaseTicketPrinter2.getMarkNo(markNo: String?, sn: String?): String {
    var tempMarkNo = markNo
    if (TextUtils.isEmpty(tempMarkNo) || tempMarkNo == "0") {
        if (AppSettings.useSnAsMarkNo && sn != null) {
            tempMarkNo = StringUtil2.lastChars(sn, 4)
        } else {
            tempMarkNo = getResourceString(ResourceIds.null_str)
        }
    }

    return tempMarkNo!!
}

private fun getExpireDate(shelfLife: Int): String {
    // Converts shelfLife days to milliseconds from now. For example, 3 days adds 3 * 86400 * 1000
    // = 259,200,000 ms.
    return DateUtil2.formatDate(System.currentTimeMillis() + shelfLife * 86400 * 1000L)
}

private fun Ticket.findSellTicket(): Ticket? {
    // A sellTicketUid of zero or below means there is no linked sale ticket.
    if (sellTicketUid <= 0) {
        return null
    }

    // Only a non-reversed ticket with that uid counts. The first match is returned.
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
    if (ticket == null) {
        return ""
    }

    val payments = ticket.sdkTicketpayments
    if (!ListUtil.hasItems<SdkTicketPayment>(payments)) {
        return ""
    }

    val ticketa = ticket.sdkTicket
    // An exchange is a refund in exchange mode with either a single payment or a last payment of
    // code -119 below the ticket total.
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
        // 优惠券的 优惠拆分到最后的优惠里，这里需要单独统计 优惠券的售价，即使有差额
        if (payment.isCoupon) {
            var couponTotalDiscount: BigDecimal
            if (ListUtil.hasItems(ticket.usePrepareCoupons)) {
                couponTotalDiscount = sumCouponDiscount(ticket.usePrepareCoupons)
            } else {
                couponTotalDiscount = sumCouponDiscountV2(ticket.usePrepareCouponV2s)
            }

            // This writes onto the payment object itself, not onto a local copy.
            payment.amount = payment.amount.add(couponTotalDiscount)
        }
        if (
                useCouponSellPrice && (payment.isCoupon
                        || payment.payMethodCode == -201)
        ) {
            payment.amount = payment.paySellingPrice ?: BigDecimal.ZERO
        }

        payAmount = payment.amount

        // The surcharge is added only to the printed amount. payment.amount keeps its value.
        if (PaymentDiscountCalculator.hasSurchargeMethod(payment.payMethodCode!!)) {
            payAmount = payAmount.add(ticket.paymentDiscountAmount)
        }
        // In an exchange, every payment except the last is printed as negative. A lone payment is
        // always printed as negative.
        if (exchange && (paymentSize == 1 || i < paymentSize - 1)) {
            sb.append(payName).append(":").append(CurrencyConstants.symbol).append('-').append(DecimalUtil.formatNumberText(DecimalUtil.dcmToString(payAmount))).append(",")
        } else {
            sb.append(payName).append(":").append(CurrencyConstants.symbol).append(DecimalUtil.formatNumberText(DecimalUtil.dcmToString(payAmount))).append(",")
        }
    }

    val customerPointsExMoney = ticket.appliedMoneyFromCustomerPoint
    if (customerPointsExMoney != null && customerPointsExMoney > BigDecimal.ZERO) {
        sb.append(getResourceString(ResourceIds.point_ex_money_str)).append(CurrencyConstants.symbol).append(customerPointsExMoney).append(",")
    }

    // payments is non-empty here, so sb always ends with a comma, and this drops it.
    payName = sb.substring(0, sb.length - 1)
    return payName
}

fun getPayMethodName(payment: SdkTicketPayment): String {
    var payName = payment.payMethod
    if (payName.equals("alipayInStore", true)) {
        payName = ManagerApp.getInstance().getString(ResourceIds.alipay)
    } else if (payName.equals("wxpayInStore", true)) {
        payName = ManagerApp.getInstance().getString(ResourceIds.wxpay)
    } else if (payName.equals("jdpayInStore", true)) {
        payName = ManagerApp.getInstance().getString(ResourceIds.jdpay)
    } else if (payName.equals("posScanJdPay", true)) {
        payName = ManagerApp.getInstance().getString(ResourceIds.jdpay)
    } else if (payName.equals("PlatformBalance", true)) {
        payName = ManagerApp.getInstance().getString(ResourceIds.order_source_ziying_platform_pay)
    } else if (PaymentApi.isLandiErpPayMethod(payment.payMethodCode!!)) {
        payName = payment.payMethod
    } else {
        // The loop does not break, so the last method with a matching code sets the name. Code 1
        // uses the cash resource string instead of displayName.
        for (sdkPayMethod in RamStatic.sdkPayMethods) {
            if (sdkPayMethod.code == payment.payMethodCode) {
                if (sdkPayMethod.code == 1) {
                    payName = ManagerApp.getInstance().getString(ResourceIds.pay_type_cash_space)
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
    val sb = StringBuilder()

    return if (ListUtil.hasItems(guiders)) {
        for (sdkGuide in guiders!!) {
            sb.append(sdkGuide.name).append(",")
        }
        // Drops the trailing comma.
        sb.toString().substring(0, sb.toString().length - 1)
    } else {
        ""
    }
}

/**
 * 获取商品基本单位名称
 */
fun BaseTicketPrinter2.getBaseUnitName(product: SdkProduct?): String {
    if (product != null) {

        val productUnit = product.baseUnit
        if (productUnit != null) {
            val syncProductUnit = productUnit.syncProductUnit
            if (syncProductUnit != null) {
                return syncProductUnit.name
            }
        }
    }

    return getResourceString(ResourceIds.cnt_fen)
}

fun BaseTicketPrinter2.getSnSuffix(ticket: Ticket?): String {
    if (ticket == null) {
        return ""
    }

    var sn = ticket.sdkTicket.sn
    // Unlike getMarkNo, an sn shorter than 4 characters gives null_str rather than the whole sn.
    return if (!StringUtil2.isEmpty(sn) && sn.length >= 4) {
        sn.substring(sn.length - 4)
    } else {
        getResourceString(ResourceIds.null_str)
    }
}

fun getTableNames(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
    return if (ListUtil.hasItems(sdkRestaurantTables)) TableTextUtil.names(sdkRestaurantTables, defaultStr) else defaultStr
}

fun getTableCodes(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String): String {
    return if (ListUtil.hasItems(sdkRestaurantTables)) TableTextUtil.codes(sdkRestaurantTables, defaultStr) else defaultStr
}

fun getTableNamesShort(sdkRestaurantTables: List<SdkRestaurantTable>?, defaultStr: String?): String? {
    return if (ListUtil.hasItems(sdkRestaurantTables)) TableTextUtil.namesShort(sdkRestaurantTables, defaultStr) else defaultStr
}

fun sumCouponDiscount(usePrepareCoupons: List<UsePrepareCoupon>?): BigDecimal {
    var result = BigDecimal.ZERO
    if (usePrepareCoupons.isNullOrEmpty()) {
        return result
    }

    // Mode 1 uses the coupon's face amount and mode 2 its original price, each minus what was
    // paid. For example, 100 - 80 = 20 per coupon. Any other mode adds nothing and returns zero.
    when (AppSettings.couponDiscountMode) {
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

fun sumCouponDiscountV2(usePrepareCouponV2s: List<UsePrepareCouponV2>?): BigDecimal {
    var result = BigDecimal.ZERO
    if (usePrepareCouponV2s.isNullOrEmpty()) {
        return result
    }

    // Same modes as sumCouponDiscount, read from the V2 fields.
    when (AppSettings.couponDiscountMode) {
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
    return if (this is ExactAmountTicketPrinter || this is ExactAmountReceiptPrinter) {
        // 这两种模板按数量精度设置展示
        DecimalUtil.dcmToString(SellingManager.exactPrice(AppSettings.amountDecimalDigits, product.amount))
    } else {
        DecimalUtil.dcm2AmountString(product.amount)
    }
}

fun fillGreetings(ticket: Ticket, printStr: String): String {
    var printStr = printStr
    val GREETINGS = "#{祝福语}"
    if (printStr.contains(GREETINGS)) {
        val tempGreetings = ticket.greetings

        printStr = printStr.replace(GREETINGS, tempGreetings ?: "")
    }

    return printStr
}

private fun BaseTicketPrinter2.fillTagText(printStr: String?, tags: List<SdkProductAttribute>): String {
    val TAGTEXT_KEY = "#{口味}"
    val TAGTEXT_GROUP_KEY = "#{口味-分离}"

    val tagText = RamStatic.attributeTextWithFlag(tags, false).toString()
    // printStr must not be null.
    var tagPrintStr = printStr!!.replace(TAGTEXT_KEY, tagText)
    if (tagPrintStr.contains(TAGTEXT_GROUP_KEY)) {
        var separatedTagText = RamStatic.buildAttributeText(tags, true, "\n", false).toString()
        if (separatedTagText.isNotEmpty()) {
            val tagStr = PrintUtil.getFontType(tagPrintStr, TAGTEXT_GROUP_KEY)
            // Trailing empty lines are cut off. For example, "a\nb\n\n" becomes ["a", "b"], so no
            // blank lines are printed after the tags.
            val separatedTagTextArray = separatedTagText
                    .split("\n".toRegex())
                    .take(separatedTagText.split("\n".toRegex()).indexOfLast { it.isNotEmpty() } + 1)
                    .toTypedArray()
            // This is only a capacity estimate of about two lines per tag. The builder grows if
            // the estimate is exceeded.
            val tagsStrBuilder = StringBuilder((maxLineLen + 1) * separatedTagTextArray.size * 2)
            for (i in separatedTagTextArray.indices) {
                tagsStrBuilder.append(printUtil.formatWithFontType(tagStr, separatedTagTextArray[i]))
                // No newline follows the last tag, so the line break after the placeholder in the
                // template is kept as is.
                if (i != separatedTagTextArray.size - 1) {
                    tagsStrBuilder.append("\n")
                }
            }

            tagPrintStr = tagPrintStr.replace(PrintUtil.getTargetStrWithFontType(tagStr, TAGTEXT_GROUP_KEY), tagsStrBuilder.toString())
        } else {
            // The placeholder together with its newline is removed first, so that no blank line is
            // left. The bare placeholder is removed afterwards.
            tagPrintStr = tagPrintStr.replace("#{口味-分离}\n", "").replace("#{口味-分离}", "")
        }
    }

    return tagPrintStr
}

/**
 * 票据是否包含特殊支付方式
 */
private fun Ticket.hasSpecialPayment(): Boolean {
    val payments = sdkTicketpayments
    if (payments.isNullOrEmpty()) return false
    return payments.any { it.isSpecialPayMethod }
}

/**
 * 该 [SdkTicketPayment] 是特殊支付方式
 */
private val SdkTicketPayment.isSpecialPayMethod: Boolean
    get() = payMethodCode.let {
        // Codes -600, -700 and -701 count as special payment methods.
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
