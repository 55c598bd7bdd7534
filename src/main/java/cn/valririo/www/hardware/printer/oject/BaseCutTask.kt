package cn.valririo.www.hardware.printer.oject

import app.printer2.BasePrinter
import app.printer2.PrintUtil

/**
 * 输出切纸文本的打印任务基类
 */
open class BaseCutTask : BaseTicketPrinter2() {

    /**
     * Cut type codes; the setters are private, so only this object can change them.
     */
    companion object CUT_TYPES {
        var cutTypeZero: Int = 0
            private set
        var cutTypeOne: Int = 1
            private set
    }

    private var cutTypeCode: Int = 0
    private lateinit var cutText: String

    /**
     * Sets cutText from the printer by cut type (partial cut for cutTypeOne, full cut otherwise)
     * and returns it as its single line.
     */
    private fun buildCutLines(printer: BasePrinter): ArrayList<String> {
        val lines = ArrayList<String>()

        cutText = if (cutTypeCode == cutTypeOne) printer.cutPartialText else printer.cutFullText
        lines.addAll(listOf(cutText))

        return lines
    }

    override fun toPrintStrings(printer: BasePrinter): List<String> {
        super.printer = printer
        printUtil = PrintUtil(printer)

        val lines = ArrayList<String>()

        lines.addAll(buildCutLines(printer))

        return lines
    }

    /**
     * Stores the code in cutTypeCode, which picks the partial or full cut when the lines are built.
     */
    protected fun setCutType(type: Int) {
        this.cutTypeCode = type
    }
}
