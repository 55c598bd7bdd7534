package cn.valririo.www.hardware.printer.oject

import cn.garravan.valririo.checkout.vo.DiscountType
import app.checkout.SellingManager
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ProductTextUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SelfserviceExtData
import com.google.gson.reflect.TypeToken
import app.config.AppSettings
import app.config.RamStatic
import app.db.ProductDao
import printing.LineSplitter
import app.promotion.ProductAttributeUtils
import res.R

import java.math.BigDecimal

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

abstract class ItemPrintTemplate : BaseTicketPrinter2() {
    companion object;
    @JvmField
    var totalAmount: BigDecimal? = null
    lateinit var ticket: Ticket
    lateinit var products: List<Product>
    @JvmField
    var ticketItems: List<SdkTicketItem>? = null
    protected lateinit var headerText: String
    @JvmField
    protected var itemIndex: Int = 0
    protected lateinit var footer: String
    protected lateinit var footerStr: String
    private var templateStr: String? = null
    private var printFlag: Boolean = false
    private var templateMetaData: ClientPrintTemplateMetaData? = null
    @JvmField
    protected var timestamp: Long = 0L
    @JvmField
    protected var showCategoryName: Boolean = false
    @JvmField
    protected var showParentCategory: Boolean = false
    @JvmField
    protected var showOriginalPrice: Boolean = false
    @JvmField
    protected var compact: Boolean = false
    @JvmField
    protected var calcServiceFee: Boolean = false
    private var enabled: Boolean = true
    @JvmField
    protected var nameWidth: Int = 13
    @JvmField
    protected var priceWidth: Int = 6
    @JvmField
    protected var qtyWidth: Int = 4
    @JvmField
    protected var amountWidth: Int = 17
    @JvmField
    protected var originalTotal: BigDecimal = BigDecimal.ZERO
    @JvmField
    protected var amount: BigDecimal = BigDecimal.ZERO
    @JvmField
    protected var headerTemplate: String? = null
    @JvmField
    protected var changeAmount: BigDecimal = BigDecimal.ZERO
    @JvmField
    var priceMap: HashMap<BigDecimal, BigDecimal>? = null
    @JvmField
    var amountMap: HashMap<BigDecimal, BigDecimal>? = null
    @JvmField
    protected var hasFlavor: Boolean = false
    @JvmField
    protected var hasPromo: Boolean = false
    private val groupNameCache = HashMap<Long, String>()

    @JvmOverloads
    open fun printTicketItem(
        sdkTicketItem: SdkTicketItem,
        itemStrBuffs: StringBuilder?,
        sdkTicketItems: List<SdkTicketItem>?,
        forcePrintItemRemark: Boolean = true
    ) {
        val sdkProduct = sdkTicketItem.sdkProduct
        var strParentCategory = ""
        var strCurrentCategory = ""
        // Category headers need the full item list and are never printed for promotion-combo
        // items.
        if (sdkProduct.sdkCategory != null && sdkTicketItems != null && (showCategoryName || showParentCategory) && (sdkTicketItem.discountTypes.isNullOrEmpty() || !sdkTicketItem.discountTypes.contains(DiscountType.PROMOTION_COMBO.name))) {
            val sdkCategory = if (compact) FormatUtil.getDisplayCategory(sdkProduct.sdkCategory) else sdkProduct.sdkCategory
            val categoryName = FormatUtil.formatName(sdkCategory!!.name)!!
            // headerTemplate is a field that keeps its value across calls. A category header is
            // emitted only when this item's category differs from the previous one, so items of
            // one category must be adjacent to share a single header.
            if (headerTemplate != categoryName) {
                headerTemplate = categoryName
                var categoryTotalOriginal = BigDecimal.ZERO
                var categoryTotalOrigin = BigDecimal.ZERO
                // The header total covers every item in the whole list with the same category
                // name, not just the adjacent run. Uncategorized items and promotion-combo items
                // are left out, matching the condition above.
                for (item in sdkTicketItems) {
                    if (item.sdkProduct.sdkCategory == null || !item.discountTypes.isNullOrEmpty() && item.discountTypes.contains(DiscountType.PROMOTION_COMBO.name)) {
                        continue
                    }
                    val sdkCategoryComp = if (compact) FormatUtil.getDisplayCategory(item.sdkProduct.sdkCategory) else item.sdkProduct.sdkCategory
                    if (headerTemplate == sdkCategoryComp!!.name) {
                        categoryTotalOriginal = categoryTotalOriginal.add(item.totalAmount)
                        categoryTotalOrigin = categoryTotalOrigin.add(FormatUtil.getOriginalAmount(item))
                    }
                }
                val totalAmountStr =
                    if (showOriginalPrice) ManagerApp.getInstance().getString(
                        R.string.sell_print_amount_with_original_price,
                        DecimalUtil.toAmountText(categoryTotalOriginal),
                        DecimalUtil.toAmountText(categoryTotalOrigin)
                    ) else ManagerApp.getInstance()
                        .getString(R.string.sell_print_amount, DecimalUtil.toAmountText(categoryTotalOriginal))
                strCurrentCategory = if (showCategoryName) ">>$headerTemplate$totalAmountStr" else ""
                if (showParentCategory) {
                    val c = FormatUtil.formatName(ProductTextUtil.getCategoryNameTR(sdkCategory))
                    // Falls back to the current category name when no translated parent name
                    // exists.
                    strParentCategory = ">>" + (c ?: headerTemplate) + totalAmountStr
                }
            }
        }
        val isTagWeight = AppSettings.tagWeighEnabled && ListUtil.isNotEmpty(sdkTicketItem.tagWeighLogSns)
        val qty = sdkTicketItem.quantity
        // A tag-weighed item that is not counted by piece adds 1 to the piece total, whatever its
        // weight. For example, 0.35 kg adds 1.
        originalTotal = originalTotal.add(if (isTagWeight && !sdkProduct.isCounting) BigDecimal.ONE else qty)
        val tagPrice = sdkTicketItem.totalAmount
        var sellPrice = sdkTicketItem.sellPrice
        val price = sellPrice.multiply(qty)
        val strSellPrice = DecimalUtil.dcm2AmountString(sellPrice)
        val originalSellPrice =
            if (sdkTicketItem.productExtPrice == null) sellPrice else sdkTicketItem.productExtPrice.originalSellPrice
        val orignalSellPriceStr: String = DecimalUtil.toPriceText(originalSellPrice)
        val dstPriceStr: String = DecimalUtil.toPriceText(sdkTicketItem.discountedSellPrice)
        // A time-based quantity text takes precedence. The formatted quantity is used only when
        // covertQty2Time returns null.
        var strQty: String? = sdkTicketItem.covertQty2Time()
        if (strQty == null) {
            // Tag-weighed items that are not counted by piece print quantity "1", consistent with
            // the piece total above.
            strQty =
                if (isTagWeight && !sdkProduct.isCounting) "1" else DecimalUtil.formatQuantity(qty, "0", AppSettings.qtyDigits, IndustryUtils.isCatering() || !(sdkProduct.isWeighting || sdkProduct.isBarcodeScaleProduct))
        }
        if (sdkTicketItem.auxiliaryUnitQuantity != null) {
            val auxiliaryQty: BigDecimal = sdkTicketItem.auxiliaryUnitQuantity.auxiliaryQuantity
            val auxiliaryUnitName: String? = sdkTicketItem.auxiliaryUnitName
            // Appends the auxiliary quantity, e.g. "2(24box)" for qty text 2, auxiliary quantity
            // 24 and unit name box.
            strQty += "(" + DecimalUtil.toPlainText(auxiliaryQty) + auxiliaryUnitName + ")"
        }
        var productName = sdkProduct.getName(false)
        val barcode = sdkProduct.barcode ?: ""
        val taxFee = sdkTicketItem.taxFee
        val tagAttrPrice = sdkTicketItem.tagsAmount
        if (StringUtil.isNotEmpty(sdkTicketItem.getSelfServiceOrderExtData())) {
            val type = object : TypeToken<SelfserviceExtData?>() {}.type
            val selfServiceExtData = JsonUtil.getInstance().fromJson<SelfserviceExtData>(sdkTicketItem.getSelfServiceOrderExtData(), type)
            if (selfServiceExtData.isHotpotBaseProduct) {
                productName = selfServiceExtData.getHotpotType() + "-" + productName
            }
        }
        // The take-away sign is prefixed only for a take-away count above zero.
        if (sdkTicketItem.takeAwayNum != null && sdkTicketItem.takeAwayNum.compareTo(BigDecimal.ZERO) > 0) {
            productName = getResourceString(R.string.take_away_sign) + productName
        }

        val taxFeeRate = sdkTicketItem.getSdkProduct().getTaxFeeRate()
        // The service tax rate suffix is added only on a registered device when both the rate and
        // the item tax are positive.
        if (AppSettings.isDeviceRegistered() && taxFeeRate != null
                && taxFeeRate.compareTo(BigDecimal.ZERO) > 0 && taxFee.compareTo(BigDecimal.ZERO) > 0) {
            productName = productName + "[SV-" + DecimalUtil.toPlainText(taxFeeRate) + "%]"
        }

        // 单价含税，成交，显示成交价格，需扣除税费还原计算单价
        val amountWithoutTaxFee: BigDecimal
        if (AppSettings.priceIncludesTax && qty.compareTo(BigDecimal.ZERO) > 0 && taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
            sellPrice = sdkProduct.sellPriceWithoutTax
            // Rebuilds the unit amount before tax as (tagPrice - attribute amount - tax) / qty, to
            // 3 places. For example, (23.00 - 2.00 - 1.00) / 2 = 10.000. The qty > 0 guard avoids
            // dividing by zero.
            amountWithoutTaxFee = tagPrice.subtract(tagAttrPrice).subtract(taxFee).divide(qty, 3, BigDecimal.ROUND_HALF_UP)
        } else {
            amountWithoutTaxFee = tagPrice
        }

        // 服务费
        if (calcServiceFee) {
            val serviceFee = sdkTicketItem.serviceFee
            // totalAmount is reassigned on every call to hold the service-fee tax rate, which is
            // then used as the multiplier below.
            totalAmount = RamStatic.userOption.taxFeeRate
            var serviceFeeTotal = BigDecimal.ZERO
            if (AppSettings.taxOnServiceFee) {
                if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0 && totalAmount != null && totalAmount!!.compareTo(BigDecimal.ZERO) != 0) {
                    // Tax on the service fee is serviceFee x rate / RATE_BASE, kept to 5 places
                    // with half-even rounding.
                    serviceFeeTotal = serviceFee.multiply(totalAmount).divide(DecimalUtil.RATE_BASE, 5, BigDecimal.ROUND_HALF_EVEN)
                }
            }
            if (AppSettings.priceIncludesTax && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0) {
                // On this branch the attribute amount was subtracted when computing
                // amountWithoutTaxFee, so it is added back here. serviceFee must be non-null
                // whenever calcServiceFee is set, or this throws.
                addTaxByRate(this, sdkProduct, taxFee, amountWithoutTaxFee.add(tagAttrPrice), serviceFee!!, serviceFeeTotal!!)
            } else {
                addTaxByRate(this, sdkProduct, taxFee, amountWithoutTaxFee, serviceFee!!, serviceFeeTotal!!)
            }
        }
        var strRemark = SellingManager.getProductDetailText(sdkProduct)
        var totalAdditionalMoney = BigDecimal.ZERO
        // When the template has the remark-newline tag, remark pieces are joined by the printer
        // line feed instead of commas.
        val signComma = if (getItemTemplateStr().contains("#{备注-换行}")) printer.lineFeed else ","

        val mergeSdkProductAttributes: List<SdkProductAttribute>? = ProductAttributeUtils.mergeSdkProductAttributes(sdkTicketItem.getSdkProductAttributes())

        if (sdkTicketItem.remarks != null && sdkTicketItem.remarks != "" || !mergeSdkProductAttributes.isNullOrEmpty() || sdkTicketItem.getProductPackageOption() != null) {
            if (ListUtil.isNotEmpty(mergeSdkProductAttributes)) {
                for (sdkProductAttribute in mergeSdkProductAttributes!!) {
                    // Original attribute value times attribute quantity. Attributes where this is
                    // zero add nothing to either total.
                    var aa = DecimalUtil.toDecimal(sdkProductAttribute.getOriginalAttributeValue()).multiply(sdkProductAttribute.getQuantity())
                    if (aa.compareTo(BigDecimal.ZERO) != 0) {
                        val additionalMoney = sdkProductAttribute.getAttributeValue()

                        // 暂时不知道这个数指的什么
                        var sizeCount = BigDecimal(additionalMoney).multiply(sdkProductAttribute.getQuantity())
                        val additionalMoneyChange = BigDecimal.ZERO
                        // Attributes with no fixed price, or a fixed price of 0, scale with the
                        // item quantity. Any other fixed price counts once per line. For example,
                        // value 2, attribute qty 1 and item qty 3 give 6 in the first case and 2
                        // in the second.
                        if (sdkProductAttribute.getFixedPrice() == null) {
                            sizeCount = sizeCount.multiply(sdkTicketItem.quantity)
                            aa = aa.multiply(sdkTicketItem.quantity)
                        } else {
                            val fixedPrice = sdkProductAttribute.getFixedPrice()
                            if (fixedPrice != null && fixedPrice == 0) {
                                sizeCount = sizeCount.multiply(sdkTicketItem.quantity)
                                aa = aa.multiply(sdkTicketItem.quantity)
                            }
                        }
                        totalAdditionalMoney = totalAdditionalMoney.add(aa)
                        // changeAmount is a field, so it accumulates across all items printed by
                        // this template instance.
                        changeAmount = changeAmount.add(sizeCount)
                    }
                }
            }
            // 构建口味
            val flavorBuffer: StringBuffer = if (!isAdvancedMode) {
                RamStatic.buildAttributeText(
                    mergeSdkProductAttributes,
                    hasFlavor,
                    signComma,
                    false
                )
            } else {
                StringBuffer(0)
            }
            var remarks = sdkTicketItem.remarks
            val orderSource = ticket.orderSource
            // For orders from any source other than the own-store source, the product detail text
            // is dropped and only the item's own remarks are kept.
            if (orderSource != null && orderSource != getResourceString(R.string.order_source_ziying)) {
                strRemark = ""
            }
            if (remarks != null && remarks != "") {
                if (strRemark != "") {
                    remarks = strRemark + signComma + remarks
                }
            } else {
                remarks = strRemark
            }

            // 套餐
            if (sdkTicketItem.getProductPackageOption() != null
                && ProductDao.getInstance().findByUidJoined(sdkTicketItem.getProductPackageOption().getOptionProductUid()) != null) {
                if (remarks.length > 0) {
                    remarks = remarks + signComma + sdkTicketItem.getProductPackageOption().getRemarkStr()
                } else {
                    remarks = sdkTicketItem.getProductPackageOption().getRemarkStr()
                }
            }
            if (flavorBuffer.length > 0) {
                strRemark = if (remarks.length > 0) {
                    "$remarks$signComma$flavorBuffer"
                } else {
                    flavorBuffer.toString()
                }
            } else {
                strRemark = remarks
            }
        }

        // 计算未舍入的小计，小计金额需舍入后求和，否则显示的最终金额可能与小计但加的结果不一致
        if (sdkTicketItem.sellAmount != null) {
            amount = amount.add(sdkTicketItem.sellAmount)
        } else {
            // Each line is rounded to 2 places half-up before it is added, so the printed total
            // equals the sum of the printed line totals. For example, 3.333 x 3 = 9.999 becomes
            // 10.00.
            val finalAmount: BigDecimal = price.add(totalAdditionalMoney).setScale(2, BigDecimal.ROUND_HALF_UP)
            amount = amount.add(finalAmount)
        }

        val strItemAmount = FormatUtil.formatItemAmount(tagPrice)
        var strGuiderName: String? = null
        var strGuiderJobNumber: String? = null
        val guiders = sdkTicketItem.getSdkGuiders()
        if (ListUtil.isNotEmpty(guiders)) {
            val nameBuf = StringBuilder(32)
            val codeBuf = StringBuilder(32)
            for (sdkGuider in guiders) {
                nameBuf.append(sdkGuider.getName()).append(",")
                codeBuf.append(sdkGuider.getJobNumber()).append(",")
            }
            // Drops the trailing comma. The list is non-empty here, so there is always one to
            // remove.
            nameBuf.deleteCharAt(nameBuf.length - 1)
            codeBuf.deleteCharAt(codeBuf.length - 1)
            strGuiderName = nameBuf.toString()
            strGuiderJobNumber = codeBuf.toString()
        }

        // The discount is printed as a rate derived from sdkTicketItem.discount.
        val discountStr: String = DecimalUtil.toPlainText(ClickGuard.toDiscountRate(sdkTicketItem.discount))
        if (sdkTicketItem.discountTypes != null && sdkTicketItem.discountTypes.contains(DiscountType.ITEM_MANUAL_GIFT.name)) {
            productName = "[" + getResourceString(R.string.product_print_free) + "]" + productName
        }

        val unitName = getBaseUnitName(this, sdkProduct)

        val originalItemAmountStr: String = DecimalUtil.dcm2AmountString(price.add(totalAdditionalMoney))
        val productionDate = sdkTicketItem.productionDate
        val shelfLifeStr = sdkTicketItem.shelfLife
        val comboHeader = sdkTicketItem.getGroupUId() > 0 || sdkTicketItem.getTicketItemStandardPackage() != null

        // The member price is looked up only when the template prints it. Otherwise it is 0.
        val customerProductPrice = if (getItemTemplateStr().contains("#{会员价}")) RamStatic.customerProductPrice(ticket.getSdkTicket().getSdkCustomer(), sdkProduct) else BigDecimal.ZERO

        val strBatch = if (ListUtil.isNotEmpty(sdkTicketItem.batchCosts)) {
            var tmp = ""
            for (batchCost in sdkTicketItem.getBatchCosts()) {
                tmp += batchCost.batchNo + " x " + DecimalUtil.toPlainText(batchCost.cost) + "，"
            }
            // Drops the trailing full-width comma added after the last batch.
            tmp.substring(0, tmp.length - 1)
        } else {
            ""
        }
        // 服饰
        val attributes = SellingManager.getAttributeValues(sdkTicketItem.getSdkProduct())
        val tagPrice2String = formatTagPrice(
            sdkProduct.uid,
            sdkProduct.productAttributeForClothing?.tagPrice
        )
        // 是套餐
        var hidePrice = false
        if (isAdvancedMode && comboHeader) {
            hidePrice = isProductPriceHidden()
            // 套餐内子商品显示标签价开关
            hasFlavor = !hidePrice
        }

        if (!hasPromo) {
            val data = LineSplitter.Companion.parseArgs(getItemTemplateStr())
            hasPromo = data.contains("ShowPrice")
        }

        var strAttr = RamStatic.attributeTextWithFlag(
            mergeSdkProductAttributes,
            hasPromo
        ).toString()
        // The ShowPrice marker is stripped from the template right after it is read, so later
        // calls can no longer find it. That is why hasPromo stays true once set and the parse
        // above runs only while it is false.
        this.setItemTemplateStr(
            getItemTemplateStr().replace("-args<ShowPrice>", "")
        )
        this.templateStr = this.templateStr?.replace("-args<ShowPrice>", "")

        var taxSymbol: String? = ""
        if (AppSettings.priceIncludesTax) {
            // Marks items whose price already includes a nonzero tax.
            if (sdkProduct.getTaxFeeRate().compareTo(BigDecimal.ZERO) != 0) {
                taxSymbol = "*"
            }
        }

        // itemStrBuffs must be non-null even though the parameter type allows null.
        val itemBuilder = ItemBuilder(itemStrBuffs!!)
        itemBuilder
            .setCombo(comboHeader)
            .withSellPrice(strSellPrice)
            .setOriginalSellPrice(orignalSellPriceStr)
            .setItemAmount(strItemAmount)
            .withQty(strQty!!)
            .withProductName(productName)
            .setSpecification(sdkProduct.getAttribute6())
            .setBarcode(barcode)
            .setDstPrice(dstPriceStr)
            .setRemark(strRemark)
            .setGuiderName(strGuiderName)
            .setGuiderNumber(strGuiderJobNumber)
            .setTaxFee(taxFee)
            .setDiscount(discountStr)
            .setPriceWithoutTax(DecimalUtil.dcm2AmountString(sellPrice))
            .withUnit(unitName)
            .setOriginalItemAmount(originalItemAmountStr)
            .setCategory(strCurrentCategory)
            .setProductionDate(productionDate)
            .setShelfLife(shelfLifeStr)
            .setProductExtPrice(sdkTicketItem.productExtPrice)
            .withCustomerPrice(DecimalUtil.dcm2AmountString(customerProductPrice))
            .setProductCode(sdkProduct.getAttribute4())
            .setBatchCost(strBatch)
            .setColor(attributes[0])
            .setSize(attributes[1])
            .setClothingTagPrice(tagPrice2String)
            .setAttrStr(strAttr)
            .setForcePrintItemRemark(forcePrintItemRemark)
            .setDescription(sdkProduct.getDescription())
            .setTaxSymbol(taxSymbol)
            .setHiddenCode(buildCipherText(getItemTemplateStr(), sdkTicketItem.getSdkProduct(), mergeSdkProductAttributes))
        // 多语言相关tag，最后一个参数为 true
        if (AppSettings.translateLanguage != null) {
            // Translated tags are filled only when a translation language is set and the template
            // uses the tag.
            if (getItemTemplateStr().contains("#{商品名称-TR}") || getItemTemplateStr().contains("#{品项-TR}") || getItemTemplateStr().contains("#{品名-TR}")) {
                itemBuilder.withProductNameTR(
                    ProductTextUtil.getProductNameTR(sdkProduct) ?: ""
                )
            }
            if (showParentCategory) {
                itemBuilder.setCategoryStrTR(strParentCategory)
            }
            if (getItemTemplateStr().contains("#{规格-TR}")) {
                itemBuilder.withSpecification(
                    sdkProduct.getAttribute6(true)
                )
            }
            if (getItemTemplateStr().contains("#{口味-TR}")) {
                itemBuilder.setAttrStrTR(
                    RamStatic.buildAttributeText(
                        mergeSdkProductAttributes,
                        hasFlavor,
                        "/",
                        true
                    ).toString()
                )
            }
        }
        if (!sdkTicketItem.getTagWeighLogSns().isNullOrEmpty()) {
            // Only the first tag-weigh serial number is printed.
            itemBuilder.setScaleBarCode(sdkTicketItem.getTagWeighLogSns().get(0))
        }
        // 商品序号从1开始
        if (sdkTicketItems != null) {
            var position = 0
            for (sdkTicketItemArg in sdkTicketItems) {
                position++
                if (sdkTicketItem === sdkTicketItemArg) {
                    // Positions are 1-based. Matching is by reference, so an equal but distinct
                    // item object is never matched, and no order is set if the item is not in the
                    // list.
                    itemBuilder.setProductOrder(position)
                    break
                }
            }
        }
        if (isAdvancedMode && comboHeader && enabled) {
            itemBuilder.setComboInfo(buildGroupHeader(
                sdkTicketItem.getGroupUId(),
                if (sdkTicketItem.getTicketItemStandardPackage() != null) sdkTicketItem.getTicketItemStandardPackage().groupBatchUId else sdkTicketItem.getGroupBatchUId(),
                sdkTicketItem.getTicketItemPackage(),
                sdkTicketItem.getTicketItemStandardPackage()
            ))
            itemBuilder.setComboHidePrintSubProductPrice(hidePrice)
        }
        itemBuilder.render()
    }

}
