/*
 * Turns a JSON payment response into printer strings for one or more receipts. toPrintStrings
 * parses the JSON into AdyenOrderPayResDTO and walks each payment receipt's output text entries.
 * It passes each entry's text through parseKeyNameValue and picks a layout from the returned key.
 * printUtil is assigned at the start of toPrintStrings, before any line is built.
 */
package app.printer2

import cn.valririo.www.hardware.printer.oject.BaseTicketJob as PrintTemplate
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.adyen.AdyenOrderPayResDTO
import java.net.URLDecoder

class AdyenReceiptPrinter(private val payRes: String?) : PrintTemplate() {

    /**
     * Splits on "&" before URL-decoding each part as UTF-8, so an encoded "%26" inside a value
     * stays part of that value. Each field keeps the text after "key=", "name=" or "value=". A
     * later part with the same prefix overwrites an earlier one, and absent fields stay null.
     * Example: "key=total&name=Total&value=5.00" gives (total, Total, 5.00).
     */
    private fun parseKeyNameValue(outputContent: String?): Triple<String?, String?, String?> {
        // Empty text gives three nulls.
        if (outputContent.isNullOrEmpty()) {
            return Triple(null, null, null)
        }

        var key: String? = null
        var name: String? = null
        var value: String? = null

        val keyValues = outputContent.split("&")
        var decodeContent: String
        for (s in keyValues) {
            decodeContent = URLDecoder.decode(s, "UTF-8")
            when {
                decodeContent.startsWith("key=") -> key = decodeContent.replace("key=", "")
                decodeContent.startsWith("name=") -> name = decodeContent.replace("name=", "")
                decodeContent.startsWith("value=") -> value = decodeContent.replace("value=", "")
            }
        }
        return Triple(key, name, value)
    }

    override fun toPrintStrings(printer: BasePrinter): MutableList<String> {
        printUtil = PrintUtil(printer)
        val result = mutableListOf<String>()
        // A null or empty response yields an empty list, but printUtil has already been set.
        if (payRes.isNullOrEmpty()) {
            return result
        }
        //解析json为AdyenOrderPayResDTO
        val adyenOrderPayResponse: AdyenOrderPayResDTO? = JsonUtil.getGson().fromJson(payRes, AdyenOrderPayResDTO::class.java)
        //打印支付小票
        adyenOrderPayResponse?.paymentResponse?.paymentReceipt?.let {
            for (paymentReceiptDTO in it) { //这里可能会打印多张单据，目前都打印
                // result holds lines only once an earlier receipt has added some, so the six feeds
                // and the cut go between receipts and never before the first.
                if (result.isNotEmpty()) {
                    result.add(printer.LF)
                    result.add(printer.LF)
                    result.add(printer.LF)
                    result.add(printer.LF)
                    result.add(printer.LF)
                    result.add(printer.LF)
                    result.add(printer.cutFullText)
                }
                paymentReceiptDTO.outputContent?.outputText?.let {
                    for (outputTextEntity in it) {
                        //获取key/value打印内容
                        val (key, name, value) = parseKeyNameValue(outputTextEntity.text)
                        // Entries without a key are dropped, whatever their name or value.
                        if (key.isNullOrEmpty()) {
                            continue
                        }

                        var list: MutableList<String>
                        // "filler" and both header keys print only a blank line. The two title
                        // keys print the name centred, then a blank line. Any other key prints
                        // name and value in two columns, but only when both are present.
                        when (key) {
                            "filler" -> result.add(printer.LF)
                            "header1" -> result.add(printer.LF)
                            "header2" -> result.add(printer.LF)
                            "cardholderHeader", "merchantTitle" -> {
                                list = printUtil.centerLines(name)
                                result.addAll(list)
                                result.add(printer.LF)
                            }
                            else -> {
                                if (name != null && value != null) {
                                    list = printUtil.twoColumnLines(name, value)
                                    result.addAll(list)
                                }
                            }
                        }
                    }
                }
            }
        }
        return result
    }
}
