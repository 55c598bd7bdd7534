/*
 * Turns sale lines into printer template text and fills order-level placeholders on a receipt.
 * Cart products enter through appendProduct and appendProductLine, and stored ticket items enter
 * through appendTicketItem and printTicketItem. Both paths build display strings, add to running
 * totals (originalTotal, amount, changeAmount and taxes through accumulateTaxFees), and pass
 * everything to the inner ItemBuilder. ItemBuilder's render substitutes the #{...} placeholders in
 * itemTemplateStr or comboTemplateStr and appends the result to the caller's buffer. Items share
 * state across calls: headerTemplate remembers the last category header, timestamp the last combo
 * batch, and hasPromo and hasFlavor persist once set, so items must be fed in print order. The
 * remaining methods replace ticket-wide placeholders such as hang-ticket data, invoice links,
 * delivery codes, prepaid cards and card numbers.
 */
package cn.valririo.www.hardware.printer.oject

import android.text.TextUtils
import app.promotion.ProductAttributeUtils
import app.selling.SellingManager
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ProductPropertyUtils.readCategoryProperty
import cn.valririo.www.util.ProductPropertyUtils.readProductProperty1
import cn.valririo.www.util.ProductPropertyUtils.readProductProperty2
import cn.valririo.www.util.ScaleBarcodeWeightUtil
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import config.AppSettings
import app.config.RamStatic
import java.math.BigDecimal
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import printing.LineSplitter
import productext.ProductInfoUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.StringUtil2 as StringUtil
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SelfserviceExtData
import com.google.gson.reflect.TypeToken
import app.db.ProductDao
import cn.valririo.www.mo.HangTicket
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.StringUtil2
import app.db.CashierDao
import app.db.GuiderDao
import log.Logger2 as Logger
import cn.valririo.www.util.StringUtil2 as AlignUtil
import cn.valririo.www.util.getString as getAppString
import cn.valririo.www.util.toPrintString as toPrintStr
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.TicketItemPackage
import app.db.ProductAttributeForClothingTable
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string as PrinterStringIds
import cn.valririo.www.mo.ProductExtPrice
import cn.valririo.www.util.wrapBidi as makeLTR
import java.util.ArrayList
import java.util.HashMap
import cn.valririo.www.util.wrapBidi

/**
 * Abstract base for item-printing templates on top of BaseTicketPrinter2. It reads members it does
 * not declare here, such as ticket, printer, printUtil, itemTemplateStr, comboTemplateStr and
 * isAdvancedMode. The running totals below are only ever added to in this class, so they carry
 * over between calls until something outside these methods resets them.
 */
abstract class ItemPrintTemplate : BaseTicketPrinter2() {

    companion object

    /**
     * Despite its name, this caches the formatted clothing tag-price text per product uid. Only
     * getClothingTagPrice fills it, and nothing in this class clears it.
     */
    private val groupNameCache = HashMap<Long, String>()

    /**
     * appendTicketItem passes this whole list to printTicketItem, which uses it for per-category
     * totals and for the item's 1-based position.
     */
    @JvmField
    var ticketItems = mutableListOf<SdkTicketItem>()
    protected lateinit var headerText: String
    @JvmField
    protected var itemIndex: Int = 0
    protected lateinit var footer: String
    protected lateinit var footerStr: String
    /**
     * After every item, both item paths strip the ShowPrice argument from this template. In
     * expandCancelledItems, a non-null value decides whether the combo section is cut out of the
     * cancelled-item template.
     */
    private var templateStr: String? = null

    /**
     * Decides how the item paths treat items belonging to a combo (non-zero group uid with a
     * package). When it is true, those items are summarised through appendGroupHeader and only
     * added to the totals. When it is false, they go through the normal per-item rendering.
     */
    private var printFlag: Boolean = false
    protected var templateMetaData: ClientPrintTemplateMetaData? = null
    /**
     * Holds the groupBatchUId of the last combo header written by appendGroupHeader, or 0 once a
     * non-combo item has been handled. A change in this value is what triggers a separator line
     * and a new header.
     */
    @JvmField
    protected var timestamp: Long = 0
    @JvmField
    protected var showCategoryName: Boolean = false
    @JvmField
    protected var showParentCategory: Boolean = false
    @JvmField
    protected var showOriginalPrice: Boolean = false
    /**
     * Set by stripTopCategoryArgs. When true, category headers and category totals group products
     * by their root category instead of their own category.
     */
    @JvmField
    protected var compact: Boolean = false
    /**
     * Enables the service-fee and tax accumulation in printTicketItem. appendProductLine also
     * enables it when the device is registered.
     */
    @JvmField
    protected var calcServiceFee: Boolean = false
    /**
     * Starts true and is not changed in this class. When false, combo info is not attached to
     * combo items in advanced mode.
     */
    private var enabled = true

    @JvmField
    protected var nameWidth = 13
    // 价格、数量列的宽度
    @JvmField
    protected var priceWidth = 6
    /**
     * Width used by render to right-align the quantity column.
     */
    @JvmField
    protected var qtyWidth = 4
    /**
     * render rewrites this for each item: 17 when the template uses exactly four of the counted
     * fields, otherwise 19. Classes whose simple name contains "Kitchen" keep their current value
     * instead.
     */
    @JvmField
    protected var amountWidth = 17
    /**
     * Running item count. Each item adds its quantity, but a barcode-scale or weigh-logged,
     * non-counting item adds 1 when enableMemberSearchAll is on.
     */
    @JvmField
    protected var originalTotal: BigDecimal = BigDecimal.ZERO
    /**
     * Running total of undiscounted line amounts: originalAmount for products, and sellAmount (or
     * the rounded price plus attributes) for ticket items.
     */
    @JvmField
    protected var amount: BigDecimal = BigDecimal.ZERO

    protected lateinit var headerTemplate: String
    /**
     * Running total of attribute surcharges, scaled by item quantity unless the attribute has a
     * non-zero fixedPrice.
     */
    @JvmField
    protected var changeAmount: BigDecimal = BigDecimal.ZERO

    // 按税率汇总的税额，与 accumulateTaxFees 填的 discountMap 是同一个表
    @JvmField
    var amountMap: HashMap<BigDecimal, BigDecimal> = discountMap
    /**
     * Passed to the attribute-text builders. For combo items in advanced mode it is set to the
     * inverse of the hide-sub-product-price setting, and it keeps that value for later items.
     */
    @JvmField
    protected var hasFlavor = false
    /**
     * Sticky flag. The first item that sees -args<ShowPrice> in the item template sets it, and
     * that same item strips the argument from the template. Later items can no longer find the
     * argument, so they rely on this flag.
     */
    @JvmField
    protected var hasPromo = false


    /**
     * Renders one cart Product line into itemStrBuffs. Along the way it updates originalTotal,
     * amount, changeAmount and the tax maps. It builds the optional category header, the remark
     * (simple name, remarks, package option, attributes), quantity, price and tax strings, guider
     * list, batch list and combo info, then calls ItemBuilder.render. products is the full list.
     * It is needed for category totals and for the #{序号} position, and the category header is
     * skipped when it is null.
     */
    @JvmOverloads
    protected fun appendProductLine(
        printProduct: Product,
        itemStrBuffs: StringBuilder,
        products: List<Product>? = null
    ) {

        val sdkProduct = printProduct.sdkProduct

        val qty = printProduct.qty
        val productAmount = printProduct.amount
        // Undiscounted line value before attributes, sellPrice × qty. For example, 12.00 × 2 gives
        // 24.00. Added to taskAmount, it becomes the #{商品原价小计} text.
        val itemAmount = sdkProduct.sellPrice.multiply(qty)
        var categoryStrTR: String
        // A scale-barcode item only counts as one piece when enableMemberSearchAll is on and the
        // product has a scale barcode.
        val isScale = AppSettings.enableMemberSearchAll && !TextUtils.isEmpty(printProduct.scaleBarCode)

        // Two fixed product uids are left out of originalTotal. All other products add their
        // quantity, or 1 for a non-counting scale item.
        if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
            originalTotal = originalTotal.add(if (isScale && !sdkProduct.isCounting) BigDecimal.ONE else qty)
        }

        val categoryStr: String
        // A category header is considered only when the product has a category, a category flag is
        // on, the full product list was given, and the product is not part of a promotion combo.
        if (sdkProduct.sdkCategory != null
            && (showCategoryName || showParentCategory)
            && products != null
            && !printProduct.discountTypes.contains(DiscountType.PROMOTION_COMBO)
        ) {

            val category = (if (compact) FormatUtil.getRootCategory(sdkProduct.sdkCategory) else sdkProduct.sdkCategory)!!
            categoryStrTR = category.name.makeLTR()!!
            // headerTemplate holds the last category name printed. Only the first product of a run
            // gets the header text, and later products in the same category get empty strings. If
            // the same category appears again after a different one, it gets a header again, with
            // the same totals.
            if (headerTemplate != categoryStrTR) {
                headerTemplate = categoryStrTR
                var total = BigDecimal.ZERO
                // This local shadows the field of the same name. It sums the category's
                // originalAmount values for the header, while the field's item count is left
                // untouched.
                var originalTotal = BigDecimal.ZERO
                for (product in products) {
                    if (product.discountTypes.contains(DiscountType.PROMOTION_COMBO)) continue
                    if (product.sdkProduct.sdkCategory != null) {
                        val productCategory = (
                            if (compact) FormatUtil.getRootCategory(product.sdkProduct.sdkCategory)
                            else product.sdkProduct.sdkCategory
                        )!!
                        if (headerTemplate == productCategory.name) {
                            total = total.add(product.amount)
                            originalTotal = originalTotal.add(product.originalAmount)
                        }
                    }
                }
                // Category total text comes from a resource string. With showOriginalPrice, both
                // the discounted total and the original total are formatted, for example 45.00 and
                // 50.00, and both go into the message.
                val amountStr = if (showOriginalPrice) {
                    ManagerApp.getInstance().getString(
                        R.string.sell_print_amount_with_original_price,
                        DecimalUtil.formatMoney(total), DecimalUtil.formatMoney(originalTotal)
                    )
                } else {
                    ManagerApp.getInstance()
                        .getString(R.string.sell_print_amount, DecimalUtil.formatMoney(total))
                }
                // categoryStr uses the current category name for #{品类}. categoryStrTR uses
                // getName(true) for the translated #{品类-TR} text, and render only receives it when
                // userLanguage is set.
                categoryStr = if (showCategoryName) ">>" + headerTemplate + amountStr else ""
                categoryStrTR = if (showParentCategory) {
                    ">>" + category.getName(true).makeLTR() + amountStr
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

        // Remark pieces are joined by the printer's newline when the template uses #{备注-换行}, and
        // by a comma otherwise.
        val flavorSep = if (itemTemplateStr.contains("#{备注-换行}")) printer.newlineText else ","

        val productAttributes =
            ProductAttributeUtils.mergeSdkProductAttributes(printProduct.tags)
        var remarkStr = SellingManager.getProductSimpleName(sdkProduct)

        var skipRemarkBuild = false
        val remarks = printProduct.remarks
        val hasRemarks = remarks != null && remarks.isNotEmpty()

        val flag = printProduct.flag
        // Remark building is skipped when there are no remarks, no attributes and no package
        // option, and the flag is not 5. In that case remarkStr stays as the product's simple
        // name.
        if (!hasRemarks && (productAttributes == null || productAttributes.isEmpty())
            && printProduct.packageOption == null
            && (flag == null || flag != 5)
        ) {
            skipRemarkBuild = true
        }
        if (!skipRemarkBuild) {
            if (productAttributes != null && productAttributes.isNotEmpty()) {
                for (sdkProductAttribute in productAttributes) {
                    // Each attribute is counted once per selected unit, so an attribute picked
                    // twice adds its value twice.
                    val qty2 = sdkProductAttribute.getSelectedQty()
                    for (i in 0 until qty2) {
                        var attributeValue =
                            DecimalUtil.parseDecimalOrZero(sdkProductAttribute.originalAttributeValue)
                        // Only attributes with a non-zero original value affect the totals.
                        if (attributeValue.compareTo(BigDecimal.ZERO) != 0) {
                            var attrValue = BigDecimal(sdkProductAttribute.getAttributeValue())
                            val fixedPrice = sdkProductAttribute.fixedPrice
                            // A null or zero fixedPrice scales the values by the line quantity.
                            // Any other fixedPrice adds them once per selected unit. For example,
                            // with value 2, line qty 3, one selection and a null fixedPrice,
                            // taskAmount and changeAmount each grow by 6.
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

            // In advanced mode the flavor text is left empty. The attribute text still reaches the
            // template through setAttrStr.
            val attrsText = if (!isAdvancedMode) {
                RamStatic.buildAttributeText(productAttributes, hasFlavor, flavorSep, false)
            } else StringBuffer(0)
            // For orders whose source differs from the order_source_ziying string, the simple name
            // is dropped from the remark. The check is skipped when no ticket has been set.
            if (isTicketInitialized()) {
                val orderSource = ticket.orderSource
                if (orderSource != null && orderSource != getResourceString(R.string.order_source_ziying)) {
                    remarkStr = ""
                }
            }
            val remark = printProduct.remarks
            if (remark != null && remark != "") {
                // The remark is assembled in a fixed order: simple name, item remarks, package
                // option remark, attribute text. For example, with a comma separator: "Name,less
                // ice,Option,Large".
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

        // amount adds the product's originalAmount, not the discounted productAmount.
        amount = amount.add(printProduct.originalAmount)

        val sellPrice = sdkProduct.sellPrice
        val sellPriceStr = DecimalUtil.formatAmount(sellPrice)
        val productExtPrice = printProduct.productExtPrice
        val originalPrice =
            DecimalUtil.formatMoney(if (productExtPrice == null) sellPrice else productExtPrice.originalSellPrice)
        val productAmountStr = FormatUtil.formatAmount(productAmount)
        // A time-style quantity from covertQty2Time wins. Otherwise one company setting formats
        // the quantity with its unit, and the default shows "1" for non-counting scale items or
        // the quantity scaled to qtyDecimalDigit.
        var qtyStr =
            printProduct.covertQty2Time() ?: if (AppSettings.company == "uepay") {
                ScaleBarcodeWeightUtil.formatQtyWithUnit(
                    sdkProduct.baseUnitName,
                    qty
                )
            } else {
                val baseUnitName = if (isScale && !sdkProduct.isCounting) "1" else {
                    val notWeighed = !sdkProduct.isWeighting && !sdkProduct.isBarcodeScaleProduct
                    DecimalUtil.formatScaled(
                        qty,
                        "0",
                        AppSettings.qtyDecimalDigit,
                        IndustryUtils.isDecimalQtyIndustry() || notWeighed
                    )
                }
                baseUnitName
            }

        val paProductQuantity = printProduct.auxiliaryQuantity
        // A positive auxiliary quantity is appended in parentheses after the quantity, followed by
        // the auxiliary unit name.
        if (paProductQuantity != null && paProductQuantity.signum() > 0) {
            qtyStr += "(${DecimalUtil.formatDefault(paProductQuantity)}${printProduct.auxiliaryUnitName})"
        }

        var productName = sdkProduct.getName(false)

        if (printProduct.isHotpotBase) {
            productName = printProduct.hotpotType + "-" + productName
        }

        val barcodeStr = sdkProduct.barcode ?: ""
        val taxFee = printProduct.taxFee
        val tagsAmount = printProduct.tagsAmount
        printProduct.originalTagsAmount
        // Items with a positive take-away count get the take_away_sign prefix.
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
        // net value at 3 decimals with HALF_UP. Example: amount 11.30, tags 0,
        // tax 1.30, qty 3 gives 10/3 = 3.333.
        if (AppSettings.enableTableSelect && qty.compareTo(BigDecimal.ZERO) > 0 && taxFee != null && taxFee.compareTo(
                BigDecimal.ZERO
            ) != 0
        ) {
            // The tax-free unit price feeds #{税后单价}. From here on, productAmount2 is a per-unit
            // net value instead of the line total.
            itemPrice = sdkProduct.sellPriceWithoutTax
            val netAmount = productAmount2
                .subtract(tagsAmount)
                .subtract(taxFee)
            productAmount2 = netAmount.divide(qty, 3, BigDecimal.ROUND_HALF_UP)
        }
        if (calcServiceFee || AppSettings.isDeviceRegistered()) {
            val serviceFee = printProduct.serviceFee
            // 接着把服务费 税顺便加上
            taxRate = RamStatic.userOption.taxFeeRate
            var serviceFeeTax = BigDecimal.ZERO
            // Service-fee tax needs enableCheckDigit plus a non-zero fee and a non-zero rate. For
            // example, a fee of 10 at rate 6 gives 10 × 6 / 100 = 0.60000.
            if (AppSettings.enableCheckDigit && serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                if (taxRate != null && taxRate!!.compareTo(BigDecimal.ZERO) != 0) {
                    // Kept to 5 decimals.
                    serviceFeeTax = serviceFee.multiply(taxRate).divide(DecimalUtil.HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN)
                }
            }
            // With table select on and a taxed product, the attribute amount is added back to the
            // value passed on. If the per-unit branch above ran, that value is per-unit net plus
            // tags. Otherwise it is the line amount plus tags.
            if (AppSettings.enableTableSelect
                && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0
            ) {
                val amountWithTags = productAmount2.add(tagsAmount)
                accumulateTaxFees(
                    sdkProduct,
                    taxFee,
                    amountWithTags,
                    serviceFee,
                    serviceFeeTax
                )
            } else {
                accumulateTaxFees(
                    sdkProduct,
                    taxFee,
                    productAmount2,
                    serviceFee,
                    serviceFeeTax
                )
            }
        }
        // Products that cannot be discounted show their normal sell price as the discounted price.
        val dstPriceStr = if (!sdkProduct.isDisableDiscountProduct) {
            val discountedSellPrice = printProduct.discountedSellPrice
            DecimalUtil.formatAmount(discountedSellPrice)
        } else {
            sellPriceStr
        }
        val builder = StringBuilder(32)
        val builder2 = StringBuilder(32)
        var guiderStr: String? = null
        var guiderJobNumberStr: String? = null
        val sdkGuiders = printProduct.sdkGuiders
        // Guider names and job numbers are joined with commas, and the trailing comma is then
        // deleted, so two guiders A and B give "A,B". With no guiders, both values stay null and
        // render prints null_str.
        if (ListUtil.isNotEmpty(sdkGuiders)) {
            for (sdkGuider in sdkGuiders) {
                builder.append(sdkGuider.name)
                builder.append(",")
                builder2.append(sdkGuider.jobNumber)
                builder2.append(",")
            }
            builder.deleteCharAt(builder.length - 1)
            builder2.deleteCharAt(builder2.length - 1)
            guiderStr = builder.toString()
            guiderJobNumberStr = builder2.toString()
        }

        val discountStr = DecimalUtil.formatDefault(ClickGuard.normalizeDiscount(printProduct.promotionDiscount))

        val referToFree = printProduct.manualGift
        val pdtDiscountTypes = printProduct.discountTypes
        // Manual gifts are marked with the product_print_free text in 【】 brackets. The ticket-item
        // path uses [] instead.
        val productName3 = if (referToFree == true || pdtDiscountTypes != null && pdtDiscountTypes.contains(DiscountType.ITEM_MANUAL_GIFT)) {
            "【${getResourceString(R.string.product_print_free)}】$productName2"
        } else {
            productName2
        }
        var productName4 = getProductDisplayName(printProduct, productName3)
        val taxFeeRate = printProduct.sdkProduct.taxFeeRate
        // When the device is registered and both the product's tax rate and this line's tax fee
        // are positive, the name gets an [SV-rate%] suffix.
        if (AppSettings.isDeviceRegistered() && taxFeeRate != null && taxFeeRate.compareTo(
                BigDecimal.ZERO
            ) > 0
            && printProduct.taxFee.compareTo(BigDecimal.ZERO) > 0
        ) {
            productName4 = productName4 + "[SV-${DecimalUtil.formatDefault(taxFeeRate)}%]"
        }
        val pdtDiscountTypes2 = printProduct.discountTypes
        // The discount mark is set for a manual item discount or a promotion product discount.
        var discountFlag = pdtDiscountTypes2 != null && pdtDiscountTypes2.contains(DiscountType.ITEM_MANUAL_DISCOUNT)
        val pdtDiscountTypes3 = printProduct.discountTypes
        val pdtDiscountTypes4 = pdtDiscountTypes3?.contains(DiscountType.PROMOTION_PRODUCT_DISCOUNT) == true
        discountFlag = discountFlag || pdtDiscountTypes4
        val unitName = getBaseUnitName(sdkProduct)
        // Line value before discount plus attribute surcharges, used for #{商品原价小计}.
        val amountStr = DecimalUtil.formatAmount(itemAmount.add(taskAmount))
        val productionDate = sdkProduct.productionDate
        val shelfLife = sdkProduct.shelfLife
        // An item belongs to a combo when it has a positive groupUid or a standard package.
        val inCombo = !(printProduct.groupUid <= 0L && printProduct.ticketItemStandardPackage == null)
        // The member price is looked up only when the template shows #{会员价}. Otherwise zero is
        // formatted.
        val customerProductPrice =
            if (itemTemplateStr.contains("#{会员价}")) {
                RamStatic.customerProductPrice(
                    ticket.sdkTicket.sdkCustomer,
                    sdkProduct
                )
            } else BigDecimal.ZERO

        val productBatches = printProduct.productBatches
        // Batches are listed as "batchNo x qty", separated by full-width commas, and the last
        // comma is trimmed.
        val batchCost = if (ListUtil.isNotEmpty(productBatches)) {
            var str = ""
            for (sdkProductBatch in productBatches) {
                str += "${sdkProductBatch.productBatch.batchNo} x ${DecimalUtil.formatDefault(sdkProductBatch.qty)}，"
            }
            str.substring(0, str.length - 1)
        } else ""

        // getColorSize yields the colour at index 0 and the size at index 1.
        val values = ProductInfoUtil.getColorSize(sdkProduct)
        val uid = sdkProduct.uid
        val attrString = getClothingTagPrice(uid, sdkProduct.productAttributeForClothing?.tagPrice)
        val productFlag = printProduct.flag
        var isHiddenCode = false
        // In advanced mode, combo members may hide their prices. The same setting also switches
        // hasFlavor for this and later items.
        if (isAdvancedMode && inCombo) {
            isHiddenCode = isHidePrintSubProductPrice()
            hasFlavor = !isHiddenCode
        }
        if (!hasPromo)
            hasPromo = LineSplitter.instance.getArgs(itemTemplateStr).contains("ShowPrice")
        val printProduct2 = RamStatic.attributeTextWithFlag(productAttributes, hasPromo)
        itemTemplateStr = itemTemplateStr.replace("-args<ShowPrice>", "")
        templateStr = templateStr?.replace("-args<ShowPrice>", "")
        val taxSymbol = if ((AppSettings.enableTableSelect && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0)) "*" else ""

        // The builder appends into the caller's buffer, so several items accumulate in one
        // StringBuilder.
        val renderBuilder = ItemBuilder(itemStrBuffs)
        with(renderBuilder) {
            // qtyStr is forced non-null. A product with a null flag is printed with flag 0.
            setCombo(inCombo).withSellPrice(sellPriceStr)
                .setOriginalSellPrice(originalPrice)
                .setItemAmount(productAmountStr)
                .withQty(qtyStr!!).withProductName(productName4).setSpecification(sdkProduct.getAttribute6(false))
                .setBarcode(barcodeStr).setDstPrice(dstPriceStr).setRemark(remarkStr)
                .setGuiderName(guiderStr).setGuiderNumber(guiderJobNumberStr).setTaxFee(taxFee)
                .setDiscount(discountStr)
                .setPriceWithoutTax(DecimalUtil.formatAmount(itemPrice))
                .withUnit(unitName).setOriginalItemAmount(amountStr).setCategory(categoryStr).setProductionDate(productionDate)
                .setShelfLife(shelfLife)
                .setProductExtPrice(printProduct.productExtPrice)
                .withCustomerPrice(DecimalUtil.formatAmount(customerProductPrice))
                .setProductCode(sdkProduct.attribute4).setBatchCost(batchCost)
                .setColor(values[0]).setSize(values[1])
                .setClothingTagPrice(attrString)
                .setAttrStr(printProduct2.toString())
                .setComboHidePrintSubProductPrice(isHiddenCode)
                .setDescription(sdkProduct.description)
                .setScaleBarCode(printProduct.scaleBarCode)
                .setTaxSymbol(taxSymbol)
                .setDiscountFlag(discountFlag)
                .setHiddenCode(buildCipherText(itemTemplateStr, sdkProduct, productAttributes))
                .setProductFlag(productFlag ?: 0)
        }
        // Translated placeholders are filled only when userLanguage is set. A missing translation
        // gives an empty string.
        if (AppSettings.userLanguage != null) {
            if (itemTemplateStr.contains("#{商品名称-TR}") || itemTemplateStr.contains("#{品项-TR}") || itemTemplateStr.contains(
                    "#{品名-TR}"
                )
            ) {
                val productStrTR = sdkProduct.readProductProperty1()
                productStrTR?.also {
                    renderBuilder.withProductNameTR(it)
                } ?: run {
                    renderBuilder.withProductNameTR("")
                }

            }
            if (showParentCategory) {
                renderBuilder.setCategoryStrTR(categoryStrTR)
            }
            if (itemTemplateStr.contains("#{规格-TR}")) {
                val specTR = sdkProduct.readProductProperty2()
                specTR?.also {
                    renderBuilder.withSpecification(it)
                } ?: run {
                    renderBuilder.withSpecification("")
                }
            }
            if (itemTemplateStr.contains("#{口味-TR}")) {
                val attrsTextTR = RamStatic.buildAttributeText(
                    productAttributes,
                    hasFlavor,
                    "/",
                    true
                ).toString()
                renderBuilder.setAttrStrTR(attrsTextTR)

            }
        }

        // The position is 1-based, found by reference identity. It stays 0 when the product is not
        // in the list, and render then prints an empty #{序号}.
        products?.also {
            var index = 0
            for (i in it) {
                index++
                if (printProduct === i) {
                    renderBuilder.setProductOrder(index)
                    break
                }
            }
        }

        // Combo info uses the standard package's groupBatchUId when a standard package exists, and
        // the product's own groupBatchUId otherwise.
        if (isAdvancedMode) {
            if (inCombo && enabled) {
                val packInfo = printProduct.ticketItemStandardPackage
                val batchId = packInfo?.let {
                    printProduct.ticketItemStandardPackage.groupBatchUId
                } ?: run {
                    printProduct.groupBatchUId
                }
                val content = getComboInfo(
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

    /**
     * Renders one SdkTicketItem, following the same steps as appendProductLine but reading from
     * the stored item. Here discount types are compared by enum name strings, category totals use
     * totalAmount and sellPrice × quantity, and no uids are excluded from originalTotal. amount
     * takes sellAmount when present. Both itemStrBuffs and ticket must be set, because this method
     * uses them without checks.
     */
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
        // The header is skipped for items without a category, when no list or no category flag is
        // given, or for promotion-combo items.
        if (sdkProduct.sdkCategory != null && sdkTicketItems != null && (showCategoryName || showParentCategory) && (sdkTicketItem.discountTypes.isNullOrEmpty() || !sdkTicketItem.discountTypes.contains(DiscountType.PROMOTION_COMBO.name))) {
            val sdkCategory = if (compact) FormatUtil.getRootCategory(sdkProduct.sdkCategory) else sdkProduct.sdkCategory
            val categoryName = sdkCategory!!.name.wrapBidi()!!
            if (headerTemplate != categoryName) {
                headerTemplate = categoryName
                var categoryTotalOriginal = BigDecimal.ZERO
                var categoryTotalOrigin = BigDecimal.ZERO
                for (item in sdkTicketItems) {
                    if (item.sdkProduct.sdkCategory == null || !item.discountTypes.isNullOrEmpty() && item.discountTypes.contains(DiscountType.PROMOTION_COMBO.name)) {
                        continue
                    }
                    val sdkCategoryComp = if (compact) FormatUtil.getRootCategory(item.sdkProduct.sdkCategory) else item.sdkProduct.sdkCategory
                    if (headerTemplate == sdkCategoryComp!!.name) {
                        // Despite the names, categoryTotalOriginal sums totalAmount and
                        // categoryTotalOrigin sums sellPrice × quantity. Only the first is shown
                        // unless showOriginalPrice is on.
                        categoryTotalOriginal = categoryTotalOriginal.add(item.totalAmount)
                        categoryTotalOrigin = categoryTotalOrigin.add(item.sellPrice.multiply(item.quantity))
                    }
                }
                val totalAmountStr =
                    if (showOriginalPrice) ManagerApp.getInstance().getString(
                        R.string.sell_print_amount_with_original_price,
                        DecimalUtil.formatDefault(categoryTotalOriginal),
                        DecimalUtil.formatDefault(categoryTotalOrigin)
                    ) else ManagerApp.getInstance()
                        .getString(R.string.sell_print_amount, DecimalUtil.formatDefault(categoryTotalOriginal))
                strCurrentCategory = if (showCategoryName) ">>$headerTemplate$totalAmountStr" else ""
                if (showParentCategory) {
                    // The translated parent header uses the category property read by
                    // readCategoryProperty, and falls back to the current header name when that is
                    // null.
                    val c = sdkCategory.readCategoryProperty().wrapBidi()
                    strParentCategory = ">>" + (c ?: headerTemplate) + totalAmountStr
                }
            }
        }
        val isTagWeight = AppSettings.enableMemberSearchAll && ListUtil.isNotEmpty(sdkTicketItem.tagWeighLogSns)
        val qty = sdkTicketItem.quantity
        // Weigh-logged, non-counting items add 1 to the item count when enableMemberSearchAll is
        // on. Otherwise the quantity is added.
        originalTotal = originalTotal.add(if (isTagWeight && !sdkProduct.isCounting) BigDecimal.ONE else qty)
        val tagPrice = sdkTicketItem.totalAmount
        var sellPrice = sdkTicketItem.sellPrice
        val price = sellPrice.multiply(qty)
        val strSellPrice = DecimalUtil.formatAmount(sellPrice)
        val originalSellPrice =
            if (sdkTicketItem.productExtPrice == null) sellPrice else sdkTicketItem.productExtPrice.originalSellPrice
        val orignalSellPriceStr: String = DecimalUtil.formatMoney(originalSellPrice)
        val dstPriceStr: String = DecimalUtil.formatMoney(sdkTicketItem.discountedSellPrice)
        var strQty: String? = sdkTicketItem.covertQty2Time()
        if (strQty == null) {
            // The last formatScaled argument is true for catering industries and for items that
            // are neither weighed nor barcode-scale products.
            strQty =
                if (isTagWeight && !sdkProduct.isCounting) "1" else DecimalUtil.formatScaled(qty, "0", AppSettings.qtyDecimalDigit, IndustryUtils.isCatering() || !(sdkProduct.isWeighting || sdkProduct.isBarcodeScaleProduct))
        }
        if (sdkTicketItem.auxiliaryUnitQuantity != null) {
            val auxiliaryQty: BigDecimal = sdkTicketItem.auxiliaryUnitQuantity.auxiliaryQuantity
            val auxiliaryUnitName: String? = sdkTicketItem.auxiliaryUnitName
            strQty += "(" + DecimalUtil.formatDefault(auxiliaryQty) + auxiliaryUnitName + ")"
        }
        var productName = sdkProduct.getName(false)
        val barcode = sdkProduct.barcode ?: ""
        val taxFee = sdkTicketItem.taxFee
        val tagAttrPrice = sdkTicketItem.tagsAmount
        // Self-service extension data is parsed as JSON only when present. A hotpot-base item gets
        // its hotpot type prefixed to the name.
        if (StringUtil.isNotEmpty(sdkTicketItem.getSelfServiceOrderExtData())) {
            val type = object : TypeToken<SelfserviceExtData?>() {}.type
            val selfServiceExtData = JsonUtil.getInstance().fromJson<SelfserviceExtData>(sdkTicketItem.getSelfServiceOrderExtData(), type)
            if (selfServiceExtData.isHotpotBaseProduct) {
                productName = selfServiceExtData.getHotpotType() + "-" + productName
            }
        }
        if (sdkTicketItem.takeAwayNum != null && sdkTicketItem.takeAwayNum.compareTo(BigDecimal.ZERO) > 0) {
            productName = getResourceString(R.string.take_away_sign) + productName
        }

        val taxFeeRate = sdkTicketItem.getSdkProduct().getTaxFeeRate()
        if (AppSettings.isDeviceRegistered() && taxFeeRate != null
                && taxFeeRate.compareTo(BigDecimal.ZERO) > 0 && taxFee.compareTo(BigDecimal.ZERO) > 0) {
            productName = productName + "[SV-" + DecimalUtil.formatDefault(taxFeeRate) + "%]"
        }

        // 单价含税，成交，显示成交价格，需扣除税费还原计算单价
        val amountWithoutTaxFee: BigDecimal
        // On the tax-inclusive path, amountWithoutTaxFee is a per-unit net value. For example,
        // total 23.40, tags 1.00, tax 2.40 and qty 2 give 20.00 / 2 = 10.000. Otherwise it is the
        // item's full totalAmount.
        if (AppSettings.enableTableSelect && qty.compareTo(BigDecimal.ZERO) > 0 && taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
            sellPrice = sdkProduct.sellPriceWithoutTax
            amountWithoutTaxFee = tagPrice.subtract(tagAttrPrice).subtract(taxFee).divide(qty, 3, BigDecimal.ROUND_HALF_UP)
        } else {
            amountWithoutTaxFee = tagPrice
        }

        // 服务费
        if (calcServiceFee) {
            val serviceFee = sdkTicketItem.serviceFee
            // taxRate is reassigned on every call to hold the service-fee tax rate, which is
            // then used as the multiplier below.
            taxRate = RamStatic.userOption.taxFeeRate
            var serviceFeeTotal = BigDecimal.ZERO
            if (AppSettings.enableCheckDigit) {
                if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0 && taxRate != null && taxRate!!.compareTo(BigDecimal.ZERO) != 0) {
                    serviceFeeTotal = serviceFee.multiply(taxRate).divide(DecimalUtil.HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN)
                }
            }
            if (AppSettings.enableTableSelect && sdkProduct.taxFeeRate.compareTo(BigDecimal.ZERO) != 0) {
                // On this branch the attribute amount was subtracted when computing
                // amountWithoutTaxFee, so it is added back here. A null serviceFee is passed as
                // zero.
                accumulateTaxFees(sdkProduct, taxFee, amountWithoutTaxFee.add(tagAttrPrice), serviceFee ?: BigDecimal.ZERO, serviceFeeTotal!!)
            } else {
                accumulateTaxFees(sdkProduct, taxFee, amountWithoutTaxFee, serviceFee ?: BigDecimal.ZERO, serviceFeeTotal!!)
            }
        }
        // The remark starts as the simple name and is replaced by the joined remark only when the
        // item has remarks, attributes or a package option.
        var strRemark = SellingManager.getProductSimpleName(sdkProduct)
        var totalAdditionalMoney = BigDecimal.ZERO
        // Remark pieces are joined by printer.lineFeed when the template uses #{备注-换行}, and by a
        // comma otherwise.
        val signComma = if (itemTemplateStr.contains("#{备注-换行}")) printer.lineFeed else ","

        val mergeSdkProductAttributes: List<SdkProductAttribute>? = ProductAttributeUtils.mergeSdkProductAttributes(sdkTicketItem.getSdkProductAttributes())

        if (sdkTicketItem.remarks != null && sdkTicketItem.remarks != "" || !mergeSdkProductAttributes.isNullOrEmpty() || sdkTicketItem.getProductPackageOption() != null) {
            if (ListUtil.isNotEmpty(mergeSdkProductAttributes)) {
                for (sdkProductAttribute in mergeSdkProductAttributes!!) {
                    // aa is the original attribute value times the attribute's quantity. For
                    // example, value 2 with attribute quantity 2 gives 4, and with a null
                    // fixedPrice and item quantity 3 it becomes 12.
                    var aa = DecimalUtil.parseDecimalOrZero(sdkProductAttribute.getOriginalAttributeValue()).multiply(sdkProductAttribute.getQuantity())
                    if (aa.compareTo(BigDecimal.ZERO) != 0) {
                        val additionalMoney = sdkProductAttribute.getAttributeValue()

                        // 暂时不知道这个数指的什么
                        var sizeCount = BigDecimal(additionalMoney).multiply(sdkProductAttribute.getQuantity())
                        // As in appendProductLine, a null or zero fixedPrice scales by the item
                        // quantity, while other fixedPrice values do not.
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
            // Non-ziying order sources drop the simple name from the remark.
            val orderSource = ticket.orderSource
            if (orderSource != null && orderSource != getResourceString(R.string.order_source_ziying)) {
                strRemark = ""
            }
            // When remarks are present, a non-empty simple name is prefixed to them. When remarks
            // are empty, the simple name takes their place.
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
            // Flavor text goes last, after the remarks and the package remark.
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
            // A stored sellAmount is used as is. Otherwise price plus attribute money is rounded
            // to 2 places HALF_UP before adding. For example, 3.335 × 3 = 10.005 becomes 10.01.
            amount = amount.add(sdkTicketItem.sellAmount)
        } else {
            val finalAmount: BigDecimal = price.add(totalAdditionalMoney).setScale(2, BigDecimal.ROUND_HALF_UP)
            amount = amount.add(finalAmount)
        }

        // #{小计} shows the item's totalAmount.
        val strItemAmount = DecimalUtil.formatMoney(tagPrice)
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
            nameBuf.deleteCharAt(nameBuf.length - 1)
            codeBuf.deleteCharAt(codeBuf.length - 1)
            strGuiderName = nameBuf.toString()
            strGuiderJobNumber = codeBuf.toString()
        }

        val discountStr: String = DecimalUtil.formatDefault(ClickGuard.normalizeDiscount(sdkTicketItem.discount))
        if (sdkTicketItem.discountTypes != null && sdkTicketItem.discountTypes.contains(DiscountType.ITEM_MANUAL_GIFT.name)) {
            productName = "[" + getResourceString(R.string.product_print_free) + "]" + productName
        }

        val unitName = getBaseUnitName(sdkProduct)

        // #{商品原价小计} is sellPrice × quantity plus the attribute money.
        val originalItemAmountStr: String = DecimalUtil.formatAmount(price.add(totalAdditionalMoney))
        val productionDate = sdkTicketItem.productionDate
        val shelfLifeStr = sdkTicketItem.shelfLife
        val comboHeader = sdkTicketItem.getGroupUId() > 0 || sdkTicketItem.getTicketItemStandardPackage() != null

        val customerProductPrice = if (itemTemplateStr.contains("#{会员价}")) RamStatic.customerProductPrice(ticket.getSdkTicket().getSdkCustomer(), sdkProduct) else BigDecimal.ZERO

        // Batch costs are listed as "batchNo x cost", separated by full-width commas, and the last
        // comma is trimmed.
        val strBatch = if (ListUtil.isNotEmpty(sdkTicketItem.batchCosts)) {
            var tmp = ""
            for (batchCost in sdkTicketItem.getBatchCosts()) {
                tmp += batchCost.batchNo + " x " + DecimalUtil.formatDefault(batchCost.cost) + "，"
            }
            tmp.substring(0, tmp.length - 1)
        } else {
            ""
        }
        // 服饰
        val attributes = ProductInfoUtil.getColorSize(sdkTicketItem.getSdkProduct())
        val tagPrice2String = getClothingTagPrice(
            sdkProduct.uid,
            sdkProduct.productAttributeForClothing?.tagPrice
        )
        // 是套餐
        var hidePrice = false
        if (isAdvancedMode && comboHeader) {
            hidePrice = isHidePrintSubProductPrice()
            // 套餐内子商品显示标签价开关
            hasFlavor = !hidePrice
        }

        // If no earlier item set hasPromo, the item template's arguments are checked for ShowPrice
        // before that argument is stripped below.
        if (!hasPromo) {
            val data = LineSplitter.Companion.parseArgs(itemTemplateStr)
            hasPromo = data.contains("ShowPrice")
        }

        var strAttr = RamStatic.attributeTextWithFlag(
            mergeSdkProductAttributes,
            hasPromo
        ).toString()
        this.itemTemplateStr = 
            itemTemplateStr.replace("-args<ShowPrice>", "")
        
        this.templateStr = this.templateStr?.replace("-args<ShowPrice>", "")

        var taxSymbol: String? = ""
        if (AppSettings.enableTableSelect) {
            if (sdkProduct.getTaxFeeRate().compareTo(BigDecimal.ZERO) != 0) {
                taxSymbol = "*"
            }
        }

        // itemStrBuffs is forced non-null here, so callers must pass a buffer.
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
            .setPriceWithoutTax(DecimalUtil.formatAmount(sellPrice))
            .withUnit(unitName)
            .setOriginalItemAmount(originalItemAmountStr)
            .setCategory(strCurrentCategory)
            .setProductionDate(productionDate)
            .setShelfLife(shelfLifeStr)
            .setProductExtPrice(sdkTicketItem.productExtPrice)
            .withCustomerPrice(DecimalUtil.formatAmount(customerProductPrice))
            .setProductCode(sdkProduct.getAttribute4())
            .setBatchCost(strBatch)
            .setColor(attributes[0])
            .setSize(attributes[1])
            .setClothingTagPrice(tagPrice2String)
            .setAttrStr(strAttr)
            .setForcePrintItemRemark(forcePrintItemRemark)
            .setDescription(sdkProduct.getDescription())
            .setTaxSymbol(taxSymbol)
            .setHiddenCode(buildCipherText(itemTemplateStr, sdkTicketItem.getSdkProduct(), mergeSdkProductAttributes))
        // 多语言相关tag，最后一个参数为 true
        if (AppSettings.userLanguage != null) {
            if (itemTemplateStr.contains("#{商品名称-TR}") || itemTemplateStr.contains("#{品项-TR}") || itemTemplateStr.contains("#{品名-TR}")) {
                itemBuilder.withProductNameTR(
                    sdkProduct.readProductProperty1() ?: ""
                )
            }
            if (showParentCategory) {
                itemBuilder.setCategoryStrTR(strParentCategory)
            }
            if (itemTemplateStr.contains("#{规格-TR}")) {
                // The translated specification here comes from getAttribute6(true), unlike the
                // product path, which reads readProductProperty2.
                itemBuilder.withSpecification(
                    sdkProduct.getAttribute6(true)
                )
            }
            if (itemTemplateStr.contains("#{口味-TR}")) {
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
        // The first weigh-log serial number is used as the scale barcode.
        if (!sdkTicketItem.getTagWeighLogSns().isNullOrEmpty()) {
            itemBuilder.setScaleBarCode(sdkTicketItem.getTagWeighLogSns().get(0))
        }
        // 商品序号从1开始
        if (sdkTicketItems != null) {
            var position = 0
            for (sdkTicketItemArg in sdkTicketItems) {
                position++
                if (sdkTicketItem === sdkTicketItemArg) {
                    itemBuilder.setProductOrder(position)
                    break
                }
            }
        }
        // Combo info and the hide-sub-price flag are set only for combo items in advanced mode
        // while enabled is true.
        if (isAdvancedMode && comboHeader && enabled) {
            itemBuilder.setComboInfo(getComboInfo(
                sdkTicketItem.getGroupUId(),
                if (sdkTicketItem.getTicketItemStandardPackage() != null) sdkTicketItem.getTicketItemStandardPackage().groupBatchUId else sdkTicketItem.getGroupBatchUId(),
                sdkTicketItem.getTicketItemPackage(),
                sdkTicketItem.getTicketItemStandardPackage()
            ))
            itemBuilder.setComboHidePrintSubProductPrice(hidePrice)
        }
        itemBuilder.render()
    }
    private var isTemplateReady = false

    /**
     * Replaces the takeaway pickup barcode placeholder by order source. Three groups of source
     * names each get the order source serial number formatted their own way and prefixed with
     * _WAIMAI_. The first group also gets an M in front, and the third group is wrapped in
     * #barcode{} outside advanced mode. Any other source, or a missing serial number, clears the
     * placeholder. Other sources also clear a second order-code placeholder.
     */
    fun replaceDeliveryQrCode(printStr: String): String {
        var str = printStr
        if (str.contains("#{外卖出餐一维码}")) {
            val orderSource = ticket.orderSource
            if (ManagerApp.getInstance().getString(R.string.order_source_meituan) == orderSource || "MEITUAN_WAIMAI" == orderSource
                || ManagerApp.getInstance().getString(R.string.order_source_meituan_pinhaofan) == orderSource) {
                val mtCode = ticket.orderSourceSn
                if (!TextUtils.isEmpty(mtCode)) {
                    val mtCode2 = "M${StringUtil2.formatMeituanCode(mtCode)}"
                    Logger.info("mtCode", "mtCode=$mtCode2   ticket.getOrderSourceSn()=$mtCode")
                    str = str.replace("#{外卖出餐一维码}", "_WAIMAI_$mtCode2")
                } else {
                    str = str.replace("#{外卖出餐一维码}", "")
                }
            } else if (ManagerApp.getInstance().getString(R.string.order_source_ele) == orderSource || "ELEME_WAIMAI" == orderSource
                || ManagerApp.getInstance().getString(R.string.order_source_tfs) == orderSource
                || ManagerApp.getInstance().getString(R.string.order_source_ele_baopintuan) == orderSource) {
                val eleCode = ticket.orderSourceSn
                if (!TextUtils.isEmpty(eleCode)) {
                    val eleCode2 = StringUtil2.formatEleCode(eleCode)
                    Logger.info("eleCode", "eleCode=$eleCode2   ticket.getOrderSourceSn()=$eleCode")
                    str = str.replace("#{外卖出餐一维码}", "_WAIMAI_$eleCode2")
                } else {
                    str = str.replace("#{外卖出餐一维码}", "")
                }
            } else if (ManagerApp.getInstance().getString(R.string.order_source_jingdong) == orderSource
                || "JDDJ_MIAOSONG" == orderSource) {
                val jingdongCode = ticket.orderSourceSn
                if (!TextUtils.isEmpty(jingdongCode)) {
                    Logger.info("jingdongCode", "jingdongCode=$jingdongCode")
                    val jingdongBarcode = "_WAIMAI_${jingdongCode}"
                    // Only this group wraps the code in a #barcode{} command, and only outside
                    // advanced mode. In advanced mode the raw text is inserted.
                    str = str.replace("#{外卖出餐一维码}", if (!isAdvancedMode) "#barcode{$jingdongBarcode}" else jingdongBarcode)
                } else {
                    str = str.replace("#{外卖出餐一维码}", "")
                }
            } else {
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
        // The result is between 0 and 5. render uses exactly 4 to choose the 17-column amount
        // width, and fillProductName also receives the count.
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
            // The cancelled-item section runs from just after its "#item-退菜\n" marker, which is 9
            // characters long, to the next "#item" tag. If a "#item1\n" line follows the marker,
            // the end is searched for after that line.
            val cancelIndex = printStr.indexOf("#item-退菜\n", 0)
            if (cancelIndex > -1) {
                val comboStartIndex = printStr.indexOf("#item1\n", cancelIndex + 6)
                val comboEndIndex = printStr.indexOf("#item", (if (comboStartIndex > -1) comboStartIndex else cancelIndex) + 6)
                if (comboEndIndex > -1) {
                    val tmpItemTemplate: String =
                        if (cancelIndex < comboEndIndex) {
                            // 跳过"#item-退菜\n"标志行
                            itemTemplateWithComboStr = printStr.substring(cancelIndex + 9, comboEndIndex)
                            Logger.debug("itemTemplateWithComboStr = ${itemTemplateWithComboStr}")
                            if (templateStr != null) {
                                // With templateStr set, the combo part is removed from the
                                // extracted section. The pattern is greedy, so it cuts from the
                                // first "#item1-套餐" to the last "#item1" line.
                                itemTemplateWithComboStr.replace(Regex("#item1-套餐[\\s\\S]*#item1\\n"), "")
                            } else {
                                itemTemplateWithComboStr
                            }
                        } else {
                            getDefaultItemTemplate()
                        }
                    itemTemplateStr = tmpItemTemplate
                }
            }
        }
    }

    /**
     * 按标准套餐uid分组排序，保证同一套餐的主商品和所有子商品紧邻打印
     * 每个套餐组内的顺序保持原始顺序
     */
    protected fun groupProductsByPackage(products: List<Product>): List<Product> {
        if (products.size <= 1) return products
        val packageMap = LinkedHashMap<Long, MutableList<Product>>()
        val normalProducts = ArrayList<Product>()
        for (p in products) {
            val pkg = p.ticketItemStandardPackage
            // A package uid of 0 is treated as no package.
            if (pkg != null && pkg.uid != 0L) {
                packageMap.getOrPut(pkg.uid) { ArrayList() }.add(p)
            } else {
                normalProducts.add(p)
            }
        }
        // Without any package the input list itself is returned unchanged.
        if (packageMap.isEmpty()) return products
        val result = ArrayList<Product>()
        for (group in packageMap.values) {
            result.addAll(group)
        }
        result.addAll(normalProducts)
        return result
    }

    /**
     * Groups products by cartId in first-seen order, with a null cartId grouped under the empty
     * string. A null input returns null.
     */
    override fun groupProductsByCartId(products: List<Product>?): Map<String, List<Product>>? {
        var productMap: MutableMap<String, MutableList<Product>>? = null
        if (products != null) {
            productMap = LinkedHashMap()
            for (product in products) {
                val cartItemId = product.cartId ?: ""
                productMap.getOrPut(cartItemId) { ArrayList() }.add(product)
            }
        }
        return productMap
    }

    /**
     * Same grouping for ticket items: first-seen order, null cartId under the empty string, and
     * null in gives null out.
     */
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

    /**
     * Same reordering as groupProductsByPackage, for ticket items. Package groups come first in
     * first-seen order, and items outside a package follow in their original order.
     */
    protected fun groupTicketItemsByPackage(ticketItems: List<SdkTicketItem>): List<SdkTicketItem> {
        if (ticketItems.size <= 1) return ticketItems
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
        // The block, including the separator, is printed only when a name, phone or address
        // exists. A comment on its own prints nothing.
        if (ticket.orderName != null && ticket.orderName != ""
            || ticket.orderTel != null && ticket.orderTel != ""
            || ticket.orderAddress != null && ticket.orderAddress != "") {
            printStrings.add(printUtil.separatorLine())

            if (ticket.orderName != null && ticket.orderName != "") {
                printStrings.add(getResourceString(R.string.name_str) + ticket.orderName + printer.lineFeed)
            }

            if (ticket.orderTel != null && ticket.orderTel != "") {
                printStrings.add(getResourceString(R.string.tel_str) + ticket.orderTel + printer.lineFeed)
            }

            if (ticket.orderAddress != null && ticket.orderAddress != "") {
                printStrings.add(getResourceString(R.string.addr_str) + ticket.orderAddress + printer.lineFeed)
            }

            if (ticket.orderComment != null && ticket.orderComment != "") {
                printStrings.add(getResourceString(R.string.customer_remarks_str) + ticket.orderComment + printer.lineFeed)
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
        // The first cashier matching the uid fills the name and job number. With no match, both
        // placeholders are blanked.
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

        printStr = printStr.replace("#{单据号}", sdkSocketOrder.sn.toString() + "")

        // Table text is built from the socket order's tables and mark number. A null result is
        // replaced with an empty string.
        val tableText = getTableNoText(templateMetaData, sdkSocketOrder.sdkRestaurantTables, sdkSocketOrder.markNO, null, null)
        printStr = replaceMarkNo(printStr, tableText ?: "")

        // The pickup code prefers the ticket's daySeq, then the socket order's mark number, then
        // the null_str resource.
        var daySeq = if (ticket.daySeq != null) ticket.daySeq else sdkSocketOrder.markNO
        if (daySeq == null) {
            daySeq = getResourceString(R.string.null_str)
        }
        printStr = printStr.replace("#{取餐码}", daySeq)


        var foodType = sdkSocketOrder.sdkTicketDeliveryType?.name
        if (foodType == null) {
            foodType = getResourceString(R.string.null_str)
        }
        printStr = printStr.replace("#{点送方式}", foodType!!)

        var payment = sdkSocketOrder.paymentInfo
        if (payment == null) {
            payment = getResourceString(R.string.null_str)
        }
        printStr = printStr.replace("#{支付方式}", payment)

        val nowDt = DateUtil2.getNowDateTime()
        printStr = printStr.replace("#{打印时间}", nowDt)

        // Both the order-time and arrival-time placeholders are filled from the same socket order
        // datetime.
        val orderDt = sdkSocketOrder.datetime
        printStr = printStr.replace("#{下单时间}", orderDt)

        val arriveDt = sdkSocketOrder.datetime
        printStr = printStr.replace("#{到店时间}", arriveDt)

        val seat = hangTicket.sdkSocketOrder.count
        // The number of diners is printed only when positive. Otherwise null_str is shown.
        printStr = if (seat > 0) {
            printStr.replace("#{就餐人数}", "$seat")
        } else {
            printStr.replace("#{就餐人数}", getResourceString(R.string.null_str))
        }

        val remark = sdkSocketOrder.remark
        // An empty remark removes the #{备注} placeholder through clearPlaceholder. Otherwise it is
        // replaced with the mark_str label plus the remark.
        printStr = if (remark == null || remark == "") {
            clearPlaceholder(printStr, "#{备注}")!!
        } else {
            printStr.replace("#{备注}", getResourceString(R.string.mark_str) + remark)
                .replace("#{备注}\n", (getResourceString(R.string.mark_str) + remark).trimIndent())
        }

        // The guider is looked up only when the template uses #{导购员}, and is printed as
        // "name/jobNumber". When none is found, null_str is printed.
        if (printStr.contains("#{导购员}")) {
            val guiderUid = sdkSocketOrder.guiderUid
            val list = GuiderDao.getInstance().queryGuiders("uid=?", arrayOf(guiderUid.toLong().toString() + ""))
            if (ListUtil.isNotEmpty(list)) {
                val sdkGuider = list[0]
                Logger.debug("sdkGuider = $sdkGuider")
                if (sdkGuider != null && sdkGuider.uid != 0L) {
                    val jobNumber = sdkGuider.name + "/" + sdkGuider.jobNumber
                    printStr = printStr.replace("#{导购员}\n", jobNumber.trimIndent())
                        .replace("#{导购员}", jobNumber)
                }
            } else {
                printStr = printStr.replace("#{导购员}", getResourceString(R.string.null_str))
            }
        }

        // Tax and service-fee placeholders are blanked on hang-ticket prints.
        printStr = printStr
            .replace("#{税费}", "")
            .replace("#{服务费}", "")
        return printStr
    }

    /**
     * Parses the template metadata JSON once. Later calls are ignored while a value is held, and a
     * parse failure leaves it null after printing the stack trace.
     */
    fun loadTemplateMeta(meta: String) {
        if (TextUtils.isEmpty(meta)) {
            return
        }
        if (templateMetaData == null) {
            try {
                templateMetaData = JsonUtil.getGson().fromJson(meta, ClientPrintTemplateMetaData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs invoiceReplace first, then handles the e-invoice tag, using the Chinese tag if present
     * and the English one otherwise. A link is printed only for a positive take-money amount on a
     * ticket that is neither refunded nor reversed, and only when needPrint is set. Otherwise the
     * tag and the scan prompt text are cleared.
     */
    protected fun replaceInvoiceTag(printStr: String, needPrint: Boolean): String {
        var newStr = invoiceReplace(printStr, needPrint)
        val invoiceStr = if (newStr.contains("#{电子发票}")) "#{电子发票}" else "#{E-Invoice}"
        if (newStr.contains("#{电子发票}") || newStr.contains("#{E-Invoice}")) {
            if (ticket.getTakeMoney().compareTo(BigDecimal.ZERO) > 0
                    && ticket.sdkTicket.refund != 1
                    && ticket.sdkTicket.reversed != 1
                    && needPrint
            ) {
                // The Chinese tag on an unregistered device uses buildMyInvoiceUrl. Every other
                // case uses buildAbroadInvoiceUrl.
                val invoiceApiUri = if (newStr.contains("#{电子发票}") && !AppSettings.isDeviceRegistered()) {
                    buildMyInvoiceUrl(ticket)
                } else {
                    buildAbroadInvoiceUrl(ticket)
                }
                Logger.info("invoiceApiUri = $invoiceApiUri")

                // Advanced mode inserts the raw URL. The other mode wraps it in an #INVOICE{}
                // command.
                newStr = if (isAdvancedMode) {
                    newStr.replace(invoiceStr, invoiceApiUri)
                } else {
                    newStr.replace(invoiceStr, "#INVOICE{$invoiceApiUri}")
                }
            } else {
                newStr = clearPlaceholder(newStr, invoiceStr)!!
                newStr = clearPlaceholder(newStr, "扫码开电子发票")!!
            }
        }
        return newStr
    }

    /**
     * 移除模板中的 TopCategoryStatistics 参数，并记录模板是否带有该参数
     */
    fun stripTopCategoryArgs(itemTemplate: String): String {
        // This sets compact, which changes category grouping in both item paths, so it has to run
        // before any item is rendered.
        this.compact = itemTemplate.contains("-args<TopCategoryStatistics>")

        return itemTemplate.replace("-args<TopCategoryStatistics>", "")
    }

    protected fun replaceTableDetail(printStr: String, tables: List<SdkRestaurantTable>?): String {
        // Table details are printed only for joined tables, meaning more than one. With none or
        // one table the placeholder is blanked.
        if (tables.isNullOrEmpty() || tables.size == 1) {
            return printStr.replace("#{联台桌台明细}", "")
        }

        val tableCodes = getTableCodes(tables, "")
        return printStr.replace("#{联台桌台明细}", tableCodes)
    }

    /**
     * Writes a combo header when a new combo batch starts. For example, for batches 7, 7, 9
     * followed by a non-combo item: batch 7 gets a header with no separator, the second 7 adds
     * nothing, batch 9 gets a separator and a header, and the non-combo item adds a separator and
     * resets timestamp to 0.
     */
    protected open fun appendGroupHeader(
        groupUid: Long,
        groupBatchUId: Long,
        ticketItemPackage: TicketItemPackage?,
        isBigBold: Boolean,
        itemStrBuffs: StringBuilder
    ) {
        Logger.info("XXXX lastGroupBatchUid = $timestamp")
        if (groupUid > 0L) {
            if (timestamp != groupBatchUId) {
                // A combo item without a package returns early without touching timestamp, so the
                // next item with a package still gets a header.
                ticketItemPackage ?: return
                if (timestamp != 0L) {
                    itemStrBuffs.append(printUtil.separatorLine())
                }
                if (printFlag) {
                    itemStrBuffs.append(getComboSummary(groupUid, groupBatchUId, ticketItemPackage))
                } else {
                    val line = getPackageInfo(ticketItemPackage)

                    // With isBigBold, the header text is wrapped in the printer's double-size
                    // commands.
                    if (isBigBold) itemStrBuffs.append(printer.DHDW_STR)
                    itemStrBuffs.append(line)
                    if (isBigBold) itemStrBuffs.append(printer.CLR_HW_STR)
                    itemStrBuffs.append(printer.lineFeed)
                }

                timestamp = groupBatchUId
            }
        } else {
            if (timestamp != 0L) {
                itemStrBuffs.append(printUtil.separatorLine())
            }

            timestamp = 0L
        }
    }

    protected fun replacePendingOrderNo(printStr: String, pendingOrderNo: Int): String {
        var newStr = printStr
        if (newStr.contains("#{下单序号}")) {
            // Zero or negative order numbers blank the placeholder instead of printing 0.
            newStr = if (pendingOrderNo > 0) {
                newStr.replace("#{下单序号}", pendingOrderNo.toString())
            } else {
                newStr.replace("#{下单序号}", "")
            }
        }
        return newStr
    }

    protected fun replaceCardNo(printStr: String, markNo: String): String {
        // Big bold applies only in pos type 4 with enableDeliveryRule set.
        val printBigBold = (AppSettings.posType == 4 && AppSettings.enableDeliveryRule)
        var newStr = printStr
        if (printBigBold) {
            // 牌号两侧已带字体指令时先去掉，再统一用大号粗体包裹
            val regex1 = "${printer.DHDW_STR}#{牌号}"
            val regex2 = "#{牌号}${printer.CLR_HW_STR}"
            // Card number placeholders that are already wrapped in size commands are first
            // unwrapped, so the big-bold wrap below is applied exactly once.
            if ((newStr.contains("${printer.DH_STR}#{牌号}") && newStr.contains("#{牌号}${printer.CLR_H_STR}"))
                || (newStr.contains(regex1) && newStr.contains(regex2))
            ) {
                newStr = newStr
                    .replace("${printer.DHDW_STR}#{牌号}${printer.CLR_HW_STR}", "#{牌号}")
                    .replace("${printer.DH_STR}#{牌号}${printer.CLR_H_STR}", "#{牌号}")
            }
            newStr = newStr.replace("#{牌号}", "${printer.DHDW_STR}$markNo${printer.CLR_HW_STR}")
        } else {
            newStr = newStr.replace("#{牌号}", markNo)
        }

        return newStr
    }

    fun replacePrepaidCards(printStr: String): String {
        // Uses the ticket's prepaid card costs.
        return replacePrepaidCardItems(printStr, ticket.prepaidCardCostList)
    }

    /**
     * 替换办会员卡优惠提示
     *
     * @param printStr     打印字符串
     * @param replaceEmpty 为true时不计算优惠金额，直接清除该占位符
     */
    protected fun replaceMemberDiscountHint(printStr: String, replaceEmpty: Boolean): String {
        var newStr = printStr
        if (newStr.contains("#{办会员卡优惠提示}")) {
            val money = if (replaceEmpty) BigDecimal.ZERO else getCustomerSaveMoney()
            // With replaceEmpty, or when there is no saving, the placeholder is cleared. Otherwise
            // it is filled with the customer_ad_str text and the saving amount.
            if (money.compareTo(BigDecimal.ZERO) > 0) {
                val customerAdStr = getResourceString(PrinterStringIds.customer_ad_str, money.toPrintStr())
                newStr = newStr.replace("#{办会员卡优惠提示}", customerAdStr)
            } else {
                newStr = clearPlaceholder(newStr, "#{办会员卡优惠提示}")!!
            }
        }
        return newStr
    }

    /**
     * 替换预付卡项目类型
     */
    fun replacePrepaidCardItems(printStr: String, prepaidCardCosts: List<PrepaidCardCost>?): String {
        val itemPrepaidTemplateTag = "#item-预付卡"
        var finalStr: String
        if (printStr.contains(itemPrepaidTemplateTag)) {
            val itemPrepaidTemplateStartIndex = printStr.indexOf(itemPrepaidTemplateTag)
            // The end is the next "#item" after the section start, converted back to an absolute
            // index. With no later tag, indexOf gives -1, so the end is one before the start, the
            // check below fails, and the text is returned unchanged.
            val itemPrepaidTemplateEndIndex = printStr.substring(itemPrepaidTemplateStartIndex)
                .indexOf("#item", 1) + itemPrepaidTemplateStartIndex
            if (itemPrepaidTemplateEndIndex > itemPrepaidTemplateStartIndex) {
                // The +5 takes in the closing "#item" tag, so it is removed together with the
                // section.
                val itemPrepaidTemplateStr = printStr.substring(itemPrepaidTemplateStartIndex, itemPrepaidTemplateEndIndex + 5)
                Logger.info("dev---->itemPrepaidTemplateStr=$itemPrepaidTemplateStr")

                var prepaidCardCostsStr = ""
                if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                    for (prepaidCardCost in prepaidCardCosts!!) {
                        // Each card renders its own copy of the section, with marker lines removed
                        // and the card number, balance and amount filled in. The copies are
                        // concatenated in list order, and an empty list removes the section.
                        val prepaidCardStr = itemPrepaidTemplateStr
                            .replace("#item-预付卡\n", "")
                            .replace("#item-预付卡", "")
                            .replace("#{预付卡卡号}", prepaidCardCost.cardNumber ?: "")
                            .replace("#{预付卡余额}", DecimalUtil.formatMoney(prepaidCardCost.balance))
                            .replace("#{预付卡消费}", DecimalUtil.formatAmount(prepaidCardCost.amount))
                            .replace("#item\n", "")
                            .replace("#item", "")

                        prepaidCardCostsStr += prepaidCardStr
                    }
                }

                finalStr = printStr.replace(itemPrepaidTemplateStr, prepaidCardCostsStr)
            } else {
                finalStr = printStr
            }
        } else {
            // Without an item section, #{预付卡余额} shows the first positive card balance, or zero if
            // no card has one. null_str is shown when there are no cards.
            if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                var balance: BigDecimal = BigDecimal.ZERO
                for (prepaidCardCost in prepaidCardCosts!!) {
                    if (BigDecimal.ZERO < prepaidCardCost.balance) {
                        balance = prepaidCardCost.balance
                        break
                    }
                }

                val balanceStr = DecimalUtil.formatDefault(balance)
                finalStr = printStr.replace("#{预付卡余额}", balanceStr)
            } else {
                finalStr = printStr.replace("#{预付卡余额}", getResourceString(PrinterStringIds.null_str))
            }
        }

        return finalStr
    }

    override fun alignLeft(length: Int, string: String): String {
        // Advanced mode does its own layout, so the text is returned unpadded.
        if (isAdvancedMode) {
            return string
        }
        return AlignUtil.flushLeft(' ', length, string, printer)
    }

    // 商品打印名，子类可改写
    protected open fun getProductDisplayName(printProduct: Product, productName: String): String {
        return productName
    }

    /**
     * Passes a null list, so appendProduct falls back to products when hasProducts() is true.
     */
    protected open fun appendProductDefault(itemStrBuffs: StringBuilder, product: Product) {
        appendProduct(itemStrBuffs, product, null)
    }

    /**
     * 追加商品行
     *
     * @param productList 为null且hasProducts()时改用getProducts()
     */
    protected open fun appendProduct(itemStrBuffs: StringBuilder, product: Product, productList: List<Product>?) {
        // Outside advanced mode the group header is written here first. The later call in the
        // branch below then finds timestamp already set to this batch and adds nothing. In
        // advanced mode that later call is the only one.
        if (!isAdvancedMode) {
            appendGroupHeader(product.groupUid, product.groupBatchUId, product.ticketItemPackage, false, itemStrBuffs)
        }

        if (printFlag && product.groupUid != 0L && product.ticketItemPackage != null) {
            appendGroupHeader(product.groupUid, product.groupBatchUId, product.ticketItemPackage, false, itemStrBuffs)

            val sdkProduct = product.sdkProduct
            // 两个特殊商品uid不计入合计
            if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
                val isTagWeight = AppSettings.enableMemberSearchAll && !TextUtils.isEmpty(product.scaleBarCode)
                // With enableMemberSearchAll, a barcode-scaled, non-counting item adds 1 to the
                // total rather than its weight. For example, 0.35 kg counts as 1.
                originalTotal = originalTotal.add(if (isTagWeight && !sdkProduct.isCounting) BigDecimal.ONE else product.qty)
                amount = amount.add(product.originalAmount)
            }
        } else {
            // An explicit productList takes precedence, then products when hasProducts(),
            // otherwise null.
            val products = productList ?: if (hasProducts()) products else null
            appendProductLine(product, itemStrBuffs, products)
        }
    }

    override fun alignRight(length: Int, string: String): String {
        // As with alignLeft, advanced mode gets the text unpadded.
        if (isAdvancedMode) {
            return string
        }
        return AlignUtil.flushRight(' ', length, string, printer)
    }

    @JvmOverloads
    protected open fun appendTicketItem(itemStrBuffs: StringBuilder, sdkTicketItem: SdkTicketItem, forcePrintItemRemark: Boolean = false) {
        if (!isAdvancedMode) {
            appendGroupHeader(sdkTicketItem.groupUId, sdkTicketItem.groupBatchUId, sdkTicketItem.ticketItemPackage, false, itemStrBuffs)
        }

        if (printFlag && sdkTicketItem.groupUId != 0L && sdkTicketItem.ticketItemPackage != null) {
            appendGroupHeader(sdkTicketItem.groupUId, sdkTicketItem.groupBatchUId, sdkTicketItem.ticketItemPackage, false, itemStrBuffs)

            val sdkProduct = sdkTicketItem.sdkProduct
            // 两个特殊商品uid不计入合计
            if (sdkProduct.uid != 88881238886947888L && sdkProduct.uid != 999912388869479999L) {
                val isTagWeight = AppSettings.enableMemberSearchAll && ListUtil.isNotEmpty(sdkTicketItem.tagWeighLogSns)
                // With enableMemberSearchAll, an item with weigh log serials that is not a counting
                // product adds 1 rather than its quantity.
                originalTotal = originalTotal.add(if (isTagWeight && !sdkProduct.isCounting) BigDecimal.ONE else sdkTicketItem.quantity)
                // A missing sellAmount adds zero, so summarised combo members with no stored
                // amount do not change the total.
                this.amount = this.amount.add(sdkTicketItem.sellAmount ?: BigDecimal.ZERO)
            }
        } else {
            // The ticketItems field serves as the full list, both for category totals and for the
            // item position.
            printTicketItem(sdkTicketItem, itemStrBuffs, ticketItems, forcePrintItemRemark)
        }
    }

    // 按商品uid缓存吊牌价文本，未传入吊牌价时从服装属性表中查询
    protected fun getClothingTagPrice(productUid: Long, productTagPrice: BigDecimal?): String {
        // A cached value is returned before productTagPrice is looked at, so the first result for
        // a uid is kept for the life of this object.
        var tagPriceResult = groupNameCache[productUid]
        if (tagPriceResult != null) {
            return tagPriceResult
        }
        var tagPriceValue = productTagPrice
        if (tagPriceValue == null) {
            // Without a tag price from the product, the first row of the clothing attribute table
            // for this uid is used. If there is none, the result is cached as an empty string.
            val list = ProductAttributeForClothingTable.getInstance().queryAttributes(
                "productUid=?",
                arrayOf("" + productUid)
            )
            if (ListUtil.isNotEmpty(list)) {
                tagPriceValue = list[0].tagPrice
            }
        }
        tagPriceResult = if (tagPriceValue == null) {
            ""
        } else {
            DecimalUtil.formatAmount(tagPriceValue)
        }
        groupNameCache[productUid] = tagPriceResult!!
        return tagPriceResult
    }

    @JvmField
    protected var showPrice: Boolean = true

    /**
     * Column width used by render to right-align every money placeholder and the specification.
     */
    @JvmField
    protected var lenMoney: Int = 6

    /**
     * 用一个商品行的字段填充商品模板
     */
    /** Hook for a subclass to change an item line before its layout; unchanged here. */
    protected open fun buildItemStr(itemStr: String): String = itemStr

    /**
     * Collects one item's display strings through chained setters, then render fills the template
     * and appends it to the buffer. Several fields hold something other than their names suggest:
     * barcode holds the colour, barcode2 the barcode, productCode the scale barcode, productCode2
     * the product code, productDesc the tax symbol, flagStr the production date, moneyAmount the
     * tax fee, extraNote the hidden code, and lineSpacing the item position. The nine lateinit
     * strings must be set before render, or reading them throws.
     */
    inner class ItemBuilder(private val buffer: StringBuilder) {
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

        /**
         * Marks a combo member. Combined with the presence of comboTemplateStr and
         * comboHidePrintSubProductPrice, it decides which template is used and whether money
         * fields are blanked.
         */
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

        // Every render call appends to the caller's buffer; nothing in render clears it.
        private var specificationTR = ""
        private var categoryTR = ""
        private var attrTR = ""

        fun withProductName(v: String) = apply { productName = v }
        fun withProductNameTR(v: String) = apply { productNameTR = v }
        /**
         * Sets only the translated specification used by #{规格-TR}. The untranslated one comes from
         * setSpecification.
         */
        fun withSpecification(v: String) = apply { specificationTR = v }
        fun setCategoryStrTR(v: String) = apply { categoryTR = v }
        fun setAttrStrTR(v: String) = apply { attrTR = v }
        fun withUnit(v: String) = apply { productUnit = v }
        fun withQty(v: String) = apply { qtyStr = v }
        fun withSellPrice(v: String) = apply { sellPriceStr = v }
        fun withCustomerPrice(v: String) = apply { customerPriceStr = v }
        fun setOriginalSellPrice(v: String) = apply { originalSellPriceStr = v }
        fun setItemAmount(v: String) = apply { itemAmountStr = v }
        fun setOriginalItemAmount(v: String?) = apply { originalItemAmount = v ?: "" }
        fun setDstPrice(v: String) = apply { dstPriceStr = v }
        fun setDiscount(v: String) = apply { discountStr = v }
        fun setPriceWithoutTax(v: String) = apply { priceWithoutTaxStr = v }
        fun setTaxFee(v: BigDecimal?) = apply { moneyAmount = v }
        /**
         * The tax symbol, "*" or empty, is stored in productDesc and printed at #{含税标识}.
         */
        fun setTaxSymbol(v: String?) = apply { productDesc = v }
        fun setSpecification(v: String?) = apply { productSpec = v }
        fun setBarcode(v: String) = apply { barcode2 = v }
        fun setScaleBarCode(v: String?) = apply { productCode = v }
        fun setProductCode(v: String?) = apply { productCode2 = v }
        fun setColor(v: String?) = apply { barcode = v }
        fun setSize(v: String?) = apply { size = v }
        fun setCategory(v: String?) = apply { category = v }
        fun setProductionDate(v: String?) = apply { flagStr = v }
        fun setShelfLife(v: Int) = apply { shelfLife = v }
        fun setRemark(v: String?) = apply { remark = v }
        fun setGuiderName(v: String?) = apply { guiderName = v }
        fun setGuiderNumber(v: String?) = apply { guiderNumber = v }
        fun setBatchCost(v: String?) = apply { batchCost = v ?: "" }
        fun setClothingTagPrice(v: String) = apply { clothingTagPrice = v }
        fun setAttrStr(v: String?) = apply { attrStr = v }
        fun setDescription(v: String?) = apply { description = v }
        fun setHiddenCode(v: String) = apply { extraNote = v }
        /**
         * Stores the 1-based item position, which render prints zero-padded at #{序号} and #{下单序号}.
         */
        fun setProductOrder(v: Int) = apply { lineSpacing = v }
        fun setProductFlag(v: Int) = apply { productFlag = v }
        fun setDiscountFlag(v: Boolean) = apply { discountFlag = v }
        fun setCombo(v: Boolean) = apply { combo = v }
        fun setComboInfo(v: String?) = apply { comboInfo = v }
        fun setForcePrintItemRemark(v: Boolean) = apply { forcePrintItemRemark = v }
        fun setProductExtPrice(v: ProductExtPrice?) = apply { productExtPrice = v }
        fun setComboHidePrintSubProductPrice(v: Boolean) = apply { comboHidePrintSubProductPrice = v }

        // A blank is printed for combo items without a combo item template and for missing amounts
        private fun formatMoney(moneyStr: String?): String = if (combo && comboTemplateStr == null) " " else moneyStr ?: " "

        /**
         * Fills one copy of the chosen template. It unwraps styled remark placeholders,
         * substitutes prices, quantity, tax, guider, unit, specification, category, dates, remark,
         * attributes, clothing fields, combo info, position and translations, then runs the
         * buildItemStr hook. fillProductName lays out the name and produces the final text, which
         * is appended to buffer.
         */
        fun render() {
            // Combo members use comboTemplateStr when one exists. Otherwise, and for non-combo
            // items, itemTemplateStr is used, and it must be non-null.
            val templateStr = if (combo && comboTemplateStr != null) {
                comboTemplateStr
            } else {
                itemTemplateStr
            }!!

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
            // A remark placeholder wrapped in style or double-size commands is reduced to a bare
            // placeholder. The matching style is applied later to the remark text itself, so each
            // wrapped line keeps the styling.
            var hasRemarkItem = templateStr.contains("${printer.styleStart}#{备注}${printer.styleEnd}")
            if (hasRemarkItem) {
                itemStr = templateStr.replace(
                    "${printer.styleStart}#{备注}${printer.styleEnd}",
                    "#{备注}"
                )
            }

            var hasRemarkTemplate = templateStr.contains("${printer.DHDW_STR}#{备注}${printer.CLR_HW_STR}")
            if (hasRemarkTemplate) {
                itemStr = templateStr.replace(
                    "${printer.DHDW_STR}#{备注}${printer.CLR_HW_STR}",
                    "#{备注}"
                )
            }

            var totalOriginalTaxPrice = ""
            var totalOriginalPriceWithTax = ""
            var totalOriginalPriceWithoutTax = ""
            // Tax-inclusive and tax-exclusive original prices are filled only when extended price
            // data exists. Otherwise their placeholders get blank money text.
            productExtPrice?.let {
                totalOriginalTaxPrice = DecimalUtil.formatDefault(it.getTotalOriginalTaxPrice())
                totalOriginalPriceWithTax = DecimalUtil.formatDefault(it.getTotalOriginalPriceWithTax())
                totalOriginalPriceWithoutTax =
                    DecimalUtil.formatDefault(it.getTotalOriginalPriceWithoutTax())
            }
            itemStr = itemStr.replace("#{条码}", barcode2 ?: "")
            itemStr = itemStr.replace("#{货号}", productCode2 ?: "")
            itemStr = itemStr.replace("#{称重码}", productCode ?: "")
            itemStr = itemStr.replace("#{含税标识}", productDesc ?: "")
            // A combo member set to hide sub-product prices prints a blank unit price.
            val sellPrice = if (combo && comboHidePrintSubProductPrice) {
                " "
            } else {
                formatMoney(DecimalUtil.formatDefault(sellPriceStr))
            }
            itemStr = itemStr.replace("#{单价}", alignRight(lenMoney, sellPrice))
            itemStr = itemStr.replace(
                "#{批发模式下商品原价}",
                alignRight(lenMoney, formatMoney(DecimalUtil.formatDefault(originalSellPriceStr)))
            )
            itemStr = itemStr.replace("#{会员价}", alignRight(lenMoney, formatMoney(DecimalUtil.formatDefault(customerPriceStr))))
            itemStr = itemStr.replace("#{数量}", alignRight(qtyWidth, qtyStr))
            itemStr = itemStr.replace("#{小计}", alignRight(lenMoney, formatMoney(DecimalUtil.formatDefault(itemAmountStr))))
            itemStr = itemStr.replace("#{折后价}", alignRight(lenMoney, formatMoney(DecimalUtil.formatDefault(dstPriceStr))))
            itemStr = itemStr.replace("#{导购员}", guiderName ?: getResourceString(R.string.null_str))
            itemStr = itemStr.replace("#{商品导购}", guiderName ?: getResourceString(R.string.null_str))
            itemStr = itemStr.replace("#{导购员编号}", guiderNumber ?: getResourceString(R.string.null_str))
            itemStr = itemStr.replace("#{单位}", productUnit)
            itemStr = itemStr.replace("#{税费}", alignRight(lenMoney, formatMoney(DecimalUtil.formatDefault(moneyAmount))))
            itemStr = itemStr.replace(
                "#{商品税费}",
                alignRight(lenMoney, formatMoney(totalOriginalTaxPrice))
            )
            itemStr = itemStr.replace(
                "#{含税单价}",
                alignRight(
                    lenMoney,
                    formatMoney(DecimalUtil.formatDefault(totalOriginalPriceWithTax))
                )
            )
            itemStr = itemStr.replace(
                "#{不含税单价}",
                alignRight(
                    lenMoney,
                    formatMoney(DecimalUtil.formatDefault(totalOriginalPriceWithoutTax))
                )
            )
            itemStr = itemStr.replace("#{折扣}", alignRight(lenMoney, formatMoney(discountStr)))

            itemStr = itemStr.replace("#{税后单价}", alignRight(lenMoney, formatMoney(DecimalUtil.formatDefault(priceWithoutTaxStr))))

            itemStr = itemStr.replace(
                "#{商品原价小计}",
                alignRight(lenMoney + 1, formatMoney(DecimalUtil.formatDefault(originalItemAmount)))
            )

            // Prints S when the tax fee is positive. A null, zero or negative fee prints Z.
            itemStr = itemStr.replace(
                "#{商品含税标记}",
                if (moneyAmount?.compareTo(BigDecimal.ZERO) ?: 0 > 0) "S" else "Z"
            )

            itemStr = itemStr.replace("#{商品描述}", description ?: "")

            // Advanced mode inserts the specification as is. Otherwise it is right-aligned to
            // lenMoney columns.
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

            var printStr: String? = if (TextUtils.isEmpty(category)) {
                clearPlaceholder(itemStr, "#{品类}")
            } else {
                itemStr.replace("#{品类}", category ?: "")
            }

            // A production date that is empty or the literal text "null" removes the placeholder.
            printStr = if (!TextUtils.isEmpty(flagStr) && !flagStr.equals("null", true)) {
                printStr?.replace("#{生产日期}", flagStr ?: "")
            } else {
                clearPlaceholder(printStr, "#{生产日期}")
            }

            // Shelf life is printed only when positive.
            printStr = if (shelfLife > 0) {
                printStr?.replace("#{保质期}", "" + shelfLife)
            } else {
                clearPlaceholder(printStr, "#{保质期}")
            }

            val remarkStrSb = StringBuilder()
            // A remark that already contains line feeds is wrapped in the detected style as a
            // whole and ended with a line feed. Otherwise it is split into lines sized for large,
            // medium or plain text. Advanced mode keeps the remark as a single piece.
            if (!remark.isNullOrEmpty()) {
                if (remark!!.contains(printer.LF)) {
                    if (hasRemarkTemplate) {
                        remark = "${printer.DHDW_STR}${remark}${printer.CLR_HW_STR}"
                    } else if (hasRemarkItem) {
                        remark = "${printer.styleStart}${remark}${printer.styleEnd}"
                    }
                    remarkStrSb.append(remark)
                    remarkStrSb.append(printer.LF)
                } else {
                    val list: ArrayList<String> = if (hasRemarkTemplate) {
                        printUtil.largeLines(remark)
                    } else if (hasRemarkItem) {
                        printUtil.mediumLines(remark)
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
            // The variants ending in "\n" are replaced first, so the remark lines supply the line
            // breaks and an empty remark leaves no blank line. Replacing the bare placeholder
            // first would stop these variants from matching.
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

            printStr = replacePlaceholder(printStr, "#{颜色尺码}", remarkStrSb.toString())

            itemStr = printStr!!.replace("#{颜色}", barcode ?: "")

            itemStr = itemStr.replace("#{尺码}", size ?: "")

            itemStr = itemStr.replace("#{吊牌价}", clothingTagPrice)

            itemStr = itemStr.replace("#{套餐信息}", comboInfo ?: "")

            var lineSpacingStr = ""
            // The position is zero-padded to two digits, so 3 prints as "03" and 12 as "12". A
            // position of 0 prints nothing.
            if (lineSpacing != 0) {
                lineSpacingStr = if (lineSpacing < 10) "0${lineSpacing}" else lineSpacing.toString()
            }
            itemStr = itemStr.replace("#{序号}", lineSpacingStr)
            itemStr = itemStr.replace("#{下单序号}", lineSpacingStr)
            itemStr = itemStr.replace("#{制作暗码}", extraNote)

            itemStr = itemStr.replace("#{规格-TR}", specificationTR).replace("#{商品规格-TR}", specificationTR)
                .replace("#{品类-TR}", categoryTR).replace("#{口味-TR}", attrTR)
            // Subclass hook, run after all placeholders except the product name have been filled.
            itemStr = buildItemStr(itemStr)

            // The product name is filled last because its layout depends on the field count and
            // the original template.
            val itemStr1 = fillProductName(
                productName,
                itemStr,
                totalItem,
                templateStr,
                buffer,
                productNameTR,
                discountFlag
            )
            buffer.append(itemStr1)

            // When the item template has neither #{备注} nor #{备注-换行} and forcing is on, the
            // remark is printed below the line, wrapped to maxLineLen, with each line styled.
            if (!templateStr.contains("#{备注}") && !templateStr.contains("#{备注-换行}") && !remarkStrSb.isNullOrEmpty() && forcePrintItemRemark) {
                for (wrap in printUtil.wrapText(remarkStrSb.toString(), maxLineLen)) {
                    buffer.append(printer.styleStart).append(wrap).append(printer.styleEnd).append(printer.LF)
                }
            }
        }

    }
}
