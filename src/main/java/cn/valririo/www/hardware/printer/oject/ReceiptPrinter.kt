/*
 * Holds the shared state and text helpers for kitchen receipts. The state covers the ticket, the
 * merged products or SDK items, the printer index, the receipt code and the wait type. The
 * constructors merge repeated lines before anything is printed. The receipt code and wait type
 * decide the title from buildReceiptTypeText, which prependReceiptHeader places above the ticket,
 * and the footer notes from addWaitDesc and addReceiptDesc. Building the title also sets
 * receiptType and can overwrite kitchenFlag from settings. computeColumnWidths reads template and
 * maxLineLen, so those must be set before it runs.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.config.RamStatic
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.InputValidator
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkTicketItem
import app.printer2.AbstractEscPrinter
import app.printer2.BasePrinter
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import settings.AppSettings
import app.config.PrintConfig

abstract class ReceiptPrinter : BaseTicketPrinter2 {

    /**
     * Receipt kind: codes 1, 8, 9, 11 and 12 give a title, and codes 1, 2, 3, 6, 8 and 11 give a
     * footer note.
     */
    @JvmField
    protected var receiptCode: Int = 0

    /**
     * Nullable; only the value 5 adds the wait title and the wait note.
     */
    @JvmField
    protected var waitType: Int? = 0

    /**
     * Starts true and is overwritten from settings when the receipt code is 11 or the wait type is
     * 5.
     */
    @JvmField
    protected var kitchenFlag = true

    @JvmField
    protected var isNetOrder = false

    protected var state: Int = 1

    constructor() : super()

    constructor(ticket: Ticket, products: List<Product>, index: Long) : super() {
        this.ticket = ticket
        // Only the product list is set here; sdkTicketItems keeps its inherited value.
        this.products = mergeProducts(products)
        this.index = index
        isNetOrder = false
    }

    constructor(ticket: Ticket, sdkTicketItems: List<SdkTicketItem>, index: Long, isNetOrder: Boolean) : super() {
        this.ticket = ticket
        this.sdkTicketItems = combineItems(sdkTicketItems)
        this.index = index
        this.isNetOrder = isNetOrder
    }

    /**
     * 打印机名称
     */
    protected fun resolvePrinterName(): String {
        // Indexes 0 to 3 are checked before the synced user printer uid, so 0 gives the
        // all-kitchens label and 2 gives the printer label plus "2". Any other index is looked up
        // in the user printer list, and an unmatched index gives an empty name.
        return when (val printerId = index) {
            in 0..3 -> {
                when {
                    // 全部厨打机
                    printerId == 0L ->{
                        getResourceString(R.string.kichen_all).toString()
                    }

                    else -> getResourceString(R.string.kichen_printer) + index
                }
            }

            PrintConfig.userPrinter.syncUserPrinter.uid -> {
                PrintConfig.userPrinter.syncUserPrinter.name
            }

            else -> {
                for (printer in PrintConfig.userPrinters) {
                    if (printer.syncUserPrinter.uid == index) {
                        return printer.syncUserPrinter.name
                    }
                }
                ""
            }
        }
    }

    /**
     * 回执标题
     * 退菜..
     * 加菜..
     * 预约..
     */
    protected fun buildReceiptTypeText(): String {
        var str: String? = null
        // Side effect: the inherited receiptType is set to the receipt code on every call.
        receiptType = receiptCode
        when (receiptCode) {
            1 -> {
                str = getResourceString(R.string.kitchen_receipt_return)
            }
            8 -> {
                str = getResourceString(R.string.kitchen_receipt_reprint)
            }
            9 -> {
                str = getResourceString(R.string.kitchen_receipt_add)
            }
            11 -> {
                str = getResourceString(R.string.kitchen_receipt_wake_up)
                kitchenFlag = AppSettings.isReceiptWakeUpKitchenPrintItem()
            }
            12 -> {
                str = getResourceString(R.string.kitchen_receipt_modify)
            }
            else -> {}
        }
        // The wait text goes in front with two spaces; e.g. code 9 with wait type 5 gives the wait
        // text, two spaces, then the add text.
        if (waitType != null && waitType!! == 5){
            str = if (str == null){
                getResourceString(R.string.kitchen_receipt_wait)
            }else{
                "${getResourceString(R.string.kitchen_receipt_wait)}  $str"
            }
            kitchenFlag = AppSettings.isReceiptWaitKitchenPrintItem()
        }
        if (str == null) {
            str = ""
        }
        // The reservation text is appended directly with no separator, even when the title is
        // empty.
        if (!TextUtils.isEmpty(ticket.reservationTime)) {
            str += getResourceString(R.string.kitchen_receipt_reservations)
        }
        return str
    }

    /**
     * 根据模板和纸宽设置商品名列宽及间距
     */
    protected fun computeColumnWidths(){
        // With an item block, spaceLen is the run of spaces after the name placeholder, e.g. three
        // spaces give 3; widths are set only for 32, 42 and 48, so other widths keep their earlier
        // values.
        spaceLen = 0
        if (template.contains("#item")){
            val nameTemplate = "#{商品名称}"
            var i = template.indexOf(nameTemplate, 0) + nameTemplate.length
            val len = template.length
            while (i < len) {
                if (template[i] == ' ') {
                    spaceLen++
                    i++
                } else {
                    break
                }
            }
            when (maxLineLen) {
                32 ->{
                    nameColWidth = 12
                    nameMaxWidth = 20
                }
                42 ->{
                    nameColWidth = 13
                    nameMaxWidth = 24
                }
                48 ->{
                    nameColWidth = 15
                    nameMaxWidth = 30
                }
            }
        }else{
            // 默认
            when (maxLineLen) {
                32 ->{
                    nameColWidth = 12
                    spaceLen = 2
                }
                42 ->{
                    nameColWidth = 13
                    spaceLen = 5
                }
                48 ->{
                    nameColWidth = 15
                    spaceLen = 7
                }
            }
        }
    }

    /**
     * 替换取餐号
     */
    protected fun replaceMarkNo(printStr: String): String {
        var tmp = printStr
        // An empty or missing mark number uses the null-string resource and blanks the barcode
        // placeholder.
        val markNo = getExtMarkNo(ticket.sdkRestaurantTables,ticket.markNO,null,ticket.daySeq)
        if (StringUtil2.hasText(markNo)) {
            tmp = tmp.replace("#{牌号}", markNo)
            val encodeMarkNo = InputValidator.encodeMarkBarcode(markNo)
            tmp = if (!TextUtils.isEmpty(encodeMarkNo)) {
                // The encoded barcode is wrapped in fixed start and end markers; if encoding gives
                // an empty string the barcode placeholder is simply removed.
                tmp.replace("#{牌号条形码}", "####ABCD$encodeMarkNo" + "DCBA####")
            } else {
                tmp.replace("#{牌号条形码}", "")
            }
        } else {
            val nullStr: String = getResourceString(R.string.null_str)
            tmp = tmp.replace("#{牌号}", nullStr)
            tmp = tmp.replace("#{牌号条形码}", "")
        }
        return tmp
    }

    protected fun replaceDeviceName(printStr: String): String {
        return printStr.replace("#{设备名}", resolvePrinterName())
    }

    protected fun addWaitDesc(printStrings: ArrayList<String>){
        waitType?.let {
            if (it == 5){
                printStrings.addAll(printUtil.splitLines(getResourceString(R.string.kitchen_receipt_wait_desc)))
            }
        }
    }

    protected fun addReceiptDesc(printStrings: ArrayList<String>){
        val desc = when (receiptCode) {
            1 -> {
                getResourceString(R.string.receipt_undo_str)
            }
            2 -> {
                getResourceString(R.string.receipt_mdf_str)
            }
            6 -> {
                getResourceString(R.string.receipt_mdf_price_str)
            }
            3 -> {
                getResourceString(R.string.receipt_quick_str)
            }
            8 -> {
                getResourceString(R.string.kitchen_receipt_reprint_desc)
            }
            11 -> {
                getResourceString(R.string.kitchen_receipt_wake_up_desc)
            }
            else -> {
                null
            }
        }
        if (StringUtil2.hasText(desc)) {
            printStrings.addAll(printUtil.splitLines(desc!!))
        }
        // A newline is added even when no note applies, so the footer always ends with one blank
        // line.
        printStrings.add(printer.newlineText)

    }

    /** Footer of a slip: the wait note, then the receipt note (undo, modify, reprint...). */
    protected fun appendFooterLines(printStrings: ArrayList<String>) {
        addWaitDesc(printStrings)
        addReceiptDesc(printStrings)
    }

    protected fun prependReceiptHeader(printStr: String): String {
        var tmp = printStr
        val receiptType = buildReceiptTypeText()
        if (!TextUtils.isEmpty(receiptType)) {
            val headerList: MutableList<String> = printUtil.titleLines(receiptType)
            // The capacity is only an estimate of the size: the text plus one full line per header
            // entry.
            val sb = StringBuilder(tmp.length + headerList.size * printer.maxLineLen)
            for (headerStr in headerList) {
                sb.append(headerStr)
            }
            sb.append(tmp)
            tmp = sb.toString()
        }
        return tmp
    }

    /**
     * Equality decides merging: the first of equal items is cloned, so the caller's objects are
     * not changed, and later equal items add their quantity to that clone. If cloning fails, the
     * error is printed and the item is not added.
     */
    protected fun combineItems(items: List<SdkTicketItem>): ArrayList<SdkTicketItem> {
        val newList = ArrayList<SdkTicketItem>()
        for (item in items) {
            if (!newList.contains(item)) {
                try {
                    newList.add(item.clone() as SdkTicketItem)
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
            } else {
                val product = newList[newList.indexOf(item)]
                product.quantity = product.quantity.add(item.quantity)
            }
        }
        return newList
    }

    /**
     * Uses isAllSameProduct instead of equals and deep-copies the first match; e.g. A×2, B×1, A×1
     * becomes A×3, B×1.
     */
    protected fun mergeProducts(products: List<Product>): ArrayList<Product> {
        var found: Boolean
        val newList = ArrayList<Product>()
        for (product in products) {
            found = false
            for (curProduct in newList) {
                if (curProduct.isAllSameProduct(product)) {
                    curProduct.qty = curProduct.qty.add(product.qty)
                    found = true
                    break
                }
            }
            if (!found) {
                newList.add(product.deepCopy())
            }
        }
        return newList
    }

    fun addFeedLines(printStrings: ArrayList<String>, printer: BasePrinter) {
        // The printer must be an AbstractEscPrinter; a feed count of zero adds no lines.
        val feedLines = (printer as AbstractEscPrinter).feedLines
        for (i in 0 until feedLines) {
            printStrings.add(printer.newlineText)
        }
    }

    companion object

}
