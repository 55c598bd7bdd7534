package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductExtPrice
import cn.valririo.www.mo.Ticket
import cn.valririo.www.vo.ClientPrintTemplateMetaData
import cn.valririo.www.vo.SdkTicketItem
import java.math.BigDecimal

abstract class OrderPrinterBase : BaseTicketPrinter2() {
    protected lateinit var headerText: String
    protected lateinit var headerTemplate: String
    protected lateinit var footer: String
    lateinit var products: List<Product>
    lateinit var ticket: Ticket
    @JvmField var amount: BigDecimal? = null
    @JvmField protected var totalAmount: BigDecimal? = null
    @JvmField protected var showOriginalPrice: Boolean = false
    @JvmField protected var compact: Boolean = false
    @JvmField protected var itemIndex: Int = 0
    @JvmField protected var words: String? = null
    @JvmField protected var timestamp: Long = 0
    private var templateMetaData: ClientPrintTemplateMetaData? = null
    @JvmField var ticketItems: List<SdkTicketItem>? = null
    private var printFlag = false
    @JvmField protected var showPrice = true
    /**
     * The default column widths add up to 40 characters: 6 for price, 13 for amount, 4 for
     * quantity and 17 for name.
     */
    @JvmField protected var priceWidth = 6
    @JvmField protected var amountWidth = 13
    @JvmField protected var qtyWidth = 4
    @JvmField protected var nameWidth = 17
    @JvmField protected var calcServiceFee = false
    @JvmField protected var hasFlavor = false
    @JvmField protected var hasPromo = false

    @JvmField var priceMap: HashMap<BigDecimal, BigDecimal>? = null
    @JvmField var amountMap: HashMap<BigDecimal, BigDecimal>? = null

    private val groupNameCache = hashMapOf<Long, String>()

    /**
     * As an inner class it needs an OrderPrinterBase instance, which lets formatMoney call
     * getComboItemTemplate on the printer. Every setter returns this same builder so calls can be
     * chained, and fields that are never set stay null, false or 0.
     */
    inner class ItemBuilder {
        private var productNameTR: String? = null
        private var productName: String? = null
        private var barcode: String? = null
        private var remark: String? = null
        private var qtyStr: String? = null
        private var sellPriceStr: String? = null
        private var itemAmount: String? = null
        private var originalItemAmount: String? = null
        private var category: String? = null
        private var categoryStr: String? = null
        private var addonStr: String? = null
        private var customerPriceStr: String? = null
        private var dstPriceStr: String? = null
        private var discount: String? = null
        private var extraNote: String? = null
        private var flagStr: String? = null
        private var customerStr: String? = null
        private var extraStr2: String? = null
        private var productSpec: String? = null
        private var size: String? = null
        private var color: String? = null
        private var attrStr: String? = null
        private var attrStr2: String? = null
        private var attrStrTR: String? = null
        private var lineSpacing = 0
        private var moneyAmount: BigDecimal? = null
        private var productCode: String? = null//称重条码
        private var combo = false
        private var comboInfo: String? = null
        private var guiderNumber: String? = null
        private var shelfLife: Int = 0
        private var productExtPrice: ProductExtPrice? = null
        private var forcePrintItemRemark = false
        private var comboHidePrintSubProductPrice = false
        private var productFlag: Int = 0
        private var discountFlag: Boolean = false
        private var description: String? = null
        private var productDesc: String? = null
        private var productCode2: String? = null
        private var batchCost: String? = null
        private var barcode2: String? = null
        private var clothingTagPrice: String? = null

        fun setAttrStrTR(attrStrTR: String): ItemBuilder {
            this.attrStrTR = attrStrTR
            return this
        }

        fun setBarcode(barcode: String): ItemBuilder {
            // The value is stored in barcode2; no setter here assigns the barcode field.
            barcode2 = barcode
            return this
        }

        fun setCategoryStrTR(categoryStrTR: String): ItemBuilder {
            // The TR category string lands in categoryStr, while setCategory fills category.
            this.categoryStr = categoryStrTR
            return this
        }

        fun setDescription(description: String?): ItemBuilder {
            this.description = description
            return this
        }

        fun setBatchCost(batchCostStr: String?): ItemBuilder {
            this.batchCost = batchCostStr
            return this
        }

        fun setCategory(categoryStr: String?): ItemBuilder {
            this.category = categoryStr
            return this
        }

        fun setProductFlag(productFlag: Int): ItemBuilder {
            this.productFlag = productFlag
            return this
        }

        fun setDiscountFlag(isDiscount: Boolean): ItemBuilder {
            this.discountFlag = isDiscount
            return this
        }

        fun setClothingTagPrice(clothingTagPriceStr: String): ItemBuilder {
            this.clothingTagPrice = clothingTagPriceStr
            return this
        }

        fun setDiscount(discountStr: String): ItemBuilder {
            this.discount = discountStr
            return this
        }

        fun setDstPrice(dstPriceStr: String): ItemBuilder {
            // The value is stored in attrStr2, and dstPriceStr is never assigned by this builder.
            this.attrStr2 = dstPriceStr
            return this
        }

        fun setHiddenCode(hiddenCode: String): ItemBuilder {
            // The hidden code is kept in extraNote.
            this.extraNote = hiddenCode
            return this
        }

        fun setItemAmount(itemAmountStr: String): ItemBuilder {
            this.itemAmount = itemAmountStr
            return this
        }

        fun setOriginalItemAmount(originalItemAmountStr: String?): ItemBuilder {
            this.originalItemAmount = originalItemAmountStr
            return this
        }

        fun setOriginalSellPrice(originalSellPriceStr: String): ItemBuilder {
            // The original sell price is kept in customerStr; customerPriceStr is left untouched.
            this.customerStr = originalSellPriceStr
            return this
        }

        fun setPriceWithoutTax(priceWithoutTaxStr: String): ItemBuilder {
            // The price without tax is kept in extraStr2.
            this.extraStr2 = priceWithoutTaxStr
            return this
        }

        // A blank is printed for combo items without a combo item template and for missing amounts
        private fun formatMoney(moneyStr: String?): String {
            // The combo test runs first, so a combo item without a combo item template prints a
            // blank even when an amount string was passed.
            return if (combo && getComboItemTemplate() == null) {
                " "
            } else {
                moneyStr ?: " "
            }
        }

        fun setScaleBarCode(scaleBarCode: String?): ItemBuilder {
            // The scale barcode goes into productCode, while setProductCode fills productCode2, so
            // the two values never overwrite each other.
            this.productCode = scaleBarCode
            return this
        }

        fun setShelfLife(shelfLife: Int): ItemBuilder {
            this.shelfLife = shelfLife
            return this
        }

        fun setProductCode(productCode: String?): ItemBuilder {
            productCode2 = productCode
            return this
        }

        fun setProductionDate(productionDate: String?): ItemBuilder {
            // The production date is kept in flagStr.
            this.flagStr = productionDate
            return this
        }

        fun setSpecification(specification: String?): ItemBuilder {
            this.productSpec = specification
            return this
        }

        fun setRemark(remarkStr: String?): ItemBuilder {
            this.remark = remarkStr
            return this
        }

        fun setSize(sizeStr: String?): ItemBuilder {
            this.size = sizeStr
            return this
        }

        fun setColor(colorStr: String?): ItemBuilder {
            this.color = colorStr
            return this
        }

        fun setAttrStr(attrStr: String?): ItemBuilder {
            this.attrStr = attrStr
            return this
        }

        fun setProductOrder(productOrder: Int): ItemBuilder {
            // The product order is kept in lineSpacing.
            this.lineSpacing = productOrder
            return this
        }

        fun setGuiderName(guiderName: String?): ItemBuilder {
            // The guider name is kept in addonStr.
            this.addonStr = guiderName
            return this
        }

        fun setTaxFee(taxFee: BigDecimal?): ItemBuilder {
            // The tax fee is kept in moneyAmount, the only BigDecimal field of this builder.
            this.moneyAmount = taxFee
            return this
        }

        fun setTaxSymbol(taxSymbol: String?): ItemBuilder {
            // The tax symbol is kept in productDesc, apart from description.
            this.productDesc = taxSymbol
            return this
        }

        fun setGuiderNumber(guiderNumber: String?): ItemBuilder {
            this.guiderNumber = guiderNumber
            return this
        }

        fun setCombo(isCombo: Boolean): ItemBuilder {
            this.combo = isCombo
            return this
        }

        fun setComboInfo(comboInfo: String?): ItemBuilder {
            this.comboInfo = comboInfo
            return this
        }

        fun setForcePrintItemRemark(forcePrintItemRemark: Boolean): ItemBuilder {
            this.forcePrintItemRemark = forcePrintItemRemark
            return this
        }

        fun setProductExtPrice(productExtPrice: ProductExtPrice?): ItemBuilder {
            this.productExtPrice = productExtPrice
            return this
        }

        fun setComboHidePrintSubProductPrice(comboHidePrintSubProductPrice: Boolean): ItemBuilder {
            this.comboHidePrintSubProductPrice = comboHidePrintSubProductPrice
            return this
        }
    }
}
