/*
 * Turns receipt template lines into printer-ready strings, one splitLines call per line, in
 * document order. Plain lines lose their -name<...> tags and [$ $] or [? ?] markers and gain their
 * prefix and suffix. Then they are either wrapped to the line width with printer font and
 * alignment codes, or, when the printer prints as an image, kept as text with font and align tags
 * re-appended. A #table{...} line turns on TableLayout, and until #table:end each line is cut at
 * #col markers into cells laid out as rows. The string field carries the current line from
 * splitLines into TableLayout, and table state persists between calls, so lines must arrive in
 * order.
 */
package app.printer2

import app.log.PrinterManager
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.wrapBidi
import java.util.regex.Pattern
import log.Logger2
import app.printer2.FontType as FontStyle

class ReceiptFormatter(val printer: AbstractEscPrinter) {

    /**
     * Printer line width captured once; image-mode column ranges are scaled to it.
     */
    val lineWidth = printer.maxLineLen
    /**
     * Current template line without newline text; splitLines sets it before any TableLayout method
     * reads it, and splitColumns may rewrite it.
     */
    lateinit var string: String
    // 本次分发字符打印的排版编辑器
    private var table = TableLayout()


    /**
     * Column layout for lines between #table{...} and #table:end: startTable reads the widths,
     * splitColumns turns each line into rows and endTable closes the table, all reading the outer
     * string field.
     */
    inner class TableLayout {
        /**
         * 是否位于文本分栏中，即需要被编辑排版
         * #table{...} 与 #table:end 之间的内容按分栏排版
         */
        var isInTable = false
            private set
        // Raw numbers from #table{...}; in text mode each is used directly as a column width in
        // print units. Null outside a table.
        private var columnWidths: List<Int>? = null
        // Start and end of each column scaled to lineWidth; read only for the image-mode
        // -#(start,end)# markers.
        private var columnRanges: ArrayList<Pair<Int, Int>>? = null
        // Rows built by the last splitColumns call; cleared at the start of each call.
        private var columnStrs = ArrayList<String>()

        // Appends one cell of a row to targetSb. Index -1 means a full-width line, and a blank one
        // is dropped; otherwise the width comes from tableColumnLens[index].
        private fun appendCell(
            index: Int,
            string: String,
            targetSb: StringBuilder,
            tableColumnLens: List<Int>
        ) {
            // Prefix and suffix are left out and markers and tags removed, so only the visible
            // text is placed and measured.
            var separationStr = formatString(string, isContentClear = false, isFirstLine = true, withFix = false)
            if (index == -1 && separationStr.isBlank()) return
            val len = if (index > -1) {
                tableColumnLens[index]
            } else {
                printer.maxLineLen
            }
            val clearAlign = parseAlign(string)
            val fonts = parseFont(string)
            if (printer.printAsImage) {
                // Image mode does no padding: the text is followed by its font and align tags and
                // a -#(start,end)# range for the renderer to place it.
                val width = separationStr.wrapBidi()!!
                targetSb.append(width)
                targetSb.append(addFontTag("", fonts))
                targetSb.append(addAlignTag("", clearAlign))
                // A single width is the no-#col case, which spans the whole line from 0 to
                // lineWidth.
                if (tableColumnLens.size == 1) {
                    targetSb.append("-#(0,${lineWidth})#")
                } else {
                    targetSb.append("-#(${columnRanges!![index].first},${columnRanges!![index].second})#")
                }
            } else {
                // Width is measured on plain text before command codes are added, so escape
                // sequences do not count; super fonts count triple and double-width fonts double.
                var allWidth = StringUtil2.getPrintWidth(separationStr, printer)
                allWidth = if (fonts.superLarge) {
                    allWidth * 3
                } else if (fonts.doubleWidth) {
                    allWidth * 2
                } else {
                    allWidth
                }
                // s is the padding left after the text. It is zero when the text is wider than
                // the column, and then no branch below pads, so the row overflows.
                val s = (len - allWidth).coerceAtLeast(0)
                if (fonts.getIsStyled()) {
                    separationStr = printer.buildCommandString(fonts, separationStr)
                }
                when {
                    s == 0 -> {
                        targetSb.append(separationStr)
                    }

                    clearAlign == 0 -> {
                        targetSb.append(separationStr)
                        targetSb.append(" ".repeat(s))
                    }

                    // Odd padding puts the extra space on the right, e.g. s=5 gives 2 spaces
                    // before and 3 after.
                    clearAlign == 1 -> {
                        val s1 = s / 2
                        targetSb.append(" ".repeat(s1))
                        targetSb.append(separationStr)
                        targetSb.append(" ".repeat(s - s1))
                    }

                    clearAlign == 2 -> {
                        targetSb.append(" ".repeat(s))
                        targetSb.append(separationStr)
                    }
                }
            }
        }

        // Right maps to 2, center to 1, and any other value or no tag to 0; only the first -align
        // tag is read.
        private fun parseAlign(string: String): Int {
            var alignType = 0
            var result = alignRegex.find(string)
            if (result != null) {
                val s = result.value
                    .replace("-align<", "")
                    .replace(">", "")
                if (s == "right") {
                    alignType = 2
                } else if (s == "center") {
                    alignType = 1
                }
            }
            return alignType
        }

        // Cuts the current line into cells at #col{n} markers and builds rows into columnStrs. The
        // number inside #col is not read: cells take widths by marker order, so a line needs no
        // more markers than #table widths.
        fun splitColumns() {
            // 表格结束行不参与分栏
            if (matchesTableEnd()) return
            val split = ArrayList<StringBuilder>()
            val lineLens = ArrayList(columnWidths!!)
            // 按 #col{n} 标记进行分栏
            val rangeList = colRegex.findAll(string).map { it.range }.toMutableList()
            if (rangeList.isEmpty()) {
                // 若不用分栏
                string = "#col{0}$string"
                rangeList.add(0..6)
                lineLens.clear()
                lineLens.add(printer.maxLineLen)
            }
            columnStrs.clear()
            if (rangeList.isNotEmpty()) {
                // 切分列，空白列记为 null
                val str = ArrayList<String?>()
                rangeList.forEachIndexed { index, intRange ->
                    Logger2.debug("$index -> $intRange")
                    // Each cell runs from the end of its marker to the start of the next marker,
                    // or to the end of the line.
                    val substring = if (index < rangeList.size - 1) {
                        string.substring(intRange.last + 1, rangeList[index + 1].first)
                    } else {
                        string.substring(intRange.last + 1)
                    }
                    Logger2.debug("$index -> $substring")
                    val columnStr = clearFormatStr(substring)
                    if (columnStr.isNotBlank()) {
                        // Prefix and suffix are folded into the cell text and their tags dropped,
                        // then several bracket groups are merged into one, so the cell keeps one
                        // text plus its other tags.
                        str.add(
                            wrapLines(stripPrefixSuffix(substring.replaceFirst(columnStr, composeFixed(substring))))
                        )
                    } else {
                        str.add(null)
                    }
                }
                // 逐行组装各列字符，直到所有列都已输出
                while (true) {
                    // Each pass builds one physical row; a column turns null once all its text is
                    // placed, so the loop ends after the longest column.
                    if (str.all { it == null }) {
                        break
                    }
                    val sbList = StringBuilder(printer.maxLineLen)
                    str.forEachIndexed { index, s0 ->
                        if (s0 != null && clearFormatStr(s0).isNotBlank()) {
                            if (printer.printAsImage) {
                                appendCell(index, s0, sbList, lineLens)
                                str[index] = null
                            } else {
                                val clearStr = clearFormatStr(s0)
                                val fontType = parseFont(s0)
                                val lists = StringUtil2.splitByWidth(clearStr, lineLens[index], printer, fontType.doubleWidth, fontType.superLarge)
                                if (lists.size == 1) {
                                    appendCell(index, s0, sbList, lineLens)
                                    str[index] = null
                                } else {
                                    // 一个string可能有多行，选第一行放入，剩下的剩余部分放回原数组
                                    val s = lists[0]
                                    appendCell(index, s0.replace(clearStr, s), sbList, lineLens)
                                    // Removing the first piece from the tagged cell keeps its tags
                                    // for the next row.
                                    str[index] = s0.replaceFirst(s, "")
                                }
                            }
                        } else {
                            if (printer.printAsImage) {
                                str[index] = null
                            } else {
                                // Blank columns are filled with spaces so later columns keep their
                                // offsets; image mode needs none, since each cell carries its own
                                // range.
                                sbList.append(" ".repeat(lineLens[index]))
                                str[index] = null
                            }
                        }
                    }
                    split.add(sbList)
                }
                Logger2.debug("splitSbs: ")
                split.forEach {
                    Logger2.debug(it)
                    // Rows made only of spaces are dropped.
                    if (it.isNotBlank()) columnStrs.add(it.toString())
                }
                Logger2.debug("columnStrs.size = ${columnStrs.size}")
            } else {
                // 只有一列
                val sb = StringBuilder(printer.maxLineLen)
                appendCell(-1, string, sb, lineLens)
                columnStrs.add(sb.toString())
            }
        }

        // Runs after splitColumns for each table line; on #table:end it closes the table, which
        // splitLines reports by returning null.
        fun endTable() {
            if (matchesTableEnd()) {
                isInTable = false
                columnWidths = null
                Logger2.debug("tableEnd")
            }
        }

        private fun matchesTableEnd(): Boolean {
            return tableEndRegex.find(string) != null
        }

        // Only a line that is exactly #table{w1,w2,...} opens a table; a width that is not an
        // integer throws NumberFormatException.
        fun startTable() {
            //#table{3,16,9,5}
            if (tableStartRegex.find(string) != null) {
                isInTable = true
                Logger2.debug("tableStart: ")
                columnWidths = string.replace("#table{", "")
                    .replace("}", "")
                    .split(",")
                    .map { Integer.parseInt(it) }
                columnRanges = ArrayList(columnWidths!!.size)
                var start = 0
                val sum = columnWidths!!.sum()
                columnWidths!!.forEach {
                    // Each end is start + lineWidth*w/sum with integer division, so ranges join
                    // without gaps but may end short of lineWidth; e.g. widths 3,16,9,5 (sum 33)
                    // on width 48 give (0,4), (4,27), (27,40), (40,47).
                    columnRanges!!.add(Pair(start, start + lineWidth * it / sum).also { pair ->
                        start = pair.second
                    })
                }
            }
        }

        // Null when no non-blank row was built, which splitLines passes on as a null result.
        fun getColumnStrs(): ArrayList<String>? {
            return if (columnStrs.isEmpty()) null else columnStrs
        }

    }

    /**
     * True only for [? ... ?] groups; formatString uses it to skip such groups when they are
     * empty.
     */
    private fun isWrapped(string: String) = string.startsWith("[?") && string.endsWith("?]")

    /**
     * 内容中有多段 [$ $] 或 [? ?] 包裹时，合并为一个 [$ ... $] 包裹，末尾的标记保留在后
     */
    private fun wrapLines(string: String): String {
        var afterClearFixStr = string
        val findOccurrence = bracketRegex.findAll(afterClearFixStr).count()
        if (findOccurrence > 1) {
            // E.g. "[$A$][?B?]-align<right>" gives the tail "-align<right>" and the result
            // "[$AB$]-align<right>"; with one group or none the string is returned as is.
            val index = afterClearFixStr.lastIndexOf("]-")
            // 最后一个 "]-" 之后的标记部分
            var alignType = if (index > -1) {
                afterClearFixStr.substring(index+1)
            } else {
                ""
            }
            afterClearFixStr = if (alignType.isNotEmpty()) {
                "[$${clearFormatStr(afterClearFixStr.replace(alignType, ""))}$]$alignType"
            } else {
                "[$${clearFormatStr(afterClearFixStr)}$]"
            }
        }
        return afterClearFixStr
    }

    /**
     * Image-mode line: content, then font and align tags written back out, then the printer
     * newline, so the renderer still sees the styling.
     */
    private fun appendFormatStr(content: String, fontType: FontStyle, alignType: Int): StringBuilder {
        return StringBuilder(content.length + 48).append(content)
            .append(addFontTag("", fontType))
            .append(addAlignTag("", alignType))
            .append(printer.newlineText)
    }

    /**
     * Text-mode line: font applied through printer command codes, then center or right alignment
     * wrapped in the printer's alignment texts; left alignment adds nothing.
     */
    private fun buildPrintStr(inputStr: String, fontType: FontStyle, clearAlign: Int): String {
        var separationStr = inputStr

        when {
            fontType.getIsStyled() -> {
                separationStr = printer.buildCommandString(fontType, separationStr)
            }
        }

        when {
            clearAlign == 1 -> {
                separationStr = printer.centerPrefixText + separationStr + printer.centerSuffixText
            }

            clearAlign == 2 -> {
                separationStr = printer.rightPrefixText + separationStr + printer.rightSuffixText
            }
        }

        return separationStr
    }

    // 排版后若没有换行符则在末尾补上
    private fun buildPrintLine(inputStr: String, fontType: FontStyle, alignType: Int): String {
        val printStr = buildPrintStr(inputStr, fontType, alignType)
        return if (!printStr.contains(printer.newlineText)) printStr + printer.newlineText else printStr
    }

    // 拼接前缀、去除格式后的内容与后缀
    private fun composeFixed(string: String): String {
        // A missing prefix or suffix adds nothing.
        return extractPrefix(string).orEmpty() + clearFormatStr(string) + extractSuffix(string).orEmpty()
    }

    /**
     * Removes every -prefix and -suffix tag, not only the first.
     */
    private fun stripPrefixSuffix(string: String): String {
        return string.replace(prefixRegex, "").replace(suffixRegex, "")
    }

    /**
     * Text of the first -prefix<...>; the lazy match ends at the first '>', so a prefix cannot
     * contain '>'. Null when absent.
     */
    private fun extractPrefix(string: String) = prefixRegex.find(string)?.value?.replace("-prefix<", "")?.replace(">", "")

    /**
     * Same rule for -suffix<...>.
     */
    private fun extractSuffix(string: String) = suffixRegex.find(string)?.value?.replace("-suffix<", "")?.replace(">", "")

    /**
     * Reads -scalePercent<n>; a non-numeric value throws NumberFormatException.
     */
    fun parseScalePercent(string: String): Int {
        val result = scaleRegex.find(string)
        if (result != null) {
            val s = result.value.replace("-scalePercent<", "")
                .replace(">", "")
            return Integer.parseInt(s)
        }
        return 50 //如果没有就用默认的50
    }

    /**
     * Joins the text of each [$ $] or [? ?] group. When withFix, the prefix goes before the first
     * kept group on a first line and the suffix after every kept group, both read from the text
     * after the group. E.g. "[?Tel ?][$123$]-suffix<;>" gives "Tel ;123;". Without groups the line
     * is returned whole if isContentClear, else cleared.
     */
    fun formatString(
        string: String,
        isContentClear: Boolean,
        isFirstLine: Boolean,
        withFix: Boolean = true
    ): String {
        val sb = StringBuilder(printer.maxLineLen)
        val matcher = bracketPattern.matcher(string)
        var start = 0
        var end: Int
        var bracketingIndex = 0
        var isExtractPrint = false
        while (matcher.find(start)) {
            end = matcher.start()
            start = matcher.end()
            val separationStr = string.substring(end, start)
            val clearWithoutTag = separationStr.removeMarkers()
            // 如果有头有尾，没有内容，则跳过，不添加
            if (!isWrapped(separationStr) || clearWithoutTag.isNotEmpty()) {
                // 只在第一行生效
                if (withFix && isFirstLine && !isExtractPrint) {
                    sb.append(extractPrefix(string.substring(start)).orEmpty())
                }
                sb.append(clearWithoutTag)
                if (withFix) {
                    sb.append(extractSuffix(string.substring(start)).orEmpty())
                }
                // An empty [$ $] group still counts here, so a later group gets no prefix.
                isExtractPrint = true
            }
            bracketingIndex++
        }
        if (bracketingIndex == 0) {
            if (isContentClear) {
                sb.append(string)
            } else {
                sb.append(clearFormatStr(string))
            }
        }
        return sb.toString()
    }

    /**
     * 将一行模板拆分为待打印的字符串列表
     * 表格开始行与表格结束行返回 null
     */
    fun splitLines(originalString: String): List<String>? {
        // 仅有换行符
        if (originalString == printer.newlineText) {
            return arrayListOf(printer.newlineText)
        }
        // Newline text is removed anywhere in the line; each output line gets its own newline
        // again.
        string = originalString.replace(printer.newlineText, "")
        val printStringList = ArrayList<String>()
        if (table.isInTable) {
            // splitColumns runs before endTable and skips the end line, so #table:end itself
            // yields no rows.
            table.splitColumns()
            table.endTable()
            // 遇到#table:end，表格结束，本行不输出
            if (!table.isInTable) {
                return null
            }
            val columnStrs = table.getColumnStrs() ?: return null
            var toFixString = true
            // In text mode rows already hold command codes and padding; in image mode parseFont
            // and parseAlign pick up the first font and align tags found in the assembled row.
            for (columnStr in columnStrs) {
                val separationStr = formatString(columnStr, isContentClear = true, isFirstLine = toFixString)
                if (separationStr.isNotEmpty()) {
                    val fontType = parseFont(columnStr)
                    val clearAlign = parseAlign(columnStr)
                    if (printer.printAsImage) {
                        printStringList.add(appendFormatStr(separationStr, fontType, clearAlign).toString())
                    } else {
                        val printStr = buildPrintLine(separationStr, fontType, clearAlign)
                        printStringList.add(printStr)
                    }
                }
                // 只对第一行添加前后加内容
                toFixString = false
            }
        } else if (clearFormatStr(string).isNotBlank()) {
            // Non-table line: in text mode the text with prefix and suffix is split to maxLineLen,
            // and every piece gets the same font and alignment.
            var withFixStr = composeFixed(string)
            val fontType = parseFont(string)
            val clearAlign = parseAlign(string)
            if (printer.printAsImage) {
                printStringList.add(appendFormatStr(withFixStr, fontType, clearAlign).toString())
            } else {
                val splitStr = StringUtil2.splitByWidth(withFixStr, printer.maxLineLen, printer, fontType.doubleWidth, fontType.superLarge)
                for (separationStr in splitStr) {
                    val printStr = buildPrintLine(separationStr, fontType, clearAlign)
                    printStringList.add(printStr)
                }
            }
        }
        // A #table{...} line is also handled as plain text above, but once startTable opens the
        // table that output is discarded and null is returned.
        if (!table.isInTable) {
            table.startTable()
            if (table.isInTable) {// 遇到#table{...}，开始分栏
                return null
            }
        }
        return printStringList
    }

    /**
     * Stateless tag parsing and tag writing, shared by the formatter and by Java callers through
     * the JvmStatic members.
     */
    companion object TagCodec {
        private const val ALIGN_LEFT = 0
        private const val ALIGN_CENTER = 1
        private const val ALIGN_RIGHT = 2

        // 提取 -align<...>
        private val alignRegex = "-align<\\w+?>".toRegex()

        // 提取 -font<...>
        private val fontRegex = "-font<\\w+?>".toRegex()

        // 提取 -prefix<...>
        private val prefixRegex = "-prefix<[\\s\\S]+?>".toRegex()

        private val suffixRegex = "-suffix<[\\s\\S]+?>".toRegex()

        // 匹配任意 -xxx<...> 标记
        private val tagRegex = "-\\w+<[\\s\\S]*?>".toRegex()

        // 提取 -check<...>
        private val checkRegex = "-check<[\\s\\S]*?>".toRegex()

        // 表格开始行，如 #table{3,16,9,5}
        private val tableStartRegex = "^#table\\{\\S+\\}$".toRegex()

        /**
         * The whole line must be exactly #table:end.
         */
        private val tableEndRegex = "^#table:end$".toRegex()

        /**
         * Digits inside the braces are matched but never read.
         */
        private val colRegex = "#col\\{\\d+\\}".toRegex()

        /**
         * A group opens with [? or [$ and closes with ?] or $], not necessarily the same kind; the
         * lazy match ends at the first closing pair.
         */
        private val bracketPattern: Pattern = Pattern.compile("""\[[\?\$][\S\s]*?[\?\$]]""")
        private val bracketRegex = bracketPattern.toRegex()

        /**
         * Matches from -scalePercent up to the first '>', whatever lies between.
         */
        private val scaleRegex = "-scalePercent[\\s\\S]*?>".toRegex()

        fun parseAlign(string: String): Int {
            var alignType = ALIGN_LEFT
            val result = alignRegex.find(string)
            if (result != null) {
                val s = result.value
                    .replace("-align<", "")
                    .replace(">", "")
                if (s == "right") {
                    alignType = ALIGN_RIGHT
                } else if (s == "center") {
                    alignType = ALIGN_CENTER
                }
            }
            return alignType
        }

        /**
         * Only the first -font tag counts: super sets superLarge, large doubles height and width,
         * middle doubles height, and other values keep the default. Bold comes from -blod<true>
         * anywhere in the string.
         */
        fun parseFont(string: String): FontStyle {
            val fontType = FontStyle()
            val result = fontRegex.find(string)
            if (result != null) {
                val s = result.value.replace("-font<", "")
                    .replace(">", "")
                when (s) {
                    "super" -> {
                        //将字体设为超级大
                        fontType.superLarge = true
                    }

                    "large" -> {
                        //将字体高倍和宽倍
                        fontType.doubleHeight = true
                        fontType.doubleWidth = true
                    }

                    "middle" -> {
                        //将字体高倍
                        fontType.doubleHeight = true
                    }

                    else -> {
                    }
                }
            }
            fontType.isBold = hasBold(string)
            return fontType
        }

        /**
         * Strips every -name<...> tag, each ending at its first '>'; bracket markers are removed
         * too unless includeFix is true.
         */
        @JvmOverloads
        fun clearFormatStr(string: String, includeFix: Boolean = false): String {
            val content = tagRegex.replace(string, "")
            return if (!includeFix) content.removeMarkers() else content
        }

        /**
         * Removes marker characters as plain text anywhere, not only around whole groups.
         */
        private fun String.removeMarkers(): String {
            return replace("[\$", "")
                .replace("\$]", "")
                .replace("[?", "")
                .replace("?]", "")
        }

        /**
         * Text of the first -check<...>, which may be empty; null when there is none.
         */
        @JvmStatic
        fun extractCheck(string: String): String? {
            val result = checkRegex.find(string)
            if (result != null) {
                return result.value
                    .replace("-check<", "")
                    .replace(">", "")
            }
            return null
        }

        /**
         * Same -blod spelling that addFontTag writes.
         */
        private fun hasBold(string: String) = string.contains("-blod<true>")

        /**
         * Unknown alignment values are written as left, matching parseAlign's default.
         */
        @JvmStatic
        fun addAlignTag(clearStr: String, alignType: Int): String {
            val stringBuilder = StringBuilder(clearStr.length + 16)
            stringBuilder.append(clearStr)
            when (alignType) {
                ALIGN_LEFT -> stringBuilder.append("-align<left>")
                ALIGN_RIGHT -> stringBuilder.append("-align<right>")
                ALIGN_CENTER -> stringBuilder.append("-align<center>")
                else -> stringBuilder.append("-align<left>")
            }
            return stringBuilder.toString()
        }

        /**
         * Inverse of parseFont: unstyled input comes back unchanged, super takes precedence over
         * large, and double width without double height writes no font tag.
         */
        @JvmStatic
        fun addFontTag(clearStr: String, fontType: FontStyle): String {
            var clearStr1 = clearStr
            if (fontType.getIsStyled()) {
                val stringBuilder = StringBuilder(clearStr1.length + 32)
                stringBuilder.append(clearStr1)
                if (fontType.getIsStyled()) {
                    when {
                        fontType.superLarge -> stringBuilder.append("-font<super>")
                        fontType.doubleHeight && fontType.doubleWidth -> stringBuilder.append("-font<large>")
                        fontType.doubleHeight -> stringBuilder.append("-font<middle>")
                    }
                    if (fontType.isBold) {
                        // 加粗
                        stringBuilder.append("-blod<true>")
                    }
                }

                clearStr1 = stringBuilder.toString()
            }
            return clearStr1
        }
    }
}
