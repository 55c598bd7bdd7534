package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.HangTicket
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import db.CashierDao
import db.GuiderDao
import log.Logger
import res.R
import java.math.BigDecimal
import kotlin.jvm.JvmField

abstract class ItemPrintTemplate : BaseTicketPrinter2() {
    protected lateinit var headerTemplate: String
    private var templateStr: String? = null
    private var isTemplateReady = false
    @JvmField
    protected var amount: BigDecimal? = null
    @JvmField
    var priceMap: HashMap<BigDecimal, BigDecimal>? = null
    @JvmField
    protected var footer: String? = null

    private var templateMetaData: ClientPrintTemplateMetaData? = null

    fun replaceDeliveryQrCode(printStr: String): String {
        var str = printStr
        // Order sources are matched both by localized name and by raw platform code. An empty
        // orderSourceSn removes the placeholder instead of printing a bare "_WAIMAI_" prefix.
        if (str.contains("#{外卖出餐一维码}")) {
            val orderSource = getTicket().orderSource
            if (ManagerApp.getInstance().getString(R.string.order_source_meituan) == orderSource || "MEITUAN_WAIMAI" == orderSource
                || ManagerApp.getInstance().getString(R.string.order_source_meituan_pinhaofan) == orderSource) {
                val mtCode = getTicket().orderSourceSn
                if (!TextUtils.isEmpty(mtCode)) {
                    // Meituan codes are formatted and then prefixed with "M"; Eleme codes are only
                    // formatted.
                    val mtCode2 = "M${StringUtil2.formatMeituanCode(mtCode)}"
                    Logger.info("mtCode", "mtCode=$mtCode2   ticket.getOrderSourceSn()=$mtCode")
                    str = str.replace("#{外卖出餐一维码}", "_WAIMAI_$mtCode2")
                } else {
                    str = str.replace("#{外卖出餐一维码}", "")
                }
            } else if (ManagerApp.getInstance().getString(R.string.order_source_ele) == orderSource || "ELEME_WAIMAI" == orderSource
                || ManagerApp.getInstance().getString(R.string.order_source_tfs) == orderSource
                || ManagerApp.getInstance().getString(R.string.order_source_ele_baopintuan) == orderSource) {
                val eleCode = getTicket().orderSourceSn
                if (!TextUtils.isEmpty(eleCode)) {
                    val eleCode2 = StringUtil2.formatEleCode(eleCode)
                    Logger.info("eleCode", "eleCode=$eleCode2   ticket.getOrderSourceSn()=$eleCode")
                    str = str.replace("#{外卖出餐一维码}", "_WAIMAI_$eleCode2")
                } else {
                    str = str.replace("#{外卖出餐一维码}", "")
                }
            } else if (ManagerApp.getInstance().getString(R.string.order_source_jingdong) == orderSource
                || "JDDJ_MIAOSONG" == orderSource) {
                val jingdongCode = getTicket().orderSourceSn
                if (!TextUtils.isEmpty(jingdongCode)) {
                    Logger.info("jingdongCode", "jingdongCode=$jingdongCode")
                    val str3 = "_WAIMAI_${jingdongCode}"
                    // Outside advanced mode, the JD code is wrapped in a #barcode{} tag; in
                    // advanced mode it is inserted as plain text.
                    str = str.replace("#{外卖出餐一维码}", if (!isAdvancedMode) "#barcode{$str3}" else str3)
                } else {
                    str = str.replace("#{外卖出餐一维码}", "")
                }
            } else {
                // For any other source, both barcode placeholders are removed so no raw tag is
                // printed.
                str = str.replace("#{美团订单一维码}", "").replace("#{外卖出餐一维码}", "")
            }
        }
        return str
    }

    /**
     * 统计商品条目模板中使用的字段数，<br></br>
     * 计算规则：
     *
     *  * 含`#{数量}`时 + 1
     *  * 含`#{折后价}`时 + 1
     *  * 含`#{单价}`时 + 1
     *  * 含`#{小计}`时 + 1
     *  * 含`#{商品规格}`或`#{规格}`时 + 1
     */
    fun countSimpleItemFields(itemTemplateStr: String): Int {
        // The result ranges from 0 to 5, because the two spec placeholders count once together.
        var cnt = 0
        if (itemTemplateStr.contains("#{数量}")) cnt ++

        if (itemTemplateStr.contains("#{折后价}")) cnt ++

        if (itemTemplateStr.contains("#{单价}")) cnt ++

        if (itemTemplateStr.contains("#{小计}")) cnt ++

        //规格合并成一个字段使用了
        if (itemTemplateStr.contains("#{商品规格}") || itemTemplateStr.contains("#{规格}")) cnt ++

        Logger.debug("dev", "isSimpleProductItem cnt ===$cnt")
        return cnt
    }

    /**
     * 把itemTemplateStr里面的退菜标志去掉<br></br>
     * 如果退菜了，赋值给[.itemTemplateWithComboStr]
     */
    protected open fun expandCancelledItems(printStr: String) {
        if (printStr.contains("#item-退菜")) {
            val cancelIndex = printStr.indexOf("#item-退菜\n", 0)
            if (cancelIndex > -1) {
                val comboStartIndex = printStr.indexOf("#item1\n", cancelIndex + 6)
                // Searching from 6 characters past the start skips the "#item" that opens the
                // marker line itself, so the end found is the next item tag after the marker, or
                // after the "#item1" line when one follows it.
                val comboEndIndex = printStr.indexOf("#item", (if (comboStartIndex > -1) comboStartIndex else cancelIndex) + 6)
                if (comboEndIndex > -1) {
                    val tmpItemTemplate: String =
                        if (cancelIndex < comboEndIndex) {
                            // 跳过"#item-退菜\n"标志行
                            setItemTemplateWithComboStr(printStr.substring(cancelIndex + 9, comboEndIndex))
                            Logger.log("itemTemplateWithComboStr = ${getItemTemplateWithComboStr()}")
                            if (templateStr != null) {
                                // The regex is greedy: it removes everything from the first
                                // "#item1-套餐" to the last "#item1\n" in the captured text.
                                getItemTemplateWithComboStr().replace(Regex("#item1-套餐[\\s\\S]*#item1\\n"), "")
                            } else {
                                getItemTemplateWithComboStr()
                            }
                        } else {
                            buildHeaderTemplate()
                        }
                    setItemTemplateStr(tmpItemTemplate)
                }
            }
        }
    }

    /**
     * 按标准套餐uid分组排序，保证同一套餐的主商品和所有子商品紧邻打印
     * 每个套餐组内的顺序保持原始顺序
     */
    protected fun groupProductsByPackage(products: List<Product>): List<Product> {
        // An empty or single-item list, or one with no packaged items, comes back as the same
        // instance, not a copy.
        if (products.size <= 1) return products
        val packageMap = LinkedHashMap<Long, MutableList<Product>>()
        val normalProducts = ArrayList<Product>()
        for (p in products) {
            val pkg = p.ticketItemStandardPackage
            // A uid of 0 counts as no package, so such items print with the ordinary items.
            if (pkg != null && pkg.uid != 0L) {
                packageMap.getOrPut(pkg.uid) { ArrayList() }.add(p)
            } else {
                normalProducts.add(p)
            }
        }
        if (packageMap.isEmpty()) return products
        // Package groups come first, in the order each uid is first seen, then the unpackaged
        // items. For example, [A(p1), B, C(p2), D(p1)] becomes [A, D, C, B].
        val result = ArrayList<Product>()
        for (group in packageMap.values) {
            result.addAll(group)
        }
        result.addAll(normalProducts)
        return result
    }

    fun groupProductsByCartId(products: List<Product>?): Map<String, List<Product>>? {
        var productMap: MutableMap<String, MutableList<Product>>? = null
        if (products != null) {
            productMap = LinkedHashMap()
            for (product in products) {
                // A null cartId is filed under "", so all such items share one group. Null input
                // returns null, not an empty map.
                val cartItemId = product.cartId ?: ""
                productMap.getOrPut(cartItemId) { ArrayList() }.add(product)
            }
        }
        return productMap
    }

    fun groupTicketItemsByCartId(sdkTicketItems: List<SdkTicketItem>?): Map<String, List<SdkTicketItem>>? {
        var itemMap: MutableMap<String, MutableList<SdkTicketItem>>? = null
        if (sdkTicketItems != null) {
            itemMap = LinkedHashMap()
            for (sdkTicketItem in sdkTicketItems) {
                val cartItemId = sdkTicketItem.cartId ?: ""

                itemMap.getOrPut(cartItemId) { ArrayList() }.add(sdkTicketItem)
            }
        }
        return itemMap
    }

    protected fun groupTicketItemsByPackage(ticketItems: List<SdkTicketItem>): List<SdkTicketItem> {
        if (ticketItems.size <= 1) return ticketItems
        // Same ordering rule as groupProductsByPackage: uid 0 counts as unpackaged, and groups
        // keep first-seen order.
        val packageMap = LinkedHashMap<Long, MutableList<SdkTicketItem>>()
        val normalItems = ArrayList<SdkTicketItem>()
        for (item in ticketItems) {
            val pkg = item.ticketItemStandardPackage
            if (pkg != null && pkg.uid != 0L) {
                packageMap.getOrPut(pkg.uid) { ArrayList() }.add(item)
            } else {
                normalItems.add(item)
            }
        }
        if (packageMap.isEmpty()) return ticketItems
        val result = ArrayList<SdkTicketItem>()
        for (group in packageMap.values) {
            result.addAll(group)
        }
        result.addAll(normalItems)
        return result
    }

    /**
     * 填充顾客信息
     */
    protected fun addCustomerInfo(printStrings: ArrayList<String>) {
        // The divider and block print only when name, phone or address is present. A comment alone
        // does not open the block.
        if (getTicket().orderName != null && getTicket().orderName != ""
            || getTicket().orderTel != null && getTicket().orderTel != ""
            || getTicket().orderAddress != null && getTicket().orderAddress != "") {
            printStrings.add(printUtil.getDivider())

            if (getTicket().orderName != null && getTicket().orderName != "") {
                printStrings.add(getResourceString(R.string.name_str) + getTicket().orderName + printer.lineFeed)
            }

            if (getTicket().orderTel != null && getTicket().orderTel != "") {
                printStrings.add(getResourceString(R.string.tel_str) + getTicket().orderTel + printer.lineFeed)
            }

            if (getTicket().orderAddress != null && getTicket().orderAddress != "") {
                printStrings.add(getResourceString(R.string.addr_str) + getTicket().orderAddress + printer.lineFeed)
            }

            if (getTicket().orderComment != null && getTicket().orderComment != "") {
                printStrings.add(getResourceString(R.string.customer_remarks_str) + getTicket().orderComment + printer.lineFeed)
            }
        }
    }

    /**
     * 填充挂单的订单数据
     */
    protected open fun fillHangTicketTemplate(hangTicket: HangTicket, danHao: String?, printStr: String): String {
        var printStr = printStr
        val sdkSocketOrder = hangTicket.sdkSocketOrder

        val cashierUId = sdkSocketOrder.cashierUid
        // Only the first matching cashier is used. If none matches, both cashier placeholders
        // become blank.
        val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(cashierUId.toString() + ""))
        if (ListUtil.isNotEmpty(cashiers)) {
            val cashier = cashiers[0]
            val name = cashier.name
            printStr = printStr.replace("#{收银员姓名}", name)

            val jobNumber = cashier.jobNumber
            printStr = printStr.replace("#{收银员工号}", jobNumber)
        } else {
            printStr = printStr.replace("#{收银员姓名}", "")
            printStr = printStr.replace("#{收银员工号}", "")
        }

        printStr = printStr.replace("#{单据号}", sdkSocketOrder.number.toString() + "")

        val tableText = getTableNoText(this@ItemPrintTemplate, templateMetaData, sdkSocketOrder.sdkRestaurantTables, sdkSocketOrder.markNO, null, null)
        printStr = fillMarkNo(printStr, tableText ?: "")

        // The pickup code falls back from the ticket's daySeq to the order's markNO, then to the
        // null text.
        var daySeq = if (getTicket().daySeq != null) getTicket().daySeq else sdkSocketOrder.markNO
        if (daySeq == null) {
            daySeq = getResourceString(R.string.null_str)
        }
        printStr = printStr.replace("#{取餐码}", daySeq)


        var foodType = sdkSocketOrder.foodType
        if (foodType == null) {
            foodType = getResourceString(R.string.null_str)
        }
        printStr = printStr.replace("#{点送方式}", foodType)

        var payment = sdkSocketOrder.payment
        if (payment == null) {
            payment = getResourceString(R.string.null_str)
        }
        printStr = printStr.replace("#{支付方式}", payment)

        val nowDt = DateUtil2.getDateTimeStr()
        printStr = printStr.replace("#{打印时间}", nowDt)

        val orderDt = sdkSocketOrder.datetime
        printStr = printStr.replace("#{下单时间}", orderDt)

        val arriveDt = sdkSocketOrder.datetime
        printStr = printStr.replace("#{到店时间}", arriveDt)

        val seat = hangTicket.sdkSocketOrder.count
        // A diner count of zero or less prints the null text instead of the number.
        printStr = if (seat > 0) {
            printStr.replace("#{就餐人数}", "$seat")
        } else {
            printStr.replace("#{就餐人数}", getResourceString(R.string.null_str))
        }

        val remark = sdkSocketOrder.remark
        printStr = if (remark == null || remark == "") {
            // An empty remark goes through clearPlaceholder instead of a plain replace. The result
            // is asserted non-null.
            clearPlaceholder(this@ItemPrintTemplate, printStr, "#{备注}")!!
        } else {
            printStr.replace("#{备注}", getResourceString(R.string.mark_str) + remark)
                .replace("#{备注}\n", (getResourceString(R.string.mark_str) + remark).trimIndent())
        }

        // The guider table is queried only when the template uses the placeholder.
        if (printStr.contains("#{导购员}")) {
            val guiderUid = sdkSocketOrder.guiderUid
            val list = GuiderDao.getInstance().query("uid=?", arrayOf(guiderUid.toLong().toString() + ""))
            if (ListUtil.isNotEmpty(list)) {
                val sdkGuider = list[0]
                Logger.log("sdkGuider = $sdkGuider")
                if (sdkGuider != null && sdkGuider.uid != 0L) {
                    val jobNumber = sdkGuider.name + "/" + sdkGuider.jobNumber
                    printStr = printStr.replace("#{导购员}\n", jobNumber.trimIndent())
                        .replace("#{导购员}", jobNumber)
                }
            } else {
                printStr = printStr.replace("#{导购员}", getResourceString(R.string.null_str))
            }
        }

        // Tax and service-fee placeholders are always blanked for held orders.
        printStr = printStr
            .replace("#{税费}", "")
            .replace("#{服务费}", "")
        return printStr
    }

    fun loadTemplateMeta(meta: String) {
        if (TextUtils.isEmpty(meta)) {
            return
        }
        // Metadata is parsed only once, and later calls are ignored even if meta differs. A failed
        // parse leaves it null, so the next call tries again.
        if (templateMetaData == null) {
            try {
                templateMetaData = JsonUtil.getGson().fromJson(meta, ClientPrintTemplateMetaData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
