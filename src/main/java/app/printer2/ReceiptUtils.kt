/*
 * Receipt helpers exposed to Java as ReceiptUtils: a daily print sequence counter kept in
 * AppSettings, and two functions that reorder products or ticket items by category.
 */
@file:JvmName("ReceiptUtils")

package app.printer2

import android.text.TextUtils
import settings.AppSettings
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkTicketItem

/**
 * 获取下一个打印顺序号
 */
fun getNextPrintSequence(): Int {
    // The stored value has the form "<millis>-<n>" and is rewritten with the current time on every
    // call. Example: a value ending "-7" saved today returns 8 and stores "<now>-8". The count
    // restarts at 1 when nothing is stored, when the value lacks exactly two parts, when its time
    // is not today, or when the next number would exceed 100.
    val current = System.currentTimeMillis()
    var printNum = AppSettings.getPrintDayNo()
    val seq: Int
    if (TextUtils.isEmpty(printNum)) {
        seq = 1
        printNum = "$current-1"
    } else {
        val arr = printNum.split(Regex("-")).dropLastWhile { it.isEmpty() }.toTypedArray()
        seq = if (arr.size != 2) {
            printNum = "$current-1"
            1
        } else {
            val s = arr[0].toLong()
            val n = arr[1].toInt() + 1
            if (android.text.format.DateUtils.isToday(s) && n <= 100) {
                printNum = "$current-$n"
                n
            } else {
                printNum = "$current-1"
                1
            }
        }
    }
    AppSettings.setPrintDayNo(printNum)
    return seq
}

/**
 * 按类别排序商品
 */
fun groupProductsByCategory(products: List<Product>): ArrayList<Product> {
    // 按类别分组
    val groups = LinkedHashMap<SdkCategory, ArrayList<Product>>()
    // Grouping keeps first-seen order within each category. sortedBy is stable, so categories with
    // equal categoryOrder stay in first-seen order. Grouping relies on SdkCategory equality, since
    // categories are the map keys.
    for (product in products) {
        val category = product.sdkProduct.sdkCategory
        groups.getOrPut(category) { arrayListOf() }.add(product)
    }

    // 按类别分组排序
    val result = ArrayList<Product>()
    groups.keys.sortedBy { it.categoryOrder }.forEach { category ->
        groups[category]?.let(result::addAll)
    }

    return result
}

/**
 * 按类别排序商品明细
 */
fun groupTicketItemsByCategory(sdkTicketItems: List<SdkTicketItem>): ArrayList<SdkTicketItem> {
    // 按类别分组
    val groups = LinkedHashMap<SdkCategory, ArrayList<SdkTicketItem>>()
    // Uses the same grouping and ordering as groupProductsByCategory, keyed by each ticket item's
    // product category.
    for (ticketItem in sdkTicketItems) {
        val category = ticketItem.sdkProduct.sdkCategory
        groups.getOrPut(category) { arrayListOf() }.add(ticketItem)
    }

    // 按类别分组排序
    val result = ArrayList<SdkTicketItem>()
    groups.keys.sortedBy { it.categoryOrder }.forEach { category ->
        groups[category]?.let(result::addAll)
    }

    return result
}
