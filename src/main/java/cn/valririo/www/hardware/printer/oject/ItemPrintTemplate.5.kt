package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductExtPrice
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.makeLTR
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import resources.R
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

abstract class ItemPrintTemplate : BaseTicketPrinter2() {

    @JvmField
    var totalAmount: BigDecimal? = null

    lateinit var ticket: Ticket

    lateinit var products: MutableList<Product>

    @JvmField
    var ticketItems: MutableList<SdkTicketItem> = mutableListOf()
    protected lateinit var headerText: String

    @JvmField
    protected var itemIndex = 0

    protected lateinit var footer: String

    protected lateinit var footerStr: String
    private var printFlag = false

    private var templateMetaData: ClientPrintTemplateMetaData? = null

    @JvmField
    protected var timestamp = 0L

    @JvmField
    protected var showOriginalPrice = false

    @JvmField
    protected var compact = false

    @JvmField
    protected var calcServiceFee = false

    private var enabled: Boolean = true

    @JvmField
    protected var showPrice: Boolean = true

    @JvmField
    protected var nameWidth: Int = 13

    @JvmField
    protected var lenMoney: Int = 6

    @JvmField
    protected var qtyWidth: Int = 4

    @JvmField
    protected var amountWidth: Int = 17

    @JvmField
    protected var amount: BigDecimal? = null

    @JvmField
    protected var headerTemplate: String? = null

    @JvmField
    var priceMap: HashMap<BigDecimal, BigDecimal>? = null

    @JvmField
    var amountMap: HashMap<BigDecimal, BigDecimal>? = null

    @JvmField
    protected var hasFlavor = false

    @JvmField
    protected var hasPromo = false

    private val groupNameCache: HashMap<Long, String> = HashMap()

    /**
     * 用一个商品行的字段填充商品模板
     */
    inner class ItemBuilder {
        private lateinit var productName: String
        private var category: String? = null

        private var productCode: String? = null
        private var productCode2: String? = null
        private var barcode: String? = null
        private var barcode2: String? = null
        private var flagStr: String? = null
        private var size: String? = null
        private var shelfLife: Int = 0
        private var description: String? = null
        private var productDesc: String? = null
        private var productNameTR: String = ""

        private var productSpec: String? = null

        private var discountFlag = false

        private var productFlag = 0

        private var combo = false

        /**
         * 套餐相关信息String
         */
        private var comboInfo: String? = null

        private var originalItemAmount: String = ""
        private lateinit var sellPriceStr: String
        private lateinit var originalSellPriceStr: String
        private lateinit var qtyStr: String
        private lateinit var itemAmountStr: String
        private var batchCost: String = ""
        private var customerPriceStr: String = ""
        private var clothingTagPrice: String = ""
        private var extraStr: String = ""
        private var extraNote: String = ""
        private var attrStr: String? = null
        private lateinit var dstPriceStr: String
        private var guiderName: String? = null
        private var remark: String? = null

        private var lineSpacing: Int = 0

        /**
         * 是否强制打印 #{备注}的内容
         */
        private var forcePrintItemRemark: Boolean = false

        /**
         * 导购员
         */
        private var guiderNumber: String? = null

        private var moneyAmount: BigDecimal? = null

        /**
         * 折扣
         */
        private lateinit var discountStr: String

        private lateinit var priceWithoutTaxStr: String

        private var productExtPrice: ProductExtPrice? = null

        /**
         * 组合 套餐单品的打印价格
         */
        private var comboHidePrintSubProductPrice = false
        private lateinit var productUnit: String

        // Every render call appends here; nothing in render clears it.
        private val buffer = StringBuilder()

        // Fills every placeholder of the item template from this builder's fields, then formats
        // the line and appends it to buffer.
        fun render() {
            // The combo template is preferred only when it exists; otherwise getItemTemplateStr
            // must not return null, or the !! throws.
            val templateStr = if (combo && getComboItemTemplate() != null) {
                getComboItemTemplate()
            } else {
                getItemTemplateStr()
            }!!

            // A template with 4 simple fields uses width 17; any other count uses 19, except
            // subclasses whose name contains "Kitchen", which keep their current width. This
            // writes the outer field, so the value carries over to later items and subclasses.
            var totalItem = countSimpleItemFields(templateStr)
            if (totalItem == 4) {
                amountWidth = 17
            } else {
                amountWidth = if (this@ItemPrintTemplate::class.simpleName!!.contains("Kitchen")) {
                    amountWidth
                } else {
                    19
                }
            }

            // 两种备注样式都从原始模板替换
            var itemStr = templateStr
            var hasRemarkItem = templateStr.contains("${printer.styleStart}#{备注}${printer.styleEnd}")
            if (hasRemarkItem) {
                itemStr = templateStr.replace(
                    "${printer.styleStart}#{备注}${printer.styleEnd}",
                    "#{备注}"
                )
            }

            var hasRemarkTemplate = templateStr.contains("${printer.altStyleStart}#{备注}${printer.altStyleEnd}")
            if (hasRemarkTemplate) {
                // This replace also starts from templateStr, so when both wrapped forms are
                // present itemStr keeps only this alt-style unwrapping.
                itemStr = templateStr.replace(
                    "${printer.altStyleStart}#{备注}${printer.altStyleEnd}",
                    "#{备注}"
                )
            }

            var totalOriginalTaxPrice = ""
            var totalOriginalPriceWithTax = ""
            var totalOriginalPriceWithoutTax = ""
            // Without ext prices these stay "", so the three tax placeholders print as padded
            // blanks.
            productExtPrice?.let {
                totalOriginalTaxPrice = DecimalUtil.formatDecimal(it.getTotalOriginalTaxPrice())
                totalOriginalPriceWithTax = DecimalUtil.formatDecimal(it.getTotalOriginalPriceWithTax())
                totalOriginalPriceWithoutTax =
                    DecimalUtil.formatDecimal(it.getTotalOriginalPriceWithoutTax())
            }
            // #{条码} takes barcode2 and #{称重码} takes productCode, while #{颜色} below takes barcode.
            itemStr = itemStr.replace("#{条码}", barcode2 ?: "")
            itemStr = itemStr.replace("#{货号}", productCode2 ?: "")
            itemStr = itemStr.replace("#{称重码}", productCode ?: "")
            itemStr = itemStr.replace("#{含税标识}", productDesc ?: "")
            // A combo sub-item with hidden prices prints a single space, still padded to lenMoney
            // so the columns stay aligned.
            val sellPrice = if (combo && comboHidePrintSubProductPrice) {
                " "
            } else {
                formatMoney(DecimalUtil.formatDecimalStr(sellPriceStr))
            }
            itemStr = itemStr.replace("#{单价}", padToWidth(lenMoney, sellPrice))
            itemStr = itemStr.replace(
                "#{批发模式下商品原价}",
                padToWidth(lenMoney, formatMoney(DecimalUtil.formatDecimalStr(originalSellPriceStr)))
            )
            itemStr = itemStr.replace("#{会员价}", padToWidth(lenMoney, formatMoney(DecimalUtil.formatDecimalStr(customerPriceStr))))
            itemStr = itemStr.replace("#{数量}", padToWidth(qtyWidth, qtyStr))
            itemStr = itemStr.replace("#{小计}", padToWidth(lenMoney, formatMoney(DecimalUtil.formatDecimalStr(itemAmountStr))))
            itemStr = itemStr.replace("#{折后价}", padToWidth(lenMoney, formatMoney(DecimalUtil.formatDecimalStr(dstPriceStr))))
            // A missing guider prints the null_str resource instead of an empty string.
            itemStr = itemStr.replace("#{导购员}", guiderName ?: getResourceString(R.string.null_str))
            itemStr = itemStr.replace("#{商品导购}", guiderName ?: getResourceString(R.string.null_str))
            itemStr = itemStr.replace("#{导购员编号}", guiderNumber ?: getResourceString(R.string.null_str))
            itemStr = itemStr.replace("#{单位}", productUnit)
            itemStr = itemStr.replace("#{税费}", padToWidth(lenMoney, formatMoney(DecimalUtil.formatDecimal(moneyAmount))))
            itemStr = itemStr.replace(
                "#{商品税费}",
                padToWidth(lenMoney, formatMoney(totalOriginalTaxPrice))
            )
            itemStr = itemStr.replace(
                "#{含税单价}",
                padToWidth(
                    lenMoney,
                    formatMoney(DecimalUtil.formatDecimalStr(totalOriginalPriceWithTax))
                )
            )
            itemStr = itemStr.replace(
                "#{不含税单价}",
                padToWidth(
                    lenMoney,
                    formatMoney(DecimalUtil.formatDecimalStr(totalOriginalPriceWithoutTax))
                )
            )
            itemStr = itemStr.replace("#{折扣}", padToWidth(lenMoney, formatMoney(discountStr)))

            itemStr = itemStr.replace("#{税后单价}", padToWidth(lenMoney, formatMoney(DecimalUtil.formatDecimalStr(priceWithoutTaxStr))))

            // One column wider than the other money fields.
            itemStr = itemStr.replace(
                "#{商品原价小计}",
                padToWidth(lenMoney + 1, formatMoney(DecimalUtil.formatDecimalStr(originalItemAmount)))
            )

            // Null moneyAmount falls back to 0, so null, zero or negative tax all give "Z"; only a
            // positive amount gives "S".
            itemStr = itemStr.replace(
                "#{商品含税标记}",
                if (moneyAmount?.compareTo(BigDecimal.ZERO) ?: 0 > 0) "S" else "Z"
            )

            itemStr = itemStr.replace("#{商品描述}", description ?: "")

            // Advanced mode inserts the spec as-is; otherwise it is right-aligned to lenMoney.
            itemStr = if (isAdvancedMode) {
                itemStr.replace("#{规格}", productSpec.makeLTR() ?: "")
                    .replace("#{商品规格}", productSpec.makeLTR() ?: "")
            } else {
                itemStr.replace("#{规格}", StringUtil2.flushRight(lenMoney,
                    productSpec.makeLTR() ?: "",
                    printer))
                    .replace("#{商品规格}", StringUtil2.flushRight(lenMoney,
                        productSpec.makeLTR() ?: "",
                        printer))
            }

            // An empty or null category goes to clearPlaceholder instead of being replaced with
            // empty text.
            var printStr: String? = if (TextUtils.isEmpty(category)) {
                clearPlaceholder(itemStr, "#{品类}")
            } else {
                itemStr.replace("#{品类}", category ?: "")
            }

            // A flag string equal to "null", in any case, counts as absent.
            printStr = if (!TextUtils.isEmpty(flagStr) && !flagStr.equals("null", true)) {
                printStr?.replace("#{生产日期}", flagStr ?: "")
            } else {
                clearPlaceholder(printStr, "#{生产日期}")
            }

            // A shelf life of zero or less goes to clearPlaceholder rather than printing a number.
            printStr = if (shelfLife > 0) {
                printStr?.replace("#{保质期}", "" + shelfLife)
            } else {
                clearPlaceholder(printStr, "#{保质期}")
            }

            val remarkStrSb = StringBuilder()
            if (!remark.isNullOrEmpty()) {
                // A remark that already contains line feeds is kept whole, wrapped in the matching
                // style (alt style wins over item style) and ended with LF. Otherwise it is split
                // by the splitter for that style, or kept as one line in advanced mode.
                if (remark!!.contains(printer.LF)) {
                    if (hasRemarkTemplate) {
                        remark = "${printer.altStyleStart}${remark}${printer.altStyleEnd}"
                    } else if (hasRemarkItem) {
                        remark = "${printer.styleStart}${remark}${printer.styleEnd}"
                    }
                    remarkStrSb.append(remark)
                    remarkStrSb.append(printer.LF)
                } else {
                    val list: ArrayList<String> = if (hasRemarkTemplate) {
                        printUtil.splitAltStyleLines(remark)
                    } else if (hasRemarkItem) {
                        printUtil.splitStyledLines(remark)
                    } else {
                        if (isAdvancedMode) {
                            arrayListOf(remark!!)
                        } else {
                            printUtil.splitLines(remark)
                        }
                    }
                    for (element in list) {
                        remarkStrSb.append(element)
                    }
                }
            }
            // The newline-suffixed form is replaced first so the template's own line break goes
            // with the placeholder and the remark text supplies its breaks; swapping the order
            // would leave a stray "\n" after every remark.
            itemStr = printStr!!.replace("#{备注}\n", remarkStrSb.toString())
            itemStr = itemStr.replace("#{备注}", remarkStrSb.toString())

            itemStr = itemStr.replace("#{备注-换行}\n", remarkStrSb.toString())
            itemStr = itemStr.replace("#{备注-换行}", remarkStrSb.toString())

            if (attrStr != null) {
                itemStr = itemStr.replace("#{口味}", attrStr!!)
            } else {
                itemStr = itemStr.replace("#{口味}", "")
            }
            printStr = replacePlaceholder(itemStr, "#{批次号}", batchCost)

            // The color/size placeholder receives the same text as the remark.
            printStr = replacePlaceholder(printStr, "#{颜色尺码}", remarkStrSb.toString())

            itemStr = printStr!!.replace("#{颜色}", barcode ?: "")

            itemStr = itemStr.replace("#{尺码}", size ?: "")

            itemStr = itemStr.replace("#{吊牌价}", clothingTagPrice)

            itemStr = itemStr.replace("#{套餐信息}", comboInfo ?: "")

            var lineSpacingStr = ""
            // Non-zero values get two digits: 7 becomes "07", 12 stays "12"; 0 leaves both
            // sequence placeholders empty.
            if (lineSpacing != 0) {
                lineSpacingStr = if (lineSpacing < 10) "0${lineSpacing}" else lineSpacing.toString()
            }
            itemStr = itemStr.replace("#{序号}", lineSpacingStr)
            itemStr = itemStr.replace("#{下单序号}", lineSpacingStr)
            itemStr = itemStr.replace("#{制作暗码}", extraNote)

            // Subclass hook applied after all shared placeholders and before the line layout.
            itemStr = buildItemStr(itemStr)

            val itemStr1 = formatProductItem(
                productName,
                itemStr,
                totalItem,
                templateStr,
                buffer,
                productNameTR,
                discountFlag,
                productFlag
            )
            buffer.append(itemStr1)

            // When the finished line no longer holds #{备注} and forcing is on, the remark is
            // printed again below it, wrapped to maxLineLen, with each line styled.
            if (!itemStr1.contains("#{备注}") && !remarkStrSb.isNullOrEmpty() && forcePrintItemRemark) {
                for (wrap in printUtil.wrapLines(remarkStrSb.toString(), maxLineLen)) {
                    buffer.append(printer.styleStart).append(wrap).append(printer.styleEnd).append(printer.LF)
                }
            }
        }

    }

}
