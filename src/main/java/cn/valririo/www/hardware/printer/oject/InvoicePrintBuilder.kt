/*
 * Builds the ordered list of text lines and printer control strings for an electronic invoice
 * proof slip (電子發票證明聯), followed by a sales-detail receipt. buildInvoiceLines is the only public
 * entry. It takes control strings from printJob.printer and line layout from printJob.printUtil,
 * calls the private formatters and buildQrCodeData, and then appends buildReceiptLines. Whether
 * twInvoiceBuyer is set changes the layout, the tax lines and where the paper is cut. Whether
 * twInvoiceNo or miRleInvoiceNo is present decides if ids come from InvoiceSettings or
 * InvoiceConfig.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.RamStatic
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkTicketItem
import invoice.InvoiceConfig
import invoice3.InvoiceSettings
import log.Logger2
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import cn.valririo.www.hardware.printer.oject.BaseTicketJob as PrintTemplate

/**
 * Keeps no state of its own. Each call reads RamStatic.sdkUser and the
 * InvoiceSettings/InvoiceConfig values as they stand at that moment.
 */
object InvoicePrintBuilder {
    /**
     * 格式化发票时间：MiRle 发票直接返回原值，其余去掉 T 后转为 yyyy-MM-dd HH:mm:ss 格式，解析失败时使用当前时间
     * Format invoice time: MiRle invoices return the raw value, others drop the "T" and are converted to yyyy-MM-dd HH:mm:ss, falling back to the current time if parsing fails
     */
    private fun formatInvoiceTime(ticketExt: TicketExt): String {
        val astInvoiceDatetime = ticketExt.twInvoiceDatetime
        val miRleInvoiceNo = ticketExt.miRleInvoiceNo
        // Any non-empty miRleInvoiceNo skips parsing, so the stored datetime is printed exactly as
        // it is.
        if (!miRleInvoiceNo.isNullOrEmpty()) {
            return astInvoiceDatetime
        }
        // Removing "T" turns a value like "20191225T134500" into "20191225134500", which the
        // compact pattern below can parse.
        val newInvoiceDatetime = astInvoiceDatetime.replace("T", "")
        var invoiceDatetime: String
        try {
            // Input that does not fit yyyyMMddHHmmss throws ParseException. The catch then prints
            // the current time instead, so the slip is still produced.
            val dateTime = SimpleDateFormat("yyyyMMddHHmmss").parse(newInvoiceDatetime)
            invoiceDatetime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateTime)
            Logger2.debug("xxx--->formatDatetime===$invoiceDatetime")
        } catch (e: ParseException) {
            e.printStackTrace()
            invoiceDatetime = DateUtil.getNowDateTime()
        }
        return invoiceDatetime
    }


    /**
     * 构建二维码
     * build qrCode
     */
    private fun buildQrCodeData(totalAmount: BigDecimal, ticketExt: TicketExt): String {
        // twInvoiceNo wins whenever it is non-null, even if empty. The miRle number is used only
        // when twInvoiceNo is null.
        val invoiceNo = ticketExt.twInvoiceNo ?: ticketExt.miRleInvoiceNo
        val firstQrCode = StringBuilder(invoiceNo)
        val invoiceDatetime = ticketExt.twInvoiceDatetime
        var saleAmount = BigDecimal.ZERO
        // Only when there is a buyer does saleAmount become the total minus the divided-out share.
        // For example, 105 / 1.05 = 100, 100 × 0.05 = 5, and 105 − 5 = 100. Without a buyer it
        // stays 0 and encodes as "00000000".
        if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            saleAmount = totalAmount.subtract(
                totalAmount.divide(
                    BigDecimal("1.05"),
                    9,
                    BigDecimal.ROUND_HALF_UP
                ).multiply(BigDecimal("0.05"))
            ).stripTrailingZeros()
        }

        // toBigInteger drops any fraction before the hex conversion, so 100.7 becomes "64".
        var hexTotalAmount = totalAmount.toBigInteger().toString(16)
        var hexSaleAmount = saleAmount.toBigInteger().toString(16)

        // Left-pads to 8 hex digits, so "64" becomes "00000064". A value that already has 8 or
        // more digits is kept as it is, which makes the QR data longer.
        if (hexTotalAmount.length < 8) {
            val temp = 8 - hexTotalAmount.length
            var padding = ""
            for (i in 1..temp) {
                padding += "0"
            }
            hexTotalAmount = "$padding$hexTotalAmount"
        }

        if (hexSaleAmount.length < 8) {
            val temp = 8 - hexSaleAmount.length
            var padding = ""
            for (i in 1..temp) {
                padding += "0"
            }
            hexSaleAmount = "$padding$hexSaleAmount"
        }
        Logger2.debug("xxx--->saleAmount===${AmountUtils.formatDefault(saleAmount)},totalAmount===${AmountUtils.formatDefault(totalAmount)}")
        Logger2.debug("xxx--->hexSaleAmount===$hexSaleAmount,hexTotalAmount===$hexTotalAmount")
        // 第一段：发票号码
        // 因为发票号码已有，直接使用
        // First part: invoice number, used directly

        // 民國年 民國 = 西元 - 1911
        val yearString = invoiceDatetime.substring(0, 4)
        // Reads the raw twInvoiceDatetime, not formatInvoiceTime's output, and expects it to start
        // with a 4-digit western year, then month and day. For example, "20191225…" gives 108,
        // "12" and "25". A value shorter than 8 characters throws StringIndexOutOfBoundsException.
        val rocYear = yearString.toInt() - 1911
        val month = invoiceDatetime.substring(4, 6)
        val day = invoiceDatetime.substring(6, 8)
        val randomNo = ticketExt.twInvoiceRandomNumber

        // This is the same seller-id rule used for the 賣方 line in buildInvoiceLines, so the
        // printed seller and the QR data agree.
        val posId =
            if (!ticketExt.twInvoiceNo.isNullOrEmpty()) InvoiceSettings.getInvoiceBusinessId() else InvoiceConfig.getSellerId()
        // A null value becomes empty, so the append below never writes the text "null".
        val invoiceEncryptData = ticketExt.twInvoiceEncryptData ?: ""

        Logger2.debug("xxx---->$invoiceEncryptData")


        // 民国年 + 月 + 日 + 随机码 + 销售额(16进制8位) + 总计(16进制8位) + 买方统编(00000000) + 卖方统编 + 加密数据 + ":**********"
        firstQrCode.append(rocYear).append(month).append(day).append(randomNo).append(hexSaleAmount)
            .append(hexTotalAmount).append("00000000").append(posId).append(invoiceEncryptData)
            .append(":**********").toString()
        // The result is the invoice number, then ROC year, month, day, random number, hex sale
        // amount, hex total, eight zeros, seller id, encrypt data and the fixed ":**********"
        // suffix.
        return firstQrCode.toString()
    }

    /**
     *  将发票期别（民国年3位 + 月份）格式化为 "年MM-MM月" 的显示字串，例如 10812 -> 108年11-12月
     * @param twInvoicePeriod 期
     * @return 日期格式
     */
    private fun formatInvoicePeriod(twInvoicePeriod: String): String {
        val period = StringBuilder()
        // Needs at least 4 characters: the first three are printed as the year, and the rest is
        // parsed as the period's ending month.
        period.append(twInvoicePeriod.substring(0, 3)).append("年")
        val interval = twInvoicePeriod.substring(3)
        var intervalInt = Integer.parseInt(interval)
        // For 10812 this gives "108年11-12月". For 10802 the padding "0" gives "108年01-02月". A
        // non-numeric tail throws NumberFormatException.
        if (intervalInt <= 10) {
            period.append("0")
        }
        period.append(intervalInt - 1).append("-").append(interval).append("月")
        return period.toString()
    }

    /**
     * 	[台湾发票打印内容]
     */
    @JvmStatic
    fun buildInvoiceLines(
        printJob: PrintTemplate,
        ticketExt: TicketExt,
        totalAmount: BigDecimal,
        sdkTicketItems: List<SdkTicketItem>,
        payMethods: String,
        type: Int
    ): ArrayList<String> {
        val printUtil = printJob.printUtil
        val printer = printJob.printer
        val twInvoice = ArrayList<String>()
        // Lines are printed in list order, so the four newlines and the partial cut come before
        // the slip's header.
        twInvoice.add(printer.newlineText)
        twInvoice.add(printer.newlineText)
        twInvoice.add(printer.newlineText)
        twInvoice.add(printer.newlineText)
        twInvoice.add(printer.cutPartialText)
        val sdkUser = RamStatic.sdkUser
        // With no sdkUser, the company name line is left out and the title follows the newline
        // directly.
        if (sdkUser != null) {
            twInvoice.addAll(printUtil.centerLines(sdkUser.company))
        }
        twInvoice.add(printer.newlineText)
        twInvoice.add(printer.fontLargeText)
        // 3：补印
        if (type == 3) {
            twInvoice.addAll(printUtil.centerLines("電子發票證明聯補印"))
        } else {
            twInvoice.addAll(printUtil.centerLines("電子發票證明聯"))
        }

        val twInvoicePeriod = ticketExt.twInvoicePeriod
        twInvoice.addAll(printUtil.centerLines(formatInvoicePeriod(twInvoicePeriod)))

        val invoiceNo = ticketExt.twInvoiceNo ?: ticketExt.miRleInvoiceNo
        // Assumes the invoice number has at least 2 characters. For example, "AB12345678" prints
        // as "AB-12345678".
        twInvoice.addAll(printUtil.centerLines(invoiceNo.substring(0, 2) + "-" + invoiceNo.substring(2)))
        twInvoice.add(printer.normalSizeText)

        val formatInvoiceTime = formatInvoiceTime(ticketExt)
        // With a buyer, the time shares a line with "格式:25". Without one, it takes its own line.
        if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            twInvoice.addAll(printUtil.twoColumnLines(formatInvoiceTime, "格式:25"))
        } else {
            twInvoice.add(formatInvoiceTime)
            twInvoice.add(printer.newlineText)
        }

        twInvoice.addAll(
            printUtil.twoColumnLines(
                "隨機碼:" + ticketExt.twInvoiceRandomNumber,
                "總計：" + totalAmount.stripTrailingZeros().toPlainString()
            )
        )

        val posId =
            if (!ticketExt.twInvoiceNo.isNullOrEmpty()) InvoiceSettings.getInvoiceBusinessId() else InvoiceConfig.getSellerId()
        twInvoice.addAll(
            printUtil.twoColumnLines(
                "賣方:$posId",
                if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) "買方:" + ticketExt.twInvoiceBuyer else ""
            )
        )
        // Period, invoice number and random number, placed between fixed marker strings with a
        // newline at the end.
        val twSecondQrCode = "####ABCD" + ticketExt.twInvoicePeriod + invoiceNo +
                ticketExt.twInvoiceRandomNumber + "DCBA####" + printer.newlineText
        twInvoice.add(twSecondQrCode)
        twInvoice.add(printer.newlineText)
        val firstQrCode = buildQrCodeData(totalAmount, ticketExt)
        Logger2.debug("xxx---->twFirstQrCode===$firstQrCode")

        // The braces are literal characters, so the first QR payload is placed inside "#TW-QR{…}"
        // and followed by a fixed marker.
        val twThirdQrCode = "#TW-QR{$firstQrCode}####AAAA**AAAA####"
        twInvoice.add(twThirdQrCode)
        // The store, machine and serial line appears only for a non-empty twInvoiceNo, because
        // those values come from InvoiceSettings.
        if (!ticketExt.twInvoiceNo.isNullOrEmpty()) {
            twInvoice.addAll(
                printUtil.splitLines(
                    "店" + InvoiceSettings.getInvoiceBranchNo() + "-機" + InvoiceSettings.getInvoicePosNo() +
                            "-序" + InvoiceSettings.getInvoicePid()
                )
            )
        }
        twInvoice.addAll(printUtil.splitLines("發票換開請憑證明聯只正本辦理"))
        twInvoice.add(printer.newlineText)
        twInvoice.add(printer.newlineText)
        twInvoice.add(printer.newlineText)
        // Without a buyer, a partial cut separates the proof slip from the receipt below. With a
        // buyer, the receipt continues without a cut.
        if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            twInvoice.add(printer.cutPartialText)
        }

        // The receipt lines always follow the invoice lines in the same returned list.
        val twReceipt = buildReceiptLines(printJob, ticketExt, totalAmount, sdkTicketItems, payMethods)
        twInvoice.addAll(twReceipt)
        Logger2.debug("lucky--->twInvoice== $twInvoice")
        return twInvoice
    }


    /**
     *  [台湾收据打印内容]
     */
    private fun buildReceiptLines(
        printJob: PrintTemplate,
        ticketExt: TicketExt,
        totalAmount: BigDecimal,
        sdkTicketItems: List<SdkTicketItem>,
        payMethods: String
    ): ArrayList<String> {
        val printer = printJob.printer
        val printUtil = printJob.printUtil
        val twReceipt = ArrayList<String>()
        // The company and 交易明細 header is printed only when there is no buyer. With a buyer, the
        // receipt starts right at the separator.
        if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            twReceipt.add(printer.newlineText)
            val sdkUser = RamStatic.sdkUser
            if (sdkUser != null) {
                twReceipt.addAll(printUtil.splitLines(sdkUser.company))
            }
            twReceipt.add(printer.newlineText)
            twReceipt.add(printer.fontMediumText)
            twReceipt.addAll(printUtil.splitLines("交易明細"))
            twReceipt.add(printer.defaultSizeText)

        }
        twReceipt.add(printUtil.separatorLine())
        twReceipt.addAll(printUtil.splitLines("銷貨明細表"))
        for (item in sdkTicketItems) {
            // Each item line shows the name, the quantity and the item total, with trailing zeros
            // removed, e.g. "Tea x2     60TX".
            twReceipt.add(
                item.name + " x" + item.quantity.stripTrailingZeros().toPlainString()
                        + "     " + item.totalAmount.stripTrailingZeros().toPlainString() + "TX"
            )
            twReceipt.add(printer.newlineText)
        }
        twReceipt.add(printer.newlineText)
        twReceipt.add(printer.newlineText)
        twReceipt.addAll(printUtil.twoColumnLines("統計金額", "$" + AmountUtils.formatMoney(totalAmount)))
        if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            // The tax is rounded to a whole number before it is subtracted, so for a total of 105
            // the tax is 5 and 應稅銷售額 is 100.
            val taxPrice = totalAmount.divide(
                BigDecimal(1.05),
                9, BigDecimal.ROUND_HALF_UP
            )
                .multiply(BigDecimal(0.05)).setScale(0, BigDecimal.ROUND_HALF_UP)
            twReceipt.addAll(
                printUtil.twoColumnLines(
                    "應稅銷售額",
                    "$" + AmountUtils.formatMoney(totalAmount.subtract(taxPrice))
                )
            )

            twReceipt.addAll(printUtil.twoColumnLines("稅額", "$" + AmountUtils.formatMoney(taxPrice)))
        }
        twReceipt.add(payMethods)
        twReceipt.add(printer.newlineText)
        twReceipt.add(printer.newlineText)
        // Here any non-null twInvoiceNo, even an empty one, selects InvoiceSettings' POS number.
        // The same test below decides the 交易序號 line and the serial suffix.
        val posId = if (ticketExt.twInvoiceNo != null) InvoiceSettings.getInvoicePosNo() else InvoiceConfig.getPosId()
        twReceipt.add("機台:$posId")
        twReceipt.add(printer.newlineText)
        twReceipt.add("交易時間:" + formatInvoiceTime(ticketExt))
        twReceipt.add(printer.newlineText)
        if (ticketExt.twInvoiceNo != null) {
            twReceipt.add("交易序號:" + InvoiceSettings.getInvoicePid())
        }
        twReceipt.add(printer.newlineText)
        // This footer repeats the store, machine and serial line and the exchange notice, but only
        // without a buyer. The buyer case printed them earlier in buildInvoiceLines.
        if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            var bottomInfo = "店" + InvoiceSettings.getInvoiceBranchNo() + "-機" + posId
            if (ticketExt.twInvoiceNo != null) {
                bottomInfo += "-序" + InvoiceSettings.getInvoicePid()
            }
            twReceipt.add(bottomInfo)
            twReceipt.add(printer.newlineText)
            twReceipt.addAll(printUtil.splitLines("發票換開請憑證明聯只正本辦理"))
            twReceipt.add(printer.newlineText)
        }
        Logger2.debug("lucky--->twReceipt== $twReceipt")
        return twReceipt
    }
}
