/*
 * Prints a debt repayment receipt as a title followed by seven labeled lines taken directly from
 * the constructor values. Null text fields print as empty text, and null amounts print as a
 * formatted zero.
 */
package cn.valririo.www.hardware.printer.oject

import app.printer2.BasePrinter as Printer
import app.printer2.PrintUtil
import cn.valririo.www.util.AmountUtils as DecimalUtil
import java.math.BigDecimal

/**
 * 挂账还款小票打印
 */
class DebtRepaymentReceiptPrinter(
    private val cashierJobNumber: String?,
    private val storeName: String?,
    private val printTime: String?,
    private val debtSubjectName: String?,
    private val repaymentAmount: BigDecimal?,
    private val repaymentPayMethod: String?,
    private val remainingArrearAmount: BigDecimal?,
) : BaseTicketPrinter2() {

    override fun toPrintStrings(printer: Printer?): List<String> {
        this.printer = printer
        printUtil = PrintUtil(printer)

        val list = mutableListOf<String>()
        // Falls back to a plain newline when no printer is given, so the lines can still be built.
        val line = printer?.lineSeparator ?: "\n"

        // 标题
        list.addAll(printUtil.titleLines("挂账还款小票"))

        list.add("收银员工号：${cashierJobNumber ?: ""}$line")
        list.add("门店名称：${storeName ?: ""}$line")
        list.add("打印时间：${printTime ?: ""}$line")
        list.add("挂账账户名称：${debtSubjectName ?: ""}$line")
        // A null repayment amount prints the same as a repayment of zero.
        list.add("还款金额：${DecimalUtil.formatDefault(repaymentAmount ?: BigDecimal.ZERO)}$line")
        list.add("还款支付方式：${repaymentPayMethod ?: ""}$line")
        list.add("剩余待还金额：${DecimalUtil.formatDefault(remainingArrearAmount ?: BigDecimal.ZERO)}$line")

        return list
    }
}
