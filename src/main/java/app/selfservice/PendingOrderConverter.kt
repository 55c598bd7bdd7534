/*
 * Converts between in-memory sale lines (Product and SellingData) and stored pending-order records
 * (PendingOrder, PendingOrderItem, PendingOrderExtend) in both directions, and builds a
 * HangReceipt for display. On save, createPendingOrderExtend or buildNewPendingOrderExtend fill
 * the order header from SellingData and table data, then call createPendingOrderItem once per
 * product to copy prices, recompute attribute subtotals, turn guiders and discount details into
 * JSON and assign an order batch. On load, toHangReceipt and buildSellingData pass the stored
 * items through toProducts, which runs pendingItemToProduct on each one: it looks up the catalog
 * product through ProductDao and parses the JSON fields back. User, logged-in cashier, guider list
 * and restaurant areas are read from RamStatic. createPendingOrderItem writes hangItemUid and
 * orderBatchUid back into the Product, so a line saved once keeps its item uid and batch when it
 * is saved again.
 */
package app.selfservice

import app.order2.buildOperationName
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.garravan.valririo.checkout.vo.PropertyMergeData
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.OrderBatch
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SaleGuiderType
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.TicketItemPackage
import cn.valririo.www.vo.TicketItemStandardPackage
import app.config.RamStatic
import app.selling.SellingData
import app.db.ProductDao
import app.log.SdkLogger
import app.promotion.ProductAttributeUtils
import com.google.gson.reflect.TypeToken
import app.guider.SaleGuiderConverter
import log.Logger2 as Logger
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import java.math.BigDecimal

/**
 * SellingData / SdkProduct / Product 与挂单实体的互转。
 */
class PendingOrderConverter : PendingOrderConverter2 {
    /**
     * Builds one stored item from a sale line. Item-level values come from the Product; price,
     * barcode and name come from its sdkProduct. Attributes are recalculated into an original
     * subtotal and a discounted subtotal. The batch is taken from the product, from a matching
     * item of oldPendingOrderExtend, or from orderBatchUid. It mutates the product, so a
     * hangItemUid of 0 or an orderBatchUid of 0 is filled in. The cashierUid parameter is not read
     * here.
     */
    override fun createPendingOrderItem(
        product: Product,
        pendingOrderUid: Long,
        cashierUid: Long,
        orderBatchUid: Long,
        isDishesPrepare: Boolean,
        dateTime: String,
        oldPendingOrderExtend: PendingOrderExtend?
    ): PendingOrderItem {
        val pendingOrderItem = PendingOrderItem()
        pendingOrderItem.isPacked = product.isPacked
        pendingOrderItem.isHotpotBaseProduct = product.isHotpotBase
        pendingOrderItem.hotpotType = product.hotpotType
        val sdkProduct1 = product.sdkProduct
        // A hangItemUid of 0 means the line was never saved. In that case a new id is generated
        // and stored on the product, so a later save reuses it and the batch lookup below can
        // match on it.
        val itemUid = if (product.hangItemUid != 0L) {
            product.hangItemUid
        } else {
            val uid = DecimalUtil.generateLongId()
            product.hangItemUid = uid
            uid
        }
        pendingOrderItem.uid = itemUid
        pendingOrderItem.userId = RamStatic.sdkUser.userId
        pendingOrderItem.pendingOrderUid = pendingOrderUid
        pendingOrderItem.productUid = sdkProduct1.uid
        // A null or empty catalog barcode marks the item as a null-code product, while barcode and
        // scanBarcode still receive that value as it is.
        pendingOrderItem.isNullCodeProduct = sdkProduct1.barcode.isNullOrEmpty()
        pendingOrderItem.buyPrice = sdkProduct1.buyPrice
        // systemPrice and sellPrice both take the catalog sell price. The price after discount
        // goes to promotionalPrice instead.
        pendingOrderItem.systemPrice = sdkProduct1.sellPrice
        pendingOrderItem.sellPrice = sdkProduct1.sellPrice
        pendingOrderItem.customerPrice = sdkProduct1.customerPrice
        // The customer discount is always reset to DEFAULT_DISCOUNT here and is never copied from
        // the product. The customer price is kept as its own field.
        pendingOrderItem.customerDiscount = DecimalUtil.DEFAULT_DISCOUNT
        pendingOrderItem.manualDiscount = product.manualDiscount
        // A non-null ticket item discount takes priority over the product's promotion discount.
        pendingOrderItem.promotionDiscount =
            product.tickeItemDiscount ?: product.promotionDiscount
        pendingOrderItem.promotionalPrice = product.priceAfterDiscount
        pendingOrderItem.sellPriceWithoutTax = sdkProduct1.sellPriceWithoutTax
        pendingOrderItem.taxFee = product.taxFee
        // A non-empty attribute6 is appended to the name with a dash, e.g. name "Tea" and
        // attribute6 "L" give "Tea-L".
        pendingOrderItem.productName = if (sdkProduct1.attribute6.isNullOrEmpty()) {
            sdkProduct1.name
        } else {
            sdkProduct1.name + "-" + sdkProduct1.attribute6
        }
        pendingOrderItem.barcode = sdkProduct1.barcode
        pendingOrderItem.scanBarcode = sdkProduct1.barcode
        pendingOrderItem.subTotal = product.amount
        pendingOrderItem.quantity = product.qty
        // There are two running totals. The first sums each attribute's originalAttributeValue and
        // the second sums its current attributeValue. Both stay zero when there are no tags.
        var productAttributeSubtotal = BigDecimal.ZERO
        var productAttributeSubtotal2 = BigDecimal.ZERO
        // Attributes are edited on the results of deepCopy(), not on the entries of product.tags.
        // Each copy gets quantity set to selectedQty and enjoyDiscount stored as 0 or 1 before it
        // is added.
        val copiedAttributes: ArrayList<SdkProductAttribute>? = if (product.tags?.isNotEmpty() == true) {
            ArrayList<SdkProductAttribute>(product.tags.size).also { copied ->
                for (sdkProductAttribute in product.tags) {
                    val copy = sdkProductAttribute.deepCopy()
                    copy.quantity = BigDecimal(copy.selectedQty)
                    applyEnjoyDiscount(copy)
                    copied.add(copy)
                }
            }
        } else {
            null
        }
        // A fixed-price attribute adds its value once per line. Any other attribute is multiplied
        // by the item quantity and by selectedQty. For example, a value of 2 with qty 3 and
        // selectedQty 2 adds 12 when not fixed and 2 when fixed. discountMoney follows the same
        // rule.
        if (!copiedAttributes.isNullOrEmpty()) {
            for (pa in copiedAttributes) {
                pa.discountPrice = DecimalUtil.parseDecimalOrZero(pa.attributeValue)
                val selectedQtyBd = BigDecimal(pa.selectedQty)
                // A null fixedPrice counts as not fixed, and any non-zero value counts as fixed.
                val isFixed = pa.fixedPrice?.let { it != 0 } ?: false
                if (isFixed) {
                    productAttributeSubtotal = productAttributeSubtotal.add(DecimalUtil.parseDecimalOrZero(pa.originalAttributeValue))
                    productAttributeSubtotal2 = productAttributeSubtotal2.add(DecimalUtil.parseDecimalOrZero(pa.attributeValue))
                    pa.discountMoney = pa.discountPrice
                } else {
                    productAttributeSubtotal = productAttributeSubtotal.add(
                        DecimalUtil.parseDecimalOrZero(pa.originalAttributeValue).multiply(product.qty).multiply(selectedQtyBd)
                    )
                    productAttributeSubtotal2 = productAttributeSubtotal2.add(
                        DecimalUtil.parseDecimalOrZero(pa.attributeValue).multiply(product.qty).multiply(selectedQtyBd)
                    )
                    pa.discountMoney = pa.discountPrice.multiply(product.qty).multiply(selectedQtyBd)
                }
            }
        }
        pendingOrderItem.productAttributeSubtotal = productAttributeSubtotal
        pendingOrderItem.discountedProductAttributeSubtotal = productAttributeSubtotal2
        // The list stays null when the product has no tags, and both subtotals are then zero.
        pendingOrderItem.productAttributes = copiedAttributes
        // Guiders are serialized only when the list is non-empty, otherwise the field is null. The
        // same JSON is copied into any new OrderBatch created below.
        val guidersJson = if (!product.sdkGuiders.isNullOrEmpty()) {
            JsonUtil.getGson().toJson(SaleGuiderConverter.toSaleGuiders(product.sdkGuiders))
        } else {
            null
        }
        pendingOrderItem.guiders = guidersJson
        pendingOrderItem.createdDateTime = dateTime
        pendingOrderItem.updatedDateTime = dateTime
        // A null discount list, or a serializer result of null, is stored as an empty string,
        // never as null.
        pendingOrderItem.discountDetails = product.discountDetails?.let { dd ->
            JsonUtil.getGson().toJson(dd) ?: ""
        } ?: ""
        pendingOrderItem.remark = product.remarks
        pendingOrderItem.giveReason = product.giftReason
        // These two product uids always start as Normal. The second one is the uid that
        // createAmountProduct gives the service-fee line. Otherwise, with dish preparation off,
        // flag 5 marks delayed production. With it on, every other item is delayed.
        pendingOrderItem.dishesStatus = if (product.sdkProduct.uid == 999912388869479999L ||
            product.sdkProduct.uid == 88881238886947888L
        ) {
            DishesStatus.Normal
        } else if (!isDishesPrepare) {
            if (product.flag == 5) DishesStatus.DelayedProduction else DishesStatus.Normal
        } else {
            DishesStatus.DelayedProduction
        }
        // The serve-later count is parsed as a double and truncated, so "2.5" gives 2. A parse
        // failure is logged and counts as 0. Any positive count forces DelayedProduction and
        // overrides the status chosen above, including for the two special uids.
        var serve = 0
        Logger.debug("chl", "product.serveLaterQuantity = " + product.serveLaterQuantity)
        try {
            if (StringUtil2.isNotEmpty(product.serveLaterQuantity)) {
                serve = product.serveLaterQuantity.toDouble().toInt()
            }
        } catch (e: NumberFormatException) {
            SdkLogger.getInstance().warn("productToPendingOrderItem => " + e.message)
        }
        if (serve > 0) {
            pendingOrderItem.dishesStatus = DishesStatus.DelayedProduction
        }
        pendingOrderItem.isWaitWeigh = product.isWaitWeigh
        // A batch uid of 0 means the line is not yet in a batch. It then takes the given batch
        // uid, writes it back to the product and gets a new OrderBatch. initialOrder is true only
        // when there is no previous order or that order has no items.
        if (product.orderBatchUid == 0L) {
            product.orderBatchUid = orderBatchUid
            pendingOrderItem.orderBatchUid = orderBatchUid
            pendingOrderItem.orderBatch = OrderBatch().apply {
                this.cashierUid = RamStatic.cashierData.loginCashier.uid
                this.guiders = guidersJson
                this.createdDateTime = dateTime
                this.initialOrder = oldPendingOrderExtend == null ||
                    oldPendingOrderExtend.orderItems == null ||
                    oldPendingOrderExtend.orderItems.size == 0
            }
        } else {
            // The line already has a batch, so the code looks for a stored item to reuse. It first
            // matches by item uid, then by the same batch uid and catalog product uid. The first
            // match wins.
            var existingBatchItem: PendingOrderItem? = null
            if (oldPendingOrderExtend != null && ListUtil.isNotEmpty(oldPendingOrderExtend.orderItems)) {
                if (product.hangItemUid != 0L) {
                    existingBatchItem = oldPendingOrderExtend.orderItems.firstOrNull { it.uid == product.hangItemUid }
                }
                if (existingBatchItem == null) {
                    existingBatchItem = oldPendingOrderExtend.orderItems.firstOrNull {
                        it.orderBatchUid == product.orderBatchUid && it.productUid == sdkProduct1.uid
                    }
                }
            }
            // With no match, the item keeps the product's batch uid but gets a fresh OrderBatch
            // stamped with the logged-in cashier and this save time.
            if (existingBatchItem == null) {
                pendingOrderItem.orderBatchUid = product.orderBatchUid
                pendingOrderItem.orderBatch = OrderBatch().apply {
                    this.cashierUid = RamStatic.cashierData.loginCashier.uid
                    this.guiders = guidersJson
                    this.createdDateTime = dateTime
                    this.initialOrder = oldPendingOrderExtend == null ||
                        oldPendingOrderExtend.orderItems == null ||
                        oldPendingOrderExtend.orderItems.size == 0
                }
            } else {
                // With a match, the stored batch object and creation time are reused. The stored
                // dishes status is inherited only when the status computed so far is Normal, so a
                // stored DelayedProduction survives a re-save.
                pendingOrderItem.orderBatchUid = existingBatchItem.orderBatchUid
                pendingOrderItem.orderBatch = existingBatchItem.orderBatch
                if (pendingOrderItem.dishesStatus == DishesStatus.Normal) {
                    pendingOrderItem.dishesStatus = existingBatchItem.dishesStatus
                }
                pendingOrderItem.createdDateTime = existingBatchItem.createdDateTime
            }
        }
        // The combo group uid is saved as text in promotionComboGroupBatchNo and read back with
        // toLong on load. Without a package, every combo field is set to zero or empty, so the
        // load check on promotionComboGroupUid > 0 finds no group.
        if (product.ticketItemPackage != null) {
            pendingOrderItem.promotionComboGroupBatchNo = product.ticketItemPackage.uid.toString()
            pendingOrderItem.promotionComboGroupUid = product.ticketItemPackage.promotionComboGroupUId
            pendingOrderItem.promotionComboGroupQuantity = product.ticketItemPackage.qty
            pendingOrderItem.promotionComboGroupName = product.ticketItemPackage.name
            pendingOrderItem.promotionComboGroupSystemPrice = product.ticketItemPackage.price
            pendingOrderItem.promotionComboGroupSellPrice = product.ticketItemPackage.sellPrice
            pendingOrderItem.promotionComboGroupRuleUid = product.ticketItemPackage.groupPromotionRuleUid
        } else {
            pendingOrderItem.promotionComboGroupBatchNo = ""
            pendingOrderItem.promotionComboGroupUid = 0L
            pendingOrderItem.promotionComboGroupQuantity = BigDecimal.ZERO
            pendingOrderItem.promotionComboGroupName = ""
            pendingOrderItem.promotionComboGroupSystemPrice = BigDecimal.ZERO
            pendingOrderItem.promotionComboGroupSellPrice = BigDecimal.ZERO
            pendingOrderItem.promotionComboGroupRuleUid = 0L
        }
        // Stored additional info is parsed from the product's JSON string. When the string is null
        // or empty, a default is used with kitchen printing on and delayed printing off.
        val additionalInfoJson = product.pendingOrderItemAdditionalInfo
        if (!additionalInfoJson.isNullOrEmpty()) {
            pendingOrderItem.additionalInfo = JsonUtil.getGson().fromJson(
                product.pendingOrderItemAdditionalInfo,
                PendingOrderItemAdditionalInfo::class.java
            )
        } else {
            pendingOrderItem.additionalInfo = PendingOrderItemAdditionalInfo().apply {
                kitchenPrint = true
                delayedPrint = false
            }
        }
        // The standard package is stored as JSON only when present, and the field is left as it is
        // otherwise.
        if (product.ticketItemStandardPackage != null) {
            pendingOrderItem.standardPackage = JsonUtil.getGson().toJson(product.ticketItemStandardPackage)
        }
        val combined = product.pendingOrderItemCombinedTableInfo
        pendingOrderItem.combinedTableInfos = combined?.data
        // A pass-product cost records its uid and turns its use time into a BigDecimal.
        if (product.sdkCustomerPassProductCost != null) {
            pendingOrderItem.customerPassProductUid = product.sdkCustomerPassProductCost.uid
            pendingOrderItem.passProductUseTime = BigDecimal(product.sdkCustomerPassProductCost.useTime)
        }
        // The auxiliary unit uid is stored only when the unit uid is non-null and the auxiliary
        // quantity is strictly positive. A null, zero or negative quantity leaves it unset.
        pendingOrderItem.auxiliaryQuantity = product.auxiliaryQuantity
        if (product.auxiliaryProductUnitUid != null) {
            val auxiliaryQuantity = pendingOrderItem.auxiliaryQuantity
            if (auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
                pendingOrderItem.auxiliaryProductUnitUid = product.auxiliaryProductUnitUid.toLong()
            }
        }
        return pendingOrderItem
    }

    /**
     * Builds a Product for a refund line with the refund quantity as its qty. It uses the catalog
     * product when ProductDao finds one, otherwise a bare SdkProduct holding only the stored uid
     * and name. The stored barcode and prices then replace the catalog values.
     */
    override fun refundItemToProduct(pendingOrderItem: PendingOrderRefundItem): Product {
        val sdkProduct = ProductDao.getInstance().findByUidJoined(pendingOrderItem.productUid) ?: SdkProduct().also {
            it.uid = pendingOrderItem.productUid
            it.name = pendingOrderItem.productName
        }
        sdkProduct.barcode = pendingOrderItem.barcode
        sdkProduct.buyPrice = pendingOrderItem.buyPrice
        sdkProduct.sellPrice = pendingOrderItem.sellPrice
        sdkProduct.customerPrice = pendingOrderItem.customerPrice

        // For this uid the stored item name replaces the catalog name.
        if (sdkProduct.uid == 999912388869479999L) {
            sdkProduct.name = pendingOrderItem.productName
        }

        val product = Product(sdkProduct, pendingOrderItem.refundQuantity)
        product.uid = pendingOrderItem.uid
        product.remarks = pendingOrderItem.remark
        // The refund subtotal is sell price times refund quantity, e.g. 12.00 × 2 = 24.00.
        // Attribute amounts are added to the amount separately below.
        product.subTotal = pendingOrderItem.sellPrice.multiply(pendingOrderItem.refundQuantity)

        // Here an attribute counts as fixed only when fixedPrice is exactly 1. A fixed attribute
        // adds value × selectedQty once. Any other attribute also multiplies by the product qty,
        // e.g. value 3, selectedQty 1, qty 2 adds 6 when not fixed and 3 when fixed.
        var attributeSubtotal = BigDecimal.ZERO
        if (!pendingOrderItem.productAttributes.isNullOrEmpty()) {
            // Attributes are merged first, and the subtotal loop runs over the merged list.
            product.tags = ProductAttributeUtils.mergeSdkProductAttributes(pendingOrderItem.productAttributes)
            for (tag in product.tags) {
                val sdkProductAttribute = tag
                val isFixed = sdkProductAttribute.fixedPrice?.let { it == 1 } ?: false
                val base = DecimalUtil.parseDecimalOrZero(sdkProductAttribute.attributeValue)
                    .multiply(BigDecimal(sdkProductAttribute.selectedQty))
                attributeSubtotal = attributeSubtotal.add(if (isFixed) base else base.multiply(product.qty))
            }
        } else {
            product.tags = pendingOrderItem.productAttributes
        }
        product.hangItemUid = pendingOrderItem.uid
        product.amount = product.subTotal.add(attributeSubtotal)
        // The discounted price is the stored sell price multiplied by the stored promotion
        // discount, as given.
        product.discountedSellPrice = pendingOrderItem.sellPrice.multiply(pendingOrderItem.promotionDiscount)
        product.manualDiscount = pendingOrderItem.manualDiscount
        product.promotionDiscount = pendingOrderItem.promotionDiscount
        // A product that ignores merge or split is flagged 1, any other product 0.
        product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0

        // A positive combo group uid rebuilds the ticket package. The batch number string is
        // parsed with toLong, which throws NumberFormatException on non-numeric text.
        if (pendingOrderItem.promotionComboGroupUid > 0) {
            val pack = TicketItemPackage(pendingOrderItem.promotionComboGroupQuantity)
            pack.uid = pendingOrderItem.promotionComboGroupBatchNo.toLong()
            pack.promotionComboGroupUId = pendingOrderItem.promotionComboGroupUid
            pack.groupPromotionRuleUid = pendingOrderItem.promotionComboGroupRuleUid
            pack.name = pendingOrderItem.promotionComboGroupName
            pack.sellPrice = pendingOrderItem.promotionComboGroupSellPrice
            pack.price = pendingOrderItem.promotionComboGroupSystemPrice
            // When the system price is missing or equals ZERO, it falls back to sellPrice × qty,
            // e.g. 15 × 2 = 30. BigDecimal.equals also compares scale.
            if ((pack.price == null || pack.price == BigDecimal.ZERO) && pack.sellPrice != null) {
                pack.price = pack.sellPrice.multiply(pack.qty)
            }
            product.ticketItemPackage = pack
            product.groupUid = pendingOrderItem.promotionComboGroupUid
            product.groupBatchUId = pendingOrderItem.promotionComboGroupBatchNo.toLong()
        }
        return product
    }

    /**
     * Returns one guider from a JSON list of sale guiders, using only the first entry. A guider
     * already loaded in RamStatic.guiders with the same uid is preferred. Otherwise one is built
     * from the stored uid, name and job number. The result is null for an empty string or an empty
     * or null parsed list, and malformed JSON makes Gson throw.
     */
    override fun parseGuider(guiders: String?): SdkGuider? {
        if (StringUtil2.isEmpty(guiders)) return null
        val type = object : TypeToken<List<SdkSaleGuider>>() {}.type
        val list: List<SdkSaleGuider>? = JsonUtil.getGson().fromJson<List<SdkSaleGuider>>(guiders, type)
        if (ListUtil.isEmpty(list)) return null
        val saleGuider = list!![0]
        // 优先用已加载的导购列表（RamStatic.sdkGuiders）
        val cached = RamStatic.guiders?.firstOrNull { it.uid == saleGuider.guiderUid }
        if (cached != null) return cached
        // 兜底：按已存的导购字段构造
        SdkLogger.getInstance().debug(
            "guidersToSdkGuider fallback: RamStatic.sdkGuiders miss guiderUid=", saleGuider.guiderUid,
            ", guiderName=", saleGuider.guiderName,
            ", guiderJobNumber=", saleGuider.guiderJobNumber,
            ", sdkGuidersSize=", RamStatic.guiders?.size ?: -1
        )
        val guider = SdkGuider(saleGuider.guiderUid)
        guider.name = saleGuider.guiderName
        guider.jobNumber = saleGuider.guiderJobNumber
        // isDesignated is true only when the stored guider type string equals
        // DESIGNATED.toString().
        guider.isDesignated = SaleGuiderType.DESIGNATED.toString() == saleGuider.guiderType
        return guider
    }

    /**
     * Starts from clone() of the stored item and overwrites it with the product's current uid,
     * discounts, prices, quantities, attributes, guiders, remark and gift state. Batch, combo,
     * additional info and creation time stay as they were in the stored item. Attribute subtotals
     * follow the same fixed and non-fixed rule as createPendingOrderItem.
     */
    override fun clonePendingOrderItem(
        product: Product,
        originalPendingOrderItem: PendingOrderItem
    ): PendingOrderItem {
        val newItem = originalPendingOrderItem.clone()
        newItem.uid = product.hangItemUid
        newItem.manualDiscount = product.manualDiscount
        newItem.promotionDiscount = product.promotionDiscount
        newItem.promotionalPrice = product.priceAfterDiscount
        newItem.subTotal = product.amount
        newItem.quantity = product.qty
        // historyQuantity comes from the product's oldQty, which pendingItemToProduct fills from
        // the stored historyQuantity.
        newItem.historyQuantity = product.oldQty

        var productAttributeSubtotal = BigDecimal.ZERO
        var productAttributeSubtotal2 = BigDecimal.ZERO
        var productAttributes: ArrayList<SdkProductAttribute>? = null
        if (product.tags?.isNotEmpty() == true) {
            val productAttributeList = arrayListOf<SdkProductAttribute>()
            for (it in product.tags) {
                val productAttribute = it.deepCopy()
                productAttribute.quantity = BigDecimal(productAttribute.selectedQty)
                applyEnjoyDiscount(productAttribute)
                productAttributeList.add(productAttribute)
            }
            productAttributes = productAttributeList
        }
        if (!productAttributes.isNullOrEmpty()) {
            for (it in productAttributes) {
                it.discountPrice = DecimalUtil.parseDecimalOrZero(it.attributeValue)
                val qty = BigDecimal(it.selectedQty)
                val isFixed = it.fixedPrice?.let { fixedPrice -> fixedPrice != 0 } ?: false
                if (isFixed) {
                    productAttributeSubtotal =
                        productAttributeSubtotal.add(DecimalUtil.parseDecimalOrZero(it.originalAttributeValue))
                    productAttributeSubtotal2 = productAttributeSubtotal2.add(DecimalUtil.parseDecimalOrZero(it.attributeValue))
                    it.discountMoney = it.discountPrice
                } else {
                    productAttributeSubtotal = productAttributeSubtotal
                        .add(DecimalUtil.parseDecimalOrZero(it.originalAttributeValue).multiply(product.qty).multiply(qty))
                    productAttributeSubtotal2 = productAttributeSubtotal2
                        .add(DecimalUtil.parseDecimalOrZero(it.attributeValue).multiply(product.qty).multiply(qty))
                    it.discountMoney = it.discountPrice.multiply(product.qty).multiply(qty)
                }
            }
        }
        newItem.productAttributeSubtotal = productAttributeSubtotal
        newItem.discountedProductAttributeSubtotal = productAttributeSubtotal2
        newItem.productAttributes = productAttributes
        // Here guiders are serialized whenever the list is non-null, including an empty list.
        val guidersJson = if (product.sdkGuiders != null) {
            val list = SaleGuiderConverter.toSaleGuiders(product.sdkGuiders)
            JsonUtil.getGson().toJson(list)
        } else {
            null
        }
        newItem.guiders = guidersJson
        // Only the update time is refreshed, and the creation time comes from the clone.
        newItem.updatedDateTime = DateUtil2.getUtcMillisString()
        newItem.remark = product.remarks
        newItem.isWaitWeigh = product.isWaitWeigh
        // Unlike createPendingOrderItem, this ignores dish preparation and the serve-later count.
        // Status depends only on flag 5, and the two special uids stay Normal.
        newItem.dishesStatus = if (product.sdkProduct.uid == 999912388869479999L ||
            product.sdkProduct.uid == 88881238886947888L
        ) {
            DishesStatus.Normal
        } else {
            if (product.flag == 5) DishesStatus.DelayedProduction else DishesStatus.Normal
        }
        newItem.isPacked = product.isPacked
        newItem.giveReason = product.giftReason
        newItem.manualGift = product.manualGift
        newItem.discountDetails = product.discountDetails?.let { dd ->
            JsonUtil.getGson().toJson(dd) ?: ""
        } ?: ""
        // The auxiliary unit is copied under the same rule as on create: only with a non-null unit
        // uid and a positive auxiliary quantity.
        newItem.auxiliaryQuantity = product.auxiliaryQuantity
        if (product.auxiliaryProductUnitUid != null) {
            val auxiliaryQuantity = newItem.auxiliaryQuantity
            if (auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
                newItem.auxiliaryProductUnitUid = product.auxiliaryProductUnitUid.toLong()
            }
        }
        return newItem
    }

    /**
     * 挂单详情 extend 转 HangReceipt
     */
    override fun toHangReceipt(pendingOrderExtend: PendingOrderExtend): HangReceipt {
        // Builds the display receipt from a stored order. The first item's batch uid becomes the
        // receipt uid and every product's hangReceiptUid. Totals, tax, service fee, guiders,
        // remark and the self-order number come from the order header.
        val pendingOrder = pendingOrderExtend.order
        val pendingOrderItems = pendingOrderExtend.orderItems
        // 按上面方法，得到挂单商品
        val products: List<Product> = toProducts(pendingOrderItems)
        val hangProducts: MutableList<Product> = mutableListOf()
        // The item list must not be empty, otherwise this index access throws.
        val orderBatchUid = pendingOrderItems[0].orderBatchUid
        // 保存 orderBatchUid
        for (product in products) {
            product.hangReceiptUid = orderBatchUid
            hangProducts.add(product)
        }
        // 得到开台的时间
        val openTableTime = resolveOpenTableTime(pendingOrder)
        val saleGuiders: MutableList<SdkSaleGuider>? = parseSaleGuiders(pendingOrder.guiders)
        // 挂单详情bind
        val sameUid = pendingOrder.uid
        // 按挂单，查找桌台信息
        var sdkRestaurantTable: SdkRestaurantTable? = null
        // The table is found by uid across every restaurant area, and the result of deepCopy() is
        // kept. The break leaves only the inner loop, so the scan goes on through the remaining
        // areas. With no match the receipt gets an empty table list.
        for (restaurantArea in RamStatic.restaurantAreas) {
            for (item in restaurantArea.sdkRestaurantTables) {
                if (item.uid == pendingOrder.tableUid) {
                    sdkRestaurantTable = item.deepCopy()
                    break
                }
            }
        }
        val tables = ArrayList<SdkRestaurantTable>(1)
        if (sdkRestaurantTable != null) {
            tables.add(sdkRestaurantTable)
        }
        val hangReceipt = HangReceipt(
            orderBatchUid,
            openTableTime,
            "",
            hangProducts,
            null,
            tables
        )
        hangReceipt.amount = pendingOrder.totalAmount
        hangReceipt.cnt = pendingOrder.peopleCount
        hangReceipt.sameId = sameUid
        hangReceipt.sdkRestaurantTables = tables
        hangReceipt.cashierUid = RamStatic.cashierData.loginCashier.uid
        hangReceipt.remark = pendingOrder.remark
        val guidersToSdkGuider = parseGuider(pendingOrder.guiders)
        hangReceipt.sdkGuider = guidersToSdkGuider
        // 挂单详情 bind
        hangReceipt.taxFee = pendingOrder.taxAmount
        hangReceipt.serviceFee = pendingOrder.serviceFee
        hangReceipt.selfOrderNo = pendingOrder.sourceNumber
        // selfOrderNos is created only when the source number is non-empty and then holds just
        // that one value.
        if (!hangReceipt.selfOrderNo.isNullOrEmpty()) {
            hangReceipt.selfOrderNos = ArrayList()
            hangReceipt.selfOrderNos.add(hangReceipt.selfOrderNo)
        }
        // Flag and status are always reset to 0 for a receipt rebuilt from storage.
        hangReceipt.flag = 0
        hangReceipt.status = 0
        hangReceipt.discount = pendingOrder.discount
        hangReceipt.saleGuiderList = saleGuiders
        // The operation name is derived from the stored items, not from the converted products.
        hangReceipt.orderOperationName =
            buildOperationName(pendingOrderItems)
        hangReceipt.pendingOrderNo = pendingOrder.orderNo
        hangReceipt.dishDelReason = pendingOrderExtend.order.dishDelReason
        return hangReceipt
    }

    /**
     * Maps items to products one to one, keeping their order. An empty list gives an empty result.
     */
    override fun toProducts(pendingOrderItems: MutableList<PendingOrderItem>): MutableList<Product> {
        val products: ArrayList<Product> = ArrayList()
        for (item in pendingOrderItems) {
            products.add(pendingItemToProduct(item))
        }
        return products
    }

    /**
     * 挂单详情转为 SellingData
     */
    override fun buildSellingData(
        pendingOrderExtend: PendingOrderExtend,
        table: SdkRestaurantTable?,
        sdkCustomer: SdkCustomer?
    ): SellingData {
        // Rebuilds the selling state from a stored order. Header totals, discount, people count,
        // remark, tip and the first guider come from the order. The given table and customer are
        // attached, and the items are converted into products.
        val sellingData = SellingData()
        sellingData.pendingOrders = mutableListOf<PendingOrder>(pendingOrderExtend.order)
        // 分别记录值
        sellingData.totalQty = pendingOrderExtend.order.quantity
        sellingData.discount = pendingOrderExtend.order.discount
        sellingData.peopleCount = pendingOrderExtend.order.peopleCount
        sellingData.remark = pendingOrderExtend.order.remark
        val guidersToSdkGuider = parseGuider(pendingOrderExtend.order.guiders)
        sellingData.guider = guidersToSdkGuider
        sellingData.amount = pendingOrderExtend.order.totalAmount
        sellingData.tipFee = pendingOrderExtend.order.tipFee
        val tables = arrayListOf<SdkRestaurantTable>()
        sellingData.sdkRestaurantTables = tables
        if (table != null) {
            tables.add(table)
        }

        sellingData.customer = sdkCustomer

        // 按上面方法，得到挂单商品
        val pendingOrderItems = pendingOrderExtend.orderItems
        val products: MutableList<Product> = toProducts(pendingOrderItems)
        sellingData.products = products
        // originalProducts receives the same Product objects as products, not copies, so a change
        // to a product shows in both lists.
        val salingPlus: MutableList<Product> = sellingData.originalProducts
        val resultPlus: MutableList<Product> = sellingData.products
        salingPlus.addAll(resultPlus)
        // With dish preparation off, a later createPendingOrderItem derives delayed status from
        // each product's flag, which pendingItemToProduct sets from the stored status.
        sellingData.isDishesPrepare = false
        return sellingData
    }

    /**
     * Turns a stored item back into a Product. The catalog product is found by uid, or a bare one
     * is built from the stored uid and name, and the stored barcode and prices replace its values.
     * hangItemUid and orderBatchUid are restored, so saving the product again reuses the same item
     * uid and batch.
     */
    override fun pendingItemToProduct(pendingOrderItem: PendingOrderItem): Product {
        val sdkProduct = ProductDao.getInstance().findByUidJoined(pendingOrderItem.productUid) ?: SdkProduct().also {
            it.uid = pendingOrderItem.productUid
            it.name = pendingOrderItem.productName
        }
        sdkProduct.barcode = pendingOrderItem.barcode
        sdkProduct.buyPrice = pendingOrderItem.buyPrice
        sdkProduct.sellPrice = pendingOrderItem.sellPrice
        sdkProduct.customerPrice = pendingOrderItem.customerPrice

        if (sdkProduct.uid == 999912388869479999L) {
            sdkProduct.name = pendingOrderItem.productName
        }

        // 转换为商品
        val product = Product(sdkProduct, pendingOrderItem.quantity)
        product.uid = pendingOrderItem.uid
        product.originalUid = pendingOrderItem.originalUid
        product.remarks = pendingOrderItem.remark
        product.subTotal = pendingOrderItem.subTotal
        if (!pendingOrderItem.productAttributes.isNullOrEmpty()) {
            product.tags = ProductAttributeUtils.mergeSdkProductAttributes(pendingOrderItem.productAttributes)
        } else {
            product.tags = pendingOrderItem.productAttributes
        }
        // Flag 5 mirrors DelayedProduction, which createPendingOrderItem maps back to the same
        // status.
        product.flag = if (pendingOrderItem.dishesStatus == DishesStatus.DelayedProduction) 5 else 0
        product.orderBatchUid = pendingOrderItem.orderBatchUid
        product.hangItemUid = pendingOrderItem.uid
        product.amount = pendingOrderItem.subTotal
        // A null promotional price becomes zero.
        product.discountedSellPrice = pendingOrderItem.promotionalPrice ?: BigDecimal.ZERO
        product.manualDiscount = pendingOrderItem.manualDiscount
        product.promotionDiscount = pendingOrderItem.promotionDiscount
        product.disableMergeAndSplit =
            if (sdkProduct.ignoreMergeOrSplit()) {
                1
            } else {
                0
            }

        // Only the single guider returned by parseGuider is restored, as a one-element list.
        val guidersToSdkGuider = parseGuider(pendingOrderItem.guiders)
        if (guidersToSdkGuider != null) {
            val sdkGuiders: MutableList<SdkGuider> = ArrayList(1)
            sdkGuiders.add(guidersToSdkGuider)
            product.sdkGuiders = sdkGuiders
        }

        // A manual gift flag of true is kept. A later ITEM_MANUAL_GIFT discount detail can also
        // set it.
        if (pendingOrderItem.manualGift == true) {
            product.manualGift = true
        }
        // Any detail whose type is ITEM_MANUAL_GIFT marks the product as a manual gift.
        // discountTypes gets one entry per detail: the enum whose name matches ignoring case, or
        // null when none does. A string that parses to null makes the !! throw.
        val discountDetails = pendingOrderItem.discountDetails
        if (StringUtil2.isNotEmpty(discountDetails)) {
            val type = object : TypeToken<List<SdkDiscountDetail>>() {}.type
            val sdkDiscountDetails: MutableList<SdkDiscountDetail>? =
                JsonUtil.getGson().fromJson<MutableList<SdkDiscountDetail>>(discountDetails, type)
            product.discountDetails = sdkDiscountDetails
            product.discountTypes = mutableListOf()
            for (discountDetail in sdkDiscountDetails!!) {
                if (DiscountType.ITEM_MANUAL_GIFT.name == discountDetail.discountType) {
                    product.manualGift = true
                }
                product.discountTypes.add(
                    DiscountType.values()
                        .firstOrNull { it.name.equals(discountDetail.discountType, ignoreCase = true) }
                )
            }
        }
        // Rebuilds the combo package. The stored rule uid fills both the group rule uid and the
        // promotion rule uid.
        if (pendingOrderItem.promotionComboGroupUid > 0) {
            val ticketItemPackage = TicketItemPackage(pendingOrderItem.promotionComboGroupQuantity)
            ticketItemPackage.uid = pendingOrderItem.promotionComboGroupBatchNo.toLong()
            ticketItemPackage.promotionComboGroupUId = pendingOrderItem.promotionComboGroupUid
            ticketItemPackage.groupPromotionRuleUid = pendingOrderItem.promotionComboGroupRuleUid
            ticketItemPackage.promotionRuleUid = pendingOrderItem.promotionComboGroupRuleUid
            ticketItemPackage.name = pendingOrderItem.promotionComboGroupName
            ticketItemPackage.sellPrice = pendingOrderItem.promotionComboGroupSellPrice
            ticketItemPackage.price = pendingOrderItem.promotionComboGroupSystemPrice
            product.ticketItemPackage = ticketItemPackage
            product.groupUid = pendingOrderItem.promotionComboGroupUid
            product.groupBatchUId = pendingOrderItem.promotionComboGroupBatchNo.toLong()
        }
        product.giftReason = pendingOrderItem.giveReason
        if (pendingOrderItem.additionalInfo != null) {
            product.pendingOrderItemAdditionalInfo = JsonUtil.getGson().toJson(pendingOrderItem.additionalInfo)
        }
        product.isWaitWeigh = pendingOrderItem.isWaitWeigh
        // Combined table info is wrapped in a new PropertyMergeData, and only when the stored list
        // is non-null.
        if (pendingOrderItem.combinedTableInfos != null) {
            product.pendingOrderItemCombinedTableInfo =
                PropertyMergeData<PendingOrderItemCombinedTableInfo>()
            product.pendingOrderItemCombinedTableInfo.data.addAll(pendingOrderItem.combinedTableInfos)
        }
        product.oldQty = pendingOrderItem.historyQuantity
        // When both are present, the standard package's groupBatchUId replaces the one set from
        // the combo group above.
        if (!pendingOrderItem.standardPackage.isNullOrEmpty()) {
            product.ticketItemStandardPackage = JsonUtil.getGson().fromJson(
                pendingOrderItem.standardPackage,
                TicketItemStandardPackage::class.java
            )
            product.groupBatchUId = product.ticketItemStandardPackage.groupBatchUId
        }
        // The cashier comes from the item's batch and is null when the item has no batch.
        product.cashierUid = pendingOrderItem.orderBatch?.cashierUid
        product.auxiliaryQuantity = pendingOrderItem.auxiliaryQuantity
        product.auxiliaryProductUnitUid = pendingOrderItem.auxiliaryProductUnitUid
        product.hotpotType = pendingOrderItem.hotpotType
        product.isHotpotBase = pendingOrderItem.isHotpotBaseProduct
        product.isPacked = pendingOrderItem.isPacked
        product.isPackBox = pendingOrderItem.isPackBox
        return product
    }

    /**
     * Returns the full guider list from JSON, or null when the string is empty. Malformed JSON
     * makes Gson throw.
     */
    override fun parseSaleGuiders(guiders: String?): MutableList<SdkSaleGuider>? {
        if (StringUtil2.isEmpty(guiders)) {
            return null
        }
        val type = object : TypeToken<List<SdkSaleGuider>>() {}.type
        return JsonUtil.getGson().fromJson<MutableList<SdkSaleGuider>>(guiders, type)
    }

    override fun createPendingOrderExtend(
        sellingData: SellingData,
        orderUid: Long,
        orderBatchUid: Long,
        tableStatus: TableStatus,
        pendingOrderSourceType: PendingOrderSourceType?,
        sourceUid: Long,
        sourceNumber: String?,
        deposit: BigDecimal?,
        oldPendingOrderExtend: PendingOrderExtend?
    ): PendingOrderExtend {
        // Builds the order header and items from the current selling state and table status. When
        // oldPendingOrderExtend is given, it keeps the old creation times, row version, source
        // uid, deposit and order number. Service fees become a separate item line added to the
        // total. The caller's SellingData lists are changed by this call.
        val pendingOrderExtend = PendingOrderExtend()
        val pendingOrder = PendingOrder()
        pendingOrder.uid = orderUid
        // The group uid always equals the order uid.
        pendingOrder.groupUid = orderUid
        pendingOrder.userId = RamStatic.sdkUser.userId
        pendingOrder.discount = sellingData.discount
        pendingOrder.entirePrice = sellingData.entirePrice
        pendingOrder.totalAmount = sellingData.amount
        pendingOrder.tipFee = sellingData.tipFee
        // These values can be replaced below by the summed service fee when fee items exist.
        if (sellingData.discountResult != null) {
            pendingOrder.serviceFee = sellingData.discountResult.serviceFee
            pendingOrder.taxAmount = sellingData.discountResult.taxFee
        }
        pendingOrder.peopleCount = tableStatus.peopleCount
        // The selling remark wins, and the table status remark is used only when it is null.
        pendingOrder.remark = sellingData.remark ?: tableStatus.remark
        pendingOrder.guiders = tableStatus.guiders
        pendingOrder.cashierUid = tableStatus.cashierUid
        pendingOrder.regionUid = tableStatus.regionUid
        pendingOrder.tableUid = tableStatus.tableUid
        pendingOrder.tableStatusUid = tableStatus.uid
        pendingOrder.sourceType = pendingOrderSourceType
        pendingOrder.quantity = sellingData.totalQty
        pendingOrder.createdDateTime = DateUtil2.getUtcMillisString()
        pendingOrder.updatedDateTime = DateUtil2.getUtcMillisString()
        pendingOrder.deposit = deposit

        pendingOrder.sourceUid = sourceUid
        pendingOrder.sourceNumber = sourceNumber
        // A null source number becomes empty, so the length checks in the old-order merge below
        // never see null.
        if (pendingOrder.sourceNumber == null) {
            pendingOrder.sourceNumber = ""
        }

        // For each fee item, an old entry with the same uid and a non-zero state is carried over
        // unchanged. Otherwise the current fee is stored with state 0, as both original and
        // current fee. For example, with items A 5 and B 3, where old A has state 1 and fee 4, the
        // sum is 7.
        var serviceFeeInfo: MutableList<ServiceFeeInfo>? = null
        var serviceFeeSum = BigDecimal.ZERO
        if (!sellingData.serviceFeeItems.isNullOrEmpty()) {
            serviceFeeInfo = ArrayList()
            val infos = oldPendingOrderExtend?.order?.serviceFeeInfos
            for (item in sellingData.serviceFeeItems) {
                if (!infos.isNullOrEmpty()) {
                    val info = infos.firstOrNull { it.serviceFeeUid == item.uid }
                    if (info != null && info.serviceFeeState != 0) {
                        // 原始订单中该项状态非 0 时，原样带入
                        serviceFeeInfo.add(
                            ServiceFeeInfo(info.serviceFeeState, info.oriServiceFee, info.serviceFee, info.serviceFeeUid, info.serviceFeeName, info.serviceFeeType)
                        )
                        serviceFeeSum = serviceFeeSum.add(info.serviceFee)
                    } else {
                        serviceFeeInfo.add(
                            ServiceFeeInfo(0, item.serviceFee, item.serviceFee, item.uid, item.name, item.feeType)
                        )
                        serviceFeeSum = serviceFeeSum.add(item.serviceFee)
                    }
                } else {
                    // 没有原始服务费信息的情况下，直接取 SellingData 的
                    serviceFeeInfo.add(
                        ServiceFeeInfo(0, item.serviceFee, item.serviceFee, item.uid, item.name, item.feeType)
                    )
                    serviceFeeSum = serviceFeeSum.add(item.serviceFee)
                }
            }
        }
        pendingOrder.serviceFeeInfos = serviceFeeInfo
        // The fee becomes an extra product line in the current batch and is appended to both
        // products and originalProducts of the caller's data. Calling this twice on the same data
        // appends it twice. The sum is added to the total and replaces the serviceFee set from
        // discountResult.
        if (!serviceFeeInfo.isNullOrEmpty()) {
            // 需要把serviceFee的商品加到商品列表里面去
            val serviceFeeProduct = createAmountProduct(serviceFeeSum)
            serviceFeeProduct.orderBatchUid = orderBatchUid
            sellingData.products.add(serviceFeeProduct)
            sellingData.originalProducts.add(serviceFeeProduct)
            pendingOrder.totalAmount = pendingOrder.totalAmount.add(serviceFeeSum)
            pendingOrder.serviceFee = serviceFeeSum
        }
        // These old values overwrite the ones set above, including the deposit argument stored on
        // the header.
        if (oldPendingOrderExtend != null) {
            // 使用旧的创建日期
            pendingOrder.createdDateTime = oldPendingOrderExtend.order.utcCreatedDateTime
            pendingOrder.busiCreateDateTime = oldPendingOrderExtend.order.busiCreateDateTime
            // 使用旧的版本号
            pendingOrder.rowVersion = oldPendingOrderExtend.order.rowVersion
            // Source numbers form a comma-separated list. A new number is appended only if it is
            // not already listed, e.g. old "A1,A2" with new "A3" gives "A1,A2,A3", while new "A2"
            // leaves "A1,A2". If either side is empty, the number set above stays.
            val oldSourceNumberStr = oldPendingOrderExtend.order.sourceNumber
            if (oldSourceNumberStr.length > 0 && pendingOrder.sourceNumber.length > 0) {
                if (!oldSourceNumberStr.split(",").contains(pendingOrder.sourceNumber)) {
                    pendingOrder.sourceNumber = "$oldSourceNumberStr,$sourceNumber"
                } else {
                    pendingOrder.sourceNumber = oldSourceNumberStr
                }
            }
            pendingOrder.sourceUid = oldPendingOrderExtend.order.sourceUid
            pendingOrder.deposit = oldPendingOrderExtend.order.deposit
            pendingOrder.orderNo = oldPendingOrderExtend.order.orderNo
        }
        // The customer from the selling data wins over the table status customer.
        pendingOrder.customerUid = sellingData.customer?.uid ?: tableStatus.customerUid
        // The subtraction uses the deposit argument, and the total is then replaced by the unpaid
        // amount, e.g. total 100 with deposit 30 gives 70 for both.
        if (deposit != null) {
            pendingOrder.unpaidAmount = pendingOrder.totalAmount.subtract(deposit)
            pendingOrder.totalAmount = pendingOrder.unpaidAmount
        } else {
            pendingOrder.unpaidAmount = pendingOrder.totalAmount
        }
        // Hotpot base flags and type are copied from original lines to current lines with the same
        // catalog uid. Flags are only ever set here, never cleared.
        if (!sellingData.originalProducts.isNullOrEmpty() && !sellingData.products.isNullOrEmpty()) {
            for (checkProduct in sellingData.originalProducts) {
                for (product in sellingData.products) {
                    if (checkProduct != null && checkProduct.isHotpotBase &&
                        product.sdkProduct.uid == checkProduct.sdkProduct.uid
                    ) {
                        product.isHotpotBase = checkProduct.isHotpotBase
                        product.hotpotType = checkProduct.hotpotType
                    }
                }
            }
        }
        // The business creation time falls back to the header creation time, then to the current
        // time.
        if (pendingOrder.busiCreateDateTime.isNullOrEmpty()) {
            pendingOrder.busiCreateDateTime = pendingOrder.createdDateTime
        }
        if (pendingOrder.busiCreateDateTime.isNullOrEmpty()) {
            pendingOrder.busiCreateDateTime = DateUtil2.getUtcMillisString()
        }
        pendingOrderExtend.order = pendingOrder

        val dateTime: String = DateUtil2.getUtcMillisString()
        // The original total is rebuilt as the sum of catalog sell price × qty, including the fee
        // line, e.g. 10 × 2 plus 5 × 1 gives 25.
        pendingOrderExtend.order.originalTotalAmount = BigDecimal.ZERO
        val pendingOrderItems = mutableListOf<PendingOrderItem>()
        if (sellingData.products.isNotEmpty()) {
            for (product in sellingData.products) {
                // The old order is passed through, so items already in a batch can reuse its
                // OrderBatch. The header cashier here comes from the table status.
                val pendingOrderItem = createPendingOrderItem(
                    product,
                    orderUid,
                    pendingOrderExtend.order.cashierUid,
                    orderBatchUid,
                    sellingData.isDishesPrepare,
                    dateTime,
                    oldPendingOrderExtend
                )
                pendingOrderExtend.order.originalTotalAmount = pendingOrderExtend.order.originalTotalAmount
                    .add(product.sdkProduct.sellPrice.multiply(product.qty))
                pendingOrderItems.add(pendingOrderItem)
            }
        }
        pendingOrderExtend.orderItems = pendingOrderItems
        return pendingOrderExtend
    }

    /**
     * Builds a one-unit product carrying a given amount as its price, subtotal and discounted
     * price. Its uid, repeated as the barcode string, is the one createPendingOrderItem and
     * clonePendingOrderItem keep Normal. The name comes from the service fee string resource.
     */
    override fun createAmountProduct(amount: BigDecimal): Product {
        val sdkProduct = SdkProduct(88881238886947888L)
        sdkProduct.name = ManagerApp.getInstance().getString(R.string.service_fee)
        sdkProduct.barcode = "88881238886947888"
        sdkProduct.sellPrice = amount
        sdkProduct.buyPrice = amount
        sdkProduct.customerPrice = amount
        sdkProduct.stock = DecimalUtil.DEFAULT_DISCOUNT
        sdkProduct.enable = 1
        // 转换为商品
        val product = Product(sdkProduct, BigDecimal.ONE)
        product.subTotal = amount
        product.amount = amount
        product.discountedSellPrice = amount
        return product
    }

    /**
     * 解析开台时间
     */
    fun resolveOpenTableTime(pendingOrder: PendingOrder): String =
        if (StringUtil2.isNotEmpty(pendingOrder.openTableTime)) {
            // The open table time is preferred. Otherwise, when createdDateTime is non-empty,
            // utcCreatedDateTime is returned. Failing both, the current time is used.
            pendingOrder.openTableTime
        } else if (StringUtil2.isNotEmpty(pendingOrder.createdDateTime)) {
            pendingOrder.utcCreatedDateTime
        } else {
            DateUtil2.getNowDateTime()
        }

    /**
     * 把 enjoyDiscount() 的结果以 0/1 写回属性。
     */
    private fun applyEnjoyDiscount(attribute: cn.valririo.www.vo.SdkProductAttribute) {
        // Stores the boolean result as 1 for true and 0 for false.
        attribute.setEnjoyDiscount(if (attribute.enjoyDiscount()) 1 else 0)
    }

    /**
     * 以 [sellingData] 构造新的 [PendingOrderExtend]，订单批次 uid 新生成。
     */
    fun buildNewPendingOrderExtend(
        sellingData: SellingData,
        orderUid: Long,
        tableStatusUid: Long
    ): PendingOrderExtend {
        // Builds a fresh order from the selling state with a newly generated batch uid, the
        // logged-in cashier and source type Normal. It passes no previous order and adds no
        // service fee lines or deposit handling. The customer uid is 0 when there is no customer.
        val pendingOrderExtend = PendingOrderExtend()
        val pendingOrder = PendingOrder()

        pendingOrder.uid = orderUid
        pendingOrder.groupUid = orderUid
        pendingOrder.userId = RamStatic.sdkUser.userId
        pendingOrder.discount = sellingData.discount
        pendingOrder.totalAmount = sellingData.amount
        if (sellingData.discountResult != null) {
            pendingOrder.serviceFee = sellingData.discountResult.serviceFee
            pendingOrder.taxAmount = sellingData.discountResult.taxFee
        }
        pendingOrder.remark = sellingData.remark
        pendingOrder.peopleCount = sellingData.peopleCount
        // Guiders are saved only when a guider is set, as a converted JSON list.
        sellingData.guider?.let { guider ->
            val guiders = SaleGuiderConverter.toSaleGuiders(guider)
            pendingOrder.guiders = JsonUtil.getGson().toJson(guiders)
        }
        pendingOrder.cashierUid = RamStatic.cashierData.loginCashier.uid
        // Only the first table gives the region and table uid.
        if (!sellingData.sdkRestaurantTables.isNullOrEmpty()) {
            val table = sellingData.sdkRestaurantTables[0]
            pendingOrder.regionUid = table.restaurantAreaUid
            pendingOrder.tableUid = table.uid
        }
        pendingOrder.tableStatusUid = tableStatusUid
        pendingOrder.sourceType = PendingOrderSourceType.Normal
        pendingOrder.quantity = sellingData.totalQty
        pendingOrder.createdDateTime = DateUtil2.getUtcMillisString()
        pendingOrder.updatedDateTime = DateUtil2.getUtcMillisString()
        pendingOrder.deposit = pendingOrder.deposit
        pendingOrder.sourceUid = pendingOrder.sourceUid
        pendingOrder.sourceNumber = pendingOrder.sourceNumber
        if (pendingOrder.sourceNumber == null) {
            pendingOrder.sourceNumber = ""
        }
        pendingOrder.customerUid = sellingData.customer?.uid ?: 0L
        pendingOrder.busiCreateDateTime = DateUtil2.getUtcMillisString()
        pendingOrderExtend.order = pendingOrder

        // The new batch uid applies only to products whose orderBatchUid is 0, and
        // createPendingOrderItem writes it back to them. Products already in a batch keep theirs
        // and get a new OrderBatch, because no previous order is passed.
        val orderBatchUid: Long = DecimalUtil.generateLongId()
        val dateTime: String = DateUtil2.getUtcMillisString()
        val pendingOrderItems = mutableListOf<PendingOrderItem>()
        if (sellingData.products.isNotEmpty()) {
            for (product in sellingData.products) {
                val pendingOrderItem = createPendingOrderItem(
                    product,
                    orderUid,
                    pendingOrderExtend.order.cashierUid,
                    orderBatchUid,
                    sellingData.isDishesPrepare,
                    dateTime,
                    null
                )
                pendingOrderItems.add(pendingOrderItem)
            }
        }
        pendingOrderExtend.orderItems = pendingOrderItems
        return pendingOrderExtend
    }
}
