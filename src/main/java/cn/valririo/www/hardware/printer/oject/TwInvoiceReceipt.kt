/*
 * Builds the ordered list of printer lines for a Taiwan e-invoice proof copy followed by its
 * transaction detail. buildPrintLines is the only public entry point. It prints the header,
 * period, invoice number, date and the seller and buyer ids. It then splits item amounts into
 * taxable and tax-free totals, hands them to buildQrCode for the QR payload, and appends the lines
 * from buildReceiptLines. Whether twInvoiceBuyer is set decides the tax breakdown, the date
 * layout, the separators and the store footer, and whether twInvoiceNo is present selects the
 * invoice number and where the seller, machine and sequence ids come from.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.vo.SdkTicketItem
import app.config.RamStatic
import invoice.InvoiceConfig
import invoice3.InvoiceSettings
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import log.Logger2 as Logger
import settings.AppSettings as AppSettings2
import app.settings.OptionsStore

/**
 * 台灣電子發票證明聯與交易明細的列印資料組裝。
 */
object TwInvoiceReceipt {

    /**
     * 格式化 TW 發票日期時間。
     * 若有 miRleInvoiceNo 則直接回傳原字串；否則移除 T 後由 yyyyMMddHHmmss 轉成 yyyy-MM-dd HH:mm:ss，
     * 解析失敗時改用目前時間。
     */
    @JvmStatic
    private fun formatDatetime(
        ticketExt: TicketExt
    ): String {
        val twInvoiceDatetime = ticketExt.twInvoiceDatetime
        // When miRleInvoiceNo is non-empty the stored datetime is returned without reformatting,
        // so it is assumed to be display-ready already.
        if (ticketExt.miRleInvoiceNo != null && ticketExt.miRleInvoiceNo.isNotEmpty()) {
            return twInvoiceDatetime
        }
        // Removing the T turns "20240105T123045" into "20240105123045", which the pattern below
        // parses and prints as "2024-01-05 12:30:45".
        var result = twInvoiceDatetime.replace("T", "")
        try {
            val inputFormatted = SimpleDateFormat("yyyyMMddHHmmss")
            val inputDate = inputFormatted.parse(result)
            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            result = outputFormat.format(inputDate)
            Logger.info("xxx--->formatDatetime===$result")
        } catch (e: ParseException) {
            e.printStackTrace()
            // If parsing fails, the printed time is the current time and not the invoice time, so
            // the caller never receives an unparsed string on this path.
            result = DateUtil2.getNowDateTime()
        }
        return result
    }

    /**
     * 組裝台灣發票 QR Code 字串。
     */
    @JvmStatic
    private fun buildQrCode(
        totalAmountWithTax: BigDecimal,
        saleAmount: BigDecimal,
        ticketExt: TicketExt,
        sdkTicketItems: List<SdkTicketItem>,
        totalServiceFee: BigDecimal
    ): String {
        // twInvoiceNo wins whenever it is non-null, even if empty, and miRleInvoiceNo is used only
        // when it is null. The same rule picks qrCodeStr in buildPrintLines.
        val invoiceNo = if (ticketExt.twInvoiceNo != null) {
            ticketExt.twInvoiceNo
        } else {
            ticketExt.miRleInvoiceNo
        }
        val sb = StringBuilder(invoiceNo)
        val twInvoiceDatetime = ticketExt.twInvoiceDatetime

        // 金額轉為 8 位 16 進位字串（不足補 0）
        var hexTotalAmount = totalAmountWithTax.toBigInteger().toString(16)
        if (hexTotalAmount.length < 8) {
            val diff = 8 - hexTotalAmount.length
            var zeros = ""
            for (i in 1..diff) {
                zeros += "0"
            }
            hexTotalAmount = zeros + hexTotalAmount
        }
        var hexSaleAmount = saleAmount.toBigInteger().toString(16)
        if (hexSaleAmount.length < 8) {
            val diff = 8 - hexSaleAmount.length
            var zeros = ""
            for (i in 1..diff) {
                zeros += "0"
            }
            hexSaleAmount = zeros + hexSaleAmount
        }
        Logger.info(
            "xxx--->saleAmount===" + DecimalUtil.formatAmount(saleAmount)
                    + ",totalAmountWithTax===" + DecimalUtil.formatAmount(totalAmountWithTax)
        )
        Logger.info("xxx--->hexSaleAmount===$hexSaleAmount,hexTotalAmount===$hexTotalAmount")
        // 民國年
        sb.append(twInvoiceDatetime.substring(0, 4).toInt() - 1911)
        // Stripping hyphens makes "2024-01-05 ..." and "20240105..." both yield month "01" at
        // index 4-6 and day "05" at index 6-8.
        val dateDigits = twInvoiceDatetime.replace("-", "")
        sb.append(dateDigits.substring(4, 6))
        sb.append(dateDigits.substring(6, 8))
        sb.append(ticketExt.twInvoiceRandomNumber)
        sb.append(hexSaleAmount)
        sb.append(hexTotalAmount)

        // A missing buyer is written as eight zeros, so the buyer field keeps a fixed width in the
        // payload.
        val buyerId = if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) "00000000" else ticketExt.twInvoiceBuyer
        // Unlike the invoice-number choice above, this test treats an empty twInvoiceNo the same
        // as null.
        val sellerId: String = if (ticketExt.twInvoiceNo.isNullOrEmpty()) {
            InvoiceConfig.getSellerId()
        } else {
            InvoiceSettings.getInvoiceBusinessId()
        }
        sb.append(buyerId)
        sb.append(sellerId)

        // A stored encrypted value on the ticket is reused as is. Only when it is empty is a value
        // derived from the invoice number followed by the random number.
        var encryptData = ticketExt.twInvoiceEncryptData
        if (TextUtils.isEmpty(encryptData)) {
            val aesKey = InvoiceSettings.getInvoiceAesKey()
            val contentToEncrypt = invoiceNo + ticketExt.twInvoiceRandomNumber
            try {
                if (aesKey.isNullOrEmpty()) {
                    encryptData = contentToEncrypt
                    Logger.info("xxx---> AES Key is empty. Using fallback.")
                } else {
                    encryptData = AesEncryptor.encrypt(contentToEncrypt, aesKey)
                    Logger.info("lucky--->AES加密成功,encryptData===$encryptData")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                encryptData = contentToEncrypt
                Logger.info("xxx---> AES encryption failed: ${e.message}")
            }
        }
        Logger.info("xxx---->$encryptData")
        sb.append(encryptData)
        sb.append(":**********")
        sb.append(":")
        // A positive service fee counts as one extra line item, and the same count is appended
        // twice in a row.
        val itemCount = if (totalServiceFee.signum() > 0) {
            sdkTicketItems.size + 1
        } else {
            sdkTicketItems.size
        }
        sb.append(itemCount)
        sb.append(":")
        sb.append(itemCount)
        sb.append(":")
        sb.append(3)
        // Each item adds ":name:quantity:price", with the quantity shown without trailing zeros,
        // so 2.00 prints as 2.
        val iterator = sdkTicketItems.iterator()
        while (iterator.hasNext()) {
            val sdkTicketItem = iterator.next()
            sb.append(":")
                .append(sdkTicketItem.sdkProduct.name)
                .append(":")
                .append(sdkTicketItem.quantity.stripTrailingZeros().toPlainString())
                .append(":")
                .append(FormatUtil.formatPrice(sdkTicketItem.sellPrice))
        }
        // The service fee entry follows all items with quantity 1, matching the extra count added
        // above.
        if (totalServiceFee.signum() > 0) {
            sb.append(":").append("服務費").append(":").append(1).append(":")
                .append(FormatUtil.formatPrice(totalServiceFee))
        }
        return sb.toString()
    }

    /**
     * 將期別碼格式（年月）轉成人類可讀格式（2 個月一期）。
     */
    @JvmStatic
    private fun formatPeriod(twInvoicePeriod: String): String {
        val sb = StringBuilder()
        // The first three characters are the Minguo year and the rest the even closing month of a
        // two-month period. For example, "11306" gives "113年05-06月" and "11312" gives
        // "113年11-12月".
        sb.append(twInvoicePeriod.substring(0, 3))
        sb.append("年")
        val monthStr = twInvoicePeriod.substring(3)
        var month = monthStr.toInt()
        if (month <= 10) {
            sb.append("0")
        }
        return sb.append(month - 1).append("-").append(monthStr).append("月").toString()
    }

    /**
     * 組裝 TW 發票完整列印資料行（證明聯 + 交易明細）。
     */
    @JvmStatic
    fun buildPrintLines(
        printJob: BaseTicketPrinter2,
        ticketExt: TicketExt,
        totalAmount: BigDecimal,
        sdkTicketItems: List<SdkTicketItem>,
        payMethods: String,
        type: Int
    ): ArrayList<String> {
        val printUtil = printJob.printUtil
        val printer = printJob.printer
        val result = ArrayList<String>()

        // Unless the stored option simpleMode is "1", four blank lines and a separator come before
        // the header.
        if (!(OptionsStore.getStringOrDefault("simpleMode", "0") == "1")) {
            result.add(printer.newLine)
            result.add(printer.newLine)
            result.add(printer.newLine)
            result.add(printer.newLine)
            result.add(printUtil.separatorLine())
        }

        val sdkUser = RamStatic.sdkUser
        if (sdkUser != null) {
            result.addAll(printUtil.centerLines(sdkUser.company))
        }

        // Type 3 selects the reprint title, and every other type uses the normal title.
        if (type == 3) {
            result.addAll(printUtil.centerLines("電子發票證明聯補印"))
        } else {
            result.addAll(printUtil.centerLines("電子發票證明聯"))
        }

        val twInvoicePeriod = ticketExt.twInvoicePeriod
        result.addAll(printUtil.centerLines(formatPeriod(twInvoicePeriod)))

        var qrCodeStr = if (ticketExt.twInvoiceNo != null) {
            ticketExt.twInvoiceNo
        } else {
            ticketExt.miRleInvoiceNo
        }
        // The first two characters are the track letters, so "AB12345678" prints as "AB-12345678".
        // The chosen number must be at least two characters long.
        result.addAll(printUtil.centerLines(qrCodeStr.substring(0, 2) + "-" + qrCodeStr.substring(2)))

        val formattedDatetime = formatDatetime(ticketExt)
        // With a buyer, the datetime shares a row with the format label. Without a buyer, it sits
        // alone on its own line.
        if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            result.addAll(printUtil.twoColumnLines(formattedDatetime, "格式:25"))
        } else {
            result.add(formattedDatetime)
            result.add(printer.newLine)
        }

        result.addAll(
            printUtil.twoColumnLines(
                "隨機碼:" + ticketExt.twInvoiceRandomNumber,
                "總計:" + DecimalUtil.formatAmount(totalAmount)
            )
        )

        val sellerId = if (ticketExt.twInvoiceNo.isNullOrEmpty()) {
            InvoiceConfig.getSellerId()
        } else {
            InvoiceSettings.getInvoiceBusinessId()
        }
        result.addAll(
            printUtil.twoColumnLines(
                "賣方:" + sellerId,
                if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) "" else "買方:" + ticketExt.twInvoiceBuyer
            )
        )

        val qrCode35 = "####ABCD_TW_" + ticketExt.twInvoicePeriod + qrCodeStr +
                ticketExt.twInvoiceRandomNumber + "DCBA####"
        result.add(qrCode35 + printer.newLine)
        result.add(printer.newLine)

        var taxableAmount = BigDecimal.ZERO
        var serviceFeeTotal = BigDecimal.ZERO
        var saleAmount = BigDecimal.ZERO
        var totalTax = BigDecimal.ZERO
        var freeTaxTotal = BigDecimal.ZERO

        // Each item's service fee is summed no matter what its tax tag is, and a null fee counts
        // as zero. The item amount goes to the tax-free total when the product has the free-tax
        // tag and to the taxable total otherwise.
        for (item in sdkTicketItems) {
            val isFreeTax = item.sdkProduct.containFreeTaxTag()
            val itemAmount = item.totalAmount
            var serviceFee = item.serviceFee
            if (serviceFee == null) serviceFee = BigDecimal.ZERO
            serviceFeeTotal = serviceFeeTotal.add(serviceFee)
            if (isFreeTax) {
                freeTaxTotal = freeTaxTotal.add(itemAmount)
            } else {
                taxableAmount = taxableAmount.add(itemAmount)
            }
        }

        if (serviceFeeTotal.signum() > 0) {
            // The summed service fee is treated as taxable, so it enters the tax calculation and
            // the QR total.
            taxableAmount = taxableAmount.add(serviceFeeTotal)
        }

        // Tax is computed only when a buyer is set. Otherwise totalTax and saleAmount stay zero
        // and the QR sale amount equals the total.
        if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            totalTax = taxableAmount.divide(DecimalUtil.TAX_DIVISOR, 9, BigDecimal.ROUND_HALF_UP)
                .multiply(DecimalUtil.TAX_RATE).setScale(0, BigDecimal.ROUND_HALF_UP)
            saleAmount = taxableAmount.setScale(0, BigDecimal.ROUND_HALF_UP).subtract(totalTax)
        }
        // Both parts are rounded separately before adding. For example, taxable 100.4 and tax-free
        // 50.6 give 100 + 51 = 151.
        val totalAmountWithTax = taxableAmount.setScale(0, BigDecimal.ROUND_HALF_UP).add(freeTaxTotal.setScale(0, BigDecimal.ROUND_HALF_UP))

        val qrCodeData = buildQrCode(
            totalAmountWithTax,
            totalAmountWithTax.subtract(totalTax),
            ticketExt,
            sdkTicketItems,
            serviceFeeTotal
        )
        Logger.info("xxx---->twFirstQrCode===$qrCodeData")
        result.add("#TW-QR{" + qrCodeData + "}" + "####AAAA**AAAA####")

        // The store, machine and sequence line appears here only for invoices with a non-empty
        // twInvoiceNo.
        if (!ticketExt.twInvoiceNo.isNullOrEmpty()) {
            val storeNo = "店" + InvoiceSettings.getInvoiceBranchNo() +
                    "-機" + InvoiceSettings.getInvoicePosNo() +
                    "-序" + InvoiceSettings.getInvoicePid()
            result.addAll(printUtil.splitLines(storeNo))
        }

        result.addAll(printUtil.splitLines("發票換開請憑證明聯只正本辦理"))
        result.add(printer.newLine)
        result.add(printer.newLine)
        result.add(printer.newLine)

        // Without a buyer, a separator splits the proof copy from the receipt, whose own heading
        // block is printed in the same no-buyer case.
        if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            result.add(printUtil.separatorLine())
        }

        result.addAll(
            buildReceiptLines(
                printJob,
                ticketExt,
                totalAmount,
                saleAmount,
                totalTax,
                sdkTicketItems,
                serviceFeeTotal,
                payMethods
            )
        )

        Logger.info("lucky--->twInvoice== $result")
        return result
    }

    /** 組裝 TW 收據部分列印資料行（交易明細）。 */
    @JvmStatic
    private fun buildReceiptLines(
        printJob: BaseTicketPrinter2,
        ticketExt: TicketExt,
        totalAmount: BigDecimal,
        saleAmount: BigDecimal,
        tax: BigDecimal,
        sdkTicketItemPairs: List<SdkTicketItem>,
        serviceFeeTotal: BigDecimal,
        printPayMethod: String
    ): ArrayList<String> {
        val printer = printJob.printer
        val printUtil = printJob.printUtil
        val result = ArrayList<String>()

        // The company name and the emphasized detail title are printed only when no buyer is set.
        // With a buyer, the receipt follows the proof copy directly.
        if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            result.add(printer.newLine)
            val sdkUser = RamStatic.sdkUser
            if (sdkUser != null) {
                result.addAll(printUtil.splitLines(sdkUser.company))
            }
            result.add(printer.newLine)
            result.add(printer.emphasisOn)
            result.addAll(printUtil.splitLines("交易明細"))
            result.add(printer.emphasisOff)
        }

        result.add(printUtil.separatorLine())
        result.addAll(printUtil.splitLines("銷貨明細表"))
        for (item in sdkTicketItemPairs) {
            val name = item.name
            val quantity = item.quantity
            val totalPrice = item.totalAmount
            // Items with the free-tax tag are marked N and all others TX, using the same tag check
            // that buildPrintLines used to split the totals.
            var taxFlag = "TX"
            if (item.sdkProduct.containFreeTaxTag()) {
                taxFlag = "N"
            }
            result.add(
                name + " x" +
                        quantity.stripTrailingZeros().toPlainString() +
                        "     " + DecimalUtil.formatAmount(totalPrice) + taxFlag
            )
            result.add(printer.newLine)
        }
        // The service fee prints as a single TX line of quantity 1, mirroring the extra entry in
        // the QR payload.
        if (serviceFeeTotal.signum() > 0) {
            result.add(
                "服務費" + " x1     " +
                        DecimalUtil.formatAmount(serviceFeeTotal) + "TX"
            )
            result.add(printer.newLine)
        }

        result.add(printer.newLine)
        result.add(printer.newLine)
        result.addAll(
            printUtil.twoColumnLines(
                "統計金額",
                "$" + DecimalUtil.formatDefault(totalAmount)
            )
        )
        // The taxable sale and tax rows appear only with a buyer, because both values stay zero
        // otherwise.
        if (!TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            result.addAll(
                printUtil.twoColumnLines(
                    "應稅銷售額",
                    "$" + DecimalUtil.formatDefault(saleAmount)
                )
            )
            result.addAll(
                printUtil.twoColumnLines(
                    "稅額",
                    "$" + DecimalUtil.formatDefault(tax)
                )
            )
        }
        result.add(printPayMethod)
        result.add(printer.newLine)
        result.add(printer.newLine)

        // This test checks only for null, so an empty twInvoiceNo still reads the machine number
        // from InvoiceSettings.
        val machineNo = if (ticketExt.twInvoiceNo == null) {
            InvoiceConfig.getPosId()
        } else {
            InvoiceSettings.getInvoicePosNo()
        }
        result.add("機台:" + machineNo)
        result.add(printer.newLine)
        result.add("交易時間:" + formatDatetime(ticketExt))
        result.add(printer.newLine)
        // The transaction sequence line is printed only when twInvoiceNo is non-null.
        if (ticketExt.twInvoiceNo != null) {
            val txNo = "交易序號:" + InvoiceSettings.getInvoicePid()
            result.add(txNo)
        }

        result.add(printer.newLine)
        // Without a buyer, the store footer and the exchange notice close the receipt, because the
        // proof copy printed its store line only when twInvoiceNo was non-empty.
        if (TextUtils.isEmpty(ticketExt.twInvoiceBuyer)) {
            var storeInfo = "店" + InvoiceSettings.getInvoiceBranchNo() + "-機" + machineNo
            if (ticketExt.twInvoiceNo != null) {
                storeInfo = storeInfo + "-序" + InvoiceSettings.getInvoicePid()
            }
            result.add(storeInfo)
            result.add(printer.newLine)
            result.addAll(printUtil.splitLines("發票換開請憑證明聯只正本辦理"))
            result.add(printer.newLine)
        }

        Logger.info("lucky--->twReceipt== $result")
        return result
    }
}
