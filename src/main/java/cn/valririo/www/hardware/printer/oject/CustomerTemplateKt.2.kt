package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.CustomerPromotionCoupon
import app.config.RamStatic
import app.db.TakeoutOrderDao
import log.Logger
import res.PrinterStringIds

fun PrintJob.fillGuider(ticket: Ticket, printStr: String): String {
    var result = printStr
    val sdkGuider = ticket.sdkGuider
    Logger.i("sdkGuider = $sdkGuider")
    // A uid of 0 is treated the same as no guider.
    if (sdkGuider == null || sdkGuider.getUid() == 0L) {
        result = result.replace(
            "#{导购员编号}",
            getResourceString(PrinterStringIds.guider_null)
        )
        result = result.replace(
            "#{导购员}",
            getResourceString(PrinterStringIds.null_str)
        )
    } else {
        result = result.replace("#{导购员}", sdkGuider.getName() + "/" + sdkGuider.getJobNumber())
        result = result.replace("#{导购员编号}", sdkGuider.getJobNumber())
    }

    val remark = ticket.remark
    if (remark != null && remark != "") {
        // Newlines are removed so the remark stays on the template's single line.
        val replace = remark.replace("\n", "")
        result = result.replace("#{备注}", (if (isAdvancedMode) "" else getResourceString(PrinterStringIds.mark_str)) + replace)
        result = result.replace(
            "#{备注}\n", """
     ${if (!isAdvancedMode) getResourceString(PrinterStringIds.mark_str) else ""}$replace
     
     """.trimIndent()
        )
    } else {
        result = clearPlaceholder(result, "#{备注}")!!
    }

    return result
}

fun removePlaceholderLines(originalStr: String, targetStr: String, replaceStr: String?): String {
    // A non-empty value is a plain substitution; the removal logic below runs only for a null or
    // empty value.
    if (!replaceStr.isNullOrEmpty()) {
        return originalStr.replace(targetStr, replaceStr)
    }
    // 替换值为空时：移除含该占位符的列、方括号片段，以及只剩装饰文字的行
    return try {
        val escapedTarget = Regex.escape(targetStr)
        val lineWithTarget = "(?m)^[ \\t\\u3000]*\\[[^\\r\\n]*?" + escapedTarget + "[^\\r\\n]*?](?:-[^\\r\\n<>]+<[^\\r\\n>]*>)*[ \\t\\u3000]*(?:\\r?\\n)?"
        val inlineWithTarget = "\\[[^\\r\\n]*?" + escapedTarget + "[^\\r\\n]*?](?:-[^\\r\\n<>]+<[^\\r\\n>]*>)*"
        val columnStartRegex = Regex("#col\\{\\d+\\}")
        val lineWithColumns = "(?m)^.*#col\\{\\d+\\}.*(?:\\r?\\n)?"

        // Within a line using #col{n}, each column segment containing the placeholder is dropped.
        // For example "#col{1}A#{x}#col{2}B" becomes "#col{2}B", and a line left blank disappears
        // with its newline.
        val lineWithColumnsCleaned = Regex(lineWithColumns).replace(originalStr) { match ->
            val line = match.value
            val hasCrlf = line.endsWith("\r\n")
            val newline = if (hasCrlf) "\r\n" else if (line.endsWith("\n")) "\n" else ""
            val content = line.removeSuffix("\r\n").removeSuffix("\n")

            if (!content.contains(targetStr)) {
                return@replace line
            }

            val starts = columnStartRegex.findAll(content).toList()
            if (starts.isEmpty()) {
                return@replace line
            }

            val prefix = content.substring(0, starts.first().range.first)
            val sb = StringBuilder(prefix)

            for (i in starts.indices) {
                val start = starts[i].range.first
                val end = if (i + 1 < starts.size) starts[i + 1].range.first else content.length
                val segment = content.substring(start, end)
                if (!segment.contains(targetStr)) {
                    sb.append(segment)
                }
            }

            if (sb.toString().isBlank()) {
                return@replace ""
            }
            return@replace sb.toString() + newline
        }

        val lineWithTargetRegex = Regex(lineWithTarget)
        // A line that is only a bracketed fragment with the placeholder, plus any "-x<...>"
        // suffixes, is removed with its line break.
        val lineCleaned = lineWithTargetRegex.replace(lineWithColumnsCleaned, "")
        val inlineCleaned = Regex(inlineWithTarget).replace(lineCleaned, "")
        val placeholderRegex = Regex("#\\{[^}]+\\}")
        val checkSuffixRegex = Regex("-[^\\r\\n<>]+<[^\\r\\n>]*>")
        val formatDirectiveRegex = Regex("#(?:col\\{\\d+\\}|table\\{[^}\\n]*\\}|table:end)")
        val plainTagRegex = Regex("</?[^>\\n]+>")
        val checkTagRegex = Regex("-check<[^>\\n]+>")
        val bracketRegex = Regex("[\\[\\]$]")
        val targetCore = targetStr.removePrefix("#{").removeSuffix("}")
        val spacingRegex = Regex("[\\s:：\\-_|/\\\\]+")

        // Lines still holding the placeholder are kept with it stripped if another placeholder
        // remains. Otherwise check suffixes, directives, tags, brackets, the bare name and
        // separators are stripped, and the line is dropped when nothing is left.
        val cleaned = Regex("(?m)^.*" + Regex.escape(targetStr) + ".*(?:\\r?\\n)?").replace(inlineCleaned) { match ->
            val line = match.value
            val remain = line.replace(targetStr, "")
            if (placeholderRegex.containsMatchIn(remain)) {
                return@replace if (remain.isBlank()) "" else remain
            }

            var rest = checkSuffixRegex.replace(remain, "")
            rest = formatDirectiveRegex.replace(rest, "")
            rest = checkTagRegex.replace(rest, "")
            rest = plainTagRegex.replace(rest, "")
            rest = bracketRegex.replace(rest, "")
            // The placeholder's bare name is removed so a label repeating it does not count as
            // real content.
            rest = rest.replace(targetCore, "")
            rest = spacingRegex.replace(rest, "")
            if (rest.isEmpty()) "" else remain
        }

        // This drops every whitespace-only line in the whole text, not only lines touched here,
        // and then removes any remaining placeholder occurrences.
        Regex("(?m)^[ \\t\\u3000]*(?:\\r?\\n)").replace(cleaned, "")
            .replace(targetStr, "")
    } catch (e: Exception) {
        Logger.logException(e)
        originalStr.replace(targetStr, "")
    }
}

private fun PrintJob.buildRemainCouponText(remainCoupons: List<CustomerPromotionCoupon>): String {
    // Linked maps keep first-seen order. For uids 5,5,7 this prints "name5 x 2" then "name7 x 1",
    // using the first name seen per uid.
    val nameMap = LinkedHashMap<Long, String?>()
    val countMap = LinkedHashMap<Long, Int>()
    for (item in remainCoupons) {
        val name = item.getPromotionCoupon()?.getName()
        // Coupons without a name are not counted; if none have one, the result is empty.
        if (name.isNullOrEmpty()) {
            continue
        }
        val uid = item.promotionCouponUid
        if (!nameMap.containsKey(uid)) {
            nameMap[uid] = name
        }
        countMap[uid] = (countMap[uid] ?: 0) + 1
    }

    if (countMap.isEmpty()) {
        return ""
    }

    val sb = StringBuilder()
    sb.append("* \u4f1a\u5458\u5269\u4f59\u4f18\u60e0\u5238\u4fe1\u606f\uff1a")
    sb.append(printer.LF)
    for ((uid, count) in countMap) {
        sb.append(nameMap[uid])
        sb.append(" x ")
        sb.append(count)
        sb.append(printer.LF)
    }

    // The trailing line feed is dropped so the caller controls spacing.
    return sb.toString().removeSuffix(printer.LF)
}

fun PrintJob.clearPlaceholder(originalStr: String?, targetStr: String): String? {
    var result = originalStr
    if (result == null) {
        return null
    }

    if (!isAdvancedMode) {
        // 基础模式：移除占位符及其后的换行，避免遗留空行
        val placeholderLine = """
     $targetStr
     
     """.trimIndent()
        result = result.replace(placeholderLine, "")
    }

    return result.replace(targetStr, "")
}

private fun PrintJob.clearUnresolvedPlaceholder(printStr: String, targetStr: String): String? {
    // The check mark is reset to "<>" before the lines are removed. The basic-mode clear then
    // catches leftovers, so the result is never null.
    val step1 = setCheckMark(printStr, targetStr, "") ?: printStr
    val step2 = removePlaceholderLines(step1, targetStr, "")
    return clearPlaceholder(step2, targetStr)
}

fun PrintJob.setCheckMark(originalStr: String?, targetStr: String, replaceStr: String): String? {
    var result = originalStr
    if (result == null) {
        return null
    }

    if (!isAdvancedMode) {
        return result
    }

    // A blank value marks the check as empty; anything else marks it passed. Basic mode leaves the
    // text unchanged.
    val inner = if (!replaceStr.isBlank()) "<PASSED>" else "<>"
    result = result.replace("-check<$targetStr>", "-check$inner")
    return result
}

fun fillStoreInfo(printStr: String): String {
    val sdkUser = RamStatic.sdkUser
    // With no store user, name and phone print as empty.
    val company = sdkUser?.company ?: ""
    val tel = sdkUser?.tel ?: ""
    val userId = RamStatic.loginAccount.getUserId().toString()
    val account = RamStatic.loginAccount.getAccount()
    return printStr.replace("#{店名}", company)
        .replace("#{联系电话}", tel)
        .replace("#{打印日期无时间}", DateUtil2.getCnOrEnDateStr())
        .replace("#{打印日期}", DateUtil2.getCnOrEnDateStr2())
        .replace("#{打印时间}", DateUtil2.getDateTimeStr())
        .replace("#{当前日期}", DateUtil2.getDateStr())
        .replace("#{用户信息}", account)
        .replace("#{UserId}", userId)
        .replace("#{userid}", userId)
}

fun PrintJob.replacePlaceholder(originalStr: String?, targetStr: String, replaceStr: String?): String? {
    var result = originalStr
    if (result == null) {
        return null
    }

    if (!isAdvancedMode) {
        // In basic mode the line break after the placeholder is consumed with it. A null
        // replaceStr throws in either mode.
        val placeholderLine = """
     $targetStr
     
     """.trimIndent()
        result = result.replace(placeholderLine, replaceStr!!)
    }
    return result.replace(targetStr, replaceStr!!)
}

private fun copyCoupons(customerCoupons: List<CustomerCoupon>): ArrayList<CustomerCoupon> {
    val copied = ArrayList<CustomerCoupon>(customerCoupons.size)
    for (src in customerCoupons) {
        // Each coupon is rebuilt with only these fields; any others keep the new object's
        // defaults.
        val dest = CustomerCoupon()
        dest.code = src.code
        dest.promotionCouponUid = src.promotionCouponUid
        dest.createdDateTime = src.createdDateTime
        dest.startDate = src.startDate
        dest.expiredDate = src.expiredDate
        dest.isValid = src.isValid
        dest.type = src.type
        dest.sourceType = src.sourceType
        dest.originalCouponNo = src.originalCouponNo
        dest.from = src.from
        copied.add(dest)
    }
    return copied
}

fun resolveDaySeq(ticket: Ticket): String? {
    val daySeq = ticket.daySeq
    if (daySeq.isNullOrEmpty().not()) {
        return daySeq
    }
    val webOrderNo = ticket.sdkTicket?.webOrderNo
    if (webOrderNo.isNullOrEmpty()) {
        return null
    }
    // The looked-up daySeq is stored on the ticket so later calls skip the lookup.
    return TakeoutOrderDao.getInstance().getDeliveryInfoByOrderNo(webOrderNo).daySeq.also {
        if (!it.isNullOrEmpty()) {
            ticket.daySeq = it
        }
    }
}
