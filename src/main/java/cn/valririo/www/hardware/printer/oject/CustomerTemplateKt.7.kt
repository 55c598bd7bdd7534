package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.garravan.valririo.checkout.vo.ActivityType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkTicketPayment
import app.config.CurrencyConstants
import app.db.TakeoutOrderDao
import res.PrinterStringIds
import java.math.BigDecimal

// Fills the order placeholders of a print template: delivery, payment, cashier, times and people count.
fun BaseTicketPrinter2.replaceTicketPlaceholders(ticket: Ticket, danHao: String?, printStr: String): String {
    val sdkTicket = ticket.sdkTicket
    val isMeituan = ticket.orderSource?.contains("美团") ?: false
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
    if (ticket.daySeq != null) {
        markNo = ticket.daySeq
    }
    finalStr = finalStr.replace("#{取餐码}", markNo ?: "")
    var flow = scl
    // A web order number, when present, is printed as the serial number in place of sn.
    if (!TextUtils.isEmpty(ticket.sdkTicket.webOrderNo)) {
        flow = ticket.sdkTicket.webOrderNo
    }
    finalStr = finalStr.replace("#{流水号}", flow ?: "")

    // The payment summary is built only when the template asks for it. isMeituan orders print it
    // empty.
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

    var xd = sdkTicket.datetime
    if (!TextUtils.isEmpty(sdkTicket.webOrderNo)) {
        // For web orders with a stored takeout record, the sale time comes from that record.
        val webOrder = TakeoutOrderDao.getInstance().getByOrderNo(sdkTicket.webOrderNo)
        if (webOrder != null) {
            //如果是网络订单,下单时间使用订单的时间
            xd = DateUtil2.formatDateTime(webOrder.datetime)
        }
    }

    var jz = sdkTicket.datetime
    // For hang receipts the order time and the duration end (jz) come from hangDatetime, else the
    // in-store time. Without either, the order time falls back to xd and jz stays at the ticket
    // datetime.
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
    finalStr = finalStr.replace("#{销售时间} ", xd!!)

    finalStr = finalStr.replace("#{结账时间}", sdkTicket.datetime)

    finalStr = finalStr.replace("#{时间}", sdkTicket.datetime)
    // 添加打印时间维度
    finalStr = finalStr.replace("#{打印时间}", DateUtil2.getDateTimeStr())
    // A missing reservation time prints empty.
    val yuTime = ticket.reservationTime ?: ""
    finalStr = finalStr.replace("#{预约时间}", yuTime)
    finalStr = finalStr.replace("#{到店时间}", ticket.getInStoreTime() ?: "")
    val peopleNum = sdkTicket.peopleNum
    // A null or zero people count prints the null_str resource.
    if (peopleNum != null && peopleNum > 0) {
        finalStr = finalStr.replace("#{人数}", peopleNum.toString())
            .replace("#{就餐人数}", peopleNum.toString())
    } else {
        finalStr = finalStr.replace("#{人数}", getResourceString(PrinterStringIds.null_str))
        finalStr = finalStr.replace("#{就餐人数}", getResourceString(PrinterStringIds.null_str))
    }

    //add the indication of absolute store duration
    //堂食时间 目前加两个时间维度 销售时间和下单时间
    val startTime = if (StringUtil2.isNotEmpty(sdkTicket.datetime)) DateUtil2.parseTime(sdkTicket.datetime) else DateUtil2.getDateTimeStr()
    // Duration runs from the ticket datetime to jz and is clamped at 0. When jz is still the
    // ticket datetime it is 0.
    val inStoreDuration = Math.max(0, DateUtil2.getTimeDiff(startTime, DateUtil2.parseTime(jz)))
    finalStr = finalStr.replace("#{就餐时长}", DateUtil2.formatPassTime(inStoreDuration))
    // Runs after every order field above has been replaced.
    finalStr = fillTicketPlaceholders(ticket, finalStr)
    finalStr = clearOrderPlaceholders(finalStr)
    //预付或者次数会员余额
    finalStr = replaceBalancePayment(ticket, finalStr)
    finalStr = replaceOpenTableCashiers(ticket, finalStr)
    // 退菜原因
    finalStr = finalStr.replace("#{退菜原因}", if (ticket.dishDelReason != null) ticket.dishDelReason else "")
    return finalStr
}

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
        while (iterator.hasNext()) {
            if (iterator.next().activityType == ActivityType.ROUND_DISCOUNT.type) {
                iterator.remove()
            }
        }
    }
    //根据小票的整体金额，计算是否有抹零的存在
    val rounding = ticket.sdkTicket.rounding
    var roundingStr = ""
    // The rounding line is added only for a nonzero amount; normalize before compareTo so that
    // 0.00 counts as zero.
    if (rounding != null && DecimalUtil.normalize(rounding).compareTo(BigDecimal.ZERO) != 0) {
        val roundingTip = ManagerApp.getInstance().getString(PrinterStringIds.rounding) + ": "
        roundingStr = roundingTip + CurrencyConstants.symbol + DecimalUtil.format(rounding) + printer.LF
    }

    if (isMeituan) {
        printStr = clearPlaceholder(printStr, logTag)
    }

    // With no detail rows, the placeholder holds only the rounding line, or is cleared when there
    // is none.
    if (discountDetail.isNullOrEmpty()) {
        if (TextUtils.isEmpty(roundingStr)) {
            result = clearPlaceholder(printStr, logTag)
        } else {
            result = printStr?.replace(logTag, roundingStr)
        }
    } else {
        val builder = StringBuilder(256)
        if (isAdvancedMode) { // 高级模式
            // Matches a line like "[?#{订单优惠}?]  -prefix<Offers>" up to its line end: group 1 ("
            // ") is appended to the header and each row, group 2 ("Offers") replaces the default
            // header text.
            val liuShui = Regex("\\[\\?#\\{订单优惠\\}\\?\\](.*?)-prefix<(.*?)>(?=\\r?\\n|\$)", setOf(RegexOption.MULTILINE))
            val match = liuShui.find(printStr!!)
            prefixMarkBit0 = match?.groupValues?.getOrNull(1) ?: ""
            val mark = match?.groupValues?.getOrNull(2)
            if (mark.isNullOrEmpty()) {
                builder.append("* ").append(getResourceString(PrinterStringIds.bill_discount_info)).append(":")
                    .append(prefixMarkBit0).append("\n")
            } else {
                builder.append(mark).append(prefixMarkBit0).append("\n")

                // The "-prefix<mark>" tail is removed so that the later replace of "[?#{订单优惠}?]"
                // plus group 1 finds the marker.
                printStr = printStr.replace("-prefix<$mark>", "")
            }
            builder.append(printUtil.getAdvanceTableHeader(2).replace(printer.LF, "\n"))
        } else { // 非高级模式
            builder.append("* ").append(getResourceString(PrinterStringIds.bill_discount_info)).append(":")
                .append("\n")
        }
        // Names whose coupon amounts were merged into one row. Later details with the same name
        // and discountTimes <= 1 are skipped.
        val mergedNames = mutableListOf<String>()
        for (item in discountDetail) {
            var discountName = printUtil.promotionString(item.activityName)
            var formatAmount = item.discountTotalAmount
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
                    // With no consumeCoupons the coupon counts as 1. Otherwise codes are summed
                    // over all consumes: 2 + 1 codes gives "x3".
                    var count = 1
                    if (consumeCoupons != null) {
                        count = 0
                        for (consumeCoupon in consumeCoupons) {
                            count += consumeCoupon.couponCodes.size
                        }
                    }
                    // Only a count above 1 merges rows. All details with this name are summed,
                    // e.g. 5.00 + 5.00 prints -10.00.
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
            // Two decimals, half up: 3.455 prints as 3.46.
            formatAmount = formatAmount.setScale(2, BigDecimal.ROUND_HALF_UP)
            val formatAmountStr = "-" + CurrencyConstants.symbol + DecimalUtil.format(formatAmount)
            if (isAdvancedMode) {
                val discountStr = printUtil.printStartEndAlignment(discountName, formatAmountStr, prefixMarkBit0)
                builder.append(discountStr.replace(printer.LF, "\n"))
            } else {
                for (line in printUtil.printStartEnd(discountName, formatAmountStr)) {
                    builder.append(line)
                }
            }
        }
        if (isAdvancedMode) {
            // Closes the table opened by getAdvanceTableHeader.
            builder.append("#table:end")
            builder.append("\n")
        }
        if (!TextUtils.isEmpty(roundingStr)) {
            val beRounding: String
            if (isAdvancedMode) {
                // In advanced mode every row uses "\n" in place of printer.LF, and the rounding
                // line follows that.
                beRounding = roundingStr.replace(printer.LF, newLine)
            } else {
                beRounding = roundingStr
            }
            builder.append(beRounding)
        }
        // Cuts at the last line break so the section does not end with an empty line.
        val postcard = builder.substring(0, builder.lastIndexOf(if (!isAdvancedMode) printer.LF else newLine))
        val inTargetStr = setCheckMark(printStr, "#{订单优惠}", postcard)
        result = if (isAdvancedMode) {
            inTargetStr!!.replace("[?#{订单优惠}?]$prefixMarkBit0", postcard)
        } else {
            inTargetStr!!.replace("#{订单优惠}", postcard)
        }
    }
    return result
}
