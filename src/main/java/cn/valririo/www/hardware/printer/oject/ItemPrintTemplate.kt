package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.promotion.ProductAttributeUtils
import app.checkout.SellingManager
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ProductTextUtil
import cn.valririo.www.util.ScaleBarcodeWeightUtil
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import app.config.AppSettings
import app.config.RamStatic
import java.math.BigDecimal
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import res.R
import printing.LineSplitter

abstract class ItemPrintTemplate : BaseTicketPrinter2() {

    companion object

    private val groupNameCache = HashMap<Long, String>()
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
    protected var timestamp: Long = 0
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
    private var enabled = true

    @JvmField
    protected var nameWidth = 13
    @JvmField
    protected var priceWidth = 6
    @JvmField
    protected var qtyWidth = 4
    @JvmField
    protected var amountWidth = 17

    protected lateinit var originalTotal: BigDecimal

    protected lateinit var amount: BigDecimal
    @JvmField
    protected var headerTemplate: String? = null
    protected lateinit var changeAmount: BigDecimal
    lateinit var priceMap: HashMap<BigDecimal, BigDecimal>
    lateinit var amountMap: HashMap<BigDecimal, BigDecimal>
    @JvmField
    protected var hasFlavor = false
    @JvmField
    protected var hasPromo = false
    @JvmField
    var totalAmount: BigDecimal? = null


    @JvmOverloads
    protected fun appendProductLine(
        printProduct: Product,
        itemStrBuffs: StringBuilder,
        products: List<Product>? = null
    ) {

        val sdkProduct = printProduct.sdkProduct

        val qty = printProduct.qty
        val productAmount = printProduct.amount
        // itemAmount plus taskAmount gives the original item amount printed. Example: price 10,
        // qty 2, taskAmount 2 gives 22.
        val itemAmount = sdkProduct.sellPrice.multiply(qty)
        var categoryStrTR: String
        val isScale = AppSettings.scaleBarcodeQtyAsOne && !TextUtils.isEmpty(printProduct.scaleBarCode)

        // Products with either of these two uids never count toward originalTotal.
        if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
            // A scale-barcode item that isn't a counting product adds 1, not its weight. Example:
            // qty 0.352 adds 1.
            originalTotal = originalTotal.add(if (isScale && !sdkProduct.isCounting) BigDecimal.ONE else qty)
        }

        val categoryStr: String
        if (sdkProduct.sdkCategory != null
            && (showCategoryName || showParentCategory)
            && products != null
            && !printProduct.discountTypes.contains(DiscountType.PROMOTION_COMBO)
        ) {

            // In compact mode the root category is used. A null root throws.
            val category = (if (compact) FormatUtil.getRootCategory(sdkProduct.sdkCategory) else sdkProduct.sdkCategory)!!
            categoryStrTR = FormatUtil.formatCategoryName(category.name)!!
            // headerTemplate keeps the last category header printed across calls, so a header
            // appears only when the category changes. Products of one category must be adjacent,
            // or the header repeats.
            if (headerTemplate != categoryStrTR) {
                headerTemplate = categoryStrTR
                var total = BigDecimal.ZERO
                // This local shadows the originalTotal field, which is left untouched here.
                var originalTotal = BigDecimal.ZERO
                for (product in products) {
                    if (product.discountTypes.contains(DiscountType.PROMOTION_COMBO)) continue
                    if (product.sdkProduct.sdkCategory != null) {
                        val productCategory = (
                            if (compact) FormatUtil.getRootCategory(product.sdkProduct.sdkCategory)
                            else product.sdkProduct.sdkCategory
                        )!!
                        // The total covers every non-combo product in the whole list whose
                        // category name equals headerTemplate, not just the adjacent ones.
                        if (headerTemplate == productCategory.name) {
                            total = total.add(product.amount)
                            originalTotal = originalTotal.add(product.originalAmount)
                        }
                    }
                }
                val amountStr = if (showOriginalPrice) {
                    ManagerApp.getInstance().getString(
                        R.string.sell_print_amount_with_original_price,
                        DecimalUtil.dcm2TotalString(total), DecimalUtil.dcm2TotalString(originalTotal)
                    )
                } else {
                    ManagerApp.getInstance()
                        .getString(R.string.sell_print_amount, DecimalUtil.dcm2TotalString(total))
                }
                // categoryStr is filled only with showCategoryName. categoryStrTR uses
                // getName(true) only with showParentCategory.
                categoryStr = if (showCategoryName) ">>" + headerTemplate + amountStr else ""
                categoryStrTR = if (showParentCategory) {
                    ">>" + FormatUtil.formatCategoryName(category.getName(true)) + amountStr
                } else ""
            } else {
                categoryStr = ""
                categoryStrTR = ""
            }
        } else {
            categoryStr = ""
            categoryStrTR = ""
        }

        var taskAmount = BigDecimal.ZERO

        // If the template has the line-break remark placeholder, remark parts join with the
        // printer line break; otherwise they join with commas.
        val flavorSep = if (getItemTemplateStr().contains("#{备注-换行}")) printer.lineBreak else ","

        val productAttributes =
            ProductAttributeUtils.mergeSdkProductAttributes(printProduct.tags)
        var remarkStr = SellingManager.getProductDetailText(sdkProduct)

        var skipRemarkBuild = false
        val remarks = printProduct.remarks
        val hasRemarks = remarks != null && remarks.isNotEmpty()

        val flag = printProduct.flag
        // Remark building is skipped only when there are no remarks, no attributes, no package
        // option and flag isn't 5.
        if (!hasRemarks && (productAttributes == null || productAttributes.isEmpty())
            && printProduct.packageOption == null
            && (flag == null || flag != 5)
        ) {
            skipRemarkBuild = true
        }
        if (!skipRemarkBuild) {
            if (productAttributes != null && productAttributes.isNotEmpty()) {
                for (sdkProductAttribute in productAttributes) {
                    val qty2 = sdkProductAttribute.getSelectedQty()
                    // Each attribute counts once per selected quantity.
                    for (i in 0 until qty2) {
                        var attributeValue =
                            DecimalUtil.str2Decimal(sdkProductAttribute.originalAttributeValue)
                        // Attributes whose original value is zero add nothing to either total.
                        if (attributeValue.compareTo(BigDecimal.ZERO) != 0) {
                            var attrValue = BigDecimal(sdkProductAttribute.getAttributeValue())
                            var qtyDiscount = BigDecimal.ZERO
                            val fixedPrice = sdkProductAttribute.fixedPrice
                            // A null fixedPrice or a fixedPrice of 0 scales the attribute value by
                            // the product qty. Any other fixedPrice adds the value once per
                            // selection. Example: value 2, qty 3, fixedPrice null, selected twice
                            // adds 12 to taskAmount.
                            if (fixedPrice != null) {
                                if (fixedPrice == 0) {
                                    attrValue = attrValue.multiply(printProduct.qty)
                                    attributeValue = attributeValue.multiply(printProduct.qty)
                                }
                            } else {
                                attrValue = attrValue.multiply(printProduct.qty)
                                attributeValue = attributeValue.multiply(printProduct.qty)
                            }
                            taskAmount = taskAmount.add(attributeValue)
                            changeAmount = changeAmount.add(attrValue)
                        }
                    }
                }
            }

            val attrsText = if (!isAdvancedMode) {
                RamStatic.buildAttributeText(productAttributes, hasFlavor, flavorSep, false)
            } else StringBuffer(0)
            if (this::ticket.isInitialized) {
                val orderSource = ticket.orderSource
                // For any order source other than the ziying string, the product detail text is
                // dropped. Remarks, package remark and attributes are still appended.
                if (orderSource != null && orderSource != getResourceString(R.string.order_source_ziying)) {
                    remarkStr = ""
                }
            }
            val remark = printProduct.remarks
            if (remark != null && remark != "") {
                // Resulting order: detail text, remark, package remark, attribute text, joined by
                // flavorSep.
                remarkStr = if (remarkStr == "") remark else "$remarkStr$flavorSep$remark"
            }
            val pdtPackageOption = printProduct.packageOption
            if (pdtPackageOption != null && pdtPackageOption.optionProduct != null) {
                remarkStr = if (remarkStr.isNotEmpty()) remarkStr + flavorSep + pdtPackageOption.remarkStr else pdtPackageOption.remarkStr
            }
            if (attrsText.isNotEmpty()) {
                remarkStr =
                    if (remarkStr.isNotEmpty()) remarkStr + flavorSep + attrsText else attrsText.toString()
            }
        }

        // amount, originalTotal and changeAmount accumulate across calls and are lateinit. They
        // must be set before the first call, or access throws.
        amount = amount.add(printProduct.originalAmount)

        val sellPrice = sdkProduct.sellPrice
        val sellPriceStr = DecimalUtil.dcm2AmountString(sellPrice)
        val productExtPrice = printProduct.productExtPrice
        val originalPrice =
            DecimalUtil.dcm2PriceString(if (productExtPrice == null) sellPrice else productExtPrice.originalSellPrice)
        val productAmountStr = FormatUtil.formatAmount(productAmount)
        // A time-based qty text takes precedence over every other format.
        var qtyStr =
            printProduct.covertQty2Time() ?: if (AppSettings.company == "uepay") {
                ScaleBarcodeWeightUtil.formatQtyWithUnit(
                    sdkProduct.baseUnitName,
                    qty
                )
            } else {
                // Scale-barcode items that aren't counting products print qty "1".
                val baseUnitName = if (isScale && !sdkProduct.isCounting) "1" else {
                    val notWeighed = !sdkProduct.isWeighting && !sdkProduct.isBarcodeScaleProduct
                    DecimalUtil.dcm2QtyString(
                        qty,
                        "0",
                        AppSettings.qtyDecimalDigits,
                        IndustryUtils.isDecimalQtyIndustry() || notWeighed
                    )
                }
                baseUnitName
            }

        val paProductQuantity = printProduct.auxiliaryQuantity
        // The auxiliary quantity is appended in parentheses only when positive.
        if (paProductQuantity != null && paProductQuantity.signum() > 0) {
            qtyStr += "(${DecimalUtil.dcm2String(paProductQuantity)}${printProduct.auxiliaryUnitName})"
        }

        var productName = sdkProduct.getName(false)

        if (printProduct.isHotpotBase) {
            productName = printProduct.hotpotType + "-" + productName
        }

        val barcodeStr = sdkProduct.barcode ?: ""
        val taxFee = printProduct.taxFee
        val tagsAmount = printProduct.tagsAmount
        printProduct.originalTagsAmount
        val productName2 = if (printProduct.takeAwayNum != null
            && printProduct.takeAwayNum.compareTo(BigDecimal.ZERO) > 0
        ) {
            getResourceString(R.string.take_away_sign) + productName
        } else {
            productName
        }

        var productAmount2 = productAmount
        var itemPrice = sellPrice
        // Applies only with positive qty and a non-zero tax fee. productAmount2 becomes a per-unit
        // net value at 3 decimals with rounding mode 4 (HALF_UP). Example: amount 11.30, tags 0,
        // tax 1.30, qty 3 gives 10/3 = 3.333.
        if (AppSettings.taxExcluded && qty.compareTo(BigDecimal.ZERO) > 0 && taxFee != null && taxFee.compareTo(
                BigDecimal.ZERO
            ) != 0
        ) {
            itemPrice = sdkProduct.sellPriceWithoutTax
            val netAmount = productAmount2
                .subtract(tagsAmount)
                .subtract(taxFee)
            productAmount2 = netAmount.divide(qty, 3, 4)
        }
        if (calcServiceFee || AppSettings.isDeviceRegistered()) {
            val serviceFee = printProduct.serviceFee
            // 接着把服务费 税顺便加上
            totalAmount = RamStatic.taxSetting.taxFeeRate
            var serviceFeeTax = BigDecimal.ZERO
            if (AppSettings.serviceFeeTaxable && serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                if (totalAmount != null && totalAmount!!.compareTo(BigDecimal.ZERO) != 0) {
                    // Rounding mode 6 is HALF_EVEN, kept to 5 decimals.
                    serviceFeeTax = serviceFee.multiply(totalAmount).divide(DecimalUtil.RATE_DIVISOR, 5, 6)
                }
            }
            // With tax excluded and a non-zero product rate, tags amount is added back before the
            // tax is added.
            if (AppSettings.taxExcluded
                && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0
            ) {
                val amountWithTags = productAmount2.add(tagsAmount)
                addTaxByRate(
                    this,
                    sdkProduct,
                    taxFee,
                    amountWithTags,
                    serviceFee,
                    serviceFeeTax
                )
            } else {
                addTaxByRate(
                    this,
                    sdkProduct,
                    taxFee,
                    productAmount2,
                    serviceFee,
                    serviceFeeTax
                )
            }
        }
        // Products with discounts disabled show the sell price as the discounted price.
        val dstPriceStr = if (!sdkProduct.isDisableDiscountProduct) {
            val discountedSellPrice = printProduct.discountedSellPrice
            DecimalUtil.dcm2AmountString(discountedSellPrice)
        } else {
            sellPriceStr
        }
        val builder = StringBuilder(32)
        val builder2 = StringBuilder(32)
        var guiderStr: String? = null
        var guiderJobNumberStr: String? = null
        val sdkGuiders = printProduct.sdkGuiders
        if (ListUtil.isNotEmpty(sdkGuiders)) {
            for (sdkGuider in sdkGuiders) {
                builder.append(sdkGuider.name)
                builder.append(",")
                builder2.append(sdkGuider.jobNumber)
                builder2.append(",")
            }
            // Trims the trailing comma. This is reached only with at least one guider.
            builder.deleteCharAt(builder.length - 1)
            builder2.deleteCharAt(builder2.length - 1)
            guiderStr = builder.toString()
            guiderJobNumberStr = builder2.toString()
        }

        val discountStr = DecimalUtil.dcm2String(ClickGuard.toDiscountValue(printProduct.promotionDiscount))

        val referToFree = printProduct.manualGift
        val pdtDiscountTypes = printProduct.discountTypes
        // The free marker is shown for a manual gift flag or an ITEM_MANUAL_GIFT discount type.
        val productName3 = if (referToFree == true || pdtDiscountTypes != null && pdtDiscountTypes.contains(DiscountType.ITEM_MANUAL_GIFT)) {
            "【${getResourceString(R.string.product_print_free)}】$productName2"
        } else {
            productName2
        }
        var productName4 = getProductDisplayName(printProduct, productName3)
        val taxFeeRate = printProduct.sdkProduct.taxFeeRate
        if (AppSettings.isDeviceRegistered() && taxFeeRate != null && taxFeeRate.compareTo(
                BigDecimal.ZERO
            ) > 0
            && printProduct.taxFee.compareTo(BigDecimal.ZERO) > 0
        ) {
            // The rate suffix is added only when the device is registered and both rate and tax
            // fee are positive.
            productName4 = productName4 + "[SV-${DecimalUtil.dcm2String(taxFeeRate)}%]"
        }
        val pdtDiscountTypes2 = printProduct.discountTypes
        var discountFlag = pdtDiscountTypes2 != null && pdtDiscountTypes2.contains(DiscountType.ITEM_MANUAL_DISCOUNT)
        val pdtDiscountTypes3 = printProduct.discountTypes
        val pdtDiscountTypes4 = pdtDiscountTypes3?.contains(DiscountType.PROMOTION_PRODUCT_DISCOUNT) == true
        discountFlag = discountFlag || pdtDiscountTypes4
        val unitName = getBaseUnitName(this, sdkProduct)
        val amountStr = DecimalUtil.dcm2AmountString(itemAmount.add(taskAmount))
        val productionDate = sdkProduct.productionDate
        val shelfLife = sdkProduct.shelfLife
        // An item is in a combo when groupUid is positive or a standard package is attached.
        val inCombo = !(printProduct.groupUid <= 0L && printProduct.ticketItemStandardPackage == null)
        // The member price is looked up only when the template uses it. This reads ticket without
        // the isInitialized check used for remarks, so ticket must be set.
        val customerProductPrice =
            if (getItemTemplateStr().contains("#{会员价}")) {
                RamStatic.customerProductPrice(
                    ticket.sdkTicket.sdkCustomer,
                    sdkProduct
                )
            } else BigDecimal.ZERO

        val productBatches = printProduct.productBatches
        val batchCost = if (ListUtil.isNotEmpty(productBatches)) {
            var str = ""
            for (sdkProductBatch in productBatches) {
                str += "${sdkProductBatch.productBatch.batchNo} x ${DecimalUtil.dcm2String(sdkProductBatch.qty)}，"
            }
            // Trims the trailing full-width comma. This is reached only with at least one batch.
            str.substring(0, str.length - 1)
        } else ""

        val values = SellingManager.getAttributeValues(sdkProduct)
        val uid = sdkProduct.uid
        val attrString = getClothingTagPriceStr(uid, sdkProduct.productAttributeForClothing?.tagPrice)
        val productFlag = printProduct.flag
        var isHiddenCode = false
        // hasFlavor is a field, so this change carries over to later items.
        if (isAdvancedMode && inCombo) {
            isHiddenCode = isProductPriceHidden()
            hasFlavor = !isHiddenCode
        }
        // Read the ShowPrice arg before the next two lines strip "-args<ShowPrice>" from the
        // template, or it is lost. Once stripped, later calls no longer find it, so hasPromo stays
        // true once set.
        if (!hasPromo)
            hasPromo = LineSplitter.instance.getArgs(getItemTemplateStr()).contains("ShowPrice")
        val printProduct2 = RamStatic.attributeTextWithFlag(productAttributes, hasPromo)
        setItemTemplateStr(getItemTemplateStr().replace("-args<ShowPrice>", ""))
        templateStr = templateStr?.replace("-args<ShowPrice>", "")
        val taxSymbol = if ((AppSettings.taxExcluded && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0)) "*" else ""

        val renderBuilder = ItemBuilder(itemStrBuffs)
        with(renderBuilder) {
            // qtyStr and productFlag are forced non-null. A product with a null flag throws here.
            setCombo(inCombo).withSellPrice(sellPriceStr)
                .setOriginalSellPrice(originalPrice)
                .setItemAmount(productAmountStr)
                .withQty(qtyStr!!).withProductName(productName4).setSpecification(sdkProduct.getAttribute6(false))
                .setBarcode(barcodeStr).setDstPrice(dstPriceStr).setRemark(remarkStr)
                .setGuiderName(guiderStr).setGuiderNumber(guiderJobNumberStr).setTaxFee(taxFee)
                .setDiscount(discountStr)
                .setPriceWithoutTax(DecimalUtil.dcm2AmountString(itemPrice))
                .withUnit(unitName).setOriginalItemAmount(amountStr).setCategory(categoryStr).setProductionDate(productionDate)
                .setShelfLife(shelfLife)
                .setProductExtPrice(printProduct.productExtPrice)
                .withCustomerPrice(DecimalUtil.dcm2AmountString(customerProductPrice))
                .setProductCode(sdkProduct.attribute4).setBatchCost(batchCost)
                .setColor(values[0]).setSize(values[1])
                .setClothingTagPrice(attrString)
                .setAttrStr(printProduct2.toString())
                .setComboHidePrintSubProductPrice(isHiddenCode)
                .setDescription(sdkProduct.description)
                .setScaleBarCode(printProduct.scaleBarCode)
                .setTaxSymbol(taxSymbol)
                .setDiscountFlag(discountFlag)
                .setHiddenCode(buildCipherText(getItemTemplateStr(), sdkProduct, productAttributes))
                .setProductFlag(productFlag!!)
        }
        // When a template asks for a translation that is missing, an empty string is printed
        // rather than the untranslated text.
        if (AppSettings.translationLanguage != null) {
            if (getItemTemplateStr().contains("#{商品名称-TR}") || getItemTemplateStr().contains("#{品项-TR}") || getItemTemplateStr().contains(
                    "#{品名-TR}"
                )
            ) {
                val productStrTR = ProductTextUtil.getTranslatedName(sdkProduct)
                productStrTR?.also {
                    renderBuilder.withProductNameTR(it)
                } ?: run {
                    renderBuilder.withProductNameTR("")
                }

            }
            if (showParentCategory) {
                renderBuilder.setCategoryStrTR(categoryStrTR)
            }
            if (getItemTemplateStr().contains("#{规格-TR}")) {
                val specTR = ProductTextUtil.getTranslatedSpec(sdkProduct)
                specTR?.also {
                    renderBuilder.withSpecification(it)
                } ?: run {
                    renderBuilder.withSpecification("")
                }
            }
            if (getItemTemplateStr().contains("#{口味-TR}")) {
                val attrsTextTR = RamStatic.buildAttributeText(
                    productAttributes,
                    hasFlavor,
                    "/",
                    true
                ).toString()
                renderBuilder.setAttrStrTR(attrsTextTR)

            }
        }

        products?.also {
            var index = 0
            for (i in it) {
                // The order is 1-based and matched by identity (===), not equals. It stays unset
                // when products is null or lacks this instance.
                index++
                if (printProduct === i) {
                    renderBuilder.setProductOrder(index)
                    break
                }
            }
        }

        if (isAdvancedMode) {
            if (inCombo && enabled) {
                val packInfo = printProduct.ticketItemStandardPackage
                // The batch uid comes from the standard package when present, otherwise from the
                // product.
                val batchId = packInfo?.let {
                    printProduct.ticketItemStandardPackage.groupBatchUId
                } ?: run {
                    printProduct.groupBatchUId
                }
                val content = buildGroupHeader(
                    printProduct.groupUid,
                    batchId,
                    printProduct.ticketItemPackage,
                    printProduct.ticketItemStandardPackage
                )
                renderBuilder.setComboInfo(content)
            }
        }
        renderBuilder.render()
    }

}
