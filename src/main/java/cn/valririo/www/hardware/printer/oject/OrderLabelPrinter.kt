/*
 * Produces the fixed text of an order label for one product: order type, number name, a
 * product-name caption with the name on its own line, taste remarks and a closing "finish" entry,
 * with null fields printed as empty. The paper height and left margin are fixed overrides.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.printer2.BasePrinter as Printer
import app.printer2.PrintUtil

class OrderLabelPrinter : AbstractProductPrinter {
    private var orderType:String?=null
    private var numberName:String?=null
    private var productName:String?=null
    private var remarkAndTaste:String?=null

    @Synchronized
    override fun toPrintStrings(printer: Printer): ArrayList<String> {
        this.printer = printer
        printUtil = PrintUtil(this.printer)
        val list: ArrayList<String> = ArrayList()
        list.add("订单类型：${orderType ?: ""}")
        list.add("牌号：${numberName ?: ""}")
        list.add("菜品名称：")
        list.add(productName ?: "")
        // An empty or null remark prints an empty value after the caption, and the check makes the
        // !! safe from null.
        list.add("口味：${if(TextUtils.isEmpty(remarkAndTaste)) "" else remarkAndTaste!!}")
        list.add("finish")
        return list
    }

    constructor(orderType:String?,numberName:String?,productName:String?, remarkAndTaste:String?):super(){
        this.orderType=orderType
        this.numberName=numberName
        this.productName=productName
        this.remarkAndTaste=remarkAndTaste
    }

    override fun getPaperHeight(): Int {
        return 30
    }

    override fun getMarginLeft(): Int {
        return 40
    }
}
