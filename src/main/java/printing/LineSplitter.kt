package printing

import app.printer2.AbstractEscPrinter
import app.printer2.ReceiptFormatter

/**
 * Splits advanced-mode template lines into the strings an ESC printer prints (through
 * ReceiptFormatter), and reads the names in a template's -args<...> marks.
 */
class LineSplitter(printer: AbstractEscPrinter?) {

    private val formatter = printer?.let { ReceiptFormatter(it) }

    /** Table start and end lines give null, as in ReceiptFormatter.splitLines. */
    fun split(line: String): List<String>? = formatter?.splitLines(line)

    fun getArgs(template: String): List<String> = parseArgs(template)

    companion object {
        private val argsRegex = "-args<([^>]*)>".toRegex()

        @JvmStatic
        val instance = LineSplitter(null)

        /** "-args<ShowPrice>" gives [ShowPrice]; several names in one mark are comma separated. */
        @JvmStatic
        fun parseArgs(template: String): List<String> =
            argsRegex.findAll(template).flatMap { it.groupValues[1].split(',').asSequence() }
                .map { it.trim() }.filter { it.isNotEmpty() }.toList()
    }
}
