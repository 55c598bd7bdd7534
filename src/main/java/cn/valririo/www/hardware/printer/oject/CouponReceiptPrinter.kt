/*
 * Builds the text lines of a receipt for buying promotion coupons. The lines are the shared ticket
 * header, then a title with the cashier and the current time, then one line per coupon with its
 * code and selling price, and finally a count and a summed amount beside the pay type.
 * toPrintStrings must run first, since it stores the printer and PrintUtil that both builder
 * methods read from the base class.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkPromotionCoupon
import config.AppSettings as AppConfig
import app.config.PrintConfig
import app.config.DeviceUtil as CurrencyConstants
import app.printer2.PrintUtil
import app.printer2.BasePrinter as Printer
import app.resources.StringIds as PrinterStringIds
import java.math.BigDecimal

class CouponReceiptPrinter(
    private val promotionCoupons: List<SdkPromotionCoupon>,
    private val sdkCashier: SdkCashier,
    private val payType: String,
) : BaseTicketPrinter2() {

    init {
        // The drawer opens only when payType equals the localized cash label exactly; any other
        // text leaves it closed.
        needOpenDrawer = payType == getResourceString(PrinterStringIds.pay_type_cash)
    }

    override fun toPrintStrings(printer: Printer?): List<String> {
        // Set before any builder runs, because buildHeaderLines reads printer and printUtil from
        // the base class instead of taking them as parameters.
        this.printer = printer
        printUtil = PrintUtil(printer)

        val strs = mutableListOf<String>()

        strs.addAll(PrintConfig.getTicketHeader(printUtil))
        strs.addAll(buildHeaderLines())
        strs.addAll(buildCouponLines(printer))

        return strs
    }

    override fun getPrintTimes(): Int {
        return AppConfig.printTimes
    }


    private fun buildCouponLines(printer: Printer?): ArrayList<String> {
        val strings = ArrayList<String>()

        // Null when no printer is given; each coupon line then falls back to a plain newline.
        val lineraw = printer?.lineSeparator

        strings.add(getResourceString(PrinterStringIds.coupon_for_this_purchase))
        strings.add(lineraw ?: "\n")

        // Running total of coupon selling prices; for example, coupons of 10 and 25.5 give 35.5 on
        // the amount line.
        var sellingPriceSum: BigDecimal = BigDecimal.ZERO

        for (coupon in promotionCoupons) {
            sellingPriceSum += coupon.sellingPrice
            strings.add("No. ${coupon.promotionCouponCode}(${getResourceString(PrinterStringIds.face_value)}${DecimalUtil.formatDefault(coupon.sellingPrice)})")
            strings.add(lineraw ?: "\n")
        }

        strings.add(printUtil.separatorLine())
        // Counts list entries, so a coupon listed twice counts twice.
        strings.add("${getResourceString(PrinterStringIds.total_cnt)}: ${promotionCoupons.size}${printer?.lineSeparator}")

        val amount = "${getResourceString(PrinterStringIds.amount)}: ${CurrencyConstants.currencySymbol}${DecimalUtil.formatDefault(sellingPriceSum)}"

        val pay = "${getResourceString(PrinterStringIds.pin_print_pay_type)}: $payType"

        // Amount and pay type share one row, which PrintUtil splits into two columns.
        strings.addAll(printUtil.twoColumnLines(amount, pay))

        return strings
    }

    private fun buildHeaderLines(): ArrayList<String> {
        val strings = ArrayList<String>()

        strings.addAll(printUtil.titleLines(getResourceString(PrinterStringIds.buy_coupon)))

        strings.add(
            "${getResourceString(PrinterStringIds.cashier_str)}${sdkCashier.name}-${sdkCashier.jobNumber}${printer.lineSeparator}",
        )

        // Stamps the time the lines are built, read when this method runs.
        strings.add("${getResourceString(PrinterStringIds.time_str)}: ${DateUtil2.getNowDateTime()}${printer.lineSeparator}")
        strings.add(printUtil.separatorLine())

        return strings
    }
}
