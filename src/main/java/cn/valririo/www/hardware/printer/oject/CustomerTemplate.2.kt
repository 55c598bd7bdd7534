package cn.valririo.www.hardware.printer.oject

import cn.garravan.valririo.sync.entity.SyncProductProduceCipher
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.AddressFormatter
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.PrintDayNo
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import app.config.AppSettings
import app.config.PrintConfig
import app.config.RamStatic
import printing.DayNoGenerator
import app.db.DatabaseHelper
import db.PrintDayNoDao
import db.ProductCipherDao
import app.db.ProductProduceCipherGroupTable
import app.db.ProductProduceCipherLimitRuleTable
import res.ResourceIds
import java.math.BigDecimal

fun fillTicketPlaceholders(ticket: Ticket, printStr: String): String {
    var str = printStr.replace("#{派单序号}", resolveDaySeq(ticket) ?: "", false)
    str = str.replace(
        "#{预约时间}", if (ticket.reservationTime == null)
            ""
        else
            ticket.reservationTime, false
    )
    str = str.replace(
        "#{外卖平台}", if (ticket.orderSource == null)
            ""
        else
            ticket.orderSource, false
    )
    // Without a source the order is marked as a POS order.
    str = str.replace(
        "#{订单来源}", if (ticket.orderSource == null)
            "【POS】"
        else
            "【" + ticket.orderSource + "】",
        false
    )
    // Orders whose source contains 美团 print no tax or service-fee line.
    if (ticket.orderSource != null) {
        if ((ticket.orderSource as String).contains("美团")) {
            str = str.replace("#{税费}", "", false)
            str = str.replace("#{服务费}", "", false)
        }
    }

    // 仅京东包销订单填入平台包销标识，其余订单清空占位符
    if (str.contains("#{平台包销}")) {
        // guaranteedOrder must be 1 and the source must equal the JD source text.
        if (ticket.guaranteedOrder == 1
            && cn.valririo.www.util.FormatUtil.getResString(ResourceIds.order_source_jingdong) == ticket.orderSource
        ) {
            str = str.replace(
                "#{平台包销}",
                cn.valririo.www.util.FormatUtil.getResString(ResourceIds.jingdong_zhenxuan),
                false
            )
        } else {
            str = str.replace("#{平台包销}", "", false)
        }
    }

    return str
}

fun BaseTicketPrinter2.loadPrintTemplate(
    templateType: Int,
    initClientPrintTemplateMetaData: ((String) -> Unit)?
): String? {
    var printstr: String? = null
    var templateSize = 1
    // 32 columns map to size 0, 64 to size 2, any other width to size 1.
    if (maxLineLen == 32) {
        templateSize = 0
    } else if (maxLineLen == 64) {
        templateSize = 2
    }

    if (ListUtil.hasItems(AppSettings.clientPrintTemplates)) {
        for (clientPrintTemplate in AppSettings.clientPrintTemplates!!) {
            // The first template matching both type and size wins; metadata and other data are
            // loaded only for it. Null is returned when none matches.
            if (clientPrintTemplate.templateType == templateType && clientPrintTemplate.templateSize == templateSize) {
                printstr = clientPrintTemplate.jsonData
                initClientPrintTemplateMetaData?.invoke(clientPrintTemplate.metaData)
                this.initClientPrintTemplateOtherData(clientPrintTemplate)
                break
            }
        }
    }

    return printstr
}

fun BaseTicketPrinter2.fillStoreAddressWrapped(printStr: String): String {
    var str = printStr
    val storeAddressStartIndex = str.indexOf("#{店址}", 0, false)
    if (storeAddressStartIndex > -1) {
        val address = RamStatic.sdkUser.address

        if (address != null) {
            // Line breaks inside the stored address would break the template line, so they become
            // spaces before wrapping.
            var userAddress = address.replace("\n", " ").trim { it <= ' ' }
            val addressStrBuilder = StringBuilder(maxLineLen * 2)
            // With no line break before the placeholder, lastIndexOf gives -1 and the +1 makes the
            // start 0, so the title runs from the start of the string.
            val lastLineFeedIndex = str.lastIndexOf("\n", storeAddressStartIndex, false) + 1
            var storeTitle: String? = null
            // The title is the text before the placeholder on its line, e.g. "地址：#{店址}" gives
            // "地址："; it is wrapped with the address so the first line counts its width.
            if (lastLineFeedIndex != storeAddressStartIndex) {
                storeTitle = str.substring(lastLineFeedIndex, storeAddressStartIndex)
            }

            // An address that is blank after trimming prints the null-value text, the same as a
            // missing address.
            if (userAddress != "") {
                if (storeTitle != null) {
                    userAddress = storeTitle + userAddress
                }

                userAddress = AddressFormatter.format(userAddress)
                val replaceStr: String
                // The title is part of the replaced text, so it is not printed twice.
                if (PrintConfig.printAddressUnwrapped || PrintConfig.printAddressAsIs) {
                    replaceStr = if (storeTitle == null) {
                        "#{店址}"
                    } else {
                        storeTitle + "#{店址}"
                    }
                    str = str.replace(replaceStr, userAddress)
                } else {
                    val wrapText = this.printUtil.wrapText(userAddress)
                    for (i in wrapText.indices) {
                        val line = wrapText[i]
                        val keyword = this.printer.lineFeed
                        var newline: String
                        // The last wrapped line loses its printer line feed because the template
                        // line after the placeholder supplies its own break; earlier lines get
                        // "\n".
                        if (i == wrapText.size - 1) {
                            newline = line.replace(keyword, "")
                        } else {
                            newline = line.replace(keyword, "\n")
                        }
                        addressStrBuilder.append(newline)
                    }

                    replaceStr = if (storeTitle == null) {
                        "#{店址}"
                    } else {
                        storeTitle + "#{店址}"
                    }
                    val addressStr = addressStrBuilder.toString()
                    str = str.replace(replaceStr, addressStr)
                }
            } else {
                val nullStr = this.getResourceString(ResourceIds.null_str)
                str = str.replace("#{店址}", nullStr, false)
            }
        } else {
            val nullStr = this.getResourceString(ResourceIds.null_str)
            str = str.replace("#{店址}", nullStr, false)
        }
    }

    return str
}

fun BaseTicketPrinter2.fillStoreAddressSimple(printStr: String): String {
    var str = printStr
    if (str.indexOf("#{店址}", 0, false) > -1) {
        val address = RamStatic.sdkUser.address
        if (address != null) {
            str = str.replace("#{店址}", address, false)
        } else {
            val nullStr = this.getResourceString(ResourceIds.null_str)
            str = str.replace("#{店址}", nullStr, false)
        }
    }

    return str
}

fun fillWarehouseInfo(ticket: Ticket, printStr: String): String {
    var str = printStr.replace(
        "#{仓库}",
        if (ticket.warehouseUserName == null) "" else ticket.warehouseUserName,
        false
    )
    var outWarehouseTypeStr = ""
    // Types other than 1 and 2 print an empty delivery method.
    if (1 == ticket.melveRelType) {
        outWarehouseTypeStr = ManagerApp.getInstance().getString(
            ResourceIds.normal_billing
        )
    } else if (2 == ticket.melveRelType) {
        outWarehouseTypeStr = ManagerApp.getInstance().getString(
            ResourceIds.picking_billing
        )
    }
    str = str.replace("#{出库方式}", outWarehouseTypeStr, false)

    return str
}

/**
 * Returns "" when tags is null, even if the template holds the cipher placeholder.
 */
fun buildCipherText(
    printStr: String,
    sdkProduct: SdkProduct,
    tags: List<SdkProductAttribute>?
): String {
    var ret = ""
    if (tags == null) {
        return ret
    }

    if (printStr.contains("#{制作暗码}")) {
        val copedTags = ArrayList<Long>(tags.size)
        val cipherSb = StringBuilder(32)
        val cipherOtherSb = StringBuilder(512)

        // Only tags whose attribute package has no limit rule take part in the type-3 match below.
        for (tag in tags) {
            if (!ProductProduceCipherLimitRuleTable.instance.hasRule(
                    "productAttributePackageUid=?",
                    arrayOf("" + tag.packageUid)
                )
            ) {
                cipherOtherSb.append("'").append(tag.uid).append("',")
                copedTags.add(tag.uid)
            }
        }

        if (cipherOtherSb.isNotEmpty()) {
            // Drops the trailing comma so the IN list reads like '11','12'.
            cipherOtherSb.deleteCharAt(cipherOtherSb.length - 1)
            val otherCiphers =
                ProductCipherDao.instance.queryList(
                    "type=? AND productUid=? AND productAttributeUid IN ($cipherOtherSb)",
                    arrayOf("3", "" + sdkProduct.uid)
                )
            if (ListUtil.hasItems(otherCiphers)) {
                var lastCipherGroupUid: Long = 0
                var allCopedFlag = false
                for (cipher in otherCiphers) {
                    // Rows of the same group that come one after another are checked once; a group
                    // uid of 0 is passed over because the tracker starts at 0.
                    if (lastCipherGroupUid == cipher.cipherGroupUid) {
                        continue
                    } else {
                        lastCipherGroupUid = cipher.cipherGroupUid
                    }

                    val groupItemCount = DatabaseHelper.countRecords(
                        "productProduceCipher",
                        "cipherGroupUid=?", arrayOf("" + lastCipherGroupUid)
                    )

                    // A type-3 group is a candidate only when it holds exactly as many ciphers as
                    // there are rule-free tags.
                    if (groupItemCount == copedTags.size) {
                        val currGroupCiphers = ArrayList<SyncProductProduceCipher>(otherCiphers.size)
                        for (otherCipher in otherCiphers) {
                            copedTags.remove(otherCipher.productAttributeUid)
                            if (otherCipher.cipherGroupUid == lastCipherGroupUid) {
                                currGroupCiphers.add(otherCipher)
                            }
                        }

                        // Every rule-free tag was covered by the returned ciphers, so only this
                        // group's ciphers are printed.
                        if (copedTags.size == 0) {
                            appendCipherGroups(cipherSb, currGroupCiphers)
                            if (cipherSb.isNotEmpty()) {
                                if (cipherSb[cipherSb.length - 1] == ',') {
                                    cipherSb.deleteCharAt(cipherSb.length - 1)
                                }

                                ret = cipherSb.toString()
                            }

                            allCopedFlag = true
                            break
                        }
                    }
                }

                // A full type-3 match returns here and skips the product and attribute groups
                // below.
                if (allCopedFlag) {
                    return ret
                }
            }
        }

        // 商品暗码组
        val mealCiphers =
            ProductCipherDao.instance.queryList("productUid=? AND type=?", arrayOf("" + sdkProduct.uid, "1"))
        if (mealCiphers.isNotEmpty()) {
            // Only the group of the first type-1 cipher is used.
            val cipherGroups =
                ProductProduceCipherGroupTable.instance.queryGroups(
                    "groupUid=?",
                    arrayOf("" + mealCiphers[0].cipherGroupUid)
                )
            if (cipherGroups.isNotEmpty()) {
                for (group in cipherGroups) {
                    cipherSb.append(group.cipher).append(',')
                }
            }
        }

        // 属性暗码组
        for (tag in tags) {
            val attrCiphers =
                ProductCipherDao.instance.queryList(
                    "type=? AND productAttributeUid=?",
                    arrayOf("2", "" + tag.uid)
                )
            appendCipherGroups(cipherSb, attrCiphers)
        }

        // Each appended cipher ends with a comma; the last one is removed, e.g. "A,B," becomes
        // "A,B".
        if (cipherSb.isNotEmpty()) {
            if (cipherSb[cipherSb.length - 1] == ',') {
                cipherSb.deleteCharAt(cipherSb.length - 1)
            }

            ret = cipherSb.toString()
        }

    }

    return ret
}

private fun Ticket.getDebtAmount(): BigDecimal {
    var tempDebtAmount = BigDecimal.ZERO
    // A null or empty payment list gives zero; debt payments with a null amount add zero.
    val sdkTicketpayments = this.sdkTicketpayments
    if ((sdkTicketpayments == null) || sdkTicketpayments.isEmpty()) {
        return tempDebtAmount
    }

    for (payment in sdkTicketpayments) {
        if (payment.isDebtPayment()) {
            val itemAmount: BigDecimal? = payment.amount
            tempDebtAmount = tempDebtAmount.add(itemAmount ?: BigDecimal.ZERO)
        }
    }

    return tempDebtAmount
}

fun clearOrderPlaceholders(printStr: String): String {
    var ret = printStr
    ret = ret.replace("#{每日序号}", "", false)
    ret = ret.replace("#{外卖平台}", "", false)
    ret = ret.replace("#{预约时间}", "", false)
    ret = ret.replace("#{订单备注}", "", false)

    return ret
}

fun obtainDayNo(ticket: Ticket): String {
    var dayNoStr = ""
    val dayNo = PrintDayNo()
    val sdkTicket = ticket.sdkTicket
    if (sdkTicket != null) {
        dayNo.ticketUid = sdkTicket.uid
        dayNo.webOrderNo = sdkTicket.webOrderNo
    }

    dayNo.hangReceiptUid = ticket.sellTicketUid
    val dayNoDao = PrintDayNoDao.instance
    // An existing record for this ticket keeps its day number, so reprints show the same number; a
    // new one is generated and saved only on first print.
    val dayNos = dayNoDao.queryDayNo(dayNo)
    if (dayNos.isNotEmpty()) {
        dayNoStr = dayNos[0].dayNo.toString()
    } else {
        val nextDayNo = DayNoGenerator.nextDayNo()
        dayNo.dayNo = nextDayNo
        dayNoDao.saveDayNo(dayNo)
        dayNoStr = nextDayNo.toString()
    }

    return dayNoStr
}
