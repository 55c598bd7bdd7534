package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.vo.SdkCustomer
import res.PrinterStringIds

const val print_customer_name = "#{会员姓名}"
const val print_customer_num = "#{会员号}"
const val print_the_customer_name = "#{客户姓名}"
const val print_customer_tel = "#{会员电话}"
const val print_customer_tel1 = "#{电话}"
const val print_customer_address = "#{地址}"
const val print_customer_category = "#{会员等级}"
const val print_customer_balance = "#{余额}"
const val print_member_blury_phone = "#{会员模糊手机号}"
const val print_member_blury_phone1 = "#{模糊手机号}"
const val print_member_address = "#{会员地址}"

/**
 * 打印小票使用
 * 获取会员打印信息
 *
 * @param sdkCustomer 主客户
 * @param printStr    结帐单打印模板
 * @param prefix      是否在内容前加上标签
 * @return 打印内容
 */
fun BaseTicketPrinter2.fillCustomerPlaceholders(sdkCustomer: SdkCustomer?, printStr: String?, prefix: Boolean): String {
    // Unfilled template, kept for the whitespace check at the end.
    val printTemplateStr = printStr
    var printStr = printStr
    // A uid of 0 counts as no customer, so every placeholder is cleared.
    if (sdkCustomer != null && sdkCustomer.uid != 0L) {
        // "" + name prints "null" when the name is null.
        printStr = printStr!!.replace(print_customer_name, if (prefix) getResourceString(PrinterStringIds.customer_str) + sdkCustomer.name else "" + sdkCustomer.name)
        printStr = printStr.replace(print_the_customer_name, if (prefix) getResourceString(PrinterStringIds.the_customer) + sdkCustomer.getName() else "" + sdkCustomer.getName())
        printStr = printStr.replace(print_customer_num, if (prefix) getResourceString(PrinterStringIds.customer_num_str) + sdkCustomer.number else "" + sdkCustomer.number)
        var category = ""
        // No category prints nothing; a category without a name prints null_str.
        if (sdkCustomer.getSdkCustomerCategory() == null) {
            category = ""
        } else if (sdkCustomer.getSdkCustomerCategory().getName() == null) {
            category = getResourceString(PrinterStringIds.null_str)
        } else {
            category = sdkCustomer.getSdkCustomerCategory().getName()
        }
        printStr = printStr.replace(print_customer_category, if (prefix) getResourceString(PrinterStringIds.customer_category_str) + category else category)
        // With no phone, phone placeholders stay in the text.
        if (sdkCustomer.getTel() != null) {
            printStr = printStr.replace(print_customer_tel, if (prefix) getResourceString(PrinterStringIds.tel_str) + sdkCustomer.getTel() else "" + sdkCustomer.getTel())
            printStr = printStr.replace(print_customer_tel1, if (prefix) getResourceString(PrinterStringIds.tel_str) + sdkCustomer.getTel() else "" + sdkCustomer.getTel())
            // Masks the middle four of 11 digits, e.g. "13812345678" becomes "138****5678";
            // shorter numbers stay unchanged.
            var bluryStr = sdkCustomer.getTel()
            //获取手机模糊处理
            bluryStr = Regex("(\\d{3})\\d{4}(\\d{4})").replace(bluryStr.toString(), "$1****$2")
            printStr = printStr.replace(print_member_blury_phone1, if (prefix) getResourceString(PrinterStringIds.tel_str) + bluryStr else "" + bluryStr)
            printStr = printStr.replace(print_member_blury_phone, if (prefix) getResourceString(PrinterStringIds.tel_str) + bluryStr else "" + bluryStr)

        }
        // #{会员地址} is filled only when #{地址} also appears, and it uses the prefix found before
        // #{地址}.
        var indexAddress: Int = printStr.indexOf(print_customer_address)
        if (indexAddress > -1) {
            var address: String? = sdkCustomer.address
            if (address != null) {
                if (address.contains("台湾省")) {
                    address = address.replace("台湾省", "")
                }
                // Newlines become spaces so that only spitMaxLenString breaks lines; trim also
                // drops control characters.
                address = address.replace("\n", " ").trim { it <= ' ' }
                var prefixStr: String? = null
                // Start of the placeholder's line, or 0 when there is no earlier newline. Text
                // before the placeholder on that line, e.g. "地址：" in "地址：#{地址}", is wrapped
                // together with the address so the label counts toward the line width.
                var indexLF: Int = printStr.lastIndexOf("\n", indexAddress) + 1
                if (indexLF != indexAddress) {
                    prefixStr = printStr.substring(indexLF, indexAddress)
                }
                if (address != null && !address.equals("")) {
                    var buffer: StringBuilder = StringBuilder(maxLineLen * 2)
                    var addressRess: ArrayList<String>
                    if (prefixStr != null) {
                        addressRess = printUtil.spitMaxLenString(prefixStr + address)
                    } else {
                        addressRess = printUtil.spitMaxLenString(address)
                    }
                    var line: String? = null
                    for (i in addressRess.indices) {
                        line = addressRess.get(i)
                        if (i == addressRess.size - 1) {
                            // The last chunk drops its line feed so the template's own line break
                            // follows the address.
                            line = line.replace(printer.LF.toString(), "")
                        }
                        buffer.append(line)
                    }
                    var tempStr: String?
                    if (prefixStr != null) {
                        tempStr = prefixStr + print_customer_address
                    } else {
                        tempStr = print_customer_address
                    }
                    // The prefix is already inside the buffer, so it is replaced along with the
                    // placeholder.
                    printStr = printStr.replace(tempStr, buffer.toString())
                    if (prefixStr != null) {
                        tempStr = prefixStr + print_member_address
                    } else {
                        tempStr = print_member_address
                    }
                    //兼容取缺收货地址
                    printStr = printStr.replace(tempStr, buffer.toString())
                } else {
                    printStr = printStr.replace(print_customer_address, getResourceString(PrinterStringIds.null_str))
                    printStr = printStr.replace(print_member_address, getResourceString(PrinterStringIds.null_str))
                }
            } else {
                printStr = printStr.replace(print_customer_address, getResourceString(PrinterStringIds.null_str))
                printStr = printStr.replace(print_member_address, getResourceString(PrinterStringIds.null_str))
            }
        }
    } else {
        printStr = clearPlaceholder(printStr, print_customer_name)
        printStr = clearPlaceholder(printStr, print_customer_num)
        printStr = clearPlaceholder(printStr, print_customer_address)
        printStr = clearPlaceholder(printStr, print_customer_tel)
        printStr = clearPlaceholder(printStr, print_the_customer_name)
        printStr = clearPlaceholder(printStr, print_customer_balance)
        printStr = printStr!!.replace(print_customer_tel1, "")
        printStr = printStr.replace(print_member_blury_phone1, "")
        printStr = printStr.replace(print_member_blury_phone, "")
        printStr = printStr.replace(print_customer_category, "")
    }

    //忽略空格和换行的比较
    if (printTemplateStr!!.matches("\\s+".toRegex()) || !printStr.matches("\\s+".toRegex())) {
        //打印模板是空格 不是默认模板不进行处理
        return printStr
    } else {
        // Empty only when the template had visible text but filling left nothing except
        // whitespace; a whitespace-only template is returned as filled.
        return ""
    }
}
