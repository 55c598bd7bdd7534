/*
 * Builds the text lines of a coupon purchase slip: printer setup lines, a header with title,
 * cashier and current time, then one line per coupon, a count, and the total amount beside the
 * payment type. toPrintStrings sets the printer and printUtil fields before calling the two
 * builders, which read those fields, so they must not run before it.
 */
package cn.valririo.www.hardware.printer.oject

import app.config.DeviceUtil
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkPromotionCoupon
import app.printer2.BasePrinter
import app.printer2.PrintUtil
import app.resources.StringIds
import java.math.BigDecimal
import cn.valririo.www.hardware.printer.oject.BaseTicketJob as PrintTemplate

class CouponSlipPrinter(
    private val promotionCoupons: List<SdkPromotionCoupon>,
    private val sdkCashier: SdkCashier,
    val payType: String
) : PrintTemplate() {

    /**
     * Sums each coupon's sellingPrice while listing it; for example, coupons of 10 and 5 yield a
     * total of 15. An empty list gives a count of 0 and an amount of zero.
     */
    private fun couponLines(printer: BasePrinter?): ArrayList<String> {
        val lines = ArrayList<String>()
        lines.add(getResourceString(StringIds.coupon_for_this_purchase))
        // A null printer falls back to a plain newline.
        lines.add(printer?.newlineText ?: "\n")
        var total = BigDecimal.ZERO
        promotionCoupons.forEach {
            total = total.add(it.sellingPrice)
            lines.add("No. " + it.promotionCouponCode + "(" + getResourceString(StringIds.face_value) + AmountUtils.formatDefault(it.sellingPrice) + ")")
            lines.add(printer?.newlineText ?: "\n")
        }
        lines.add(printUtil.separatorLine())
        lines.add(getResourceString(StringIds.total_cnt) + ": " + promotionCoupons.size + printer?.newlineText)
        val first = getResourceString(StringIds.amount) + ": " + DeviceUtil.currencySymbol + AmountUtils.formatDefault(total)
        val second = getResourceString(StringIds.pin_print_pay_type) + ": " + payType
        // The amount and the payment type share one printed row in two columns.
        lines.addAll(printUtil.twoColumnLines(first, second))
        return lines
    }

    private fun buildHeaderLines(): ArrayList<String> {
        val lines = ArrayList<String>()
        lines.addAll(printUtil.titleLines(getResourceString(StringIds.buy_coupon)))
        val cashier = sdkCashier.name + "-" + sdkCashier.jobNumber
        lines.add(getResourceString(StringIds.cashier_str) + cashier + printer.newlineText)
        lines.add(getResourceString(StringIds.time_str) + ": " + DateUtil.getNowDateTime() + printer.newlineText)
        lines.add(printUtil.separatorLine())
        return lines
    }

    override fun toPrintStrings(printer: BasePrinter?): List<String> {
        // These fields are set first because the header and coupon builders use them.
        this.printer = printer
        printUtil = PrintUtil(printer)

        val result = ArrayList<String>()
        result.addAll(printUtil.initLines())
        result.addAll(buildHeaderLines())
        result.addAll(couponLines(printer))
        return result
    }
}
